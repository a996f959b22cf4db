/*
 * Binds a list of answer options to list rows, one row per option, and reuses recycled rows
 * through a holder stored in each row's tag. Each row shows the option's tag text and content, and
 * styles the tag with one background and text colour when isRightanswer is 1 and with another
 * otherwise.
 */
package com.dalvivan.questions.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.dalvivan.questions.model.QuestionDetailModel;

import java.util.ArrayList;
import java.util.List;

public class AnswerOptionAdapter extends BaseAdapter {
    /**
     * The empty list is replaced by whatever the constructor receives, which may be null; getCount
     * turns a null list into zero rows.
     */
    private List<QuestionDetailModel.DatainfoBean.SelectBean>  items = new ArrayList<>();
    private Context context;

    public AnswerOptionAdapter(List<QuestionDetailModel.DatainfoBean.SelectBean>  items, Context context) {
        this.items = items;
        this.context = context;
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
        return position ;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        OptionHolder holder ;
        // A row is inflated and its views looked up only when no recycled row is offered;
        // otherwise the holder saved in the tag is reused.
        if (view ==null){
            view = LayoutInflater.from(context).inflate(R.layout.teacher_question_detail_answer_list_item,parent, false);
            holder = new OptionHolder ();
            holder.optionView = (TextView) view.findViewById(R.id.tvAnswerOption);
            holder.descView = (TextView) view.findViewById(R.id.tvAnswerDes);
            view.setTag(holder);
        }else {
            holder = (OptionHolder) view.getTag();
        }
        QuestionDetailModel.DatainfoBean.SelectBean model = items.get(position);
        // Empty or null content clears the text, because a recycled row would otherwise keep the
        // previous option's description.
        if (TextUtils.isEmpty(model.getContent())){
            holder.descView.setText("");
        }else{
            holder.descView.setText(model.getContent());
        }
        holder.optionView.setText(model.getTag());
        // Both branches set the background and the text colour so that a recycled row never keeps
        // the other style; any value other than 1, such as 0 or 2, gets the second style.
        if(model.getIsRightanswer()==1){
            holder.optionView.setBackgroundResource(R.drawable.dt_szda_zq);
            holder.optionView.setTextColor(context.getResources().getColor(com.luck.picture.lib.R.color.white));
        }else {
            holder.optionView.setBackgroundResource(R.drawable.dt_szda_cw);
            holder.optionView.setTextColor(context.getResources().getColor(R.color.color_other_disagree));
        }
        return view;
    }

    public static class OptionHolder {
        private TextView optionView;
        private TextView descView;
    }
}
