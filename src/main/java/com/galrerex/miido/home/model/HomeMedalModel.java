/*
 * Holds a medal summary payload: a medal count, a motto, a school name and a school info link.
 * These sit in the nested DatainfoBean with plain getters and setters. The outer class adds only
 * that payload to the fields it inherits from BaseModel, such as the code callers check.
 */
package com.galrerex.miido.home.model;

import com.config.BaseModel;

public class HomeMedalModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {

        private int medalCount;
        private String motto;
        private String schoolName;
        private String schoolInfoUrl;

        public int getMedalCount() {
            return medalCount;
        }

        public void setMedalCount(int medalCount) {
            this.medalCount = medalCount;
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

        public String getSchoolInfoUrl() {
            return schoolInfoUrl;
        }

        public void setSchoolInfoUrl(String schoolInfoUrl) {
            this.schoolInfoUrl = schoolInfoUrl;
        }
    }
}
