/*
 * Holds the SQL text for the InteractionMessage table as static strings: creating the table,
 * adding a column, a fifteen-column insert, and reads for one sender and receiver pair sorted by
 * showTime, newest first.
 */
package com.garrelor.database;

//互动的数据库表定义的SqL语句
public class InteractionMessageSql {
	 public static String CREATE_TABLE="create table if not exists InteractionMessage(ID varchar(50) primary key not null,Fromer varchar(20),Paras varchar(20),Toer varchar(20),time float,interactType integer,isSuccess integer,showTime number(30),"
	 		+ "Command integer,MessageType integer,imgUrl varchar(50),MessageId varchar(50),isRead varchar(10),isShowTime Integer,recordState Integer)";
	 /**
	  * Adds recordState, defaulting to 0, to a table that lacks it; CREATE_TABLE already declares
	  * that column.
	  */
	 public static String ADD_RECORD_STATE="alter table InteractionMessage add recordState integer default 0";
	 /**
	  * The fifteen placeholders are bound in the column order listed above them.
	  */
	 public static String	INSERT="insert into InteractionMessage(ID,Fromer,Paras,Toer,time,interactType,isSuccess,showTime,Command,MessageType,imgUrl,MessageId,isRead,isShowTime,recordState)"
	 		+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	 public static String SELECT_BY_FROM_TO="select * from InteractionMessage where Fromer=? and Toer=? order by showTime desc";
	 /**
	  * Same query text as SELECT_BY_FROM_TO.
	  */
	 public static String SELECT_BY_FROM_TO_COPY="select * from InteractionMessage where Fromer=? and Toer=? order by showTime desc";
	 /**
	  * Both time filters are strict, so a row whose showTime equals the bound is in neither
	  * result.
	  */
	 public static String SELECT_BEFORE_TIME="select * from InteractionMessage where Fromer=? and Toer=? and showTime<? order by showTime desc";
	 public static String SELECT_AFTER_TIME="select * from InteractionMessage where Fromer=? and Toer=? and showTime>? order by showTime desc";
	 public static String SELECT_UNREAD="select * from InteractionMessage where Fromer=? and Toer=? and isRead=0 order by showTime desc";
}
