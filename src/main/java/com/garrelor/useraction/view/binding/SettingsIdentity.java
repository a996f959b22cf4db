/*
 * Lets the user pick a relationship to a device and submits it by one of three routes chosen by
 * the fromType extra. startWithStatus leaves fromType at 0 and passes imei, code and status for
 * binding, while startAddGuardian passes fromType with the phone, SMS code and alert message.
 * onAfterCreate reads every extra, sets the top message and the title for the route, and fills the
 * grid through a FamilyRelationAdapter. submit(roleName) sends the choice. onExecute turns each
 * reply into a toast, a result screen, a further request or a finish with a result code, and
 * onActivityResult passes on the results of the screens this activity opened.
 */
package com.garrelor.useraction.view.binding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.config.BaseActivity;
import com.config.BaseModelInteger;
import com.config.BaseModelString;
import com.config.ErrorHandlingActivity;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.util.JsonUtils;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.garrelor.home.model.MiidoFriendListEntity;
import com.garrelor.home.request.HomeRequest;
import com.garrelor.miido.api.MiidoApi;
import com.garrelor.miido.view.AddGuardianResultActivity;
import com.garrelor.useraction.api.UserApi;
import com.garrelor.useraction.view.binding.family.FamilyRelationAdapter;
import com.galrerex.miido.teacher.R;

public class SettingsIdentity extends ErrorHandlingActivity {

	private MiidoApi miidoService;
	private UserApi userService;

	private FamilyRelationAdapter identityAdapter;
	private GridView identityGrid;
	private LayoutInflater inflater;

	private LinearLayout titleleft;
	private TextView titletext;
	private ImageView titleleftimg;

	private TextView tvTopTitleMessage;

	/**
	 * From startWithStatus: 0 opens the code entry screen on submit, 1 checks the code passed in
	 * as an extra.
	 */
	private int status;

	private String devicesName;
	private String devicesId;
	/**
	 * As submit uses it: 0 binds by verification code, 1 calls setGuardianRole, 2 calls
	 * setUserRole; a missing extra reads as 0.
	 */
	private int fromType;

	/**
	 * Only read when fromType is 1, to choose between the new-user and existing-user hint.
	 */
	private int addState;
	public String imei;
	public String code;

	public String phoneNum;
	public String alertMsg;
	public String smsCode;

	public SettingsIdentity() {
		miidoService = (MiidoApi) ParentModuleFactory.getParentModule(ModuleType.MIIDO);
		userService = (UserApi) ParentModuleFactory.getParentModule(ModuleType.USER);
	}

	public static void startWithStatus(Activity current, int status, String imei,
									   String devicesId, String devicesName, String code) {
		Intent intent = new Intent();
		intent.putExtra("imei", imei);
		intent.putExtra("devicesid", devicesId);
		intent.putExtra("devicesName", devicesName);
		intent.putExtra("code", code);
		intent.putExtra("status", status);
		intent.setClass(current, SettingsIdentity.class);
		// fromType is not put, so onAfterCreate reads 0 and submit takes the binding route.
		current.startActivityForResult(intent, 1);
	}

	public static void startAddGuardian(Activity current, String devicesId, String devicesName, String mobile, int fromType, int addState, String alertMsg, String smsCode) {
		Intent intent = new Intent();
		intent.putExtra("devicesid", devicesId);
		intent.putExtra("devicesName", devicesName);
		intent.putExtra("fromType", fromType);
		intent.putExtra("addState", addState);

		intent.putExtra("phoneNum", mobile);
		intent.putExtra("alertMsg", alertMsg);
		intent.putExtra("smsCode", smsCode);
		intent.setClass(current, SettingsIdentity.class);
		// Uses request code 5; status is not put, so it reads as 0.
		current.startActivityForResult(intent, 5);
	}

	@Override
	protected BaseActivity getDialogContext() {
		return this;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.settingsidentity_activity;
	}

