/*
 * Grid adapter for picking up to maxCount images: it shows each chosen image with a remove button
 * and, while room remains, a trailing add cell. Image taps open a full-screen pager over all
 * chosen images at the tapped index. Remove taps delete from the caller's list and refresh, and
 * add taps are forwarded to the listener. Each cell's views carry their position as a tag, which
 * the click handlers read, so the tags are reset on every bind.
 */
package com.galrerex.miido.answer.adapter;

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

public class ChooseImageAdapter extends BaseAdapter {
    /**
     * Shared with the caller through the constructor, so removals made here change the caller's
     * list too.
     */
    private List<ImageModel> images = new ArrayList<>();
    private int maxCount = 3;
    private Context context;
    private OnAddImageListener listener;

    public ChooseImageAdapter(Context context, List<ImageModel> images , int maxCount , OnAddImageListener listener){
        this.images = images;
        this.context = context;
        this.maxCount = maxCount;
        this.listener = listener;
    }

    // one extra slot for the add button until maxCount is reached
    @Override
    public int getCount() {
        if(images == null){
            return 1;
        }
        // With maxCount 3, two images give 3 cells with the last one as the add cell, while three
        // images give 3 cells and no add cell.
        if(images.size() >=maxCount ){
            return maxCount;
        }

        return images.size()+1;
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
        ChooseImageHolder holder ;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_answer_choose_image,parent,false);
            holder = new ChooseImageHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.ivImage);
            // Listeners are attached once per inflated view, so they read the position from the
            // view tag rather than capturing it.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> urls = new ArrayList<String>();
                    for (ImageModel model:images){
                        urls.add(model.getContent());
                    }
                    // Passes every image's content value as the URL list, while the cell itself
                    // displays the remark value.
                    MiidoBigImageViewPagerActivity.start(context, (int) v.getTag(), urls);
                }
            });
            holder.closeView = (ImageView) convertView.findViewById(R.id.ivClose);
            holder.closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    // Removing shifts later images down one index; the refresh rebinds every cell
                    // so the tags match the new positions.
                    images.remove(position);
                    ChooseImageAdapter.this.notifyDataSetChanged();

                }
            });
            holder.addView = (ImageView) convertView.findViewById(R.id.ivAdd);
            holder.addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onAddClick();
                    }
                }
            });
            convertView.setTag(holder);
        }else{
            holder = (ChooseImageHolder) convertView.getTag();
        }
        // The add cell appears only when the list is below maxCount; at maxCount every cell shows
        // an image.
        if(position == getCount() - 1&& images.size()<maxCount){
            holder.addView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            holder.closeView.setVisibility(View.GONE);
        }else{
            holder.addView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.closeView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(images.get(position).getRemark(),holder.imageView,ImageOptions2.chooseImageOptions());
        }

        holder.imageView.setTag(position);
        holder.addView.setTag(position);
        holder.closeView.setTag(position);

        return convertView;
    }

    public static class ChooseImageHolder{
        private ImageView imageView;
        private ImageView closeView;
        private ImageView addView;
    }

    public interface OnAddImageListener{
        void onAddClick();
    }
}
