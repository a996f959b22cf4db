package com.dalvivan.grade.model;

import com.config.BaseModel;

import java.util.List;

/**
 * Read state of one notice per guardian of a student, keyed by the guardian's user id.
 */
public class NoticeStateModel extends BaseModel {

    private List<DatainfoBean> datainfo;

    public List<DatainfoBean> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<DatainfoBean> datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        private String userid;
        private Integer state;

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public Integer getState() {
            return state;
        }

        public void setState(Integer state) {
            this.state = state;
        }
    }
}
