// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushClient). The Xiaomi push cloud
// can't be had offline: registerPush keeps the app id and key it was given; no registration id is
// ever received.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    private static Context context;
    private static String appId;
    private static String appKey;

    private MiPushClient() {
    }

    public static synchronized void registerPush(Context ctx, String id, String key) {
        context = ctx == null ? null : ctx.getApplicationContext();
        appId = id;
        appKey = key;
    }
}
