/*
 * Shows the service status of the device passed in the launching intent and the charge plans
 * fetched from PayApi. Payment can start from a plan row or from the one-time pay layout.
 * onAfterCreate binds the views first; initData then reads the device, fills the status header,
 * attaches the adapter and requests the plans. Results come back through onExecute keyed by
 * request code: 129 refills chargeList, which the adapter shares, and 138 opens the cashier desk.
 * A failed plan request shows a retry dialog, and a result with request code 1 and RESULT_OK
 * closes the screen.
 */
package com.galrerex.miido.teacher.pay.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.garrelor.home.model.DeviceEntity;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.pay.adapter.ServiceChargeAdapter;
import com.galrerex.miido.teacher.pay.api.PayApi;
import com.galrerex.miido.teacher.pay.model.PolishModel;
import com.galrerex.miido.teacher.pay.model.ServiceChargeModel;
import com.util.JsonUtils;
import com.syvaza.dialog.CustomDialog;
import com.syvaza.listview.MiidoListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务套餐付费界面
 */
public class ServicePayActivity extends TitleBaseActivity implements ServiceChargeAdapter.OnPayClickListener {

    /**
     * Pay module API; this activity is passed as the callback of each request.
     */
    private PayApi payApi = (PayApi) ParentModuleFactory.getParentModule(ModuleType.PAY);
    private DeviceEntity device;
    private TextView yearText, monthText, dayText;
    private TextView statusText;
    private TextView leftTimesText;
    private LinearLayout leftTimesLayout;
    private LinearLayout allPayLayout;
    private MiidoListView listView;

    private ServiceChargeAdapter adapter;
    /**
     * Shared with ServiceChargeAdapter and updated in place, so notifyDataSetChanged is enough to
     * redraw it.
     */
    private List<ServiceChargeModel.DatainfoBean> chargeList = new ArrayList<>();
    /**
     * Built on the first failure and reused, so later failures show the same dialog instance.
     */
    private CustomDialog errorDialog;

    /**
     * 跳转到该界面
     */
    public static void start(Activity act, DeviceEntity miido) {
        Intent intent = new Intent();
        // The device must be Serializable to travel as an extra; initData reads it back under the
        // same key.
        intent.putExtra("device", miido);
        intent.setClass(act, ServicePayActivity.class);
        act.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_pay;
    }

    @Override
    protected void onAfterCreate(Bundle state) {
        super.onAfterCreate(state);
        initViews();
        initData();
    }

    private void initViews() {
        setupTitleBar();
        yearText = (TextView) findViewById(R.id.tvTimeYear);
        monthText = (TextView) findViewById(R.id.tvTimeMonth);
        dayText = (TextView) findViewById(R.id.tvTimeDay);
        statusText = (TextView) findViewById(R.id.tvServiceStatus);
        leftTimesText = (TextView) findViewById(R.id.tvServiceLeftTimes);
        leftTimesLayout = (LinearLayout) findViewById(R.id.llServiceLeftTimes);
        // These layouts send clicks to this activity's onClick, which dispatches on view id.
        leftTimesLayout.setOnClickListener(this);
        allPayLayout = (LinearLayout) findViewById(R.id.llAllPay);
        allPayLayout.setOnClickListener(this);
        listView = (MiidoListView) findViewById(R.id.listview);
    }

    private void setupTitleBar() {
        titleText.setText(R.string.pay_service_title);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back);

