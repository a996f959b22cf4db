package com.config;

/**
 * The signed-in user's id, photo and name; kept by MiidoApplication2.
 */
public class UserConfig {

    public static String getUserId() {
        return MiidoApplication2.getCurrentUserId();
    }

    public static String getUserPhoto() {
        return MiidoApplication2.getUserPhoto();
    }

    public static String getRealName() {
        return MiidoApplication2.getRealName();
    }
}
