/*
 * Lets the user switch the account phone number to a new one verified by SMS. Typing enables the
 * get-code button at exactly 11 characters. Tapping it validates the number, requests a code with
 * type 16 and starts a 60-second countdown on the button. Submit sends the phone and code, and the
 * code 300 reply either confirms success, asks whether to take over an already registered number,
 * or shows the server message. Only the success dialog sets RESULT_OK for the caller, which
 * started this screen with request code 102.
 */
package com.galrerex.miido.teacher.home.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.request.ApiUrls2;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.common.CommonUtils;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.config.BaseActivity;
import com.config.BaseModelString;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.garrelor.useraction.api.UserApi;
import com.galrerex.miido.teacher.R;
import com.util.AppUtils;
import com.util.JsonUtils;
import com.syvaza.dialog.CustomDialog;

public class NewPhoneCheckActivity extends TitleBaseActivity implements TextWatcher {
    private TextView changeInfoText, phoneLogText, noReceiveCodeText;

    private EditText phoneEdit, codeEdit;
    private Button getCodeButton, nextButton;
    private CodeCountDownTimer countDownTimer;
    /**
     * Snapshot of the fields taken at the start of every onClick, even the back icon; the takeover
     * confirmation sends these values, not the fields' current text.
     */
    private String verifyCode,newPhone,prefilledPhone;

    private UserApi userService = (UserApi) ParentModuleFactory
            .getParentModule(ModuleType.USER);

