/*
 * Tracks per-teacher unread hint flags for four kinds of parent-facing items, plus a few global
 * red-point flags. Each hint is a string preference keyed by a kind prefix plus the teacher id,
 * read with Boolean.parseBoolean, so only the text "true" in any case counts; an empty value means
 * no hint. hasUnreadParentHint walks the devices returned by DeviceDao.querySchoolInteraction and
 * returns true at the first friend user id that has any hint set. The clear methods write "false"
 * only when the flag currently reads true.
 */
package com.manage;

import com.config.AppPreferences;
import com.config.MiidoApplication;
import com.garrelor.database.DeviceDao;
import com.garrelor.home.model.DeviceEntity;
import com.util.PrefsUtils;

import java.util.List;

/**
 * 家长提示
 */
public class ParentHintStore {

    /**
     * 是否有未读的信息
     *
     * @return
     */
    public static boolean hasUnreadParentHint() {
        // An empty list returns false without reading any hint key.
        List<DeviceEntity> fdList = DeviceDao.getInstance().querySchoolInteraction();
        if (fdList.size() > 0) {
            for (DeviceEntity fd : fdList) {
                // Checks run in the order leave/apply, notice, sport, question and stop at the
                // first true, so later keys of that device and later devices are not read.
                if (hasLeaveApplyHint(fd.getFriendUserID())) {
                    return true;
                }

                if (hasNoticeHint(fd.getFriendUserID())) {
                    return true;
                }

                if (hasSportDealHint(fd.getFriendUserID())) {
                    return true;
                }

                if (hasQuestionDealHint(fd.getFriendUserID())) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 是否有公告提示
     *
     * @param teacherID 教师ID
     * @return
     */
    public static boolean hasNoticeHint(String teacherID) {
        // Any stored text other than "true", such as "1" or "yes", parses to false.
        String v = AppPreferences.getPreference("KEY_PARENT_NOTICE_HINT_" + teacherID);
        if (!v.isEmpty()) {
            boolean flag = Boolean.parseBoolean(v);
            return flag;
        } else {
            return false;
        }
    }

    /**
     * 是否有请假/审批提示
     *
     * @param teacherID 教师ID
     * @return
     */
    public static boolean hasLeaveApplyHint(String teacherID) {
        String v = AppPreferences.getPreference("KEY_PARENT_LEAVE_APPLY_HINT_" + teacherID);
        if (!v.isEmpty()) {
            boolean flag = Boolean.parseBoolean(v);
            return flag;
        } else {
            return false;
        }
    }

    /**
     * 是否有运动处理提示
     * @param teacherID 教师ID
     * @return
     */
    public static boolean hasSportDealHint(String teacherID) {
        String v = AppPreferences.getPreference("KEY_PARENT_SPORT_DEAL_HINT_" + teacherID);
        if (!v.isEmpty()) {
            boolean flag = Boolean.parseBoolean(v);
            return flag;
        } else {
            return false;
        }
    }


    /**
     * 是否有提问处理提示
     * @param teacherID 教师ID
     * @return
     */
    public static boolean hasQuestionDealHint(String teacherID) {
        String v = AppPreferences.getPreference("KEY_PARENT_QUESTION_DEAL_HINT_" + teacherID);
        if (!v.isEmpty()) {
            boolean flag = Boolean.parseBoolean(v);
            return flag;
        } else {
            return false;
        }
    }


    /**
     * 清除公告提示
     *
     * @param teacherID 教师ID
     */
    public static void clearNoticeHint(String teacherID) {
        // Checking first skips the write when the flag is false or unset; an unset key therefore
        // stays unset rather than becoming "false".
        if (hasNoticeHint(teacherID)) {
            AppPreferences.savePreference("KEY_PARENT_NOTICE_HINT_" + teacherID, Boolean.toString(false));
        }
    }

    /**
     * 清除请假/审批提示
     *
     * @param teacherID 教师ID
     */
    public static void clearLeaveApplyHint(String teacherID) {
        if (hasLeaveApplyHint(teacherID)) {
            AppPreferences.savePreference("KEY_PARENT_LEAVE_APPLY_HINT_" + teacherID, Boolean.toString(false));
        }
    }


    /**
     * 清除运动处理提示
     * @param teacherID 教师ID
     */
    public static void clearSportDealHint(String teacherID) {
        if (hasSportDealHint(teacherID)) {
            AppPreferences.savePreference("KEY_PARENT_SPORT_DEAL_HINT_" + teacherID, Boolean.toString(false));
        }
    }


    /**
     * 清除提问处理提示
     * @param teacherID 教师ID
     */
    public static void clearQuestionDealHint(String teacherID) {
        if (hasQuestionDealHint(teacherID)) {
            AppPreferences.savePreference("KEY_PARENT_QUESTION_DEAL_HINT_" + teacherID, Boolean.toString(false));
        }
    }



    /**
     * 设置是否为im报警群组
     *
     * @param groupId
     */
    public static void setImAlertGroup(String groupId, boolean value) {
        // Uses the same IM_ALERT_GROUP_ key prefix as ImAlertStore.setImAlertGroupFlag, but passes
        // MiidoApplication rather than MiidoApplication2 as the context.
        PrefsUtils.putBoolean2(MiidoApplication.getInstance(), "IM_ALERT_GROUP_" + groupId, value);
    }



    /**
     * 获取种子浇水 红点标记
     */
    public static boolean getSeedWaterRedPoint() {
        // Red-point flags read false when they have never been set.
        return PrefsUtils.getBoolean(MiidoApplication.getInstance(), "KEY_SEED_WATER_RED_POINT", false);
    }

    /**
     * 设置种子浇水 红点标记
     */
    public static void setSeedWaterRedPoint(boolean value) {
        PrefsUtils.putBoolean2(MiidoApplication.getInstance(), "KEY_SEED_WATER_RED_POINT", value);
    }


    /**
     * 设置协会 红点标记
     */
    public static void setAssociationRedPoint(boolean value) {
        // Setting true marks the association red point; getAssociationRedPoint reads it back with
        // a default of false.
        PrefsUtils.putBoolean2(MiidoApplication.getInstance(), "KEY_ASSOCIATION_RED_POINT", value);
    }

    /**
     * 获取协会 红点标记
     */
    public static boolean getAssociationRedPoint() {
        return PrefsUtils.getBoolean(MiidoApplication.getInstance(), "KEY_ASSOCIATION_RED_POINT", false);
    }

}
