/*
 * Binds the user's own questions, one row per entry, showing the title, the update time and the
 * answer count. Views are recycled through a QuestionViewHolder kept in the view's tag, and all
 * rows share one layout.
 */
package com.galrerex.miido.answer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrerex.miido.answer.model.MyQuestionModel;
import com.galrerex.miido.lib.R;

import java.util.ArrayList;
import java.util.List;

public class MyQuestionAdapter extends BaseAdapter {
    private Context context;
    /**
     * Replaced in the constructor by the caller's list, kept by reference; null is counted as zero
     * rows.
     */
    private List<MyQuestionModel.DatainfoBean.RowsBean> items = new ArrayList<>();

    public MyQuestionAdapter(Context context, List<MyQuestionModel.DatainfoBean.RowsBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items==null?0:items.size();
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
        QuestionViewHolder viewHolder = null;
        if (convertView == null) {
            // A new row is inflated only when no view is offered for reuse; otherwise the holder
            // in its tag supplies the views.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_question_list, null);
            viewHolder = new QuestionViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.tvQuestion);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tvTime);
            viewHolder.answerCount = (TextView) convertView.findViewById(R.id.tvAnswerCount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (QuestionViewHolder) convertView.getTag();
        }


        MyQuestionModel.DatainfoBean.RowsBean rowsBean = items.get(position);
        viewHolder.title.setText(rowsBean.getTitle());
        viewHolder.time.setText(rowsBean.getUpdatetime());
        // An answer count of 5 shows as "5回答". The concatenation produces a string, so setText
        // does not take the number as a resource id.
        viewHolder.answerCount.setText(rowsBean.getAnswercount()+"回答");

        return convertView;
    }

    /**
     * Holds the three text views found once at inflation.
     */
    public static class QuestionViewHolder {
        private TextView title;
        private TextView time;
        private TextView answerCount;
    }
}
