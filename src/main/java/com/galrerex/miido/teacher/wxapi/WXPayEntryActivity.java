/*
 * Receives WeChat payment results and rebroadcasts them on the default EventBus. onCreate and
 * onNewIntent pass the intent to an IWXAPI, and onResp maps a pay reply's result code to event
 * 10000, 10001 or 10002 with an empty payload, then finishes after any response type.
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
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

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
		// setIntent keeps getIntent() matching the latest delivery when the running activity is
		// reused.
		setIntent(intent);
        wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}
	

	@Override
	public void onResp(BaseResp resp) {
		if(resp.getType()== ConstantsAPI.COMMAND_PAY_BY_WX){
			// errCode 0 is BaseResp.ErrCode.ERR_OK and -1 is ERR_COMM; any other code, including
			// user cancellation, maps to 10002.
			if(resp.errCode==0){
				MiidoEventBus messageEvent = new MiidoEventBus(10000, "");
				EventBus.getDefault().post(messageEvent);
			}else if(resp.errCode==-1){
				MiidoEventBus messageEvent = new MiidoEventBus(10001, "");
				EventBus.getDefault().post(messageEvent);
			}else{
				MiidoEventBus messageEvent = new MiidoEventBus(10002, "");
				EventBus.getDefault().post(messageEvent);
			}
		}
		// Runs for non-payment replies as well, so the activity closes after any response.
		finish();
	}
}
