/*
 * String keys under which a push payload carries its command and its parameters.
 */
package com.galrerex.miido.push.model;

public class PushEnvironment {

    /**
     * 推送消息的command key
     */
    public final static String KEY_PUSH_COMMAND = "command";

    /**
     * 推送消息的paras key
     */
    public final static String KEY_PUSH_PARAS = "paras";
}
