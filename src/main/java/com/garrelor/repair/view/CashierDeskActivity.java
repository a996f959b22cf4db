/*
 * Shows a checkout screen for a repair charge, lets the user pay with WeChat Pay or Alipay, then
 * confirms the result with the server. start() passes the ids, name and charge as extras.
 * onAfterCreate registers with EventBus, binds the views and reads the extras, with Alipay
 * preselected. Pressing pay asks repairApi for an order, and onExecute stores outTradeNo and
 * passes the order to the chosen SDK. The SDK result comes back through the handler for Alipay or
 * an EventBus event for WeChat, starts queryPayStatus, and that query's reply or error shows the
 * success dialog, whose button closes the screen.
 */
package com.garrelor.repair.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.alipay.sdk.app.PayTask;
import com.app.request.ModuleType;
import com.telbelix.view.ResultCallback;
import com.app.request.service.ParentModuleFactory;
import com.common.AlipayResult;
import com.common.WeChatShare;
import com.config.BaseActivity;
import com.config.BaseModelInteger;
import com.config.MiidoApplication;
import com.config.MiidoEventBus;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.garrelor.repair.api.RepairApi;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.pay.model.AlipayReturnModel;
import com.galrerex.miido.teacher.pay.model.WeixinReturnModel;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.util.AppUtils;
import com.util.JsonUtils;
import com.syvaza.dialog.CustomDialog;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class CashierDeskActivity extends TitleBaseActivity {

    /**
     * Created on the main thread, so the Alipay result that startAlipay's worker thread posts as
     * message 1 is handled there; msg.obj is the Map returned by payV2.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {// 支付宝
                    // 获取交易状态码，具体状态代码请参看文档
                    @SuppressWarnings("unchecked")
                    AlipayResult alipayResult = new AlipayResult((Map<String, String>) msg.obj);
                    alipayResult.getResult();
                    String resultStatus = alipayResult.getResultStatus();

                    // The order kept in outTradeNo is queried with pay type 1, the same value
                    // selectedPayType uses for Alipay.
                    if (TextUtils.equals(resultStatus, "9000")) {// 支付成功
                        showLoading();
                        repairApi.queryPayStatus((ResultCallback) getDialogContext(), outTradeNo, 1);
                    } else {
                        // No message is shown for a cancel; every other status shows the failure
                        // toast.
                        if (TextUtils.equals(resultStatus, "6001")) {// 用户中途取消支付操作
                        } else {
                            ToastUtils.show(R.string.pay_failed);
                        }
                    }
                }
                break;
            }
        }
    };

    private CustomDialog payDialog;

    private TextView chargeView;
    private TextView payNameView;
    private ImageView wxRadio;
    private LinearLayout wxLayout;
    private ImageView aliRadio;
    private LinearLayout aliLayout;
    private Button payButton;

    private String repairId;
    private String payName;
    /**
     * Only displayed; the pay requests send repairId and the user name, not this amount.
     */
    private double payCharge;
    private String miidoId;

    /*************************** 端口 ***************************************/

    RepairApi repairApi = (RepairApi) ParentModuleFactory.getParentModule(ModuleType.REPAIR);

    /***************************
     * 第三方支付
     ***************************************/

    private String outTradeNo;
    /**
     * Stays 0 until initData calls selectPayType(1), so a pay press always has a valid choice.
     */
    private int selectedPayType;// 选中的支付方式，0:微信，1:支付宝

    /**
     * The extra keys must match the ones initData reads; payCharge goes in as a double to match
     * getDoubleExtra.
     */
    public static void start(Context context, String repairId, String payName, double payCharge, String miidoId) {
        Intent intent = new Intent();
        intent.setClass(context, CashierDeskActivity.class);
        intent.putExtra("repairId", repairId);
        intent.putExtra("payName", payName);
        intent.putExtra("payCharge", payCharge);
        intent.putExtra("miidoId", miidoId);
        context.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cashier_desk;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Registration lets onEventMainThread receive WeChat results. The check avoids registering
        // twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(getDialogContext())) {
            EventBus.getDefault().register(getDialogContext());
        }

        initViews();

        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from holding and calling a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initViews() {
        initTitleBar();
        chargeView = (TextView) findViewById(R.id.tvPayCharge);
        payNameView = (TextView) findViewById(R.id.tvPayName);
        wxRadio = (ImageView) findViewById(R.id.ivPayWX);
        wxLayout = (LinearLayout) findViewById(R.id.llPayWX);
        // The two method rows and the pay button all route clicks to this activity's onClick.
        wxLayout.setOnClickListener(this);
        aliRadio = (ImageView) findViewById(R.id.ivPayAli);
        aliLayout = (LinearLayout) findViewById(R.id.llPayAli);
        aliLayout.setOnClickListener(this);
        payButton = (Button) findViewById(R.id.btnPay);
        payButton.setOnClickListener(this);
    }

    private void initTitleBar() {
        titleText.setText(R.string.pay_cashier_desk);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.btnPay:
                // Only 0 and 1 send a request; selectPayType is only ever called with those two
                // values here.
                if (selectedPayType == 0) {
                    showLoading();
                    repairApi.payByWeixin(this, repairId, UserSession.getUserName());
                } else if (selectedPayType == 1) {
                    showLoading();
                    repairApi.payByAlipay(this, repairId, UserSession.getUserName());
                }
                break;
            case R.id.llPayAli:
                selectPayType(1);
                break;
            case R.id.llPayWX:
                selectPayType(0);
                break;
        }
    }

    private void initData() {
        repairId = getIntent().getStringExtra("repairId");
        payName = getIntent().getStringExtra("payName");
        // A missing extra falls back to 1.0, so the screen shows that amount rather than failing.
        payCharge = getIntent().getDoubleExtra("payCharge", 1d);
        miidoId = getIntent().getStringExtra("miidoId");

        chargeView.setText(AppUtils.formatMoney(payCharge));
        payNameView.setText(getString(R.string.repair_device_pay_name, payName));

        // Alipay is preselected every time the screen opens.
        selectPayType(1);
    }

    /**
     * Stores the choice and swaps the radio drawables. Any other value would be stored but leave
     * both images unchanged.
     */
    private void selectPayType(int type) {
        selectedPayType = type;

        if (selectedPayType == 1) {
            aliRadio.setBackgroundResource(R.drawable.payment_radio_atc);
            wxRadio.setBackgroundResource(R.drawable.payment_radio);
        } else if (selectedPayType == 0) {
            aliRadio.setBackgroundResource(R.drawable.payment_radio);
            wxRadio.setBackgroundResource(R.drawable.payment_radio_atc);
        }
    }

    @Override
    public void onExecute(int actionId, String resp) {
        // When isDialogDisabled reports true, the response is dropped before any UI work,
        // including dismissing the loading dialog.
        if (isDialogDisabled())
            return;
        dismissLoading();
        if (124 == actionId) {
            // An empty WeixinReturnModel is given as the fallback, and its code then picks the
            // branch.
            WeixinReturnModel model = JsonUtils.fromJsonWithDefault(resp, WeixinReturnModel.class, new WeixinReturnModel());
            if (model.getCode() == 0) {// 成功

                // 保存订单号，以便查询订单状态
                if (model.getDatainfo() != null) {
                    outTradeNo = model.getDatainfo().getOut_trade_no();
                }

                // Called even without datainfo; startWeixinPay checks that itself and then does
                // nothing.
                startWeixinPay(model);
            } else {
                ToastUtils.show(model.getMessage());
            }
        } else if (123 == actionId) {
            AlipayReturnModel model = JsonUtils.fromJsonWithDefault(resp, AlipayReturnModel.class, new AlipayReturnModel());
            if (model.getCode() == 0) {// 成功

                // 保存订单号，以便查询订单状态
                if (model.getDatainfo() != null) {
                    outTradeNo = model.getDatainfo().getOut_trade_no();

                    // Alipay starts only when datainfo is present. With code 0 and no datainfo,
                    // the loading dialog closes and nothing else happens.
                    startAlipay(model.getDatainfo().getOrderStr());
                }
            } else {
                ToastUtils.show(model.getMessage());
            }
        } else if (125 == actionId) {
            BaseModelInteger model = JsonUtils.fromJsonWithDefault(resp, BaseModelInteger.class, new BaseModelInteger());
            if (model.getCode() == 0) {
                // Both datainfo values lead to the same success dialog; only a nonzero code shows
                // the failure toast.
                if (model.getDatainfo() == 1) {// 成功
                    showSuccessDialog();
                } else {
                    showSuccessDialog();
                }
            } else {
                ToastUtils.show(R.string.pay_failed);
            }
        }
    }

    @Override
    public void onError(int actionId, VolleyError error) {
        super.onError(actionId, error);
        if (isDialogDisabled())
            return;
        dismissLoading();
        // After the base error handling, an error on the status query (125) still shows the
        // success dialog. Errors on the other calls only close the loading dialog.
        if (125 == actionId) {
            showSuccessDialog();
        }
    }

    @Override
    public void onNetworkError(int actionId) {
        super.onNetworkError(actionId);
        if (isDialogDisabled())
            return;
        dismissLoading();
        // Same rule as onError: a network failure on 125 shows the success dialog, and other calls
        // just stop loading.
        if (125 == actionId) {
            showSuccessDialog();
        }
    }

    /***************************** 第三方支付 *******************************************/

    public void startAlipay(final String orderStr) {
        // payV2 waits for the Alipay app, so it runs off the main thread; its reply goes to the handler as message 1.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                // payV2 blocks until the Alipay flow ends, which is why this runs on the worker
                // thread. Its Map result is what AlipayResult parses in the handler.
                msg.obj = new PayTask(CashierDeskActivity.this).payV2(orderStr, true);
                handler.sendMessage(msg);
            }
        }).start();
    }

    /***************************
     * 开启微信支付
     ***************************************/

    private IWXAPI wxApi;

    private void startWeixinPay(WeixinReturnModel model) {
        if (model.getDatainfo() != null) {
            // The application's channel value is used as the app id for both createWXAPI and
            // registerApp. The request's own appId comes from the server data.
            wxApi = WXAPIFactory.createWXAPI(getDialogContext(), MiidoApplication.getInstance().getAppChannel());
            wxApi.registerApp(MiidoApplication.getInstance().getAppChannel());

            // If WeChat is missing, only a toast appears and no request is sent.
            if (!WeChatShare.isWxInstalled(wxApi)) {
                ToastUtils.show(getString(R.string.pay_wx_not_installed));
            } else {
                PayReq req = new PayReq();
                req.appId = model.getDatainfo().getAppid();
                req.partnerId = model.getDatainfo().getPartnerid();
                req.prepayId = model.getDatainfo().getPrepayid();
                req.nonceStr = model.getDatainfo().getNoncestr();
                // PayReq.timeStamp is a String, so the server value is concatenated into text.
                req.timeStamp = "" + model.getDatainfo().getTimestamp();
                req.packageValue = model.getDatainfo().getPackageValue();
                req.sign = model.getDatainfo().getSign();
                // The outcome is not returned here; it arrives later as an event handled by
                // onEventMainThread.
                wxApi.sendReq(req);
            }
        }
    }

    /***************************
     * 微信回调
     ***************************************/
    public void onEventMainThread(MiidoEventBus event) {
        // The onEventMainThread name makes EventBus deliver on the main thread. Codes other than
        // 10000 and 10001 are ignored.
        switch (event.getStringMsgData()) {
            case 10000:// 成功
                showLoading();
                // Queries with pay type 0, matching WeChat in selectedPayType, and uses the
                // outTradeNo stored in onExecute. If that response had no datainfo, the field
                // keeps its earlier value.
                repairApi.queryPayStatus(this, outTradeNo, 0);
                break;
            case 10001:// 失败
                ToastUtils.show(R.string.pay_failed);
                break;

        }
    }

    /***************************
     * 支付结果弹窗
     ***************************************/
    private void showSuccessDialog() {
        // The dialog is built once and reused; later calls only show it again.
        if (payDialog == null) {
            CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
            builder.setCancelable(true);
            builder.setTitle(getString(R.string.pay_succeed));
            builder.setMessage(getString(R.string.pay_succeed_content));
            builder.setPositiveButton(getResources().getString(R.string.i_know), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Closing the dialog also finishes the activity, which ends the checkout.
                    finish();
                }
            });
            builder.setCanceledOnTouchOutside(true);
            payDialog = builder.create();
            // These calls on the built dialog come after the builder's cancelable settings. They
            // leave the button as the way to close it.
            payDialog.setCancelable(false);
            payDialog.setCanceledOnTouchOutside(false);
        }
        payDialog.show();
    }

}
