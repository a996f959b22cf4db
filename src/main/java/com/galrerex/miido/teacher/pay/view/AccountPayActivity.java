package com.galrerex.miido.teacher.pay.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.common.WeChatShare;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.MiidoApplication;
import com.config.MiidoEventBus;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.garrelor.home.model.DeviceEntity;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.pay.adapter.OrderAdapter;
import com.galrerex.miido.teacher.pay.api.PayApi;
import com.galrerex.miido.teacher.pay.model.OrderModel;
import com.galrerex.miido.teacher.pay.model.WeixinReturnModel;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.util.AppUtils;
import com.util.JsonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 收银台: pays the account of a device that is already owned (device state 1). Loads the account
 * order (code 92), pays it with WeChat Pay (code 137) and asks the server for the result (code 104)
 * once WeChat answers; AccountPayResultActivity shows the outcome.
 */
public class AccountPayActivity extends TitleBaseActivity {
    private TextView phoneNumView;
    private TextView totalChargeView;
    private ListView orderListView;
    private Button payButton;

    private DeviceEntity device;
    private IWXAPI wxApi;
    /**
     * Set from the WeChat pay-order reply and sent to queryOrderStatus once WeChat reports success.
     */
    private String outTradeNo;

    private PayApi payService = (PayApi) ParentModuleFactory.getParentModule(ModuleType.PAY);
    private List<OrderModel.DatainfoBean.ItemListBean> itemList = new ArrayList<>();
    private OrderAdapter orderAdapter;

    public static void launch(Activity activity, DeviceEntity device) {
        Intent intent = new Intent();
        intent.putExtra("device", device);
        intent.setClass(activity, AccountPayActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_pay;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(getDialogContext())) {
            EventBus.getDefault().register(getDialogContext());
        }
        initViews();
        device = (DeviceEntity) getIntent().getSerializableExtra("device");
        if (device == null) {
            ToastUtils.show("设备不存在");
            finish();
        } else {
            requestOrderInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initViews() {
        titleText.setText(R.string.pay_cashier_desk);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back);

        phoneNumView = (TextView) findViewById(R.id.tvPhoneNum);
        totalChargeView = (TextView) findViewById(R.id.tvAllCharge);
        orderListView = (ListView) findViewById(R.id.listview);
        orderAdapter = new OrderAdapter(itemList, getDialogContext());
        orderListView.setAdapter(orderAdapter);
        payButton = (Button) findViewById(R.id.btnPay);
        payButton.setOnClickListener(this);
        payButton.setEnabled(false);
    }

    private void requestOrderInfo() {
        showLoading();
        payService.getMiidoInfo(this, device.getFriendUserID());
    }

    @Override
    public void onExecute(int requestCode, String jsonResult) {
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        if (requestCode == 92) {
            OrderModel result = JsonUtils.fromJsonWithDefault(jsonResult, OrderModel.class, new OrderModel());
            if (result.getCode() == 0 && result.getDatainfo() != null) {
                showOrderInfo(result.getDatainfo());
            } else {
                ToastUtils.show(result.getMessage());
                finish();
            }
        } else if (requestCode == 137) {
            WeixinReturnModel resultModel = JsonUtils.fromJsonWithDefault(jsonResult, WeixinReturnModel.class, new WeixinReturnModel());
            if (resultModel.getCode() == 0 && resultModel.getDatainfo() != null) {
                this.outTradeNo = resultModel.getDatainfo().getOut_trade_no();
                startWeixinPay(resultModel.getDatainfo());
            } else {
                ToastUtils.show(resultModel.getMessage());
            }
        } else if (requestCode == 104) {
            BaseModel baseModel = JsonUtils.fromJsonWithDefault(jsonResult, BaseModel.class, new BaseModel());
            if (baseModel.getCode() == 0) {
                showResult(0);
            } else {
                ToastUtils.show(baseModel.getMessage());
                showResult(2);
            }
        }
    }

    @Override
    public void onError(int requestCode, VolleyError vError) {
        super.onError(requestCode, vError);
        onRequestFailed(requestCode);
    }

    @Override
    public void onNetworkError(int requestCode) {
        super.onNetworkError(requestCode);
        onRequestFailed(requestCode);
    }

    /**
     * A failed order load closes the screen; a failed result query is shown as abnormal (type 2),
     * since the payment may still have gone through.
     */
    private void onRequestFailed(int requestCode) {
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        if (requestCode == 92) {
            finish();
        } else if (requestCode == 104) {
            showResult(2);
        }
    }

    private void showOrderInfo(OrderModel.DatainfoBean order) {
        phoneNumView.setText(getString(R.string.pay_person_info_phone_num, UserSession.getUserName()));
        itemList.clear();
        if (order.getItemList() != null) {
            itemList.addAll(order.getItemList());
        }
        orderAdapter.notifyDataSetChanged();
        long total = order.getTotalcharge();
        if (total <= 0) {
            for (OrderModel.DatainfoBean.ItemListBean item : itemList) {
                total += item.getCharge();
            }
        }
        totalChargeView.setText(AppUtils.formatCents(total));
        payButton.setEnabled(!itemList.isEmpty());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.btnPay:
                showLoading();
                // 0 leaves out the itemid parameter: the whole account order is paid.
                payService.getOptionalItemCharge(this, device.getFriendUserID(), 0);
                break;
            default:
                break;
        }
    }

    private void startWeixinPay(WeixinReturnModel.DatainfoBean info) {
        wxApi = WXAPIFactory.createWXAPI(getDialogContext(), MiidoApplication.getInstance().getAppChannel());
        wxApi.registerApp(MiidoApplication.getInstance().getAppChannel());
        if (!WeChatShare.isWxInstalled(wxApi)) {
            ToastUtils.show(getString(R.string.pay_wx_not_installed));
            return;
        }
        PayReq req = new PayReq();
        req.appId = info.getAppid();
        req.partnerId = info.getPartnerid();
        req.prepayId = info.getPrepayid();
        req.nonceStr = info.getNoncestr();
        req.timeStamp = "" + info.getTimestamp();
        req.packageValue = info.getPackageValue();
        req.sign = info.getSign();
        wxApi.sendReq(req);
    }

    /**
     * WeChat Pay outcomes relayed by WXPayEntryActivity: 10000 is checked with the server, 10001
     * and 10002 are shown as failed (type 1).
     */
    public void onEventMainThread(MiidoEventBus event) {
        switch (event.getStringMsgData()) {
            case 10000:
                showLoading();
                payService.queryOrderStatus(this, outTradeNo);
                break;
            case 10001:
            case 10002:
                showResult(1);
                break;
            default:
                break;
        }
    }

    private void showResult(int type) {
        AccountPayResultActivity.start(this, device.getFriendUserID(), device.getFriendUserName(), UserSession.getUserName(), type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is AccountPayResultActivity's: RESULT_OK closes the cashier, 10001 pays
        // again.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                finish();
            } else if (resultCode == 10001) {
                showLoading();
                payService.getOptionalItemCharge(this, device.getFriendUserID(), 0);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
