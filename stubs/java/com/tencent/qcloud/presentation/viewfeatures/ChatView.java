// Stand-in for the TIM demo "presentation" module (presenters, events, view interfaces) over the in-memory IM stand-in.
package com.tencent.qcloud.presentation.viewfeatures;

import android.text.Editable;
import android.text.SpannableString;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.List;

/** A chat screen: what ChatPresenter shows on it and what ChatInput asks of it. */
public interface ChatView {

    /** A new message of this conversation; null asks for a plain refresh. */
    void showMessage(TIMMessage message);

    /** Older messages, newest first. */
    void showMessage(List<TIMMessage> messages);

    void showRevokeMessage(TIMMessageLocator locator);

    void clearAllMessage();

    void onSendMessageSuccess(TIMMessage message);

    void onSendMessageFail(int code, String desc, TIMMessage message);

    void showDraft(TIMMessageDraft draft);

    void showToast(String msg);

    // Asked by ChatInput:

    void sendText();

    void sendImage();

    void sendPhoto();

    void sendFile();

    void sendAudio();

    void sendVideo(String fileName);

    void videoAction();

    void sendEmot(SpannableString spString);

    void startSendVoice();

    void moveInVoice();

    void moveOutSendVoice();

    void endSendVoice();

    void cancelSendVoice();

    /** The user is typing. */
    void sending();

    void afterTextChanged(Editable editable);
}
