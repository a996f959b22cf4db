/*
 * Adapts a TIMUserProfile to ProfileSummary for contact lists, adding a short name and a selection
 * flag that live only in this object, not in the profile. The display name prefers the remark,
 * then the nickname, then the identifier, and a click opens ProfileActivity with the identifier
 * and that name.
 */
package com.galrerex.miido.im.model;

import android.content.Context;

import com.config.BaseApplication;
import com.galrerex.miido.im.view.ProfileActivity;
import com.galrerex.miido.lib.R;
import com.tencent.imsdk.TIMUserProfile;

/**
 * 好友资料
 */
public class FriendProfile implements ProfileSummary {


    /**
     * 用户资料
     */
    private TIMUserProfile profile;
    /**
     * 简称
     */
    private String shortName;
    /**
     * 是否被选中
     */
    private boolean isSelected;

    public FriendProfile(TIMUserProfile profile) {
        this.profile = profile;
    }

    @Override
    public int getAvatarRes() {
        // The same bundled drawable is returned for every profile; the per-user picture comes from
        // the face URL instead.
        return R.drawable.tencent_im_demo_ui_head_other;
    }

    @Override
    public String getAvatarUrl() {
        return profile.getFaceUrl();
    }

    @Override
    public String getName() {
        // Empty strings count as unset, so an empty remark with a nickname shows the nickname, and
        // an empty remark and nickname show the identifier.
        if (!profile.getRemark().equals("")) {
            return profile.getRemark();
        }
        if (!profile.getNickName().equals("")) {
            return profile.getNickName();
        }
        return profile.getIdentifier();
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    @Override
    public String getDescription() {
        return null;
    }

    /**
     * 打开资料页
     */
    @Override
    public void onClick(Context context) {
        if (FriendshipInfo.getInstance().isFriend(profile.getIdentifier())) {
            ProfileActivity.start(context, profile.getIdentifier(), getName());
        } else {
            ProfileActivity.start(context, profile.getIdentifier(), getName());
        }
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public String getIdentify() {
        return profile.getIdentifier();
    }

    public String getRemark() {
        return profile.getRemark();
    }

    /**
     * Every profile reports the same default group name from resources, whatever the profile
     * contains.
     */
    public String getGroupName() {
        return BaseApplication.getInstance().getString(R.string.tencent_im_demo_ui_default_group_name);
    }
}