        // The right title entry opens the payment history, handled in onClick under
        // ID_VIEW_TITLE_RIGHT.
        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.pay_service_pay_history);
    }

    private void initData() {
        device = (DeviceEntity) getIntent().getSerializableExtra("device");
        // Without a device there is nothing to show, so the screen closes after a toast and no
        // request is sent.
        if (device == null) {
            ToastUtils.show("设备不存在");
            finish();
        } else {
            // bindDevice may call finish for an unhandled status, but control still returns here,
            // so the adapter is set and the plans are still requested.
            bindDevice();
            adapter = new ServiceChargeAdapter(chargeList, this, this);
            listView.setAdapter(adapter);
            requestCharges();
        }
    }

    private void requestCharges() {
        // The loading indicator is dismissed in onExecute, onError or onNetworkError.
        showLoading();
        payApi.getPayConfig(this);
    }

    private void bindDevice() {
        if (!TextUtils.isEmpty(device.getServiceExpireTime())) {
            // Only a value with exactly three dash-separated parts fills year, month and day; any
            // other count leaves the three fields as the layout sets them.
            String[] split = device.getServiceExpireTime().split("-");
            if (split.length == 3) {
                yearText.setText(split[0]);
                monthText.setText(split[1]);
                dayText.setText(split[2]);
            }
        }
        // Status 0 shows the in-service text, and 1 and 3 share the renew text and colour. Any
        // other value closes the screen before the rest of the header is filled.
        if (device.getServiceStatus() == 0) {
            //服务中
            statusText.setText(R.string.pay_service_progress);
            statusText.setTextColor(getResources().getColor(R.color.text_4));
        } else if (device.getServiceStatus() == 1) {
            //请续费
            statusText.setText(R.string.pay_service_please_pay);
            statusText.setTextColor(getResources().getColor(R.color.color_matter_disagree));
        } else if (device.getServiceStatus() == 3) {
            //请续费
            statusText.setText(R.string.pay_service_please_pay);
            statusText.setTextColor(getResources().getColor(R.color.color_matter_disagree));
        } else {
            finish();
            return;
        }
        // Status 11 hides both the remaining-times entry and the one-time pay entry; every other
        // status shows the count.
        if (device.getStatus() == 11) {
            leftTimesLayout.setVisibility(View.GONE);
            allPayLayout.setVisibility(View.GONE);
        } else {
            leftTimesLayout.setVisibility(View.VISIBLE);

            // The count is turned into a string and formatted into the resource text.
            leftTimesText.setText(getString(R.string.pay_service_left_times, "" + device.getServiceLeftTimes()));
            // One-time pay appears only below 2 remaining times, for example at 1 or 0, and is
            // hidden at 2 or more.
            if (device.getServiceLeftTimes() < 2) {
                //一次性付费
                allPayLayout.setVisibility(View.VISIBLE);
            } else{
                allPayLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onExecute(int requestCode, String response) {
        if (!isDialogDisabled()) {
            // Dismissed for every request code, including codes that no case handles.
            dismissLoading();
            switch (requestCode) {
                case 129:
                    ServiceChargeModel serviceChargeModel = JsonUtils.fromJsonWithDefault(response, ServiceChargeModel.class, new ServiceChargeModel());
                    if (serviceChargeModel.getCode() == 0) {
                        // Cleared even when the response holds no data, so an empty reply empties
                        // the list rather than keeping old plans.
                        chargeList.clear();
                        if(serviceChargeModel.getDatainfo() != null && serviceChargeModel.getDatainfo().size() > 0){
                            chargeList.addAll(serviceChargeModel.getDatainfo());
                        }
                        refreshAdapter();
                    } else {
                        // A non-zero code is treated like a failed request, offering to retry or
                        // leave.
                        showErrorDialog();
                    }
                    break;
                case 138:
                    PolishModel polishModel = JsonUtils.fromJsonWithDefault(response, PolishModel.class, new PolishModel());
                    if (polishModel.getCode() == 0 && polishModel.getDatainfo() != null) {
                        //去支付
                        String title = getString(R.string.pay_service_name_polish_remote, polishModel.getDatainfo().getName(), polishModel.getDatainfo().getMons());
                        // The charge is scaled by 100 and truncated to long, so 12.5 becomes 1250,
                        // while onPayClick passes a plan's charge unchanged. The last argument is
                        // 1 here and 0 there.
                        ServiceCashierDeskActivity.start(this, "" + polishModel.getDatainfo().getItemid(), title, (long) (polishModel.getDatainfo().getCharge() * 100.0), device.getFriendUserID(), 1);
                    } else {
                        // On a non-zero code or missing data the server message is shown and the
                        // screen stays open.
                        ToastUtils.show(polishModel.getMessage());
                    }
                    break;
            }
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        super.onError(requestCode, error);
        if (!isDialogDisabled()) {
            // Only request code 129 has error handling; other codes just clear the loading state.
            dismissLoading();
            switch (requestCode) {
                case 129:
                    showErrorDialog();
                    break;
            }
        }
    }

    @Override
    public void onNetworkError(int requestCode) {
        super.onNetworkError(requestCode);
        if (!isDialogDisabled()) {
            dismissLoading();
            switch (requestCode) {
                case 129:
                    showErrorDialog();
                    break;
            }
        }
    }

    /**
     * 刷新逻辑
     */
    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.llServiceLeftTimes:
                // The three targets below all take the device's friend user id rather than the
                // device itself.
                ServiceAccountActivity.start(this, device.getFriendUserID());
                break;
            case R.id.llAllPay:
                // The reply arrives in onExecute, which dismisses this loading indicator.
                showLoading();
                payApi.getMiidoQuota(this, device.getFriendUserID());
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                ServiceHistoryActivity.start(this, device.getFriendUserID());
                break;
        }
    }

    /**
     * Called by the adapter when a plan row's pay action is chosen. The title is formatted from
     * the plan's months, and the charge is passed exactly as the plan holds it.
     */
    @Override
    public void onPayClick(ServiceChargeModel.DatainfoBean datainfoBean) {
        //去支付
        ServiceCashierDeskActivity.start(this, "" + datainfoBean.getItemid(), getString(R.string.pay_service_name_month, datainfoBean.getMons()), datainfoBean.getCharge(), device.getFriendUserID(), 0);
    }

    /**
     * 获取信息失败弹框
     */
    private void showErrorDialog() {
        // The dialog is built on first use only; after that, show simply reopens it.
        if (errorDialog == null){
            CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
            builder.setContentVisible(true);
            builder.setTitleVisible(true);
            builder.setTitle(getResources().getString(R.string.pay_service_get_error_title));
            builder.setMessage(getResources().getString(R.string.pay_service_get_error_content));
            builder.setNegativeButton(getResources().getString(R.string.seed_home_detail_remove_dialog_back),
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Leaving finishes the screen, since nothing can be offered without
                            // the plans.
                            finish();
                        }
                    });
            builder.setPositiveButton(getResources().getString(R.string.retry),
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Retrying reissues the plan request, which shows the loading
                            // indicator again.
                            requestCharges();
                        }
                    });
            errorDialog = builder.create();
            // Neither back nor an outside tap can dismiss it, so the user must choose leave or
            // retry.
            errorDialog.setCancelable(false);
            errorDialog.setCanceledOnTouchOutside(false);
        }
        errorDialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result leaves the screen open.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK){
            finish();
        }
    }
}
