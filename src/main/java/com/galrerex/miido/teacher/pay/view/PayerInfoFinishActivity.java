/*
 * Collects a payer's phone number, SMS code, name, bank card number and bank name, and submits
 * them through PayApi to bind a bank card for the miidoId given in the launch intent. start() puts
 * phoneNum and miidoId into the intent, and initData reads them back and pre-fills the phone
 * field. The code button checks the phone, requests an SMS code and runs a 60-second timer that
 * keeps it disabled. Submit checks every field in a fixed order before calling bindBankCard.
 * Replies are handled in onExecute by request type, and a bank name picked on another screen
 * returns through onActivityResult.
 */
package com.galrerex.miido.teacher.pay.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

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

public class PayerInfoFinishActivity extends TitleBaseActivity {

    /**
     * The requests pass this activity, and their replies are handled in onExecute by request type.
     */
    private PayApi payApi = (PayApi)ParentModuleFactory.getParentModule(ModuleType.PAY);

    /**
     * Both values are read from the launch intent in initData. phoneNum only pre-fills the phone
     * field, so at submit time the field's current text is what gets sent. miidoId is passed
     * unchanged to bindBankCard.
     */
    private String phoneNum;
    private String miidoId;

    private Button validationButton;
    private Button submitButton;
    private LinearLayout bankNameLayout;
    /**
     * Created in initData, so onClick can only start it after onAfterCreate has run.
     */
    private PayInfoCodeTimer countDownTimer;

    private EditText phoneEdit;
    private EditText validationEdit;
    private EditText payerNameEdit;
    private EditText bankNumEdit;
    private EditText bankNameEdit;

    public PayerInfoFinishActivity() {
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    protected int getLayoutId(){
        return R.layout.activity_payer_info_finish;
    }

    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens, and resizes the layout around the
        // keyboard once a field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // initViews must run before initData, because initData writes into phoneEdit, which is
        // only looked up in initViews.
        initViews();
        initData();
    }

    /**
     * Uses startActivity rather than startActivityForResult, so the caller gets no result when
     * binding succeeds. A null phoneNum leaves the phone field empty.
     */
    public static void start(Activity activity, String phoneNum, String miidoId) {
        Intent it = new Intent();
        it.putExtra("phoneNum", phoneNum);
        it.putExtra("miidoId", miidoId);
        it.setClass(activity, PayerInfoFinishActivity.class);
        activity.startActivity(it);
    }

    private void setupTitleBar() {
        this.titleText.setText("完善付款人信息");
        this.titleLeftLayout.setVisibility(View.VISIBLE);
        this.titleLeftIcon.setImageResource(R.drawable.back);
    }

    private void initViews() {
        setupTitleBar();

        phoneEdit = (EditText)findViewById(R.id.etPhoneNum);
        // The phone field gets only the emoji filter and no length cap; the length of 11 is
        // checked on click instead.
        phoneEdit.setFilters(TextInputFilters.getEmojiFilters());

        validationEdit = (EditText)findViewById(R.id.etValidation);
        // Caps the code at 6 characters, the exact length that submit requires.
        validationEdit.setFilters(TextInputFilters.getLengthFilters(6));

        payerNameEdit = (EditText)findViewById(R.id.etPayerName);
        // Input caps are 10 characters for the name, 50 for the card number and 20 for the bank
        // name.
        payerNameEdit.setFilters(TextInputFilters.getLengthFilters(10));
        bankNumEdit = (EditText)findViewById(R.id.etBankNum);
        bankNumEdit.setFilters(TextInputFilters.getLengthFilters(50));
        bankNameEdit = (EditText)findViewById(R.id.etBankName);
        bankNameEdit.setFilters(TextInputFilters.getLengthFilters(20));

        bankNameLayout = (LinearLayout)findViewById(R.id.llBankNameDes);
        // Tapping this row opens BankListActivity; a chosen name comes back through
        // onActivityResult.
        bankNameLayout.setOnClickListener(this);

        validationButton = (Button)findViewById(R.id.btnValidation);
        validationButton.setOnClickListener(this);
        submitButton = (Button)findViewById(R.id.btnDo);
        submitButton.setOnClickListener(this);
    }

    private void initData() {
        phoneNum = getIntent().getStringExtra("phoneNum");
        miidoId = getIntent().getStringExtra("miidoId");

        // 60000 ms in total with 1000 ms ticks, so the label counts down once a second and
        // onFinish re-enables the button about a minute after each start.
        countDownTimer = new PayInfoCodeTimer(60*1000, 1000);
        phoneEdit.setText(phoneNum);
    }

