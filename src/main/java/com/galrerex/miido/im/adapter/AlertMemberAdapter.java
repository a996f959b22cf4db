/*
 * Lists profiles for picking members, showing each one's name, avatar and a check mark that
 * reflects whether its identifier is in the selected set. The profile list and the selected set
 * are the caller's objects held by reference, so the caller marks a member by changing the set and
 * then redrawing the list. Rows are inflated once and their child views cached in a ViewHolder
 * kept as the view tag.
 */
package com.galrerex.miido.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.im.model.ProfileSummary;
import com.galrerex.miido.lib.R;
import com.tencent.qcloud.ui.CircleImageView;
import com.util.ImageOptions2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AlertMemberAdapter extends BaseAdapter {

    private Context context;
    private HashSet<String> selectedIds;
    private List<ProfileSummary> profiles;

    /**
     * The empty list and set created first are replaced by the arguments, so the fields end up
     * holding the caller's objects, which may be null.
     */
    public AlertMemberAdapter(Context context, List<ProfileSummary> profiles, HashSet<String> selectedIds) {
        this.profiles = new ArrayList<>();
        this.selectedIds = new HashSet<>();
        this.context = context;
        this.profiles = profiles;
        this.selectedIds = selectedIds;
    }

    @Override
    public int getCount() {
        return profiles != null ? profiles.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return profiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.tencent_im_demo_ui_item_choose_alert_member, parent, false);
            viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.description = (TextView) convertView.findViewById(R.id.description);
            viewHolder.check = (ImageView) convertView.findViewById(R.id.iv_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ProfileSummary summary = profiles.get(position);
        viewHolder.name.setText(summary.getName());
        // A profile without an avatar URL falls back to its local drawable resource; otherwise the
        // image is loaded from the URL.
        if (TextUtils.isEmpty(summary.getAvatarUrl())) {
            viewHolder.avatar.setImageResource(summary.getAvatarRes());
        } else {
            ImageLoader.getInstance().displayImage(summary.getAvatarUrl(), viewHolder.avatar, ImageOptions2.profileAvatarOptions());
        }
        // A null selected set leaves every row unchecked. The check mark is always visible here,
        // and only its background changes.
        if (selectedIds != null && selectedIds.contains(summary.getIdentify())) {
            viewHolder.check.setBackgroundResource(R.drawable.ic_checkbox_im_checked);
        } else {
            viewHolder.check.setBackgroundResource(R.drawable.check_box_unselected);
        }
        return convertView;
    }


    public class ViewHolder {
        public ImageView avatar;
        public TextView name;
        public TextView description;

        public ImageView check;
    }
}
