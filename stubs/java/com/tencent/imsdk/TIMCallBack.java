// Stand-in for the Tencent IM SDK (IMSDK 3.x API as the app calls it): a small IM kept in memory in this process.
package com.tencent.imsdk;

/** Answer of an IM call that carries no value. */
public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
