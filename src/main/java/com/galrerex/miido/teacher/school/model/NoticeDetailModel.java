/*
 * Holds the detail of one notice as plain fields, each behind a getter and setter, plus a nested
 * ExtendBean with further counts. The state value is kept as text but is read and written as an
 * int, and an empty value reads as 0. The class and its nested bean are both Serializable, so a
 * whole notice can pass through Java serialization with its extend counts included. Nothing here
 * derives one field from another; each accessor only stores or returns its own field.
 */
package com.galrerex.miido.teacher.school.model;

import android.text.TextUtils;

import java.io.Serializable;

public class NoticeDetailModel implements Serializable
{
    private String classid;
    private String title;
    private String content;
    private String publishtime;
    /**
     * Stored as a String even though its accessors take and return int; setState and getState
     * convert in both directions.
     */
    private String state;
    private String classname;
    private String id;
    private int receiver;
    private String sender;
    private int iscall;
    private int readcount;
    private String pic;
    private String voice;
    private int voicelength;
    private String url;
    /**
     * yqr, yd and classCount also exist inside ExtendBean; the two copies are separate fields, and
     * setting one never updates the other.
     */
    private int yqr;
    private int yd;
    private int classCount;
    /**
     * Null unless set, so callers reading its counts must check for null first.
     */
    private ExtendBean extend;
    private int sendtype;
    private int noticetype;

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

    /**
     * Converts to text by concatenation, so setState(3) stores "3" and setState(-1) stores "-1".
     */
    public void setState(int state) {
        this.state = state+"";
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

    /**
     * A null or empty state reads as 0; otherwise the text is parsed, so "3" gives 3, and text
     * that is not a base-10 int makes Integer.parseInt throw NumberFormatException.
     */
    public int getState() {
        return TextUtils.isEmpty(state) ? 0 : Integer.parseInt(state);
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

    public int getReadcount() {
        return readcount;
    }

    public void setReadcount(int readcount) {
        this.readcount = readcount;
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

    public ExtendBean getExtend() {
        return extend;
    }

    public void setExtend(ExtendBean extend) {
        this.extend = extend;
    }

    public int getNoticetype() {
        return noticetype;
    }

    public void setNoticetype(int noticetype) {
        this.noticetype = noticetype;
    }

    /**
     * Inner, non-static class: every instance keeps a reference to the NoticeDetailModel it was
     * created from, so it can only be built through an enclosing instance. Serializing it also
     * writes that enclosing notice.
     */
    public class ExtendBean implements Serializable {

        private int classCount;
        private int count;
        private int wd;
        private int wqr;
        private int yd;
        private int yqr;

        public int getClassCount() {
            return classCount;
        }

        public void setClassCount(int classCount) {
            this.classCount = classCount;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getWd() {
            return wd;
        }

        public void setWd(int wd) {
            this.wd = wd;
        }

        public int getWqr() {
            return wqr;
        }

        public void setWqr(int wqr) {
            this.wqr = wqr;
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
    }
}
