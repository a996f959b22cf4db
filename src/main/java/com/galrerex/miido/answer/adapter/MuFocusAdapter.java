/*
 * Binds the list of followed questions, one row per entry, showing the question title, its answer
 * count and its follower count. Rows reuse inflated views through a FocusViewHolder stored as the
 * view's tag, and all rows share one layout.
 */
package com.galrerex.miido.answer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrerex.miido.answer.model.MuFocusModel;
import com.galrerex.miido.lib.R;

import java.util.ArrayList;
import java.util.List;

public class MuFocusAdapter extends BaseAdapter {
    private Context context;
    /**
     * Replaced in the constructor by the caller's list, kept by reference; null is counted as zero
     * rows.
     */
    private List<MuFocusModel.DatainfoBean.RowsBean> items = new ArrayList<>();

    public MuFocusAdapter(Context context, List<MuFocusModel.DatainfoBean.RowsBean> items) {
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
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FocusViewHolder viewHolder = null;
        if (convertView == null) {
            // A new row is inflated only when no view is offered for reuse; otherwise the holder
            // saved in its tag supplies the child views.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_focus_list, null);
            viewHolder = new FocusViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.tvQuestion);
            viewHolder.answerCount = (TextView) convertView.findViewById(R.id.tvAnswerCount);
            viewHolder.focusCount = (TextView) convertView.findViewById(R.id.tvFocusCount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FocusViewHolder) convertView.getTag();
        }


        MuFocusModel.DatainfoBean.RowsBean rowsBean = items.get(position);
        viewHolder.title.setText(rowsBean.getTitle());
        // Counts are joined to a fixed suffix, so an answer count of 3 shows "3回答" and a follow
        // count of 12 shows "12关注". The result is a string, so setText does not treat the number
        // as a resource id.
        viewHolder.answerCount.setText(rowsBean.getAnswercount() + "回答");
        viewHolder.focusCount.setText(rowsBean.getFollowcount() + "关注");

        return convertView;
    }

    /**
     * Holds the three text views found once at inflation.
     */
    public static class FocusViewHolder {
        private TextView title;
        private TextView answerCount;
        private TextView focusCount;
    }
}
