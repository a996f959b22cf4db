/*
 * Carries a list of notices as datainfo: a NoticeData holding a total and a list of NoticeEntity
 * rows, and each row can link to an Extend holding one count. NoticeEntity is a static nested
 * class and can be created on its own. NoticeData and Extend are inner classes, so each of their
 * instances is tied to a SchoolNoticeModel instance. All members are plain fields behind getters
 * and setters with no checks; unset objects are null and unset numbers read as 0.
 */
package com.galrerex.miido.teacher.school.model;

import com.config.BaseModel;

import java.util.List;

public class SchoolNoticeModel extends BaseModel {
    /**
     * Null unless set; NoticeData is an inner class, so a value for it must be built with this
     * model as its enclosing instance.
     */
    private NoticeData datainfo;

    public NoticeData getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(NoticeData datainfo) {
        this.datainfo = datainfo;
    }

    /**
     * Inner class: an Extend can only be made through an enclosing SchoolNoticeModel, even when it
     * is stored in a static NoticeEntity.
     */
    public class Extend {
        private int recepit;

        public int getRecepit() {
            return recepit;
        }

        public void setRecepit(int recepit) {
            this.recepit = recepit;
        }
    }

    public class NoticeData {
        /**
         * Stored separately from rows; setting rows never changes total, so total need not equal
         * rows.size().
         */
        private int total;
        /**
         * Null unless set, so callers must check before iterating.
         */
        private List<NoticeEntity> rows;

        public void setTotal(int total) {
            this.total = total;
        }

        public void setRows(List<NoticeEntity> rows) {
            this.rows = rows;
        }

        public int getTotal() {
            return total;
        }

        public List<NoticeEntity> getRows() {
            return rows;
        }
    }

    /**
     * Static nested class describing one notice row; unlike NoticeDetailModel, it keeps state as a
     * plain int and adds the pics, teachefor and callname fields.
     */
    public static class NoticeEntity {

        private String id;
        private String title;
        private String content;
        private String publishtime;
        private String classid;
        private String classname;
        private int receiver;
        private int iscall;
        private int readcount;
        /**
         * The single pic string sits next to the pics list; they are separate fields, and nothing
         * here keeps them consistent.
         */
        private String pic;
        private String voice;
        private int voicelength;
        private String url;
        /**
         * yqr, yd and classCount are stored as given; no code here derives them from the other
         * counts.
         */
        private int yqr;
        private int yd;
        private int classCount;
        private int sendtype;
        /**
         * Points to the inner Extend class, so building one needs a SchoolNoticeModel instance;
         * null unless set.
         */
        private Extend extend;
        /**
         * Plain int with no text conversion, unlike NoticeDetailModel; an unset value reads as 0.
         */
        private int state;
        private String teachefor;
        private List<String> pics;
        private String sender;
        private String  callname;

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setPublishtime(String publishtime) {
            this.publishtime = publishtime;
        }
        public void setClassid(String classid) {
            this.classid = classid;
        }

        public String getId() {

            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getPublishtime() {
            return publishtime;
        }

        public String getClassid() {
            return classid;
        }

        public String getClassname() {
            return classname;
        }

        public void setClassname(String classname) {
            this.classname = classname;
        }

        public int getReceiver() {
            return receiver;
        }

        public void setReceiver(int receiver) {
            this.receiver = receiver;
        }

        public int getIscall() {
            return iscall;
        }

        public void setIscall(int iscall) {
            this.iscall = iscall;
        }

        public String getSender() {
            return sender;
        }

        public void setSender(String sender) {
            this.sender = sender;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getVoice() {
            return voice;
        }

        public void setVoice(String voice) {
            this.voice = voice;
        }

        public int getVoicelength() {
            return voicelength;
        }

        public void setVoicelength(int voicelength) {
            this.voicelength = voicelength;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getClassCount() {
            return classCount;
        }

        public void setClassCount(int classCount) {
            this.classCount = classCount;
        }

        public int getYd() {
            return yd;
        }

        public void setYd(int yd) {
            this.yd = yd;
        }

        public int getYqr() {
            return yqr;
        }

        public void setYqr(int yqr) {
            this.yqr = yqr;
        }

        public int getSendtype() {
            return sendtype;
        }

        public void setSendtype(int sendtype) {
            this.sendtype = sendtype;
        }

        public Extend getExtend() {
            return extend;
        }

        public void setExtend(Extend extend) {
            this.extend = extend;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getTeachefor() {
            return teachefor;
        }

        public void setTeachefor(String teachefor) {
            this.teachefor = teachefor;
        }

        public List<String> getPics() {
            return pics;
        }

        public void setPics(List<String> pics) {
            this.pics = pics;
        }

        public String getCallname() {
            return callname;
        }

        public void setCallname(String callname) {
            this.callname = callname;
        }
    }
}
