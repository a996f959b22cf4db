/*
 * List adapter for the user's answers: each row shows the question title, the answer text, its
 * update time, and like and comment counts followed by "赞" (likes) and "评论" (comments). Rows use a
 * single view type and this adapter attaches no click handlers.
 */
package com.galrerex.miido.answer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrerex.miido.answer.model.MyAnswerModel;
import com.galrerex.miido.lib.R;

import java.util.ArrayList;
import java.util.List;

public class MyAnswerListAdapter extends BaseAdapter {
    /**
     * Held by reference; a null list gives zero rows.
     */
    private List<MyAnswerModel.DatainfoBean.RowsBean> answers = new ArrayList<>();
    private Context context;

    public MyAnswerListAdapter(Context context, List<MyAnswerModel.DatainfoBean.RowsBean> answers){
        this.context = context;
        this.answers = answers;
    }

    @Override
    public int getCount() {
        return answers==null?0:answers.size();
    }

    @Override
    public Object getItem(int position) {
        return answers.get(position);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        MyAnswerHolder holder;
        if(convertView == null){
            // Inflated with a null parent, so the inflater applies no layout params from the
            // item's root.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_answer_list,null);
            holder = new MyAnswerHolder();
            holder.questionText = (TextView) convertView.findViewById(R.id.tvQuestion);
            holder.answerText = (TextView) convertView.findViewById(R.id.tvAnswer);
            holder.timeText = (TextView) convertView.findViewById(R.id.tvTime);
            holder.likeText = (TextView) convertView.findViewById(R.id.tvLike);
            holder.commentText = (TextView) convertView.findViewById(R.id.tvComment);
            convertView.setTag(holder);
        }else{
            // Recycled rows reuse the holder stored in the view tag, and every text field is
            // overwritten below.
            holder = (MyAnswerHolder) convertView.getTag();
        }
        MyAnswerModel.DatainfoBean.RowsBean model = answers.get(position);
        holder.questionText.setText(model.getTitle());
        holder.answerText.setText(model.getAnswer());
        holder.timeText.setText(model.getUpdatetime());
        // For likecount 5 and commentcount 2 the row reads "5赞" and "2评论".
        holder.likeText.setText(model.getLikecount() + "赞");
        holder.commentText.setText(model.getCommentcount() + "评论");

        return convertView;
    }

    /**
     * Caches the row's five text views so recycled rows skip findViewById.
     */
    public static class MyAnswerHolder {
        private TextView questionText;
        private TextView answerText;
        private TextView timeText;
        private TextView likeText;
        private TextView commentText;
    }
}
