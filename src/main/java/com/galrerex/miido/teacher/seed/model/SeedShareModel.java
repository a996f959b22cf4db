package com.galrerex.miido.teacher.seed.model;

import com.config.BaseModel;

/**
 * What to share for a seed or a watering record: title, text and the page URL.
 */
public class SeedShareModel extends BaseModel {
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
