package com.config;

/**
 * The signed-in user's data as the web and video screens read it; kept by MiidoApplication2.
 */
public class AppConfig {

    public static String getUserToken() {
        return MiidoApplication2.getUserToken();
    }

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
