package com.valledex.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aliyun.player.source.VidSts;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.galrerex.miido.lib.R;
import com.valledex.net.model.StsTokenInfo;
import com.valledex.net.model.VideoInfoVo;
import com.valledex.view.videolist.VideoListView;

import java.util.List;

/**
 * The short-video player screen's content: a vertical list of videos where the page in view plays
 * in one cloud player (STS credentials), with like, share and author taps on each page. When no
 * credentials are held the STS-expired listener is told, and refreshStsInfo plays on with the new
 * ones.
 */
public class AlivcVideoPlayView extends FrameLayout {

    /**
     * Share of the video in view: texts, the share page, its cover and id.
     */
    public interface ShareListener {
        void onShare(String title, String content, String url, String picture, String videoId);
    }

    public VideoListView listView;
    private final VideoPagerAdapter adapter;
    private final AliyunVodPlayerView playerView;
    private final TextView failureView;
    private ShareListener shareListener;
    private ActionCallback stsInfoExpiredListener;
    /**
     * Credentials handed in by refreshStsInfo; they win over those the token holder has.
     */
    private StsTokenInfo stsInfo;
    private int playingPosition = -1;
    private boolean paused;

    public AlivcVideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new VideoListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        failureView = new TextView(context);
        failureView.setGravity(Gravity.CENTER);
        failureView.setText(R.string.video_load_failure);
        failureView.setVisibility(GONE);
        addView(failureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        adapter = new VideoPagerAdapter(context);
        adapter.setShareListener(new VideoPagerAdapter.ShareListener() {
            @Override
            public void onShare(String title, String content, String url, String videoId, String picture) {
                if (shareListener != null) {
                    shareListener.onShare(title, content, url, picture, videoId);
                }
            }

            @Override
            public void onItemTap() {
                if (paused) {
                    resumePlay();
                } else {
                    pausePlay();
                }
            }
        });
        listView.setAdapter(adapter);
        listView.setOnPageSelectedListener(new VideoListView.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                startPlay(position);
            }
        });

        playerView = new AliyunVodPlayerView(context);
        playerView.setAutoPlay(true);
        playerView.setCirclePlay(true);
        playerView.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
            @Override
            public void onFirstFrameStart() {
                RecyclerView.ViewHolder holder = listView.findViewHolder(playingPosition);
                if (holder instanceof BaseVideoViewHolder) {
                    ((BaseVideoViewHolder) holder).getThumbView().setVisibility(View.GONE);
                }
            }
        });
    }

    public void setShareListener(ShareListener listener) {
        this.shareListener = listener;
    }

    public void setOnRefreshDataListener(VideoListView.RefreshListener listener) {
        listView.setRefreshListener(listener);
    }

    public void setOnStsInfoExpiredListener(ActionCallback listener) {
        this.stsInfoExpiredListener = listener;
    }

    /**
     * Shows the given videos and plays the one at position.
     */
    public void showVideoList(List<VideoInfoVo> videos, int position) {
        failureView.setVisibility(GONE);
        listView.showVideos(videos, position);
    }

    /**
     * A refreshed first page replaces the list and plays from its start.
     */
    public void refreshVideos(List<VideoInfoVo> videos) {
        listView.finishRefresh();
        showVideoList(videos, 0);
    }

    public void addMoreVideos(List<VideoInfoVo> videos) {
        listView.finishRefresh();
        listView.addMoreVideos(videos);
    }

    public void finishRefresh() {
        listView.finishRefresh();
    }

    /**
     * A page failed to load: the pull ends, and an empty list says so.
     */
    public void loadFailure() {
        listView.finishRefresh();
        if (adapter.getItemCount() == 0) {
            failureView.setVisibility(VISIBLE);
        }
    }

    /**
     * New credentials: the video in view is opened again with them.
     */
    public void refreshStsInfo(StsTokenInfo info) {
        this.stsInfo = info;
        if (adapter.getItemCount() > 0) {
            startPlay(listView.currentPosition);
        }
    }

    public void pausePlay() {
        paused = true;
        playerView.onStop();
    }

    public void resumePlay() {
        paused = false;
        playerView.onResume();
    }

    public void stopPlay() {
        paused = true;
        playerView.onStop();
    }

    public void destroy() {
        playerView.onDestroy();
    }

    private void startPlay(int position) {
        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        RecyclerView.ViewHolder holder = listView.findViewHolder(position);
        if (!(holder instanceof VideoPagerAdapter.PlayerViewHolder)) {
            return;
        }
        VideoInfoVo video = adapter.getDataList().get(position);
        AliyunVidSts source = new AliyunVidSts();
        source.setVid(video.getUUID());
        if (stsInfo != null) {
            source.setAcId(stsInfo.getAccessKeyId());
            source.setAkSceret(stsInfo.getAccessKeySecret());
            source.setSecurityToken(stsInfo.getSecurityToken());
            source.setTitle(video.getTitle());
        } else {
            VidSts sts = video.getVidStsSource();
            if (TextUtils.isEmpty(sts.getAccessKeyId())) {
                // No credentials yet: ask for them; refreshStsInfo plays this page.
                if (stsInfoExpiredListener != null) {
                    stsInfoExpiredListener.onTriggered();
                }
                return;
            }
            source.setAcId(sts.getAccessKeyId());
            source.setAkSceret(sts.getAccessKeySecret());
            source.setSecurityToken(sts.getSecurityToken());
            source.setTitle(sts.getTitle());
        }
        ViewGroup container = ((VideoPagerAdapter.PlayerViewHolder) holder).playerContainer;
        if (playerView.getParent() != container) {
            if (playerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) playerView.getParent()).removeView(playerView);
            }
            container.addView(playerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        playingPosition = position;
        paused = false;
        playerView.setVidSts(source);
        playerView.onResume();
    }
}
