/*
 * Fills history rows from a list of result entries: each row shows an optional title and image, a
 * rate as a percentage, the class size, the publish time, and an icon and colour picked from three
 * rate bands. Rows are recycled through a holder kept in the view tag, so every branch resets the
 * visibility, text and colour it changes.
 */
package com.dalvivan.questions.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.teacher.R;
import com.dalvivan.questions.model.QuestionHistoryModel;

import java.util.ArrayList;
import java.util.List;

public class QuestionHistoryAdapter extends BaseAdapter {
    /**
     * The constructor overwrites this default with the caller's list, and a null list gives zero
     * rows.
     */
    private List<QuestionHistoryModel.DatainfoBean.RowsBean> items = new ArrayList<>();
    private Context context;

    public QuestionHistoryAdapter(Context context, List<QuestionHistoryModel.DatainfoBean.RowsBean> items) {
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
        return position ;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        HistoryHolder holder ;
        // New rows look up all six views once and keep them in the holder; recycled rows take the
        // holder from the tag.
        if (view ==null){

            view = LayoutInflater.from(context).inflate(R.layout.teacher_question_history_list_item,parent, false);
            holder = new HistoryHolder ();
            holder.titleView = (TextView) view.findViewById(R.id.tvQuestionDes);
            holder.imageView = (ImageView) view.findViewById(R.id.ivTitleImage);
            holder.rightIcon = (ImageView) view.findViewById(R.id.ivRight);
            holder.percentView = (TextView) view.findViewById(R.id.tvPercent);
            holder.countView = (TextView) view.findViewById(R.id.tvAll);
            holder.dateView = (TextView) view.findViewById(R.id.tvDate);
            view.setTag(holder);
        }else {
            holder = (HistoryHolder) view.getTag();
        }
        QuestionHistoryModel.DatainfoBean.RowsBean model = items.get(position);
        if(TextUtils.isEmpty(model.getTitle())){
            holder.titleView.setVisibility(View.GONE);
        }else {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(model.getTitle());
        }
        // An empty image address hides the image view; otherwise ImageLoader loads the address
        // into it.
        if(TextUtils.isEmpty(model.getImgurl())){
            holder.imageView.setVisibility(View.GONE);
        }else {
            holder.imageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(model.getImgurl(),holder.imageView, ImageOptions.defaultOptions());
        }
        // The rate is appended with a percent sign, so a rate of 75 shows as 75%.
        holder.percentView.setText(model.getRate()+"%");
        // The class count is placed between the two literal characters, so a count of 30 shows as
        // 总30人.
        holder.countView.setText("总"+model.getClassCount()+"人");
        holder.dateView.setText(model.getPublishtime());

        // The bands are checked from the top down: 80 and above take the first icon and colour, 60
        // up to below 80 the second, and anything lower, 59 for example, the third. Each band sets
        // both the icon and the colour, so recycled rows are fully repainted.
        if(model.getRate()>=80){
            holder.rightIcon.setImageResource(R.drawable.dt_dui_l);
            holder.percentView.setTextColor(context.getResources().getColor(com.galrerex.miido.lib.R.color.color_illness_disagree));
        }else if(model.getRate()>=60){
            holder.percentView.setTextColor(context.getResources().getColor(com.galrerex.miido.lib.R.color.color_matter_disagree));
            holder.rightIcon.setImageResource(R.drawable.dt_dui_y);
        }else{
            holder.percentView.setTextColor(context.getResources().getColor(R.color.color_other_disagree));
            holder.rightIcon.setImageResource(R.drawable.dt_dui_r);
        }
        return view;
    }

    public static class HistoryHolder {
        private TextView titleView;
        private ImageView imageView;
        private ImageView rightIcon;
        private TextView percentView;
        private TextView countView;
        private TextView dateView;
    }
}
