/*
 * Stores per-user notification switches, one-time UI flags, teacher settings and a capped list of
 * seen message ids in Android shared preferences. Switches keyed by uniqueId go through
 * savePreference/getPreference as the strings "true" or "false" in the default SharedPreferences,
 * which is fetched once and then cached. Counters, times, flags and the message list go through
 * PrefsUtils with explicit defaults. Per-user keys are a PreferenceBase prefix, then uniqueId, an
 * underscore and UserSession.getUserId(), so each signed-in user keeps separate values for the
 * same uniqueId. checkMessageRecorded and appendMessageRecord share one comma-separated string
 * stored under STATUS_MESSAGE_ALL.
 */
package com.config;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.manage.UserSession;
import com.util.PrefsUtils;

public class AppPreferences extends PreferenceBase {
	
	/**
	 * Cached default preferences; the first getPreferences call sets this, and every later read
	 * and write in this class reuses it.
	 */
	private static SharedPreferences preferences;
	
	private static Gson gson = null;

	/**
	 * Creates the instance on first use from the application context, so this must not run before
	 * that context exists.
	 */
	public static SharedPreferences getPreferences() {
		if (preferences == null) {
			preferences = PreferenceManager.getDefaultSharedPreferences(MiidoApplication.getInstance());
		}
		return preferences;
	}
	
