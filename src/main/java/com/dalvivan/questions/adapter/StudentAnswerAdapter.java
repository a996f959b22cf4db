/*
 * Lists each student's display name and chosen answer, one row per entry, recycling rows through a
 * holder kept in the view tag. A single flag set through setTextEnabled picks the colour of the
 * answer text for all rows.
 */
package com.dalvivan.questions.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.dalvivan.questions.model.AnswerStuModel;

import java.util.ArrayList;
import java.util.List;

public class StudentAnswerAdapter extends BaseAdapter {
    private List<AnswerStuModel.DatainfoBean.ListBean> items = new ArrayList<>();
    private Context context;
    /**
     * Starts true, so the answers use the first colour until setTextEnabled(false) is called.
     */
    private boolean enabled = true;

    public StudentAnswerAdapter(Context context, List<AnswerStuModel.DatainfoBean.ListBean> items) {
        this.context = context;
        this.items = items;
    }
    /**
     * Only rows bound after this call use the new colour; rows already on screen keep their colour
     * until getView runs again for them, for example after notifyDataSetChanged.
     */
    public void setTextEnabled(boolean enabled){
        this.enabled = enabled;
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
        StudentHolder holder ;
        if (view ==null){

            view = LayoutInflater.from(context).inflate(R.layout.teacher_question_answer_student_item,parent, false);
            holder = new StudentHolder ();
            holder.nameView = (TextView) view.findViewById(R.id.tvStuName);
            holder.chooseView = (TextView) view.findViewById(R.id.tvStuOption);
            view.setTag(holder);
        }else {
            holder = (StudentHolder) view.getTag();
        }
        // Name and answer are set on every bind, so a recycled row never shows another student's
        // data.
        AnswerStuModel.DatainfoBean.ListBean model = items.get(position);
        holder.nameView.setText(model.getShowName());
        holder.chooseView.setText(model.getChoose());
        // The colour is set in both branches, so it follows the flag each time a row is bound.
        if (enabled){
            holder.chooseView.setTextColor(context.getResources().getColor(R.color.text_13));
        }else{
            holder.chooseView.setTextColor(context.getResources().getColor(R.color.teacher_absence));
        }
        return view;
    }

    public static class StudentHolder {
        private TextView nameView;
        private TextView chooseView;
    }
}
