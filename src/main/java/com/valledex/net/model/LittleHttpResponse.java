/*
 * Common fields of an HTTP response, with nested subclasses that add a typed data payload for user
 * info, STS token info and the user's video list.
 */
package com.valledex.net.model;

/**
 * http返回数据基类
 */
public class LittleHttpResponse {
    public int code;
    public String message;
    public String requestId;
    public boolean result;

    /**
     * These nested classes are inner, not static, so an instance can only be created through an
     * enclosing LittleHttpResponse instance.
     */
    public class LittleUserInfoResponse extends LittleHttpResponse {
        public LittleUserInfo data;

        @Override
        public String toString() {
            return "LittleUserInfoResponse{" +
                    "userData=" + data +
                    '}';
        }
    }

    public class LittleStsInfoResponse extends LittleHttpResponse {
        public StsTokenInfo data;
    }

    public class LittleMyVideoListResponse extends LittleHttpResponse {
        public LittleMineVideoInfo data;
    }
}
