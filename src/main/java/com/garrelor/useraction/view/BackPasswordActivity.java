/*
 * Runs a phone-number password reset: the user enters a phone number, asks for an SMS verify code,
 * then submits that code with a new password. The caller's "status" and "phone" extras, read in
 * initViews, pick the title, the UserApi call each button makes and whether the phone field starts
 * filled in. Clicks go to onClick, which validates the fields and calls userApi with this
 * activity, and the replies are handled in onExecute by request code. One VerifyCodeTimer, shared
 * by all clicks, locks the get-code button for a 60-second countdown after each code request.
 */
package com.garrelor.useraction.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.request.ApiUrls2;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModelString;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.garrelor.useraction.api.UserApi;
import com.galrerex.miido.teacher.R;
import com.util.AppUtils;
import com.util.JsonUtils;
import com.util.TextInputFilters;

/**
 * 忘记密码
 * 重置密码
 */
public class BackPasswordActivity extends TitleBaseActivity {
    private EditText phoneInput;
    private EditText verifyCodeInput;
    private EditText passwordInput;


    private Button getCodeButton;
    private Button nextButton;

    /**
     * Obtained once per activity instance from ParentModuleFactory and cast to UserApi; every SMS
     * and reset request made in onClick goes through it.
     */
    private UserApi userApi = (UserApi) ParentModuleFactory.getParentModule(ModuleType.USER);

    /**
     * Flow selector read from the "status" extra: 1 uses the resetPassword call with verify-code
     * type 6, 3 uses resetPasswordByPhone with type 6, 2 uses resetPasswordByPhone with type 2, and
     * any other value sends no request.
     */
    private int status;
    /**
     * Phone sent by the caller in the "phone" extra; it may be null, and it fills the field only
     * when status is not 1.
     */
    private String initialPhone;
    /**
     * These hold the trimmed field values taken at each click; onExecute reads userPhone and
     * password again to build the status-3 result, so they must still hold the values that were
     * submitted.
     */
    private String userPhone;
    private String verifyCode;
    private String password;
    private ImageView usernameIcon, passwordIcon, verifyCodeIcon; // 用户名和密码页面左边的icon
    @Override

    protected BaseActivity getDialogContext() {
        return getSelf();
    }

    /**
     * The requestCode argument is stored as the "status" extra and is not the activity request
     * code; the result always returns to the caller under request code 1.
     */
    public static void start(Activity activity, int requestCode, String phone) {
        Intent intent = new Intent();
        intent.putExtra("status", requestCode);
        intent.putExtra("phone", phone);
        intent.setClass(activity, BackPasswordActivity.class);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Same as the three-argument start, plus an "isReset" flag that makes initViews fill the phone
     * from UserSession and lock the field.
     */
    public static void start(Activity activity, int requestCode, String phone, boolean isReset) {
        Intent intent = new Intent();
        intent.putExtra("status", requestCode);
        intent.putExtra("phone", phone);
        intent.putExtra("isReset", isReset);
        intent.setClass(activity, BackPasswordActivity.class);
        activity.startActivityForResult(intent, 1);
    }


    protected BackPasswordActivity getSelf() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.backpassword_activity;
    }

