/*
 * Hands out one shared Logger, created on the first request; the tag argument is ignored, so every
 * caller gets the same instance.
 */
package com.util;

import java.util.HashMap;

public class LogUtils {
    private static HashMap<String, Logger> loggerMap = null;

    private static Logger instance;

    public static Logger getLogger() {
        return getLogger(null);
    }

    public static Logger getLogger(String tag) {
        if ( instance == null )
            instance = new Logger();
        return instance;
    }
}
