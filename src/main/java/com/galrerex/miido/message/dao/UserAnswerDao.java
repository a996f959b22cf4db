/*
 * Keeps answer notifications in a local SQLite table, keyed per signed-in user, and returns them
 * in pages of 20, newest publishtime first. Each save inserts a new row with no existence check,
 * unlike the system message store. Rows read back carry the local id column, which markAnswerRead
 * then uses to flag a single row read. Database errors are printed and reported as false or an
 * empty or partial list.
 */
package com.galrerex.miido.message.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.config.MiidoApplication2;
import com.galrerex.miido.message.model.MessageUserAnswerModel;
import com.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class UserAnswerDao {
    /**
     * Created lazily on first getInstance call and shared after that.
     */
    private static UserAnswerDao instance;

    public static UserAnswerDao getInstance(){
        if(instance == null){
            instance = new UserAnswerDao();
        }
        return instance;
    }
    /**
     * Taken from the application once, when the single instance is constructed.
     */
    private SQLiteDatabase db =  MiidoApplication2.getInstance().getDatabase();
    private UserAnswerDao(){}

    /**
     * Every call adds a row, and isRead is always stored as 0. Empty or null strings are saved as
     * empty strings. Ids, publishtime and role are stored as given. Any exception gives false.
     */
    public boolean saveUserAnswer(MessageUserAnswerModel.Data data){
        boolean result = true;
        try{
            db.execSQL("insert into userAnswerMsgTable(userId,isRead,type,fromuserid,username,userimage,questiontitle,answer,comment,questionid,answerid,publishtime,role)values(?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{
                    MiidoApplication2.getCurrentUserId(),
                    0,
                    data.getType(),
                    TextUtils.isEmpty(data.getFromuserid())?"":data.getFromuserid(),
                    TextUtils.isEmpty(data.getUsername())?"":data.getUsername(),
                    TextUtils.isEmpty(data.getUserimage())?"":data.getUserimage(),
                    TextUtils.isEmpty(data.getQuestiontitle())?"":data.getQuestiontitle(),
                    TextUtils.isEmpty(data.getAnswer())?"":data.getAnswer(),
                    TextUtils.isEmpty(data.getComment())?"":data.getComment(),
                    data.getQuestionid(),
                    data.getAnswerid(),
                    data.getPublishtime(),
                    data.getRole()
            });
            LogUtils.getLogger().log("insert MessageUserAnswerModel :"+data.toString());
        }catch (Exception e){
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Up to 20 of the current user's answers, newest first. The local id is copied into each item
     * so it can later be passed to markAnswerRead.
     */
    public List<MessageUserAnswerModel.Data> loadLatestAnswers(){
        List<MessageUserAnswerModel.Data> answers = new ArrayList<MessageUserAnswerModel.Data>();
        Cursor c = null;
        try{
            c = db.rawQuery("select * from userAnswerMsgTable where userId=? order by publishtime desc limit 20",new String[]{MiidoApplication2.getCurrentUserId()});
            if (c != null && c.getCount() >= 0) {
                while (c.moveToNext()) {
                    MessageUserAnswerModel.Data data = new MessageUserAnswerModel.Data();
                    data.setId(c.getLong(c.getColumnIndex("id")));
                    data.setUserId(c.getString(c.getColumnIndex("userId")));
                    data.setIsRead(c.getInt(c.getColumnIndex("isRead")));
                    data.setType(c.getInt(c.getColumnIndex("type")));
                    data.setFromuserid(c.getString(c.getColumnIndex("fromuserid")));
                    data.setUsername(c.getString(c.getColumnIndex("username")));
                    data.setUserimage(c.getString(c.getColumnIndex("userimage")));
                    data.setQuestiontitle(c.getString(c.getColumnIndex("questiontitle")));
                    data.setAnswer(c.getString(c.getColumnIndex("answer")));
                    data.setComment(c.getString(c.getColumnIndex("comment")));
                    data.setQuestionid(c.getInt(c.getColumnIndex("questionid")));
                    data.setAnswerid(c.getInt(c.getColumnIndex("answerid")));
                    data.setPublishtime(c.getLong(c.getColumnIndex("publishtime")));
                    data.setRole(c.getInt(c.getColumnIndex("role")));
                    answers.add(data);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The cursor is closed outside the try block, so it is released whether or not reading
        // succeeded.
        if(c != null)c.close();
        return answers;
    }

    /**
     * Continues a list backward from time with a strict less-than. Rows sharing exactly that
     * publishtime are not returned. Passing the oldest shown publishtime yields the next page of
     * up to 20.
     */
    public List<MessageUserAnswerModel.Data> loadAnswersBefore(long time){
        List<MessageUserAnswerModel.Data> answers = new ArrayList<MessageUserAnswerModel.Data>();
        Cursor c = null;
        try{
            c = db.rawQuery("select * from userAnswerMsgTable where publishtime<? and userId=? order by publishtime desc limit 20",new String[]{time+"",MiidoApplication2.getCurrentUserId()});
            if (c != null && c.getCount() >= 0) {
                while (c.moveToNext()) {
                    MessageUserAnswerModel.Data data = new MessageUserAnswerModel.Data();
                    data.setId(c.getLong(c.getColumnIndex("id")));
                    data.setUserId(c.getString(c.getColumnIndex("userId")));
                    data.setIsRead(c.getInt(c.getColumnIndex("isRead")));
                    data.setType(c.getInt(c.getColumnIndex("type")));
                    data.setFromuserid(c.getString(c.getColumnIndex("fromuserid")));
                    data.setUsername(c.getString(c.getColumnIndex("username")));
                    data.setUserimage(c.getString(c.getColumnIndex("userimage")));
                    data.setQuestiontitle(c.getString(c.getColumnIndex("questiontitle")));
                    data.setAnswer(c.getString(c.getColumnIndex("answer")));
                    data.setComment(c.getString(c.getColumnIndex("comment")));
                    data.setQuestionid(c.getInt(c.getColumnIndex("questionid")));
                    data.setAnswerid(c.getInt(c.getColumnIndex("answerid")));
                    data.setPublishtime(c.getLong(c.getColumnIndex("publishtime")));
                    data.setRole(c.getInt(c.getColumnIndex("role")));
                    answers.add(data);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if(c != null)c.close();
        return answers;
    }

    /**
     * msgId here is the local autoincrement id from the loaded row, not a server id. The update is
     * also limited to the current user, so another account's row with that id is untouched.
     */
    public boolean markAnswerRead(long msgId){
        boolean result = true;
        try{
            ContentValues values = new ContentValues();
            values.put("isRead",1);
            db.update("userAnswerMsgTable", values, "id = ? and userId=?", new String[]{msgId+"", MiidoApplication2.getCurrentUserId()});
        }catch (SQLException e){
            e.printStackTrace();
            result = false;
        }
        return result;
    }
}
