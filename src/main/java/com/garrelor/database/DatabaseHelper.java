/*
 * Creates and migrates the local SQLite schema behind one shared helper. getInstance builds the
 * helper once and opens a writable database into the static field database. The DAO classes in
 * this package read that field when they are constructed, so getInstance must run before them.
 * onCreate builds the message table, DeviceTable and SeedWaterTable, then hands off to the base
 * class. onUpgrade picks a set of column additions from the old version number and then also
 * defers to the base class. Column-adding statements for DeviceTable come from DeviceDao
 * constants, and the message-table statements come from InteractionMessageSql.
 */
package com.garrelor.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.common.BaseDatabaseHelper;

public class DatabaseHelper extends BaseDatabaseHelper
{

	/**
	 * Lazily created singleton; only getInstance assigns it.
	 */
	private static DatabaseHelper instance;
	/**
	 * Writable handle opened together with the singleton. DeviceDao and MessageDao copy this
	 * reference in their field initializers, so any DAO built before the first getInstance call
	 * holds null.
	 */
	public static SQLiteDatabase database;

	public DatabaseHelper(Context context)
	{
		super(context);
	}

	/**
	 * The first call builds a helper from this context and opens the database; later calls ignore
	 * their context and return the same helper.
	 */
	public static DatabaseHelper getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new DatabaseHelper(context);
			// Opening the database here is what triggers onCreate or onUpgrade, and it publishes
			// the handle the DAOs depend on.
			database = instance.getWritableDatabase();
		}

		return instance;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Any exception from table creation is printed and thrown again. A failed create statement
		// therefore stops the open instead of leaving a partial schema.
		try
		{
			// The message table is created first, from the definition in InteractionMessageSql.
			db.execSQL(InteractionMessageSql.CREATE_TABLE);
			// DeviceTable in its newest form, keyed by friendUserID. A fresh install gets every
			// column here, while older installs reach the same shape through the ALTER statements
			// in onUpgrade, so a new column has to be added in both places.
			String sql = "create table if not exists DeviceTable(friendUserID varchar(64) primary key not null,"
					+ "friendUserType integer,"
					+ "friendUserName varchar(32),"
					+ "friendShipType integer," 
					+ "friendShipName varchar(32),"
					+ "friendPhoneNumber varchar(16),"
					+ "notRead Integer,"
					+ "useSchoolInteraction Integer,"
					+ "status Integer,"
					+ "remark varchar(32),"
					+ "serviceStatus Integer,"
					+ "serviceLeftTimes Integer,"
					+ "serviceExpireTime varchar(32),"
					+ "hasDevice Integer"
					+ ")";
			db.execSQL(sql);
			
            // This definition already includes fromUserType. It is repeated verbatim in each
            // onUpgrade branch for versions 1 to 6, and every copy must stay identical so that new
            // and upgraded installs match.
            String sqlSeedWater = "create table if not exists SeedWaterTable(id Integer primary key autoincrement not null,"
                    + "userId varchar(32)," 
                    + "type Integer,"
                    + "fromUserId varchar(32)," 
                    + "fromUserName varchar(32)," 
                    + "fromUserPhoto varchar(32),"
                    + "fromContent varchar(32)," 
                    + "beanCreationTime varchar(32)," 
                    + "beanCreatorId varchar(32)," 
                    + "beanCreatorName varchar(32),"
                    + "beanId number(30)," 
                    + "beanName varchar(32)," 
                    + "beanPicture varchar(32)," 
                    + "creationTime number(30)," 
                    + "toUserId varchar(32)," 
                    + "toUserName varchar(32)," 
                    + "extId1 number(30)," 
                    + "fromUserType Integer" 
                    + ")";
            db.execSQL(sqlSeedWater);
			
			// The base class runs last, after this package's tables exist.
			super.onCreate(db);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Schema steps run only when the upgrade lands exactly on getDbVersion(); for any other
	 * newVersion, only the base-class upgrade runs. Each branch for oldVersion 1 to 6 adds the
	 * DeviceTable columns that version lacked and creates SeedWaterTable. Versions 7 to 9 only
	 * gain SeedWaterTable.fromUserType. For example, oldVersion 4 adds serviceStatus,
	 * serviceLeftTimes, serviceExpireTime and hasDevice and then creates SeedWaterTable, while
	 * oldVersion 8 runs only the single ALTER.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Every branch below compares newVersion against this value.
		int currentVersion = getDbVersion();
		try
		{
			// Version 1 also lacks the message table's record-state column and every DeviceTable
			// column from useSchoolInteraction onward, so it runs the longest chain.
			if(oldVersion == 1&&newVersion==currentVersion)
			{
				db.execSQL(InteractionMessageSql.ADD_RECORD_STATE);
			    db.execSQL(DeviceDao.ADD_USE_SCHOOL_INTERACTION_SQL);
                db.execSQL(DeviceDao.ADD_STATUS_SQL);
                db.execSQL(DeviceDao.ADD_REMARK_SQL);
                db.execSQL(DeviceDao.ADD_SERVICE_STATUS_SQL);
                db.execSQL(DeviceDao.ADD_SERVICE_LEFT_TIMES_SQL);
                db.execSQL(DeviceDao.ADD_SERVICE_EXPIRE_TIME_SQL);
                db.execSQL(DeviceDao.ADD_HAS_DEVICE_SQL);
                // create SeedWaterTable
                String sqlSeedWater = "create table if not exists SeedWaterTable(id Integer primary key autoincrement not null,"
                        + "userId varchar(32)," 
                        + "type Integer,"
                        + "fromUserId varchar(32)," 
                        + "fromUserName varchar(32)," 
                        + "fromUserPhoto varchar(32),"
                        + "fromContent varchar(32)," 
                        + "beanCreationTime varchar(32)," 
                        + "beanCreatorId varchar(32)," 
                        + "beanCreatorName varchar(32),"
                        + "beanId number(30)," 
                        + "beanName varchar(32)," 
                        + "beanPicture varchar(32)," 
                        + "creationTime number(30)," 
                        + "toUserId varchar(32)," 
                        + "toUserName varchar(32)," 
                        + "extId1 number(30)," 
                        + "fromUserType Integer" 
                        + ")";
                db.execSQL(sqlSeedWater);
                
			}
			else if (oldVersion == 2&&newVersion==currentVersion)
			{
			    // Version 2 already has the message record-state column, so it starts from
			    // useSchoolInteraction.
			    db.execSQL(DeviceDao.ADD_USE_SCHOOL_INTERACTION_SQL);
	            db.execSQL(DeviceDao.ADD_STATUS_SQL);
	            db.execSQL(DeviceDao.ADD_REMARK_SQL);
                db.execSQL(DeviceDao.ADD_SERVICE_STATUS_SQL);
                db.execSQL(DeviceDao.ADD_SERVICE_LEFT_TIMES_SQL);
                db.execSQL(DeviceDao.ADD_SERVICE_EXPIRE_TIME_SQL);
                db.execSQL(DeviceDao.ADD_HAS_DEVICE_SQL);
                // create SeedWaterTable
                String sqlSeedWater = "create table if not exists SeedWaterTable(id Integer primary key autoincrement not null,"
                        + "userId varchar(32)," 
                        + "type Integer,"
                        + "fromUserId varchar(32)," 
                        + "fromUserName varchar(32)," 
                        + "fromUserPhoto varchar(32),"
                        + "fromContent varchar(32)," 
                        + "beanCreationTime varchar(32)," 
                        + "beanCreatorId varchar(32)," 
                        + "beanCreatorName varchar(32),"
                        + "beanId number(30)," 
                        + "beanName varchar(32)," 
                        + "beanPicture varchar(32)," 
                        + "creationTime number(30)," 
                        + "toUserId varchar(32)," 
                        + "toUserName varchar(32)," 
                        + "extId1 number(30)," 
                        + "fromUserType Integer" 
                        + ")";
                db.execSQL(sqlSeedWater);
			}
			else if (oldVersion == 3&&newVersion==currentVersion)
			{
                // Version 3 already has useSchoolInteraction, so status is the first column added.
                db.execSQL(DeviceDao.ADD_STATUS_SQL);
                db.execSQL(DeviceDao.ADD_REMARK_SQL);
                db.execSQL(DeviceDao.ADD_SERVICE_STATUS_SQL);
                db.execSQL(DeviceDao.ADD_SERVICE_LEFT_TIMES_SQL);
                db.execSQL(DeviceDao.ADD_SERVICE_EXPIRE_TIME_SQL);
                db.execSQL(DeviceDao.ADD_HAS_DEVICE_SQL);
                // create SeedWaterTable
                String sqlSeedWater = "create table if not exists SeedWaterTable(id Integer primary key autoincrement not null,"
                        + "userId varchar(32)," 
                        + "type Integer,"
                        + "fromUserId varchar(32)," 
                        + "fromUserName varchar(32)," 
                        + "fromUserPhoto varchar(32),"
                        + "fromContent varchar(32)," 
                        + "beanCreationTime varchar(32)," 
                        + "beanCreatorId varchar(32)," 
                        + "beanCreatorName varchar(32),"
                        + "beanId number(30)," 
                        + "beanName varchar(32)," 
                        + "beanPicture varchar(32)," 
                        + "creationTime number(30)," 
                        + "toUserId varchar(32)," 
                        + "toUserName varchar(32)," 
                        + "extId1 number(30)," 
                        + "fromUserType Integer" 
                        + ")";
                db.execSQL(sqlSeedWater);

			}
			else if (oldVersion == 4&&newVersion==currentVersion)
			{
                // Version 4 already has status and remark; only the three service columns and
                // hasDevice are added.
                db.execSQL(DeviceDao.ADD_SERVICE_STATUS_SQL);
                db.execSQL(DeviceDao.ADD_SERVICE_LEFT_TIMES_SQL);
                db.execSQL(DeviceDao.ADD_SERVICE_EXPIRE_TIME_SQL);
                db.execSQL(DeviceDao.ADD_HAS_DEVICE_SQL);
                // create SeedWaterTable
                String sqlSeedWater = "create table if not exists SeedWaterTable(id Integer primary key autoincrement not null,"
                        + "userId varchar(32)," 
                        + "type Integer,"
                        + "fromUserId varchar(32)," 
                        + "fromUserName varchar(32)," 
                        + "fromUserPhoto varchar(32),"
                        + "fromContent varchar(32)," 
                        + "beanCreationTime varchar(32)," 
                        + "beanCreatorId varchar(32)," 
                        + "beanCreatorName varchar(32),"
                        + "beanId number(30)," 
                        + "beanName varchar(32)," 
                        + "beanPicture varchar(32)," 
                        + "creationTime number(30)," 
                        + "toUserId varchar(32)," 
                        + "toUserName varchar(32)," 
                        + "extId1 number(30)," 
                        + "fromUserType Integer" 
                        + ")";
                db.execSQL(sqlSeedWater);
			}
            else if (oldVersion == 5&&newVersion==currentVersion)
            {

                // Among DeviceTable columns, version 5 lacks only hasDevice.
                db.execSQL(DeviceDao.ADD_HAS_DEVICE_SQL);
                // create SeedWaterTable
                String sqlSeedWater = "create table if not exists SeedWaterTable(id Integer primary key autoincrement not null,"
                        + "userId varchar(32)," 
                        + "type Integer,"
                        + "fromUserId varchar(32)," 
                        + "fromUserName varchar(32)," 
                        + "fromUserPhoto varchar(32),"
                        + "fromContent varchar(32)," 
                        + "beanCreationTime varchar(32)," 
                        + "beanCreatorId varchar(32)," 
                        + "beanCreatorName varchar(32),"
                        + "beanId number(30)," 
                        + "beanName varchar(32)," 
                        + "beanPicture varchar(32)," 
                        + "creationTime number(30)," 
                        + "toUserId varchar(32)," 
                        + "toUserName varchar(32)," 
                        + "extId1 number(30)," 
                        + "fromUserType Integer" 
                        + ")";
                db.execSQL(sqlSeedWater);
            }
            else if (oldVersion == 6&&newVersion==currentVersion)
            {
                // create SeedWaterTable
                String sqlSeedWater = "create table if not exists SeedWaterTable(id Integer primary key autoincrement not null,"
                        + "userId varchar(32)," 
                        + "type Integer,"
                        + "fromUserId varchar(32)," 
                        + "fromUserName varchar(32)," 
                        + "fromUserPhoto varchar(32),"
                        + "fromContent varchar(32)," 
                        + "beanCreationTime varchar(32)," 
                        + "beanCreatorId varchar(32)," 
                        + "beanCreatorName varchar(32),"
                        + "beanId number(30)," 
                        + "beanName varchar(32)," 
                        + "beanPicture varchar(32)," 
                        + "creationTime number(30)," 
                        + "toUserId varchar(32)," 
                        + "toUserName varchar(32)," 
                        + "extId1 number(30)," 
                        + "fromUserType Integer" 
                        + ")";
                // Version 6 already has the full DeviceTable and needs only SeedWaterTable.
                db.execSQL(sqlSeedWater);
            }
			
			// This check is separate from the chain above. Versions 7 to 9 already have
			// SeedWaterTable without fromUserType, so only that column is added. Versions 1 to 6
			// never reach it, because the table they just created already has the column.
			if (oldVersion > 6&&oldVersion<10&&newVersion==currentVersion)
            {
			    String sqlSeedWater = "Alter table SeedWaterTable add column fromUserType Integer";
                db.execSQL(sqlSeedWater);
			}
			
			// Runs for every upgrade, after this package's own steps, so base-class tables migrate
			// even when no branch above matched.
			super.onUpgrade(db, oldVersion, newVersion);
		}
		catch(SQLException e)
		{
			e.printStackTrace();
			// Rethrowing after the print makes the failed upgrade abort the open. Exceptions other
			// than SQLException are not caught here and propagate as well.
			throw e;
		}
		
	}
}
