package com.galrerex.miido.push.model;

/**
 * Paras of a reply notification (command 330). With a positive type the tap opens content, the
 * address of the page the reply belongs to; otherwise it opens the reply message list.
 */
public class ParasMessageReplyModel {
    private int type;
    private String content;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
