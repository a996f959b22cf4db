package com.valledex.view.videolist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syvaza.image.ImageLoader2;
import com.valledex.net.model.VideoInfoVo;
import com.valledex.view.BaseVideoViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the vertical video list: holds the videos and shows each page's first frame until
 * its video plays.
 */
public abstract class BaseVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected List<VideoInfoVo> videoList = new ArrayList<>();

    public BaseVideoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the videos.
     */
    public void setData(List<VideoInfoVo> videos) {
        videoList.clear();
        if (videos != null) {
            videoList.addAll(videos);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a further page of videos.
     */
    public void addMoreData(List<VideoInfoVo> videos) {
        if (videos == null || videos.size() == 0) {
            return;
        }
        int start = videoList.size();
        videoList.addAll(videos);
        notifyItemRangeInserted(start, videos.size());
    }

    public List<VideoInfoVo> getDataList() {
        return videoList;
    }

    /**
     * Shows the first frame of the video at position on the holder's thumbnail.
     */
    public void bindItem(BaseVideoViewHolder holder, int position) {
        holder.getThumbView().setVisibility(View.VISIBLE);
        ImageLoader2.getInstance().loadUrl(context, holder.getThumbView(), videoList.get(position).getFirstFrame());
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }
}
