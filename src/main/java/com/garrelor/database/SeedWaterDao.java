/*
 * Stores and reads seed watering push messages in SeedWaterTable of the shared SQLite database,
 * always scoped to the user id from UserSession. One lazily created instance holds the database
 * handle. insert flattens a message model and its nested sender, bean and creator objects into one
 * row, and the two load methods rebuild those nested objects from rows in pages of at most 20,
 * newest creationTime first. Call loadLatest for the first page, then call loadBefore with the
 * oldest creationTime shown to fetch the next older page. Errors are printed and swallowed, so
 * they show up only as false or as a short or empty list.
 */
package com.garrelor.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.manage.UserSession;
import com.galrerex.miido.teacher.seed.model.PushSeedWaterModel;
import com.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 浇水消息操作类
 */
public class SeedWaterDao {

    private static SeedWaterDao instance;
    /**
     * Copied from DatabaseHelper.database once, in the constructor, so this instance keeps
     * whatever handle existed when it was first created.
     */
    private SQLiteDatabase db;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static SeedWaterDao getInstance() {
        if (instance == null) {
            instance = new SeedWaterDao();
        }
        return instance;
    }

    private SeedWaterDao() {
        db = DatabaseHelper.database;
    }

    /**
     * Writes one row for the current session user and returns true, or false if any step throws,
     * for example when getFromUser, getBean or getCreator returns null. TextUtils.isEmpty is true
     * for both null and an empty string, so those string fields are stored as an empty string
     * instead of NULL. toUserId and toUserName are always stored empty, and the row's id column is
     * not set here.
     */
    public boolean insert(PushSeedWaterModel.MessageModel m) {
        boolean result = true;
        try {
            db.execSQL("insert into SeedWaterTable(userId,type,fromUserId,fromUserName,fromUserPhoto,fromContent,beanCreationTime,beanCreatorId,beanCreatorName,beanId,beanName,beanPicture,creationTime,extId1,toUserId,toUserName,fromUserType)values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{UserSession.getUserId(), m.getType(),
                    TextUtils.isEmpty(m.getFromUser().getId()) ? "" : m.getFromUser().getId(),
                    TextUtils.isEmpty(m.getFromUser().getName()) ? "" : m.getFromUser().getName(),
                    TextUtils.isEmpty(m.getFromUser().getPhoto()) ? "" : m.getFromUser().getPhoto(),
                    TextUtils.isEmpty(m.getFromContent()) ? "" : m.getFromContent(),
                    m.getBean().getCreationTime(),
                    TextUtils.isEmpty(m.getBean().getCreator().getId()) ? "" : m.getBean().getCreator().getId(),
                    TextUtils.isEmpty(m.getBean().getCreator().getName()) ? "" : m.getBean().getCreator().getName(),
                    m.getBean().getId(),
                    TextUtils.isEmpty(m.getBean().getName()) ? "" : m.getBean().getName(),
                    TextUtils.isEmpty(m.getBean().getPicture()) ? "" : m.getBean().getPicture(),
                    m.getCreationTime(), m.getExtId1(), "", "", m.getFromUser().getFromUserType()});

            // Reached only after execSQL returns without throwing, so only rows that were written
            // are logged.
            LogUtils.getLogger().info("insert MessageModel :" + m.toString());
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 获取最近的20条浇水消息
     */
    public List<PushSeedWaterModel.MessageModel> loadLatest() {
        // Each row is rebuilt into a MessageModel with new FromUserBean, BeanBean and CreatorBean
        // objects, reading columns by name; toUserId and toUserName are not read back.
        List<PushSeedWaterModel.MessageModel> data = new ArrayList<>();
        Cursor c = null;
        try {
            c = db
                    .rawQuery("select * from SeedWaterTable where userId=? order by creationTime desc limit 20", new String[]{UserSession.getUserId()});
            if (c != null && c.getCount() >= 0) {
                while (c.moveToNext()) {
                    PushSeedWaterModel.MessageModel messageModel = new PushSeedWaterModel.MessageModel();
                    // getColumnIndex returns -1 for a missing column and the getter then throws;
                    // the catch below ends the loop, and the rows built before that point are
                    // still returned.
                    messageModel.setId(c.getLong(c.getColumnIndex("id")));
                    messageModel.setUserId(c.getString(c.getColumnIndex("userId")));
                    messageModel.setType(c.getInt(c.getColumnIndex("type")));

                    PushSeedWaterModel.MessageModel.FromUserBean fromUserBean = new PushSeedWaterModel.MessageModel.FromUserBean();
                    fromUserBean.setId(c.getString(c.getColumnIndex("fromUserId")));
                    fromUserBean.setName(c.getString(c.getColumnIndex("fromUserName")));
                    fromUserBean.setPhoto(c.getString(c.getColumnIndex("fromUserPhoto")));
                    fromUserBean.setFromUserType(c.getInt(c.getColumnIndex("fromUserType")));

                    messageModel.setFromUser(fromUserBean);
                    messageModel.setFromContent(c.getString(c.getColumnIndex("fromContent")));

                    PushSeedWaterModel.MessageModel.BeanBean beanBean = new PushSeedWaterModel.MessageModel.BeanBean();
                    beanBean.setCreationTime(c.getString(c.getColumnIndex("beanCreationTime")));
                    PushSeedWaterModel.MessageModel.BeanBean.CreatorBean creatorBean = new PushSeedWaterModel.MessageModel.BeanBean.CreatorBean();
                    creatorBean.setId(c.getString(c.getColumnIndex("beanCreatorId")));
                    creatorBean.setName(c.getString(c.getColumnIndex("beanCreatorName")));
                    beanBean.setCreator(creatorBean);
                    beanBean.setId(c.getLong(c.getColumnIndex("beanId")));
                    beanBean.setName(c.getString(c.getColumnIndex("beanName")));
                    beanBean.setPicture(c.getString(c.getColumnIndex("beanPicture")));

                    messageModel.setBean(beanBean);

                    messageModel.setCreationTime(c.getLong(c.getColumnIndex("creationTime")));
                    messageModel.setExtId1(c.getLong(c.getColumnIndex("extId1")));
                    data.add(messageModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The catch does not rethrow, so this close runs on both the success path and the failure
        // path.
        if (c != null)
            c.close();
        return data;
    }

    /**
     * Returns up to 20 rows of the current user with creationTime strictly below baseMessageTime,
     * newest first. For example, if the last page shown ended at creationTime 5000,
     * loadBefore(5000) starts at the newest row below 5000, and a row that also has 5000 but was
     * not on that page is not returned.
     */
    public List<PushSeedWaterModel.MessageModel> loadBefore(long baseMessageTime) {


        List<PushSeedWaterModel.MessageModel> data = new ArrayList<PushSeedWaterModel.MessageModel>();
        Cursor c = null;
        try {
            c = db
                    .rawQuery("select * from SeedWaterTable where creationTime<? and userId=? order by creationTime desc limit 20", new String[]{baseMessageTime + "",UserSession.getUserId()});
            if (c != null && c.getCount() >= 0) {
                while (c.moveToNext()) {
                    // The mapping from here to the end of the loop matches loadLatest column for
                    // column.
                    PushSeedWaterModel.MessageModel messageModel = new PushSeedWaterModel.MessageModel();
                    messageModel.setId(c.getLong(c.getColumnIndex("id")));
                    messageModel.setUserId(c.getString(c.getColumnIndex("userId")));
                    messageModel.setType(c.getInt(c.getColumnIndex("type")));

                    PushSeedWaterModel.MessageModel.FromUserBean fromUserBean = new PushSeedWaterModel.MessageModel.FromUserBean();
                    fromUserBean.setId(c.getString(c.getColumnIndex("fromUserId")));
                    fromUserBean.setName(c.getString(c.getColumnIndex("fromUserName")));
                    fromUserBean.setPhoto(c.getString(c.getColumnIndex("fromUserPhoto")));
                    fromUserBean.setFromUserType(c.getInt(c.getColumnIndex("fromUserType")));

                    messageModel.setFromUser(fromUserBean);
                    messageModel.setFromContent(c.getString(c.getColumnIndex("fromContent")));

                    PushSeedWaterModel.MessageModel.BeanBean beanBean = new PushSeedWaterModel.MessageModel.BeanBean();
                    beanBean.setCreationTime(c.getString(c.getColumnIndex("beanCreationTime")));
                    PushSeedWaterModel.MessageModel.BeanBean.CreatorBean creatorBean = new PushSeedWaterModel.MessageModel.BeanBean.CreatorBean();
                    creatorBean.setId(c.getString(c.getColumnIndex("beanCreatorId")));
                    creatorBean.setName(c.getString(c.getColumnIndex("beanCreatorName")));
                    beanBean.setCreator(creatorBean);
                    beanBean.setId(c.getLong(c.getColumnIndex("beanId")));
                    beanBean.setName(c.getString(c.getColumnIndex("beanName")));
                    beanBean.setPicture(c.getString(c.getColumnIndex("beanPicture")));

                    messageModel.setBean(beanBean);

                    messageModel.setCreationTime(c.getLong(c.getColumnIndex("creationTime")));
                    messageModel.setExtId1(c.getLong(c.getColumnIndex("extId1")));
                    data.add(messageModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (c != null)
            c.close();
        return data;
    }
}
