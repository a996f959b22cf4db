/*
 * Carries four counts in an inner class that is also named NoticeData but is separate from the
 * NoticeData types in the other notice models.
 */
package com.galrerex.miido.teacher.school.model;

import com.config.BaseModel;

public class SchoolTeacherRewardsModule extends BaseModel {
    private NoticeData datainfo;

    public NoticeData getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(NoticeData datainfo) {
        this.datainfo = datainfo;
    }

    /**
     * Inner class, so each instance belongs to an enclosing SchoolTeacherRewardsModule; its four
     * ints default to 0, and none is derived from another.
     */
    public class NoticeData {
        private int awardcount;
        private int punishmentcount;
        private int sendappraisecount;
        /**
         * studentcount is stored as given; nothing here checks that awardcount or punishmentcount
         * stays within it.
         */
        private int studentcount;

        public int getAwardcount() {
            return awardcount;
        }

        public void setAwardcount(int awardcount) {
            this.awardcount = awardcount;
        }

        public int getPunishmentcount() {
            return punishmentcount;
        }

        public void setPunishmentcount(int punishmentcount) {
            this.punishmentcount = punishmentcount;
        }

        public int getSendappraisecount() {
            return sendappraisecount;
        }

        public void setSendappraisecount(int sendappraisecount) {
            this.sendappraisecount = sendappraisecount;
        }

        public int getStudentcount() {
            return studentcount;
        }

        public void setStudentcount(int studentcount) {
            this.studentcount = studentcount;
        }
    }
}
