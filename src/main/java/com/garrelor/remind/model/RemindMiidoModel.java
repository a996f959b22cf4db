package com.garrelor.remind.model;

import com.config.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * Reply body for the reminders of one day (code 116): the day the server answered for, how many
 * reminders it has and how many are not finished, and the reminders themselves. A reminder is
 * passed to the detail screen as a Serializable extra for editing.
 */
public class RemindMiidoModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {

        private String currentDate;
        private int totalNum;
        private int notFinish;
        private List<RowsBean> rows;

        public String getCurrentDate() {
            return currentDate;
        }

        public void setCurrentDate(String currentDate) {
            this.currentDate = currentDate;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public int getNotFinish() {
            return notFinish;
        }

        public void setNotFinish(int notFinish) {
            this.notFinish = notFinish;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        public static class RowsBean implements Serializable {

            private long id;
            /** Time of day the reminder goes off, HH:mm. */
            private String setTime;
            /** Weekday digits 1 (Monday) to 7 (Sunday) it repeats on; empty for once. */
            private String cycle;
            /** 0: content is the text; otherwise content is the address of a voice clip. */
            private int contentType;
            private String content;
            /** Length of the voice clip in seconds. */
            private int length;
            private int overDue;
            private int isSend;
            private int isFinish;
            private String nextTime;
            private int remindType;
            /** Local state only: whether this reminder's voice clip is playing. */
            private transient boolean playing;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getSetTime() {
                return setTime;
            }

            public void setSetTime(String setTime) {
                this.setTime = setTime;
            }

            public String getCycle() {
                return cycle;
            }

            public void setCycle(String cycle) {
                this.cycle = cycle;
            }

            public int getContentType() {
                return contentType;
            }

            public void setContentType(int contentType) {
                this.contentType = contentType;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getLength() {
                return length;
            }

            public void setLength(int length) {
                this.length = length;
            }

            public int getOverDue() {
                return overDue;
            }

            public void setOverDue(int overDue) {
                this.overDue = overDue;
            }

            public int getIsSend() {
                return isSend;
            }

            public void setIsSend(int isSend) {
                this.isSend = isSend;
            }

            public int getIsFinish() {
                return isFinish;
            }

            public void setIsFinish(int isFinish) {
                this.isFinish = isFinish;
            }

            public String getNextTime() {
                return nextTime;
            }

            public void setNextTime(String nextTime) {
                this.nextTime = nextTime;
            }

            public int getRemindType() {
                return remindType;
            }

            public void setRemindType(int remindType) {
                this.remindType = remindType;
            }

            public boolean isPlaying() {
                return playing;
            }

            public void setPlaying(boolean playing) {
                this.playing = playing;
            }
        }
    }
}
