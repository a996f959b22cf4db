/*
 * Shows the signed-in account's phone number in a read-only field and leads the user to WeChat to
 * finish changing that number. When the user taps next, the code checks that the number has at
 * least 11 characters, unbinds the device through the user module, and then shows a dialog that
 * can launch WeChat. The number comes only from UserSession and is filled in by initData, which
 * runs after initViews has looked up the views. onExecute has an empty body, so replies to the
 * user-module call are not acted on here.
 */
package com.galrerex.miido.teacher.home.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.garrelor.useraction.api.UserApi;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;
import com.syvaza.dialog.CustomDialog;

/**
 * 功能:通过微信来更改手机号
 */
public class PhoneChangeByWeChatActivity extends TitleBaseActivity {

    /**
     * Trimmed text of the phone field, captured again on each tap of the next button.
     */
    private String phoneNumber;
    private EditText phoneEditText;
    private Button nextButton;

    /**
     * User module from the parent module factory; this activity is passed to its unbindDevice
     * call.
     */
    private UserApi userService = (UserApi) ParentModuleFactory.getParentModule(ModuleType.USER);

    public static void start(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, PhoneChangeByWeChatActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_change_by_we_chat;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        StatusBarUtils.applyStatusBarWhite(this);
        super.onAfterCreate(savedInstanceState);
        initViews();
        initData();
    }

    private void initViews() {
        initTitle();
        phoneEditText = (EditText) findViewById(R.id.et_phone_change_number);
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        // Disabling the field, removing focus and dropping the key listener together keep it
        // read-only, so the value checked on next is the one initData set.
        phoneEditText.setEnabled(false);
        phoneEditText.setFocusable(false);
        phoneEditText.setKeyListener(null);
    }

    private void initData() {
        phoneEditText.setText(UserSession.getUserName());
    }

    @Override
    public void onExecute(int t, String strPara) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.btn_next:
                // Example: a stored value of 10 digits shows the length toast. A value of 11 or
                // more digits unbinds the device and then shows the dialog. An empty value shows
                // the empty-number toast.
                phoneNumber = phoneEditText.getText().toString().trim();
                if (phoneNumber != null && !phoneNumber.isEmpty()) {
                    if (phoneNumber.length() < 11) {
                        //号码位数不够
                        ToastUtils.show(R.string.register_error_phone_length);
                    } else {
                        // The dialog is shown right after this call returns, without looking at
                        // any reply to it.
                        userService.unbindDevice(this);
                        showWeChatDialog();
                    }
                } else {
                    ToastUtils.show(R.string.register_error_phone_null);
                }

                break;
        }

    }

    private void showWeChatDialog() {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        builder.setTitleVisible(false);
        builder.setCancelable(true);
        // The message asks the user to continue in the WeChat service account within 30 minutes;
        // the negative button only closes the dialog.
        builder.setMessage("请去微信觅豆服务号继续操作，30分钟内有效");
        builder.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("去微信", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openWeChat();
                dialog.dismiss();
            }
        }).create().show();
    }

    private void openWeChat() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // Targets the WeChat launcher activity directly by package and class name. NEW_TASK
            // starts it in its own task. If no such activity exists, startActivity throws
            // ActivityNotFoundException, which is turned into the not-installed toast.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(getString(R.string.pay_wx_not_installed));
        }
    }

    private void initTitle() {
        titleText.setText("更换手机号");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
    }
}
