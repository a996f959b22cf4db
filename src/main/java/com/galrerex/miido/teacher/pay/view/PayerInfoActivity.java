/*
 * Displays the payer and bank card bound to the given id, and lets the user edit them and bind
 * them again. On start it shows a read-only form and calls payService.getMiidoStatus. In
 * onExecute, a request-code-106 response is parsed as PayerModel: if it has no card number,
 * control passes to PayerInfoFinishActivity; otherwise updateView fills the form. The editable
 * flag, shared by updateView, onClick and onActivityResult, switches between a read-only display
 * and an editable form, and only an activity result sets it to true. Bank names come back from
 * BankListActivity, and a successful PayerInfoChangeActivity result clears editable and reloads
 * the payer.
 */
package com.galrerex.miido.teacher.pay.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.pay.api.PayApi;
import com.galrerex.miido.teacher.pay.model.PayerModel;
import com.util.AppUtils;
import com.util.JsonUtils;
import com.util.TextInputFilters;
import com.syvaza.dialog.CustomDialog;

public class PayerInfoActivity extends TitleBaseActivity {

    private EditText phoneEdit;
    private Button changePayerButton;
    private EditText nameEdit;
    private EditText cardEdit;
    private TextView bankNumDesView;
    private EditText bankNameEdit;
    private LinearLayout bankNameDesLayout;
    private Button doButton;
    private String phoneNum;
    /**
     * Read from the launch intent and passed to every payService call here and to the change
     * screen.
     */
    private String miidoId;
    /**
     * false shows disabled fields with the modify button; true enables name, card number and bank
     * for editing. The phone field is disabled in both modes.
     */
    private boolean editable = false;
    /**
     * Last parsed 106 response. It is null until the first response arrives, so every reader
     * checks both it and its datainfo for null.
     */
    private PayerModel payerInfo;
    /**
     * Built on first use and then reused, so repeated failures show this same dialog object again.
     */
    private CustomDialog errorDialog;
    private PayApi payService = (PayApi) ParentModuleFactory.getParentModule(ModuleType.PAY);

    /**
     * Started with startActivity, so no result goes back to the caller.
     */
    public static void launch(Activity activity, String phoneNum, String miidoId) {
        Intent intent = new Intent();
        intent.putExtra("phoneNum", phoneNum);
        intent.putExtra("miidoId", miidoId);
        intent.setClass(activity, PayerInfoActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payer_info;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens, and resizes the window when the
        // keyboard does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initViews();
        // initData must follow initViews, because it calls updateView, which writes to the views.
        initData();
    }

    private void setupTitleBar() {
        titleText.setText("付款人信息");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back);
    }

