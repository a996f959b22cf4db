/*
 * Runs the sign-up screen: a nickname, an 11-digit phone number, a 6-character SMS code and a
 * password typed twice. initViews binds the fields and sets their input filters. initListeners
 * then wires clicks and text watchers and builds the 60-second resend timer, so the timer exists
 * before any click can start it. onClick validates input and sends requests through UserApi, and
 * onExecute parses the replies by action id; a successful sign-up hands the phone and password
 * back to the caller as the activity result. The isSendValid flag is shared by the click handler,
 * the text watcher and the timer, and keeps the code button disabled while a countdown runs.
 */
package com.garrelor.useraction.view;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.request.ApiUrls2;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.BaseModelString;
import com.config.ErrorHandlingActivity;
import com.hjq.toast.ToastUtils;
import com.garrelor.useraction.api.UserApi;
import com.galrerex.miido.teacher.R;
import com.util.AppUtils;
import com.util.JsonUtils;
import com.util.TextInputFilters;

public class UserRegister extends ErrorHandlingActivity implements TextWatcher {

    /**
     * Looked up from ParentModuleFactory by ModuleType.USER and cast to UserApi. Every request
     * below passes this activity as its first argument, and onExecute is where the responses are
     * parsed.
     */
    private UserApi mUserAction = (UserApi) ParentModuleFactory.getParentModule(ModuleType.USER);
    private EditText usernickname;
    private EditText userphone;
    private EditText userverification;
    private EditText userpassword;
    private EditText userpasswordnext;
    private TextView useagreement;

    private Button registerValidation;
    private Button registerNetxt;
    /**
     * Built in initListeners rather than here, and started each time a code is requested.
     */
    private VerifyCodeTimer verifyCodeTimer;


    private TextView title_name;
    private LinearLayout iv_return;
    private ImageView imgview;

