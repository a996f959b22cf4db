// Stand-in for the Tencent IM SDK (IMSDK 3.x API as the app calls it): a small IM kept in memory in this process.
package com.tencent.imsdk;

public enum TIMImageType {
    Original,
    Thumb,
    Large
}