    private void initViews() {
        setupTitleBar();
        phoneEdit = (EditText) findViewById(R.id.etPhoneNum);
        phoneEdit.setFilters(TextInputFilters.getEmojiFilters());
        changePayerButton = (Button) findViewById(R.id.btnChangePayer);
        changePayerButton.setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.etPayerName);
        // Input is capped at 10 characters for the name, 50 for the card number and 20 for the
        // bank name.
        nameEdit.setFilters(TextInputFilters.getLengthFilters(10));
        cardEdit = (EditText) findViewById(R.id.etBankNum);
        cardEdit.setFilters(TextInputFilters.getLengthFilters(50));
        bankNumDesView = (TextView) findViewById(R.id.tvBankNumDes);
        bankNameEdit = (EditText) findViewById(R.id.etBankName);
        bankNameEdit.setFilters(TextInputFilters.getLengthFilters(20));
        bankNameDesLayout = (LinearLayout) findViewById(R.id.llBankNameDes);
        bankNameDesLayout.setOnClickListener(this);
        doButton = (Button) findViewById(R.id.btnDo);
        doButton.setOnClickListener(this);
    }

    private void initData() {
        phoneNum = getIntent().getStringExtra("phoneNum");
        miidoId = getIntent().getStringExtra("miidoId");
        // Drawn before the request, so the read-only layout appears at once; payerInfo is still
        // null here, so the fields stay empty.
        updateView();
        requestPayerInfo();
    }

    private void requestPayerInfo() {
        // The loading indicator is dismissed in onExecute, onError and onNetworkError, each time
        // unless isDialogDisabled() returns true.
        showLoading();
        payService.getMiidoStatus(this, miidoId);
    }

    @Override
    public void onExecute(int requestCode, String json) {
        // When isDialogDisabled() returns true the response is ignored entirely, including the
        // loading indicator.
        if (!isDialogDisabled()) {
            dismissLoading();
            // Request code 105 is handled as a bind result. Code 0 toasts success and closes the
            // screen, code 3 shows the back-pay notice, and any other code toasts the server
            // message and leaves the form as filled so the user can try again.
            if (105 == requestCode) {
                BaseModel ret = JsonUtils.fromJsonWithDefault(json, BaseModel.class, new BaseModel());
                if (ret.code == 0) {
                    ToastUtils.show(R.string.operation_success);
                    finish();
                } else if (3 == ret.getCode()) {
                    showBackPayDialog();
                } else {
                    ToastUtils.show(ret.message);
                }
            } else if (106 == requestCode) {
                payerInfo = JsonUtils.fromJsonWithDefault(json, PayerModel.class, new PayerModel());
                if (payerInfo.getCode() == 0) {
                    // A success code without datainfo is still treated as a failure: a toast, then
                    // the retry dialog.
                    if (payerInfo.getDatainfo() == null) {
                        ToastUtils.show(R.string.operation_fail);
                        showErrorDialog();
                    } else {
                        // With no card number on file, this hands the phone number from the
                        // response to PayerInfoFinishActivity and closes this screen. With a card
                        // number, the form is redrawn from the loaded data.
                        if (TextUtils.isEmpty(payerInfo.getDatainfo().getCardno())) {
                            PayerInfoFinishActivity.start(this, payerInfo.getDatainfo().getPhonenum(), miidoId);
                            finish();
                        } else {
                            updateView();
                        }
                    }
                } else {
                    ToastUtils.show(payerInfo.getMessage());
                    showErrorDialog();
                }
            }
        }
    }

    @Override
    public void onError(int requestCode, VolleyError volleyError) {
        // The base handling runs first. Only a failed payer lookup (106) then opens the retry
        // dialog; any other failed request only dismisses the loading indicator.
        super.onError(requestCode, volleyError);
        if (!isDialogDisabled()) {
            dismissLoading();
            if (106 == requestCode) {
                showErrorDialog();
            }
        }
    }

    @Override
    public void onNetworkError(int requestCode) {
        // Same handling as onError, for a failed connection.
        super.onNetworkError(requestCode);
        if (!isDialogDisabled()) {
            dismissLoading();
            if (106 == requestCode) {
                showErrorDialog();
            }
        }
    }

    private void updateView() {
        // Editable mode shows the raw stored values, the change-payer button and the bank picker.
        // The read-only branch hides these and passes the name and card number through
        // AppUtils.maskExceptLast and maskMiddle. Both branches fill the fields only when
        // payerInfo and its datainfo exist.
        if (editable) {
            phoneEdit.setEnabled(false);
            nameEdit.setEnabled(true);
            cardEdit.setEnabled(true);
            bankNameEdit.setEnabled(true);
            changePayerButton.setVisibility(View.VISIBLE);
            doButton.setText(getString(R.string.submit));
            bankNumDesView.setVisibility(View.VISIBLE);
            bankNameDesLayout.setVisibility(View.VISIBLE);
            titleText.setText("修改付款人信息");
            if (payerInfo != null && payerInfo.getDatainfo() != null) {
                phoneEdit.setText(payerInfo.getDatainfo().getPhonenum());
                nameEdit.setText(payerInfo.getDatainfo().getName());
                cardEdit.setText(payerInfo.getDatainfo().getCardno());
                bankNameEdit.setText(payerInfo.getDatainfo().getBank());
            }
        } else {
            phoneEdit.setEnabled(false);
            nameEdit.setEnabled(false);
            cardEdit.setEnabled(false);
            bankNameEdit.setEnabled(false);
            changePayerButton.setVisibility(View.GONE);
            doButton.setText(getString(R.string.pay_modify));
            bankNumDesView.setVisibility(View.GONE);
            bankNameDesLayout.setVisibility(View.GONE);
            // Restores the same title that setupTitleBar sets, after an editable phase has changed
            // it.
            titleText.setText("付款人信息");
            if (payerInfo != null && payerInfo.getDatainfo() != null) {
                phoneEdit.setText(payerInfo.getDatainfo().getPhonenum());
                nameEdit.setText(AppUtils.maskExceptLast(payerInfo.getDatainfo().getName(), 1));
                cardEdit.setText(AppUtils.maskMiddle(payerInfo.getDatainfo().getCardno()));
                bankNameEdit.setText(payerInfo.getDatainfo().getBank());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.btnChangePayer:
                // Does nothing until a payer has loaded, because the change screen needs the
                // current phone number. That screen reports back with request code 2.
                if (payerInfo != null && payerInfo.getDatainfo() != null) {
                    PayerInfoChangeActivity.launch(this, payerInfo.getDatainfo().getPhonenum(), miidoId);
                }
                break;
            case R.id.btnDo:
                // In editable mode the fields are checked in screen order, and the first failure
                // toasts and returns. The phone must be non-empty, exactly 11 characters and pass
                // AppUtils.checkValid. After trimming, name, card number and bank must each be
                // non-empty.
                if (editable) {
                    // This local hides the phoneNum field of the same name. Its value comes from
                    // the disabled phone field, which updateView filled from the loaded payer.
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
                    String name = nameEdit.getText().toString().trim();
                    if (name == null || name.isEmpty()) {
                        ToastUtils.show(R.string.pay_payer_name_null);
                        return;
                    }
                    String card = cardEdit.getText().toString().trim();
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
                    // The verification-code argument is an empty string here, whereas
                    // PayerInfoChangeActivity passes the SMS code the user typed.
                    payService.bindBankCard(this, miidoId, phoneNum, "", name, card, bank);
                } else {
                    // In read-only mode the button opens PayerValidateActivity with the loaded
                    // phone instead, and does nothing before a payer has loaded.
                    if (payerInfo != null && payerInfo.getDatainfo() != null) {
                        PayerValidateActivity.start(this, payerInfo.getDatainfo().getPhonenum());
                    }
                }
                break;
            case R.id.llBankNameDes:
                // Request code 0; the chosen name reaches bankNameEdit through onActivityResult.
                BankListActivity.launch(this);
                break;
        }
    }

    /**
     * Shown when a bind returns code 3. Its single button only dismisses it, so the screen stays
     * open with the form intact.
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

    private void showErrorDialog() {
        // Built once with cancelling and outside touches disabled, so the user must choose a
        // button. Back dismisses the dialog and closes the screen; retry dismisses it and calls
        // requestPayerInfo again, which shows loading.
        if (errorDialog == null) {
            final CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
            builder.setTitleVisible(true);
            builder.setNegativeVisible(true);
            builder.setTitle(getResources().getString(R.string.pay_get_payer_error_dialog_title));
            builder.setMessage(getResources().getString(R.string.pay_get_payer_error_dialog_content));
            builder.setNegativeButton(getResources().getString(R.string.seed_home_detail_remove_dialog_back), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            builder.setPositiveButton(getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    requestPayerInfo();
                }
            });
            errorDialog = builder.create();
            errorDialog.setCancelable(false);
            errorDialog.setCanceledOnTouchOutside(false);
        }
        errorDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the bank list; the picked name replaces the bank field. data is read
        // only under RESULT_OK, the only case in which BankListActivity sets an Intent.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            bankNameEdit.setText(data.getStringExtra("bankName"));
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // Request code 1 with RESULT_OK unlocks editing: the form switches to the raw values
            // and focus moves to the name field.
            editable = true;
            updateView();
            nameEdit.clearFocus();
            nameEdit.requestFocus();
            // The cursor goes after the prefilled name, for example position 3 for a
            // three-character name; otherwise it is placed at position 0.
            if (payerInfo != null && payerInfo.getDatainfo() != null && payerInfo.getDatainfo().getName() != null) {
                nameEdit.setSelection(nameEdit.getText().length());
            } else {
                nameEdit.setSelection(0);
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // Request code 2 is PayerInfoChangeActivity reporting a successful rebind. The form
            // goes back to read-only and the payer is fetched again so the new data shows.
            editable = false;
            requestPayerInfo();
        }
    }

}
