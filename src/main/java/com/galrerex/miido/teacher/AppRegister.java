/*
 * A broadcast receiver that, on every broadcast it receives, creates a WeChat API handle and
 * registers the app under the channel value read from the application singleton.
 */
package com.galrerex.miido.teacher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.config.MiidoApplication;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 向微信注册应用
 */
public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, null);
		iwxapi.registerApp(MiidoApplication.getInstance().getAppChannel());
	}
}
