package com.dalvivan.appraise.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvivan.appraise.model.AppraiseInfoModel;
import com.galrerex.miido.teacher.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvaza.headprotrait.CircleImageView;
import com.util.ImageOptions;

import java.util.List;

/**
 * Teacher grid of the class page: avatar (the default teacher avatar when none is set) and name.
 */
public class TeacherGridAdapter extends BaseAdapter {

    private Context context;
    private List<AppraiseInfoModel.DatainfoEntity.TeachersEntity> teachers;

    public TeacherGridAdapter(Context context, List<AppraiseInfoModel.DatainfoEntity.TeachersEntity> teachers) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_appraise_teacher, parent, false);
            holder = new ViewHolder();
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.ID_IV_HEAD);
            holder.nameView = (TextView) convertView.findViewById(R.id.ID_TV_NAME);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AppraiseInfoModel.DatainfoEntity.TeachersEntity teacher = teachers.get(position);
        holder.nameView.setText(teacher.getName());
        if (TextUtils.isEmpty(teacher.getImg())) {
            holder.avatar.setImageResource(com.galrerex.miido.lib.R.drawable.img_teacher_avatar);
        } else {
            ImageLoader.getInstance().displayImage(teacher.getImg(), holder.avatar, ImageOptions.getDisplayOptions());
        }
        return convertView;
    }

    static class ViewHolder {
        CircleImageView avatar;
        TextView nameView;
    }
}
