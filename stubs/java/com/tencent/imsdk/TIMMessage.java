// Stand-in for the Tencent IM SDK (IMSDK 3.x API as the app calls it): a small IM kept in memory in this process.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * A message: elements, and once sent, its sender, conversation, sequence, random, time and status.
 * A message made here is the logged-in user's own until it is sent.
 */
public class TIMMessage {
    final List<TIMElem> elems = new ArrayList<>();
    String sender;
    TIMConversationType convType;
    String convKey;
    /** C2C: the two participants; Group: groupId in peerA. */
    String peerA;
    String peerB;
    long seq;
    long rand;
    long timestamp;
    final long uniqueId = IMCloud.get().nextUniqueId();
    TIMMessageStatus status = TIMMessageStatus.Sending;

    public TIMMessage() {
    }

    /** Adds an element; 0 on success, 1 when elem is null. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public long getElementCount() {
        return elems.size();
    }

    /** Takes the elements of srcMsg; the copy is a new, unsent message. */
    public boolean copyFrom(TIMMessage srcMsg) {
        if (srcMsg == null) {
            return false;
        }
        elems.clear();
        elems.addAll(srcMsg.elems);
        return true;
    }

    /** The conversation of the logged-in user this message belongs to; null until sent. */
    public TIMConversation getConversation() {
        return IMCloud.get().conversationOf(this);
    }

    public String getMsgId() {
        return convKey == null ? "local-" + uniqueId : seq + "-" + rand;
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    public long getSeq() {
        return seq;
    }

    public long getRand() {
        return rand;
    }

    /** Seconds since the epoch when it was sent (0 before). */
    public long timestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender == null ? IMCloud.get().getLoginUser() : sender;
    }

    public boolean isSelf() {
        String login = IMCloud.get().getLoginUser();
        return sender == null || sender.equals(login);
    }

    public TIMMessageStatus status() {
        return IMCloud.get().statusOf(this);
    }

    /** The sender's profile as the logged-in user sees it. */
    public TIMUserProfile getSenderProfile() {
        return IMCloud.get().profileOf(getSender());
    }

    /** The sender's membership in the message's group; null outside groups or when not a member. */
    public TIMGroupMemberInfo getSenderGroupMemberProfile() {
        if (convType != TIMConversationType.Group) {
            return null;
        }
        return IMCloud.get().memberOf(peerA, getSender());
    }
}
