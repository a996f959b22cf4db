package com.dalvivan.appraise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvivan.appraise.model.AppraiseInfoModel;
import com.galrerex.miido.teacher.R;

import java.util.List;

/**
 * Student grid of the class page: head image and the name with its class nickname. Students whose
 * parents have not logged in yet are shown faded.
 */
public class StudentGridAdapter extends BaseAdapter {

    private Context context;
    private List<AppraiseInfoModel.DatainfoEntity.StudentsEntity> students;

    public StudentGridAdapter(Context context, List<AppraiseInfoModel.DatainfoEntity.StudentsEntity> students) {
        this.context = context;
        this.students = students;
    }

    @Override
    public int getCount() {
        return students == null ? 0 : students.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_appraise_student, parent, false);
            holder = new ViewHolder();
            holder.headView = (ImageView) convertView.findViewById(R.id.ID_IV_HEAD);
            holder.nameView = (TextView) convertView.findViewById(R.id.ID_TV_NAME);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AppraiseInfoModel.DatainfoEntity.StudentsEntity student = students.get(position);
        holder.nameView.setText(student.getShowName());
        holder.headView.setImageResource(R.drawable.ic_stu_head);
        convertView.setAlpha(student.getLogined() == 0 ? 0.5f : 1f);
        return convertView;
    }

    static class ViewHolder {
        ImageView headView;
        TextView nameView;
    }
}
