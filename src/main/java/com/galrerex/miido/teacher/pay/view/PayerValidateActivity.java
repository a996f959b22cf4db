/*
 * Checks that the user can receive an SMS code at the payer phone number passed in the launch
 * intent, then verifies the code they type. start() opens the screen for a result with request
 * code 1, and onAfterCreate reads the number, shows it and wires the three buttons. The code
 * button requests a code and starts a 60-second countdown that keeps it disabled. Submit checks
 * the code's length and sends it with verifySmsCode. A successful reply sets RESULT_OK and
 * finishes, while the back button finishes without setting a result, which leaves the default
 * canceled result.
 */
package com.galrerex.miido.teacher.pay.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.BaseModelString;
import com.config.ErrorHandlingActivity;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.pay.api.PayApi;
import com.util.AppUtils;
import com.util.JsonUtils;
import com.app.request.ApiUrls2;

public class PayerValidateActivity extends ErrorHandlingActivity {

    private PayApi payApi = (PayApi)ParentModuleFactory.getParentModule(ModuleType.PAY);

    /**
     * Taken from the intent and shown read-only, so every request on this screen uses this exact
     * number.
     */
    private String phoneNum;

    private TextView payerNumText;
    private EditText codeEdit;
    private Button validationButton;
    private Button backButton;
    private Button submitButton;
    private PayValidateCodeTimer countDownTimer;

    public PayerValidateActivity() {
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    protected int getLayoutId(){
        return R.layout.activity_payer_validate;
    }

    protected void onAfterCreate(Bundle savedInstanceState) {
        // Keeps a touch outside the window from finishing the activity.
        this.setFinishOnTouchOutside(false);
        phoneNum = getIntent().getStringExtra("phoneNum");

        // Created before the views are bound, but only started from onClick, after
        // validationButton exists.
        countDownTimer = new PayValidateCodeTimer(60*1000, 1000);

        payerNumText = (TextView)findViewById(R.id.tvPayerNum);

        codeEdit = (EditText)findViewById(R.id.etValidation);
        validationButton = (Button)findViewById(R.id.btnValidation);
        validationButton.setOnClickListener(this);
        backButton = (Button)findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        submitButton = (Button)findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(this);

        // A null extra is concatenated as the text "null" rather than failing.
        payerNumText.setText("付款人手机号" + phoneNum);
    }

    public static void start(Activity activity, String phoneNum) {
        Intent it = new Intent();
        it.putExtra("phoneNum", phoneNum);
        it.setClass(activity, PayerValidateActivity.class);
        // Request code 1 lets the caller match this screen's result in its onActivityResult.
        activity.startActivityForResult(it, 1);
    }

    @Override
    public void onExecute(int reqType, String requestResult) {
        // If isDialogDisabled is true, the reply is ignored entirely, including the loading
        // dismiss.
        if (isDialogDisabled()) {
            return ;
        }
        dismissLoading();
        // Request type 12: when the code is 0 in a DEBUG build, the reply's datainfo fills the
        // code field.
        if(12 == reqType){
            BaseModelString model = JsonUtils.fromJsonWithDefault(requestResult, BaseModelString.class, new BaseModelString());
            if(model.code  == 0 && ApiUrls2.DEBUG && !TextUtils.isEmpty(model.getDatainfo())){
                codeEdit.setText(model.getDatainfo());
            }
        } else if (107 == reqType) {
            BaseModel model = JsonUtils.fromJsonWithDefault(requestResult, BaseModel.class, new BaseModel());

            if(model.getCode() == 0){
                this.setResult(RESULT_OK);
                this.finish();
            } else {
                ToastUtils.show(R.string.register_error_verify_not_match);
            }
        }
    }

    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.btnValidation:
                // Only null is tested here. An empty number fails the length test instead, since
                // "" has length 0, not 11.
                if(null == phoneNum) {
                    ToastUtils.show(R.string.register_error_phone_null);
                } else if (11 != phoneNum.length()) {
                    ToastUtils.show(R.string.register_error_phone_length);
                } else if (AppUtils.checkValid(phoneNum)) {
                    payApi.requestSmsCodeType12(this, phoneNum);
                    validationButton.setEnabled(false);
                    // The button stays disabled until the timer's onFinish, about 60 seconds
                    // later.
                    countDownTimer.start();
                } else {
                    ToastUtils.show(R.string.register_error_phone_invalid);
                }
                break;
            case R.id.btnBack:
                this.finish();
                break;
            case R.id.btnSubmit:
                String verify = codeEdit.getText().toString().trim();
                // The code must be exactly 6 characters after trimming. For example, "12345" shows
                // the length toast and nothing is sent.
                if(null == verify || verify.isEmpty()) {
                    ToastUtils.show(R.string.register_error_verify_empty);
                } else if (verify.length() != 6) {
                    ToastUtils.show(R.string.register_error_verify_length);
                } else {
                    showLoading();
                    // The keyboard is hidden once the request starts; the loading indicator stays
                    // up until onExecute dismisses it.
                    hideKeyboard();
                    payApi.verifySmsCode(this, phoneNum, verify);
                }
                break;
        }
    }

    private void  hideKeyboard () {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //normally 0 or  InputMethodManager.HIDE_NOT_ALWAYS
        imm.hideSoftInputFromWindow(codeEdit.getWindowToken() , 0 );
    }


    class PayValidateCodeTimer extends CountDownTimer {
        public PayValidateCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish() {
            validationButton.setText(R.string.register_get_verify_code);
            validationButton.setEnabled(true);
        }

        public void onTick(long millisUntilFinished) {
            String str = getResources().getString(R.string.register_re_get_verify_code);
            // Shows whole seconds left, floored, so 30999 ms shows 30.
            validationButton.setText(String.format(str,"" + millisUntilFinished/1000));
            validationButton.setEnabled(false);
        }
    }
}
