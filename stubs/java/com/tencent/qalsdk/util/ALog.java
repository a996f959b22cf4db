// Stand-in for the Tencent QALSDK transport's logger (com.tencent.qalsdk.util.ALog): writes to the
// platform log.
package com.tencent.qalsdk.util;

import android.util.Log;

public class ALog {

    private ALog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
