/*
 * Adds or edits a Wi-Fi network saved for a miido device. An empty id extra means add, prefilled
 * from the current Wi-Fi connection unless it runs above 2500 MHz. A non-empty id means edit,
 * prefilled from the name and password extras. The title's save button checks both fields and
 * sends addWifiDevice or updateWifiDevice, and onExecute handles the replies by flag. Launch type
 * 1 turns the back action into a skip that opens DeviceInfoActivity, and a result code 100 from
 * there is passed up before this screen finishes.
 */
package com.garrelor.miido.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.garrelor.miido.api.MiidoApi;
import com.garrelor.useraction.view.binding.DeviceInfoActivity;
import com.galrerex.miido.teacher.R;
import com.util.JsonUtils;
import com.util.TextInputFilters;

public class AddWiFiActivity extends TitleBaseActivity {
	private MiidoApi miidoManager = (MiidoApi) ParentModuleFactory.getParentModule(ModuleType.MIIDO);
	private EditText nameEdit;
	private EditText passEdit;
	private String wifiName;
	private String wifiPassword;
	private String deviceId;
	private String miidoId;
	private int entryType;

	/**
	 * Opens the editor without expecting a result; a non-empty id switches it to edit mode.
	 */
	public static void start(Context context, String name, String pass, String id, String miidoId) {
		Intent intent = new Intent();
		intent.setClass(context, AddWiFiActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("pass", pass);
		intent.putExtra("id", id);
		intent.putExtra("miidoId", miidoId);
		context.startActivity(intent);
	}

	/**
	 * Opens with request code 1 and no id, so saving always adds; type 1 enables the skip flow.
	 */
	public static void startForResult(Activity activity, String miidoId, int type) {
		Intent intent = new Intent();
		intent.setClass(activity, AddWiFiActivity.class);
		intent.putExtra("miidoId", miidoId);
		intent.putExtra("type", type);
		activity.startActivityForResult(intent, 1);
	}

	private void openDeviceInfo() {
		Intent intent = new Intent(this, DeviceInfoActivity.class);
		intent.putExtra("device_id", miidoId);
		// Uses request code 1 so onActivityResult can catch result 100 from DeviceInfoActivity.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 100 is relayed with setResult(100), so a caller that used startForResult sees it
		// too.
		if (requestCode == 1 && resultCode == 100) {
			setResult(100);
			finish();
		}
	}

	/*
	 * 注册物理按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 返回键
			// The hardware back key follows the same rule as the title's left button.
			if (entryType == 1) {
				openDeviceInfo();
			} else {
				finish();
			}
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected BaseActivity getDialogContext() {
		return this;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.addwifi_activity;
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		initViews();
		initData();
	}

	private void initViews() {
		initTitle();
		nameEdit = (EditText) findViewById(R.id.wifiName);
		nameEdit.setFilters(TextInputFilters.getEmojiFilters());
		passEdit = (EditText) findViewById(R.id.wifiPass);
		passEdit.setFilters(TextInputFilters.getEmojiFilters());
	}

	private void initTitle() {
		titleText.setText(R.string.wifi_title_add);
		titleLeftLayout.setVisibility(View.VISIBLE);
		titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
		titleRightText.setVisibility(View.VISIBLE);
		titleRightLayout.setVisibility(View.VISIBLE);
		titleRightText.setText(R.string.save);
	}

	private void initData() {
		entryType = getIntent().getIntExtra("type", 0);
		wifiName = getIntent().getStringExtra("name");
		wifiPassword = getIntent().getStringExtra("pass");
		deviceId = getIntent().getStringExtra("id");
		miidoId = getIntent().getStringExtra("miidoId");
		if (entryType == 1) {
			// In skip mode the left title shows text instead of the back icon, and the prefill is
			// tried from the current network.
			titleLeftText.setText("跳过");
			titleLeftText.setVisibility(View.VISIBLE);
			titleLeftIcon.setVisibility(View.GONE);
			titleText.setText(R.string.wifi_title_add);
			fillCurrentSsid();
		} else {
			if (!TextUtils.isEmpty(deviceId)) {
				nameEdit.setText(wifiName);
				passEdit.setText(wifiPassword);
				titleText.setText(R.string.wifi_title_edit);
			} else {
				titleText.setText(R.string.wifi_title_add);
				fillCurrentSsid();
			}
		}
	}

	/** 将当前连接的WiFi名称填充进输入框 */
	private void fillCurrentSsid() {
		// 先判断是否有WiFi连接
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// getNetworkInfo(TYPE_WIFI) may return null on some devices, so it is checked first.
		if (netInfo != null && netInfo.isConnected()) {
			WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			String ssid = wifiInfo.getSSID(); // format: "<SSID>"
			// 5GHz networks are not filled in
			if (Build.VERSION.SDK_INT >= 21 && wifiInfo.getFrequency() > 2500) {
				return;
			}
			if (ssid != null && !ssid.isEmpty()) {
				if (ssid.contains("\"")) {
					// A value such as "Lab" with its quotes becomes Lab by cutting off the first
					// and last character.
					ssid = ssid.substring(1, ssid.length() - 1);
				}
				nameEdit.setText(ssid);
				// Focus moves to the password because the name is already filled.
				passEdit.requestFocus();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ID_VIEW_TITLE_LEFT:
			if (entryType == 1) {
				openDeviceInfo();
			} else {
				finish();
			}
			break;
		case R.id.ID_VIEW_TITLE_RIGHT:
			String name = nameEdit.getText().toString().trim();
			String pass = passEdit.getText().toString().trim();
			// Both values are trimmed first, so input of only whitespace counts as empty, and the
			// name is checked before the password.
			if (name == null || "".equals(name)) {
				ToastUtils.show(R.string.wifi_hint_ssid_error);
			} else if (pass == null || "".equals(pass)) {
				ToastUtils.show(R.string.wifi_hint_pwd_error);
			} else {
				showLoading();
				// A missing or empty id means add; otherwise that id is updated.
				if (deviceId == null || "".equals(deviceId)) {
					miidoManager.addWifiDevice(this, name, pass, miidoId);
				} else {
					miidoManager.updateWifiDevice(this, name, pass, deviceId, miidoId);
				}

			}
			break;
		default:
			break;

		}
	}

	@Override
	public void onExecute(int flag, String result) {
		if (!isDialogDisabled()) {
			dismissLoading();
			// Parsed once with an empty BaseModel as the default, then matched against flag 9 (add
			// messages) and flag 992 (edit messages).
			BaseModel model = (BaseModel) JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());
			if (9 == flag) {
				if (model.code == 0) {
					ToastUtils.show(R.string.wifi_add_success);
					// After a successful add, skip mode goes on to DeviceInfoActivity instead of
					// just closing, while a successful edit just closes.
					if (entryType == 1) {
						openDeviceInfo();
					} else {
						finish();
					}
				} else {
					ToastUtils.show(R.string.wifi_add_fail);
				}
			}
			if (992 == flag) {
				if (model.code == 0) {
					ToastUtils.show(R.string.wifi_edit_success);
					finish();
				} else {
					ToastUtils.show(R.string.wifi_edit_fail);
				}
			}
		}
	}

	public void onButtonProblemClicked(View view) {
		// Opens WIFIQAActivity with this activity as the context.
		WIFIQAActivity.launch(getDialogContext());
	}
}
