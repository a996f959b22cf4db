/*
 * Stores and reads chat-style records in the InteractionMessage table through the handle that
 * DatabaseHelper opened. insertMessage decides whether a new record's time should be shown by
 * comparing its showTime with the sender's newest record that has isShowTime 0, then inserts it
 * under a fresh UUID. The query methods share one pattern: run a statement from
 * InteractionMessageSql, convert each row with cursorToMessage, and prepend it, so the returned
 * list runs in reverse cursor order. Some of them cap the result at 15 rows. Most failures are
 * printed and swallowed, giving an empty list, null or no change.
 */
package com.garrelor.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.garrelor.message.model.MessageModel;
import com.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageDao
{
    /**
     * Copied from DatabaseHelper.database when each instance is built, so
     * DatabaseHelper.getInstance must run first.
     */
    private SQLiteDatabase database = DatabaseHelper.database;
    
    public MessageDao()
    {
        
    }
    
    /**
     * Returns 1 when the new message falls within five minutes of the sender's newest record with
     * isShowTime 0, and 0 otherwise. isShowTime is set to 0 when no such record exists, when the
     * gap is more than five minutes, or when countMessages returns zero or less; otherwise it is
     * set to 1. Both the isShowTime value and the generated UUID are written into the passed
     * message before the insert.
     */
    public int insertMessage(MessageModel message){
        int count=0;
        if(this.countMessages()<=0){
            message.isShowTime=0;
        }else{
            try
            {
                MessageModel bujiaodemessage = queryUnshownMessage(message.From);
                
                if (bujiaodemessage!=null)
                {
                    long time = bujiaodemessage.showTime;
                    long nowtime = message.showTime;
                    // The showTime difference is divided by 1000 and then by 60. For example,
                    // 360000 gives 6, which exceeds 5, while 300000 gives 5 and counts as within
                    // the window. Integer division drops remainders, so 359999 also gives 5.
                    long milliseconds=(nowtime-time)/1000/60;
                    if (milliseconds>5)
                    {
                        message.isShowTime=0;
                    }else{
                        message.isShowTime=1;
                        count=1;
                    }
                }else{
                    message.isShowTime=0;
                }
               
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
            
        }
        try
        {
            // Argument order must match the placeholders in InteractionMessageSql.INSERT; the
            // numbers beside the values line up with the indexes cursorToMessage reads.
            database.execSQL(InteractionMessageSql.INSERT, new Object[]
            { 
                    message.UUID=AppUtils.generateUuid(),//0
                    message.From,//1
                    message.Paras,//2
                    message.To,//3
                    (""+message.time) != null ? (""+message.time) : "",//4
                    (""+message.interactType) != null ? (""+message.interactType): "", //5
                    (""+message.isSuccess) != null ? (""+message.isSuccess): "1", // 6
                    message.showTime,//7
                    (""+message.Command) != null ? (""+message.Command): "",//8
                    (""+message.MessageType) != null ? (""+message.MessageType): "",//9
                    message.imgUrl != null ? message.imgUrl: "",//10
                    message.MessageId != null ? message.MessageId: "",//11
                    message.isRead,//12
                    message.isShowTime,//13
                    ((""+message.recordState) != null ? (""+message.recordState): 0) //14
            });
        }
        catch(Exception e)
        {
            // A failed insert is only printed; the method still returns the count computed above.
            e.printStackTrace();
        }
        return count;
    }
    
    /**
     * Returns every row the statement yields for this from/to pair. Rows come back in reverse
     * cursor order because each one is prepended, and the list is empty when there is no cursor.
     */
    public  List<MessageModel>  queryMessages(String from,String to){
        List<MessageModel> messages = new ArrayList<MessageModel>();
        
        Cursor cursor = null;
        try
        {
            cursor = database.rawQuery(InteractionMessageSql.SELECT_BY_FROM_TO, 
                    new String[]{from,to});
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
                MessageModel message = cursorToMessage(cursor);
                
                messages.add(0, message);
            }
        }
        
        if(cursor != null)
        {
            cursor.close();
        }
        
        return messages;
     }
    
    /**
     * Like queryMessages, but over SELECT_BY_FROM_TO_COPY and stopping after 15 rows, so it
     * returns the first 15 cursor rows reversed. For example, 40 matching rows give cursor rows 1
     * to 15, with row 15 first.
     */
    public  List<MessageModel>  queryRecentMessages(String from,String to){
        List<MessageModel> messages = new ArrayList<MessageModel>();
        
        Cursor cursor = null;
        try
        {
            cursor = database.rawQuery(InteractionMessageSql.SELECT_BY_FROM_TO_COPY, 
                    new String[]{from,to});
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
                MessageModel message = cursorToMessage(cursor);
                
                messages.add(0, message);
                
                if(messages.size() == 15)
                {
                    break;
                }
            }
        }
        
        if(cursor != null)
        {
            cursor.close();
        }
        
        return messages;
     }
    
    /**
     * Binds time as a decimal string for SELECT_BEFORE_TIME. Like queryRecentMessages, it keeps at
     * most the first 15 cursor rows, reversed.
     */
    public List<MessageModel> queryMessagesBefore(String from, String to,long time)
    {
        List<MessageModel> messages = new ArrayList<MessageModel>();

        Cursor cursor = null;

        try
        {
            cursor = database.rawQuery(InteractionMessageSql.SELECT_BEFORE_TIME, new String[]{from, to, time+""});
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
                MessageModel message = cursorToMessage(cursor);

                messages.add(0, message);

                if(messages.size() == 15)
                {
                	break;
                }
            	
            }

        }

        if(cursor != null)
        {
            cursor.close();
        }

        return messages;
    }
    
    /**
     * Same as queryMessagesBefore, but over SELECT_AFTER_TIME and with no 15-row limit.
     */
    public List<MessageModel> queryMessagesAfter(String from, String to,long time)
    {
        List<MessageModel> messages = new ArrayList<MessageModel>();

        Cursor cursor = null;

        try
        {
            cursor = database.rawQuery(InteractionMessageSql.SELECT_AFTER_TIME, new String[]{from, to, time+""});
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
                MessageModel message = cursorToMessage(cursor);

                messages.add(0, message);
            }

        }

        if(cursor != null)
        {
            cursor.close();
        }

        return messages;
    }
    
    /**
     * Runs SELECT_UNREAD with from and to bound and returns all of its rows in reverse cursor
     * order.
     */
    public List<MessageModel> queryAllMessages(String from, String to)
    {
        List<MessageModel> messages = new ArrayList<MessageModel>();

        Cursor cursor = null;

        try
        {
            cursor = database.rawQuery(InteractionMessageSql.SELECT_UNREAD, new String[]{from, to});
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
                MessageModel message = cursorToMessage(cursor);

                messages.add(0, message);
            }

        }

        if(cursor != null)
        {
            cursor.close();
        }

        return messages;
    }
    
    /**
     * Reads by column position, so it depends on the table's column order. Index 10 holds
     * imgUrl.
     */
    private MessageModel cursorToMessage(Cursor cursor){
        MessageModel message = new MessageModel();

        message.UUID = cursor.getString(0);
        message.From = cursor.getString(1);
        message.Paras = cursor.getString(2);
        message.To = cursor.getString(3);
        message.time = cursor.getLong(4);
        message.interactType = cursor.getInt(5);
        message.isSuccess = cursor.getInt(6);
        message.showTime = cursor.getLong(7);
        message.Command = cursor.getInt(8);
        message.MessageType = cursor.getInt(9);
        message.imgUrl = cursor.getString(10);
        message.MessageId=cursor.getString(11);
        message.isRead = cursor.getInt(12);
        message.isShowTime = cursor.getInt(13);
        message.recordState=cursor.getInt(14);          
        return message;
    }
    
    /**
     * Counts rows whose Fromer is the empty string and adds 1, so a successful read returns at
     * least 1. It returns 0 only if the query or the read fails. insertMessage treats 0 or less as
     * the case with no history.
     */
    public int countMessages(){
        int count=0;
        Cursor cursor = null;
        try
        {
             cursor = database.rawQuery("select count(*) from InteractionMessage where Fromer=?",new String[]{""});
             if (cursor.moveToNext())
            {
                // cursor.getCount() 總是為 1
                count = cursor.getInt(0)+1;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        if(cursor != null)
        {
            cursor.close();
        }
        
        return count;
    }
    
    /**
     * Returns the sender's record with the highest showTime among those with isShowTime 0, or null
     * if there is none. imgUrl and MessageId are not read into the result.
     */
    public MessageModel queryUnshownMessage(String fromUserid){
        
        MessageModel message = new MessageModel();
        
        Cursor cursor = null;
        try
        {
            cursor = database.rawQuery("select * from InteractionMessage where Fromer=? and isShowTime=? order by showTime desc",
                    new String[]{fromUserid,String.valueOf(0)});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // On success the method returns from inside the try after closing the cursor. If reading a
        // column fails, the cursor is closed below and null is returned.
        if(cursor.moveToNext()){
            try
            {
                MessageModel mModel = new MessageModel();

                mModel.UUID = cursor.getString(0);
                mModel.From = cursor.getString(1);
                mModel.Paras = cursor.getString(2);
                mModel.To = cursor.getString(3);
                mModel.time = cursor.getLong(4);
                mModel.interactType = cursor.getInt(5);
                mModel.isSuccess = cursor.getInt(6);
                mModel.showTime = cursor.getLong(7);
                mModel.Command = cursor.getInt(8);
                mModel.MessageType = cursor.getInt(9);
                mModel.isRead = cursor.getInt(12);
                mModel.isShowTime = cursor.getInt(13);
                mModel.recordState = cursor.getInt(14);
                message=mModel;
                cursor.close();
                return message;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
           
            
        }
        if(cursor != null)
        {
            cursor.close();
        }
        return null;
    }
    
    
    /**
     * Update  
     */
    public void updateField(String fieldName, Object value, Object id)
    {
        try
        {
            // fieldName becomes part of the statement text as the column name, while value and id
            // are bound as parameters. The row is matched on the ID column.
            database.execSQL("update InteractionMessage set " + fieldName + " = ? where ID = ?", new Object[]
                    { value, id });
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }
    }
    
    public void markAsRead(String ToId){
        try{
            // Sets isRead to 1 on every record whose Fromer equals the argument, whatever its To
            // value.
            database.execSQL("update InteractionMessage set isRead = 1 where Fromer = ?", new Object[]{ToId});
        }catch (SQLException e){
            e.printStackTrace();
        }
    }
    
    public boolean deleteAll()
    {
        // Removes every record and returns true only if at least one existed.
        return database.delete("InteractionMessage", null, null) > 0;
    }
    
}
