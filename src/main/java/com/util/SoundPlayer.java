/*
 * Plays a bundled sound resource through one static MediaPlayer, stopping and releasing the
 * previous one first so sounds do not overlap. The player frees itself when playback ends, and any
 * exception simply clears the field.
 */
package com.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

/**
 * 声音播放器。
 *
 */
public class SoundPlayer {
    private static MediaPlayer player = null;

    public static void play(Context context, int res) {
        try {
            if (null != player) {
                player.stop();
                player.release();
            }
            // MediaPlayer.create returns null when the resource cannot be prepared, which is why
            // start is guarded.
            player = MediaPlayer.create(context, res);
            if (null != player) {
                player.setOnCompletionListener(new OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mplayer) {
                        mplayer.stop();
                        mplayer.release();
                        // Clearing the field keeps the next play from stopping an already released
                        // player.
                        player = null;
                    }
                });
                player.start();
            }
        } catch (Exception e) {
            player = null;
        }
    }
}
