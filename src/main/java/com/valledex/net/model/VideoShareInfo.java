package com.valledex.net.model;

import com.config.BaseModel;

/**
 * Reply with what sharing a video shows: title, text and the page URL.
 */
public class VideoShareInfo extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public static class DatainfoBean {
        private String title;
        private String content;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }
    }
}
