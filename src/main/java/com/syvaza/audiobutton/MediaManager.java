package com.syvaza.audiobutton;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 语音消息播放：同一时间只播一条，新的一条替换正在播的。
 */
public class MediaManager {

    private static MediaPlayer mediaPlayer;

    /** 播放 path（文件路径或网址），播完回调 listener；打不开时直接回调 listener。 */
    public static void playSound(String path, final MediaPlayer.OnCompletionListener listener) {
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mp.reset();
                if (listener != null) {
                    listener.onCompletion(mp);
                }
                return true;
            }
        });
        mediaPlayer.setOnCompletionListener(listener);
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            MediaPlayer failed = mediaPlayer;
            release();
            if (listener != null) {
                listener.onCompletion(failed);
            }
        }
    }

    /** 暂停正在播放的语音。 */
    public static void pause() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } catch (IllegalStateException e) {
                release();
            }
        }
    }

    /** 停止播放并释放播放器。 */
    public static void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
