/*
 * Reads and writes friend/device rows in DeviceTable and keeps two in-memory lists. One holds
 * every row ordered by friendShipType; the other holds only rows with useSchoolInteraction equal
 * to 1. Each write sets static dirty flags, so the next queryAll or querySchoolInteraction rereads
 * the table, while calls with a clean flag return the stored list. insert also writes four
 * per-friend settings to AppPreferences. The ALTER constants here are run by
 * DatabaseHelper.onUpgrade to bring older DeviceTable layouts up to the columns used below.
 */
package com.garrelor.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.config.AppPreferences;
import com.garrelor.home.model.DeviceEntity;
import com.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceDao
{

	private static DeviceDao instance;
	
    /**
     * Copied from DatabaseHelper.database once, when the singleton is built, so
     * DatabaseHelper.getInstance must already have run. A later change to that static field is not
     * seen here.
     */
    private SQLiteDatabase db = DatabaseHelper.database;
    
    /**
     * Migration statements used by DatabaseHelper.onUpgrade, each adding one column DeviceTable
     * lacked in an older version. Defaults give existing rows a value; for example,
     * useSchoolInteraction 1 puts old friends into querySchoolInteraction.
     */
    public static String ADD_USE_SCHOOL_INTERACTION_SQL="alter table DeviceTable add useSchoolInteraction integer default 1";
    public static String ADD_STATUS_SQL="alter table DeviceTable add status integer default 0";
    public static String ADD_REMARK_SQL="alter table DeviceTable add remark varchar(32)";
    public static String ADD_SERVICE_STATUS_SQL="alter table DeviceTable add serviceStatus integer default 0";
    public static String ADD_SERVICE_LEFT_TIMES_SQL="alter table DeviceTable add serviceLeftTimes integer default 0";
    public static String ADD_SERVICE_EXPIRE_TIME_SQL="alter table DeviceTable add serviceExpireTime varchar(32)";
    public static String ADD_HAS_DEVICE_SQL="alter table DeviceTable add hasDevice integer default 0";
    
    /**
     * Static, so shared by every caller. Each list is the exact object handed back by its query
     * method, so a caller that changes it changes the cache.
     */
    private static List<DeviceEntity> deviceListCache;
    private  static List<DeviceEntity> schoolDeviceListCache;
    
    /**
     * Writes set these flags, and the matching query clears its flag after a reread. A null cache
     * also forces a reread.
     */
    private static boolean deviceListDirty = false;
    private static boolean schoolDeviceListDirty = false;
    private static boolean allCacheValid = false;
    
	public static DeviceDao getInstance()
	{
		if(instance == null)
		{
			instance = new DeviceDao();
		}
		
		return instance;
	}
	private DeviceDao()
	{
		
	}

	/**
	 * Inserts in list order and stops at the first failure, returning false; rows inserted before
	 * it stay in the table. An empty list returns true.
	 */
	public boolean insertAll(List<? extends DeviceEntity> devices)
    {
	    boolean success = true;
        for(int i = 0; i<devices.size(); i++)
        {
            DeviceEntity device = devices.get(i);
            success = insert(device);
            if(false == success)
            {
                break;
            }
        }
        return success;
    }
	
	/**
	 * 将信息存入数据库
	 * 
	 * @param data
	 */
	public boolean insert(DeviceEntity data)
	{
		try
		{
			db.execSQL("insert into DeviceTable"
					+ "(friendUserID,"
			        + "friendUserType,"
					+ "friendUserName,"
					+ "friendShipType,"
                    + "friendShipName,"
					+ "friendPhoneNumber,"
					+ "notRead,"
					+ "useSchoolInteraction,"
					+ "status,"
					+ "remark,"
			        + "serviceStatus,"
			        + "serviceLeftTimes,"
			        + "serviceExpireTime,"
			        + "hasDevice"
			        +")"
					+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)", 
			        new Object[] 
					{ 
							data.getFriendUserID(),
							data.getFriendUserType(),
							data.getFriendUserName(),
							data.getFriendShipType(),
							data.getFriendShipName(),
							data.getFriendPhoneNumber(),
							data.getNotread(),
							data.getUseSchoolInteraction(),
							data.getStatus(),
							data.getRemark(),
							data.getServiceStatus(),
							data.getServiceLeftTimes(),
							data.getServiceExpireTime(),
							data.getHasDevice()

					});
			
			// Each preference is keyed by friendUserID and set to whether the entity's matching
			// reject flag is nonzero; for example, getRejectBean() returning 2 stores true. These
			// lines run only after the row insert succeeded.
			AppPreferences.setLowPowerNotificationEnabled(data.getFriendUserID(), data.getRejectLowPowerWarning()!=0);
			AppPreferences.setGeoFenceNotificationEnabled(data.getFriendUserID(), data.getRejectAreaWarning()!=0);
			AppPreferences.setSeedMessageEnabled(data.getFriendUserID(), data.getRejectBean()!=0);
			AppPreferences.setRemindMessageEnabled(data.getFriendUserID(), data.getRejectTold()!=0);
			LogUtils.getLogger("Kidlink").log("insertDevice:" + data.toString());
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		// Reached only when the insert and all preference writes succeeded. A duplicate
		// friendUserID violates the primary key, so execSQL throws and false is returned with the
		// flags untouched.
		allCacheValid = true;
		deviceListDirty = true;
		schoolDeviceListDirty=true;
		return true;
	}
	
	
    public boolean deleteByUserId(String userId)
    {
        // Returns true and invalidates the caches only if a row was removed. An unknown ID returns
        // false and leaves the caches as they were.
        int num = db.delete("DeviceTable", "friendUserID=?", new String[]
        { userId });
        if(num > 0)
        {
            deviceListDirty = true;
            allCacheValid = false;
            schoolDeviceListDirty = true;
            return true;
        }
        return false;
    }
	
	public boolean deleteAll()
    {
        // Unlike deleteByUserId, this marks the caches dirty even when the table was already
        // empty, and it returns true whenever it returns.
        db.execSQL("delete from DeviceTable");
        allCacheValid = false;
        deviceListDirty = true;
        schoolDeviceListDirty = true;
        return true;
    }
	
	public void updateInteractionAndShipType(String userId, int shipType, int useSchoolInteraction)
	{
		try
		{
			ContentValues value = new ContentValues();
			value.put("useSchoolInteraction", useSchoolInteraction);
			value.put("friendShipType", shipType);
			// The flags are set whether or not a row matched; a SQL failure skips them.
			db.update("DeviceTable", value, "friendUserID = ?", new String[]
					{ userId });
			deviceListDirty = true;
			schoolDeviceListDirty = true;
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
	}
	
	 /**
	  * Per-item outcomes are ignored, since update reports nothing, and the method returns true.
	  */
	 public boolean updateAll(List<? extends DeviceEntity> devices)
	    {
	        for(int i = 0; i<devices.size(); i++)
	        {
	            DeviceEntity msg = devices.get(i);
	            update(msg);
	        }

	        return true;
	    }
	 
	 /**
	  * Overwrites the listed columns for the row with this friendUserID. A missing row is left
	  * absent, with no insert. Both cached lists are marked dirty here.
	  */
	 public void update(DeviceEntity data){
		 		try
				{
					ContentValues value = new ContentValues();
					value.put("status",data.getStatus());
					value.put("remark",data.getRemark());
					value.put("serviceStatus", data.getServiceStatus());
					value.put("serviceLeftTimes", data.getServiceLeftTimes());
					value.put("serviceExpireTime", data.getServiceExpireTime());
					value.put("friendPhoneNumber", data.getFriendPhoneNumber());
					value.put("hasDevice", data.getHasDevice());
					value.put("friendUserName", data.getFriendUserName());
					db.update("DeviceTable", value, "friendUserID = ?", new String[]
							{ data.getFriendUserID() });
					deviceListDirty = true;
					schoolDeviceListDirty = true;
				}
				catch(SQLException e)
				{
					e.printStackTrace();
				}
			}
	 
	 
	 public List<DeviceEntity> queryAll(){
		 // Rebuilds from the table when the list is dirty or was never loaded; otherwise returns
		 // the cached list without touching the database.
		 if(deviceListDirty || (null == deviceListCache))
		 {
			 List<DeviceEntity> list=new ArrayList<>();
				Cursor cursor = null;
				try
				{
					// Ordering by ascending friendShipType is what makes queryFirst pick a row
					// with the lowest ship type.
					cursor = db.rawQuery("select * from DeviceTable order by friendShipType asc", null);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

				// If the query threw, cursor is null, and an empty list is cached below with the
				// dirty flag cleared. Later calls then return that empty list until another write
				// sets the flag.
				if(cursor == null || cursor.getCount() < 0)
				{

				}
				else
				{
					while(cursor.moveToNext())
					{
						DeviceEntity bean = new DeviceEntity();
						// Columns are looked up by name, so this does not depend on the table's
						// column order, but every listed column must exist.
						bean.setFriendUserID(cursor.getString(cursor
								.getColumnIndex("friendUserID")));
						bean.setFriendUserType(cursor.getInt(cursor
						        .getColumnIndex("friendUserType")));
						bean.setFriendUserName(cursor.getString(cursor
								.getColumnIndex("friendUserName")));
						bean.setFriendShipType(cursor.getInt(cursor
								.getColumnIndex("friendShipType")));
						bean.setFriendShipName(cursor.getString(cursor.getColumnIndex("friendShipName")));
						bean.setFriendPhoneNumber(cursor.getString(cursor.getColumnIndex("friendPhoneNumber")));
						bean.setNotread(cursor.getInt(cursor.getColumnIndex("notRead")));
						bean.setUseSchoolInteraction(cursor.getInt(cursor.getColumnIndex("useSchoolInteraction")));
						bean.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
						bean.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
						bean.setServiceStatus(cursor.getInt(cursor.getColumnIndex("serviceStatus")));
						bean.setServiceLeftTimes(cursor.getInt(cursor.getColumnIndex("serviceLeftTimes")));
						bean.setServiceExpireTime(cursor.getString(cursor.getColumnIndex("serviceExpireTime")));
						bean.setHasDevice(cursor.getInt(cursor.getColumnIndex("hasDevice")));
						
						
                        list.add(bean);
                        LogUtils.getLogger("Kidlink").log("queryDevice:" + bean.toString());
					}
				}
				if(cursor != null)
				{
					cursor.close();
				}
				// Clearing the flag and storing the list together make the next call a cache hit.
				deviceListDirty =false;
				deviceListCache=list;
				return list;
		 }else{
			return deviceListCache;
		 }
		 				 
				
	 }
	
	 /**
	  * Uses the same caching scheme as queryAll, with its own flag and list, over rows whose
	  * useSchoolInteraction is 1. The statement has no ORDER BY, so row order is whatever SQLite
	  * returns.
	  */
	 public List<DeviceEntity> querySchoolInteraction(){
		 if(schoolDeviceListDirty || (null == schoolDeviceListCache))
		 {
			 List<DeviceEntity> list=new ArrayList<>();
				Cursor cursor = null;
				try
				{
					// The value is bound as the text "1". Because the column is declared Integer,
					// SQLite compares it numerically, so it matches a stored 1.
					cursor = db.rawQuery("select * from DeviceTable where useSchoolInteraction=?", new String[]{"1"});
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

				if(cursor == null || cursor.getCount() < 0)
				{

				}
				else
				{
					while(cursor.moveToNext())
					{
						DeviceEntity bean = new DeviceEntity();
						bean.setFriendUserID(cursor.getString(cursor
								.getColumnIndex("friendUserID")));
						bean.setFriendUserType(cursor.getInt(cursor
						        .getColumnIndex("friendUserType")));
						bean.setFriendUserName(cursor.getString(cursor
								.getColumnIndex("friendUserName")));
						bean.setFriendShipType(cursor.getInt(cursor
								.getColumnIndex("friendShipType")));
						bean.setFriendShipName(cursor.getString(cursor.getColumnIndex("friendShipName")));
						bean.setFriendPhoneNumber(cursor.getString(cursor.getColumnIndex("friendPhoneNumber")));
						bean.setNotread(cursor.getInt(cursor.getColumnIndex("notRead")));
						bean.setUseSchoolInteraction(cursor.getInt(cursor.getColumnIndex("useSchoolInteraction")));
						bean.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
						bean.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
						bean.setServiceStatus(cursor.getInt(cursor.getColumnIndex("serviceStatus")));
						bean.setServiceLeftTimes(cursor.getInt(cursor.getColumnIndex("serviceLeftTimes")));
						bean.setServiceExpireTime(cursor.getString(cursor.getColumnIndex("serviceExpireTime")));
						bean.setHasDevice(cursor.getInt(cursor.getColumnIndex("hasDevice")));
                        list.add(bean);
                        LogUtils.getLogger("Kidlink").log("queryDeviceFromSchoolInteraction:" + bean.toString());
					}
				}
				if(cursor != null)
				{
					cursor.close();
				}
				schoolDeviceListDirty =false;
				schoolDeviceListCache=list;
				return list;
		 }else{
			return schoolDeviceListCache;
		 }
		 
			
	 }
	 
	 /**
	  * Returns the first element of queryAll, which is a row with the lowest friendShipType, or
	  * null when the table is empty. It shares queryAll's cache.
	  */
	 public DeviceEntity queryFirst(){
		 List<DeviceEntity> list=queryAll();		 
		 if(list.size()>0){
			 DeviceEntity first=list.get(0);
			 return first;
		 }else{
			 return null;
		 }
		 
		
	 }
}
