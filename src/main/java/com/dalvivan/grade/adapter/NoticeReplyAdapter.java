/*
 * Lists the replies to a notice, one row per reply, showing the name returned by getName. Rows are
 * reused through a ReplyViewHolder stored in the view tag. The parent-name view in the layout is
 * hidden on every bind.
 */
package com.dalvivan.grade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.dalvivan.grade.model.NoticeReplyModel;

import java.util.ArrayList;
import java.util.List;

public class NoticeReplyAdapter extends BaseAdapter {
    private Context context;
    /**
     * The empty default is overwritten by the constructor argument. getCount and getView then read
     * the caller's list directly, so changes to that list show after a redraw.
     */
    private List<NoticeReplyModel.DatainfoBean.ReplyListBean> replies = new ArrayList<>();

    public NoticeReplyAdapter(Context context, List<NoticeReplyModel.DatainfoBean.ReplyListBean> replies) {
        super();
        this.context = context;
        this.replies = replies;
    }

    @Override
    public int getCount() {
        return replies.size();
    }

    @Override
    public Object getItem(int i) {
        return replies.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ReplyViewHolder holder;
        if (convertView == null) {
            holder = new ReplyViewHolder();
            // The holder is saved as the tag so that a recycled row skips the findViewById lookups
            // in the else branch.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_reply, null);
            holder.stuNameView = convertView.findViewById(R.id.ID_TV_STU_NAME);
            holder.parentNameView = convertView.findViewById(R.id.ID_TV_PARENT_NAME);
            convertView.setTag(holder);
        } else {
            holder = (ReplyViewHolder) convertView.getTag();
        }

        NoticeReplyModel.DatainfoBean.ReplyListBean item = replies.get(i);
        holder.stuNameView.setText(item.getName());
        holder.parentNameView.setVisibility(View.GONE);

        return convertView;
    }

    final static class ReplyViewHolder {
        private TextView stuNameView, parentNameView;
    }
}
