package com.galrerex.miido.im.model;

/**
 * One row of the contact list (ContactListView), made from a friend's profile.
 */
public class ContactItemBean {

    private String id;
    private String nickname;
    private String remark;
    private String avatarUrl;
    private int avatarRes;
    private boolean selected;

    /** Takes id, shown name, remark and avatar from the friend. */
    public ContactItemBean covertTIMFriend(FriendProfile profile) {
        id = profile.getIdentify();
        nickname = profile.getName();
        remark = profile.getRemark();
        avatarUrl = profile.getAvatarUrl();
        avatarRes = profile.getAvatarRes();
        return this;
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRemark() {
        return remark;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getAvatarRes() {
        return avatarRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
