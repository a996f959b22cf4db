/*
 * Shows whether the app is exempt from Android battery optimizations and lets the user ask the
 * system to exempt it. After the base class creates the screen, onAfterCreate binds the views and
 * then queries PowerManager, which switches the layout between the exempt and not-exempt states.
 * The add button opens the system request for this package, and onActivityResult queries again
 * when that request returns so the screen can show an accepted exemption.
 */
package com.garrelor.message.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.teacher.R;

public class MessageOptimizeSixActivity extends TitleBaseActivity {


    private TextView whiteTitleText;
    private TextView descText;
    private Button addWhiteListButton;


    @Override
    protected BaseActivity getDialogContext() {
        return MessageOptimizeSixActivity.this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_optimize_six_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initViews();
        // Must run after initViews, because the check writes to the three view fields that
        // initViews assigns.
        checkBatteryOptimization();
    }

    private void initTitleBar() {
        titleText.setText(R.string.message_optimize_title_6);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
    }

    private void initViews() {
        initTitleBar();
        whiteTitleText = (TextView) findViewById(R.id.tvWhiteTitle);
        descText = (TextView) findViewById(R.id.tvBtnDes);
        addWhiteListButton = (Button) findViewById(R.id.btnAddWhiteList);
    }

    private void checkBatteryOptimization() {
        // The listener is attached before the version check, so on devices below API 23 a tap
        // still reaches onClick and shows the toast.
        addWhiteListButton.setOnClickListener(this);
        String packageName = getPackageName();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        // isIgnoringBatteryOptimizations exists from API 23; below that no state is applied and
        // the views keep their layout defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isIgnoring = powerManager.isIgnoringBatteryOptimizations(packageName);
            if (isIgnoring) {
                showInWhiteList();
            } else {
                showNotInWhiteList();
            }
        }
    }

    /**
     * In the exempt state the explanation text and button are hidden, so the title is all that is
     * left on screen.
     */
    private void showInWhiteList() {
        descText.setVisibility(View.GONE);
        addWhiteListButton.setVisibility(View.GONE);
        whiteTitleText.setText(getString(R.string.message_optimize_white_in_title));
    }

    private void showNotInWhiteList() {
        descText.setVisibility(View.VISIBLE);
        addWhiteListButton.setVisibility(View.VISIBLE);
        whiteTitleText.setText(getString(R.string.message_optimize_white_out_title));
    }

    @Override
    public void onExecute(int requestCode, final String result) {

    }

    @Override
    public void onClick(View view) {
        // The title bar's left view ends the screen; the add button starts the exemption request
        // or, below API 23, shows a toast.
        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.btnAddWhiteList:
                // 请求添加应用到应用运行白名单
                // Android6.0应用运行白名单
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent intent = new Intent();
                    String packageName = getPackageName();
                    intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + packageName));
                    // Request code 0 is not checked on return; onActivityResult queries
                    // PowerManager again for any result.
                    startActivityForResult(intent, 0);
                } else {//Android6.0以下，无应用运行白名单功能
                    ToastUtils.show(getString(R.string.message_optimize_six_toast_content));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String packageName = getPackageName();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Only a granted exemption changes the screen; if the user declined, the not-exempt layout
        // set at creation stays as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isIgnoring = powerManager.isIgnoringBatteryOptimizations(packageName);
            if (isIgnoring) {
                showInWhiteList();
            }
        }
    }
}
