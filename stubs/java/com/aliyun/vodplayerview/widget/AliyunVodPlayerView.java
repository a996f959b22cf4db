// Stand-in for the Aliyun VOD player demo view (com.aliyun.vodplayerview.widget.AliyunVodPlayerView).
// Playback needs the vendor's native player, which can't be had: the view keeps the source,
// settings and listeners it is given and shows which video it was asked to play (the URL of a
// local source, the vid of a cloud source). No player events are raised, as no video plays.
package com.aliyun.vodplayerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

public class AliyunVodPlayerView extends FrameLayout {

    private final TextView sourceView;

    private IAliyunVodPlayer.OnPreparedListener onPreparedListener;
    private IAliyunVodPlayer.OnCompletionListener onCompletionListener;
    private IAliyunVodPlayer.OnFirstFrameStartListener onFirstFrameStartListener;
    private IAliyunVodPlayer.OnChangeQualityListener onChangeQualityListener;
    private IAliyunVodPlayer.OnStoppedListener onStoppedListener;

    private boolean nativeLogEnabled = true;
    private boolean playingCacheEnabled;
    private String cacheDir;
    private int cacheMaxMinutes;
    private long cacheMaxSizeMB;
    private boolean autoPlay;
    private boolean circlePlay;
    private AliyunLocalSource localSource;
    private AliyunVidSts vidSts;
    private boolean resumed;

    public AliyunVodPlayerView(Context context) {
        this(context, null);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sourceView = new TextView(context);
        sourceView.setGravity(Gravity.CENTER);
        addView(sourceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IAliyunVodPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnFirstFrameStartListener(IAliyunVodPlayer.OnFirstFrameStartListener listener) {
        onFirstFrameStartListener = listener;
    }

    public void setOnChangeQualityListener(IAliyunVodPlayer.OnChangeQualityListener listener) {
        onChangeQualityListener = listener;
    }

    public void setOnStoppedListener(IAliyunVodPlayer.OnStoppedListener listener) {
        onStoppedListener = listener;
    }

    public void disableNativeLog() {
        nativeLogEnabled = false;
    }

    public void setPlayingCache(boolean enable, String saveDir, int maxDurationMinutes, long maxSizeMB) {
        playingCacheEnabled = enable;
        cacheDir = saveDir;
        cacheMaxMinutes = maxDurationMinutes;
        cacheMaxSizeMB = maxSizeMB;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setCirclePlay(boolean circlePlay) {
        this.circlePlay = circlePlay;
    }

    public void setLocalSource(AliyunLocalSource source) {
        localSource = source;
        vidSts = null;
        sourceView.setText(source == null ? null : source.getSource());
    }

    public void setVidSts(AliyunVidSts sts) {
        vidSts = sts;
        localSource = null;
        sourceView.setText(sts == null ? null : sts.getVid());
    }

    public void onResume() {
        resumed = true;
    }

    public void onStop() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
        onPreparedListener = null;
        onCompletionListener = null;
        onFirstFrameStartListener = null;
        onChangeQualityListener = null;
        onStoppedListener = null;
        localSource = null;
        vidSts = null;
    }

    /**
     * True lets the activity handle the key. This view has no full-screen mode to leave, so it
     * never keeps a key for itself.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }
}
