package com.galrerex.miido.teacher.school.model;

import com.config.BaseModel;

import java.util.List;

/**
 * The classes a notice went to; the students of a class are filled in when it is expanded.
 */
public class NoticeReadParentsClassModel extends BaseModel {

    private List<DatainfoBean> datainfo;

    public List<DatainfoBean> getDatainfo() {
        return datainfo;
    }

    public static class DatainfoBean {
        private String id;
        private String name;
        private List<NoticeReadParentsStudentModel.DatainfoBean> student;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<NoticeReadParentsStudentModel.DatainfoBean> getStudent() {
            return student;
        }

        public void setStudent(List<NoticeReadParentsStudentModel.DatainfoBean> student) {
            this.student = student;
        }
    }
}
