/*
 * Application base that publishes itself as a process-wide singleton and, in onCreate, sets up a
 * Volley request queue, the grid image loader, the detected ROM type and a notification channel.
 * Static getters read the signed-in user's fields from default-preference strings, and several of
 * them branch on the role the subclass returns from getRole(). registerPush registers with the
 * vendor push SDK using a key pair chosen by role, and its callback forwards a successful token to
 * OfflinePushTokenManager. Glide's memory cache is cleared or trimmed when the system reports
 * memory pressure.
 */
package com.config;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.support.multidex.MultiDexApplication;

import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;
import com.android.volley.toolbox.Volley;
import com.common.RomUtils;
import com.galrerex.miido.push.receiver.OfflinePushTokenManager;
import com.util.LogUtils;
import com.util.PrefsUtils;
import com.syvaza.ninegridview.NineGridView;

public abstract class MiidoApplication2 extends MultiDexApplication implements ComponentCallbacks2 {

	protected static MiidoApplication2 instance = null;

	/**
	 * Throws RuntimeException until onCreate has stored instance, so none of the static helpers
	 * here can be used before then.
	 */
	public static final MiidoApplication2 getInstance() {
		if (instance == null) {
			throw new RuntimeException();
		}
		return instance;
	}


	public static boolean pushEnabled = false;


	protected static RequestQueue requestQueue;

	protected static RomUtils.RomType romType;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// instance must be assigned first, because getInstance is used here and would throw
		// otherwise.
		requestQueue = Volley.newRequestQueue(MiidoApplication2.getInstance());

		initImageLoader();

		initRomType();

		initNotificationChannel();
	}
	//初始化图片加载器

	private void initImageLoader() {
		// Sets one loader shared by every NineGridView.
		NineGridView.setImageLoader(new NineGridImageLoader());
	}

	private void initNotificationChannel() {
		// Notification channels exist only from API 26 (O); earlier versions skip this, and the
		// channel "miido" is created with high importance.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String id = "miido";
			CharSequence name = "通知消息";
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel mChannel = new NotificationChannel(id, name, importance);
			NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.createNotificationChannel(mChannel);
		}
	}

	//OPPO推送相关
	public static com.coloros.mcssdk.c.c_2 pushCallback = new com.coloros.mcssdk.c.b_2() {
		// Only result code 0 counts as success: the token is stored and then reported, and other
		// codes are ignored.
		@Override
		public void a(int i, String s) {
			if (i == 0) {
				OfflinePushTokenManager.getInstance().setToken(s);
				OfflinePushTokenManager.getInstance().reportOfflineToken();
			}
		}
	};

	/**
	 * Uses the teacher key pair when getRole() is TEACHER and the parent pair for any other role.
	 */
	public static void registerPush(){
		if (getInstance().getRole() == MiidoApplication2.UserRole.TEACHER) {
			// 注册推送服务
			com.coloros.mcssdk.a_2.a().a(MiidoApplication2.getInstance(), APP_KEY_TEACHER_OPPO, APP_SECRET_TEACHER_OPPO, pushCallback);
		} else {
			com.coloros.mcssdk.a_2.a().a(MiidoApplication2.getInstance(), APP_KEY_PARENT_OPPO, APP_SECRET_PARENT_OPPO, pushCallback);
		}
	}

	public enum UserRole {
		PARENTS, TEACHER
	}

	private void initRomType() {
		try {
			// A detection failure is caught and printed and leaves romType null, so isMiuiOrEmui
			// then returns false.
			romType = RomUtils.getRomType();
			LogUtils.getLogger().info("ROM=" + RomUtils.getRomName(romType));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取当前App配置信息
	public static String getCurrentUserId() {
		// Each getter reads a fixed key name through PrefsUtils.getDefaultString.
		return PrefsUtils.getDefaultString(getInstance(), "USERID");
	}

	public static String getUserDisplayId() {
		// Teachers are identified by USER_ALIAS, every other role by USERID.
		if (getInstance().getRole() == MiidoApplication2.UserRole.TEACHER) {
			return PrefsUtils.getDefaultString(getInstance(), "USER_ALIAS");
		}
		return PrefsUtils.getDefaultString(getInstance(), "USERID");
	}

	public static String getUserPhoto() {
		return PrefsUtils.getDefaultString(getInstance(), "USER_PHOTO");
	}

	public static String getRealName() {
		return PrefsUtils.getDefaultString(getInstance(), "REAL_NAME");
	}

	public static boolean isLoggedIn() {
		String loggedIn = PrefsUtils.getDefaultString(getInstance(), "STATUS_LOGINED2");
		// A missing or empty value means logged out; otherwise the result is true only for "true",
		// in any case.
		return loggedIn != null && !loggedIn.isEmpty() ? Boolean.parseBoolean(loggedIn) : false;
	}

	public static String getLocation() {
		return PrefsUtils.getDefaultString(getInstance(), "LOCATION");
	}

	public static String getUserToken() {
		return PrefsUtils.getDefaultString(getInstance(), "USERTOKEN");
	}

	public static String getUserSign() {
		return PrefsUtils.getDefaultString(getInstance(), "USER_SIGN");
	}

	public static int getUserRole() {
		String userRole = PrefsUtils.getDefaultString(getInstance(), "USER_ROLE");
		// A stored value is parsed as an int, and non-numeric text throws NumberFormatException.
		// When nothing is stored, teachers get 0 and other roles get -1.
		return userRole != null&& !userRole.  isEmpty() ? Integer.parseInt(userRole) : getInstance().getRole() == MiidoApplication2.UserRole.TEACHER ? 0 : -1;
	}

	public static RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public static boolean isMiuiOrEmui() {
		return romType == RomUtils.RomType.MIUI || romType == RomUtils.RomType.EMUI;
	}

	public static RomUtils.RomType getRomType() {
		return romType;
	}

	public abstract boolean isDebugMode();

	public abstract long getAppStartTime();

	public abstract MiidoApplication2.UserRole getRole();

	public abstract String getAppChannel();

	public abstract SQLiteDatabase getDatabase();

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Glide.get(this).clearMemory();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// At TRIM_MEMORY_UI_HIDDEN the memory cache is emptied first; trimMemory then runs for
		// every level.
		if (level == TRIM_MEMORY_UI_HIDDEN) {
			Glide.get(this).clearMemory();
		}
		Glide.get(this).trimMemory(level);
	}

	//家长相关OPPO推送
	public static final String APP_KEY_PARENT_OPPO = "YOUR_OPPO_PARENT_APP_KEY";
	/**
	 * Key pair that registerPush uses for non-teacher roles.
	 */
	public static final String APP_SECRET_PARENT_OPPO = "YOUR_OPPO_PARENT_APP_SECRET";
	//教师相关OPPO推送
	public static final String APP_KEY_TEACHER_OPPO = "YOUR_OPPO_TEACHER_APP_KEY";
	/**
	 * Key pair that registerPush uses when the role is TEACHER.
	 */
	public static final String APP_SECRET_TEACHER_OPPO = "YOUR_OPPO_TEACHER_APP_SECRET";

	private class NineGridImageLoader implements NineGridView.ImageLoader {
	}

}
