/*
 * Stores and reads a binding flag and a client id through PrefsUtils, which lower-cases keys, so
 * the upper-case constants here map to lower-case stored keys.
 */
package com.util;

import android.content.Context;

/**
 * 个推指令数据文件存储工具类。
 */
public class GetuiPrefs {

    /**
     * 判断是否已成功绑定个推别名。
     *
     * @return 如果已绑定为true，否则false。
     */
    public static boolean isGetuiBound(Context context) {
        // Returns false until setGetuiBound has stored a value.
        return PrefsUtils.getBoolean(context, "STATUS_GETUI_BIND_ALINAS",
                false);
    }

    /**
     * 设置个推是否绑定成功
     *
     * @param bound
     *            true成功，false 不成功
     */
    public static void setGetuiBound(Context context, boolean bound) {
        PrefsUtils.putBoolean2(context, "STATUS_GETUI_BIND_ALINAS",
                bound);
    }

    /**
     * 设置个推的cid
     */
    public static void setGetuiCid(Context context, String cid) {
        PrefsUtils.putString2(context, "GETUI_CID", cid);
    }

    /**
     * 获取个推的cid
     */
    public static String getGetuiCid(Context context) {
        LogUtils.getLogger().info(
                "getGetuiCid cid = " + PrefsUtils.getString(context, "GETUI_CID"));
        // Returns an empty string when no id has been saved; the preference is read twice, once
        // for the log line and once for the result.
        return PrefsUtils.getString(context, "GETUI_CID");
    }
}
