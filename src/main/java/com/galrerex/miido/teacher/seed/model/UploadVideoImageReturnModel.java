package com.galrerex.miido.teacher.seed.model;

import com.config.BaseModel;

/**
 * Reply of the video upload request: the id the video gets, where to upload it and the credentials to use.
 */
public class UploadVideoImageReturnModel extends BaseModel {
    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public static class DatainfoBean {
        private String videoId;
        private UploadAddressBean uploadAddress;
        private UploadAuthBean uploadAuth;

        public String getVideoId() {
            return videoId;
        }

        public UploadAddressBean getUploadAddress() {
            return uploadAddress;
        }

        public UploadAuthBean getUploadAuth() {
            return uploadAuth;
        }

        public static class UploadAddressBean {
            private String endpoint;
            private String bucket;
            private String fileName;

            public String getEndpoint() {
                return endpoint;
            }

            public String getBucket() {
                return bucket;
            }

            public String getFileName() {
                return fileName;
            }
        }

        public static class UploadAuthBean {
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
}