	@Override
	protected void onAfterCreate(Bundle mBundle) {
		inflater = LayoutInflater.from(this);

		this.imei = getIntent().getStringExtra("imei");
		this.devicesId = getIntent().getStringExtra("devicesid");
		this.devicesName = getIntent().getStringExtra("devicesName");
		this.code = getIntent().getStringExtra("code");
		this.status = getIntent().getIntExtra("status", 0);

		this.fromType = getIntent().getIntExtra("fromType", 0);
		this.addState = getIntent().getIntExtra("addState", 0);
		this.phoneNum = getIntent().getStringExtra("phoneNum");
		this.alertMsg = getIntent().getStringExtra("alertMsg");
		this.smsCode = getIntent().getStringExtra("smsCode");

		tvTopTitleMessage = (TextView) findViewById(R.id.tvTopTitleMessage);
		// Routes 0 and 2 show the same message built from devicesName; route 1 ends up showing
		// alertMsg.
		if (fromType == 0) {
			String topMsgDescripition = "您是\"" + devicesName + "\"的";
			tvTopTitleMessage.setText(topMsgDescripition);
		} else if (fromType == 1) {
			if (addState == 0) {
				tvTopTitleMessage.setText(getString(R.string.guardian_main_add_new_user_hint, devicesName));
			} else if (addState == 1) {
				tvTopTitleMessage.setText(getString(R.string.guardian_main_add_exist_user_hint, devicesName));
			}

			tvTopTitleMessage.setText(alertMsg);
		} else if (fromType == 2) {
			String topMsgDescripition = "您是\"" + devicesName + "\"的";
			tvTopTitleMessage.setText(topMsgDescripition);
		}


		identityGrid = (GridView) findViewById(R.id.identityGrid);
		identityAdapter = new FamilyRelationAdapter(getDialogContext(), devicesName, devicesId);
		identityGrid.setAdapter(identityAdapter);

		titletext = (TextView) findViewById(R.id.title_name);
		// Route 1 gets the add-guardian title; 0, 2 and any other value get the binding title.
		if (fromType == 1) {
			titletext.setText(R.string.guardian_main_add_other);
		} else {
			titletext.setText(R.string.binding_device_welcome);
		}

		titleleft = (LinearLayout) findViewById(com.galrerex.miido.lib.R.id.title_left);
		titleleft.setVisibility(View.VISIBLE);
		titleleft.setOnClickListener(this);

		titleleftimg = (ImageView) findViewById(R.id.title_leftimg);
		titleleftimg.setBackgroundResource(com.galrerex.miido.lib.R.drawable.back);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case com.galrerex.miido.lib.R.id.title_left:
				finish();
				break;
		}
	}

	@Override
	public void onExecute(int action, String result) {
		// Returns before dismissing loading when isDialogDisabled() reports true.
		if (isDialogDisabled()) return;
		dismissLoading();
		BaseModelString baseModel;
		BaseModelInteger baseModelInteger;
		//申请关系
		if (6 == action) {
			// On code 0 the request awaits the main guardian's review, and 100 is returned to the
			// caller.
			baseModel = JsonUtils.fromJsonWithDefault(result, BaseModelString.class, new BaseModelString());
			if (baseModel.code == 0) {
				ToastUtils.show("请求已发出，等待主监护人审核");
				setResult(100);
				finish();
			} else {
				ToastUtils.show(R.string.operation_fail);
			}
		}else if (55 == action) {
			baseModel = JsonUtils.fromJsonWithDefault(result, BaseModelString.class, new BaseModelString());
			if (baseModel.code == 0) {
				// datainfo "0" opens the result screen in mode 1 and "1" in mode 2, while code 10
				// below uses mode 0; other datainfo values do nothing.
				// UserSession.getCurrentDevice() must return a device here.
				if (baseModel.getDatainfo().equals("0")) {
					AddGuardianResultActivity.start(this, 1, UserSession.getCurrentDevice().getFriendUserName(), phoneNum, "", baseModel.message);
				} else if (baseModel.getDatainfo().equals("1")) {
					AddGuardianResultActivity.start(this, 2, UserSession.getCurrentDevice().getFriendUserName(), phoneNum, "", baseModel.message);
				}
			} else if (baseModel.code == 10) {
				AddGuardianResultActivity.start(this, 0, UserSession.getCurrentDevice().getFriendUserName(), phoneNum, "", baseModel.message);
			} else  if(baseModel.code == 23) {
				// Code 23 shows the verification-code mismatch text; any other code gets the
				// generic failure toast.
				ToastUtils.show(R.string.register_error_verify_not_match);
			}else {
				ToastUtils.show(R.string.operation_fail);
			}
		}else if (152 == action) {
			baseModelInteger = JsonUtils.fromJsonWithDefault(result, BaseModelInteger.class, new BaseModelInteger());
			if (baseModelInteger.code == 0) {
				// datainfo 1 means the role took effect at once, so the device list is refreshed
				// (handled as action 2); any other value means it awaits review, and RESULT_OK is
				// returned.
				if(baseModelInteger.getDatainfo() == 1){
					//成功
					showLoading();
					HomeRequest request = (HomeRequest) ParentModuleFactory.getParentModule(ModuleType.HOME);
					request.requestCurrentInfo(this);
				}else {
					//请求已发出，等待主监护人审核
					ToastUtils.show("请求已发出，等待主监护人审核");
					setResult(RESULT_OK);
					finish();
				}

			}else if(baseModelInteger.code == 12){
				// Code 12 and every other failure both show the server's own message.
				ToastUtils.show(baseModelInteger.getMessage());
			} else  {
				ToastUtils.show(baseModelInteger.getMessage());
			}
		}else if (2 == action) {
			MiidoFriendListEntity baseModel1 = JsonUtils.fromJsonWithDefault(result,
					MiidoFriendListEntity.class, new MiidoFriendListEntity());
			if (baseModel1.getCode() == 0) {
				// Stores the returned devices in the session, then opens DeviceInfoActivity with
				// request code 6 for the bound device.
				UserSession.replaceDevices(baseModel1.getDatainfo());
				ToastUtils.show("绑定成功");

				Intent intent = new Intent(this, DeviceInfoActivity.class);
				intent.putExtra("device_id", this.devicesId);
				startActivityForResult(intent, 6);
			} else {
				ToastUtils.show(baseModel1.getMessage());
			}
		}
	}


	/**
	 * fromType 0 with status 0 opens code entry (request 1), and with status 1 checks the
	 * passed-in code directly; routes 1 and 2 call the device service with loading shown. Any
	 * other fromType or status sends nothing.
	 */
	public void submit(String roleName) {
		if (this.fromType == 0) {
			if (this.status == 0) {
				BindingVerifyCodeActivity.start(SettingsIdentity.this, imei, devicesId, roleName);
			} else if (this.status == 1) {
				userService.checkValidateCode(this, this.imei, roleName, code);
			}
		} else if (this.fromType == 1) {
			showLoading();
			miidoService.setGuardianRole(this, roleName, this.phoneNum, this.smsCode, this.devicesId);
		} else if (this.fromType == 2) {
			//提交申请
			showLoading();
			miidoService.setUserRole(this, this.devicesId, roleName);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1, used by BindingVerifyCodeActivity.start, returning 100 is passed on as 100.
		// Request 6 (device info) returning 100 becomes RESULT_OK, and request 5 with RESULT_OK is
		// passed on unchanged.
		if (requestCode == 1 && resultCode == 100) {
			setResult(100);
			finish();
		} else if (requestCode == 5 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}else if (requestCode == 6 && resultCode == 100) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
