/*
 * Carries notice statistics as one inner NoticeData: two counts kept as ints and the readlv and
 * returnlv values kept as Strings, each behind a plain getter and setter.
 */
package com.galrerex.miido.teacher.school.model;

import com.config.BaseModel;

public class SchoolTeacherNoticeModule extends BaseModel {
    private NoticeData datainfo;

    public NoticeData getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(NoticeData datainfo) {
        this.datainfo = datainfo;
    }

    public class NoticeData {
        private int noticescount;
        /**
         * Held as a String, not a number, so the getter returns the text exactly as set, with no
         * parsing or formatting.
         */
        private String readlv;
        private int returncount;
        private String returnlv;

        public int getNoticescount() {
            return noticescount;
        }

        public void setNoticescount(int noticescount) {
            this.noticescount = noticescount;
        }

        public String getReadlv() {
            return readlv;
        }

        public void setReadlv(String readlv) {
            this.readlv = readlv;
        }

        public int getReturncount() {
            return returncount;
        }

        public void setReturncount(int returncount) {
            this.returncount = returncount;
        }

        public String getReturnlv() {
            return returnlv;
        }

        public void setReturnlv(String returnlv) {
            this.returnlv = returnlv;
        }
    }
}
