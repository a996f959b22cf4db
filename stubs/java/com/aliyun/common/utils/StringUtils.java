// Stand-in for the Aliyun short-video demo commons (com.aliyun.common.utils.StringUtils).
package com.aliyun.common.utils;

public class StringUtils {

    private StringUtils() {
    }

    /** True for null or a string of length 0. */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
