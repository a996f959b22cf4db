package com.galrerex.miido.association.model;

import com.config.BaseModel;

import java.util.List;

/**
 * Reply listing the schools that have associations, one tab each.
 */
public class AsscociationCommitySchoolVo extends BaseModel {

    private DataInfoBean datainfo;

    public DataInfoBean getDatainfo() {
        return datainfo;
    }

    public static class DataInfoBean {

        private List<SchoolBean> school;

        public List<SchoolBean> getSchool() {
            return school;
        }

        public static class SchoolBean {
            private String schoolid;
            private String schoolname;

            public String getSchoolid() {
                return schoolid;
            }

            public String getSchoolname() {
                return schoolname;
            }
        }
    }
}
