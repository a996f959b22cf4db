/*
 * Fields that the push message models share. Command is an int, so a payload's command must be
 * numeric.
 */
package com.galrerex.miido.push.model;

/**
 * 透传消息
 */
public class PushModel {
    
    /**
     * 消息唯一ID  
     */
    public String MessageId;

    /**
     * 消息发往 
     */
    public String To;

    /**
     * 消息发起者 
     */
    public String From;

    /**
     * 消息时间戳
     */
    public long Time;

    public int Command;

    public String Title;

}