	public static void savePreference(String key, String value) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString(key, value);
		// commit writes synchronously, so the value is on disk when this method returns; its
		// boolean result is ignored.
		editor.commit();
		editor.clear();
	}
	
	public static String getPreference(String key) {
		// A missing key reads as the empty string, never null, and isPrefEnabled relies on that.
		return getPreferences().getString(key, "");
	}
	
	private static boolean isPrefEnabled(String key) {
		String value = getPreference(key);
		// A key that was never saved reads as "" and counts as disabled; otherwise only "true", in
		// any case, enables it: "TRUE" gives true and "yes" gives false.
		return !value.isEmpty() && Boolean.parseBoolean(value);
	}
	
	// 作业通知设置
	 public static boolean isHomeworkNotificationEnabled(String uniqueId) {
		// Example key: uniqueId "42" and user id "u7" give "FLAG_HOMEWORK_NOTIFICATION_42_u7"; the
		// switch stays off until it is set.
		return  isPrefEnabled(FLAG_HOMEWORK_NOTIFICATION + uniqueId + "_" + UserSession.getUserId());
	 }
	 
	 public static void setHomeworkNotificationEnabled(String uniqueId, boolean enabled) {
		// Writes under the same key shape the getter reads, so both must keep the same order of
		// concatenation.
		savePreference(FLAG_HOMEWORK_NOTIFICATION + uniqueId  + "_" + UserSession.getUserId(), Boolean.toString(enabled));
	 }

	// 围栏通知
	public static boolean isGeoFenceNotificationEnabled(String uniqueId) {
		return  isPrefEnabled(FLAG_GEO_FENCE_NOTIFICATION + uniqueId + "_" + UserSession.getUserId());
	 }
	 
	public static void setGeoFenceNotificationEnabled(String uniqueId, boolean enabled) {
		savePreference(FLAG_GEO_FENCE_NOTIFICATION + uniqueId + "_" + UserSession.getUserId(), Boolean.toString(enabled));
    }
	 
	// 低电量通知
	public static boolean isLowPowerNotificationEnabled(String uniqueId) {
		return isPrefEnabled(FLAG_LOW_BOWER_NOTIFICATION + uniqueId + "_" + UserSession.getUserId());
	}
	 
	public static void setLowPowerNotificationEnabled(String uniqueId, boolean enabled) {
		savePreference(FLAG_LOW_BOWER_NOTIFICATION + uniqueId + "_" + UserSession.getUserId(), Boolean.toString(enabled));
	}
	  
	 // 种子消息
	 public static boolean isSeedMessageEnabled(String uniqueId) {
		 return isPrefEnabled(FLAG_MIIDO_SEED_MESSAGE + uniqueId + "_" + UserSession.getUserId());
	 }
	 
	 public static void setSeedMessageEnabled(String uniqueId, boolean enabled) {
		 savePreference(FLAG_MIIDO_SEED_MESSAGE + uniqueId + "_" + UserSession.getUserId(), Boolean.toString(enabled));
	 }
	 
	 public static boolean isRemindMessageEnabled(String uniqueId) {
		 return isPrefEnabled(FLAG_MIIDO_REMIND_MESSAGE + uniqueId + "_" + UserSession.getUserId());
	 }
	 
	 public static void setRemindMessageEnabled(String uniqueId, boolean enabled) {
		 savePreference(FLAG_MIIDO_REMIND_MESSAGE + uniqueId + "_" + UserSession.getUserId(), Boolean.toString(enabled));
	 }
	 
	 public static int getRemindMessageCount(String uniqueId) {
		 // Read through PrefsUtils as an int rather than as a string; 0 when never written.
		 return PrefsUtils.getIntWithDefault(MiidoApplication.getInstance(), FLAG_MIIDO_REMIND_MESSAGE_COUNT + uniqueId + "_" + UserSession.getUserId(), 0);
	 }
	 
	 public static void resetRemindMessageCount(String uniqueId) {
		 // Writes 0 instead of removing the key; getRemindMessageCount returns 0 in both cases.
		 PrefsUtils.putInt2(MiidoApplication.getInstance(), FLAG_MIIDO_REMIND_MESSAGE_COUNT + uniqueId + "_" + UserSession.getUserId(), 0);
	 }
	 
	 public static long getRemindMessageTime(String uniqueId) {
		 // 0L when nothing has been stored under this user's key.
		 return PrefsUtils.getLongWithDefault(MiidoApplication.getInstance(), FLAG_MIIDO_REMIND_MESSAGE_TIME + uniqueId + "_" + UserSession.getUserId(), 0L);
	 }

	 // 显示种子引导页
	 public static boolean isSeedWelcomeShown() {
		 // Defaults to false, so the seed welcome page counts as not shown until
		 // setSeedWelcomeShown(true) is called.
		 return PrefsUtils.getBoolean(MiidoApplication.getInstance(), STATUS_SEED_WELCOME, false);
	 }
	 
	 public static void setSeedWelcomeShown(boolean shown) {
		 PrefsUtils.putBoolean2(MiidoApplication.getInstance(), STATUS_SEED_WELCOME, shown);
	 }
	 
	 // 首页显示种子
	 public static boolean isSeedHomePlantShown() {
		 return PrefsUtils.getBoolean(MiidoApplication.getInstance(), STATUS_SEED_HOME_PLANT, false);
	 }
	 
	 public static void setSeedHomePlantShown(boolean shown) {
		 PrefsUtils.putBoolean2(MiidoApplication.getInstance(), STATUS_SEED_HOME_PLANT, shown);
	 }


	// 已记录时返回true，否则记录该消息Id并返回false
	public static boolean checkMessageRecorded( String messageRecord){
		// Returns true as soon as an exact match is found. Otherwise it appends the id and returns
		// false, so the first call with "m5" returns false and a second call returns true.
		boolean isRecorded = false;
		String  messageAll = PrefsUtils.getStringWithDefault(MiidoApplication.getInstance(), STATUS_MESSAGE_ALL, "");
		if (!TextUtils.isEmpty(messageAll)) {
			String[] messages = messageAll.split(",");
			for (int i = 0; i < messages.length; i++) {
				if (messages[i].equals(messageRecord)) {
					return true;
				}
			}
		}
		// Passes on the string already read, so appendMessageRecord does not read the preference a
		// second time.
		appendMessageRecord(messageRecord, messageAll);
		return isRecorded;
	}

	// 追加消息Id，记录满100条时丢弃最早的一条
	public static void appendMessageRecord(String messageRecord, String messageAll){
		// An empty list stores the id alone, with no leading comma.
		if (TextUtils.isEmpty(messageAll)) {
			PrefsUtils.putString2(MiidoApplication.getInstance(), STATUS_MESSAGE_ALL, messageRecord);
		} else {
			String[] messages = messageAll.split(",");
			// At 100 or more entries, the list is rebuilt from entries 1 to 99 plus the new id and
			// entry 0, the oldest, is dropped: a0..a99 becomes a1..a99,new, which is still 100
			// entries.
			if (messages.length >= 100) {
				StringBuffer newMessageRecord = new StringBuffer();
				for (int i = 1; i < 100; i++) {
					newMessageRecord.append(messages[i] + ",");
				}
				newMessageRecord.append(messageRecord);
				PrefsUtils.putString2(MiidoApplication.getInstance(), STATUS_MESSAGE_ALL, newMessageRecord.toString());
			} else {
				// Below 100 entries the id is appended after a comma, so "a,b" becomes "a,b,c".
				PrefsUtils.putString2(MiidoApplication.getInstance(), STATUS_MESSAGE_ALL, messageAll + "," + messageRecord);
			}

		}
	}

	public static boolean isShopWelcomeShown() {
		// Unlike the seed flags, this flag defaults to true when nothing is stored.
		return PrefsUtils.getBoolean(MiidoApplication.getInstance(), STATUS_SHOW_SHOP_WELCOME, true);
	}
	public static void setShopWelcomeShown(boolean shown) {
		PrefsUtils.putBoolean2(MiidoApplication.getInstance(), STATUS_SHOW_SHOP_WELCOME, shown);
	}
	 
	 // 老师版相关设置
	 // 请假申请
	 public static boolean isTeacherLeaveApplyEnabled() {
		 // Teacher switches are keyed by prefix plus user id only, with no uniqueId or underscore,
		 // and default to false.
		 return PrefsUtils.getBoolean(MiidoApplication.getInstance(), KEY_COMMAND_TEACHER_LEAVE_APPLY + UserSession.getUserId(), false);
	 }
	 
	 public static void setTeacherLeaveApplyEnabled(boolean enabled) {
		 PrefsUtils.putBoolean2(MiidoApplication.getInstance(), KEY_COMMAND_TEACHER_LEAVE_APPLY + UserSession.getUserId(), enabled);
	 }
	 
	 // 通知
	 public static boolean isTeacherNoticeEnabled() {
		 return PrefsUtils.getBoolean(MiidoApplication.getInstance(), KEY_COMMAND_TEACHER_NOTICE + UserSession.getUserId(), false);
	 }
	 
	 public static void setTeacherNoticeEnabled(boolean enabled) {
		 PrefsUtils.putBoolean2(MiidoApplication.getInstance(), KEY_COMMAND_TEACHER_NOTICE + UserSession.getUserId(), enabled);
	 }
}
