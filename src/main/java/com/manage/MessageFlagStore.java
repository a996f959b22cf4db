/*
 * Wraps individual boolean and int preference flags for message display, each read and written
 * through PrefsUtils with the application instance; boolean flags that were never set read as
 * false.
 */
package com.manage;

import com.config.MiidoApplication2;
import com.util.PrefsUtils;

/**
 * 消息相关全局变量存储
 */
public class MessageFlagStore {
    //是否显示答案
    public static boolean isShowUserMessageAnswer() {
        return PrefsUtils.getBoolean(MiidoApplication2.getInstance(), "FLAG_SHOW_USER_MESSAGE_ANSWER", false);
    }

    public static void setShowUserMessageAnswer(boolean value) {
        PrefsUtils.putBoolean2(MiidoApplication2.getInstance(), "FLAG_SHOW_USER_MESSAGE_ANSWER", value);
    }

    //是否显示回复
    public static boolean isShowUserMessageReplay() {
        // The key is spelled REPLAY, so any other reader must use this exact spelling.
        return PrefsUtils.getBoolean(MiidoApplication2.getInstance(), "FLAG_SHOW_USER_MESSAGE_REPLAY", false);
    }

    public static void setShowUserMessageReplay(boolean value) {
        PrefsUtils.putBoolean2(MiidoApplication2.getInstance(), "FLAG_SHOW_USER_MESSAGE_REPLAY", value);
    }

    /**
     * 是否显示系统消息未读消息提示
     * @return true 显示提示红点
     */
    public static boolean isShowSystemMessagePoint() {
        return PrefsUtils.getBoolean(MiidoApplication2.getInstance(), "FLAG_SHOW_SYSTEM_MESSAGE_POINT_V2", false);
    }

    public static void setShowSystemMessagePoint(boolean isShow) {
        PrefsUtils.putBoolean2(MiidoApplication2.getInstance(), "FLAG_SHOW_SYSTEM_MESSAGE_POINT_V2", isShow);
    }



    /**
     * 记录系统消息在首页显示的日期（一年中第几天）
     */
    public static void setSystemMessageHomepageDay(int day) {
        // Only a setter exists here; the stored int is a day of the year, such as 45 for the 45th
        // day, and any reader must use this same key.
        PrefsUtils.putInt2(MiidoApplication2.getInstance(), "FLAG_SHOW_SYSTEM_MESSAGE_HOMEPAGE_DAY_OF_YEAR", day);
    }

}
