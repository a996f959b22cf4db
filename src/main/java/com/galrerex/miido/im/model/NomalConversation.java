package com.galrerex.miido.im.model;

import android.content.Context;


import com.galrerex.miido.im.view.ChatActivity;
import com.galrerex.miido.lib.R;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.util.List;

/**
 * 好友或群聊的会话
 */
public class NomalConversation {

    private final TIMConversation conversation;
    private final TIMConversationExt conversationExt;
    /** The latest message shown for this conversation. */
    private Message lastMessage;

    public NomalConversation(TIMConversation conversation) {
        this.conversation = conversation;
        this.conversationExt = new TIMConversationExt(conversation);
        List<TIMMessage> last = conversationExt.getLastMsgs(1);
        if (last != null && !last.isEmpty()) {
            lastMessage = MessageFactory.getMessage(last.get(0));
        }
    }

    public String getIdentify() {
        return conversation.getPeer();
    }

    public TIMConversationType getType() {
        return conversation.getType();
    }

    /** A friend's shown name, a group's name, else the identifier. */
    public String getName() {
        if (conversation.getType() == TIMConversationType.Group) {
            return GroupInfo.getInstance().getGroupName(getIdentify());
        }
        FriendProfile profile = FriendshipInfo.getInstance().getProfile(getIdentify());
        return profile == null ? getIdentify() : profile.getName();
    }

    public int getAvatar() {
        return conversation.getType() == TIMConversationType.Group ? R.drawable.ic_im_group_private
                : R.drawable.tencent_im_demo_ui_head_other;
    }

    public String getAvatarUrl() {
        if (conversation.getType() == TIMConversationType.C2C) {
            FriendProfile profile = FriendshipInfo.getInstance().getProfile(getIdentify());
            return profile == null ? null : profile.getAvatarUrl();
        }
        return null;
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    /** Seconds since the epoch of the latest message, 0 without one. */
    public long getLastMessageTime() {
        return lastMessage == null ? 0 : lastMessage.getMessage().timestamp();
    }

    public void readAllMessage() {
        conversationExt.setReadMessage(null, null);
    }

    /** Opens the chat. */
    public void navToDetail(Context context) {
        ChatActivity.start(context, getIdentify(), getType());
    }
}
