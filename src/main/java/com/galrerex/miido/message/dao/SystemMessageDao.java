/*
 * Stores system messages in a local SQLite table, keyed per signed-in user, and reads them back in
 * pages of 20. saveOrUpdateMessage uses the server message id to choose between a fresh insert and
 * an in-place content update. All queries filter on the current user id, so accounts on one device
 * see only their own rows. Failures are printed and turned into a false or empty result rather
 * than thrown.
 */
package com.galrerex.miido.message.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.config.MiidoApplication2;
import com.galrerex.miido.message.model.SystemMessageDBModel;
import com.galrerex.miido.message.model.SystemMessageModel;
import com.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageDao {
    /**
     * Created lazily on first getInstance call and reused after that.
     */
    private static SystemMessageDao instance;

    public static SystemMessageDao getInstance(){
        if(instance == null){
            instance = new SystemMessageDao();
        }
        return instance;
    }
    /**
     * The database handle is taken from the application once, when the single instance is built,
     * and reused by every query.
     */
    private SQLiteDatabase db =  MiidoApplication2.getInstance().getDatabase();
    private SystemMessageDao(){}

    /**
     * New rows always start unread (isRead 0). Empty or null text fields are stored as empty
     * strings. msgId holds the server id that hasMessage and updateMessage match on. Any exception
     * gives false.
     */
    public boolean insertSystemMessage(SystemMessageModel.Data data){
        boolean result = true;
        try{
            db.execSQL("insert into userSystemMsgTable(userId,isRead,type,content,title,abstracts,titleimg,msgId,publishtime)values(?,?,?,?,?,?,?,?,?)", new Object[]{
                    MiidoApplication2.getCurrentUserId(),0,
                    data.getType(),
                    TextUtils.isEmpty(data.getContent())?"":data.getContent(),
                    TextUtils.isEmpty(data.getTitle())?"":data.getTitle(),
                    TextUtils.isEmpty(data.getAbstracts())?"":data.getAbstracts(),
                    TextUtils.isEmpty(data.getTitleimg())?"":data.getTitleimg(),
                    data.getId(),data.getPublishtime()
            });
            LogUtils.getLogger().log("insert SystemMessageModel :"+data.toString());
        }catch (Exception e){
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Returns up to 20 of the current user's newest messages, newest first. A query failure gives
     * the rows read so far, or an empty list.
     */
    public List<SystemMessageDBModel> loadLatestMessages(){
        List<SystemMessageDBModel> messages = new ArrayList<>();
        Cursor c = null;
        try{
            c = db.rawQuery("select * from userSystemMsgTable where userId=? order by publishtime desc limit 20", new String[]{MiidoApplication2.getCurrentUserId()});
            if (c != null && c.getCount() >= 0) {
                while (c.moveToNext()) {
                    SystemMessageDBModel data = new SystemMessageDBModel();
                    data.setId(c.getLong(c.getColumnIndex("id")));
                    data.setUserId(c.getString(c.getColumnIndex("userId")));
                    data.setIsRead(c.getInt(c.getColumnIndex("isRead")));
                    data.setType(c.getInt(c.getColumnIndex("type")));
                    data.setContent(c.getString(c.getColumnIndex("content")));
                    data.setTitle(c.getString(c.getColumnIndex("title")));
                    data.setAbstracts(c.getString(c.getColumnIndex("abstracts")));
                    data.setTitleimg(c.getString(c.getColumnIndex("titleimg")));
                    data.setMsgId(c.getInt(c.getColumnIndex("msgId")));
                    data.setPublishtime(c.getLong(c.getColumnIndex("publishtime")));
                    messages.add(data);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Closed after the try block, so the cursor is released even when reading a row throws.
        if(c != null)c.close();
        return messages;
    }

    /**
     * Pages backward from a publishtime. Passing the oldest time of the shown page, for example
     * 5000, returns the next 20 with publishtime below 5000. Rows equal to time are excluded
     * because the comparison is strict.
     */
    public List<SystemMessageDBModel> loadMessagesBefore(long time){
        List<SystemMessageDBModel> messages = new ArrayList<>();
        Cursor c = null;
        try{
            c = db.rawQuery("select * from userSystemMsgTable where publishtime<? and userId=? order by publishtime desc limit 20", new String[]{time+"", MiidoApplication2.getCurrentUserId()});
            if (c != null && c.getCount() >= 0) {
                while (c.moveToNext()) {
                    SystemMessageDBModel data = new SystemMessageDBModel();
                    data.setId(c.getLong(c.getColumnIndex("id")));
                    data.setUserId(c.getString(c.getColumnIndex("userId")));
                    data.setIsRead(c.getInt(c.getColumnIndex("isRead")));
                    data.setType(c.getInt(c.getColumnIndex("type")));
                    data.setContent(c.getString(c.getColumnIndex("content")));
                    data.setTitle(c.getString(c.getColumnIndex("title")));
                    data.setAbstracts(c.getString(c.getColumnIndex("abstracts")));
                    data.setTitleimg(c.getString(c.getColumnIndex("titleimg")));
                    data.setMsgId(c.getInt(c.getColumnIndex("msgId")));
                    data.setPublishtime(c.getLong(c.getColumnIndex("publishtime")));
                    messages.add(data);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if(c != null)c.close();
        return messages;
    }

    /**
     * Upserts by server id: one existing row for this user is updated, otherwise a new row is
     * inserted.
     */
    public boolean saveOrUpdateMessage(SystemMessageModel.Data data){
        if(hasMessage(data.getId())){
            return updateMessage(data);
        }else{
            return insertSystemMessage(data);
        }
    }

    /**
     * Only the content columns change. isRead and publishtime keep their stored values, so a
     * re-sent message stays read. Only SQLException is turned into false.
     */
    public boolean updateMessage(SystemMessageModel.Data data){
        boolean result = true;
        try{
            ContentValues values = new ContentValues();
            values.put("type",data.getType());
            values.put("content",data.getContent());
            values.put("title",data.getTitle());
            values.put("abstracts",data.getAbstracts());
            values.put("titleimg",data.getTitleimg());
            db.update("userSystemMsgTable",values,"msgId = ? and userId=?",new String[]{data.getId()+"",MiidoApplication2.getCurrentUserId()});
        }catch (SQLException e){
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * True only when exactly one row matches msgId for the current user. Zero rows, a null cursor
     * or an error give false.
     */
    public boolean hasMessage(int msgId){
        Cursor c = null;
        try {
            c = db.rawQuery("select * from userSystemMsgTable where msgId=? and userId=?", new String[]{msgId + "",MiidoApplication2.getCurrentUserId()});
            if (c == null) return false;
            if (c.getCount() == 1) return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
        }
        return false;
    }

    /**
     * Matches on the server msgId, not the local id column, and is scoped to the current user.
     */
    public boolean markMessageRead(int msgId){
        boolean result = true;
        try{
            ContentValues values = new ContentValues();
            values.put("isRead",1);
            db.update("userSystemMsgTable", values, "msgId = ? and userId=?", new String[]{msgId+"",MiidoApplication2.getCurrentUserId()});
        }catch (SQLException e){
            e.printStackTrace();
            result = false;
        }
        return result;
    }
}
