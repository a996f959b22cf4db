package com.syvaza;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrerex.miido.lib.R;

/**
 * 语音条：播放/暂停图标加语音说明文字（如时长）；播放状态由调用方切换。
 */
public class VoicePlayView extends LinearLayout {

    private final ImageView playIcon;
    private final TextView remarkView;

    public VoicePlayView(Context context) {
        this(context, null);
    }

    public VoicePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        playIcon = new ImageView(context);
        playIcon.setImageResource(R.drawable.seed_play_voice);
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        addView(playIcon, new LayoutParams(size, size));
        remarkView = new TextView(context);
        remarkView.setTextSize(14);
        remarkView.setTextColor(0xFF333333);
        remarkView.setPadding(padding, 0, 0, 0);
        addView(remarkView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setClickable(true);
    }

    /** 语音的说明文字。 */
    public void setData(String remark) {
        remarkView.setText(remark);
    }

    /** 播放中显示暂停图标，否则显示播放图标。 */
    public void updatePlayState(Context context, boolean playing) {
        playIcon.setImageDrawable(context.getResources().getDrawable(
                playing ? R.drawable.seed_pause_voice : R.drawable.seed_play_voice));
    }

    public void setPlaying(Context context, boolean playing) {
        updatePlayState(context, playing);
    }
}
