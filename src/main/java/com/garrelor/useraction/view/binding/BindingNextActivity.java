/*
 * Shows the scanned device's name and a description that depends on its status, then passes the
 * binding on to SettingsIdentity. start packs the scanned code, status, name and id into extras
 * and launches with request code 1, and onAfterCreate reads them back. The next button sends the
 * stored values together with the status to SettingsIdentity. A result of 100 for request code 1
 * is passed up to the caller and closes this screen, continuing the chain back through
 * BarcodeActivity.
 */
package com.garrelor.useraction.view.binding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.ErrorHandlingActivity;
import com.garrelor.useraction.api.UserApi;
import com.galrerex.miido.teacher.R;

public class BindingNextActivity extends ErrorHandlingActivity {

    /**
     * Needs an Activity because it uses startActivityForResult. Request code 1 is the one
     * BarcodeActivity.onActivityResult matches.
     */
    public static void start(Activity context, String recode, int devicesStatus, String name, String id) {
        Intent intent = new Intent();
        intent.putExtra("recode", recode);
        intent.putExtra("devicesStatus", devicesStatus);
        intent.putExtra("devicesName", name);
        intent.putExtra("devicesid", id);
        intent.setClass(context, BindingNextActivity.class);
        context.startActivityForResult(intent, 1);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bindingnext_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        this.inflater = LayoutInflater.from(this);
        titleText = (TextView) findViewById(R.id.title_name);
        titleText.setText(R.string.binding_device_welcome);
        titleLeftLayout = (LinearLayout) findViewById(com.galrerex.miido.lib.R.id.title_left);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftLayout.setOnClickListener(this);
        titleLeftImage = (ImageView) findViewById(R.id.title_leftimg);
        titleLeftImage.setBackgroundResource(com.galrerex.miido.lib.R.drawable.back);

        recode = getIntent().getStringExtra("recode");
        devicesId = getIntent().getStringExtra("devicesid");
        // A missing status defaults to 3, which matches neither branch below, so the layout's own
        // texts stay in place.
        devicesStatus = getIntent().getIntExtra("devicesStatus", 3);
        devicesName = getIntent().getStringExtra("devicesName");
        guardianStatus = getIntent().getIntExtra("guardian", -1);

        nextButton = (Button) findViewById(R.id.btnFindedDeviceNext);
        nextButton.setOnClickListener(this);
        showWhatLayout = (LinearLayout) findViewById(R.id.llShowWhat);
        showWhatLayout.setOnClickListener(this);

        deviceNameText = (TextView) findViewById(R.id.devicesName);
        deviceDetailsText = (TextView) findViewById(R.id.devicesDetails);
        showWhatDesc = (TextView) findViewById(R.id.tvShowWhatDes);
        guardianDescLayout = (LinearLayout) findViewById(R.id.llGuardianDes);
        guardianDesc1 = (TextView) findViewById(R.id.tvGuardianDes1);
        guardianDesc2 = (TextView) findViewById(R.id.tvGuardianDes2);
        guardianDesc3 = (TextView) findViewById(R.id.tvGuardianDes3);
        deviceNameText.setText(getString(R.string.binding_device_name, devicesName));
        // Status 0 and status 1 each fill all five texts from their own set of strings; any other
        // value leaves them untouched.
        if (devicesStatus == 0) {
            showWhatDesc.setText(getString(R.string.binding_device_what_is1));
            deviceDetailsText.setText(getString(R.string.binding_device_finish_des1));
            guardianDesc1.setText(getString(R.string.binding_device_what_is1_hint1));
            guardianDesc2.setText(getString(R.string.binding_device_what_is1_hint2));
            guardianDesc3.setText(getString(R.string.binding_device_what_is1_hint3));
        } else if (devicesStatus == 1) {
            showWhatDesc.setText(getString(R.string.binding_device_what_is2));
            deviceDetailsText.setText(getString(R.string.binding_device_finish_des2));
            guardianDesc1.setText(getString(R.string.binding_device_what_is2_hint1));
            guardianDesc2.setText(getString(R.string.binding_device_what_is2_hint2));
            guardianDesc3.setText(getString(R.string.binding_device_what_is2_hint3));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFindedDeviceNext:
                // The puid argument is always an empty string from this screen.
                openSettingsIdentity(recode, devicesId, devicesName, "");
                break;
            case R.id.llShowWhat:
                // Toggles the guardian description; any state other than VISIBLE, including
                // INVISIBLE, becomes VISIBLE.
                if (guardianDescLayout.getVisibility() != View.VISIBLE) {
                    guardianDescLayout.setVisibility(View.VISIBLE);
                } else {
                    guardianDescLayout.setVisibility(View.GONE);
                }
                break;
            case com.galrerex.miido.lib.R.id.title_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Left empty: this screen sends no request, so no reply arrives here.
     */
    @Override
    public void onExecute(int requestPurpose, String response) {

    }

    private LayoutInflater inflater;
    private TextView titleText;
    private LinearLayout titleLeftLayout;
    private ImageView titleLeftImage;
    private TextView deviceNameText;
    private TextView deviceDetailsText;
    private Button nextButton;

    private int devicesStatus;
    private String devicesName;
    private String devicesId;
    private String recode;
    private int guardianStatus;

    private TextView showWhatDesc;
    private TextView guardianDesc1;
    private TextView guardianDesc2;
    private TextView guardianDesc3;
    private LinearLayout guardianDescLayout;
    private LinearLayout showWhatLayout;

    private UserApi userService = (UserApi) ParentModuleFactory.getParentModule(ModuleType.USER);

    /**
     * Adds the devicesStatus read in onAfterCreate to the given values before starting
     * SettingsIdentity.
     */
    private void openSettingsIdentity(String recode, String deviceId, String deviceName, String puid) {
        SettingsIdentity.startWithStatus(getDialogContext(), devicesStatus, recode, deviceId, deviceName, puid);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 100 for request code 1 is forwarded as 100 and this screen closes, so
        // BarcodeActivity can pass it further up.
        if (requestCode == 1 && resultCode == 100) {
            setResult(100);
            finish();
        }
    }
}
