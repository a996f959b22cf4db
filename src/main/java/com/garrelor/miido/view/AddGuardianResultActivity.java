/*
 * Shows the outcome of adding a guardian: the added phone number, a function label and hint chosen
 * by result code, and a header message. Every exit path sets RESULT_OK before finishing: the title
 * back button, the result button and the hardware back key. AddGuardianActivity uses that result
 * to close itself too.
 */
package com.garrelor.miido.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.galrerex.miido.teacher.R;

public class AddGuardianResultActivity extends TitleBaseActivity {

	private TextView titleText2;
	private TextView functionText;
	private TextView functionInfoText;
	private TextView phoneText;
	private Button resultButton;
	private int resultCode;
	private String alertMsg;
	private String phoneNum;
	private String relation;
	private String deviceName;

	/**
	 * Launched for a result with request code 5. resultCode here is a display choice passed as an
	 * extra, not an activity result.
	 */
	public static void start(Activity activity, int resultCode, String deviceName, String addPhoneNum, String relation, String message) {
		Intent intent = new Intent();
		intent.putExtra("resultCode", resultCode);
		intent.putExtra("deviceName", deviceName);
		intent.putExtra("addPhoneNum", addPhoneNum);
		intent.putExtra("relation", relation);
		intent.putExtra("alertMsg", message);
		intent.setClass(activity, AddGuardianResultActivity.class);
		activity.startActivityForResult(intent, 5);
	}

	@Override
	protected BaseActivity getDialogContext() {
		return this;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.add_guardian_result_activity;
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		initViews();
		initData();
	}

	private void initViews() {
		initTitle();
		phoneText = (TextView) findViewById(R.id.tvAddUserPhone);
		functionText = (TextView) findViewById(R.id.tvAddUserFunction);
		functionInfoText = (TextView) findViewById(R.id.tvAddUserFunctionInfo);
		titleText2 = (TextView) findViewById(R.id.tvTopTitleMessage);
		resultButton = (Button) findViewById(R.id.result_button);
		resultButton.setOnClickListener(this);
	}

	private void initTitle() {
		titleText.setText(R.string.guardian_main_add_other);
		titleLeftLayout.setVisibility(View.VISIBLE);
		titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
	}

	private void initData() {
		deviceName = getIntent().getStringExtra("deviceName");
		phoneNum = getIntent().getStringExtra("addPhoneNum");
		relation = getIntent().getStringExtra("relation");
		// Defaults to 0, the error variant, when the extra is missing.
		resultCode = getIntent().getIntExtra("resultCode", 0);
		alertMsg = getIntent().getStringExtra("alertMsg");
		phoneText.setText(getString(R.string.guardian_main_add_user_info_phone_num, phoneNum));

		// Codes 0 and 1 share the first function label and hint and differ only in header text,
		// and 2 uses the second set. Any other code leaves the layout's texts in those views.
		if (resultCode == 0) {
			titleText2.setText(getString(R.string.guardian_main_add_user_error, deviceName, relation));
			functionText.setText(getString(R.string.guardian_main_add_user_function1));
			functionInfoText.setText(getString(R.string.guardian_main_add_user_function_hint1));
		} else if (resultCode == 1) {
			titleText2.setText(getString(R.string.guardian_main_add_user_finish1, deviceName, relation));
			functionText.setText(getString(R.string.guardian_main_add_user_function1));
			functionInfoText.setText(getString(R.string.guardian_main_add_user_function_hint1));
		} else if (resultCode == 2) {
			titleText2.setText(getString(R.string.guardian_main_add_user_finish2, deviceName, relation));
			functionText.setText(getString(R.string.guardian_main_add_user_function2));
			functionInfoText.setText(getString(R.string.guardian_main_add_user_function_hint2));
		}

		// Runs after the branch, so the header ends up showing alertMsg in place of the header
		// text the branch set.
		titleText2.setText(alertMsg);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ID_VIEW_TITLE_LEFT:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.result_button:
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	public void onExecute(int flag, String result) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so that leaving this way also returns RESULT_OK instead of the
		// default cancel.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			setResult(RESULT_OK);
			finish();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
}
