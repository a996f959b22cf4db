/*
 * List adapter for question rows that picks one of two layouts by image count. A row with exactly
 * one image uses a large single-image layout, and any other row uses a layout whose grid shows all
 * its images through InnerImageAdapter, or hides the grid when there are none. Both layouts show
 * the title, the read count followed by "浏览" (views) and the tags. getViewTypeCount and
 * getItemViewType tell the list which recycled views can be reused, so each holder only meets its
 * own layout.
 */
package com.galrerex.miido.answer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.answer.model.QuestionModel;
import com.galrerex.miido.lib.R;
import com.util.ImageOptions2;
import com.syvaza.gridview.MiidoGridView;

import java.util.ArrayList;
import java.util.List;

public class QuestionListAdapter extends BaseAdapter{
    private List<QuestionModel.DatainfoBean.RowsBean> questions = new ArrayList<>();
    private Context context;

    public QuestionListAdapter(Context context , List<QuestionModel.DatainfoBean.RowsBean> questions){
        this.context = context;
        this.questions = questions;
    }

    @Override
    public int getCount() {
        if(questions == null){
            return 0;
        }
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // type 1: exactly one image, type 0: no image or an image grid
    @Override
    public int getItemViewType(int position) {
        // Null images and an empty list both give type 0, one image gives 1, and three images give
        // 0.
        if(questions.get(position).getImages() == null){
            return 0;
        }
        if(questions.get(position).getImages().size() ==1){
            return 1;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType returns, because the list keeps
        // a separate recycle pool per type.
        return 2;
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
        QuestionType1Holder holder1;
        QuestionType0Holder holder0;
        // The type decides both the layout and the holder cast; a view recycled from the other
        // type would fail the cast, which the per-type pools prevent.
        if(getItemViewType(position) == 1){
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_answer_home_type1_list,null);
                holder1 = new QuestionType1Holder();
                holder1.imageView = (ImageView) convertView.findViewById(R.id.ivImage);
                holder1.titleText = (TextView) convertView.findViewById(R.id.tvTitle);
                holder1.tipsText = (TextView) convertView.findViewById(R.id.tvTips);
                holder1.looksText = (TextView) convertView.findViewById(R.id.tvLooks);
                convertView.setTag(holder1);
            }else{
                holder1 = (QuestionType1Holder) convertView.getTag();
            }
            QuestionModel.DatainfoBean.RowsBean model = questions.get(position);
            holder1.titleText.setText(model.getTitle());
            // Only the first image's remark is loaded; type 1 guarantees exactly one image exists.
            ImageLoader.getInstance().displayImage(model.getImages().get(0).getRemark(),holder1.imageView,ImageOptions2.singleImageOptions());
            holder1.looksText.setText(model.getReadcount()+"浏览");
            // Empty or null tags clear the text so a recycled row does not keep the previous row's
            // tags.
            if(TextUtils.isEmpty(model.getTags())){
                holder1.tipsText.setText("");
            }else{
                holder1.tipsText.setText(model.getTags().replaceAll(",","　"));
            }

        }else if(getItemViewType(position) == 0){
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_answer_home_type0_list,null);
                holder0 = new QuestionType0Holder();
                holder0.titleText = (TextView) convertView.findViewById(R.id.tvTitle);
                holder0.tipsText = (TextView) convertView.findViewById(R.id.tvTips);
                holder0.looksText = (TextView) convertView.findViewById(R.id.tvLooks);
                holder0.imageGrid = (MiidoGridView) convertView.findViewById(R.id.gridViewImage);
                //防gridViewImage 覆盖点击
                holder0.imageGrid.setClickable(false);
                // These flags are set once at inflation and carry over when the view is recycled.
                holder0.imageGrid.setPressed(false);
                holder0.imageGrid.setEnabled(false);
                holder0.imageGrid.setFocusable(false);
                convertView.setTag(holder0);
            }else{
                holder0 = (QuestionType0Holder) convertView.getTag();
            }
            QuestionModel.DatainfoBean.RowsBean model = questions.get(position);
            holder0.titleText.setText(model.getTitle());
            holder0.looksText.setText(model.getReadcount()+"浏览");
            if(TextUtils.isEmpty(model.getTags())){
                holder0.tipsText.setText("");
            }else{
                holder0.tipsText.setText(model.getTags().replaceAll(",","　"));
            }
            // Only a null or empty list reaches the else branch; a single image never gets here
            // because that row is type 1.
            if(model.getImages()!=null&&model.getImages().size()>0){
                holder0.imageGrid.setVisibility(View.VISIBLE);
                // A new InnerImageAdapter is created on every bind, wrapping the row's image list
                // by reference.
                holder0.imageGrid.setAdapter(new InnerImageAdapter(context,model.getImages()));
            }else{
                holder0.imageGrid.setVisibility(View.GONE);
            }

        }

        return convertView;
    }

    /**
     * Holder for the single-image layout, stored in the view tag.
     */
    public static class QuestionType1Holder{
        private ImageView imageView;
        private TextView titleText;
        private TextView tipsText;
        private TextView looksText;
    }
    public static class QuestionType0Holder{
        private TextView titleText;
        private TextView tipsText;
        private TextView looksText;
        private MiidoGridView imageGrid;
    }
}
