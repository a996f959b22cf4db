/*
 * Shows the remaining balance and remaining count for the account whose miidoId is passed in the
 * launch intent. On creation it sets up the title bar, binds two text views and asks PayApi for
 * the account info right away, with a loading indicator showing. The reply, request type 130,
 * arrives in onExecute. It either fills both views or shows the server's message.
 */
package com.galrerex.miido.teacher.pay.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.pay.api.PayApi;
import com.galrerex.miido.teacher.pay.model.ServiceAccountModel;
import com.util.AppUtils;
import com.util.JsonUtils;

public class ServiceAccountActivity extends TitleBaseActivity {

    private PayApi payApi = (PayApi)ParentModuleFactory.getParentModule(ModuleType.PAY);

    private TextView moneyText;
    private TextView timesText;

    private String miidoId;

    public ServiceAccountActivity() {
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    protected int getLayoutId(){
        return R.layout.activity_service_account;
    }

    /**
     * initViews runs first, so both text views exist before any reply can fill them.
     */
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initViews();
        initData();
    }

    public static void start(Activity activity, String miidoId) {
        Intent it = new Intent();
        it.putExtra("miidoId", miidoId);
        it.setClass(activity, ServiceAccountActivity.class);
        activity.startActivity(it);
    }

    private void initViews() {
        setupTitleBar();

        moneyText = (TextView)findViewById(R.id.tvMoney);
        timesText = (TextView)findViewById(R.id.tvTimes);
    }

    private void setupTitleBar() {
        this.titleText.setText(R.string.pay_service_account);
        this.titleLeftLayout.setVisibility(View.VISIBLE);
        this.titleLeftIcon.setImageResource(R.drawable.back);
    }

    private void initData() {
        miidoId = getIntent().getStringExtra("miidoId");
        queryAccount();
    }

    /**
     * Runs once per creation; nothing in this class refreshes the figures afterwards.
     */
    private void queryAccount() {
        showLoading();
        payApi.getMiidoPayInfo(this, miidoId);
    }

    @Override
    public void onExecute(int reqType, String requestResult) {
        // When the dialog context is disabled, the reply is dropped and the loading indicator is
        // left as it is.
        if (isDialogDisabled()) {
            return ;
        }
        dismissLoading();
        if (130 == reqType) {
            ServiceAccountModel account = JsonUtils.fromJsonWithDefault(requestResult, ServiceAccountModel.class, new ServiceAccountModel());
            // A nonzero code and a missing datainfo both lead to the message toast.
            if (0 == account.getCode() && null != account.getDatainfo()) {
                // The balance is formatted by AppUtils.formatMoney and prefixed with ￥; the count
                // is shown as its plain string form.
                moneyText.setText("￥" + AppUtils.formatMoney(account.getDatainfo().getLeftCharge()));
                timesText.setText(account.getDatainfo().getLeftNum() + "");
            } else {
                ToastUtils.show(account.getMessage());
            }
        }
    }

    @Override
    public void onClick(View v){
        switch (v.getId()) {
            // Only the title-bar back view is handled here; other clicks do nothing.
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
        }
    }
}
