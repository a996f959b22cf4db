/*
 * Confirms identity again after login reports a device change: the user enters a phone number,
 * asks for an SMS code, then submits the code with a password. onClick checks the input and calls
 * UserApi, and onExecute treats task 12 as the reply to the code request and task 26 as the
 * replace-login reply. On success the phone and password go back to the caller as RESULT_OK data.
 * A 60-second VerifyCodeTimer locks the code button while it counts down, and the phone
 * TextWatcher enables that button only for an 11-character number.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.request.ApiUrls2;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModelString;
import com.config.ErrorHandlingActivity;
import com.hjq.toast.ToastUtils;
import com.garrelor.useraction.api.UserApi;
import com.garrelor.useraction.model.UserLoginReturnModel;
import com.galrerex.miido.teacher.R;
import com.util.AppUtils;
import com.util.JsonUtils;
import com.util.TextInputFilters;

public class ReplaceLogin extends ErrorHandlingActivity implements
        TextWatcher {
    private EditText codeEdit;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private Button nextButton;
    private Button verifyButton;
    private LinearLayout titleLeft;
    private ImageView backImage;
    private TextView titleName;
    /**
     * Starts as the intent's phone and is overwritten with the field text on each code request.
     */
    private String phone;


    private UserApi userService = (UserApi) ParentModuleFactory.getParentModule(ModuleType.USER);

    /**
     * Starts for result with request code 1, which is the code LoginActivity.onActivityResult
     * expects; number may be null, which leaves the field empty.
     */
    public static void start(Activity activity, String number) {
        Intent intent = new Intent();
        intent.putExtra("phone", number);
        intent.setClass(activity, ReplaceLogin.class);
        activity.startActivityForResult(intent, 1);

    }

    @Override
    protected BaseActivity getDialogContext() {
        return this.getSelf();
    }

    protected ReplaceLogin getSelf() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.replacelogin_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        this.titleLeft = (LinearLayout) this.findViewById(com.galrerex.miido.lib.R.id.title_left);
        this.titleLeft.setOnClickListener(this);
        this.titleLeft.setVisibility(View.VISIBLE);
        this.backImage = (ImageView) this.findViewById(R.id.title_leftimg);
        this.backImage.setBackgroundResource(com.galrerex.miido.lib.R.drawable.back);
        this.titleName = (TextView) this.findViewById(R.id.title_name);
        this.verifyButton = (Button) this.findViewById(R.id.register_validation);
        this.codeEdit = (EditText) this.findViewById(R.id.register_validationcode);
        // The code field rejects emoji; the phone is capped at 11 characters and the password at
        // 13, matching the checks in onClick.
        this.codeEdit.setFilters(TextInputFilters.getEmojiFilters());
        this.phoneEdit = (EditText) this.findViewById(R.id.register_phone);
        this.phoneEdit.setFilters(TextInputFilters.getLengthFilters(11));
        this.passwordEdit = (EditText) this.findViewById(R.id.replace_password);
        this.passwordEdit.setFilters(TextInputFilters.getLengthFilters(13));
        this.nextButton = (Button) this.findViewById(R.id.register_netxt);
        this.titleName.setText(R.string.verify_identity);
        // The button stays off until onTextChanged sees 11 characters. The prefill below triggers
        // the watcher, so a passed 11-digit number enables it at once.
        this.verifyButton.setEnabled(false);
        this.nextButton.setOnClickListener(this);
        this.verifyButton.setOnClickListener(this);
        this.phoneEdit.addTextChangedListener(this);
        // Sixty seconds with one tick per second.
        this.countDownTimer = new VerifyCodeTimer(60*1000,1000);
        this.phone = this.getIntent().getStringExtra("phone");
        if (this.phone!=null){
            this.phoneEdit.setText(this.phone);
        }

    }

    @Override
    public void onExecute(int taskId, String result) {

        if (this.isDialogDisabled()) {
            return;
        }
        this.dismissLoading();

        if (12 == taskId) {
            BaseModelString obj = JsonUtils.fromJsonWithDefault(result, BaseModelString.class, new BaseModelString());
            if (obj.getCode() == 0) {

                // The countdown already started on click is started again once the server accepts
                // the request.
                this.countDownTimer.start();

                // In debug builds the server sends the code back in datainfo, and it is filled in
                // automatically.
                if (ApiUrls2.isDebug && !TextUtils.isEmpty(obj.getDatainfo())) {
                    this.codeEdit.setText(obj.getDatainfo());
                }
            } else {

                ToastUtils.show(obj.getMessage());

            }
        } else if (26 == taskId) {
            UserLoginReturnModel obj = JsonUtils.fromJsonWithDefault(result, UserLoginReturnModel.class, new UserLoginReturnModel());
            if (obj.getCode() == 0 && obj.getDatainfo() != null) {

                // The phone and password are read from the fields when the reply arrives, not when
                // the request was sent.
                Intent intent = new Intent();
                intent.putExtra("userphone", this.phoneEdit.getText().toString().trim());
                intent.putExtra("password", this.passwordEdit.getText().toString().trim());
                this.setResult(Activity.RESULT_OK, intent);
                this.finish();


            }else{
                ToastUtils.show(obj.getMessage());
            }


        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only exactly 11 trimmed characters enable the button; a 10-digit entry disables it.
        if (this.phoneEdit.getText().toString().trim().length() != 11) {
            this.verifyButton.setEnabled(false);
        } else {
            this.verifyButton.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.galrerex.miido.lib.R.id.title_left:
                this.finish();
                break;

            case R.id.register_netxt: {
                String phone = this.phoneEdit.getText().toString().trim();
                String validaet = this.codeEdit.getText().toString().trim();
                String passwordStr = passwordEdit.getText().toString().trim();

                // Checks run in order: phone length 11, checkValid, a code of exactly 6
                // characters, then a password of 6 to 13. For example, a 5-character password
                // shows the password-length error.
                if (11 != phone.length()) {
                    ToastUtils.show(R.string.register_error_phone_length);
                } else if (!AppUtils.checkValid(phone)) {
                    ToastUtils.show(R.string.register_error_phone_invalid);
                } else if (validaet == null || validaet.length() != 6) {
                    ToastUtils.show(R.string.register_error_verify_length);
                } else if (passwordStr.length() < 6 || passwordStr.length() > 13) {
                    ToastUtils.show(R.string.register_error_pwd_length);
                } else {
                    showLoading();

                    this.userService.replaceLogin(this, phone, passwordStr, validaet);
                }
                break;
            }
            case R.id.register_validation:
                this.phone = this.phoneEdit.getText().toString()
                        .trim();
                if (11 != this.phone.length()) {
                    ToastUtils.show(R.string.register_error_phone_length);
                } else if (!AppUtils.checkValid(this.phone)) {
                    ToastUtils.show(R.string.register_error_phone_invalid);
                } else {
                    // The countdown starts before the request is sent, so the button is locked
                    // while the request is in flight.
                    verifyButton.setFocusable(false);
                    this.countDownTimer.start();
                    this.userService.requestSmsCode(this, this.phone, 7);
                }
                break;

        }

    }

    private VerifyCodeTimer countDownTimer;

    /**
     * Inner class that updates verifyButton, which must be bound before the timer is started.
     */
    class VerifyCodeTimer extends CountDownTimer {

        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * 计时完毕时触发
         */
        @Override
        public void onFinish() {
            verifyButton.setText(R.string.register_get_verify_code);
            verifyButton.setEnabled(true);
        }

        /**
         * 计时过程显示
         */
        @Override
        public void onTick(long millisUntilFinished) {

            String reGetString = ReplaceLogin.this
                    .getResources().getString(
                            R.string.register_re_get_verify_code);
            // Whole seconds left, for example 59400 ms / 1000 = 59, are formatted into the retry
            // string.
            verifyButton.setText(String.format(reGetString, millisUntilFinished / 1000 + ""));
            verifyButton.setEnabled(false);
        }
    }
}
