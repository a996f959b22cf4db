/*
 * Plain data holder for one published notice: its text, media, target class or classes, read and
 * sign counts, sender and an extension object. It has no logic. Each field is set and read only
 * through its own getter and setter, with no checks or conversions. Because it implements
 * Serializable, serializing an instance whose extend field is not null also requires
 * NoticeModel.ExtendBean to be serializable.
 */
package com.dalvivan.grade.model;

import com.garrelor.notice.model.NoticeModel;

import java.io.Serializable;

public class PublishEntity implements Serializable {

    private String id;//主键
    private String title;//标题
    private String content;//内容
    /**
     * Other screens in this document branch on the value 1 versus any other value, for example
     * when choosing which reply tabs to show.
     */
    private int iscall;//是否点名1点名0非点名
    private int sendtype;//发送类型
    /**
     * No meaning or range is assumed here, and the value is stored as given.
     */
    private int receiver;
    /**
     * Stored as a string, and nothing here parses or validates the time format.
     */
    private String publishtime;//发布时间
    private String state;//有效状态
    private String classid;//班级id
    private String pic;//图片
    private String voice;//音频
    private String url;
    /**
     * Only the number is stored. The unit is not fixed by this class.
     */
    private int voicelength;//时长
    private String classname;//班级名称
    /**
     * Stored next to the single classid and classname values and never checked against them.
     */
    private int classCount;//班级数量
    /**
     * These int counters hold 0 until they are set. A value of 0 therefore cannot be told apart
     * from a count that was never set.
     */
    private int yd;//已读
    private int yqr;//已签
    private String sender;//发送人
    private int readcount;//看过的人
    /**
     * A non-null value also has to be serializable whenever an instance is written with Java
     * serialization.
     */
    private NoticeModel.ExtendBean extend; //扩展项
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

    public void setState(String state) {
        this.state = state;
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

    public String getState() {
        return state;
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

    public NoticeModel.ExtendBean getExtend() {
        return extend;
    }

    public void setExtend(NoticeModel.ExtendBean extend) {
        this.extend = extend;
    }
}
