/*
 * Shows which parents have read a notice in an expandable list: each group is a class and each
 * child is a student. Each student's display name is shown with a read-state label and colour.
 * Group headers show an open or closed arrow matching the expanded state. A missing student list
 * counts as zero children, and each child's state string is parsed into a number that picks the
 * label.
 */
package com.galrerex.miido.teacher.school.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.school.model.NoticeReadParentsClassModel;
import com.galrerex.miido.teacher.school.model.NoticeReadParentsStudentModel;

import java.util.List;

/**
 * 通知详情家长阅读详情
 */

public class NoticeReadParentsAdapter extends BaseExpandableListAdapter {
    private Context context;

    public NoticeReadParentsAdapter(Context context, List<NoticeReadParentsClassModel.DatainfoBean> groups) {
        this.context = context;
        this.groups = groups;
    }

    private List<NoticeReadParentsClassModel.DatainfoBean> groups;

    @Override
    public int getGroupCount() {
        // A null class list yields no groups.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose student list is null reports zero children, so getChild is never asked for
        // one of its children.
        return groups.get(groupPosition).getStudent() == null ? 0 : groups.get(groupPosition).getStudent().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child is returned as Object. getChildView casts it to
        // NoticeReadParentsStudentModel.DatainfoBean, so the student list must hold that type.
        return groups.get(groupPosition).getStudent().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are always 0, and hasStableIds is false, so the list tracks items by
        // position only.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_notice_read_parents_group, null);
            holder = new GroupViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.groupName);
            holder.tagView = (ImageView) convertView.findViewById(R.id.groupTag);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The arrow is set on every bind, because a recycled header may come from a group in the
        // other state.
        if (isExpanded) {
            holder.tagView.setBackgroundResource(R.drawable.tencent_im_demo_ui_open);
        } else {
            holder.tagView.setBackgroundResource(R.drawable.tencent_im_demo_ui_close);
        }
        holder.nameText.setText(groups.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_notice_read_parents_child, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.stateText = (TextView) convertView.findViewById(R.id.tvState);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        NoticeReadParentsStudentModel.DatainfoBean model = (NoticeReadParentsStudentModel.DatainfoBean) getChild(groupPosition, childPosition);
        holder.nameText.setText(model.getShowName());
        // An empty or null state counts as 0, while a non-numeric state makes Integer.parseInt
        // throw NumberFormatException. For example, "2" parses to 2 and shows 已读.
        int state = TextUtils.isEmpty(model.getState()) ? 0 : Integer.parseInt(model.getState());
        // States 2 and 3 share the read label. A number outside 0 to 3 matches no case and leaves
        // the label text and colour as they were, which on a recycled row belong to an earlier
        // student.
        switch (state) {
            case 0:
                holder.stateText.setText("未读");
                holder.stateText.setTextColor(context.getResources().getColor(R.color.text_sub_content_color));
                break;

            case 1:
                holder.stateText.setText("已确认");
                holder.stateText.setTextColor(context.getResources().getColor(R.color.text_28));
                break;

            case 2:
            case 3:

                holder.stateText.setText("已读");
                holder.stateText.setTextColor(context.getResources().getColor(R.color.text_17));
                break;
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupViewHolder {
        public TextView nameText;
        public ImageView tagView;
    }

    class ChildViewHolder {
        public TextView nameText;
        private TextView stateText;
    }
}
