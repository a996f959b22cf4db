package com.galrerex.miido.im.model;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.config.MiidoApplication2;
import com.galrerex.miido.im.adapter.MessageAdapter;
import com.galrerex.miido.lib.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.util.ImageOptions2;

import java.util.Date;

/**
 * 消息数据基类: wraps one TIMMessage and draws it into a row of MessageAdapter.
 */
public abstract class Message {

    private static final String TAG = "Message";
    /** A time line is shown when more than this many seconds passed since the previous message. */
    private static final long TIME_GAP = 300;

    protected TIMMessage message;
    private boolean hasTime;
    private String desc;
    private String c2cPhotoUrl;

    public TIMMessage getMessage() {
        return message;
    }

    /**
     * 显示消息
     */
    public abstract void showMessage(MessageAdapter.MessageViewHolder viewHolder, Context context);

    /**
     * 获取消息摘要
     */
    public abstract String getSummary();

    /**
     * 保存消息到本地; messages with nothing to keep only log it.
     */
    public void save() {
        Log.d(TAG, "nothing to save for " + getClass().getSimpleName());
    }

    /**
     * Prepares the row (time line, side, avatar, sender name) and returns the emptied bubble of
     * the side this message is shown on.
     */
    public RelativeLayout getBubbleView(MessageAdapter.MessageViewHolder viewHolder) {
        viewHolder.systemMessage.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        viewHolder.systemMessage.setText(getTimeText(message.timestamp()));
        if (message.isSelf()) {
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.VISIBLE);
            showAvatar(viewHolder.rightAvatar, MiidoApplication2.getUserPhoto(), R.drawable.tencent_im_demo_ui_head_me);
            return viewHolder.rightMessage;
        }
        viewHolder.leftPanel.setVisibility(View.VISIBLE);
        viewHolder.rightPanel.setVisibility(View.GONE);
        String faceUrl = c2cPhotoUrl;
        if (message.getConversation().getType() == TIMConversationType.Group) {
            viewHolder.sender.setVisibility(View.VISIBLE);
            viewHolder.sender.setText(getSenderName());
            faceUrl = message.getSenderProfile() != null ? message.getSenderProfile().getFaceUrl() : null;
        } else {
            viewHolder.sender.setVisibility(View.GONE);
        }
        showAvatar(viewHolder.leftAvatar, faceUrl, R.drawable.tencent_im_demo_ui_head_other);
        return viewHolder.leftMessage;
    }

    private void showAvatar(android.widget.ImageView view, String url, int defaultRes) {
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(defaultRes);
        } else {
            ImageLoader.getInstance().displayImage(url, view, ImageOptions2.userAvatarOptions());
        }
    }

    /** "HH:mm" for today, "MM-dd HH:mm" for older messages. */
    private static String getTimeText(long seconds) {
        Date date = new Date(seconds * 1000);
        boolean today = DateFormat.format("yyyyMMdd", date).toString()
                .equals(DateFormat.format("yyyyMMdd", new Date()).toString());
        return DateFormat.format(today ? "HH:mm" : "MM-dd HH:mm", date).toString();
    }

    /**
     * 显示消息状态: the spinner while sending, the error mark when sending failed, else the
     * description set by setDesc.
     */
    public void showStatus(MessageAdapter.MessageViewHolder viewHolder) {
        TIMMessageStatus status = message.status();
        viewHolder.sending.setVisibility(status == TIMMessageStatus.Sending ? View.VISIBLE : View.GONE);
        viewHolder.sendError.setVisibility(status == TIMMessageStatus.SendFail ? View.VISIBLE : View.GONE);
        if (TextUtils.isEmpty(desc)) {
            viewHolder.rightDesc.setVisibility(View.GONE);
        } else {
            viewHolder.rightDesc.setVisibility(View.VISIBLE);
            viewHolder.rightDesc.setText(desc);
        }
    }

    /**
     * 清除气泡原有数据
     */
    public void clearView(MessageAdapter.MessageViewHolder viewHolder) {
        RelativeLayout bubble = getBubbleView(viewHolder);
        bubble.removeAllViews();
        bubble.setOnClickListener(null);
        bubble.setBackgroundResource(message.isSelf() ? R.drawable.tencent_im_demo_ui_bg_bubble_gray_share
                : R.drawable.tencent_im_demo_ui_bg_bubble_gray);
    }

    /**
     * A revoked message shows only the revoke notice in the system line; true when it was.
     */
    protected boolean checkRevoke(MessageAdapter.MessageViewHolder viewHolder) {
        if (message.status() != TIMMessageStatus.HasRevoked) {
            return false;
        }
        viewHolder.leftPanel.setVisibility(View.GONE);
        viewHolder.rightPanel.setVisibility(View.GONE);
        viewHolder.systemMessage.setVisibility(View.VISIBLE);
        viewHolder.systemMessage.setText(getRevokeSummary());
        return true;
    }

    /**
     * The notice shown for a revoked message, null when it was not revoked.
     */
    public String getRevokeSummary() {
        if (message.status() != TIMMessageStatus.HasRevoked) {
            return null;
        }
        return (message.isSelf() ? "你" : "\"" + getSenderName() + "\"") + "撤回了一条消息";
    }

    /**
     * 是否需要显示时间: null (the first message) always shows it, else the gap to the given
     * earlier message decides.
     */
    public void setHasTime(TIMMessage previous) {
        hasTime = previous == null || message.timestamp() - previous.timestamp() > TIME_GAP;
    }

    public boolean isSendFail() {
        return message.status() == TIMMessageStatus.SendFail;
    }

    /**
     * 删除本地消息
     */
    public boolean remove() {
        return new TIMMessageExt(message).remove();
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSender() {
        return message.getSender() == null ? "" : message.getSender();
    }

    /** Group name card, then remark, then nickname, then the identifier. */
    private String getSenderName() {
        String name = "";
        if (message.getSenderGroupMemberProfile() != null) {
            name = message.getSenderGroupMemberProfile().getNameCard();
        }
        if (TextUtils.isEmpty(name) && message.getSenderProfile() != null) {
            name = message.getSenderProfile().getRemark();
            if (TextUtils.isEmpty(name)) {
                name = message.getSenderProfile().getNickName();
            }
        }
        return TextUtils.isEmpty(name) ? getSender() : name;
    }

    /** The avatar of the other side of a C2C chat. */
    public void setC2cPhotoUrl(String c2cPhotoUrl) {
        this.c2cPhotoUrl = c2cPhotoUrl;
    }
}
