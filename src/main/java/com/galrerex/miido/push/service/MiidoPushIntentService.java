/*
 * Extends GetuiIntentService so that a new client id also registers the push module and binds the
 * user alias. Transparent message payloads are handed to MiidoService as text.
 */
package com.galrerex.miido.push.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.MiidoApplication;
import com.igexin.sdk.message.GTTransmitMessage;
import com.manage.UserSession;
import com.garrelor.service.MiidoService;
import com.galrerex.miido.push.channel.PushRegister;

public class MiidoPushIntentService extends GetuiIntentService {

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // The base handling runs first, so the client id is stored before registration and alias
        // binding.
        super.onReceiveClientId(context, clientid);
        PushRegister pushRegister = (PushRegister) ParentModuleFactory.getParentModule(ModuleType.PUSH);
        pushRegister.registerGetui();
        MiidoApplication.bindPushAlias(UserSession.getUserAlias());
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        super.onReceiveMessageData(context, msg);
        // The base call has already sent feedback. Here a null payload is only logged; otherwise
        // its bytes are decoded with the platform default charset and passed as the "data" extra
        // to MiidoService.
        byte[] payload = msg.getPayload();
        if (payload == null) {
            Log.e("Miido_Getui", "receiver payload = null");
        } else {
            String data = new String(payload);
            Intent intent = new Intent(context, MiidoService.class);
            intent.putExtra("data", data);
            context.startService(intent);
        }
    }

}
