// Stand-in for Bugly crash reporting as bundled with the Tencent IM SDK
// (com.tencent.bugly.imsdk.crashreport.CrashReport). The crash-report cloud can't be had offline,
// so initCrashReport only keeps the context it was given.
package com.tencent.bugly.imsdk.crashreport;

import android.content.Context;

public class CrashReport {

    private static Context context;

    private CrashReport() {
    }

    public static void initCrashReport(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }
}
