/*
 * Lists medal award records, one row per entry. Each row shows the reason on one line, and on a
 * second line the award time followed by the sender's name and role. Rows are recycled through a
 * holder kept in the view tag, inflated from item_medal_record only when there is no view to
 * reuse.
 */
package com.galrerex.miido.teacher.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.galrerex.miido.home.model.SchoolMedalRecordModel;

import java.util.ArrayList;
import java.util.List;

public class MedalRecordAdapter extends BaseAdapter {
    /**
     * The constructor overwrites this list, possibly with null, which getCount treats as an empty
     * list.
     */
    private List<SchoolMedalRecordModel.Medal> medals = new ArrayList<SchoolMedalRecordModel.Medal>();

    private Context context;

    public MedalRecordAdapter(List<SchoolMedalRecordModel.Medal> medals,Context context){
        this.medals = medals;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Returning zero for a null list keeps getItem and getView from ever being called.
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
        MedalRecordViewHolder holder = null;
        if (convertView == null) {
            holder = new MedalRecordViewHolder();
            // The parent is not passed, so layout attributes on the item's root element are
            // ignored.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_medal_record, null);
            holder.contentView = (TextView) convertView.findViewById(R.id.content);
            holder.dateView = (TextView) convertView.findViewById(R.id.date);
            convertView.setTag(holder);
        }
        else {
            holder = (MedalRecordViewHolder) convertView.getTag();
        }

        SchoolMedalRecordModel.Medal medal = medals.get(position);

        holder.contentView.setText(medal.getReason());
        // The time is followed by two spaces, then the name and role with no separator. For time
        // T, name N and role R the line reads "T  NR". Java string concatenation writes "null" for
        // any getter that returns null.
        holder.dateView.setText(medal.getAddtime() + "  " + medal.getSendname() + medal.getRole());

        return convertView;
    }

    public static class MedalRecordViewHolder{
        public TextView contentView;
        public TextView dateView;
    }
}
