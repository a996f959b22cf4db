/*
 * Collects a new payer phone, an SMS verification code, a name, a card number and a bank, then
 * binds them through payService.bindBankCard. The send-code button is enabled only when the phone
 * field holds 11 characters. While the 60-second VerifyCountDownTimer runs, the isCounting flag
 * stops the text watcher from enabling the button again. In onExecute, request code 12 can prefill
 * the code field, and a successful 105 result returns RESULT_OK, which PayerInfoActivity handles
 * as request code 2. Bank names come back from BankListActivity through onActivityResult.
 */
package com.galrerex.miido.teacher.pay.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.request.ApiUrls2;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.BaseModelString;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.pay.api.PayApi;
import com.util.AppUtils;
import com.util.JsonUtils;
import com.util.TextInputFilters;
import com.syvaza.dialog.CustomDialog;

public class PayerInfoChangeActivity extends TitleBaseActivity {

    private TextView oldPhoneView;
    private EditText phoneEdit;
    private EditText validationEdit;
    private Button validationButton;
    private EditText payerNameEdit;
    private EditText bankNumEdit;
    private EditText bankNameEdit;
    private LinearLayout bankNameDesLayout;
    private Button doButton;
    /**
     * Only displayed in the label; the bind call sends the new phone from phoneEdit instead.
     */
    private String oldPhone;
    private String miidoId;
    private VerifyCountDownTimer codeTimer;
    /**
     * True from a send-code tap until the timer's onFinish. While it is true, the text watcher
     * leaves the button alone.
     */
    private boolean isCounting = false;
    private PayApi payService = (PayApi) ParentModuleFactory.getParentModule(ModuleType.PAY);

    public static void launch(Activity activity, String phoneNum, String miidoId) {
        Intent intent = new Intent();
        intent.putExtra("phoneNum", phoneNum);
        intent.putExtra("miidoId", miidoId);
        intent.setClass(activity, PayerInfoChangeActivity.class);
        // Request code 2 matches the branch in PayerInfoActivity.onActivityResult that reloads the
        // payer.
        activity.startActivityForResult(intent, 2);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payer_info_change;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initViews();
        initData();
    }

