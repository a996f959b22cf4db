package com.microquation.linkedme.android.logging;

/**
 * Logging contract. Only warn takes an explicit tag; the other methods use the implementation's
 * default tag.
 */
public interface Logger {

    /**
     * 调试日志
     *
     * @param message {@link String}
     */
    void debug(String message);

    /**
     * 信息日志
     *
     * @param message {@link String}
     */
    void info(String message);

    /**
     * 警告日志
     *
     * @param message {@link String}
     */
    void warn(String message);

    /**
     * 警告日志
     *
     * @param tag     {@link String}
     * @param message {@link String}
     */
    void warn(String tag, String message);


}
