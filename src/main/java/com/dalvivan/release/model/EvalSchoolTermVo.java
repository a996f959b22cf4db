/*
 * Data model extending BaseModel whose datainfo is a list of DataInfoBean entries, each pairing a
 * title string with a schoolterm string.
 */
package com.dalvivan.release.model;

import com.config.BaseModel;

import java.util.List;

public class EvalSchoolTermVo extends BaseModel {

    private List<DataInfoBean> datainfo;

    public List<DataInfoBean> getDatainfo() {
        return datainfo;
    }

    /**
     * The setter is spelled setDataInfo, with a capital I, while the getter is getDatainfo.
     */
    public void setDataInfo(List<DataInfoBean> datainfo) {
        this.datainfo = datainfo;
    }

    public static class DataInfoBean {
        /**
         * Both fields are plain strings, stored and returned as given with no parsing.
         */
        private String title,schoolterm;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSchoolterm() {
            return schoolterm;
        }

        public void setSchoolterm(String schoolterm) {
            this.schoolterm = schoolterm;
        }
    }
}
