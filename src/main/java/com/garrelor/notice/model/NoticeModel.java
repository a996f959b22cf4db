/*
 * Describes a notice list response. datainfo carries a Total of counters and the rows, and each
 * row is a Content holding one notice. Some Content fields arrive as strings and are turned into
 * ints by their getters, with an empty or null value read as 0. Others, such as yd and yqr, are
 * plain ints. ExtendBean groups further counts under a row's extend field. The nested classes are
 * inner rather than static, so creating one directly needs an enclosing NoticeModel instance, as
 * in model.new Content().
 */
package com.garrelor.notice.model;

import android.text.TextUtils;

import com.config.BaseModel;

import java.util.List;

/**
 * Adds only the datainfo payload to BaseModel.
 */
public class NoticeModel extends BaseModel {

    /**
     * Stays null until set, so code reading datainfo, then total or rows, must expect null at each
     * step.
     */
    private DataInfo datainfo;

    /**
     * 首页通告列表datainfo属性datainfo
     */
    public DataInfo getDatainfo() {
        return datainfo;
    }

    /**
     * 首页通告列表datainfo属性datainfo
     */
    public void setDatainfo(DataInfo datainfo) {
        this.datainfo = datainfo;
    }

    /**
     * Pairs the counters with the list of rows for one response.
     */
    public class DataInfo {
        /**
         * htotal : 15
         * hnoread : 6
         * mtotal : 5
         * mnoread : 3
         */

        private Total total;

        private List<Content> rows;

        public Total getTotal() {
            return total;
        }

        public void setTotal(Total total) {
            this.total = total;
        }

        /**
         * 首页通告详情rows属性
         */
        public List<Content> getRows() {
            return rows;
        }

        /**
         * 首页通告详情
         */
        public void setRows(List<Content> rows) {
            this.rows = rows;
        }

    }

    /**
     * Four independent int counters, stored and returned as set; nothing here ties one to another.
     */
    public class Total {
        private int htotal;
        private int hnoread;
        private int mtotal;
        private int mnoread;

        public int getMtotal() {
            return mtotal;
        }

        public void setMtotal(int mtotal) {
            this.mtotal = mtotal;
        }

        public int getHnoread() {
            return hnoread;
        }

        public void setHnoread(int hnoread) {
            this.hnoread = hnoread;
        }

        public int getHtotal() {
            return htotal;
        }

        public void setHtotal(int htotal) {
            this.htotal = htotal;
        }

        public int getMnoread() {
            return mnoread;
        }

        public void setMnoread(int mnoread) {
            this.mnoread = mnoread;
        }
    }

    /**
     * One notice. Text fields such as title, sender and publishtime are returned unchanged. state,
     * iscall and mark are stored as strings and parsed into ints on read.
     */
    public class Content {
        private String url;
        private String id;
        /**
         * wqr : 0
         * yqr : 0
         * yd : 0
         * count : 4
         * wd : 0
         */

        private ExtendBean extend;
        /**
         * Separate from id. Both are returned as set, and nothing here keeps them equal.
         */
        private String noticeid;
        /**
         * Kept as a String so that either setState overload can fill it; getState parses it.
         */
        private String state;
        private String content;
        private String publishtime;
        private String sender;
        private String title;
        private String classid;
        /**
         * 班级名
         */
        private String classname;
        /**
         * 回执通告：1为回执通告，0：普通通告
         */
        private String iscall;

        /**
         * 发送人身份
         */
        private String teachefor;
        /**
         * NoticeAdapter treats pic and voice as presence flags: empty hides the image or voice
         * icon, and non-empty shows it. pic is also passed to ImageLoader as the image source.
         */
        private String pic;
        private String voice;

        /**
         * An empty or null mark reads as 0, which NoticeAdapter takes as showing the hint. A
         * non-numeric value makes Integer.parseInt throw NumberFormatException.
         */
        public int getMark() {
            return TextUtils.isEmpty(mark) ? 0 : Integer.parseInt(mark);
        }

        public void setMark(String mark) {
            this.mark = mark;
        }

        /**
         * 标记，为0时列表显示提示
         */
        private String mark;

        /**
         * 内容
         */
        public String getContent() {
            return content;
        }

        /**
         * 内容
         */
        public void setContent(String content) {
            this.content = content;
        }

        /**
         * 通告
         */
        public String getId() {
            return id;
        }

        /**
         * 通告
         */
        public void setId(String id) {
            this.id = id;
        }

        /**
         * 通告id
         */
        public String getNoticeid() {
            return noticeid;
        }

        /**
         * 通告id
         */
        public void setNoticeid(String noticeid) {
            this.noticeid = noticeid;
        }

        /**
         * 发布时间
         */
        public String getPublishtime() {
            return publishtime;
        }

        /**
         * 发布时间
         */
        public void setPublishtime(String publishtime) {
            this.publishtime = publishtime;
        }

        /**
         * 发送人
         */
        public String getSender() {
            return sender;
        }

        /**
         * 发送人
         */
        public void setSender(String sender) {
            this.sender = sender;
        }

        /**
         * 标题
         */
        public String getTitle() {
            return title;
        }

        /**
         * 标题
         */
        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * 班级id
         */
        public String getClassid() {
            return classid;
        }

