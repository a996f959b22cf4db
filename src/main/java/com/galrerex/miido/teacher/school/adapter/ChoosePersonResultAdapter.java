/*
 * Lists chosen people by display name, each with a close icon whose visibility follows the
 * deletable flag. Changing the flag redraws every row at once. The close icon gets no click
 * handler here.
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
import com.galrerex.miido.teacher.school.model.ChoosePersonModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示选择的人员
 */
public class ChoosePersonResultAdapter extends BaseAdapter {

    private List<ChoosePersonModel> persons = new ArrayList<>();
    private Context context;
    private boolean deletable = false;

    public ChoosePersonResultAdapter(Context context, List<ChoosePersonModel> persons) {
        this.context = context;
        this.persons = persons;
    }

    /**
     * notifyDataSetChanged makes the visible rows rebind, so the close icon shows or hides at
     * once.
     */
    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return persons == null ? 0 : persons.size();
    }

    @Override
    public Object getItem(int position) {
        return persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Every bind sets both the name and the icon visibility, so a recycled row carries nothing
        // over from its earlier item.
        ChoosePersonModel model = persons.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.choose_person_result_item, parent, false);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.closeView = (ImageView) convertView.findViewById(R.id.iv_close);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameText.setText(model.getShowName());
        if (deletable) {
            holder.closeView.setVisibility(View.VISIBLE);
        } else {
            holder.closeView.setVisibility(View.GONE);
        }
        return convertView;
    }

    public  static  class ViewHolder{
        private TextView nameText;
        private ImageView closeView;
    }
}
