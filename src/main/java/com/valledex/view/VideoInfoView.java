package com.valledex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrerex.miido.lib.R;
import com.syvaza.image.ImageLoader2;
import com.valledex.net.model.VideoInfoVo;
import com.valledex.view.videolist.VideoActionListener;

/**
 * Overlay of one video page: author, description, like and share. Taps on the author, the like
 * and the share buttons go to the VideoActionListener with the page position; a tap anywhere else
 * goes to the VideoInfoCallback.
 */
public class VideoInfoView extends RelativeLayout implements View.OnClickListener {

    /**
     * A tap on the overlay outside its buttons.
     */
    public interface VideoInfoCallback {
        void onContentClick();
    }

    private CircleImageView avatarView;
    private TextView nameView;
    private TextView descView;
    private ImageView likeView;
    private TextView likeCountView;
    private ImageView shareView;
    private VideoActionListener actionListener;
    private VideoInfoCallback singleClickListener;
    private int position;
    private boolean liked;

    public VideoInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_video_info, this, true);
        avatarView = (CircleImageView) findViewById(R.id.iv_user_photo);
        nameView = (TextView) findViewById(R.id.tv_user_name);
        descView = (TextView) findViewById(R.id.tv_video_desc);
        likeView = (ImageView) findViewById(R.id.iv_like);
        likeCountView = (TextView) findViewById(R.id.tv_like_count);
        shareView = (ImageView) findViewById(R.id.iv_share);
        avatarView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        likeView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        setOnClickListener(this);
    }

    /**
     * Shows the video at position.
     */
    public void bind(VideoInfoVo video, int position) {
        this.position = position;
        ImageLoader2.getInstance().loadUrl(getContext(), avatarView, video.getUserPhoto());
        nameView.setText(video.getUserName());
        descView.setText(video.getDescription());
        updateLikeState(video.isiLike(), video.getLikeCount());
    }

    public void updateLikeState(boolean isLike, String likeCount) {
        liked = isLike;
        likeView.setImageResource(isLike ? R.drawable.seed_detail_list_like_yes : R.drawable.seed_detail_list_like_no);
        likeCountView.setText(likeCount);
    }

    public void setLikeVideoListener(VideoActionListener listener) {
        this.actionListener = listener;
    }

    public void setSingleClickListener(VideoInfoCallback listener) {
        this.singleClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            if (singleClickListener != null) {
                singleClickListener.onContentClick();
            }
            return;
        }
        if (actionListener == null) {
            return;
        }
        if (v == likeView) {
            actionListener.onLikeChanged(position, !liked);
        } else if (v == shareView) {
            actionListener.onShareClick(position);
        } else {
            actionListener.onUserClick(position);
        }
    }
}
