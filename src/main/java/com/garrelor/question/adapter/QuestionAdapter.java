/*
 * Renders rows of question results. Each row shows the question text and image when present, the
 * submitted and correct answers, the class rate as a percentage and a right-or-wrong icon. Row
 * views are reused through a ViewHolder kept as the view's tag.
 */
package com.garrelor.question.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrelor.question.model.QuestionIndexModel;
import com.galrerex.miido.teacher.R;
import com.util.ImageOptions;

import java.util.ArrayList;
import java.util.List;

public class QuestionAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list. For a null list getCount
     * returns 0, so no rows are requested.
     */
    private List<QuestionIndexModel.DatainfoBean.RowsBean> items = new ArrayList<>();
    public QuestionAdapter(Context context, List<QuestionIndexModel.DatainfoBean.RowsBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Expects a position below getCount; others throw IndexOutOfBoundsException.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        if(convertView == null) {
            // Inflating against the parent without attaching gives the row its layout params; the
            // list view attaches it.
            convertView = LayoutInflater.from(context).inflate(R.layout.parents_question_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.questionText = (TextView) convertView.findViewById(R.id.tvQuestionDes);
            viewHolder.titleImage = (ImageView) convertView.findViewById(R.id.ivTitleImage);
            viewHolder.rightIcon = (ImageView) convertView.findViewById(R.id.ivRight);
            viewHolder.answerText = (TextView) convertView.findViewById(R.id.tvAnswer);
            viewHolder.rightText = (TextView) convertView.findViewById(R.id.tvRight);
            viewHolder.rightPercentText = (TextView) convertView.findViewById(R.id.tvRightPercent);

            // The holder is stored on the view so a recycled row skips the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        QuestionIndexModel.DatainfoBean.RowsBean item = items.get(position);
        // 题目文字描述
        if (TextUtils.isEmpty(item.getTitle())) {
            // Visibility is set in both branches because a recycled row keeps the state of the row
            // it showed before.
            viewHolder.questionText.setVisibility(View.GONE);
        } else {
            viewHolder.questionText.setVisibility(View.VISIBLE);
            viewHolder.questionText.setText(item.getTitle());
        }

        // 题目图片
        if (TextUtils.isEmpty(item.getImgurl())) {
            viewHolder.titleImage.setVisibility(View.GONE);
        } else {
            viewHolder.titleImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(item.getImgurl(), viewHolder.titleImage, ImageOptions.getDisplayOptions());
        }

        // 我的答案
        viewHolder.answerText.setText(context.getString(R.string.questions_index_answer_option, item.getCommitanswer()));

        // 标准答案
        viewHolder.rightText.setText(context.getString(R.string.questions_index_right_option, item.getRightanswer()));

        // 班级正确率
        viewHolder.rightPercentText.setText(context.getString(R.string.questions_index_class_right_percent, item.getRate() + "%"));

        // 答案是否正确
        if (item.getIsright() == 1) {
            viewHolder.rightIcon.setBackgroundResource(R.drawable.dt_dui_l);
        } else {
            viewHolder.rightIcon.setBackgroundResource(R.drawable.dt_error);
        }
        return convertView;
    }

    /**
     * Holds one row's child views so getView can fill a recycled row directly.
     */
    public static class ViewHolder {
        private TextView questionText;//题目文字
        private ImageView titleImage;//题目图片
        private ImageView rightIcon;//是否正确标志
        private TextView answerText;//我的答案
        private TextView rightText;//标准答案
        private TextView rightPercentText;//正确率
    }
}
