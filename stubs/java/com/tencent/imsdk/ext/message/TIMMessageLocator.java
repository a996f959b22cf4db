// Stand-in for the Tencent IM SDK (IMSDK 3.x API as the app calls it): a small IM kept in memory in this process.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversationType;

/** Names one message: its conversation, sequence, random and time. */
public class TIMMessageLocator {
    private final String conversationId;
    private final TIMConversationType conversationType;
    private final long seq;
    private final long rand;
    private final long timestamp;
    private final boolean self;

    /** Made by the IM. */
    public TIMMessageLocator(String conversationId, TIMConversationType conversationType, long seq, long rand,
                             long timestamp, boolean self) {
        this.conversationId = conversationId;
        this.conversationType = conversationType;
        this.seq = seq;
        this.rand = rand;
        this.timestamp = timestamp;
        this.self = self;
    }

    public String getConversationId() {
        return conversationId;
    }

    public TIMConversationType getConversationType() {
        return conversationType;
    }

    public long getSeq() {
        return seq;
    }

    public long getRand() {
        return rand;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isSelf() {
        return self;
    }
}