    public static void start(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, NewPhoneCheckActivity.class);
        context.startActivityForResult(intent,102);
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
    }

    private void initViews() {
        initTitleBar();
        changeInfoText = (TextView) findViewById(R.id.tv_change_phone_info);
        phoneLogText = (TextView) findViewById(R.id.tv_phone_log);
        phoneEdit = (EditText) findViewById(R.id.et_phone_change_number);
        codeEdit = (EditText) findViewById(R.id.et_phone_change_code);
        getCodeButton = (Button) findViewById(R.id.btn_phone_change_count_down);
        nextButton = (Button) findViewById(R.id.btn_next);
        noReceiveCodeText = (TextView) findViewById(R.id.tv_no_receive_code);

        getCodeButton.setOnClickListener(this);
        // The button starts disabled and is enabled only by a prefilled number or by
        // afterTextChanged seeing 11 characters.
        getCodeButton.setEnabled(false);
        nextButton.setOnClickListener(this);
        noReceiveCodeText.setOnClickListener(this);

        // Reads whatever text the layout puts in the phone field; if there is any, the button is
        // enabled and focus moves to the code field.
        prefilledPhone= phoneEdit.getText().toString().trim();
        if(null != prefilledPhone && !prefilledPhone.isEmpty()){
            phoneEdit.setText(prefilledPhone);
            getCodeButton.setEnabled(true);
            codeEdit.requestFocus();
        }

        changeInfoText.setVisibility(View.VISIBLE);
        getCodeButton.setVisibility(View.VISIBLE);
        noReceiveCodeText.setVisibility(View.GONE);
        phoneLogText.setVisibility(View.GONE);

        //设置内容
        phoneEdit.setHint("请输入新的手机号");
        nextButton.setText("提交");

        // Code input is limited to six digits.
        codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneEdit.addTextChangedListener(this);
        // Countdown of 60 seconds that ticks every second; it is created once and restarted on
        // every code request.
        countDownTimer = new CodeCountDownTimer(60 * 1000, 1000);
    }

    @Override
    public void onClick(View arg0) {
        newPhone = phoneEdit.getText().toString().trim();
        verifyCode = codeEdit.getText().toString().trim();
        switch (arg0.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finishActivity();
                break;
            case R.id.btn_next:
                //提交
                if (null == newPhone || newPhone.isEmpty()) {
                    ToastUtils.show(R.string.register_error_phone_null);
                    return;
                }
                if (null == verifyCode || verifyCode.isEmpty()) {
                    ToastUtils.show(R.string.register_error_verify_empty);
                    return;
                }
                showLoading();
                // The same type value 16 goes with the SMS request, this submission and the
                // takeover call.
                userService.resetPasswordBySms(NewPhoneCheckActivity.this,
                        newPhone,verifyCode, "16");
                break;
            case R.id.btn_phone_change_count_down:
                // A 10-digit or 12-digit entry is rejected here before AppUtils.checkValid runs.
                if (11 != newPhone.length()) {
                    ToastUtils.show(R.string.register_error_phone_length);
                    return;
                }
                if (!AppUtils.checkValid(newPhone)) {
                    ToastUtils.show(R.string.register_error_phone_invalid);
                    return;
                }
                getCodeButton.setFocusable(false);
                userService.requestSmsCode(NewPhoneCheckActivity.this, newPhone, 16);
                // The countdown starts as soon as the request is sent, without waiting for the
                // reply.
                countDownTimer.start();
                break;

            default:
                break;
        }
    }

    @Override
    public void onExecute(int code, String result) {
        if (isDialogDisabled())
            return;
        dismissLoading();
        if (12 == code) {
            BaseModelString model = JsonUtils.fromJsonWithDefault(result,
                    BaseModelString.class, new BaseModelString());
            if (model.code == 0) {
                // With the autoFillSmsCode flag on, a code returned in datainfo is typed into the
                // code field for the user; otherwise a successful reply changes nothing on screen.
                if (ApiUrls2.autoFillSmsCode) {
                    if (!TextUtils.isEmpty(model.getDatainfo())) {
                        codeEdit.setText(model.getDatainfo());
                    }
                }
            } else {
                if (TextUtils.isEmpty(model.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(model.getMessage());
                }
            }
        }else if(300 == code){
            BaseModelString model = JsonUtils.fromJsonWithDefault(result,
                    BaseModelString.class, new BaseModelString());
            if (model.code == 0) {
                showChangePhoneDialog();
            }else if(52==model.code){
                showConfirmDialog("该手机号已经被注册，更换后，该手机账号所对应的所有数据将被清除，确定继续更换吗？");
            }else{
                // Any other code shows the server message as a toast.
                CommonUtils.showToast(getDialogContext(), model.getMessage());
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back finishes the screen here, and the key is still passed on to the default
                // handling.
                finishActivity();
                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void finishActivity() {
        finish();
    }

    private void initTitleBar() {
        titleText.setText("更换手机号");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
    }

    /**
     * Drives the get-code button during the wait: disabled with a seconds label while running, and
     * re-enabled with the original label on finish.
     */
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }


        @Override
        public void onFinish() {
            getCodeButton.setText(R.string.register_get_verify_code);
            getCodeButton.setEnabled(true);
        }

        @Override
        public void onTick(long arg0) {
            String seconds = getResources().getString(R.string.register_re_get_verify_code);
            // Remaining milliseconds are cut to whole seconds, so 59,400 ms shows 59; each tick
            // disables the button again, overriding any enable by afterTextChanged.
            getCodeButton.setText(String.format(seconds, arg0 / (1000) + ""));
            getCodeButton.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Only the trimmed length is checked here; the number's format is validated when the
        // button is tapped.
        if (phoneEdit.getText().toString().trim().length() != 11) {
            getCodeButton.setEnabled(false);
        } else {
            getCodeButton.setEnabled(true);
        }
    }

    private void showChangePhoneDialog(){
        android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_change_new_phone, null);
        TextView sureText = (TextView) view.findViewById(R.id.tv_sure);
        android.app.AlertDialog dialog=builder.create();
        dialog.show();
        // The custom view replaces the window content after show, once the dialog window exists.
        dialog.getWindow().setContentView(view);

        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Confirming stores the new number as the session user name and returns RESULT_OK
                // to the caller before closing.
                UserSession.setUserName(newPhone);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void showConfirmDialog(String msg) {
        CustomDialog.DialogBuilder builder = null;
        try {
            builder = new CustomDialog.DialogBuilder(this);

            builder.setCancelable(true);
            builder.setTitle("提示");
            builder.setMessage(msg);
            builder.setCanceledOnTouchOutside(false);
            builder.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            showLoading();
                            // Resends the takeover with the phone and code captured on the last
                            // click, plus a true flag.
                            userService.sendPasswordReset(NewPhoneCheckActivity.this, newPhone, verifyCode,  "16", true);
                        }
                    });
            builder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.create().show();
    }
}
