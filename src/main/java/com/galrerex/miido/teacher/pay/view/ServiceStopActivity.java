/*
 * Displays a static screen for the device passed in the launching intent, with a call button that
 * dials a fixed customer-service number and a title link to the payment history. onAfterCreate
 * binds the title bar and call button, then initData reads the device and closes the screen if it
 * is missing. No request is issued from here, and onExecute only clears the loading state.
 */
package com.galrerex.miido.teacher.pay.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.garrelor.home.model.DeviceEntity;
import com.galrerex.miido.teacher.R;
import com.util.PhoneUtils;

/**
 * 服务终止
 */
public class ServiceStopActivity extends TitleBaseActivity {

    private DeviceEntity device;
    private Button callButton;

    /**
     * 跳转到该界面
     */
    public static void start(Activity act, DeviceEntity miido) {
        Intent intent = new Intent();
        // Read back under the same key by initData; the device must be Serializable.
        intent.putExtra("device", miido);
        intent.setClass(act, ServiceStopActivity.class);
        act.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_stop;
    }

    @Override
    protected void onAfterCreate(Bundle state) {
        super.onAfterCreate(state);
        initViews();
        initData();
    }

    private void initViews() {
        setupTitleBar();
        callButton = (Button) findViewById(R.id.btnCall);
        // Clicks on the button are dispatched by id in onClick.
        callButton.setOnClickListener(this);
    }

    private void setupTitleBar() {
        titleText.setText(R.string.pay_service_title);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back);

        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.pay_service_pay_history);
    }

    private void initData() {
        device = (DeviceEntity) getIntent().getSerializableExtra("device");
        // A missing device closes the screen after a toast, since the history link needs its
        // friend user id.
        if (device == null) {
            ToastUtils.show("设备不存在");
            finish();
        }
    }

    @Override
    public void onExecute(int requestCode, String response) {
        if (!isDialogDisabled()) {
            dismissLoading();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.btnCall:
                //拨打客服电话
                PhoneUtils.callPhone(this, "4000000000");
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                // Opens the history for the device's friend user id, the same id the pay screen
                // passes.
                ServiceHistoryActivity.start(this, device.getFriendUserID());
                break;
        }
    }

}
