// Stand-in for the Tencent IM SDK (IMSDK 3.x API as the app calls it): a small IM kept in memory in this process.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.IMCloud;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;

import java.util.List;

/** The logged-in user's conversation list. */
public class TIMManagerExt {
    private static final TIMManagerExt INSTANCE = new TIMManagerExt();

    private TIMManagerExt() {
    }

    public static TIMManagerExt getInstance() {
        return INSTANCE;
    }

    /** Conversations used or holding messages, the latest first. */
    public List<TIMConversation> getConversationList() {
        return IMCloud.get().conversationList();
    }

    /** Drops the conversation from the list; its messages stay. */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        return IMCloud.get().deleteConversation(type, peer);
    }

    public void setMessageRevokedListener(TIMMessageRevokedListener listener) {
        IMCloud.get().setMessageRevokedListener(listener);
    }
}
