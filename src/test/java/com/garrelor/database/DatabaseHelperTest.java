package com.garrelor.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.galrerex.miido.message.dao.SystemMessageDao;
import com.galrerex.miido.message.view.MessageUserActivityTest;
import com.galrerex.miido.teacher.AppTestBase;
import com.garrelor.home.model.DeviceEntity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The app's local database, kept across an update of the app. */
public class DatabaseHelperTest extends AppTestBase {

    /**
     * The phone had an older app (database version 5: no hasDevice column, no seed-watering or
     * message tables) with a bound device in it; the app's stores let go of the database they
     * opened at start, as a new process would.
     */
    @Before
    public void olderInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (DatabaseHelper.database != null) {
            DatabaseHelper.database.close();
        }
        for (Class<?> holder : new Class<?>[]{DatabaseHelper.class, DeviceDao.class, SeedWaterDao.class, SystemMessageDao.class,
                com.galrerex.miido.message.dao.UserReplyDao.class, com.galrerex.miido.message.dao.UserAnswerDao.class}) {
            for (Field field : holder.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && field.getType() != String.class) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == boolean.class ? (Object) false : null);
                }
            }
        }
        File file = app.getDatabasePath("miido.db");
        app.deleteDatabase("miido.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL(InteractionMessageSql.CREATE_TABLE);
        old.execSQL("create table DeviceTable(friendUserID varchar(64) primary key not null,friendUserType integer,friendUserName varchar(32),"
                + "friendShipType integer,friendShipName varchar(32),friendPhoneNumber varchar(16),notRead Integer,useSchoolInteraction Integer,"
                + "status Integer,remark varchar(32),serviceStatus Integer,serviceLeftTimes Integer,serviceExpireTime varchar(32))");
        old.execSQL("insert into DeviceTable(friendUserID,friendUserType,friendUserName,friendShipType,friendShipName,friendPhoneNumber,notRead,"
                + "useSchoolInteraction,status,remark,serviceStatus,serviceLeftTimes,serviceExpireTime) values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{"7001", 2, "Xiao Ming's watch", 1, "father", "13700000001", 0, 1, 0, "", 0, 0, ""});
        old.setVersion(5);
        old.close();
    }

    @Test
    public void anUpdatedAppKeepsTheDevicesAndStoresPushedMessagesAndWaterings() {
        // The app's start opens its database, stepping it up to the current version.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(10, DatabaseHelper.database.getVersion());
        List<DeviceEntity> devices = DeviceDao.getInstance().queryAll();
        assertEquals(1, devices.size());
        assertEquals("Xiao Ming's watch", devices.get(0).getFriendUserName());
        assertEquals(0, devices.get(0).getHasDevice());

        open(logIn("13800000001", "teacher123"));
        long now = System.currentTimeMillis();
        MessageUserActivityTest.push("{\"Command\":315,\"MessageId\":\"w-5\",\"Time\":" + now + ",\"Title\":\"Watering\",\"Paras\":\"Han Li watered your seed\","
                + "\"ParasExt\":{\"id\":5,\"userId\":\"3001\",\"type\":0,\"fromUser\":{\"id\":\"5002\",\"name\":\"Han Li\",\"photo\":\"\",\"fromUserType\":1},"
                + "\"fromContent\":\"Well done\",\"bean\":{\"id\":61,\"name\":\"Reading seed\",\"picture\":\"\",\"creationTime\":\"2025-12-01\","
                + "\"creator\":{\"id\":\"3001\",\"name\":\"Lin Hua\"}},\"creationTime\":" + now + ",\"extId1\":0}}");
        MessageUserActivityTest.push("{\"Command\":400,\"MessageId\":\"sys-7\",\"Time\":" + now + ",\"Title\":\"School\",\"Paras\":\"Holiday\","
                + "\"ParasExt\":{\"id\":7,\"type\":1,\"title\":\"Holiday\",\"abstracts\":\"No school on Friday.\",\"titleimg\":\"\",\"content\":\"\",\"publishtime\":" + now + "}}");

        List<com.galrerex.miido.teacher.seed.model.PushSeedWaterModel.MessageModel> waterings = SeedWaterDao.getInstance().loadLatest();
        assertEquals(1, waterings.size());
        assertEquals("Han Li", waterings.get(0).getFromUser().getName());
        assertEquals("Reading seed", waterings.get(0).getBean().getName());
        assertEquals("No school on Friday.", SystemMessageDao.getInstance().loadLatestMessages().get(0).getAbstracts());
    }
}
