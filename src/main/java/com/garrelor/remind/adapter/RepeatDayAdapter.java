/*
 * Shows a list of day models as rows holding a day name and a check box whose checked state
 * mirrors each model's choose flag. Nothing here listens to the check box or writes to the models.
 */
package com.garrelor.remind.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garrelor.remind.model.DayModel;
import com.galrerex.miido.teacher.R;

import java.util.ArrayList;
import java.util.List;

public class RepeatDayAdapter extends BaseAdapter {

    /**
     * The constructor replaces this with the caller's list by reference; a null list gives a count
     * of zero.
     */
    private List<DayModel> items = new ArrayList<>();
    private Context context;

    public RepeatDayAdapter(Context context, List<DayModel> items) {
        this.context = context;
        this.items = items;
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
        RepeatDayViewHolder holder = null;
        // The layout is inflated only for new views, and the holder is cached in the view tag for
        // reuse.
        if (convertView == null) {
            holder = new RepeatDayViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_repeat, parent, false);
            holder.weekNameView = (TextView) convertView.findViewById(R.id.weekName);
            holder.weekCheckBox = (CheckBox) convertView.findViewById(R.id.weekCheck);
            convertView.setTag(holder);
        } else {
            holder = (RepeatDayViewHolder) convertView.getTag();
        }

        // Both the name and the check state are set on every bind, so a recycled row never keeps a
        // previous row's check.
        DayModel model = items.get(position);
        holder.weekNameView.setText(model.getDayName());
        holder.weekCheckBox.setChecked(model.isChoose());

        return convertView;
    }

    /**
     * Holds the two child views looked up once per inflated row.
     */
    public static class RepeatDayViewHolder {
        private TextView weekNameView;
        private CheckBox weekCheckBox;
    }
}
