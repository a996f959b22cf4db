/*
 * Adds another guardian for the current device: the user enters a phone number, requests a
 * verification code and submits both along with the miido id passed in at launch. On start it
 * shows a loading state and asks MiidoApi for guardian status. Replies arrive in onExecute and are
 * told apart by flag: they update the header, pre-fill or reject the code request, or route the
 * bind outcome to SettingsIdentity or AddGuardianResultActivity. A 60-second VerifyCodeTimer locks
 * the code button after each request, and a RESULT_OK returned for request code 5 closes this
 * screen.
 */
package com.garrelor.miido.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.request.ApiUrls2;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModelString;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.garrelor.miido.api.MiidoApi;
import com.garrelor.miido.model.StudentInfoModel;
import com.garrelor.useraction.api.UserApi;
import com.garrelor.useraction.view.binding.SettingsIdentity;
import com.galrerex.miido.teacher.R;
import com.util.AppUtils;
import com.util.JsonUtils;
import com.util.TextInputFilters;
import com.syvaza.dialog.CustomDialog;

public class AddGuardianActivity extends TitleBaseActivity implements TextWatcher {
    /**
     * Both APIs are looked up by module type from ParentModuleFactory, and each call made on them
     * passes this activity in.
     */
    private UserApi userManager = (UserApi) ParentModuleFactory.getParentModule(ModuleType.USER);
    private MiidoApi miidoManager = (MiidoApi) ParentModuleFactory.getParentModule(ModuleType.MIIDO);
    private VerifyCodeTimer timer;
    private EditText codeEdit;
    private EditText phoneEdit;
    private Button validationButton;
    private Button addButton;
    private String miidoId;
    private String validationCode;
    private String phone;
    private TextView titleMessage;
    private CustomDialog dialog;

