/*
 * Shows a grid of picked images capped at maxCount, where the last cell is an add button until the
 * cap is reached. Tapping an image opens the full-screen viewer at that position with the path of
 * every item. Tapping the close icon removes the item from the list and redraws. Tapping the add
 * cell asks the listener to pick more. The list is shared with the caller, so removals here change
 * the caller's list, and items the caller adds show after a refresh.
 */
package com.galrerex.miido.teacher.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.commonview.MiidoBigImageViewPagerActivity;
import com.galrerex.miido.teacher.R;
import com.util.ImageOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片
 */

public class ChooseImageAdapter extends BaseAdapter {

    private List<ImageItem> images = new ArrayList<>();
    private Context context;
    private int maxCount = 3;
    private OnAddClickListener listener;

    /**
     * @param context 上下文
     * @param images  图片列表
     * @param maxCount 最大数
     * @param listener 监听
     */
    public ChooseImageAdapter(Context context, List<ImageItem> images, int maxCount, OnAddClickListener listener) {
        this.images = images;
        this.context = context;
        this.maxCount = maxCount;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Count rule with maxCount 3: two images give three cells (two images plus the add cell).
        // Three or more images give exactly three cells with no add cell. A null list gives only
        // the add cell.
        if (null == images) {
            return 1;
        } else {
            if (images.size() >= maxCount) {
                return maxCount;
            } else {
                return images.size() + 1;
            }
        }
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 控制显示view的状态
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = (LayoutInflater.from(context).inflate(R.layout.item_choose_image, parent, false));
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.ivImage);
            // Listeners are set once per inflated cell. They read the position from the clicked
            // view's tag, which the bind step below resets each time.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer gets each item's path, while the cell itself shows the item's
                    // url.
                    ArrayList<String> list = new ArrayList<>();
                    for(ImageItem item : images){
                        list.add(item.getPath());
                    }
                    MiidoBigImageViewPagerActivity.start(context ,  (int) v.getTag(), list);
                }
            });
            holder.closeView = (ImageView) convertView.findViewById(R.id.ivClose);
            holder.closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast to int selects List.remove(int index) rather than remove(Object).
                    // Without the cast, the Integer tag would be searched for as an element.
                    images.remove((int) v.getTag());
                    // Refreshing recounts the cells, so removing one image from a full grid brings
                    // the add cell back.
                    notifyDataSetChanged();
                }
            });
            holder.addView = (ImageView) convertView.findViewById(R.id.ivAdd);
            holder.addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onAddClick();
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //未达到最大数时最后一项显示添加按钮
        if (position == getCount() - 1 && (null == images || images.size() < maxCount)) {
            // For example, with maxCount 3 and one image, getCount is 2. Position 1 becomes the
            // add cell, and position 0 shows images.get(0).
            holder.addView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            holder.closeView.setVisibility(View.GONE);
        } else {
            holder.addView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.closeView.setVisibility(View.VISIBLE);
            // Only image cells reach this lookup, so position here is always below images.size().
            // When the list is full, the count equals maxCount. Otherwise, the add position is
            // excluded.
            ImageLoader.getInstance().displayImage(images.get(position).getUrl(), holder.imageView, ImageOptions.getDisplayOptions());
        }
        // All three views get the position whichever kind of cell is shown, so every listener's
        // tag stays current after recycling.
        holder.imageView.setTag(position);
        holder.addView.setTag(position);
        holder.closeView.setTag(position);
        return convertView;
    }

    /**
     * 图片项
     */
    public static class ImageItem implements Serializable {

        /** 显示用的图片地址 */
        private String url;
        /** 大图浏览用的路径 */
        private String path;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class ViewHolder {
        private ImageView imageView;
        private ImageView closeView;
        private ImageView addView;
    }

    /**
     * 点击添加的回调监听
     */
    public interface OnAddClickListener{
        /**
         * Called when the add cell is tapped. The adapter adds nothing itself, so the caller must
         * append to its list and refresh.
         */
        void onAddClick();
    }
}
