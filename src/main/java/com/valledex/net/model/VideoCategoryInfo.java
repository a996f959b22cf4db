/*
 * Response model whose datainfo holds a single category id.
 */
package com.valledex.net.model;

import com.config.BaseModel;

public class VideoCategoryInfo extends BaseModel {
    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }


    public static class DatainfoBean {

        private int cateId;

        public int getCateId() {
            return cateId;
        }

        public void setCateId(int cateId) {
            this.cateId = cateId;
        }
    }
}
