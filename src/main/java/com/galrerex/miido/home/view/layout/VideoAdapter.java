/*
 * Shows video covers in a RecyclerView, each item holding a cover image and a like count.
 * onCreateViewHolder inflates an item and caches its two child views, and onBindViewHolder fills
 * them from the list entry at that position. A cover click is logged as a custom analytics event
 * and then passed, with its position, to the listener set through setOnItemClickListener.
 */
package com.galrerex.miido.home.view.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.lib.R;
import com.valledex.net.model.VideoInfoVo;
import com.tencent.stat.StatService;
import com.util.ImageOptions2;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<VideoInfoVo> videos;
    /**
     * Optional; it is checked for null on each click.
     */
    private OnItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createVideoHolder.
        bindVideo((VideoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVideoHolder(parent, viewType);
    }

    public VideoAdapter(Context context, List<VideoInfoVo> videos) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.videos = videos;
    }

    public VideoViewHolder createVideoHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_video, parent, false);
        VideoViewHolder viewHolder = new VideoViewHolder(view);
        viewHolder.cover = (ImageView) view.findViewById(R.id.iv_frame_pic);
        viewHolder.likeCount = (TextView) view.findViewById(R.id.tv_like_count);
        return viewHolder;
    }

    /**
     * position is final so the click listener created below can capture it.
     */
    public void bindVideo(VideoViewHolder videoHolder, final int position) {
        videoHolder.likeCount.setText(videos.get(position).getLikeCount());

        // With an empty or null cover URL, no image is requested and no click listener is attached
        // in this call.
        if (!TextUtils.isEmpty(videos.get(position).getCoverUrl())) {
            if (videos.get(position).getCoverUrl().contains("https")) {
                // The replacement leaves the URL unchanged. Then an image-processing query is
                // appended that fits the cover to 360 pixels wide at quality 20.
                String url = videos.get(position).getCoverUrl().replace("https", "https")+"?x-oss-process=image/resize,m_lfit,w_360/quality,q_20";
                ImageLoader.getInstance().displayImage(url, videoHolder.cover, ImageOptions2.videoCoverOptions());
            } else {
                // URLs without "https" get the same resize and quality query appended.
                ImageLoader.getInstance().displayImage(videos.get(position).getCoverUrl()+"?x-oss-process=image/resize,m_lfit,w_360/quality,q_20", videoHolder.cover, ImageOptions2.videoCoverOptions());
            }

            // A new listener is set on each bind, replacing the one from the holder's previous
            // position.
            videoHolder.cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event is recorded before the listener check, so clicks are counted even
                    // when no listener is set.
                    StatService.trackCustomKVEvent(context, "layout_video_single", null);
                    if (listener!=null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items.
        return videos == null ? 0 : videos.size();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView likeCount;

        public VideoViewHolder(View itemView) {
            super(itemView);
        }
    }
}
