/*
 * Shows medal records in a ListView, one row per record with its reason, add time, and sender name
 * followed by role. A holder is cached in each row's tag, so recycled rows skip the view lookups.
 */
package com.galrerex.miido.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrerex.miido.home.model.SchoolMedalRecordModel;
import com.galrerex.miido.lib.R;

import java.util.ArrayList;
import java.util.List;

public class MedalAdapter extends BaseAdapter{

    private Context context;
    private List<SchoolMedalRecordModel.Medal> medals = new ArrayList<>();

    public MedalAdapter(List<SchoolMedalRecordModel.Medal> r, Context c){
        // Keeps the caller's list itself; a null list gives a count of zero, but getItem and
        // getView must then not be called.
        this.medals = r;
        this.context = c;
    }

    @Override
    public int getCount() {
        return medals == null ? 0 : medals.size();
    }

    @Override
    public Object getItem(int position) {
        return medals.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MedalViewHolder holder;

        if(convertView == null){
            holder = new MedalViewHolder();
            // Inflated with no parent, so layout parameters on the item layout's root are not
            // applied against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_medal_record, null);
            holder.contentText = (TextView)convertView.findViewById(R.id.content);
            holder.dateText = (TextView)convertView.findViewById(R.id.date);
            holder.fromText = (TextView)convertView.findViewById(R.id.from);
            convertView.setTag(holder);
        }else{
            holder = (MedalViewHolder) convertView.getTag();
        }

        SchoolMedalRecordModel.Medal medal = medals.get(position);
        holder.contentText.setText(medal.getReason());
        holder.dateText.setText(medal.getAddtime());
        // Name and role are joined with no separator, and a null part appears as the text null.
        holder.fromText.setText(medal.getSendname() + medal.getRole());

        return convertView;
    }

    public static class MedalViewHolder{
        public TextView contentText;
        public TextView dateText;
        public TextView fromText;
    }
}
