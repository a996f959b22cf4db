// Stand-in for Tencent MTA analytics (com.tencent.stat.StatCrashReporter). Java crash capture
// works locally: with the Java handler on, an uncaught exception is handed to every registered
// StatCrashCallback and then to the handler that was installed before. Native crash capture needs
// the vendor's native library, so that setting is only kept. One reporter per application.
package com.tencent.stat;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatCrashReporter {

    private static StatCrashReporter instance;
    private static boolean handlerInstalled;

    private final Context context;
    private final List<StatCrashCallback> callbacks = new CopyOnWriteArrayList<>();
    private volatile boolean javaCrashHandlerOn;
    private boolean jniNativeCrashOn;

    private StatCrashReporter(Context context) {
        this.context = context;
    }

    public static synchronized StatCrashReporter getStatCrashReporter(Context context) {
        Context app = context == null ? null : context.getApplicationContext();
        if (instance == null || (app != null && instance.context != app)) {
            instance = new StatCrashReporter(app);
        }
        return instance;
    }

    private static synchronized StatCrashReporter current() {
        return instance;
    }

    public void setJavaCrashHandlerStatus(boolean on) {
        javaCrashHandlerOn = on;
        if (on) {
            installHandler();
        }
    }

    private static synchronized void installHandler() {
        if (handlerInstalled) {
            return;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                StatCrashReporter reporter = current();
                if (reporter != null && reporter.javaCrashHandlerOn) {
                    for (StatCrashCallback callback : reporter.callbacks) {
                        try {
                            callback.onJavaCrash(thread, throwable);
                        } catch (RuntimeException ignored) {
                            // a failing callback must not hide the crash from the next handler
                        }
                    }
                }
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
        handlerInstalled = true;
    }

    public void setJniNativeCrashStatus(boolean on) {
        jniNativeCrashOn = on;
    }

    public void addCrashCallback(StatCrashCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }
}
