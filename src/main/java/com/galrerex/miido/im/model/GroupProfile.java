package com.galrerex.miido.im.model;

import android.content.Context;
import android.content.Intent;

import com.galrerex.miido.im.view.GroupProfileActivity;
import com.galrerex.miido.lib.R;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;

/**
 * 群资料: a group the user is in.
 */
public class GroupProfile implements ProfileSummary {

    private TIMGroupCacheInfo info;

    public GroupProfile(TIMGroupCacheInfo info) {
        this.info = info;
    }

    @Override
    public int getAvatarRes() {
        return R.drawable.tencent_im_demo_ui_head_other;
    }

    @Override
    public String getAvatarUrl() {
        return info.getGroupInfo().getFaceUrl();
    }

    @Override
    public String getName() {
        return info.getGroupInfo().getGroupName();
    }

    @Override
    public String getDescription() {
        return info.getGroupInfo().getGroupIntroduction();
    }

    @Override
    public String getIdentify() {
        return info.getGroupInfo().getGroupId();
    }

    /** Opens the group's profile page. */
    @Override
    public void onClick(Context context) {
        Intent intent = new Intent(context, GroupProfileActivity.class);
        intent.putExtra("identify", getIdentify());
        context.startActivity(intent);
    }
}
