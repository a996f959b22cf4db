/*
 * Shows a set of image cells, passing each model's content string to Universal Image Loader as the
 * image address. setImages swaps the list and triggers a redraw. Each cell's size depends on how
 * many images there are. Tapping a cell opens the full-screen viewer over all images, starting at
 * the tapped one. The tapped position travels from getView to the click handler through the
 * ImageView's tag.
 */
package com.galrerex.miido.seed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.commonview.MiidoBigImageViewPagerActivity;
import com.galrerex.miido.lib.R;
import com.galrerex.miido.seed.bean.SeedContentModel;
import com.util.AppUtils;
import com.util.ImageOptions2;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 : 图片适配器<p/>
 */

public class SeedContentImageAdapter extends BaseAdapter {

    private Context context;
    private List<SeedContentModel> images = new ArrayList<>();

    public SeedContentImageAdapter(Context context) {
        this.context = context;
    }

    public SeedContentImageAdapter(Context context, List<SeedContentModel> images) {
        this.context = context;
        this.images = images;
    }

    public void setImages(List<SeedContentModel> images) {
        this.images = images;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells; getView also uses this count to choose the cell size.
        return null != images ? images.size() : 0;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_seed_water_record_inner_image, parent, false);
            holder = new ViewHolder();
            holder.container = (LinearLayout) convertView.findViewById(R.id.llHeight);
            holder.imageView = (ImageView) convertView.findViewById(R.id.ivImage);
            // The listener is attached only when the view is first inflated, but views are
            // recycled, so it reads the current position from the tag set at each bind instead of
            // capturing the position.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //全屏显示
                    ArrayList<String> temp = new ArrayList<String>();
                    // The list of content strings is built at click time from the current images
                    // field, so it reflects the latest setImages call.
                    for (SeedContentModel image : images) {
                        temp.add(image.getContent());
                    }
                    MiidoBigImageViewPagerActivity.start(context, (Integer) v.getTag(), temp);

                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.imageView.setTag(position);//设置位置属性
        // With one image the cell is a fixed 150dp square. With two or more, both sides come from
        // the same CommonUtils.calculateItemWidth call, so the cells stay square. The size is set
        // on every bind, so a recycled cell never keeps an old size.
        if (getCount() == 1) {//只有一个图片的时候,图片大小置为固定150dp
            holder.container.getLayoutParams().height = AppUtils.dpToPx(context, 150.0F);
            holder.container.getLayoutParams().width = AppUtils.dpToPx(context, 150.0F);
        } else {
            holder.container.getLayoutParams().height = CommonUtils.calculateItemWidth(context, 75, 6, 3);
            holder.container.getLayoutParams().width = CommonUtils.calculateItemWidth(context, 75, 6, 3);
        }
        ImageLoader.getInstance().displayImage(images.get(position).getContent(), holder.imageView, ImageOptions2.imageOptions());
        return convertView;
    }

    public static class ViewHolder {
        private LinearLayout container;
        private ImageView imageView;
    }
}
