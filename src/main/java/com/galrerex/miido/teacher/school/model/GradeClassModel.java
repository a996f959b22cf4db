package com.galrerex.miido.teacher.school.model;

import com.config.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The school's grades, each with its classes (school settings reply).
 */
public class GradeClassModel extends BaseModel {

    private List<DatainfoBean> datainfo;

    public List<DatainfoBean> getDatainfo() {
        return datainfo;
    }

    public static class DatainfoBean {
        private String gradename;
        private List<ClassesBean> classes = new ArrayList<>();

        public String getGradename() {
            return gradename;
        }

        public List<ClassesBean> getClasses() {
            return classes;
        }

        public static class ClassesBean {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
