// Stand-in for the OPPO push SDK, obfuscated name (com.coloros.mcssdk.a_2): the push manager.
// The OPPO push cloud can't be had offline: a(context, key, secret, callback) registers and is
// answered on the main thread with CODE_SERVICE_UNAVAILABLE and no register id; e() unregisters.
package com.coloros.mcssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.coloros.mcssdk.c.c_2;

public class a_2 {

    public static final int CODE_SERVICE_UNAVAILABLE = -1;

    private static a_2 instance;

    private Context context;
    private String appKey;
    private String appSecret;
    private c_2 callback;

    private a_2() {
    }

    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /** Register with the push service. */
    public synchronized void a(Context ctx, String key, String secret, final c_2 cb) {
        context = ctx == null ? null : ctx.getApplicationContext();
        appKey = key;
        appSecret = secret;
        callback = cb;
        if (cb != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    cb.a(CODE_SERVICE_UNAVAILABLE, null);
                }
            });
        }
    }

    /** Unregister from the push service. */
    public synchronized void e() {
        appKey = null;
        appSecret = null;
        callback = null;
    }
}
