package com.valledex.net.model;

import com.config.BaseModel;

/**
 * Reply to a like or unlike: the video's like state and count after the change.
 */
public class VideoLikeVo extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public static class DatainfoBean {
        private String videoId;
        private boolean like;
        private String likeCount;

        public String getVideoId() {
            return videoId;
        }

        public boolean isLike() {
            return like;
        }

        public String getLikeCount() {
            return likeCount;
        }
    }
}
