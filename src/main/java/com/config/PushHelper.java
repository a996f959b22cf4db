package com.config;

/**
 * Registers this device with the vendor push service once a user is signed in; the keys and the
 * callback are MiidoApplication2's.
 */
public class PushHelper {

    public static void registerPush() {
        MiidoApplication2.registerPush();
    }
}