    /**
     * 是否发送了验证码
     */
    private boolean isSendValid = false;


    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.userregister_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // initViews must run first, because initListeners attaches listeners to the views it
        // finds.
        initViews();
        initListeners();
    }

    @Override
    public void onClick(View v) {
        // All five fields are read and trimmed on every click, even for the back and agreement
        // taps. Trimming only strips the edges: " 12345678901 " becomes 11 characters and passes
        // the length test, but inner spaces still count.
        String userPhone = userphone.getText().toString().trim();
        String nickName = usernickname.getText().toString().trim();
        String verifyCode = userverification.getText().toString().trim();
        String verifyCode1 = userpassword.getText().toString().trim();
        String verifyCode2 = userpasswordnext.getText().toString().trim();

        switch (v.getId()) {
            case com.galrerex.miido.lib.R.id.title_left:
                finish();
                break;
            case R.id.useagreement:
                Intent useagreement = new Intent(this, UserAgreement.class);
                startActivity(useagreement);
                break;
            case R.id.register_validation:
                // Requesting a code needs exactly 11 characters and AppUtils.checkValid to pass.
                // Either failure shows a toast and returns before any request is sent or the UI
                // changes.
                if (11 != userPhone.length()) {
                    ToastUtils.show(R.string.register_error_phone_length);
                    return;
                }
                if (!AppUtils.checkValid(userPhone)) {
                    ToastUtils.show(R.string.register_error_phone_invalid);
                    return;
                }
                // 请求获取短信验证码
                mUserAction.requestRegisterSms(UserRegister.this, userPhone);
                // Once the request is sent, the phone field is locked and isSendValid is set so
                // the text watcher stops toggling the button. The timer then keeps the button
                // disabled on each tick, and onFinish undoes both.
                registerValidation.setFocusable(false);
                userphone.setEnabled(false);
                isSendValid = true;
                verifyCodeTimer.start();
                break;
            case R.id.register_netxt:
                // Checks run in a fixed order and stop at the first failure, so only one toast
                // shows: nickname, phone length, phone format, code present, code exactly 6
                // characters, password present, password 6 to 13 characters, confirmation present,
                // confirmation equal. For example, a 5-character password gets the length toast.
                // The upper bound matches the 13 passed to the password filters in initViews.
                if (TextUtils.isEmpty(nickName)) {
                    ToastUtils.show(R.string.register_error_nike_empty);
                    return;
                } else if (11 != userPhone.length()) {
                    ToastUtils.show(R.string.register_error_phone_length);
                    return;
                } else if (!AppUtils.checkValid(userPhone)) {
                    ToastUtils.show(R.string.register_error_phone_invalid);
                    return;
                } else if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtils.show(R.string.register_error_verify_empty);
                    return;
                } else if (verifyCode.length() != 6) {
                    ToastUtils.show(R.string.register_error_verify_length);
                    return;
                } else if (TextUtils.isEmpty(verifyCode1)) {
                    ToastUtils.show(R.string.register_error_pwd_empty);
                    return;
                } else if (verifyCode1.length() < 6 || verifyCode1.length() > 13) {
                    ToastUtils.show(R.string.register_error_pwd_length);
                    return;
                } else if (TextUtils.isEmpty(verifyCode2)) {
                    ToastUtils.show(R.string.register_error_pwd_confirm_empty);
                    return;
                } else if (!verifyCode1.equals(verifyCode2)) {
                    ToastUtils.show(R.string.register_error_pwd_confirm);
                    return;
                }
                // 请求注册账号
                showLoading();
                // Both password fields are sent. The button is disabled after sending, so a second
                // tap cannot submit again until onExecute re-enables it.
                mUserAction.register(this, nickName, userPhone, verifyCode, verifyCode1, verifyCode2);
                registerNetxt.setEnabled(false);
                break;
        }
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {

        // The watcher is attached to both the phone and confirm-password fields. onTextChanged
        // only looks at the phone text, so typing in either field re-checks the phone length.
        userphone.addTextChangedListener(this);
        userpasswordnext.addTextChangedListener(this);

        // setFlags replaces the whole flag set on this paint with the underline flag, which is why
        // anti-aliasing is turned back on right after.
        useagreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        useagreement.getPaint().setAntiAlias(true);

        registerValidation.setOnClickListener(this);
        registerNetxt.setOnClickListener(this);

        useagreement.setOnClickListener(this);

        // 注册时候，获取验证码，对手机号检验
        registerValidation.setEnabled(false);

        // 60 000 ms in total with a 1 000 ms tick, so onTick fires about once a second with
        // roughly 59, 58, and so on, seconds left.
        verifyCodeTimer = new VerifyCodeTimer(60 * 1000, 1000);
    }

    /**
     * 初始化ui
     */
    private void initViews() {
        usernickname = (EditText) findViewById(R.id.usernickname);
        // Length caps are 20 for the nickname and 11 for the phone. The verification field only
        // gets the emoji filter, so its 6-character rule is enforced in onClick.
        usernickname.setFilters(TextInputFilters.getLengthFilters(20));
        userphone = (EditText) findViewById(R.id.userphone);
        userphone.setFilters(TextInputFilters.getLengthFilters(11));
        userverification = (EditText) findViewById(R.id.userverification);
        userverification.setFilters(TextInputFilters.getEmojiFilters());
        userpassword = (EditText) findViewById(R.id.userpassword);
        userpassword.setFilters(TextInputFilters.getFilters(13));
        userpasswordnext = (EditText) findViewById(R.id.userpasswordnext);
        userpasswordnext.setFilters(TextInputFilters.getFilters(13));

        registerValidation = (Button) findViewById(R.id.register_validation);
        registerNetxt = (Button) findViewById(R.id.register_netxt);

        useagreement = (TextView) findViewById(R.id.useagreement);

        title_name = (TextView) findViewById(R.id.title_name);
        // The back container's id comes from the library module's R, matching the title_left case
        // in onClick. Its clicks are routed to this activity.
        iv_return = (LinearLayout) findViewById(com.galrerex.miido.lib.R.id.title_left);
        imgview = (ImageView) findViewById(R.id.title_leftimg);
        imgview.setBackgroundResource(com.galrerex.miido.lib.R.drawable.back);
        iv_return.setVisibility(View.VISIBLE);
        iv_return.setOnClickListener(this);
        title_name.setText(R.string.register);
    }


    /**
     * A non-static inner class, so it can reach the activity's button, phone field and isSendValid
     * directly.
     */
    class VerifyCodeTimer extends CountDownTimer {

        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the button text, clears isSendValid and unlocks the phone field. The button
            // is re-enabled only if the phone still has 11 characters, the same rule the text
            // watcher applies.
            registerValidation.setText(R.string.register_get_verify_code);
            isSendValid = false;
            userphone.setEnabled(true);
            if (userphone.getText().toString().trim().length() == 11) {
                registerValidation.setEnabled(true);
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Seconds come from integer division, so 42 900 ms left shows 42. The number is passed
            // to String.format as a String.
            String format = getResources().getString(R.string.register_re_get_verify_code);

            String showText = String.format(format, millisUntilFinished / 1000 + "");
            registerValidation.setText(showText);
            registerValidation.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // While a countdown runs, nothing changes here. Otherwise the button follows the trimmed
        // phone length: it is enabled, along with the code field, only at exactly 11 characters.
        if (!isSendValid) {
            if (userphone.getText().toString().trim().length() != 11) {
                registerValidation.setEnabled(false);
            } else {
                registerValidation.setEnabled(true);
                userverification.setEnabled(true);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onExecute(int actionId, String response) {

        // When isDialogDisabled() is true, the response is ignored entirely, including the button
        // re-enable below.
        if (!isDialogDisabled()) {
            dismissLoading();

            if (991 == actionId) {
                // The button is re-enabled before parsing, so a failed sign-up can be retried.
                // fromJsonWithDefault is given a fresh BaseModel as its fallback, and model is
                // then used without a null check.
                registerNetxt.setEnabled(true);
                BaseModel model = JsonUtils.fromJsonWithDefault(response, BaseModel.class, new BaseModel());
                if (model.code == 0) {

                    // 返回上一界面同时关闭登录界面
                    Intent intent = new Intent();
                    // Returns the trimmed phone and password under the extra keys "userphone" and
                    // "password", together with RESULT_OK.
                    intent.putExtra("userphone", userphone.getText().toString().trim());
                    intent.putExtra("password", userpassword.getText().toString().trim());
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (TextUtils.isEmpty(model.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(model.getMessage());
                }
            } else if (12 == actionId) {
                BaseModelString model = JsonUtils.fromJsonWithDefault(response, BaseModelString.class, new BaseModelString());
                if (model.code == 0) {
                    // datainfo is copied into the code field only when ApiUrls2.isDebug is set.
                    // Otherwise a zero code produces no visible change.
                    if (ApiUrls2.isDebug && !TextUtils.isEmpty(model.getDatainfo())) {
                        this.userverification.setText(model.getDatainfo());
                    }
                } else if (TextUtils.isEmpty(model.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(model.getMessage());
                }
            }
        }
    }
}
