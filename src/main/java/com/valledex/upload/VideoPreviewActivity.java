/*
 * Plays the video file named by the path extra on a SurfaceView through VideoPlayer. The player is
 * built and prepared once in onAfterCreate, started in onResume, paused in onPause, and released
 * in onDestroy.
 */
package com.valledex.upload;

import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.galrerex.miido.lib.R;
import com.syvaza.surface.SurfaceException;
import com.syvaza.surface.SurfaceLifecycle;
import com.syvaza.surface.SurfaceViewTarget;
import com.syvaza.surface.VideoPlayer;

/**
 * 视频预览
 */
public class VideoPreviewActivity extends TitleBaseActivity {
    private String videoPath;
    private SurfaceView surfaceView;
    /**
     * Stays non-null even when preparing fails, so the lifecycle methods still call start and
     * pause on it.
     */
    private VideoPlayer player;

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_preview;
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ID_VIEW_TITLE_LEFT) {
            finish();
        }
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // initViews must run first, because startPlayback binds the player to the surfaceView it
        // looks up.
        initViews();
        initPath();
    }

    private void initPath() {
        videoPath = getIntent().getStringExtra("path");
        startPlayback();
    }

    private void initViews() {
        initTitleBar();
        surfaceView = (SurfaceView) findViewById(R.id.contain_videoview);
    }

    @Override
    public void onExecute(int req, String result) {

    }

    protected void initTitleBar() {
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
    }

    /**
     * 开始播放
     */
    private void startPlayback() {
        // Mute is set to the opposite of the new player's starting state. Errors from
        // setDataSource or prepare are only printed, and no message is shown to the user.
        player = new VideoPlayer();
        player.setSurfaceTarget(new SurfaceViewTarget(surfaceView));
        //切换静音状态
        player.setMuted(!player.isMuted());
        // 设置数据源
        try {
            player.setDataSource(this.getDialogContext(), videoPath);
            //准备
            player.prepare();
        } catch (SurfaceException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Called after onAfterCreate on first launch, so playback starts once the player has been
        // prepared.
        if(player != null)
            player.start();
    }
    @Override
    protected void onPause() {
        super.onPause();
        //暂停
        if(player != null)
            player.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released and dropped first, then the surface view reference is cleared.
        if(player != null) {
            //释放播放器
            player.release();
            player.setSurfaceLifecycle((SurfaceLifecycle) null);
            player = null;
        }
        if(surfaceView != null) {
            surfaceView.destroyDrawingCache();
            surfaceView.removeCallbacks(null);
            surfaceView = null;
        }
    }
}
