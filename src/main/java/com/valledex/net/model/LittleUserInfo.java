package com.valledex.net.model;

/**
 * The video user's profile in a user-info reply.
 */
public class LittleUserInfo {

    private String userId;
    private String userName;
    private String userPhoto;

    @Override
    public String toString() {
        return "LittleUserInfo{userId=" + userId + ", userName=" + userName + ", userPhoto=" + userPhoto + '}';
    }
}
