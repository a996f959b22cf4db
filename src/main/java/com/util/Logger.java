/*
 * The two log methods route to info, logDebug to debug and error to warn, so output for every
 * method depends only on the bodies of those three.
 */
package com.util;

// 空实现：不输出日志
public class Logger {

    public Logger() {

    }

    public void info(String format, Object... argArray) {
    }

    public void debug(String format, Object... argArray) {
    }

    public void warn(String format, Object... argArray) {
    }

    public void log(String message) {
        info(message);
    }

    public void log(String tag, String message) {
        info(tag + ": " + message);
    }

    public void logDebug(String message) {
        debug(message);
    }

    public void error(String message) {
        warn(message);
    }
}
