package com.galrerex.miido.teacher.school.model;

import android.text.TextUtils;

import com.config.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The classes a notice or medal can go to; a class's students are loaded when it is expanded.
 */
public class SchoolClassModel extends BaseModel {

    private List<DatainfoBean> datainfo;

    public List<DatainfoBean> getDatainfo() {
        return datainfo;
    }

    public static class DatainfoBean {
        private String classid;
        private String classname;
        private List<StudentBean> student = new ArrayList<>();

        public String getClassid() {
            return classid;
        }

        public String getClassname() {
            return classname;
        }

        public List<StudentBean> getStudent() {
            return student;
        }

        public void setStudent(List<StudentBean> student) {
            this.student = student;
        }

        public static class StudentBean {
            private String miidoid;
            private String name;
            private String nickname;
            /** The class the student was listed under; set on the device, never part of the reply. */
            private transient String classId;

            public String getMiidoid() {
                return miidoid;
            }

            public String getName() {
                return name;
            }

            public String getNickname() {
                return nickname;
            }

            /** The remark name where the class has one, else the student's name. */
            public String getShowName() {
                return TextUtils.isEmpty(nickname) ? name : nickname;
            }

            public void setClassId(String classId) {
                this.classId = classId;
            }
        }
    }
}
