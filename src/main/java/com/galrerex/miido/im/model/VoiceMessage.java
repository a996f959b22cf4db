package com.galrerex.miido.im.model;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.config.BaseApplication;
import com.galrerex.miido.im.adapter.MessageAdapter;
import com.galrerex.miido.im.cache.FileUtil;
import com.galrerex.miido.im.cache.MediaPlayerUtil;
import com.galrerex.miido.lib.R;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;

import java.io.File;

/**
 * 语音消息
 */
public class VoiceMessage extends Message {

    private static final String TAG = "VoiceMessage";

    public VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * @param duration seconds recorded
     * @param filePath the recorded file
     */
    public VoiceMessage(long duration, String filePath) {
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(filePath);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    private TIMSoundElem elem() {
        return (TIMSoundElem) message.getElement(0);
    }

    /** Shows the length; a tap plays the sound (a received one is fetched to the cache first). */
    @Override
    public void showMessage(MessageAdapter.MessageViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        if (checkRevoke(viewHolder)) {
            return;
        }
        TextView tv = new TextView(BaseApplication.getInstance());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(context.getResources().getColor(R.color.tencent_im_ui_black));
        tv.setText(elem().getDuration() + "\u2033");
        getBubbleView(viewHolder).addView(tv);
        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        showStatus(viewHolder);
    }

    private void play() {
        final TIMSoundElem elem = elem();
        if (new File(elem.getPath()).exists()) {
            MediaPlayerUtil.getInstance().play(elem.getPath());
            return;
        }
        final String cachePath = FileUtil.getCacheFilePath(elem.getUuid() + ".amr");
        if (new File(cachePath).exists()) {
            MediaPlayerUtil.getInstance().play(cachePath);
            return;
        }
        elem.getSoundToFile(cachePath, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "get sound failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess() {
                MediaPlayerUtil.getInstance().play(cachePath);
            }
        });
    }

    @Override
    public String getSummary() {
        String revokeSummary = getRevokeSummary();
        return revokeSummary != null ? revokeSummary : "[语音]";
    }
}
