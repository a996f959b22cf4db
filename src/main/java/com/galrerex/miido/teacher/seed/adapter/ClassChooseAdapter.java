/*
 * Lists classes as rows with a name and a selection mark. A row shows the checked mark when its
 * class id is in the shared selection set. The set is kept by reference, so the owner adds or
 * removes ids in it and calls notifyDataSetChanged to redraw the marks. This adapter never changes
 * the set and attaches no click handlers.
 */
package com.galrerex.miido.teacher.seed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.home.model.GradeClassModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ClassChooseAdapter extends BaseAdapter {

    public static class ClassViewHolder {
        public TextView nameView;

        private ImageView chooseTagView;
    }

    private Context context;
    /**
     * Must be non-null, because getView calls contains on it for every row.
     */
    private HashSet<String> selectedClassIds; // 选中班级集合
    private List<GradeClassModel.DatainfoBean> items = new ArrayList<>(); // 班级列表

    public ClassChooseAdapter(Context context, List<GradeClassModel.DatainfoBean> items, HashSet<String> selectedClassIds) {
        this.items = items;
        this.context = context;
        this.selectedClassIds = selectedClassIds;
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ClassViewHolder classViewHolder;

        // View lookups happen once per inflated row and are cached in a holder. Recycled rows get
        // that holder back from the tag.
        if (convertView == null) {

            classViewHolder = new ClassViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_publish_choose_class, null);

            classViewHolder.nameView = convertView.findViewById(R.id.name);

            classViewHolder.chooseTagView = convertView.findViewById(R.id.chooseTag);

            convertView.setTag(classViewHolder);
        } else {
            classViewHolder = (ClassViewHolder) convertView.getTag();
        }

        GradeClassModel.DatainfoBean classModel = items.get(position);

        classViewHolder.nameView.setText(classModel.getName());

        // A class shows as chosen exactly when its getClassid string is in the set.
        if(selectedClassIds.contains(classModel.getClassid())){
            classViewHolder.chooseTagView.setBackgroundResource(R.drawable.payment_radio_atc);
        }else {
            classViewHolder.chooseTagView.setBackgroundResource(R.drawable.payment_radio);
        }


        return convertView;
    }
}
