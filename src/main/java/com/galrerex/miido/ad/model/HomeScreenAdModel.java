package com.galrerex.miido.ad.model;

import com.config.BaseModel;

import java.io.Serializable;

/**
 * The full-screen ad of an ad position; datainfo is null when the position has no ad.
 */
public class HomeScreenAdModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    /**
     * Passed to HomeScreenAdActivity as an intent extra, hence Serializable. The jump fields have
     * the meaning of the home banners: jumpType 0 link, 1 seed, 2 shop, 3 Q&A, 4 listen, 6 short
     * video, 8 association; preContent is a page opened before content.
     */
    public static class DatainfoBean implements Serializable {
        private String relId;
        private String cover;
        private int jumpType;
        private String content;
        private String preContent;
        /** Seconds the ad stays up before it closes by itself. */
        private int duration;

        public String getRelId() {
            return relId;
        }

        public String getCover() {
            return cover;
        }

        public int getJumpType() {
            return jumpType;
        }

        public String getContent() {
            return content;
        }

        public String getPreContent() {
            return preContent;
        }

        public int getDuration() {
            return duration;
        }
    }
}
