package com.syvaza.audiobutton;

import android.content.Context;

/**
 * 声音相关的辅助方法。
 */
public class AudioHelper {

    /** 停掉正在播放的语音消息。 */
    public static void stopAudio(Context context) {
        MediaManager.release();
    }
}
