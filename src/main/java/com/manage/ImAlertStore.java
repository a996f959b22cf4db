/*
 * Reads and writes a per-group boolean in preferences under IM_ALERT_GROUP_ plus the group id,
 * reading false when unset; a null id becomes the key suffix "null".
 */
package com.manage;

import com.config.MiidoApplication2;
import com.util.PrefsUtils;

/**
 * im群聊报警功能信息
 */
public class ImAlertStore {

    /**
     * 是否为im报警群组
     *
     * @param groupId
     */
    public static boolean isImAlertGroup(String groupId) {

        return PrefsUtils.getBoolean(MiidoApplication2.getInstance(), "IM_ALERT_GROUP_" + groupId, false);
    }


    /**
     * 设置是否为im报警群组
     *
     * @param groupId
     */
    public static void setImAlertGroupFlag(String groupId, boolean value) {
        PrefsUtils.putBoolean2(MiidoApplication2.getInstance(), "IM_ALERT_GROUP_" + groupId, value);
    }
}
