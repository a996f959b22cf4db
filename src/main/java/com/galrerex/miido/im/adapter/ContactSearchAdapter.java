/*
 * Lists contact search results with name, avatar and, when enabled, a check mark driven by a set
 * of selected identifiers. The adapter keeps the caller's profile list and set by reference, so
 * selections made elsewhere appear the next time a row is bound. getView inflates each row once,
 * stores its child views in a ViewHolder tag, and rebinds them for each position.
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

public class ContactSearchAdapter extends BaseAdapter {

    private Context context;
    private boolean showCheck;
    /**
     * The constructor overwrites these initial values, so the fields are null if the caller passes
     * null.
     */
    private HashSet<String> selectedIds = new HashSet<>();
    private List<ProfileSummary> profiles = new ArrayList<>();

    public ContactSearchAdapter(Context context, List<ProfileSummary> profiles, HashSet<String> selectedIds, boolean showCheck) {
        this.context = context;
        this.profiles = profiles;
        this.selectedIds = selectedIds;
        this.showCheck = showCheck;
    }

    /**
     * Only stores the flag; rows already on screen keep their old check state until the list
     * redraws them.
     */
    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }

    @Override
    public int getCount() {
        // A null list gives no rows.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.tencent_im_demo_ui_item_choose_object, parent, false);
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
        // An empty or null URL uses the profile's local drawable resource instead of loading an
        // image.
        if (TextUtils.isEmpty(summary.getAvatarUrl())) {
            viewHolder.avatar.setImageResource(summary.getAvatarRes());
        } else {
            ImageLoader.getInstance().displayImage(summary.getAvatarUrl(), viewHolder.avatar, ImageOptions2.profileAvatarOptions());
        }

        // When hidden, the check view is GONE and takes no room in the row; when shown, the state
        // is set as its image drawable, not its background.
        if (showCheck) {
            viewHolder.check.setVisibility(View.VISIBLE);
            // A null selected set shows every row unchecked.
            if (selectedIds != null && selectedIds.contains(summary.getIdentify())) {
                viewHolder.check.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_checkbox_im_checked));
            } else {
                viewHolder.check.setImageDrawable(context.getResources().getDrawable(R.drawable.check_box_unselected));
            }
        } else {
            viewHolder.check.setVisibility(View.GONE);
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
