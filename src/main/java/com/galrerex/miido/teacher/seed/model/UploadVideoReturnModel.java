package com.galrerex.miido.teacher.seed.model;

import com.config.BaseModel;

/**
 * Reply once an uploaded video is ready: its play URL and cover image.
 */
public class UploadVideoReturnModel extends BaseModel {
    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public static class DatainfoBean {
        private String videoUrl;
        private String coverUrl;

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getCoverUrl() {
            return coverUrl;
        }
    }
}
