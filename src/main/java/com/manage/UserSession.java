/*
 * Keeps the signed-in user's profile, tokens and login flag as string preferences through
 * AppPreferences, and keeps one DeviceEntity cached in a static field backed by DeviceDao.
 * saveUserInfo writes the profile fields. login sets the flag and starts push binding and
 * MiidoService, and logout clears the flag and unbinds push and IM. Each getter reads back the key
 * its setter or saveUserInfo wrote, so the key strings must match exactly. Most device methods
 * clear the cached device before changing the table, so the next getCurrentDevice call reloads it.
 */
package com.manage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.common.RomUtils;
import com.config.AppPreferences;
import com.config.MiidoApplication;
import com.garrelor.database.DeviceDao;
import com.garrelor.home.model.DeviceEntity;
import com.garrelor.service.MiidoService;
import com.garrelor.useraction.model.UserInfoEntity;
import com.galrerex.miido.im.cache.ImLoginManager;
import com.galrerex.miido.push.channel.PushRegister;

import java.util.List;

public class UserSession {
	
	/**
	 * Null means the next getCurrentDevice call loads the first stored row from DeviceDao; being
	 * public, it can also be written without going through setCurrentDevice.
	 */
	public static DeviceEntity currentDevice;
	/**
	 * Type, role and the merchant flag are stored as text by prefixing "", so a type of 3 is saved
	 * as "3" and parsed back by getUserType. The school id goes through setSchoolId so it lands
	 * under the key getSchoolId reads.
	 */
	public static void saveUserInfo(UserInfoEntity entity) {
		AppPreferences.savePreference("USERID", entity.getUserId());
		AppPreferences.savePreference("USER_TYPE", "" + entity.getType());
		AppPreferences.savePreference("USERTOKEN", entity.getAccess_token());
		AppPreferences.savePreference("USER_REFRESH_TOKEN", entity.getRefresh_token());
		AppPreferences.savePreference("USERNAME", entity.getUserName());
		AppPreferences.savePreference("REAL_NAME", entity.getRealName());
		AppPreferences.savePreference("USER_ALIAS", entity.getAlias());
		AppPreferences.savePreference("USER_SIGN", entity.getSign());
		AppPreferences.savePreference("USER_SCHOOLNAME", entity.getSchoolName());
		AppPreferences.savePreference("USER_SEX", entity.getSex());
		AppPreferences.savePreference("USER_BIRTHDAY", entity.getBirthday());
		AppPreferences.savePreference("USER_SCORE", entity.getScore());
		AppPreferences.savePreference("USER_PHOTO", entity.getPhoto());
		AppPreferences.savePreference("USER_ISMASTER", entity.getIsMaster());
		AppPreferences.savePreference("USER_REPORTMESSAGE", entity.getReportMessage());
		AppPreferences.savePreference("USER_ISSUED", entity.getIssued());
		AppPreferences.savePreference("USER_EXPIRES", entity.getExpires());
		AppPreferences.savePreference("USER_ROLE", "" + entity.getRole());
		AppPreferences.savePreference("USER_SCHOOL_IMG_URL", entity.getImg());
		AppPreferences.savePreference("USER_IS_MERCHANT", "" + entity.getIsMerchant());
		setSchoolId(entity.getSchoolId());
	}
	
	/**
	 * A missing or empty value counts as logged out, and any text other than "true" (ignoring
	 * case) parses to false.
	 */
	public static boolean isLoggedIn() {
		String tmp = AppPreferences.getPreference("STATUS_LOGINED2");
		if (tmp != null && !tmp.isEmpty()) {
			return Boolean.parseBoolean(tmp);
		}
		return false;
	}
	
	/**
	 * The flag is set first, so isLoggedIn already returns true while push and service start-up
	 * run. The alias bound here is read from preferences, so saveUserInfo needs to have stored it
	 * before this call.
	 */
	public static void login(Context context) {
		AppPreferences.savePreference("STATUS_LOGINED2", "true");
                 MiidoApplication.bindPushAlias(UserSession.getUserAlias());
                 MiidoApplication.initPush();
                 context.startService(new Intent(context, MiidoService.class));
                 registerPush();
                 ((PushRegister)ParentModuleFactory.getParentModule(ModuleType.PUSH)).registerGetui();
	}
	
	/**
	 * The alias is still readable here because logout never erases the profile keys.
	 */
	public static void logout() {
		MiidoApplication.unbindPushAlias(getUserAlias());
		if(MiidoApplication.getRomType() == RomUtils.RomType.EMUI){
			MiidoApplication.initRomType();
		}
		com.coloros.mcssdk.a_2.a().e();
		// Only the login flag is reset; profile and token preferences stay stored after logout.
		AppPreferences.savePreference("STATUS_LOGINED2", "false");
                 ImLoginManager.getInstance().logout();
	}

    /**
     * Only when isMiuiOrEmui returns false does this method call registerPushId; on those ROMs it
     * registers nothing.
     */
    private static void registerPush() {
        boolean registerByReflect = MiidoApplication.isMiuiOrEmui();
        if(!registerByReflect){
            ((PushRegister)ParentModuleFactory.getParentModule(ModuleType.PUSH))
                    .registerPushId("", 0);
        }

    }
	
	public static String getUserId() {
		return AppPreferences.getPreference("USERID");
	}
	
	public static String getUserToken() {
		return AppPreferences.getPreference("USERTOKEN");
	}
        
        public static String getRefreshToken() {
                return AppPreferences.getPreference("USER_REFRESH_TOKEN");
        }

