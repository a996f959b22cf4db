package com.dalvivan.appraise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvivan.appraise.model.AttendStatusModel;
import com.galrerex.miido.teacher.R;

import java.util.List;

/**
 * The attendance statuses a student can be moved to, one label per row.
 */
public class StatusListAdapter extends BaseAdapter {

    private Context context;
    private List<AttendStatusModel> statusList;

    public StatusListAdapter(Context context, List<AttendStatusModel> statusList) {
        this.context = context;
        this.statusList = statusList;
    }

    @Override
    public int getCount() {
        return statusList == null ? 0 : statusList.size();
    }

    @Override
    public Object getItem(int position) {
        return statusList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_list_dialog_blue, parent, false);
        } else {
            textView = (TextView) convertView;
        }
        textView.setText(statusList.get(position).getName());
        return textView;
    }
}
