/*
 * Treats preferences as a stack of notices: KEY_NOTICE_SIZE holds the count and KEY_NOTICE_<index>
 * holds each notice, with an empty size string read as zero.
 */
package com.manage;

import com.config.AppPreferences;

/**
 * 公告存储
 */
public class NoticeStore {

    /**
     * 取出最后一条公告，并将公告数量减一
     *
     * @return
     */
    public static String popNotice() {
        int count = 0;
        String v = AppPreferences.getPreference("KEY_NOTICE_SIZE");
        if (!v.isEmpty()) {
            count = Integer.parseInt(v);
        }
        // Decrementing first turns the count into the top index, so a size of 3 reads KEY_NOTICE_2
        // and stores 2 as the new size.
        count--;
        String notice = AppPreferences.getPreference("KEY_NOTICE_" + count);
        AppPreferences.savePreference("KEY_NOTICE_SIZE", "" + count);
        return notice;
    }

    /**
     * 获取公告数量
     *
     * @return
     */
    public static int getNoticeCount() {
        String v = AppPreferences.getPreference("KEY_NOTICE_SIZE");
        int count = 0;
        if (!v.isEmpty()) {
            count = Integer.parseInt(v);
        }
        return count;
    }
}
