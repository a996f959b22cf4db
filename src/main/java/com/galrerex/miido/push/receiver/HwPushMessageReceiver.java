/*
 * Handles callbacks from the Huawei HMS push library: a new token, a pass-through message, or a
 * notification event. When a token arrives, it is saved to shared preferences. If a user is logged
 * in, it is also posted to the backend through PushRegister with type 2. It is then handed to the
 * Tencent IM SDK as the offline push token. The other callbacks only log, and for opened or
 * button-clicked notifications they cancel the shown notification. Every override ends by calling
 * the base implementation.
 */
package com.galrerex.miido.push.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.config.MiidoApplication2;
import com.util.SpUtils;
import com.huawei.hms.support.api.push.PushReceiver;
import com.galrerex.miido.push.channel.PushRegister;
import com.app.request.ModuleType;
import com.app.request.service.ModuleFactory;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;

public class HwPushMessageReceiver extends PushReceiver {
    private final String TAG = "Miido_HwPush";

    public final static long mBussId = 2510L;
    public final static String KEY_HUAWEI_TOKEN = "KEY_HUAWEI_TOKEN";

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        String belongId = extras.getString("belongId");
        String content = "获取token和belongId成功，token = " + token + ",belongId = " + belongId;
        Log.e(TAG, content);

        // 将token保存至sharPrefs
        SpUtils.putString(context, KEY_HUAWEI_TOKEN, token);

        if (MiidoApplication2.isLoggedIn()){
            ((PushRegister) ModuleFactory.getModule(ModuleType.PUSH)).registerPushId(token, 2);
        }

        // The business id given to the IM SDK here comes from getAppStartTime. Because the
        // callback is null, success or failure is never observed.
        TIMOfflinePushToken param = new TIMOfflinePushToken(MiidoApplication2.getInstance().getAppStartTime(), token);
        TIMManager.getInstance().setOfflinePushToken(param,null);
        super.onToken(context, token, extras);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // A decoding failure is only printed, and the base handler still runs.
            String content = new String(msg, "UTF-8");
            Log.e(TAG, "收到一条Push消息： " + content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onPushMsg(context, msg, bundle);
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras){
        if(Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)){
            // A notify id of 0, which is also the default when the key is absent, means there is
            // nothing to cancel.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId){
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            String content = "收到通知附加消息： " + extras.getString("pushMsg");
            Log.e(TAG, content);
        }
        super.onEvent(context, event, extras);
    }
}
