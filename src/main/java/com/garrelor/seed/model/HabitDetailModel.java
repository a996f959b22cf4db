/*
 * Holds one BaseModel payload in a nested DatainfoBean made of a name, a description URL string
 * and two join counts. getDatainfo() returns null until setDatainfo has been called, so callers
 * should check it before reading any value.
 */
package com.garrelor.seed.model;

import com.config.BaseModel;

public class HabitDetailModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {

        private String name;
        private String descUrl;
        /**
         * The two counts are separate ints with no check tying one to the other, and an unset
         * count reads as 0.
         */
        private int joinnum;
        private int classJoinnum;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescUrl() {
            return descUrl;
        }

        public void setDescUrl(String descUrl) {
            this.descUrl = descUrl;
        }

        public int getJoinnum() {
            return joinnum;
        }

        public void setJoinnum(int joinnum) {
            this.joinnum = joinnum;
        }

        public int getClassJoinnum() {
            return classJoinnum;
        }

        public void setClassJoinnum(int classJoinnum) {
            this.classJoinnum = classJoinnum;
        }
    }
}
