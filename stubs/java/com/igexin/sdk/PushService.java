// Stand-in for the Getui push SDK (com.igexin.sdk.PushService): the long-running push connection
// service the app subclasses and declares. The push cloud can't be had offline, so the service
// holds no connection: it stays started when started and offers no binding.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
