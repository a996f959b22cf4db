package com.galrerex.miido.message.model;

import com.galrerex.miido.push.model.PushModel;

/**
 * Push 350: someone answered, commented on or liked the user's question or answer. Paras is the
 * notification text, ParasExt the detail that UserAnswerDao stores.
 */
public class MessageUserAnswerModel extends PushModel {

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
     * One answer message; id, userId and isRead are the local store's columns, the rest come with
     * the push. Type 1 and 3 point at a question, 2, 4 and 5 at an answer; a negative type is a
     * notice without a target.
     */
    public static class Data {
        private long id;
        private String userId;
        private int isRead;
        private int type;
        private String fromuserid;
        private String username;
        private String userimage;
        private String questiontitle;
        private String answer;
        private String comment;
        private int questionid;
        private int answerid;
        private long publishtime;
        private int role;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public int getIsRead() {
            return isRead;
        }

        public void setIsRead(int isRead) {
            this.isRead = isRead;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getFromuserid() {
            return fromuserid;
        }

        public void setFromuserid(String fromuserid) {
            this.fromuserid = fromuserid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getUserimage() {
            return userimage;
        }

        public void setUserimage(String userimage) {
            this.userimage = userimage;
        }

        public String getQuestiontitle() {
            return questiontitle;
        }

        public void setQuestiontitle(String questiontitle) {
            this.questiontitle = questiontitle;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public int getQuestionid() {
            return questionid;
        }

        public void setQuestionid(int questionid) {
            this.questionid = questionid;
        }

        public int getAnswerid() {
            return answerid;
        }

        public void setAnswerid(int answerid) {
            this.answerid = answerid;
        }

        public long getPublishtime() {
            return publishtime;
        }

        public void setPublishtime(long publishtime) {
            this.publishtime = publishtime;
        }

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }

        @Override
        public String toString() {
            return "id=" + id
                    + ", userId=" + userId
                    + ", isRead=" + isRead
                    + ", type=" + type
                    + ", fromuserid=" + fromuserid
                    + ", username=" + username
                    + ", userimage=" + userimage
                    + ", questiontitle=" + questiontitle
                    + ", answer=" + answer
                    + ", comment=" + comment
                    + ", questionid=" + questionid
                    + ", answerid=" + answerid
                    + ", publishtime=" + publishtime
                    + ", role=" + role;
        }
    }
}
