package com.galrerex.miido.im.model;

import android.content.Context;
import android.text.TextUtils;

import com.galrerex.miido.im.view.ProfileActivity;
import com.galrerex.miido.lib.R;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupMemberRoleType;

import java.io.Serializable;

/**
 * 群成员资料; the values are copied, so it can be passed in an Intent.
 */
public class GroupMemberProfile implements ProfileSummary, Serializable {

    private String identify;
    private String nameCard;
    private TIMGroupMemberRoleType role;
    private long joinTime;
    /** Pinyin initial used to sort the member lists. */
    private String shortName;

    public GroupMemberProfile(TIMGroupMemberInfo info) {
        identify = info.getUser();
        nameCard = info.getNameCard();
        role = info.getRole();
        joinTime = info.getJoinTime();
    }

    @Override
    public int getAvatarRes() {
        return R.drawable.tencent_im_demo_ui_head_other;
    }

    @Override
    public String getAvatarUrl() {
        return null;
    }

    /** The group name card, or the identifier when it has none. */
    @Override
    public String getName() {
        return TextUtils.isEmpty(nameCard) ? identify : nameCard;
    }

    /** Owners and admins are described by their role, others by nothing. */
    @Override
    public String getDescription() {
        if (role == TIMGroupMemberRoleType.Owner) {
            return "群主";
        }
        if (role == TIMGroupMemberRoleType.Admin) {
            return "管理员";
        }
        return null;
    }

    @Override
    public String getIdentify() {
        return identify;
    }

    @Override
    public void onClick(Context context) {
        ProfileActivity.start(context, identify, getName());
    }

    public String getNameCard() {
        return nameCard == null ? "" : nameCard;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
}
