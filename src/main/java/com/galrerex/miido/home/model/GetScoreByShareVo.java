/*
 * Holds the share reward payload: a state code and a toast message, which the listen screen keeps
 * for later display when state is 0.
 */
package com.galrerex.miido.home.model;

import com.config.BaseModel;

public class GetScoreByShareVo extends BaseModel{

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {

        private int state;
        private String toast;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getToast() {
            return toast;
        }

        public void setToast(String toast) {
            this.toast = toast;
        }
    }
}
