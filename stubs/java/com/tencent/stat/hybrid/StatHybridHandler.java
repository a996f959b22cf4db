// Stand-in for Tencent MTA analytics (com.tencent.stat.hybrid.StatHybridHandler), which bridges
// the statistics JavaScript SDK in web views. The statistics cloud can't be had offline, so init
// only keeps the context it was given.
package com.tencent.stat.hybrid;

import android.content.Context;

public class StatHybridHandler {

    private static Context context;

    private StatHybridHandler() {
    }

    public static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }
}
