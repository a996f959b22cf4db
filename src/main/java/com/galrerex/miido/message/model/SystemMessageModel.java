package com.galrerex.miido.message.model;

import com.galrerex.miido.push.model.PushModel;

/**
 * Push 400: a system message. Paras is the notification text, ParasExt the message that
 * SystemMessageDao stores.
 */
public class SystemMessageModel extends PushModel {

    /**
     * Text shown in the notification.
     */
    private String Paras;

    /**
     * Structured detail of the message.
     */
    private Data ParasExt;

    public String getParas() {
        return Paras;
    }

    public Data getParasExt() {
        return ParasExt;
    }

    /**
     * One system message; id is the server's message id. Type 1 means content is the address of a
     * web page.
     */
    public static class Data {
        private int id;
        private int type;
        private String title;
        private String abstracts;
        private String titleimg;
        private String content;
        private long publishtime;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getAbstracts() {
            return abstracts;
        }

        public String getTitleimg() {
            return titleimg;
        }

        public String getContent() {
            return content;
        }

        public long getPublishtime() {
            return publishtime;
        }

        @Override
        public String toString() {
            return "id=" + id
                    + ", type=" + type
                    + ", title=" + title
                    + ", abstracts=" + abstracts
                    + ", titleimg=" + titleimg
                    + ", content=" + content
                    + ", publishtime=" + publishtime;
        }
    }
}
