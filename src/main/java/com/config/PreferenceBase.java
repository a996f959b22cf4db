/*
 * Key names and key prefixes that AppPreferences uses through inheritance. Constants ending in an
 * underscore are prefixes that callers complete with a uniqueId and/or user id. The others are
 * used whole as keys, and the seed and shop flags are shared by every user.
 */
package com.config;

public class PreferenceBase {
	
	//种子消息箱
	protected static final String FLAG_MIIDO_SEED_MESSAGE = "FLAG_MIIDO_SEED_MESSAGE_";
	
	//种子成长提醒箱
	protected static final String FLAG_MIIDO_REMIND_MESSAGE = "FLAG_MIIDO_REMIND_MESSAGE_";
	
	//种子成长提醒条数
	protected static final String FLAG_MIIDO_REMIND_MESSAGE_COUNT = "FLAG_MIIDO_REMIND_MESSAGE_COUNT_";
	
	//种子成长提醒最新时间
	protected static final String FLAG_MIIDO_REMIND_MESSAGE_TIME = "FLAG_MIIDO_REMIND_MESSAGE_TIME_";

	// 作业通知设置
	protected static final String FLAG_HOMEWORK_NOTIFICATION = "FLAG_HOMEWORK_NOTIFICATION_";

	// 围栏通知设置
	protected static final String FLAG_GEO_FENCE_NOTIFICATION = "FLAG_GEO_FENCE_NOTIFICATION_";

	// 低电量通知设置
	protected static final String FLAG_LOW_BOWER_NOTIFICATION = "FLAG_LOW_BOWER_NOTIFICATION_";
	
	//显示种子引导页
	protected static final String STATUS_SEED_WELCOME = "STATUS_SEED_WELCOME";
	
	//首页显示种子
	protected static final String STATUS_SEED_HOME_PLANT = "STATUS_SEED_HOME_PLANT";

	/**
	 * One key holds up to 100 comma-separated message ids, oldest first.
	 */
	protected static final String STATUS_MESSAGE_ALL = "STATUS_MESSAGE_ALL"; //已收消息Id记录

	protected static final String STATUS_SHOW_SHOP_WELCOME = "STATUS_SHOW_SHOP_WELCOME";
	
	// 请假申请
	protected static final String KEY_COMMAND_TEACHER_LEAVE_APPLY = "KEY_COMMAND_TEACHER_LEAVE_APPLY_";
	
	// 通知
	protected static final String KEY_COMMAND_TEACHER_NOTICE = "KEY_COMMAND_TEACHER_NOTICE_";
}
