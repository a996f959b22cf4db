// Stand-in for the Tencent IM SDK (IMSDK 3.x API as the app calls it): a small IM kept in memory in this process.
package com.tencent.imsdk;

/** One part of a message. */
public abstract class TIMElem {
    protected TIMElemType type = TIMElemType.Invalid;

    public TIMElemType getType() {
        return type;
    }
}
