package com.galrerex.miido.seed.bean;

import com.config.BaseModel;

/**
 * Reply of the video play-auth request; datainfo is null when authorisation fails.
 */
public class AliyunVideoAuthModel extends BaseModel {
    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    /**
     * STS credentials the player needs to fetch a video by id.
     */
    public static class DatainfoBean {
        private String accessKeyId;
        private String accessKeySecret;
        private String securityToken;

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }
    }
}