    /**
     * Counts down the resend wait on validationButton, keeping it disabled on each tick and
     * restoring its label and enabled state when done.
     */
    class VerifyCodeTimer extends CountDownTimer {

        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            validationButton.setText(R.string.register_get_verify_code);
            validationButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, rounded down: at 59400 ms the label gets "59".
            String label = getResources().getString(R.string.register_re_get_verify_code);
            validationButton.setText(String.format(label, millisUntilFinished / 1000 + ""));
            validationButton.setEnabled(false);
        }
    }

    /**
     * The caller gets request code 5 back; this activity uses the same code when it opens
     * AddGuardianResultActivity.
     */
    public static void start(Activity activity, String miidoId) {
        Intent intent = new Intent();
        intent.putExtra("miidoId", miidoId);
        intent.setClass(activity, AddGuardianActivity.class);
        activity.startActivityForResult(intent, 5);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.add_guardian_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initViews();
        initData();
    }

    private void initTitle() {
        titleText.setText(R.string.guardian_main_add_other);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
    }

    private void initViews() {
        initTitle();
        titleMessage = (TextView) findViewById(R.id.tvTopTitleMessage);
        addButton = (Button) findViewById(R.id.add_button);
        phoneEdit = (EditText) findViewById(R.id.user_phone);
        phoneEdit.setFilters(TextInputFilters.getLengthFilters(11));//最大限制11
        validationButton = (Button) findViewById(R.id.btn_validation);
        codeEdit = (EditText) findViewById(R.id.edit_validation_code);
        // Codes are capped at six characters, matching the exact-length check made before
        // submitting.
        codeEdit.setFilters(TextInputFilters.getLengthFilters(6));
    }

    private void initData() {
        miidoId = getIntent().getStringExtra("miidoId");
        // 60000 ms in 1000 ms steps gives about 60 ticks before onFinish re-enables the button.
        timer = new VerifyCodeTimer(60 * 1000, 1000);
        phoneEdit.addTextChangedListener(this);
        addButton.setOnClickListener(this);
        validationButton.setOnClickListener(this);
        // Stays disabled until onTextChanged sees an 11-character number.
        validationButton.setEnabled(false);
        // The header first shows the current device's friend user name; a flag-53 reply may
        // replace it with name, class and school.
        titleMessage.setText(getString(R.string.guardian_main_add_device_info, UserSession.getCurrentDevice().getFriendUserName()));


        showLoading();
        miidoManager.fetchGuardianStatus(this, miidoId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.add_button:
                // Checks run in order and stop at the first failure: empty phone, phone rejected
                // by AppUtils.checkValid, empty code, then a code not exactly 6 characters long.
                // Only when all pass is the bind request sent. Phone and code are kept in fields
                // so the flag-54 handler can pass them on.
                validationCode = codeEdit.getText().toString().trim();
                phone = phoneEdit.getText().toString().trim();
                if (phone == null || phone.isEmpty()) {
                    ToastUtils.show(R.string.register_error_phone_length);
                } else if (!AppUtils.checkValid(phone)) {
                    ToastUtils.show(R.string.register_error_phone_invalid);
                } else if (validationCode == null || validationCode.isEmpty()) {
                    ToastUtils.show(R.string.register_error_verify_empty);
                } else if (validationCode.length() != 6) {
                    ToastUtils.show(R.string.register_error_verify_length);
                } else {
                    showLoading();
                    miidoManager.bindSecondGuardian(this, phone, validationCode, miidoId);
                }
                break;
            case R.id.btn_validation:
                phone = phoneEdit.getText().toString().trim();
                // The code request and the countdown start only for a phone accepted by
                // checkValid, and the countdown starts at once, before any reply arrives.
                if (AppUtils.checkValid(phone)) {
                    userManager.queryMiidoInfo(this, miidoId, phone);
                    validationButton.setFocusable(false);
                    timer.start();
                } else {
                    ToastUtils.show(R.string.register_error_phone_invalid);
                }
                break;
        }
    }

    @Override
    public void onExecute(int flag, String result) {
        // Replies are handled only when isDialogDisabled() is false, and the loading indicator is
        // dismissed before the flag is examined.
        if (!isDialogDisabled()) {
            dismissLoading();
            if (60 == flag) {
                BaseModelString model = (BaseModelString) JsonUtils.fromJsonWithDefault(result, BaseModelString.class, new BaseModelString());
                if (model.code == 0) {
                    // When ApiUrls2.isDebug is set and the reply has a datainfo, that value is put
                    // straight into the code field.
                    if (ApiUrls2.isDebug && !TextUtils.isEmpty(model.getDatainfo())) {
                        codeEdit.setText(model.getDatainfo());
                    }
                } else {
                    if (model.getCode() == 51) {
                        showPhoneMismatchDialog(model.getMessage());
                        // cancel() does not call onFinish(), so onFinish() is called by hand to
                        // restore the button label and enable it at once.
                        timer.cancel();
                        timer.onFinish();
                    } else {
                        ToastUtils.show(model.getMessage());
                    }
                }

            } else if (53 == flag) {
                StudentInfoModel model = (StudentInfoModel) JsonUtils.fromJsonWithDefault(result, StudentInfoModel.class,
                        new StudentInfoModel());
                if (model.code == 0) {
                    // Fills the header with the student's name, class name and school name from
                    // datainfo.
                    titleMessage.setText(getString(R.string.guardian_main_add_device_infos, model.getDatainfo().getName(),
                            model.getDatainfo().getClassname(), model.getDatainfo().getSchoolname()));
                }
            } else if (54 == flag) {
                BaseModelString model = (BaseModelString) JsonUtils.fromJsonWithDefault(result, BaseModelString.class, new BaseModelString());
                if (model.code == 0) {
                    // A datainfo of "0" or "1" opens SettingsIdentity with 0 or 1 as the sixth
                    // argument, along with the phone, code and server message; any other value
                    // does nothing.
                    if (model.getDatainfo().equals("0")) {
                        SettingsIdentity.startAddGuardian(getDialogContext(), UserSession.getCurrentDevice().getFriendUserID(), UserSession.getCurrentDevice().getFriendUserName(),
                                phone, 1, 0, model.message, validationCode);
                    } else if (model.getDatainfo().equals("1")) {
                        SettingsIdentity.startAddGuardian(getDialogContext(), UserSession.getCurrentDevice().getFriendUserID(), UserSession.getCurrentDevice().getFriendUserName(),
                                phone, 1, 1, model.message, validationCode);
                    }
                } else if (model.code == 10) {
                    // Code 10 opens the result screen with result code 0 and an empty relation,
                    // while code 23 shows the verify-not-match message.
                    AddGuardianResultActivity.start(this, 0, UserSession.getCurrentDevice().getFriendUserName(), phone, "", model.message);
                } else if (model.code == 23) {
                    ToastUtils.show(R.string.register_error_verify_not_match);
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            }
        }

    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable s) {

    }

    /**
     * Enables the code button only when the trimmed phone is exactly 11 characters, so 10 digits,
     * for example, disables it.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String phone = phoneEdit.getText().toString().trim();
        if (phone.length() != 11) {
            validationButton.setEnabled(false);
        } else {
            validationButton.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AddGuardianResultActivity returns RESULT_OK on every exit, so this screen then finishes
        // and passes RESULT_OK on to whoever started it.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /** miido提示号码不一致 */
    private void showPhoneMismatchDialog(String address) {
        // Puts the server message into the text as address inside a non-cancelable dialog whose
        // only button, i_know, dismisses it.
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(AddGuardianActivity.this);
        builder.setTitle(R.string.binding_device_phone_num_address_diff_title);
        builder.setMessage(getString(R.string.binding_device_phone_num_address_diff, address));
        builder.setPositiveVisible(true);
        builder.setNegativeVisible(false);
        builder.setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
