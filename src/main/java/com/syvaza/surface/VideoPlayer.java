package com.syvaza.surface;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 视频播放：MediaPlayer 输出到 {@link SurfaceTarget} 的 Surface（Surface 建好后才接上），
 * 准备完成前调用的 start() 会在准备好后执行；可静音。
 */
public class VideoPlayer {

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private SurfaceTarget surfaceTarget;
    private SurfaceLifecycle surfaceLifecycle;
    private boolean muted;
    private boolean prepared;
    private boolean startRequested;
    private boolean released;

    private final SurfaceHolder.Callback holderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (!released) {
                mediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (!released) {
                mediaPlayer.setDisplay(null);
            }
        }
    };

    public VideoPlayer() {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (startRequested) {
                    mp.start();
                }
            }
        });
        mediaPlayer.setLooping(true);
    }

    public void setSurfaceTarget(SurfaceTarget target) {
        if (surfaceTarget != null) {
            surfaceTarget.getHolder().removeCallback(holderCallback);
        }
        this.surfaceTarget = target;
        setSurfaceLifecycle(target);
        if (target != null) {
            SurfaceHolder holder = target.getHolder();
            holder.addCallback(holderCallback);
            if (holder.getSurface() != null && holder.getSurface().isValid()) {
                mediaPlayer.setDisplay(holder);
            }
        }
    }

    public void setSurfaceLifecycle(SurfaceLifecycle lifecycle) {
        this.surfaceLifecycle = lifecycle;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        float volume = muted ? 0f : 1f;
        if (!released) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void setDataSource(Context context, String path) throws SurfaceException {
        try {
            mediaPlayer.setDataSource(context, Uri.parse(path));
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            throw new SurfaceException("cannot open " + path, e);
        }
    }

    public void prepare() throws SurfaceException {
        try {
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            throw new SurfaceException("cannot prepare", e);
        }
    }

    public void start() {
        startRequested = true;
        if (prepared && !released) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        startRequested = false;
        if (prepared && !released && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void release() {
        if (surfaceTarget != null) {
            surfaceTarget.getHolder().removeCallback(holderCallback);
        }
        released = true;
        prepared = false;
        mediaPlayer.release();
    }
}
