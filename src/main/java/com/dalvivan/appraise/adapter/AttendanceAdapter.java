package com.dalvivan.appraise.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvivan.appraise.model.AttendanceModel;
import com.galrerex.miido.teacher.R;

import java.util.List;

/**
 * Students of the chosen attendance status: name, status (a label of R.array.attend_status, whose
 * index is the type code), the teacher's comment and the time of the last change.
 */
public class AttendanceAdapter extends BaseAdapter {

    private Context context;
    private List<AttendanceModel.ModifyInfo> items;
    private String[] statusNames;

    public AttendanceAdapter(Context context, List<AttendanceModel.ModifyInfo> items) {
        this.context = context;
        this.items = items;
        this.statusNames = context.getResources().getStringArray(R.array.attend_status);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_appraise_attendance, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.ID_TV_NAME);
            holder.statusView = (TextView) convertView.findViewById(R.id.ID_TV_STATUS);
            holder.remarkView = (TextView) convertView.findViewById(R.id.ID_TV_REMARK);
            holder.timeView = (TextView) convertView.findViewById(R.id.ID_TV_TIME);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AttendanceModel.ModifyInfo info = items.get(position);
        holder.nameView.setText(info.getName());
        int type = info.getType();
        holder.statusView.setText(type >= 0 && type < statusNames.length ? statusNames[type] : "");
        if (TextUtils.isEmpty(info.getRemark())) {
            holder.remarkView.setVisibility(View.GONE);
        } else {
            holder.remarkView.setVisibility(View.VISIBLE);
            holder.remarkView.setText(info.getRemark());
        }
        holder.timeView.setText(info.getModifytime());
        return convertView;
    }

    static class ViewHolder {
        TextView nameView;
        TextView statusView;
        TextView remarkView;
        TextView timeView;
    }
}
