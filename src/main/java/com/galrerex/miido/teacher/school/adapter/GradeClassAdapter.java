/*
 * Shows grades as groups and each grade's classes as children in an expandable list. Grade names
 * head the groups and class names fill the child rows. Group headers swap an open or closed arrow
 * image with the expanded state. The grade list and each grade's class list must be non-null,
 * because counts are read from them directly.
 */
package com.galrerex.miido.teacher.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.school.model.GradeClassModel;

import java.util.List;

public class GradeClassAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<GradeClassModel.DatainfoBean> grades;
    private GradeClassListener listener;

    public GradeClassAdapter(Context context, List<GradeClassModel.DatainfoBean> grades, GradeClassListener listener) {
        this.context = context;
        this.grades = grades;
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        // There is no null check, so the list must be set before the view asks for counts.
        return grades.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every grade must have a non-null class list, even when it has no classes.
        return grades.get(groupPosition).getClasses().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return grades.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return grades.get(groupPosition).getClasses().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // All ids are 0 and hasStableIds is false, so the list cannot tell items apart by id and
        // relies on positions.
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
            // The row is inflated without a parent, so layout params on the root of the row layout
            // are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_school_classmanager_group, null);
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
        holder.nameText.setText(grades.get(groupPosition).getGradename());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_school_classmanager_child, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // getChild reaches the class through the same two indexes, so childPosition must be below
        // that grade's class count.
        GradeClassModel.DatainfoBean.ClassesBean model = (GradeClassModel.DatainfoBean.ClassesBean) getChild(groupPosition, childPosition);
        holder.nameText.setText(model.getName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver child click events.
        return true;
    }

    class GroupViewHolder {
        public TextView nameText;
        public ImageView tagView;
    }

    class ChildViewHolder {
        public TextView nameText;
    }

    public interface GradeClassListener {

    }
}
