/*
 * Lists students with a check box on each row, where some rows also show a letter header. The list
 * is supplied later through setStudents. Each student's getType() decides whether its row shows
 * the header letter: 0 hides it, and 1 shows the upper-cased first character of getShortName().
 * Check-box changes are written straight back into the student's select flag.
 */
package com.dalvivan.release.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.dalvivan.release.model.StudentEntity;
import com.syvaza.headprotrait.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class StudentLetterAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty, so getCount returns 0 before setStudents is called.
     */
    private List<StudentEntity> students = new ArrayList<>();

    public StudentLetterAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list is ignored, and the current list stays in place with no refresh.
     */
    public void setStudents(List<StudentEntity> list){
        if(list!=null){
            this.students = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Two view types match the getType() values 0 and 1. ListView accepts only view types from 0
     * up to this count minus one, so getType() must stay within that range.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return students.get(position).getType();
    }

    @Override
    public int getCount() {
        return students.size();
    }

    @Override
    public Object getItem(int position) {
        return students.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int type = getItemViewType(position);

        if (convertView == null) {
            holder = new ViewHolder();
            // Both types share one layout; the type only toggles the letter view.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_student_letter, null);
            holder.letterView = (TextView) convertView.findViewById(R.id.title_letter);
            holder.headView = (CircleImageView) convertView.findViewById(R.id.title_image);
            holder.nameView = (TextView) convertView.findViewById(R.id.tname);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.tcheck);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (type == 0) {
            holder.letterView.setVisibility(View.GONE);
        } else if (type == 1) {
            holder.letterView.setVisibility(View.VISIBLE);
            // Upper-cases the short name and takes its first character, so "zhang" shows "Z". The
            // short name must therefore be non-null and non-empty.
            holder.letterView.setText("" + students.get(position).getShortName().toUpperCase().charAt(0));
        }

        final StudentEntity student = students.get(position);

        // The listener is replaced on every bind, before setChecked runs. So if setChecked fires
        // the callback, the callback writes this row's own current value back and leaves alone the
        // student the recycled row showed before.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                students.get(position).setSelect(isChecked);
            }
        });

        // Setting the checked state after attaching the listener keeps the box in line with the
        // student's stored select flag.
        holder.checkBox.setChecked(student.isSelect());
        holder.nameView.setText(student.getShowName());
        return convertView;
    }

    static final class ViewHolder {
        private TextView letterView;
        private TextView nameView;
        private CircleImageView headView;
        private CheckBox checkBox;
    }
}
