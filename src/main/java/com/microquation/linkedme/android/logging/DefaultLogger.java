/*
 * Writes debug, info and warn messages to Android's Log, using the shared LinkedMeManager tag when
 * none is given. Shorter overloads pass a null Throwable down to the three-argument methods. Each
 * three-argument method prints only when isLoggable passes, which needs the level to be at or
 * above the minimum and the LinkedMeManager config to be in debug mode.
 */
package com.microquation.linkedme.android.logging;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.microquation.linkedme.android.LinkedMeManager;

public class DefaultLogger implements Logger {

    private static final String TAG = LinkedMeManager.TAG;

    /**
     * Lowest Log level printed. For example, with Log.INFO (4) a debug call passes Log.DEBUG (3),
     * and since 4 > 3 the message is dropped.
     */
    private int minLevel; // 日志输出级别


    public DefaultLogger(int level) {
        minLevel = level;
    }

    /**
     * The Context is not used. This constructor always starts at Log.INFO.
     */
    public DefaultLogger(Context context) {
        this(Log.INFO);
    }

    @Override
    public void debug(String message) {
        debug(TAG, message);
    }

    public void debug(String tag, String message) {
        debug(tag, message, null);
    }

    @SuppressLint("LogTagMismatch")
    public void debug(String tag, String message, Throwable throwable) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(tag, message, throwable);
        }
    }

    public boolean isLoggable(int level) {
        // Reads the shared LinkedMeManager config on every call, so switching debug mode off
        // silences all levels, including warn.
        boolean close = (minLevel > level) || !LinkedMeManager.getInstance().getConfig().isDebugMode();
        return !close;
    }

    @Override
    public void info(String message) {
        info(TAG, message);
    }

    public void info(String tag, String message) {
        info(tag, message, null);
    }

    @SuppressLint("LogTagMismatch")
    public void info(String tag, String message, Throwable throwable) {
        if (isLoggable(Log.INFO)) {
            Log.i(tag, message, throwable);
        }

    }


    @Override
    public void warn(String message) {
        warn(TAG, message);
    }

    @Override
    public void warn(String tag, String message) {
        warn(tag, message, null);
    }

    @SuppressLint("LogTagMismatch")
    public void warn(String tag, String message, Throwable throwable) {
        if (isLoggable(Log.WARN)) {
            Log.w(tag, message, throwable);
        }
    }
}
