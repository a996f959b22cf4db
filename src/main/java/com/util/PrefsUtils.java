/*
 * Reads and writes typed values in one named private SharedPreferences file, and reads strings
 * from the app's default preferences. Both instances are cached in static fields on first use, so
 * any Context passed later is ignored. Writers and the named-file readers lower-case the key, so
 * "ABC" and "abc" are one entry, while getDefaultString uses the key as given. Writes use commit,
 * which blocks until the value is stored.
 */
package com.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsUtils {
    private static SharedPreferences prefs = null;
    private static SharedPreferences defaultPrefs = null;

    /**
     * A null or empty key is ignored; for SharedPreferences, a null value is equivalent to
     * removing the key.
     */
    public static void putString2(final Context context, final String key, final String value) {
        if (key == null || "".equals(key))
            return;
        initPrefs(context);
        try {
            prefs.edit().putString(key.toLowerCase(), value).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putBoolean2(final Context context, final String key, final Boolean value) {
        if (key == null || "".equals(key))
            return;
        initPrefs(context);
        try {
            // Unboxing a null value throws inside the try, so the error is printed and nothing is
            // written; putInt2 and putLong2 behave the same way.
            prefs.edit().putBoolean(key.toLowerCase(), value).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putInt2(final Context context, final String key, final Integer value) {
        if (key == null || "".equals(key))
            return;
        initPrefs(context);
        try {
            prefs.edit().putInt(key.toLowerCase(), value).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putLong2(final Context context, final String key, final Long value) {
        if (key == null || "".equals(key))
            return;
        initPrefs(context);
        try {
            prefs.edit().putLong(key.toLowerCase(), value).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getString(final Context context, final String key) {
        String result = "";
        initPrefs(context);
        // A missing key gives an empty string. A value stored under another type makes getString
        // throw, and that exception is not caught here.
        if (prefs.contains(key.toLowerCase()))
            result = prefs.getString(key.toLowerCase(), "");

        return result;
    }

    public static String getStringWithDefault(final Context context, final String key, final String default_value) {
        String result = default_value;
        initPrefs(context);
        if (prefs.contains(key.toLowerCase()))
            result = prefs.getString(key.toLowerCase(), default_value);

        return result;
    }

    public static String getDefaultString(final Context context, final String key) {
        String result = "";
        initDefaultPrefs(context);

        if (defaultPrefs.contains(key))
            result = defaultPrefs.getString(key, "");
        return result;
    }

    public static Boolean getBoolean(final Context context, final String key, boolean default_value) {
        Boolean result = default_value;
        initPrefs(context);

        if (prefs.contains(key.toLowerCase()))
            result = prefs.getBoolean(key.toLowerCase(), default_value);

        return result;
    }

    public static Integer getInt(final Context context, final String key) {
        // A missing key gives -1, so a stored -1 cannot be told apart from an absent entry;
        // getLong follows the same rule.
        int result = -1;
        initPrefs(context);

        if (prefs.contains(key.toLowerCase()))
            result = prefs.getInt(key.toLowerCase(), -1);

        return result;
    }

    public static Integer getIntWithDefault(final Context context, final String key,
            final Integer default_value) {
        Integer result = default_value;
        initPrefs(context);

        if (prefs.contains(key.toLowerCase()))
            result = prefs.getInt(key.toLowerCase(), default_value);

        return result;
    }

    public static Long getLong(final Context context, final String key) {
        long result = -1;
        initPrefs(context);

        if (prefs.contains(key.toLowerCase()))
            result = prefs.getLong(key.toLowerCase(), -1);

        return result;
    }

    public static Long getLongWithDefault(final Context context, final String key,
            final Long default_value) {
        Long result = default_value;
        initPrefs(context);

        if (prefs.contains(key.toLowerCase()))
            result = prefs.getLong(key.toLowerCase(), default_value);

        return result;
    }

    private static void initPrefs(final Context context) {
        // The first Context passed decides which preferences are kept, and they stay in the static
        // field for the life of the process.
        if (prefs == null)
            prefs = context.getSharedPreferences("miido_android",
                    Context.MODE_PRIVATE);
    }

    private static void initDefaultPrefs(final Context context) {
        if (defaultPrefs == null)
            defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
