// Stand-in for the Tencent IM SDK (IMSDK 3.x API as the app calls it): a small IM kept in memory in this process.
package com.tencent.imsdk;

import java.util.List;

/** Told of messages stored in a conversation of the logged-in user; returning true stops the others. */
public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
