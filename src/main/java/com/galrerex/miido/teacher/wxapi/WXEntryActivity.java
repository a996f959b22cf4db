/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent hand the delivered intent to an IWXAPI
 * created with the application's channel value, and the SDK then calls onReq or onResp. onResp
 * turns a successful authorization reply into an EventBus event carrying its code, and for
 * responses other than mini-program launches it closes the activity.
 */
package com.galrerex.miido.teacher.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.config.MiidoApplication;
import com.config.MiidoEventBus;
import com.galrerex.miido.teacher.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private String tag="MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_weixin_pay_result);
		
		wxApi = WXAPIFactory.createWXAPI(this, MiidoApplication.getInstance().getAppChannel());

        wxApi.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() in step with the latest delivery when the running activity
		// is reused.
		setIntent(intent);
        wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
			WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
			String extraData =launchMiniProgramResp.extMsg; //对应小程序组件 <button open-type="launchApp"> 中的 app-parameter 属性
		}else{
			switch (resp.errCode) {
				// Denial and cancellation post no event; the activity still finishes below.
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					break;
				case BaseResp.ErrCode.ERR_OK:
					try {
						// Only an authorization reply carries a code; it is posted as event 10003
						// for subscribers, and any exception while posting is swallowed.
						if (resp instanceof SendAuth.Resp) {
							String code = ((SendAuth.Resp) resp).code;
							MiidoEventBus event = new MiidoEventBus(10003, code);
							EventBus.getDefault().post(event);
						}
					}catch (Exception ex){

					}
					break;
				default:
					break;
			}
			finish();
		}

	}
}
