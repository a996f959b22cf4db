// Stand-in for the Alibaba motu/tbrest utilities shipped with the Aliyun player
// (com.alibaba.motu.tbrest.utils.StringUtils).
package com.alibaba.motu.tbrest.utils;

public class StringUtils {

    private StringUtils() {
    }

    /** True for null, empty, or only whitespace. */
    public static boolean isBlank(CharSequence str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
