/*
 * Verifies a phone number with an SMS code, then sends that number together with a weixinCode
 * supplied by the caller. start() launches the screen for a result and passes a type, that code
 * and an optional phone number. Type 0 or 1 picks the title, and type 1 with a number pre-fills
 * and locks the phone field. Submitting calls checkSmsCode; a successful reply triggers
 * checkPhoneCode, and success there sets RESULT_OK and closes the screen. As on the sign-up
 * screen, isSendValid keeps the code button disabled during the 60-second countdown.
 */
package com.garrelor.useraction.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.app.request.ApiUrls2;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseModel;
import com.config.BaseModelString;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.garrelor.useraction.api.UserApi;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;
import com.util.AppUtils;
import com.util.JsonUtils;
import com.util.TextInputFilters;

/**
 * 验证进入的activity
 */
public class UserVerifyActivity extends TitleBaseActivity implements TextWatcher {

    private UserApi mUserAction = (UserApi) ParentModuleFactory.getParentModule(ModuleType.USER);
    private EditText user_phone;//输入的手机号
    private EditText user_verification;//输入的验证码
    private Button registerValidation;//获取验证码
    private Button submit_next;//验证，下一步
    private VerifyCodeTimer verifyCodeTimer;//验证码倒计时

    private boolean isSendValid = false;//判断是否发送了验证码
    /**
     * Read from the intent, defaulting to 0. Any value other than 0 or 1 leaves the title unset
     * and follows the editable-phone path.
     */
    private int type;
    private String weixinCode;
    /**
     * Starts as the intent's number but is overwritten with the trimmed phone input on every
     * click, so later requests use whatever the field held at the last click.
     */
    private String phoneNum;//绑定的手机号
    private String verifyCode;


