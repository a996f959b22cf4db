package com.galrerex.miido.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrerex.miido.im.model.FriendProfile;
import com.galrerex.miido.lib.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ImageOptions2;

import java.util.List;
import java.util.Map;

/**
 * Friends by friend group; with selectable, each friend shows whether it is selected.
 */
public class FriendListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<String> groups;
    private final Map<String, List<FriendProfile>> friends;
    private final boolean selectable;

    public FriendListAdapter(Context context, List<String> groups, Map<String, List<FriendProfile>> friends) {
        this(context, groups, friends, false);
    }

    public FriendListAdapter(Context context, List<String> groups, Map<String, List<FriendProfile>> friends, boolean selectable) {
        this.context = context;
        this.groups = groups;
        this.friends = friends;
        this.selectable = selectable;
    }

    private List<FriendProfile> friendsOf(int groupPosition) {
        List<FriendProfile> list = friends.get(groups.get(groupPosition));
        return list == null ? java.util.Collections.<FriendProfile>emptyList() : list;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return friendsOf(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return friendsOf(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /** The group name with its number of friends; the default group ("") gets its display name. */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        String name = groups.get(groupPosition);
        if (TextUtils.isEmpty(name)) {
            name = context.getString(R.string.tencent_im_demo_ui_default_group_name);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(name + " (" + getChildrenCount(groupPosition) + ")");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tencent_im_demo_ui_item_choose_alert_member, parent, false);
        }
        FriendProfile profile = friendsOf(groupPosition).get(childPosition);
        ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
        if (TextUtils.isEmpty(profile.getAvatarUrl())) {
            avatar.setImageResource(profile.getAvatarRes());
        } else {
            ImageLoader.getInstance().displayImage(profile.getAvatarUrl(), avatar, ImageOptions2.profileAvatarOptions());
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(profile.getName());
        convertView.findViewById(R.id.description).setVisibility(View.GONE);
        ImageView check = (ImageView) convertView.findViewById(R.id.iv_check);
        if (selectable) {
            check.setVisibility(View.VISIBLE);
            check.setImageResource(profile.isSelected() ? R.drawable.ic_checkbox_im_checked : R.drawable.check_box_unselected);
        } else {
            check.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
