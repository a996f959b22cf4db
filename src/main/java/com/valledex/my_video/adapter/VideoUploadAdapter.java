/*
 * Shows video covers in a RecyclerView, and decorates each cover according to who is looking. When
 * the list's userId matches the current user and mode is 1, an item shows its review status, its
 * watch count and a delete button. In every other case it shows only the like count.
 * onCreateViewHolder and onBindViewHolder pass their work to inflateViewHolder and bindItem. Taps
 * on the cover or the delete button go to the OnItemActionListener with the bound position. The
 * listener is read when the tap happens, so setListener may be called before or after binding.
 */
package com.valledex.my_video.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.CommonUtils;
import com.config.MiidoApplication2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.lib.R;
import com.valledex.net.model.VideoInfoVo;
import com.util.ImageOptions2;
import com.syvaza.image.ImageLoader2;

import java.util.List;

public class VideoUploadAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<VideoInfoVo> videos;
    private LayoutInflater inflater;
    private OnItemActionListener listener;
    /**
     * Only the value 1, together with a matching userId, turns on the owner layout in bindItem.
     */
    private int mode;
    /**
     * This is compared with the current user id by calling equals on it, so it must not be null
     * when items are bound.
     */
    private String userId;

    public VideoUploadAdapter(Activity activity, List<VideoInfoVo> mVideos, int mode, String userId) {
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        videos = mVideos;
        this.mode = mode;
        this.userId = userId;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before the data arrives.
        return videos == null ? 0 : videos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because every holder comes from inflateViewHolder.
        bindItem((VideoViewHolder) viewHolder, i);
    }

    public void setListener(OnItemActionListener mListener) {
        this.listener = mListener;
    }

    /**
     * Each position reported here is the adapter position recorded when the item was last bound.
     */
    public interface OnItemActionListener {
        void onItemClick(int position);

        void onItemDelete(int position);
    }

    /**
     * The view fields are filled in by inflateViewHolder after construction, not by this
     * constructor.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        ImageView coverImage;
        TextView likeCountText;
        TextView watchCountText;
        ImageView deleteButton;

        TextView statusText;
        TextView reasonText;

        public VideoViewHolder(View itemView) {
            super(itemView);
        }

    }

    public VideoViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        // The root is passed with attachToRoot false, so the view gets its layout params and
        // RecyclerView does the attaching itself.
        View view = inflater.inflate(R.layout.item_upload, viewGroup, false);
        VideoViewHolder holder = new VideoViewHolder(view);
        holder.coverImage = (ImageView) view.findViewById(R.id.iv_upload_pic);
        holder.likeCountText = (TextView) view.findViewById(R.id.tv_like_count);
        holder.watchCountText = (TextView) view.findViewById(R.id.tv_look_count);
        holder.deleteButton = (ImageView) view.findViewById(R.id.iv_video_del);
        holder.statusText = (TextView) view.findViewById(R.id.tv_video_status);
        holder.reasonText = (TextView) view.findViewById(R.id.tv_reason);
        return holder;
    }

    public void bindItem(final VideoViewHolder item, final int i) {
        // The position is copied into a final local so the click handlers below can use it. Each
        // bind installs new handlers, so a tap reports the position from the latest bind.
        final int position = i;

        int mItemWidth = CommonUtils.calculateItemWidth(activity, 30, 3, 3);
        item.coverImage.getLayoutParams().width = mItemWidth;
        // The height keeps a 150:114 ratio to the width. With integer arithmetic, a width of 228
        // gives 228 * 150 / 114 = 300.
        item.coverImage.getLayoutParams().height = mItemWidth * 150 / 114;

        // A null or empty cover URL leaves the image view as it is, so a recycled holder keeps
        // whatever cover it showed before.
        if (!TextUtils.isEmpty(videos.get(i).getCoverUrl())) {
            // Any URL containing "https" is loaded through ImageLoader2 unchanged (the
            // replacement leaves it as it is); other URLs get a resize and quality suffix appended.
            if (videos.get(i).getCoverUrl().contains("https")) {
                String url = videos.get(i).getCoverUrl().replace("https", "https");
                ImageLoader2.getInstance().loadUrl(activity, item.coverImage, url);
            } else {
                // Plain URLs go to the universal image loader with an image-processing query
                // appended, which asks for a resized, lower-quality copy.
                ImageLoader.getInstance().displayImage(videos.get(i).getCoverUrl() + "?x-oss-process=image/resize,m_lfit,w_360/quality,q_20", item.coverImage, ImageOptions2.getDisplayOptions());
            }
        }
        // The owner layout is shown only when both conditions hold.
        if (userId.equals(MiidoApplication2.getCurrentUserId()) && mode == 1) {
            item.statusText.setVisibility(View.VISIBLE);
            item.reasonText.setVisibility(View.GONE);
            // Status codes 1, 3 and 0 each get their own label and background color, and only code
            // 1 also reveals the reason view. Any other status hides the status label.
            if (videos.get(i).getStatus() == 1) {
                item.reasonText.setVisibility(View.VISIBLE);
                item.statusText.setText("未通过");
                item.statusText.setBackgroundColor(activity.getResources().getColor(R.color.color_FF6F29));
            } else if (videos.get(i).getStatus() == 3) {
                item.statusText.setBackgroundColor(activity.getResources().getColor(R.color.color_FEAE03));
                item.statusText.setText("审核中");
            } else if (videos.get(i).getStatus() == 0) {
                item.statusText.setBackgroundColor(activity.getResources().getColor(R.color.color_FEAE03));
                item.statusText.setText("未审核");
            } else {
                item.statusText.setVisibility(View.GONE);
            }
            item.deleteButton.setVisibility(View.VISIBLE);
            item.watchCountText.setVisibility(View.VISIBLE);
            item.likeCountText.setVisibility(View.GONE);
            // The watch count is shown as the string it is stored as, without any formatting.
            item.watchCountText.setText(videos.get(i).getWatchCount());
        } else {
            item.reasonText.setVisibility(View.GONE);
            item.watchCountText.setVisibility(View.GONE);
            item.likeCountText.setVisibility(View.VISIBLE);
            item.statusText.setVisibility(View.GONE);
            item.deleteButton.setVisibility(View.GONE);
            item.likeCountText.setText(videos.get(i).getLikeCount());
        }
        // The null check runs at tap time, so taps made before a listener is set do nothing.
        item.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        item.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemDelete(position);
                }
            }
        });
    }

}
