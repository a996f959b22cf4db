// Stand-in for Tencent MTA analytics (com.tencent.stat.StatService). The statistics cloud can't be
// had offline: events and page visits are kept in memory (the latest MAX_EVENTS of them) in place
// of being sent, and nothing reads them but tests.
package com.tencent.stat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class StatService {

    private static final int MAX_EVENTS = 500;

    private static Context appContext;
    private static String appKey;
    private static String sdkVersion;
    private static Application registeredApp;
    private static final LinkedList<String> events = new LinkedList<>();
    private static final Map<String, Long> pageStarts = new HashMap<>();

    private StatService() {
    }

    public static void setContext(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static void startStatService(Context context, String key, String version) throws MtaSDkException {
        if (context == null) {
            throw new MtaSDkException("no context to start statistics with");
        }
        if (TextUtils.isEmpty(key)) {
            throw new MtaSDkException("no app key");
        }
        setContext(context);
        appKey = key;
        sdkVersion = version;
    }

    /** Page visits of every activity are counted from its onResume to its onPause. */
    public static synchronized void registerActivityLifecycleCallbacks(Application application) {
        if (application == null || application == registeredApp) {
            return;
        }
        setContext(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                onPause(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        registeredApp = application;
    }

    public static void onResume(Context context) {
        if (context == null) {
            return;
        }
        synchronized (pageStarts) {
            pageStarts.put(context.getClass().getName(), SystemClock.elapsedRealtime());
        }
    }

    public static void onPause(Context context) {
        if (context == null) {
            return;
        }
        String page = context.getClass().getName();
        Long start;
        synchronized (pageStarts) {
            start = pageStarts.remove(page);
        }
        if (start != null) {
            record("page " + page + " " + (SystemClock.elapsedRealtime() - start) + "ms");
        }
    }

    public static void trackCustomEvent(Context context, String eventId, String... args) {
        List<String> values = args == null ? new ArrayList<String>() : Arrays.asList(args);
        record("event " + eventId + " " + values);
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        record("kvevent " + eventId + " " + (properties == null ? "{}" : properties.toString()));
    }

    private static void record(String event) {
        synchronized (events) {
            events.add(event);
            while (events.size() > MAX_EVENTS) {
                events.removeFirst();
            }
        }
    }
}
