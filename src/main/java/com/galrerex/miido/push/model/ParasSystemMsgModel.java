package com.galrerex.miido.push.model;

/**
 * Paras of a system message notification (command 400). Type 1 means content is the address of a
 * web page that the tap opens.
 */
public class ParasSystemMsgModel {
    private int id;
    private int type;
    private String content;

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
