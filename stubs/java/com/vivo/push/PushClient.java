// Stand-in for the vivo push SDK (com.vivo.push.PushClient). The vivo push cloud can't be had
// offline: initialize only marks the client as initialised; no registration id is ever received.
package com.vivo.push;

import android.content.Context;

public class PushClient {

    private static PushClient instance;

    private final Context context;
    private boolean initialized;

    private PushClient(Context context) {
        this.context = context;
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context == null ? null : context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void initialize() {
        initialized = true;
    }
}
