package com.galrerex.miido.message.model;

import com.galrerex.miido.push.model.PushModel;

/**
 * Push 330: a reply to one of the user's comments. Paras is the notification text, ParasExt the
 * detail that UserReplyDao stores.
 */
public class MessageUserReplyModel extends PushModel {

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
     * One reply message; id, userId and isRead are the local store's columns. content is the
     * address of the page the comment was made on; a negative type is a notice without a page.
     */
    public static class Data {
        private long id;
        private int isRead;
        private String userId;
        private String comment;
        private String reply;
        private String title;
        private String content;
        private long replytime;
        private int role;
        private int type;
        private String nickname;
        private long publishtime;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getIsRead() {
            return isRead;
        }

        public void setIsRead(int isRead) {
            this.isRead = isRead;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getReply() {
            return reply;
        }

        public void setReply(String reply) {
            this.reply = reply;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getReplytime() {
            return replytime;
        }

        public void setReplytime(long replytime) {
            this.replytime = replytime;
        }

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public long getPublishtime() {
            return publishtime;
        }

        public void setPublishtime(long publishtime) {
            this.publishtime = publishtime;
        }

        @Override
        public String toString() {
            return "id=" + id
                    + ", isRead=" + isRead
                    + ", userId=" + userId
                    + ", comment=" + comment
                    + ", reply=" + reply
                    + ", title=" + title
                    + ", content=" + content
                    + ", replytime=" + replytime
                    + ", role=" + role
                    + ", type=" + type
                    + ", nickname=" + nickname
                    + ", publishtime=" + publishtime;
        }
    }
}
