/*
 * Push message model that keeps its parameters unparsed, as the strings Paras and ParasExt, each
 * with a getter and a setter.
 */
package com.galrerex.miido.push.model;

/**
 * 透传消息
 */
public class StringPushModel extends PushModel{

    /**
     * 消息内容
     */
    private String Paras;

    /**
     * 消息内容
     */
    private String ParasExt;

    public String getParas() {
        return Paras;
    }

    public void setParas(String paras) {
        Paras = paras;
    }

    public String getParasExt() {
        return ParasExt;
    }

    public void setParasExt(String paras) {
        ParasExt = paras;
    }
}
