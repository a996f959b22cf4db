/*
 * Stores reply notifications in a local SQLite table for each signed-in user and reads them back
 * in pages of 20. Ordering and paging use replytime rather than publishtime. Loaded items carry
 * their local id so markReplyRead can flag one row. Save inserts unconditionally, and errors are
 * printed and returned as false or an empty or partial list.
 */
package com.galrerex.miido.message.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.config.MiidoApplication2;
import com.galrerex.miido.message.model.MessageUserReplyModel;
import com.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class UserReplyDao {
    /**
     * Created lazily on first getInstance call and reused after that.
     */
    private static UserReplyDao instance;

    public static UserReplyDao getInstance(){
        if(instance == null){
            instance = new UserReplyDao();
        }
        return instance;
    }
    /**
     * The database handle is fixed when the single instance is built.
     */
    private SQLiteDatabase db =  MiidoApplication2.getInstance().getDatabase();
    private UserReplyDao(){}

    /**
     * Unlike the other stores, isRead is copied from the incoming data instead of forced to 0, so
     * replies can arrive already read. Empty or null text fields become empty strings. Any
     * exception gives false.
     */
    public boolean saveUserReply(MessageUserReplyModel.Data data){
        boolean result = true;
        try{
            db.execSQL("insert into userReplyMsgTable(userId,isRead,comment,reply,title,content,replytime,role,type,nickname,publishtime)values(?,?,?,?,?,?,?,?,?,?,?)", new Object[]{
                    MiidoApplication2.getCurrentUserId(),
                    data.getIsRead(),
                    TextUtils.isEmpty(data.getComment())?"":data.getComment(),
                    TextUtils.isEmpty(data.getReply())?"":data.getReply(),
                    TextUtils.isEmpty(data.getTitle())?"":data.getTitle(),
                    TextUtils.isEmpty(data.getContent())?"":data.getContent(),
                    data.getReplytime(),
                    data.getRole(),
                    data.getType(),
                    TextUtils.isEmpty(data.getNickname())?"":data.getNickname(),
                    data.getPublishtime()
            });
            LogUtils.getLogger().log("insert MessageUserReplyModel :" + data.toString());
        }catch (Exception e){
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Returns up to 20 of the current user's replies, ordered by replytime descending. These items
     * feed the adapter, which formats replytime and shows the unread dot from isRead.
     */
    public List<MessageUserReplyModel.Data> loadLatestReplies(){
        List<MessageUserReplyModel.Data> replies = new ArrayList<>();
        Cursor c = null;
        try{
            c = db.rawQuery("select * from userReplyMsgTable where userId=? order by replytime desc limit 20", new String[]{MiidoApplication2.getCurrentUserId()});
            if (c != null && c.getCount() >= 0) {
                while (c.moveToNext()) {
                    MessageUserReplyModel.Data data = new MessageUserReplyModel.Data();
                    data.setId(c.getLong(c.getColumnIndex("id")));
                    data.setIsRead(c.getInt(c.getColumnIndex("isRead")));
                    data.setUserId(c.getString(c.getColumnIndex("userId")));
                    data.setComment(c.getString(c.getColumnIndex("comment")));
                    data.setReply(c.getString(c.getColumnIndex("reply")));
                    data.setTitle(c.getString(c.getColumnIndex("title")));
                    data.setContent(c.getString(c.getColumnIndex("content")));
                    data.setReplytime(c.getLong(c.getColumnIndex("replytime")));
                    data.setRole(c.getInt(c.getColumnIndex("role")));
                    data.setType(c.getInt(c.getColumnIndex("type")));
                    data.setNickname(c.getString(c.getColumnIndex("nickname")));
                    data.setPublishtime(c.getLong(c.getColumnIndex("publishtime")));
                    replies.add(data);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Closed outside the try so the cursor is released on both the success and the error path.
        if(c != null)c.close();
        return replies;
    }

    /**
     * Pages backward by replytime with a strict less-than. For example, time 8000 returns rows
     * from 7999 down, at most 20. Rows equal to 8000 are left out.
     */
    public List<MessageUserReplyModel.Data> loadRepliesBefore(long time){
        List<MessageUserReplyModel.Data> replies = new ArrayList<>();
        Cursor c = null;
        try{
            c = db.rawQuery("select * from userReplyMsgTable where replytime<? and userId=? order by replytime desc limit 20", new String[]{time+"", MiidoApplication2.getCurrentUserId()});
            if (c != null && c.getCount() >= 0) {
                while (c.moveToNext()) {
                    MessageUserReplyModel.Data data = new MessageUserReplyModel.Data();
                    data.setId(c.getLong(c.getColumnIndex("id")));
                    data.setIsRead(c.getInt(c.getColumnIndex("isRead")));
                    data.setUserId(c.getString(c.getColumnIndex("userId")));
                    data.setComment(c.getString(c.getColumnIndex("comment")));
                    data.setReply(c.getString(c.getColumnIndex("reply")));
                    data.setTitle(c.getString(c.getColumnIndex("title")));
                    data.setContent(c.getString(c.getColumnIndex("content")));
                    data.setReplytime(c.getLong(c.getColumnIndex("replytime")));
                    data.setRole(c.getInt(c.getColumnIndex("role")));
                    data.setType(c.getInt(c.getColumnIndex("type")));
                    data.setNickname(c.getString(c.getColumnIndex("nickname")));
                    data.setPublishtime(c.getLong(c.getColumnIndex("publishtime")));
                    replies.add(data);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if(c != null)c.close();
        return replies;
    }

    /**
     * Matches the local id column, taken from a loaded item's id, together with the current user
     * id.
     */
    public boolean markReplyRead(long msgId){
        boolean result = true;
        try{
            ContentValues values = new ContentValues();
            values.put("isRead",1);
            db.update("userReplyMsgTable", values, "id = ? and userId=?", new String[]{msgId+"", MiidoApplication2.getCurrentUserId()});
        }catch (SQLException e){
            e.printStackTrace();
            result = false;
        }
        return result;
    }
}
