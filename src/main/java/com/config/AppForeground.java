package com.config;

import com.galrerex.miido.im.cache.ImInitializer;

/**
 * Whether one of the app's screens is in front; tracked from the activity lifecycle by
 * ImInitializer, which the application registers at start.
 */
public class AppForeground {

    public static boolean isForeground() {
        return ImInitializer.getInstance().isForeground();
    }
}
