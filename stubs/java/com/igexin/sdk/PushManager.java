// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager). The push cloud can't be had
// offline: initialize and registerPushIntentService keep what they were given, no client id is
// ever received, and the requests that need the cloud (bind/unbind alias, feedback) are not sent
// and return false, as the SDK does for a request it could not send.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static PushManager instance;

    private Context context;
    private Class<? extends PushService> pushServiceClass;
    private Class<? extends GTIntentService> intentServiceClass;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public synchronized void initialize(Context context, Class<? extends PushService> serviceClass) {
        this.context = context == null ? null : context.getApplicationContext();
        this.pushServiceClass = serviceClass;
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext();
        }
        this.intentServiceClass = serviceClass;
    }

    public boolean bindAlias(Context context, String alias) {
        return false;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        return false;
    }

    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        return false;
    }
}
