/*
 * Version check response: BaseModel plus a nested DatainfoEntity carrying the update's version,
 * download url, add time, description, must-update flag, support phone and tip flag.
 */
package com.garrelor.useraction.model;

import com.config.BaseModel;

public class VersionUpdateModel extends BaseModel {

    /**
     * Null until set; check it before reading update details.
     */
    private DatainfoEntity datainfo;

    public void setDatainfo(DatainfoEntity datainfo) {
        this.datainfo = datainfo;
    }

    public DatainfoEntity getDatainfo() {
        return datainfo;
    }

    public static class DatainfoEntity {

        /**
         * Starts as an empty string rather than null, so getIsmust returns a non-null value unless
         * setIsmust is given null.
         */
        private String ismust = "";
        private String description;
        private String url;
        /**
         * Kept as a raw string; no parsing into a date happens here.
         */
        private String addtime;
        /**
         * The version is a string too, so comparing versions needs parsing by the caller.
         */
        private String version;
        /**
         * 客服电话
         */
        private String phone;
        /**
         * 是否显示更新提示
         */
        private int showtip;

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getUrl() {
            return url;
        }

        public String getVersion() {
            return version;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getIsmust() {
            return ismust;
        }

        public void setIsmust(String ismust) {
            this.ismust = ismust;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        /**
         * Stays 0 if the response omits it.
         */
        public int getShowtip() {
            return showtip;
        }

        public void setShowtip(int showtip) {
            this.showtip = showtip;
        }


    }
}
