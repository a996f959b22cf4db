package com.garrelor.useraction.model;

import com.config.BaseModel;

/**
 * Reply describing one pupil looked up by Miido id.
 */
public class MiidoEntity extends BaseModel {

    private Data datainfo;

    public Data getDatainfo() {
        return datainfo;
    }

    public static class Data {
        private String name;
        private String sex;
        private String schoolname;
        private String classname;

        public String getName() {
            return name;
        }

        public String getSex() {
            return sex;
        }

        public String getSchoolname() {
            return schoolname;
        }

        public String getClassname() {
            return classname;
        }
    }
}