	/**
	 * Returns -1 when the key is absent or empty; a stored non-numeric value makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public static int getUserType() {
		String tmp = AppPreferences.getPreference("USER_TYPE");
		if (tmp != null && !tmp.isEmpty()) {
			return Integer.parseInt(tmp);
		}
		return -1;
	}
	
	/**
	 * Same rules as getUserType: -1 when unset, NumberFormatException on non-numeric text.
	 */
	public static int getUserRole() {
		String tmp = AppPreferences.getPreference("USER_ROLE");
		if (tmp != null && !tmp.isEmpty()) {
			return Integer.parseInt(tmp);
		}
		return -1;
	}

	/**
	 * 用户角色为1或2时返回true
	 */
	public static boolean hasSpecialRole() {
		// An unset role reads as -1, so it counts as having no special role.
		return getUserRole() == 1 || getUserRole() == 2;
	}
	
	public static String getUserName() {
		return AppPreferences.getPreference("USERNAME");
	}
	
	public static void setUserName(String name) {
		AppPreferences.savePreference("USERNAME", name);
	}
	
	
	public static String getUserAlias(){
		return AppPreferences.getPreference("USER_ALIAS");
	}
	
	public static String getRealName() {
		return AppPreferences.getPreference("REAL_NAME");
	}
	
	public static void setRealName(String name) {
		AppPreferences.savePreference("REAL_NAME", name);
	}
	
	public static String getSchoolName() {
		return AppPreferences.getPreference("USER_SCHOOLNAME");
	}
	
	public static void setSchoolName(String schoolname) {
		AppPreferences.savePreference("USER_SCHOOLNAME", schoolname);
	}
	
	public static String getSex(){
		return AppPreferences.getPreference("USER_SEX");
	}
	
	public static void setSex(String sex){
		AppPreferences.savePreference("USER_SEX", sex);
	}
	
	public static String getBirthday() {
		return AppPreferences.getPreference("USER_BIRTHDAY");
	}
	
	public static void setBirthday(String birthday) {
		AppPreferences.savePreference("USER_BIRTHDAY", birthday);
	}
	
	public static String getScore() {
		return AppPreferences.getPreference("USER_SCORE");
	}
	
	public static void setScore(String score) {
		AppPreferences.savePreference("USER_SCORE", score);
	}
	
	public static String getPhoto() {
		return AppPreferences.getPreference("USER_PHOTO");
	}
	
	public static void setPhoto(String photo) {
		AppPreferences.savePreference("USER_PHOTO", photo);
	}
		
	public static void setIsMaster(String ismaster) {
		AppPreferences.savePreference("USER_ISMASTER", ismaster);
	}
	
	public static void setSchoolId(String schoolId) {
		AppPreferences.savePreference("USER_SCHOOL_ID", schoolId);
	}
	
	public static String getSchoolId() {
		return AppPreferences.getPreference("USER_SCHOOL_ID");
	}
	
	public static void setSchoolMotto(String schoolmotto) {
		AppPreferences.savePreference("USER_SCHOOL_MOTTO", schoolmotto);
	}
	
	public static String getSchoolMotto() {
		return AppPreferences.getPreference("USER_SCHOOL_MOTTO");
	}
	
	 public static String getExpires() {
	        return AppPreferences.getPreference("USER_EXPIRES");
	    }

    public static String getSchoolImgUrl() {
        return AppPreferences.getPreference("USER_SCHOOL_IMG_URL");
    }


    /**
     * 商家标识为1时返回true
     */
    public static boolean isMerchant() {
        String userType = AppPreferences.getPreference("USER_IS_MERCHANT");
        // Empty or missing text gives false without parsing; "1" gives true, "0" gives false, and
        // non-numeric text throws NumberFormatException.
        return !TextUtils.isEmpty(userType) && Integer.parseInt(userType) == 1;
    }
    
    public static void setCurrentDevice(DeviceEntity device){
    	UserSession.currentDevice = device;
    	
    }
    
    /**
     * When the cache is empty it queries DeviceDao's first row and caches it; if the table is
     * empty the result stays null and the next call queries again.
     */
    public static DeviceEntity getCurrentDevice(){
    	if(currentDevice==null){
    		currentDevice = DeviceDao.getInstance().queryFirst();
    		
    	}
    	return currentDevice;
    }

	/**
	 * The cache is cleared before the table is emptied and refilled, so a later getCurrentDevice
	 * cannot return a device from the old list.
	 */
	public static void replaceDevices(List<? extends DeviceEntity> entities) {
		setCurrentDevice(null);
		DeviceDao.getInstance().deleteAll();
		DeviceDao.getInstance().insertAll(entities);

	}

	/**
	 * Unlike the other device mutators, this leaves the cached device untouched, so a cached
	 * entity keeps whatever values it had before the update.
	 */
	public static void addDevices(List<? extends DeviceEntity> entities) {
		DeviceDao.getInstance().updateAll(entities);
	}
	
	/**
	 * Clearing the cache first keeps the removed device from being returned by getCurrentDevice.
	 */
	public static void removeDevice(String deviceId) {
		setCurrentDevice(null);
		DeviceDao.getInstance().deleteByUserId(deviceId);

	}
	
	/**
	 * With the cache and table both empty, getCurrentDevice returns null until devices are stored
	 * again.
	 */
	public static void clearDevices() {
		setCurrentDevice(null);
		DeviceDao.getInstance().deleteAll();
	}
	
	/**
	 * The cache is cleared so the next getCurrentDevice reads the rows as changed by this update
	 * for deviceId.
	 */
	public static void loadDevice(String deviceId,int shipType) {
		setCurrentDevice(null);
		DeviceDao.getInstance().updateInteractionAndShipType(deviceId, shipType, 1);
	}
}
