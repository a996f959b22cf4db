// Stand-in for the TIM demo "ui" module (com.tencent.qcloud.ui): a small working widget written from its callers.
package com.tencent.qcloud.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The panel shown while a voice message is recorded: a pulsing microphone (or a cancel mark), a hint and a countdown. */
public class VoiceSendingView extends LinearLayout {
    private final ImageView icon;
    private final TextView countDown;
    private final TextView text;
    private AlphaAnimation pulse;

    public VoiceSendingView(Context context) {
        this(context, null);
    }

    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = Util.dp2px(context, 16);
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(0xAA000000);

        icon = new ImageView(context);
        icon.setImageResource(android.R.drawable.ic_btn_speak_now);
        addView(icon, new LayoutParams(Util.dp2px(context, 64), Util.dp2px(context, 64)));

        countDown = new TextView(context);
        countDown.setTextColor(Color.WHITE);
        countDown.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        countDown.setVisibility(GONE);
        addView(countDown, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void showRecording() {
        icon.setImageResource(android.R.drawable.ic_btn_speak_now);
        countDown.setVisibility(GONE);
        icon.setVisibility(VISIBLE);
        pulse = new AlphaAnimation(1f, 0.3f);
        pulse.setDuration(500);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        icon.startAnimation(pulse);
    }

    public void showCancel() {
        stopPulse();
        countDown.setVisibility(GONE);
        icon.setVisibility(VISIBLE);
        icon.setImageResource(android.R.drawable.ic_delete);
    }

    /** Shows the seconds left instead of the microphone. */
    public void setCountDown(String seconds) {
        icon.setVisibility(GONE);
        countDown.setVisibility(VISIBLE);
        countDown.setText(seconds);
    }

    public void setText(String hint) {
        text.setText(hint);
    }

    /** Stops the animation and the countdown. */
    public void release() {
        stopPulse();
        countDown.setVisibility(GONE);
        icon.setVisibility(VISIBLE);
    }

    private void stopPulse() {
        icon.clearAnimation();
        pulse = null;
    }
}
