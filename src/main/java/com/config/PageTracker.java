package com.config;

import android.os.SystemClock;

import com.util.LogUtils;

/**
 * Measures how long the app's screens are shown: resume starts the clock when a screen comes to
 * the front, pause adds the time it was shown to the total.
 */
public class PageTracker {

    private static long resumedAt = -1;
    private static long shownMillis = 0;

    public static synchronized void resume() {
        resumedAt = SystemClock.elapsedRealtime();
    }

    public static synchronized void pause() {
        if (resumedAt < 0) {
            return;
        }
        long shown = SystemClock.elapsedRealtime() - resumedAt;
        shownMillis += shown;
        resumedAt = -1;
        LogUtils.getLogger().log("page shown " + shown + " ms, total " + shownMillis + " ms");
    }
}
