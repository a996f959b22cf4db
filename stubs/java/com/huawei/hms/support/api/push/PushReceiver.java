// Stand-in for the Huawei HMS push SDK (com.huawei.hms.support.api.push.PushReceiver): the
// broadcast receiver the app subclasses. The HMS push service can't be had offline, so nothing
// here sends broadcasts; a broadcast that reaches the receiver is handed on by its action:
// ACTION_REGISTRATION -> onToken (token in EXTRA_TOKEN), ACTION_RECEIVE -> onPushMsg (bytes in
// EXTRA_MESSAGE), ACTION_CLICK -> onEvent (NOTIFICATION_CLICK_BTN when the extras hold
// EXTRA_BUTTON true, else NOTIFICATION_OPENED); the intent's extras are passed along.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushReceiver extends BroadcastReceiver {

    public static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_CLICK = "com.huawei.android.push.intent.CLICK";
    public static final String EXTRA_TOKEN = "device_token";
    public static final String EXTRA_MESSAGE = "msg_data";
    public static final String EXTRA_BUTTON = "click_button";

    public enum Event {
        NOTIFICATION_OPENED,
        NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        switch (intent.getAction()) {
            case ACTION_REGISTRATION:
                onToken(context, intent.getStringExtra(EXTRA_TOKEN), extras);
                break;
            case ACTION_RECEIVE:
                byte[] msg = intent.getByteArrayExtra(EXTRA_MESSAGE);
                onPushMsg(context, msg == null ? new byte[0] : msg, extras);
                break;
            case ACTION_CLICK:
                onEvent(context, intent.getBooleanExtra(EXTRA_BUTTON, false)
                        ? Event.NOTIFICATION_CLICK_BTN : Event.NOTIFICATION_OPENED, extras);
                break;
            default:
                break;
        }
    }

    /** A new push token; subclasses keep it. */
    public void onToken(Context context, String token, Bundle extras) {
    }

    /** A pass-through message; true when it was handled. Nothing handles it here. */
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    /** A notification event. */
    public void onEvent(Context context, Event event, Bundle extras) {
    }
}