    private void setupTitleBar() {
        titleText.setText("变更付款人");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back);
    }

    private void initViews() {
        setupTitleBar();
        oldPhoneView = (TextView) findViewById(R.id.tvOldPayerPhoneNum);
        phoneEdit = (EditText) findViewById(R.id.etPhoneNum);
        // Capped at 11 characters, the same length that the watcher and both phone checks require.
        phoneEdit.setFilters(TextInputFilters.getLengthFilters(11));
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit while no countdown is active. The button is enabled
                // exactly when the trimmed phone has 11 characters: 10 digits disable it and the
                // 11th enables it.
                if (!isCounting) {
                    if (phoneEdit.getText().toString().trim().length() != 11) {
                        validationButton.setEnabled(false);
                    } else {
                        validationButton.setEnabled(true);
                    }
                }
            }
        });
        validationEdit = (EditText) findViewById(R.id.etValidation);
        // Capped at 6 characters; btnDo also rejects any code shorter than 6.
        validationEdit.setFilters(TextInputFilters.getLengthFilters(6));
        payerNameEdit = (EditText) findViewById(R.id.etPayerName);
        payerNameEdit.setFilters(TextInputFilters.getLengthFilters(10));
        bankNumEdit = (EditText) findViewById(R.id.etBankNum);
        bankNumEdit.setFilters(TextInputFilters.getLengthFilters(50));
        bankNameEdit = (EditText) findViewById(R.id.etBankName);
        bankNameEdit.setFilters(TextInputFilters.getLengthFilters(20));
        bankNameDesLayout = (LinearLayout) findViewById(R.id.llBankNameDes);
        bankNameDesLayout.setOnClickListener(this);
        validationButton = (Button) findViewById(R.id.btnValidation);
        validationButton.setOnClickListener(this);
        // Starts disabled because the phone field starts empty; only the watcher or the timer's
        // onFinish enable it.
        validationButton.setEnabled(false);
        doButton = (Button) findViewById(R.id.btnDo);
        doButton.setOnClickListener(this);
    }

    private void initData() {
        oldPhone = getIntent().getStringExtra("phoneNum");
        miidoId = getIntent().getStringExtra("miidoId");
        // 60000 ms with 1000 ms ticks gives one label update per second for one minute. A single
        // timer object is created here and started on each send.
        codeTimer = new VerifyCountDownTimer(60000, 1000);
        oldPhoneView.setText(getString(R.string.pay_old_payer_phone_num, oldPhone));
    }

    @Override
    public void onExecute(int requestCode, String json) {
        if (!isDialogDisabled()) {
            dismissLoading();
            // Request code 12 fills the code field only when the call succeeded and datainfo is
            // non-empty; otherwise the user types the SMS code.
            if (12 == requestCode) {
                BaseModelString ret = JsonUtils.fromJsonWithDefault(json, BaseModelString.class, new BaseModelString());
                // the returned code is only filled in when the flag is on
                if (ret.getCode() == 0 && ApiUrls2.isDebug && !TextUtils.isEmpty(ret.getDatainfo())) {
                    validationEdit.setText(ret.getDatainfo());
                }
            } else if (105 == requestCode) {
                BaseModel ret = JsonUtils.fromJsonWithDefault(json, BaseModel.class, new BaseModel());
                if (ret.getCode() == 0) {
                    ToastUtils.show(R.string.operation_success);
                    setResult(RESULT_OK);
                    finish();
                } else if (3 == ret.getCode()) {
                    showBackPayDialog();
                } else {
                    ToastUtils.show(ret.message);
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
            case R.id.btnValidation:
                // Same phone checks as btnDo. The button is disabled and the countdown starts
                // right after the request is sent, without waiting for its response.
                String phoneNum = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtils.show(R.string.register_error_phone_null);
                    return;
                } else if (11 != phoneNum.length()) {
                    ToastUtils.show(R.string.register_error_phone_length);
                    return;
                } else if (!AppUtils.checkValid(phoneNum)) {
                    ToastUtils.show(R.string.register_error_phone_invalid);
                    return;
                }
                payService.requestSmsCodeType11(this, phoneNum);
                validationButton.setEnabled(false);
                isCounting = true;
                codeTimer.start();
                break;
            case R.id.btnDo:
                // Checks run in screen order and stop at the first failure. The phone must be
                // non-empty, exactly 11 characters and pass AppUtils.checkValid; the code must be
                // non-empty and exactly 6 characters. After trimming, name, card number and bank
                // must each be non-empty.
                String phone = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(R.string.register_error_phone_null);
                    return;
                } else if (11 != phone.length()) {
                    ToastUtils.show(R.string.register_error_phone_length);
                    return;
                } else if (!AppUtils.checkValid(phone)) {
                    ToastUtils.show(R.string.register_error_phone_invalid);
                    return;
                }
                String code = validationEdit.getText().toString().trim();
                if (code == null || code.isEmpty()) {
                    ToastUtils.show(R.string.register_error_verify_empty);
                    return;
                } else if (code.length() != 6) {
                    ToastUtils.show(R.string.register_error_verify_length);
                    return;
                }
                String name = payerNameEdit.getText().toString().trim();
                if (name == null || name.isEmpty()) {
                    ToastUtils.show(R.string.pay_payer_name_null);
                    return;
                }
                String card = bankNumEdit.getText().toString().trim();
                if (card == null || card.isEmpty()) {
                    ToastUtils.show(R.string.pay_payer_bank_num_null);
                    return;
                }
                String bank = bankNameEdit.getText().toString().trim();
                if (bank == null || bank.isEmpty()) {
                    ToastUtils.show(R.string.pay_payer_bank_null);
                    return;
                }
                showLoading();
                // The typed SMS code is sent along with the new phone, which PayerInfoActivity's
                // own bind call leaves empty.
                payService.bindBankCard(this, miidoId, phone, code, name, card, bank);
                break;
            case R.id.llBankNameDes:
                BankListActivity.launch(this);
                break;
        }
    }

    /**
     * Shown when a bind returns code 3. Its one button only dismisses it, so the screen stays
     * open.
     */
    public void showBackPayDialog() {
        final CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        builder.setTitleVisible(true);
        builder.setTitle(getString(R.string.pay_back_pay_dialog_title));
        builder.setMessage(getString(R.string.pay_back_pay_dialog_content));
        builder.setNegativeVisible(false);
        builder.setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * Drives the send-code button label during the wait and restores it afterwards. Both callbacks
     * write to the activity's validationButton, and onFinish also writes isCounting.
     */
    class VerifyCountDownTimer extends CountDownTimer {

        public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            validationButton.setText(R.string.register_get_verify_code);
            isCounting = false;
            validationButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String msg = getResources().getString(R.string.register_re_get_verify_code);
            // The remaining milliseconds are divided as integers, so 59980 gives 59 and the label
            // counts down in whole seconds. Each tick disables the button again.
            validationButton.setText(String.format(msg, "" + (millisUntilFinished) / 1000));
            validationButton.setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the bank list opened from this screen; data is read only when the list
        // returned RESULT_OK with the bankName extra.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            bankNameEdit.setText(data.getStringExtra("bankName"));
        }
    }

}
