// Stand-in for the Tencent IM SDK (IMSDK 3.x API as the app calls it): a small IM kept in memory in this process.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.IMCloud;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

/** Reading a conversation: history, unread count, read marks, draft and revoking. */
public class TIMConversationExt {
    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    /** Up to count messages sent before lastMsg (the latest when null), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        IMCloud.get().answer(cb, IMCloud.get().messagesBefore(conversation, count, lastMsg));
    }

    /** As getMessage; everything is local here. */
    public void getLocalMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        getMessage(count, lastMsg, cb);
    }

    /** The latest count messages, newest first, at once. */
    public List<TIMMessage> getLastMsgs(long count) {
        return IMCloud.get().messagesBefore(conversation, (int) count, null);
    }

    public long getUnreadMessageNum() {
        return IMCloud.get().unreadCount(conversation);
    }

    /** Marks everything up to lastMsg (everything when null) as read. */
    public void setReadMessage(TIMMessage lastMsg, TIMCallBack cb) {
        IMCloud.get().markRead(conversation, lastMsg);
        IMCloud.get().succeed(cb);
    }

    /** Keeps draft for this conversation; null clears it. */
    public void saveMessageDraft(TIMMessageDraft draft) {
        IMCloud.get().saveDraft(conversation, draft);
    }

    public TIMMessageDraft getDraft() {
        return IMCloud.get().draft(conversation);
    }

    public boolean hasDraft() {
        return getDraft() != null;
    }

    /** Revokes one's own message within two minutes of sending it. */
    public void revokeMessage(TIMMessage msg, TIMCallBack cb) {
        IMCloud.get().revoke(msg, cb);
    }
}
