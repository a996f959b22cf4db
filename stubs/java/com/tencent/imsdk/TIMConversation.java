// Stand-in for the Tencent IM SDK (IMSDK 3.x API as the app calls it): a small IM kept in memory in this process.
package com.tencent.imsdk;

/** The logged-in user's conversation with one peer (user or group), made on first use. */
public class TIMConversation {
    final String owner;
    final TIMConversationType type;
    final String peer;

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** Stores msg in this conversation, tells the message listeners and answers with msg. */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        IMCloud.get().send(this, msg, false, cb);
    }

    /** Hands msg to whoever of the peer side is logged in now, without storing it. */
    public void sendOnlineMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        IMCloud.get().send(this, msg, true, cb);
    }
}
