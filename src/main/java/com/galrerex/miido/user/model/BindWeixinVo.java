package com.galrerex.miido.user.model;

/**
 * A plain holder for one bound WeChat account: the avatar URL, user id, numeric binding id and
 * display name, plus the service flag that the adapter reads to choose the row's follow text and
 * button.
 */
public class BindWeixinVo {
    // 是否已关注公众号
    private boolean service;
    private String userHeaderUrl;
    private String userId;
    /**
     * Held as an int, while BindWeixinApi.bindWeixin takes weiBindId as a String, so it must be
     * converted before that call.
     */
    private int weiBindId;
    private String weiXinName;

    public boolean isService() {
        return service;
    }

    public void setService(boolean service) {
        this.service = service;
    }

    public String getUserHeaderUrl() {
        return userHeaderUrl;
    }

    public void setUserHeaderUrl(String userHeaderUrl) {
        this.userHeaderUrl = userHeaderUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getWeiBindId() {
        return weiBindId;
    }

    public void setWeiBindId(int weiBindId) {
        this.weiBindId = weiBindId;
    }

    public String getWeiXinName() {
        return weiXinName;
    }

    public void setWeiXinName(String weiXinName) {
        this.weiXinName = weiXinName;
    }
}
