package com.valledex.net.model;

/**
 * Temporary STS credentials for the cloud video service, as the token request returns them.
 */
public class StsTokenInfo {

    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String expiration;

    public StsTokenInfo() {
    }

    public StsTokenInfo(String accessKeySecret, String securityToken, String expiration, String accessKeyId) {
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
        this.expiration = expiration;
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getExpiration() {
        return expiration;
    }
}