    /**
     * Header setup runs before initViews, so the empty title set in initHeader is replaced by the
     * status-based title at the end of initViews.
     */
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initHeader();
        initViews();
    }
    private void initHeader() {
        titleText.setText("");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
    }

    private void initViews() {
        // 用户名和密码页面左边的icon
        usernameIcon = (ImageView) findViewById(R.id.ivLeftUsername);
        passwordIcon = (ImageView) findViewById(R.id.ivLeftPassword);
        verifyCodeIcon = (ImageView) findViewById(R.id.ivLeftVerifyCode);

        nextButton = (Button) findViewById(R.id.backpass_button);
        phoneInput = (EditText) findViewById(R.id.backpass_userphone);
        // Caps phone entry at 11 characters; the phone watcher enables the code button only when
        // the trimmed text is exactly 11 characters.
        phoneInput.setFilters(TextInputFilters.getLengthFilters(11));
        getCodeButton = (Button) findViewById(R.id.backpassword_validation);
        verifyCodeInput = (EditText) findViewById(R.id.backpass_validationcode);
        // The six-character cap matches the exact-length check made on submit.
        verifyCodeInput.setFilters(TextInputFilters.getLengthFilters(6));
        passwordInput = (EditText) findViewById(R.id.backpass);
        // Uses TextInputFilters.getFilters rather than the length-only variant; 13 matches the
        // upper bound checked on submit.
        passwordInput.setFilters(TextInputFilters.getFilters(13));


        nextButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        // Starts disabled until a phone is filled in below or typed to 11 characters.
        getCodeButton.setEnabled(false);
        // Defaults to 0 when the extra is absent.
        status = getIntent().getIntExtra("status", 0);
        initialPhone = getIntent().getStringExtra("phone");

        // 判断是否是要修改密码 直接跳转到此界面的
        boolean isReset = getIntent().getBooleanExtra("isReset", false);
        // In reset mode the field is filled from UserSession and locked; a non-empty initialPhone
        // with a status other than 1 still overwrites this text just below.
        if (isReset) {
            phoneInput.setText(UserSession.getUserName());
            phoneInput.setEnabled(false);
            getCodeButton.setEnabled(true);
        } else {
            phoneInput.setEnabled(true);

        }
        // This runs before the watchers are attached, so this setText does not update the phone
        // icon.
        if (null != initialPhone && !initialPhone.isEmpty() && status != 1) {
            phoneInput.setText(initialPhone);
            getCodeButton.setEnabled(true);
            verifyCodeInput.requestFocus();
        }

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phoneStr = phoneInput.getText().toString().trim();

                // The button state follows length alone, e.g. 10 characters disables it and 11
                // enables it.
                if (phoneStr.length() != 11) {
                    getCodeButton.setEnabled(false);
                }

                else {
                    getCodeButton.setEnabled(true);
                }
                // Resets the error colour that onClick sets after a failed phone check.
                phoneInput.setTextColor(getResources().getColor(R.color.text_content_color));
                //如果有输入就使用第二套ICON
                if (phoneStr.length() <= 0) {
                    usernameIcon.setImageResource(R.drawable.signin_phone_null);
                } else {
                    usernameIcon.setImageResource(R.drawable.signin_phone_act);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phoneStr = verifyCodeInput.getText().toString().trim();
                // Resets the error colour that onClick sets after a failed code check.
                verifyCodeInput.setTextColor(getResources().getColor(R.color.text_content_color));
                //如果有输入就使用第二套ICON
                if (phoneStr.length() <= 0) {
                    verifyCodeIcon.setImageResource(R.drawable.verify_code_null);
                } else {
                    verifyCodeIcon.setImageResource(R.drawable.verify_code_act);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phoneStr = passwordInput.getText().toString().trim();
                // Resets the error colour that onClick sets after a failed password check.
                passwordInput.setTextColor(getResources().getColor(R.color.text_content_color));
                //如果有输入就使用第二套ICON
                if (phoneStr.length() <= 0) {
                    passwordIcon.setImageResource(R.drawable.signin_password_null);
                } else {
                    passwordIcon.setImageResource(R.drawable.signin_password_act);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // This runs after the watchers are attached, so setText here also fires the phone watcher,
        // which sets the phone icon and the button state by length before the next line enables
        // the button.
        if (null != initialPhone && !initialPhone.isEmpty() && status != 1) {
            phoneInput.setText(initialPhone);
            getCodeButton.setEnabled(true);
            verifyCodeInput.requestFocus();
        }
        // 60 000 ms in 1 000 ms steps gives a countdown shown in whole seconds; it must exist
        // before any code-button click, because that click calls start on it.
        countDownTimer = new VerifyCodeTimer(60000, 1000);


        // Status 1 gets the find-password title, and every other value gets the reset title.
        if (status == 1) {
            titleText.setText(R.string.verify_find_pwd);
        } else {
            titleText.setText(R.string.verify_reset_pwd);
        }
    }

    @Override
    public void onExecute(int requestCode, String response) {
        // When isDialogDisabled reports true, all handling is skipped, including hiding the
        // loader.
        if (!isDialogDisabled()) {
            dismissLoading();
            // Response 12 shows no toast on success; when ApiUrls2.isDebug is set and datainfo is
            // non-empty, datainfo is written into the verify code field.
            if (12 == requestCode) {
                BaseModelString baseModel = JsonUtils.fromJsonWithDefault(response, BaseModelString.class, new BaseModelString());
                // Any code other than 0 counts as a failure: the toast shows the server message,
                // or operation_fail when the message is empty, and the screen stays open.
                if (baseModel.code == 0) {
                    if (ApiUrls2.isDebug && !TextUtils.isEmpty(baseModel.getDatainfo())) {
                        verifyCodeInput.setText(baseModel.getDatainfo());
                    }
                } else if (TextUtils.isEmpty(baseModel.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(baseModel.getMessage());
                }
            } else if (14 == requestCode) {
                BaseModelString baseModel = JsonUtils.fromJsonWithDefault(response, BaseModelString.class, new BaseModelString());
                if (baseModel.code == 0) {
                    // Status 3 returns the submitted phone and password in the "userphone" and
                    // "password" extras with RESULT_OK; other statuses only show a toast and
                    // close.
                    if (status == 3) {
                        Intent intent = new Intent();
                        intent.putExtra("userphone", userPhone);
                        intent.putExtra("password", password);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtils.show(com.galrerex.miido.lib.R.string.operation_success);
                        finish();
                    }
                } else if (TextUtils.isEmpty(baseModel.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(baseModel.getMessage());
                }
            } else if (13 == requestCode) {
                BaseModelString baseModel = JsonUtils.fromJsonWithDefault(response, BaseModelString.class, new BaseModelString());
                // Response 13 shows a success toast and closes without returning data.
                if (baseModel.code == 0) {
                    ToastUtils.show(com.galrerex.miido.lib.R.string.operation_success);
                    finish();
                } else if (TextUtils.isEmpty(baseModel.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(baseModel.getMessage());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.backpass_button:
                    // All three fields are trimmed before the checks, so input made only of spaces
                    // counts as empty.
                    verifyCode = verifyCodeInput.getText().toString().trim();
                    password = passwordInput.getText().toString().trim();
                    userPhone = phoneInput.getText().toString().trim();
                    // Checks run in the order phone, code, password; the first failure shows a
                    // toast, gives that field's text and icon the error look, and returns without
                    // sending a request.
                    if ((userPhone != null && !userPhone.isEmpty())) {
                        if (!AppUtils.checkValid(userPhone)) {
                            ToastUtils.show(R.string.login_hint_phone_invalid);
                            phoneInput.setTextColor(getResources().getColor(R.color.color_other_disagree));
                            usernameIcon.setImageResource(R.drawable.signin_phone_error);
                            return;
                        }

                        if (verifyCode != null && !verifyCode.isEmpty()) {
                            // The code must be exactly 6 characters, e.g. a 5-digit code fails
                            // here.
                            if (verifyCode.length() != 6) {
                                ToastUtils.show(R.string.register_error_verify_length);
                                verifyCodeInput.setTextColor(getResources().getColor(R.color.color_other_disagree));
                                verifyCodeIcon.setImageResource(R.drawable.verify_code_error);

                                return;
                            }
                        } else {
                            ToastUtils.show(R.string.register_error_verify_empty_new);
                            verifyCodeInput.setTextColor(getResources().getColor(R.color.color_other_disagree));
                            verifyCodeIcon.setImageResource(R.drawable.verify_code_error);

                            return;
                        }

                        if (password != null && !password.isEmpty()) { // 密码最长13位
                            // Accepted lengths are 6 to 13 inclusive: 5 or 14 characters fail,
                            // while 6 and 13 pass.
                            if (password.length() < 6 || password.length() > 13) {
                                ToastUtils.show(R.string.register_error_pwd_length_new);
                                passwordInput.setTextColor(getResources().getColor(R.color.color_other_disagree));
                                passwordIcon.setImageResource(R.drawable.signin_password_error);

                                return;
                            } else {
                                // The keyboard is hidden and the loader shown only after every
                                // check has passed; onExecute dismisses the loader.
                                hideKeyboard(passwordInput);
                                showLoading();
                                if (status == 1) {// 忘记密码
                                    // The new password is passed as both of the first two
                                    // arguments.
                                    userApi.resetPassword(this, password, password, userPhone, verifyCode);
                                } else if (status == 2) {
                                    userApi.resetPasswordByPhone(this, password, password, userPhone, verifyCode);
                                }else if(status == 3)
                                {
                                    userApi.resetPasswordByPhone(this, password, password, userPhone, verifyCode);
                                }

                            }
                        } else {
                            ToastUtils.show(R.string.login_hint_pwd_empty_new);
                            passwordInput.setTextColor(getResources().getColor(R.color.color_other_disagree));
                            passwordIcon.setImageResource(R.drawable.signin_password_error);
                            return;
                        }
                    } else {
                        ToastUtils.show(R.string.login_hint_phone_empty);
                        phoneInput.setTextColor(getResources().getColor(R.color.color_other_disagree));
                        usernameIcon.setImageResource(R.drawable.signin_phone_error);

                        return;
                    }

                break;
            case R.id.backpassword_validation:
                // Only the phone is checked here; the code and password fields may still be empty.
                userPhone = phoneInput.getText().toString().trim();
                // AppUtils.checkValid decides validity; on failure the method returns before the
                // countdown starts, so the button stays usable.
                if (AppUtils.checkValid(userPhone)) {

                    if (status == 1) {// 忘记密码
                        userApi.requestSmsCode(this, userPhone, 6);
                    } else if (status == 2) {
                        userApi.requestSmsCode(this, userPhone, 2);
                    } else if(status == 3)
                    {
                        userApi.requestSmsCode(this, userPhone, 6);
                    }
                } else {
                    ToastUtils.show(R.string.register_error_phone_invalid);
                    return;
                }
                // The countdown starts as soon as this branch runs, without waiting for a
                // response, and it also starts when status matches none of the branches above.
                getCodeButton.setFocusable(false);
                countDownTimer.start();
                break;
        }
    }

    /**
     * Hides the soft keyboard tied to the window of the given field.
     */
    public void hideKeyboard(EditText edit) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }

    /**
     * Created once in initViews and reused for every code request.
     */
    private VerifyCodeTimer countDownTimer;

    /**
     * Drives the get-code button label: each tick shows the seconds left and keeps the button
     * disabled, and the finish restores the original label and enables the button.
     */
    class VerifyCodeTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeButton.setText(com.galrerex.miido.teacher.R.string.register_get_verify_code);
            // Re-enables the button whatever the phone field holds at that moment.
            getCodeButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String msg = getResources().getString(R.string.register_re_get_verify_code);
            // Integer division drops the remainder, e.g. 59 400 ms left shows 59; msg is a format
            // pattern that takes the seconds as a string argument.
            getCodeButton.setText(String.format(msg, "" + millisUntilFinished / 1000));
            getCodeButton.setEnabled(false);
        }
    }
}
