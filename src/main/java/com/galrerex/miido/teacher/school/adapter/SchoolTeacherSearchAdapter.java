/*
 * Shows a flat list of SchoolTeacher search results. Each row reuses the child row layout of the
 * grouped teacher list, shows the teacher's name and hides the selection marker. getView inflates
 * a row only when no recycled view is given, caches its views in a TeacherHolder kept as the
 * view's tag, and rebinds that holder for recycled rows.
 */
package com.galrerex.miido.teacher.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.school.model.SchoolTeacher;
import com.syvaza.headprotrait.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SchoolTeacherSearchAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list with the caller's list, which may be null.
     */
    private List<SchoolTeacher> teachers = new ArrayList<>();
    private Context context;

    public SchoolTeacherSearchAdapter(List<SchoolTeacher> teachers, Context context) {
        this.teachers = teachers;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return teachers == null ? 0 : teachers.size();
    }

    @Override
    public Object getItem(int i) {
        return teachers.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        TeacherHolder holder = null;
        if (convertView == null) {
            holder = new TeacherHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_school_teachers_child, null);
            holder.chooseTag = (ImageView) convertView.findViewById(R.id.chooseTag);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
            convertView.setTag(holder);
        } else {
            holder = (TeacherHolder) convertView.getTag();
        }
        SchoolTeacher teacher = teachers.get(i);
        holder.name.setText(teacher.getName());
        // The marker is hidden on every bind, because the shared layout includes it for select
        // mode.
        holder.chooseTag.setVisibility(View.GONE);

        return convertView;
    }

    public static class TeacherHolder {
        public TextView name;
        public CircleImageView avatar;
        public ImageView chooseTag;
    }
}
