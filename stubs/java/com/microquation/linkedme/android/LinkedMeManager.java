// Stand-in for the LinkedME deep-link SDK (com.microquation.linkedme.android.LinkedMeManager): the
// SDK's shared state - the activity in front (kept by LinkedME's lifecycle callbacks), whether the
// app was brought forward by a link, and the configuration (debug mode = the app is debuggable).
package com.microquation.linkedme.android;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class LinkedMeManager {

    public static final String TAG = "LinkedME";

    private static LinkedMeManager instance;

    private final Config config = new Config();
    private WeakReference<Activity> activity = new WeakReference<>(null);
    private boolean startedFromLink;

    private LinkedMeManager() {
    }

    public static synchronized LinkedMeManager getInstance() {
        if (instance == null) {
            instance = new LinkedMeManager();
        }
        return instance;
    }

    public Config getConfig() {
        return config;
    }

    /** The activity in front, or null. */
    public synchronized Activity getActivity() {
        return activity.get();
    }

    synchronized void setActivity(Activity a) {
        activity = new WeakReference<>(a);
    }

    public synchronized void setStartedFromLink(boolean started) {
        startedFromLink = started;
    }

    public static class Config {
        private volatile boolean debugMode;

        public boolean isDebugMode() {
            return debugMode;
        }

        void setDebugMode(boolean debug) {
            debugMode = debug;
        }
    }
}