    /**
     * The extras "type", "weixinCode" and "phoneNum" are read back in onAfterCreate, and the
     * result reaches the caller's onActivityResult under requestCode.
     */
    public static void start(Activity activity, int requestCode, int type, String weixinCode, String phoneNum) {
        Intent intent = new Intent();
        intent.setClass(activity, UserVerifyActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("weixinCode", weixinCode);
        intent.putExtra("phoneNum", phoneNum);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_verify_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarUtils.applyStatusBarWhite(this);
        // The extras must be read before initTitle and initListeners, because both branch on type
        // and phoneNum.
        type = getIntent().getIntExtra("type", 0);
        weixinCode = getIntent().getStringExtra("weixinCode");
        phoneNum = getIntent().getStringExtra("phoneNum");
        initTitle();
        initViews();
        initListeners();
    }

    private void initTitle() {
        if (type == 0) {
            titleText.setText("验证手机号");
        } else if (type == 1) {
            titleText.setText("安全验证");
        }
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
    }

    private void initViews() {
        user_phone = (EditText) findViewById(R.id.user_phone);
        user_phone.setFilters(TextInputFilters.getLengthFilters(11));
        user_verification = (EditText) findViewById(R.id.user_verification);
        user_verification.setFilters(TextInputFilters.getEmojiFilters());
        registerValidation = (Button) findViewById(R.id.register_validation);
        submit_next = (Button) findViewById(R.id.submit_next);
    }

    private void initListeners() {
        user_phone.addTextChangedListener(this);
        registerValidation.setOnClickListener(this);
        submit_next.setOnClickListener(this);
        registerValidation.setEnabled(false);
        verifyCodeTimer = new VerifyCodeTimer(60 * 1000, 1000);
        // The watcher is attached before setText, so pre-filling an 11-character number fires
        // onTextChanged and enables the code button that was just disabled. A number of any other
        // length leaves it disabled.
        if (type == 1 && !TextUtils.isEmpty(phoneNum)) {
            user_phone.setText(phoneNum);
            user_phone.setEnabled(false);
            user_verification.requestFocus();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Same rule as the sign-up screen: the button follows the 11-character phone length, but
        // only while no code is pending.
        if (!isSendValid) {
            if (user_phone.getText().toString().trim().length() != 11) {
                registerValidation.setEnabled(false);
            } else {
                registerValidation.setEnabled(true);
                user_verification.setEnabled(true);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View view) {
        // Both fields are read on every click, including the back tap, which replaces the phoneNum
        // that came from the intent.
        phoneNum = user_phone.getText().toString().trim();
        verifyCode = user_verification.getText().toString().trim();
        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.register_validation:
                if (11 != phoneNum.length()) {
                    ToastUtils.show(R.string.register_error_phone_length);
                    return;
                }
                if (!AppUtils.checkValid(phoneNum)) {
                    ToastUtils.show(R.string.register_error_phone_invalid);
                    return;
                }
                // 请求获取短信验证码
                mUserAction.requestResetSms(UserVerifyActivity.this, phoneNum);
                registerValidation.setFocusable(false);
                user_phone.setEnabled(false);
                isSendValid = true;
                verifyCodeTimer.start();
                break;
            case R.id.submit_next:
                //验证验证码  验证手机号
                if (11 != phoneNum.length()) {
                    ToastUtils.show(R.string.register_error_phone_length);
                    return;
                }
                if (!AppUtils.checkValid(phoneNum)) {
                    ToastUtils.show(R.string.register_error_phone_invalid);
                    return;
                }
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtils.show(R.string.register_error_verify_empty);
                    return;
                }
                if (verifyCode.length() != 6) {
                    ToastUtils.show(R.string.register_error_verify_length);
                    return;
                }
                showLoading();
                mUserAction.checkSmsCode(UserVerifyActivity.this, phoneNum, verifyCode);
                break;
        }
    }

    @Override
    public void onExecute(int actionId, String response) {
        // Nothing is handled while isDialogDisabled() is true.
        if (!isDialogDisabled()) {
            dismissLoading();
            if (286 == actionId) {
                //验证手机号
                BaseModel model = JsonUtils.fromJsonWithDefault(response, BaseModel.class, new BaseModel());
                if (model.getCode() == 0) {
                    //绑定微信账号
                    showLoading();
                    // Chains the second request. Loading is shown again because dismissLoading
                    // already ran above. It uses phoneNum as captured at the submit click,
                    // together with weixinCode.
                    mUserAction.checkPhoneCode(UserVerifyActivity.this, phoneNum, weixinCode);
                } else if (TextUtils.isEmpty(model.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(model.getMessage());
                }
            } else if (287 == actionId) {
                //绑定微信返回
                BaseModel model = JsonUtils.fromJsonWithDefault(response, BaseModel.class, new BaseModel());
                if (model.getCode() == 0) {
                    // Only this branch sets a result. Every failure keeps the screen open and
                    // shows the server message or a generic failure toast.
                    setResult(Activity.RESULT_OK);
                    finish();
                } else if (TextUtils.isEmpty(model.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(model.getMessage());
                }
            } else if (12 == actionId) {
                BaseModelString model = JsonUtils.fromJsonWithDefault(response, BaseModelString.class, new BaseModelString());
                if (model.code == 0) {
                    // Debug builds copy datainfo straight into the code field.
                    if (ApiUrls2.isDebug && !TextUtils.isEmpty(model.getDatainfo())) {
                        this.user_verification.setText(model.getDatainfo());
                    }
                } else if (TextUtils.isEmpty(model.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(model.getMessage());
                }
            }
        }
    }

    class VerifyCodeTimer extends CountDownTimer {

        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            registerValidation.setText(R.string.register_get_verify_code);
            isSendValid = false;
            // For type 1 the phone field stays disabled after the countdown, whatever it contains;
            // other types unlock it. The 11-character check below still decides whether the button
            // comes back on.
            if (type != 1) {
                user_phone.setEnabled(true);
            } else {
                user_phone.setEnabled(false);
            }
            if (user_phone.getText().toString().trim().length() == 11) {
                registerValidation.setEnabled(true);
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
            String format = getResources().getString(R.string.register_re_get_verify_code);

            // Integer seconds, so 30 500 ms left shows 30.
            String showText = String.format(format, millisUntilFinished / 1000 + "");
            registerValidation.setText(showText);
            registerValidation.setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK for request code 1 runs checkPhoneCode with that result's "userphone" extra
        // and the stored weixinCode. "userphone" is the same key UserRegister puts into its
        // result.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            showLoading();
            mUserAction.checkPhoneCode(UserVerifyActivity.this, data.getStringExtra("userphone"), weixinCode);
        }
    }

}
