/*
 * List adapter for saved drafts: each row shows the question title, the draft answer and "保存于"
 * (saved at) followed by the add time, plus a delete control. Delete taps go to the listener with
 * the row position, which is stored in the control's tag on every bind. Deletion itself is left to
 * the listener; the adapter never changes the list.
 */
package com.galrerex.miido.answer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrerex.miido.answer.model.MyDraftListModel;
import com.galrerex.miido.lib.R;

import java.util.ArrayList;
import java.util.List;

public class MyDraftListAdapter extends BaseAdapter {
    private List<MyDraftListModel.DatainfoBean.RowsBean> drafts = new ArrayList<>();
    private Context context;
    /**
     * May be null, in which case delete taps are ignored.
     */
    private OnDraftDeleteListener listener;

    public MyDraftListAdapter(Context context, List<MyDraftListModel.DatainfoBean.RowsBean> drafts,OnDraftDeleteListener listener) {
        this.context = context;
        this.drafts = drafts;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return drafts == null ? 0 : drafts.size();
    }

    @Override
    public Object getItem(int position) {
        return drafts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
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
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MyDraftHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_draft_list, null);
            holder = new MyDraftHolder();
            holder.questionText = (TextView) convertView.findViewById(R.id.tvQuestion);
            holder.answerText = (TextView) convertView.findViewById(R.id.tvAnswer);
            holder.timeText = (TextView) convertView.findViewById(R.id.tvTime);
            holder.deleteView = convertView.findViewById(R.id.viewDel);
            // The handler reads the tag through the holder captured at inflation, not the position
            // parameter, because the view is recycled for other rows.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        int tag = (int) holder.deleteView.getTag();
                        listener.onDeleteClick(tag);
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (MyDraftHolder) convertView.getTag();
        }
        MyDraftListModel.DatainfoBean.RowsBean model = drafts.get(position);
        holder.questionText.setText(model.getTitle());
        holder.answerText.setText(model.getAnswer());
        holder.timeText.setText("保存于 " + model.getAddtime());
        // Must run on every bind; otherwise a recycled row would report the position it was first
        // created for.
        holder.deleteView.setTag(position);

        return convertView;
    }

    public static class MyDraftHolder {
        private TextView questionText;
        private TextView answerText;
        private TextView timeText;
        private View deleteView;
    }
    /**
     * Receives the adapter position, which indexes the drafts list directly.
     */
    public interface OnDraftDeleteListener{
       void onDeleteClick(int position);
    }
}
