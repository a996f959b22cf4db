package com.util;

import android.content.Context;

/**
 * Writes to the app's shared preferences, the same store PrefsUtils reads.
 */
public class SpUtils {

    public static void putString(Context context, String key, String value) {
        PrefsUtils.putString2(context, key, value);
    }
}
