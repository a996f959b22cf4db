package com.garrelor.notice.model;

import android.text.TextUtils;

import com.config.BaseModel;

import java.util.List;

/**
 * Parent's homework list: the same counters as the notice list (NoticeModel.Total) and one page of
 * homework rows.
 */
public class HomeWorkModel extends BaseModel {

    private DataInfo datainfo;

    public DataInfo getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DataInfo datainfo) {
        this.datainfo = datainfo;
    }

    public static class DataInfo {
        private NoticeModel.Total total;
        private List<Content> rows;

        public NoticeModel.Total getTotal() {
            return total;
        }

        public void setTotal(NoticeModel.Total total) {
            this.total = total;
        }

        public List<Content> getRows() {
            return rows;
        }

        public void setRows(List<Content> rows) {
            this.rows = rows;
        }
    }

    /**
     * One homework: title, text or voice, an optional picture, who sent it and when; mark 0 means
     * not read yet.
     */
    public static class Content {
        private String homeworkid;
        private String title;
        private String content;
        private String pic;
        private String voice;
        private String publishtime;
        private String sender;
        private String teacherfor;
        private String mark;

        public String getHomeworkid() {
            return homeworkid;
        }

        public void setHomeworkid(String homeworkid) {
            this.homeworkid = homeworkid;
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

        public String getPublishtime() {
            return publishtime;
        }

        public void setPublishtime(String publishtime) {
            this.publishtime = publishtime;
        }

        public String getSender() {
            return sender;
        }

        public void setSender(String sender) {
            this.sender = sender;
        }

        public String getTeacherfor() {
            return teacherfor;
        }

        public void setTeacherfor(String teacherfor) {
            this.teacherfor = teacherfor;
        }

        /**
         * Empty or null reads as 0 (not read).
         */
        public int getMark() {
            return TextUtils.isEmpty(mark) ? 0 : Integer.parseInt(mark);
        }

        public void setMark(String mark) {
            this.mark = mark;
        }
    }
}
