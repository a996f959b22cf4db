package com.galrerex.miido.im.cache;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * Plays one chat sound at a time.
 */
public class MediaPlayerUtil {

    private static final String TAG = "MediaPlayerUtil";
    private static final MediaPlayerUtil INSTANCE = new MediaPlayerUtil();
    private MediaPlayer player;

    private MediaPlayerUtil() {
    }

    public static MediaPlayerUtil getInstance() {
        return INSTANCE;
    }

    /** Stops what is playing and plays the file at path. */
    public void play(String path) {
        stop();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot play " + path + ": " + e.getMessage());
            stop();
        }
    }

    /** Stops and releases the player; nothing happens when nothing plays. */
    public void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // never started
            }
            player.release();
            player = null;
        }
    }
}
