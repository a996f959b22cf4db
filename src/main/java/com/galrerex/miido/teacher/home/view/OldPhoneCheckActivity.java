/*
 * Asks the user to confirm their login password for the phone number held in UserSession, as the
 * step before choosing a new phone number. Pressing next checks the fields locally and then calls
 * userService.login. The reply comes back through onExecute, and a success opens
 * NewPhoneCheckActivity. If a screen started from here returns RESULT_OK under request code 102,
 * this page passes RESULT_OK on to its own caller and finishes, so the caller sees one result for
 * the whole flow.
 */
package com.galrerex.miido.teacher.home.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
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
import com.garrelor.useraction.model.UserLoginReturnModel;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;
import com.util.JsonUtils;

public class OldPhoneCheckActivity extends TitleBaseActivity {
    private EditText etPhoneNumber;
    private EditText etCode;
    private Button btnNext;

    private String etPhoneNumberString;
    private String etCodeString;

    private String phoneNum; //用户手机号

    /**
     * Login replies for this page arrive in onExecute, because the page passes itself to
     * userService.login.
     */
    private UserApi userService = (UserApi) ParentModuleFactory.getParentModule(ModuleType.USER);

    /**
     * Request code 102 is the same code that onActivityResult checks when a later screen reports
     * success.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, OldPhoneCheckActivity.class);
        activity.startActivityForResult(intent, 102);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_check;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        StatusBarUtils.applyStatusBarWhite(this);
        super.onAfterCreate(savedInstanceState);
        initViews();
        initData();
    }

    private void initViews() {
        setupTitleBar();
        etPhoneNumber = (EditText) findViewById(R.id.et_phone_change_number);
        etCode = (EditText) findViewById(R.id.et_phone_change_code);
        btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        // The length filter caps the password at 13 characters, and onClick rejects anything
        // shorter than 6. The accepted length after trimming is therefore 6 to 13.
        etCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        // Disabling the field, making it unfocusable and removing its key listener make it
        // read-only, so the number can only come from the session.
        etPhoneNumber.setEnabled(false);
        etPhoneNumber.setFocusable(false);
        etPhoneNumber.setKeyListener(null);
    }

    private void initData() {
        // The session user name is used as the phone number. If it is null or empty, the field
        // stays blank and pressing next shows the phone-empty toast.
        phoneNum = UserSession.getUserName();
        if (phoneNum != null && !phoneNum.isEmpty()) {
            etPhoneNumber.setText(phoneNum);
        }
        etCode.setHint("请输入登录密码");
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        switch (resId) {
            case R.id.ID_VIEW_TITLE_LEFT:// this is back
                closePage();
                break;
            case R.id.btn_next://next
                etPhoneNumberString = etPhoneNumber.getText().toString().trim();
                etCodeString = etCode.getText().toString().trim();
                if (etPhoneNumberString == null || etPhoneNumberString.isEmpty()) {
                    ToastUtils.show(R.string.register_error_phone_null);
                    break;
                }
                if (etCodeString == null || etCodeString.isEmpty()) {
                    ToastUtils.show(R.string.register_error_pwd_empty);
                    break;
                }
                // Example: a trimmed password of "12345" has length 5, so the invalid-password
                // toast shows and login is never called.
                if (etCodeString.length() < 6 ) {
                    ToastUtils.show(R.string.login_hint_pwd_invalid);
                    break;
                }
                userService.login(this, etPhoneNumberString, etCodeString);
                break;
        }
    }

    @Override
    public void onExecute(int url, String response) {
        // Replies are only handled while isDialogDisabled() is false, and the loading indicator is
        // dismissed before the id is checked.
        if (!isDialogDisabled()) {
            dismissLoading();
            if (1 == url) {
                UserLoginReturnModel returnModel = JsonUtils.fromJsonWithDefault(response,
                        UserLoginReturnModel.class, new UserLoginReturnModel());
                // The password counts as confirmed only when the code is 0 and data is present.
                // Any other reply shows the server message instead.
                if (returnModel.getCode() == 0 && returnModel.getDatainfo() != null) {
                    NewPhoneCheckActivity.start(this);
                    return;
                }
                ToastUtils.show(returnModel.getMessage());
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closePage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                closePage();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void closePage() {
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102
                && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            this.finish();
        }
    }

    private void setupTitleBar() {
        titleText.setText("手机验证");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
    }


}
