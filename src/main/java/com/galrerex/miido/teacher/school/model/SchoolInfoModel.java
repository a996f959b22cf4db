/*
 * Carries a school summary as one nested DatainfoBean holding the school name, motto, teacherName,
 * a callname value and three totals. Every value is a plain field behind a getter and setter, with
 * no checks and no derived values.
 */
package com.galrerex.miido.teacher.school.model;

import com.config.BaseModel;

public class SchoolInfoModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {

        /**
         * The three totals are independent ints; nothing here adds them up or checks them against
         * each other, and unset ones read as 0.
         */
        private int classTotal;
        private String motto;
        private String schoolName;
        private int studentTotal;
        private String teacherName;
        private int teacherTotal;
        private String  callname;

        public int getClassTotal() {
            return classTotal;
        }

        public void setClassTotal(int classTotal) {
            this.classTotal = classTotal;
        }

        public String getMotto() {
            return motto;
        }

        public void setMotto(String motto) {
            this.motto = motto;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public int getStudentTotal() {
            return studentTotal;
        }

        public void setStudentTotal(int studentTotal) {
            this.studentTotal = studentTotal;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public int getTeacherTotal() {
            return teacherTotal;
        }

        public void setTeacherTotal(int teacherTotal) {
            this.teacherTotal = teacherTotal;
        }

        /**
         * The accessor pair is named CallName while the field is the lowercase callname; the
         * getter and setter still read and write that same field.
         */
        public String getCallName() {
            return callname;
        }

        public void setCallName(String callName) {
            this.callname = callName;
        }
    }
}
