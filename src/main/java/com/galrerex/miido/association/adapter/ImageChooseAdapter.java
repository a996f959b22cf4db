/*
 * Backs a picker grid holding up to maxCount chosen images plus a trailing add cell while there is
 * still room. Tapping a thumbnail opens the full-screen viewer at that index with every image's
 * content value. Tapping the close icon removes that image from the caller's list and redraws the
 * grid. Tapping the add cell calls OnAddClickListener, so the caller decides how new images
 * arrive. Each click handler reads its position from the clicked view's tag, which every bind
 * rewrites, so recycled cells act on their current position.
 */
package com.galrerex.miido.association.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.answer.model.ImageModel;
import com.galrerex.miido.commonview.MiidoBigImageViewPagerActivity;
import com.galrerex.miido.lib.R;
import com.util.ImageOptions2;

import java.util.ArrayList;
import java.util.List;

public class ImageChooseAdapter extends BaseAdapter {
    private Context context;
    private List<ImageModel> images = new ArrayList<>();
    /**
     * The default of 3 is always overwritten by the constructor.
     */
    private int maxCount = 3;
    private OnAddClickListener addListener;

    public ImageChooseAdapter(Context context, List<ImageModel> images, int maxCount, OnAddClickListener l) {
        this.images = images;
        this.context = context;
        this.maxCount = maxCount;
        this.addListener = l;
    }

    @Override
    public int getCount() {
        // A null list gives 1, just the add cell. At or above the limit there are maxCount cells
        // and no add cell; otherwise there are size + 1. For example, with maxCount 3 and 2 images
        // there are 3 cells and the last is the add cell.
        return images == null ? 1 : images.size() >= maxCount ? maxCount : images.size() + 1;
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
        ViewHolder holder = null;
        // Listeners are attached only when a cell is first inflated; they stay valid on reuse
        // because they read the position tag at click time.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_answer_choose_image, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.ivImage);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> imageUrls = new ArrayList<String>();
                    for (ImageModel image : images) {
                        imageUrls.add(image.getContent());
                    }
                    MiidoBigImageViewPagerActivity.start(context, (Integer) v.getTag(), imageUrls);
                }
            });
            holder.closeView = (ImageView) convertView.findViewById(R.id.ivClose);
            holder.closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // intValue makes this call remove(int), which removes by index, instead of
                    // remove(Object).
                    images.remove(((Integer) v.getTag()).intValue());
                    notifyDataSetChanged();
                }
            });
            holder.addView = (ImageView) convertView.findViewById(R.id.ivAdd);
            holder.addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addListener != null) {
                        addListener.onAddClick();
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The last cell shows the add control only while under the limit; an empty list shows the
        // camera-and-video icon, otherwise the camera-select icon.
        if (position == getCount() - 1 && images.size() < maxCount) {
            if (images.size() == 0) {
                holder.addView.setImageResource(R.drawable.icon_camera_and_video);
            } else {
                holder.addView.setImageResource(R.drawable.icon_camera_select);
            }
            holder.addView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            holder.closeView.setVisibility(View.GONE);
        } else {
            holder.addView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.closeView.setVisibility(View.VISIBLE);
            // The thumbnail is displayed from the item's remark value.
            ImageLoader.getInstance().displayImage(images.get(position).getRemark(), holder.imageView,
                    ImageOptions2.getDefaultOptions());
        }
        // The tags are rewritten on every bind, since these views are reused for other positions.
        holder.imageView.setTag(position);
        holder.addView.setTag(position);
        holder.closeView.setTag(position);
        return convertView;
    }

    public static class ViewHolder {
        private ImageView imageView;
        private ImageView closeView;
        private ImageView addView;
    }

    /**
     * Called when the add cell is tapped.
     */
    public interface OnAddClickListener {
        void onAddClick();
    }
}
