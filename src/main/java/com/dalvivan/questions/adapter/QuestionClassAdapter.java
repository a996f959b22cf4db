/*
 * Shows a list of questions, one row each, with the question's title and an image loaded from its
 * remark, and hides each of the two views when its text is empty. Rows are recycled through a
 * holder kept in the view tag.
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
import com.dalvivan.questions.model.QuestionDetailModel;

import java.util.ArrayList;
import java.util.List;

public class QuestionClassAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list with the caller's list; a null list yields zero
     * rows through getCount.
     */
    private List<QuestionDetailModel.DatainfoBean> items = new ArrayList<>();
    private Context context;

    public QuestionClassAdapter(Context context, List<QuestionDetailModel.DatainfoBean> items) {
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
        ClassHolder holder ;
        if (view ==null){

            // Inflating with the parent and attachToRoot false applies the parent's layout params
            // without adding the row, since the ListView attaches it itself.
            view = LayoutInflater.from(context).inflate(R.layout.teacher_question_class_list_item,parent, false);
            holder = new ClassHolder ();
            holder.titleView = (TextView) view.findViewById(R.id.tvQuestionDes);
            holder.imageView = (ImageView) view.findViewById(R.id.ivTitleImage);
            view.setTag(holder);
        }else {
            holder = (ClassHolder) view.getTag();
        }
        // Every item must return a non-null question, because its title and remark are read with
        // no check.
        QuestionDetailModel.DatainfoBean model = items.get(position);
        // Visibility is set in both branches, so a recycled row that hid the title for one
        // question shows it again for the next.
        if(TextUtils.isEmpty(model.getQuestion().getTitle())){
            holder.titleView.setVisibility(View.GONE);
        }else {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(model.getQuestion().getTitle());
        }
        // The remark is passed to ImageLoader as the image address, with the shared default
        // display options; an empty remark hides the image instead of loading it.
        if(TextUtils.isEmpty(model.getQuestion().getRemark())){
            holder.imageView.setVisibility(View.GONE);
        }else {
            holder.imageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(model.getQuestion().getRemark(),holder.imageView, ImageOptions.defaultOptions());
        }
        return view;
    }

    public static class ClassHolder {
        private TextView titleView;
        private ImageView imageView;
    }
}
