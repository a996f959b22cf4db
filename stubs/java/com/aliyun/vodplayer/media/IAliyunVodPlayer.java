// Stand-in for the old Aliyun VOD player (com.aliyun.vodplayer.media.IAliyunVodPlayer): the
// player's event listeners.
package com.aliyun.vodplayer.media;

public interface IAliyunVodPlayer {

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnFirstFrameStartListener {
        void onFirstFrameStart();
    }

    interface OnChangeQualityListener {
        void onChangeQualitySuccess(String finalQuality);

        void onChangeQualityFail(int code, String message);
    }

    interface OnStoppedListener {
        void onStopped();
    }
}
