/*
 * Holds a nested, Serializable appraisal snapshot: a DatainfoEntity with lists of students and
 * teachers plus one AttInfo tally borrowed from AppraiseModel. Values go in only through setters
 * or the StudentsEntity constructors and come out through getters, and no method here validates or
 * copies them. StudentsEntity is the only type with derived values: it turns its remark text into
 * an int and joins name and nickname for display.
 */
package com.dalvivan.appraise.model;

import android.text.TextUtils;

import com.config.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of this object needs every nested type it reaches to be Serializable.
 * DatainfoEntity, both entity classes and the borrowed AttInfo all declare it, and the List
 * objects stored in it must be serializable as well.
 */
public class AppraiseInfoModel extends BaseModel implements Serializable {

    private DatainfoEntity datainfo;

    public void setDatainfo(DatainfoEntity datainfo) {
        this.datainfo = datainfo;
    }

    public DatainfoEntity getDatainfo() {
        return datainfo;
    }

    public static class DatainfoEntity implements Serializable {
        private List<StudentsEntity> students;
        private List<TeachersEntity> teachers;
        /**
         * Reuses AppraiseModel's AttInfo type instead of defining its own, so a field change there
         * also changes this model. The Serializable declaration on that type is what lets this
         * field take part in serialization.
         */
        private AppraiseModel.DatainfoEntity.AttInfo attinfo;

        public void setStudents(List<StudentsEntity> students) {
            this.students = students;
        }

        public void setTeachers(List<TeachersEntity> teachers) {
            this.teachers = teachers;
        }

        public List<StudentsEntity> getStudents() {
            return students;
        }

        public List<TeachersEntity> getTeachers() {
            return teachers;
        }

        public AppraiseModel.DatainfoEntity.AttInfo getAttinfo() {
            return attinfo;
        }

        public void setAttinfo(AppraiseModel.DatainfoEntity.AttInfo attinfo) {
            this.attinfo = attinfo;
        }

        public static class TeachersEntity implements Serializable {
            private String id;
            private String name;
            private String phonenum;
            /**
             * Held as an int here, while AppraiseModel.TeacherEntity and teachersModel keep
             * isteacher as a String, so values moved between these classes need converting.
             */
            private int isteacher;
            private String img;

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPhonenum(String phonenum) {
                this.phonenum = phonenum;
            }

            public void setIsteacher(int isteacher) {
                this.isteacher = isteacher;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPhonenum() {
                return phonenum;
            }

            public int getIsteacher() {
                return isteacher;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }
        }

        public static class StudentsEntity implements Serializable {
            private String name;
            private String sex;
            private String nickname;
            private String remark;
            /**
             * Also filled by the id parameter of the two-argument constructor.
             */
            private String miidoid;
            private String currentClassId;
            private int classType;
            private int logined;

            /**
             * Declaring the two-argument constructor removes Java's implicit default, so this
             * explicit no-argument one is needed to build an empty instance. Every field starts
             * null or 0 until a setter fills it.
             */
            public StudentsEntity() {

            }

            /**
             * The id argument goes into miidoid, since this class has no id field; sex, nickname,
             * remark and currentClassId stay null, and classType and logined stay 0.
             */
            public StudentsEntity(String id, String name) {
                this.miidoid = id;
                this.name = name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setMiidoid(String miidoid) {
                this.miidoid = miidoid;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public String getName() {
                return name;
            }

            public String getMiidoid() {
                return miidoid;
            }

            public String getSex() {
                return sex;
            }

            /**
             * Stored as text but returned as an int, parsed again on every call. Null or empty
             * gives 0 and "3" gives 3. Text that is not a plain integer, such as "3a", makes
             * Integer.parseInt throw NumberFormatException.
             */
            public int getRemark() {
                return TextUtils.isEmpty(remark) ? 0 : Integer.parseInt(remark);
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            /**
             * 返回别名
             *
             * @return
             */
            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            /**
             * 显示的名称
             *
             * @return
             */
            public String getShowName() {
                // Joins name and nickname with no separator. Name "Ann" with nickname "Jo" yields
                // "AnnJo", and an empty or null nickname yields just "Ann". A null name adds the
                // text "null" through string concatenation.
                return name + (TextUtils.isEmpty(nickname) ? "" : nickname);
            }

            public int getClassType() {
                return classType;
            }

            public void setClassType(int classType) {
                this.classType = classType;
            }

            public String getCurrentClassId() {
                return currentClassId;
            }

            public void setCurrentClassId(String currentClassId) {
                this.currentClassId = currentClassId;
            }

            public int getLogined() {
                return logined;
            }

            public void setLogined(int logined) {
                this.logined = logined;
            }

        }
    }
}
