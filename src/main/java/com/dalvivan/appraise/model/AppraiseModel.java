/*
 * Models one teacher together with a list of classes: DatainfoEntity pairs a TeacherEntity with
 * ClassesEntity entries, and each class may carry an AttInfo of six int values. Every member is a
 * plain field reached through getters and setters, with no derived values. AttInfo is the only
 * type here that declares Serializable, which lets it sit inside AppraiseInfoModel's serializable
 * graph; AttendanceModel reuses it too.
 */
package com.dalvivan.appraise.model;

import com.config.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * Except for AttInfo, none of the nested types here declares Serializable. They therefore cannot
 * be embedded in a Java-serialized object graph the way AttInfo is.
 */
public class AppraiseModel extends BaseModel {

    private DatainfoEntity datainfo;

    public void setDatainfo(DatainfoEntity datainfo) {
        this.datainfo = datainfo;
    }

    public DatainfoEntity getDatainfo() {
        return datainfo;
    }

    public static class DatainfoEntity {
        private TeacherEntity teacher;
        private List<ClassesEntity> classes;

        public void setTeacher(TeacherEntity teacher) {
            this.teacher = teacher;
        }

        public void setClasses(List<ClassesEntity> classes) {
            this.classes = classes;
        }

        public TeacherEntity getTeacher() {
            return teacher;
        }

        public List<ClassesEntity> getClasses() {
            return classes;
        }

        public static class TeacherEntity {
            private String id;
            private String schoolid;
            private String name;
            private String phonenum;
            /**
             * Kept as a String, unlike the int isteacher in ClassesEntity and in
             * AppraiseInfoModel's TeachersEntity.
             */
            private String isteacher;
            private String teachefor;

            public void setId(String id) {
                this.id = id;
            }

            public void setSchoolid(String schoolid) {
                this.schoolid = schoolid;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPhonenum(String phonenum) {
                this.phonenum = phonenum;
            }

            public void setIsteacher(String isteacher) {
                this.isteacher = isteacher;
            }

            public void setTeachefor(String teachefor) {
                this.teachefor = teachefor;
            }

            public String getId() {
                return id;
            }

            public String getSchoolid() {
                return schoolid;
            }

            public String getName() {
                return name;
            }

            public String getPhonenum() {
                return phonenum;
            }

            public String getIsteacher() {
                return isteacher;
            }

            public String getTeachefor() {
                return teachefor;
            }
        }

        public static class ClassesEntity {
            private String name;
            private int isteacher;
            private String classid;
            private int total;
            /**
             * Nothing in ClassesEntity creates this tally, so it stays null until setAttInfo runs,
             * and callers of getAttInfo must handle null.
             */
            private AttInfo attinfo;

            /**
             * This is the only constructor, so every ClassesEntity starts with a name and a total.
             * isteacher starts at 0, and classid and attinfo are null until their setters run;
             * total can still change later through setTotal.
             */
            public ClassesEntity(String name, int total) {
                this.name = name;
                this.total = total;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setIsteacher(int isteacher) {
                this.isteacher = isteacher;
            }

            public void setClassid(String classid) {
                this.classid = classid;
            }

            public String getName() {
                return name;
            }

            public int getIsteacher() {
                return isteacher;
            }

            public String getClassid() {
                return classid;
            }

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public AttInfo getAttInfo() {
                return attinfo;
            }

            public void setAttInfo(AttInfo attinfo) {
                this.attinfo = attinfo;
            }
        }

        /**
         * Holds six int fields with only getters and setters. Each defaults to 0, so any value
         * that was never set reads 0 rather than null. Three models share this type, so renaming
         * or retyping a field here affects AppraiseModel, AppraiseInfoModel and AttendanceModel
         * alike.
         */
        public static class AttInfo implements Serializable {
            private int cd;
            private int qj;
            private int qjsq;
            private int wd;
            private int zc;
            private int zt;

            public int getCd() {
                return cd;
            }

            public void setCd(int cd) {
                this.cd = cd;
            }

            public int getQj() {
                return qj;
            }

            public void setQj(int qj) {
                this.qj = qj;
            }

            public int getQjsq() {
                return qjsq;
            }

            public void setQjsq(int qjsq) {
                this.qjsq = qjsq;
            }

            public int getWd() {
                return wd;
            }

            public void setWd(int wd) {
                this.wd = wd;
            }

            public int getZc() {
                return zc;
            }

            public void setZc(int zc) {
                this.zc = zc;
            }

            public int getZt() {
                return zt;
            }

            public void setZt(int zt) {
                this.zt = zt;
            }
        }
    }
}
