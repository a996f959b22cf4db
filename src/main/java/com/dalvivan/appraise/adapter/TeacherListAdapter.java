package com.dalvivan.appraise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvivan.appraise.model.teachersModel;
import com.galrerex.miido.teacher.R;

import java.util.List;

/**
 * School teachers sorted by pinyin: a row of type 1 starts a letter group and shows the letter
 * above it. Tapping a row toggles its selection.
 */
public class TeacherListAdapter extends BaseAdapter {

    private Context context;
    private List<teachersModel.DatainfoEntity> teachers;

    public TeacherListAdapter(Context context, List<teachersModel.DatainfoEntity> teachers) {
        this.context = context;
        this.teachers = teachers;
    }

    @Override
    public int getCount() {
        return teachers == null ? 0 : teachers.size();
    }

    @Override
    public Object getItem(int position) {
        return teachers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_appraise_teacher_select, parent, false);
            holder = new ViewHolder();
            holder.letterView = (TextView) convertView.findViewById(R.id.ID_TV_LETTER);
            holder.nameView = (TextView) convertView.findViewById(R.id.ID_TV_NAME);
            holder.phoneView = (TextView) convertView.findViewById(R.id.ID_TV_PHONE);
            holder.selectView = (ImageView) convertView.findViewById(R.id.ID_IV_SELECT);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final teachersModel.DatainfoEntity teacher = teachers.get(position);
        if (teacher.getType() == 1) {
            holder.letterView.setVisibility(View.VISIBLE);
            holder.letterView.setText(teacher.getSortName().substring(0, 1).toUpperCase());
        } else {
            holder.letterView.setVisibility(View.GONE);
        }
        holder.nameView.setText(teacher.getName());
        holder.phoneView.setText(teacher.getPhonenum());
        holder.selectView.setSelected(teacher.isSelected());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teacher.setSelected(!teacher.isSelected());
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView letterView;
        TextView nameView;
        TextView phoneView;
        ImageView selectView;
    }
}
