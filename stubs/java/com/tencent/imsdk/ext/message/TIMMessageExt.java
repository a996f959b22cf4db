// Stand-in for the Tencent IM SDK (IMSDK 3.x API as the app calls it): a small IM kept in memory in this process.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.IMCloud;
import com.tencent.imsdk.TIMMessage;

/** More operations on one message. */
public class TIMMessageExt {
    private final TIMMessage msg;

    public TIMMessageExt(TIMMessage msg) {
        this.msg = msg;
    }

    /** Whether locator names this message. */
    public boolean checkEquals(TIMMessageLocator locator) {
        if (locator == null || msg == null || msg.getConversation() == null) {
            return false;
        }
        return locator.getSeq() == msg.getSeq() && locator.getRand() == msg.getRand()
                && locator.getTimestamp() == msg.timestamp()
                && locator.getConversationType() == msg.getConversation().getType()
                && locator.getConversationId() != null
                && locator.getConversationId().equals(msg.getConversation().getPeer());
    }

    /** Deletes the message for the logged-in user. */
    public boolean remove() {
        return IMCloud.get().removeMessage(msg);
    }

    public boolean isRead() {
        return IMCloud.get().isRead(msg);
    }
}
