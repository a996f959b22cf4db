package com.galrerex.miido.im.view.gruop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.CommonAdapter;
import com.common.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.im.model.ProfileSummary;
import com.galrerex.miido.lib.R;
import com.util.ImageOptions2;

import java.util.List;

/**
 * Adapter for group member cells. In add mode, the entry at the last position is drawn as the
 * add-member button, not as a member.
 */
public class GroupMemberAdapter extends CommonAdapter<ProfileSummary> {

    private boolean addMode;

    public GroupMemberAdapter(Context context, List<ProfileSummary> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void convert(ViewHolder viewHolder, ProfileSummary item, int position) {
        ImageView imageView = (ImageView) viewHolder.findView(R.id.iv_avatar);
        TextView textView = (TextView) viewHolder.findView(R.id.tv_name);
        ImageView ivTalk = (ImageView) viewHolder.findView(R.id.iv_im_talk);

        // In add mode, the last entry's avatar and name are never shown; only its description is
        // still read below.
        if (addMode && position == dataList.size()-1) {
            textView.setVisibility(View.INVISIBLE);
            imageView.setImageResource(R.drawable.ic_member_add);
        } else {
            textView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(item.getAvatarUrl())){
                imageView.setImageResource(item.getAvatarRes());
            } else {
                ImageLoader.getInstance().displayImage(item.getAvatarUrl(), imageView, ImageOptions2.memberAvatarOptions());
            }
            textView.setText(item.getName());
        }
        // This also runs for the add-button cell, so the talk icon there depends on that entry's
        // description.
        if (!TextUtils.isEmpty(item.getDescription())) {
            ivTalk.setVisibility(View.VISIBLE);
        } else {
            ivTalk.setVisibility(View.GONE);
        }
    }

    public void enableAddMode() {
        addMode = true;
    }

    /** Replaces the members shown; null clears them. */
    public void setData(List<ProfileSummary> list) {
        // Handing back the adapter's own list skips the clear; clearing first would empty the
        // source before addAll copies from it.
        if (list != dataList) {
            dataList.clear();
            if (list != null) {
                dataList.addAll(list);
            }
        }
        // This notifies even when the same list instance was passed, so changes made to it in
        // place still redraw.
        notifyDataSetChanged();
    }
}
