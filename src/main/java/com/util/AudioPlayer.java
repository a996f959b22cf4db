/*
 * Plays an audio file from a path through one MediaPlayer kept in a static field and shared by
 * every call. play reuses that player after a reset, or builds a new one once stop has released
 * it. It then wires three callbacks that forward to the caller's PlaybackListener and prepares the
 * source asynchronously. A new play call resets whatever is playing, so only the latest path
 * sounds. Setup exceptions become an error callback through notifySetupError.
 */
package com.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.text.TextUtils;

import java.io.IOException;

/**
 * 语音播放工具
 * 
 */
public class AudioPlayer {

    /**
     * 共用的播放器实例
     */
    private static MediaPlayer player = null;

    /**
     * Callbacks the caller receives; each fires only after this class has done its own handling,
     * such as starting playback or resetting the player.
     */
    public interface PlaybackListener {
        public boolean onError2(android.media.MediaPlayer mp, int what,
                int extra);

        public void onPrepared2(android.media.MediaPlayer mp);

        public void onCompletion2(android.media.MediaPlayer mp);
    }

    /**
     * 语音播放
     * 
     * @param path
     *            播放的语音路径
     * @param listener
     *            回调监听
     */
    public static void play(final String path, final PlaybackListener listener) {
        // A null or empty path does nothing and fires no callback.
        if (!TextUtils.isEmpty(path)) {
            if (player == null) {
                player = new MediaPlayer();
            } else {
                // Reset returns a reused player to the idle state, which setDataSource requires,
                // and it also stops the previous sound.
                player.reset();
            }
            try {
                player.setOnErrorListener(new OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        if (null != player) {
                            // Resetting before notifying hands the listener a player that can take
                            // a new source; returning false tells MediaPlayer the error was not
                            // handled here.
                            player.reset();
                        }
                        if (null != listener) {
                            listener.onError2(mp, what, extra);
                        }
                        return false;
                    }
                });
                player.setOnPreparedListener(new OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (null != mp) {
                            // Start can only happen here, because the player is not ready until
                            // this callback fires.
                            mp.start();
                        }
                        if (null != listener) {
                            listener.onPrepared2(mp);
                        }
                    }
                });
                player.setOnCompletionListener(new OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (null != listener) {
                            listener.onCompletion2(mp);
                        }
                    }
                });
                // The stream type has to be set before the player is prepared.
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setDataSource(path);
                // Playback starts asynchronously in onPrepared. Errors in setup are printed and
                // passed to the listener.
                player.prepareAsync();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                notifySetupError(listener);
            } catch (SecurityException e) {
                e.printStackTrace();
                notifySetupError(listener);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                notifySetupError(listener);
            } catch (IOException e) {
                e.printStackTrace();
                notifySetupError(listener);
            }
        }
    }

    /**
     * Reports a setup failure with the generic unknown error code and an extra of 0; the player
     * passed along may be in an error state.
     */
    private static void notifySetupError(PlaybackListener listener) {
        if (null != listener) {
            listener.onError2(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Releases the shared player and clears the field, so the next play creates a fresh instance;
     * with no player it does nothing.
     */
    public static void stop() {
        if (null != player) {
            player.stop();
            player.release();
            player = null;
        }
    }
}
