/*
 * Lists contact search results, limited to three entries plus a toggle row while collapsed and
 * showing every entry plus the toggle once expanded. getCount derives the row count from the
 * expanded flag, and getView turns the last row into the toggle whenever there are more than three
 * profiles. Other rows get a name, an avatar and an optional check mark. The profile list and
 * selected set are the caller's objects, and the caller flips the expanded flag and redraws.
 */
package com.galrerex.miido.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.im.model.ProfileSummary;
import com.galrerex.miido.lib.R;
import com.tencent.qcloud.ui.CircleImageView;
import com.util.ImageOptions2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ContactSearchAdapter2 extends BaseAdapter {

    private Context context;
    private boolean showCheck;
    /**
     * Starts false, so a new adapter shows the collapsed view.
     */
    private boolean expanded;
    private HashSet<String> selectedIds = new HashSet<>();
    private List<ProfileSummary> profiles = new ArrayList<>();

    public ContactSearchAdapter2(Context context, List<ProfileSummary> profiles, HashSet<String> selectedIds, boolean showCheck) {
        this.context = context;
        this.profiles = profiles;
        this.selectedIds = selectedIds;
        this.showCheck = showCheck;
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Only stores the flag; the row count and toggle label change after the caller triggers a
     * redraw.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    // With more than 3 entries, one extra row is shown as the expand/collapse toggle
    @Override
    public int getCount() {
        // With 5 profiles, the collapsed view has 4 rows (3 profiles and the toggle) and the
        // expanded view has 6; with 3 or fewer, both give profiles.size() and there is no toggle
        // row.
        return profiles == null ? 0 : expanded ? (profiles.size() > 3 ? profiles.size() + 1 : profiles.size()) : (profiles.size() > 3 ? 4 : profiles.size());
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
            convertView = LayoutInflater.from(context).inflate(R.layout.tencent_im_demo_ui_item_choose_object_expand, parent, false);
            viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.description = (TextView) convertView.findViewById(R.id.description);
            viewHolder.check = (ImageView) convertView.findViewById(R.id.iv_check);
            viewHolder.moreLayout = (LinearLayout) convertView.findViewById(R.id.ll_more);
            viewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_content);
            viewHolder.expandIcon = (ImageView) convertView.findViewById(R.id.iv_expand);
            viewHolder.expandName = (TextView) convertView.findViewById(R.id.tv_expand_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The arrow and label are set on every row but are seen only where moreLayout is visible;
        // expanded shows the collapse label with an up arrow, collapsed the more-contacts label
        // with a down arrow.
        if (expanded) {
            viewHolder.expandIcon.setImageResource(R.drawable.ic_arrow_up);
            viewHolder.expandName.setText("收起");
        } else {
            viewHolder.expandIcon.setImageResource(R.drawable.ic_arrow_dowm);
            viewHolder.expandName.setText("更多联系人");
        }
        
        // With 5 profiles, the toggle is at position 3 when collapsed and at position 5 when
        // expanded; every other position indexes profiles directly.
        if (profiles.size() > 3 && position == getCount() - 1) {
            viewHolder.moreLayout.setVisibility(View.VISIBLE);
            // Both layouts get their visibility set in each branch because a recycled row can
            // switch between toggle and contact.
            viewHolder.contentLayout.setVisibility(View.GONE);
        } else {
            viewHolder.moreLayout.setVisibility(View.GONE);
            viewHolder.contentLayout.setVisibility(View.VISIBLE);
            ProfileSummary summary = profiles.get(position);
            viewHolder.name.setText(summary.getName());
            if (TextUtils.isEmpty(summary.getAvatarUrl())) {
                viewHolder.avatar.setImageResource(summary.getAvatarRes());
            } else {
                ImageLoader.getInstance().displayImage(summary.getAvatarUrl(), viewHolder.avatar, ImageOptions2.profileAvatarOptions());
            }
            // When disabled, the check is GONE; when enabled, a null selected set leaves it
            // unchecked.
            if (showCheck) {
                viewHolder.check.setVisibility(View.VISIBLE);
                if (selectedIds != null && selectedIds.contains(summary.getIdentify())) {
                    viewHolder.check.setBackgroundResource(R.drawable.ic_checkbox_im_checked);
                } else {
                    viewHolder.check.setBackgroundResource(R.drawable.check_box_unselected);
                }
            } else {
                viewHolder.check.setVisibility(View.GONE);
            }
        }
        return convertView;
    }


    public class ViewHolder {
        public ImageView avatar;
        public TextView name;
        public TextView description;
        public ImageView check;
        public LinearLayout moreLayout;
        public LinearLayout contentLayout;
        public ImageView expandIcon;
        public TextView expandName;
    }
}
