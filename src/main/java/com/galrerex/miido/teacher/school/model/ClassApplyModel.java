package com.galrerex.miido.teacher.school.model;

import com.config.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of class join/transfer applications: total and the rows of this page.
 */
public class ClassApplyModel extends BaseModel {

    private ApplyData datainfo;

    public ApplyData getDatainfo() {
        return datainfo;
    }

    public static class ApplyData {
        private int total;
        private List<ApplyEntity> rows = new ArrayList<>();

        public int getTotal() {
            return total;
        }

        public List<ApplyEntity> getRows() {
            return rows;
        }
    }

    /**
     * type 1 asks to join the class, any other type to transfer out of it.
     */
    public static class ApplyEntity {
        private int id;
        private int type;
        private String studentname;
        private String sex;
        private String classname;
        private String nickname;
        private String addtime;
        private String phone;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getStudentname() {
            return studentname;
        }

        public String getSex() {
            return sex;
        }

        public String getClassname() {
            return classname;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getPhone() {
            return phone;
        }
    }
}
