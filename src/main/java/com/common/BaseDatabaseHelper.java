package com.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database (miido.db, version 10). Subclasses create their own tables and call up to
 * onCreate/onUpgrade here, which create the message-centre tables read by the message DAOs
 * (userSystemMsgTable, userReplyMsgTable, userAnswerMsgTable).
 */
public class BaseDatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "miido.db";
    private static final int DB_VERSION = 10;

    private static final String CREATE_SYSTEM_MSG = "create table if not exists userSystemMsgTable("
            + "id integer primary key autoincrement not null,"
            + "userId varchar(64),"
            + "isRead integer,"
            + "type integer,"
            + "content text,"
            + "title text,"
            + "abstracts text,"
            + "titleimg text,"
            + "msgId integer,"
            + "publishtime integer"
            + ")";

    private static final String CREATE_REPLY_MSG = "create table if not exists userReplyMsgTable("
            + "id integer primary key autoincrement not null,"
            + "userId varchar(64),"
            + "isRead integer,"
            + "comment text,"
            + "reply text,"
            + "title text,"
            + "content text,"
            + "replytime integer,"
            + "role integer,"
            + "type integer,"
            + "nickname text,"
            + "publishtime integer"
            + ")";

    private static final String CREATE_ANSWER_MSG = "create table if not exists userAnswerMsgTable("
            + "id integer primary key autoincrement not null,"
            + "userId varchar(64),"
            + "isRead integer,"
            + "type integer,"
            + "fromuserid varchar(64),"
            + "username text,"
            + "userimage text,"
            + "questiontitle text,"
            + "answer text,"
            + "comment text,"
            + "questionid integer,"
            + "answerid integer,"
            + "publishtime integer,"
            + "role integer"
            + ")";

    public BaseDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /** The schema version this build opens the database with. */
    public int getDbVersion() {
        return DB_VERSION;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createMessageTables(db);
    }

    /** The message tables are created when missing, whatever version the database had. */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        createMessageTables(db);
    }

    private void createMessageTables(SQLiteDatabase db) {
        db.execSQL(CREATE_SYSTEM_MSG);
        db.execSQL(CREATE_REPLY_MSG);
        db.execSQL(CREATE_ANSWER_MSG);
    }
}