        /**
         * 班级id
         */
        public void setClassid(String classid) {
            this.classid = classid;
        }

        /**
         * 班级名
         */
        public String getClassname() {
            return classname;
        }

        /**
         * 班级名
         */
        public void setClassname(String classname) {
            this.classname = classname;
        }

        /**
         * 回执标记，为空时按0处理
         */
        public int getIscall() {
            // Example: "1" gives 1, while "" and "0" both give 0. NoticeAdapter shows the reply
            // button only for 1.
            return TextUtils.isEmpty(iscall) ? 0 : Integer.parseInt(iscall);
        }

        /**
         * 回执标记
         */
        public void setIscall(String iscall) {
            this.iscall = iscall;
        }

        /**
         * 该通知是否已经确认
         * 0:未确认
         * 1:已确认
         */
        public int getState() {
            // Follows the same empty-means-0 rule as mark. NoticeAdapter disables the reply button
            // only when this returns 1.
            return TextUtils.isEmpty(state) ? 0 : Integer.parseInt(state);
        }

        public void setState(String state) {
            this.state = state;
        }

        /**
         * Stores the decimal text of the number, so setState(1) leaves "1" and getState then
         * returns 1.
         */
        public void setState(int state) {
            this.state = "" + state;
        }

        /**
         * 发送人身份
         */
        public String getTeachefor() {
            return teachefor;
        }

        /**
         * 发送人身份
         */
        public void setTeachefor(String teachefor) {
            this.teachefor = teachefor;
        }


        /**
         * 图片
         */
        public String getPic() {
            return pic;
        }

        /**
         * 图片
         */
        public void setPic(String pic) {
            this.pic = pic;
        }

        /**
         * 语音地址
         */
        public String getVoice() {
            return voice;
        }

        /**
         * 语音地址
         */
        public void setVoice(String voice) {
            this.voice = voice;
        }

        /**
         * 语音时长
         */
        public int getVoicelength() {
            return voicelength;
        }

        /**
         * 语音时长
         */
        public void setVoicelength(int voicelength) {
            this.voicelength = voicelength;
        }

        private int voicelength;

        /**
         * 详情url
         */
        public String getUrl() {
            return url;
        }

        /**
         * 详情url
         */
        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Independent of extend's classCount; the two are set and read separately.
         */
        private int classCount;


        public int getClassCount() {
            return classCount;
        }

        public void setClassCount(int classCount) {
            this.classCount = classCount;
        }

        /**
         * Read and confirmed counts kept directly on the row. NoticeAdapter shows these, not the
         * copies inside extend.
         */
        private int yd;
        private int yqr;

        /**
         * 已读人数
         */
        public int getYd() {
            return yd;
        }

        /**
         * 已读人数
         */
        public void setYd(int yd) {
            this.yd = yd;
        }

        /**
         * 已确认人数
         */
        public int getYqr() {
            return yqr;
        }

        /**
         * 已确认人数
         */
        public void setYqr(int yqr) {
            this.yqr = yqr;
        }

        /**
         * 1回执通告 2普通通告
         */
        private int sendtype;

        /**
         * 1回执通告 2普通通告
         */
        public int getSendtype() {
            return sendtype;
        }

        /**
         * 1回执通告 2普通通告
         */
        public void setSendtype(int sendtype) {
            this.sendtype = sendtype;
        }

        /**
         * 延展属性
         */
        public ExtendBean getExtend() {
            return extend;
        }

        /**
         * 延展属性
         */
        public void setExtend(ExtendBean extend) {
            this.extend = extend;
        }


    }

    /**
     * Counts grouped under a notice's extend field. Each is a plain int that stays 0 until set,
     * and nothing here checks that the parts add up to count.
     */
    public class ExtendBean {
        private int classCount;
        /**
         * wqr：未确认
         */
        private int wqr;
        /**
         * yqr：已确认
         */
        private int yqr;
        /**
         * yd：已读
         */
        private int yd;
        /**
         * count：总数
         */
        private int count;
        /**
         * wd：未读
         */
        private int wd;

        public int getClassCount() {
            return classCount;
        }

        public void setClassCount(int classCount) {
            this.classCount = classCount;
        }

        /**
         * wqr：未确认
         */
        public int getWqr() {
            return wqr;
        }

        /**
         * wqr：未确认
         */
        public void setWqr(int wqr) {
            this.wqr = wqr;
        }

        /**
         * yqr：已确认
         */
        public int getYqr() {
            return yqr;
        }

        /**
         * yqr：已确认
         */
        public void setYqr(int yqr) {
            this.yqr = yqr;
        }

        /**
         * yd：已读
         */
        public int getYd() {
            return yd;
        }

        /**
         * yd：已读
         */
        public void setYd(int yd) {
            this.yd = yd;
        }

        /**
         * count：总数
         */
        public int getCount() {
            return count;
        }

        /**
         * count：总数
         */
        public void setCount(int count) {
            this.count = count;
        }

        /**
         * wd：未读
         */
        public int getWd() {
            return wd;
        }

        /**
         * wd：未读
         */
        public void setWd(int wd) {
            this.wd = wd;
        }
    }
}