    @Override
    public void onExecute(int reqType, String requestResult) {
        // When isDialogDisabled is true, the reply is dropped without dismissing the loading
        // indicator or touching any view.
        if (isDialogDisabled()) {
            return ;
        }
        dismissLoading();
        // Request type 12: when the code is 0 in a DEBUG build, the reply's datainfo is copied
        // straight into the code field.
        if(12 == reqType){
            BaseModelString model = JsonUtils.fromJsonWithDefault(requestResult, BaseModelString.class, new BaseModelString());
            if(model.code  == 0 && ApiUrls2.DEBUG && !TextUtils.isEmpty(model.getDatainfo())){
                validationEdit.setText(model.getDatainfo());
            }
        } else if (105 == reqType) {
            BaseModel model = JsonUtils.fromJsonWithDefault(requestResult, BaseModel.class, new BaseModel());
            if(model.code == 0){
                ToastUtils.show(R.string.operation_success);
                finish();
            } else if (3 == model.getCode()){
                showBackPayDialog();
            } else {
                ToastUtils.show(R.string.operation_fail);
            }
        }
    }

    /**
     * The dialog is not cancelable, so back presses and outside taps do not close it. Only its
     * single button dismisses it, and the user stays on the form.
     */
    public void showBackPayDialog() {
        CustomDialog.DialogBuilder dialog =new CustomDialog.DialogBuilder(this);
        dialog.setTitleVisible(true);
        dialog.setTitle(getString(R.string.pay_back_pay_dialog_title));
        dialog.setMessage(getString(R.string.pay_back_pay_dialog_content));
        dialog.setCancelable(false);
        dialog.setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    @Override
    public void onClick(View v){
        // The title-bar back view, the code button, submit and the bank row share this one
        // listener and are told apart by view id.
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.btnValidation:
                // The phone is read from the field, not from phoneNum, so any edits made here are
                // what gets checked and sent.
                String phone = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(R.string.register_error_phone_null);
                } else if (11 != phone.length()) {
                    ToastUtils.show(R.string.register_error_phone_length);
                } else if (AppUtils.checkValid(phone)) {
                    payApi.requestSmsCodeType11(this, phone);
                    // The button is disabled as soon as the request is sent, and only the timer's
                    // onFinish enables it again.
                    validationButton.setEnabled(false);
                    countDownTimer.start();
                } else {
                    ToastUtils.show(R.string.register_error_phone_invalid);
                }
                break;
            case R.id.btnDo:
                String phone1 = phoneEdit.getText().toString().trim();
                // Uses the same phone checks as the code button, then checks the code, payer name,
                // card number and bank name. Each failing field shows its own toast, and nothing
                // is sent.
                if (TextUtils.isEmpty(phone1)) {
                    ToastUtils.show(R.string.register_error_phone_null);
                } else if (11 != phone1.length()) {
                    ToastUtils.show(R.string.register_error_phone_length);
                } else if (!AppUtils.checkValid(phone1)) {
                    ToastUtils.show(R.string.register_error_phone_invalid);
                } else {
                    String verify = validationEdit.getText().toString().trim();
                    // The code must be exactly 6 characters after trimming. The input filter
                    // already stops longer entries, so in practice this check catches shorter or
                    // space-padded ones.
                    if (null == verify || verify.isEmpty()) {
                        ToastUtils.show(R.string.register_error_verify_empty);
                    } else if (verify.length() != 6) {
                        ToastUtils.show(R.string.register_error_verify_length);
                    } else {
                        String payerName = payerNameEdit.getText().toString().trim();
                        if (null == payerName || payerName.isEmpty()) {
                            ToastUtils.show(R.string.pay_payer_name_null);
                        } else {
                            String bankNum = bankNumEdit.getText().toString().trim();
                            if (null == bankNum || bankNum.isEmpty()) {
                                ToastUtils.show(R.string.pay_payer_bank_num_null);
                            } else {
                                String bankname = bankNameEdit.getText().toString().trim();
                                if (null == bankname || bankname.isEmpty()) {
                                    ToastUtils.show(R.string.pay_payer_bank_null);
                                } else {
                                    // The loading indicator stays up until onExecute dismisses it.
                                    showLoading();
                                    payApi.bindBankCard(this, miidoId, phone1, verify, payerName, bankNum, bankname);
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.llBankNameDes:
                BankListActivity.launch(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 0 and RESULT_OK fills the bank-name field; any other
        // result leaves the current text as it is.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            String bankName = data.getStringExtra("bankName");
            bankNameEdit.setText(bankName);
        }
    }

    /**
     * An inner, non-static class, so its callbacks can reach validationButton and the activity's
     * resources.
     */
    class PayInfoCodeTimer extends CountDownTimer {
        public PayInfoCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish() {
            validationButton.setText(R.string.register_get_verify_code);
            validationButton.setEnabled(true);
        }

        public void onTick(long millisUntilFinished) {
            String str = getResources().getString(R.string.register_re_get_verify_code);
            // Integer division floors the remaining time, so 59400 ms shows 59; the seconds go
            // into the format string as a string argument.
            validationButton.setText(String.format(str,"" + millisUntilFinished/1000));
            // Disabling again on every tick keeps the button locked for the whole countdown.
            validationButton.setEnabled(false);
        }
    }
}
