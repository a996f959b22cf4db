/*
 * Supplies the cells of one answer's image grid, one cell per AnswerImagesBean in the list passed
 * in. Each cell loads the bean's remark value through the shared ImageLoader and is sized by how
 * many images the list holds. A tap on any cell builds a list of every bean's content value and
 * opens MiidoBigImageViewPagerActivity at the tapped index. The cell reads that index back from
 * the tag written on its ImageView during each bind.
 */
package com.galrerex.miido.answer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.answer.model.AnswerImagesBean;
import com.galrerex.miido.commonview.MiidoBigImageViewPagerActivity;
import com.galrerex.miido.lib.R;
import com.util.AppUtils;
import com.util.ImageOptions2;

import java.util.ArrayList;
import java.util.List;

public class AnswerImageAdapter extends BaseAdapter {
    private Context context;
    /**
     * Replaced in the constructor by the caller's own list, kept by reference, which may be null;
     * getCount reports 0 for null.
     */
    private List<AnswerImagesBean> images = new ArrayList<>();

    public AnswerImageAdapter(Context context, List<AnswerImagesBean> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images==null?0:images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_question_answer_inner_image, parent, false);
            viewHolder = new ImageViewHolder();
            viewHolder.imageContainer = (LinearLayout) convertView.findViewById(R.id.llHeight);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.ivImage);
            // The listener is attached only once per inflated cell, so it cannot capture position.
            // It reads the index from the ImageView tag that every bind rewrites, which keeps
            // recycled cells opening the right image.
            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> showImageList = new ArrayList<>();
                    for (AnswerImagesBean item:images){
                        showImageList.add(item.getContent());
                    }
                    MiidoBigImageViewPagerActivity.start(context, (int)v.getTag(), showImageList);
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ImageViewHolder) convertView.getTag();
        }

        // Must run on every bind, recycled cells included, because the click listener above relies
        // on this tag.
        viewHolder.image.setTag(position);

        // A lone image gets a 150 dp square and any larger set gets 80 dp squares, for example
        // three images give three 80 dp cells. The dp values pass through AppUtils.dpToPx before
        // being written into the container's layout params.
        if (getCount() == 1) {
            viewHolder.imageContainer.getLayoutParams().height = AppUtils.dpToPx(context, 150.0F);
            viewHolder.imageContainer.getLayoutParams().width = AppUtils.dpToPx(context, 150.0F);
        } else {
            viewHolder.imageContainer.getLayoutParams().height = AppUtils.dpToPx(context, 80.0F);
            viewHolder.imageContainer.getLayoutParams().width = AppUtils.dpToPx(context, 80.0F);
        }
        // Reloads on every bind, so a recycled cell is switched to the remark value of its new
        // position.
        ImageLoader.getInstance().displayImage(images.get(position).getRemark(), viewHolder.image, ImageOptions2.pictureOptions());

        return convertView;
    }

    public static class ImageViewHolder {
        private LinearLayout imageContainer;
        private ImageView image;
    }
}
