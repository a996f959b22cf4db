/*
 * Full-screen player that plays either a plain url or a vid authorised with temporary credentials,
 * chosen by the int "type" extra that startByUrl or startByVid writes. onAfterCreate keeps the
 * screen on and locks portrait. It then wires the player view: listeners first, then cache,
 * auto-play and loop settings, and the source last. Activity lifecycle and key events are
 * forwarded to the player view. Player callbacks go through static nested listeners that hold the
 * activity weakly and call private handlers; only the quality-change and stop handlers show a
 * toast.
 */
package com.galrerex.miido.seed.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.config.BaseActivity;
import com.config.ErrorHandlingActivity;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.lib.R;
import com.util.FileUtils;

import java.lang.ref.WeakReference;

public class AliyunVideoPlayerActivity extends ErrorHandlingActivity {
    private AliyunVodPlayerView playerView;


    /**
     * The extra keys written here must match the ones configureSource reads back; type 1 selects
     * the vid branch.
     */
    public static void startByVid(Context context,  String vid, String akId, String akSecret, String scuToken) {
        Intent intent = new Intent();
        intent.setClass(context, AliyunVideoPlayerActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("vid", vid);
        intent.putExtra("akId", akId);
        intent.putExtra("akSecret", akSecret);
        intent.putExtra("scuToken", scuToken);
        context.startActivity(intent);
    }

    /**
     * Type 0 selects the plain source branch, which is also what a missing type extra defaults to.
     */
    public static void startByUrl(Context context,  String url) {
        Intent intent = new Intent();
        intent.setClass(context, AliyunVideoPlayerActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return AliyunVideoPlayerActivity.this;
    }

    @Override
    public void onClick(View view) {
        // Only the title bar's left view is handled; every other click is ignored.
        if (view.getId() == R.id.ID_VIEW_TITLE_LEFT) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aliyun_video_player;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // Keeps the display on while this window is visible, so playback isn't cut off by the
        // screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initSettings();
        initPlayer();
    }

    private void initSettings() {

        initDefaults();
    }

    private void initDefaults() {

    }

    private void initPlayer() {
        // The layout must contain an AliyunVodPlayerView with id video_view, since the cast and
        // every later call depend on it.
        playerView = (AliyunVodPlayerView) findViewById(R.id.video_view);
        // Each listener wraps this activity in a weak reference, so the player view holding its
        // listeners does not keep the activity reachable.
        playerView.setOnPreparedListener(new PreparedListener(this));
        playerView.setOnCompletionListener(new CompletionListener(this));
        playerView.setOnFirstFrameStartListener(new FirstFrameListener(this));
        playerView.setOnChangeQualityListener(new QualityListener(this));
        playerView.setOnStoppedListener(new StoppedListener(this));
        playerView.disableNativeLog();
        // Listeners are attached before configureSource sets a source with auto-play on.
        initExtras();
        configureSource();
    }

    private void configureSource() {
        // The same cache, auto-play and loop settings are applied for both source types.
        playerView.setPlayingCache(true, FileUtils.getVideoCacheDir(getDialogContext()),/* 缓存目录,null代表默认*/300/* 缓存时长 单位分钟*/, 500/*缓存文件大小，单位M*/);
        playerView.setAutoPlay(true);
        playerView.setCirclePlay(true);
        if (getIntent().getIntExtra("type", 0) == 0) {
            AliyunLocalSource.AliyunLocalSourceBuilder alsb = new AliyunLocalSource.AliyunLocalSourceBuilder();
            alsb.setSource(getIntent().getStringExtra("url"));
            // The title is a single space rather than empty; the vid branch does the same.
            alsb.setTitle(" ");
            AliyunLocalSource mAliyunLocalSource = alsb.build();
            playerView.setLocalSource(mAliyunLocalSource);
        } else {
            // These values come straight from the extras that startByVid stored; a launch without
            // them passes nulls to AliyunVidSts.
            String vid = getIntent().getStringExtra("vid");
            String akId = getIntent().getStringExtra("akId");
            String akSecret = getIntent().getStringExtra("akSecret");
            String scuToken = getIntent().getStringExtra("scuToken");
            AliyunVidSts aliyunVidSts = new AliyunVidSts();
            aliyunVidSts.setVid(vid);
            aliyunVidSts.setAcId(akId);
            aliyunVidSts.setAkSceret(akSecret);
            aliyunVidSts.setSecurityToken(scuToken);
            aliyunVidSts.setTitle(" ");
            playerView.setVidSts(aliyunVidSts);
        }
    }

    @Override
    public void onExecute(int requestId, String extra) {
        // No request is sent from this screen, so this only returns early or dismisses the loading
        // indicator.
        if (isDialogDisabled()) return;
        dismissLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle forward checks playerView for null because it is assigned only in
        // initPlayer.
        if (playerView != null) {
            playerView.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (playerView != null) {
            playerView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // The player view is destroyed before the base class tears down the activity.
        if (playerView != null) {
            playerView.onDestroy();
        }
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the player view exists and returns false, the key is reported as unhandled and the
        // base class never sees it. super runs only when the view returns true or is absent, so a
        // back press the view rejects does not reach the default handling.
        if (playerView!=null && !playerView.onKeyDown(keyCode, event)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onPlayerPrepared() {
    }

    private void onPlayCompleted() {
    }

    private void onFirstFrame() {
    }

    private void onQualityChanged(String msg) {
        ToastUtils.show("切换清晰度成功");
    }

    private void onQualityFailed(int position, String dialogMessage) {
        // The position and message from the player are ignored in favour of a fixed failure toast.
        ToastUtils.show("切换清晰度失败");
    }

    private void onPlayStopped() {
        ToastUtils.show("播放停止");
    }

    private void initExtras() {

    }

    /**
     * Forwards both quality outcomes to the activity's handlers and drops the call once the weak
     * reference has been cleared.
     */
    private static class QualityListener implements IAliyunVodPlayer.OnChangeQualityListener {

        private WeakReference<AliyunVideoPlayerActivity> activityWeakReference;

        public QualityListener(AliyunVideoPlayerActivity activity) {
            activityWeakReference = new WeakReference<AliyunVideoPlayerActivity>(activity);
        }

        @Override
        public void onChangeQualitySuccess(String finalQuality) {
            AliyunVideoPlayerActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onQualityChanged(finalQuality);
            }
        }

        @Override
        public void onChangeQualityFail(int i, String s) {
            AliyunVideoPlayerActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onQualityFailed(i, s);
            }
        }
    }

    /**
     * Same weak-reference pattern as QualityListener; prepared, completion, first-frame and stop
     * events each reach an activity handler only while get() still returns the activity.
     */
    private static class PreparedListener implements IAliyunVodPlayer.OnPreparedListener {
        private WeakReference<AliyunVideoPlayerActivity> activityWeakReference;

        public PreparedListener(AliyunVideoPlayerActivity activity) {
            activityWeakReference = new WeakReference<AliyunVideoPlayerActivity>(activity);
        }

        @Override
        public void onPrepared() {
            AliyunVideoPlayerActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onPlayerPrepared();
            }
        }
    }

    private static class CompletionListener implements IAliyunVodPlayer.OnCompletionListener {
        private WeakReference<AliyunVideoPlayerActivity> activityWeakReference;

        public CompletionListener(AliyunVideoPlayerActivity activity) {
            activityWeakReference = new WeakReference<AliyunVideoPlayerActivity>(activity);
        }

        @Override
        public void onCompletion() {
            AliyunVideoPlayerActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onPlayCompleted();
            }
        }
    }

    private static class FirstFrameListener implements IAliyunVodPlayer.OnFirstFrameStartListener {
        private WeakReference<AliyunVideoPlayerActivity> activityWeakReference;

        public FirstFrameListener(AliyunVideoPlayerActivity activity) {
            activityWeakReference = new WeakReference<AliyunVideoPlayerActivity>(activity);
        }

        @Override
        public void onFirstFrameStart() {
            AliyunVideoPlayerActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onFirstFrame();
            }
        }
    }

    private static class StoppedListener implements IAliyunVodPlayer.OnStoppedListener {
        private WeakReference<AliyunVideoPlayerActivity> activityWeakReference;

        public StoppedListener(AliyunVideoPlayerActivity activity) {
            activityWeakReference = new WeakReference<AliyunVideoPlayerActivity>(activity);
        }

        @Override
        public void onStopped() {
            AliyunVideoPlayerActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onPlayStopped();
            }
        }
    }

}
