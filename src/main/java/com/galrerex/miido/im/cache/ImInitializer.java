/*
 * Tracks whether the app is in the foreground, using the activity lifecycle callbacks registered
 * on the Application through register. A resume marks the app foreground at once. A pause only
 * schedules a check 500 ms later, and a resume arriving before then cancels it, so moving between
 * activities does not count as leaving. isForeground reads the resulting flag, which stays false
 * until register has been called and an activity has resumed.
 */
package com.galrerex.miido.im.cache;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

public class ImInitializer implements Application.ActivityLifecycleCallbacks {

    private static ImInitializer INSTANCE = new ImInitializer();
    private static String TAG = ImInitializer.class.getSimpleName();

    /**
     * This is the grace period for another activity to resume after a pause. For example, if A
     * pauses at 0 ms and B resumes at 100 ms, the check scheduled for 500 ms is removed before it
     * runs.
     */
    private final int delayMillis = 500;

    /**
     * Both flags start as not resumed and paused, so isForeground is false until the first
     * onActivityResumed.
     */
    private boolean resumed = false;
    private boolean paused = true;

    /**
     * new Handler() binds to the Looper of the thread that first loads this class, so that thread
     * must have a Looper, such as the main thread.
     */
    private Handler handler = new Handler();
    private Runnable pendingBackgroundCheck;

    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(INSTANCE);
    }

    private ImInitializer() {
    }

    public static ImInitializer getInstance() {
        return INSTANCE;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;

        // Only the latest pause keeps a pending check; any earlier scheduled one is dropped before
        // a new one is posted.
        if (pendingBackgroundCheck != null) {
            handler.removeCallbacks(pendingBackgroundCheck);
        }

        handler.postDelayed(pendingBackgroundCheck = new Runnable() {
            @Override
            public void run() {
                // paused still being true means no resume happened during the delay, and resumed
                // being true means the app was in the foreground. Only then is the app marked as
                // gone to the background.
                if (resumed && paused) {
                    resumed = false;
                    Log.i(TAG, "went background");

                } else {
                    Log.i(TAG, "still foreground");
                }
            }
        }, delayMillis);

    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        resumed = true;

        // Cancelling here is what keeps a pause followed quickly by a resume from ever clearing
        // resumed.
        if (pendingBackgroundCheck != null) {
            handler.removeCallbacks(pendingBackgroundCheck);
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    public boolean isForeground() {
        return resumed;
    }

}
