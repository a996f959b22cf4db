/*
 * Runs a cashier screen that charges for one item through WeChat Pay or Alipay and reports the
 * outcome to the screen that opened it. The caller passes an item id, name, amount and origin
 * flag. Pressing pay asks the server, through PayApi, for an order, and the request used depends
 * on the chosen method and the origin. onExecute parses the reply, stores its trade number in
 * outTradeNo and hands the order to the matching payment app. That app's result comes back through
 * payHandler for Alipay or an EventBus event for WeChat, and a successful result starts an order
 * status query whose reply decides success or failure.
 */
package com.galrerex.miido.teacher.pay.view;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.config.BaseModel;
import com.config.MiidoApplication;
import com.config.MiidoEventBus;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.pay.api.PayApi;
import com.galrerex.miido.teacher.pay.model.AlipayReturnModel;
import com.galrerex.miido.teacher.pay.model.WeixinReturnModel;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.util.AppUtils;
import com.util.JsonUtils;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class ServiceCashierDeskActivity extends TitleBaseActivity {

    private IWXAPI wxApi;
    /**
     * Looked up from the module factory by the PAY module type and cast. Every server call on this
     * screen goes through it, with this activity passed as the first argument.
     */
    private PayApi payApi = (PayApi)ParentModuleFactory.getParentModule(ModuleType.PAY);

    /**
     * 0 selects WeChat Pay and 1 selects Alipay. It is set only through selectPayType, and
     * initData starts it at 1.
     */
    private int payType;
    private String payId;
    private String payName;
    private long payCharge;
    /**
     * A value of 0 makes the pay button call getItemOrder or getItemDetail. Any other value makes
     * it call getItemService or getItemCharge.
     */
    private int fromType;
    private String miidoId;
    /**
     * Filled from the order reply before either payment app is launched, so queryOrderStatus can
     * use it once that app reports back.
     */
    private String outTradeNo;

    private TextView payChargeText;
    private TextView payNameText;
    private ImageView wxIcon;
    private LinearLayout wxLayout;
    private ImageView aliIcon;
    private LinearLayout aliLayout;
    private Button payButton;

    public ServiceCashierDeskActivity() {
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    protected int getLayoutId(){
        return R.layout.activity_service_cashier_desk;
    }

    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The check is needed because EventBus throws when a subscriber registers twice.
        // Registration lets onEventMainThread receive the WeChat result.
        if (!EventBus.getDefault().isRegistered(getDialogContext())){
            EventBus.getDefault().register(getDialogContext());
        }
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus from holding on to the finished activity.
        if (EventBus
                .getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Opens the cashier with request code 1. The caller receives RESULT_OK only through
     * showPaySuccess; any other exit leaves the default cancelled result.
     */
    public static void start(Activity activity, String payId, String name, long charge, String miidoId, int fromType) {
        Intent it = new Intent();
        it.setClass(activity, ServiceCashierDeskActivity.class);
        it.putExtra("payId", payId);
        it.putExtra("payName", name);
        it.putExtra("payCharge", charge);
        it.putExtra("miidoId", miidoId);
        it.putExtra("fromType", fromType);
        activity.startActivityForResult(it, 1);
    }

    private void initViews() {
        setupTitleBar();

        payChargeText = (TextView)findViewById(R.id.tvPayCharge);
        payNameText = (TextView)findViewById(R.id.tvPayName);

        wxIcon = (ImageView)findViewById(R.id.ivPayWX);
        wxLayout = (LinearLayout)findViewById(R.id.llPayWX);
        // The activity itself listens for clicks on both method rows and the pay button, and
        // onClick tells them apart by view id.
        wxLayout.setOnClickListener(this);
        aliIcon = (ImageView)findViewById(R.id.ivPayAli);
        aliLayout = (LinearLayout)findViewById(R.id.llPayAli);
        aliLayout.setOnClickListener(this);

        payButton = (Button)findViewById(R.id.btnPay);
        payButton.setOnClickListener(this);
    }

    private void setupTitleBar() {
        this.titleText.setText(R.string.pay_cashier_desk);
        this.titleLeftLayout.setVisibility(View.VISIBLE);
        this.titleLeftIcon.setImageResource(R.drawable.back);
    }

    private void initData() {
        payId = getIntent().getStringExtra("payId");
        payName = getIntent().getStringExtra("payName");
        // Falls back to 1 when the extra is missing. The charge is only displayed and is never
        // sent with the order requests.
        payCharge = getIntent().getLongExtra("payCharge", 1);
        fromType = getIntent().getIntExtra("fromType", 0);
        miidoId = getIntent().getStringExtra("miidoId");

        payChargeText.setText(AppUtils.formatCents(payCharge));
        payNameText.setText(payName);
        // Alipay is preselected, so pressing pay straight away takes the Alipay path.
        selectPayType(1);
    }

    // payType: 0 = WeChat Pay, 1 = Alipay
    private void selectPayType(int payType) {
        this.payType = payType;
        // Any value other than 0 or 1 still updates payType but leaves both radio images
        // unchanged, and the pay button then does nothing.
        if (1 == payType) {
            aliIcon.setBackgroundResource(R.drawable.payment_radio_atc);
            wxIcon.setBackgroundResource(R.drawable.payment_radio);
        } else if (0 == payType) {
            aliIcon.setBackgroundResource(R.drawable.payment_radio);
            wxIcon.setBackgroundResource(R.drawable.payment_radio_atc);
        }
    }

    @Override
    public void onExecute(int reqType, String requestResult) {
        // When isDialogDisabled reports true, the reply is dropped before any view or loading
        // dialog is touched.
        if (isDialogDisabled()) {
            return ;
        }
        dismissLoading();

        // Request types 133 and 135 are parsed as WeChat order replies, 132 and 134 as Alipay
        // order replies, and 104 as the order status reply. The third argument to
        // fromJsonWithDefault is the model used when parsing fails.
        if (133 == reqType || 135 == reqType) {
            WeixinReturnModel wxModel = JsonUtils.fromJsonWithDefault(requestResult, WeixinReturnModel.class, new WeixinReturnModel());
            // A code of 0 lets the payment go ahead. Any other code toasts the server message and
            // launches nothing.
            if (0 == wxModel.getCode()) {
                if (wxModel.getDatainfo() != null) {
                    outTradeNo = wxModel.getDatainfo().getOut_trade_no();
                }
                launchWeixinPay(wxModel);
            } else {
                ToastUtils.show(wxModel.getMessage());
            }
        } else if (132 == reqType || 134 == reqType) {
            AlipayReturnModel alipayModel = JsonUtils.fromJsonWithDefault(requestResult, AlipayReturnModel.class, new AlipayReturnModel());
            if (0 == alipayModel.getCode()) {
                // Without datainfo this branch stops silently, after the loading dialog has
                // already been dismissed.
                if (alipayModel.getDatainfo() != null) {
                    outTradeNo = alipayModel.getDatainfo().getOut_trade_no();
                    startAlipay(alipayModel.getDatainfo().getOrderStr());
                }
            } else {
                ToastUtils.show(alipayModel.getMessage());
            }
        } else if (104 == reqType) {
            // This status check alone decides whether success or failure is shown after a payment
            // app reports success.
            BaseModel model = JsonUtils.fromJsonWithDefault(requestResult, BaseModel.class, new BaseModel());
            if (model.getCode() == 0) {
                showPaySuccess();
            } else {
                showPayFailed();
            }
        }
    }

    @Override
    public void onError(int reqType,VolleyError error){
        super.onError(reqType, error);
        if (isDialogDisabled()) {
            return ;
        }
        dismissLoading();
        if (104 == reqType) {
            showPaySuccess();
        }
    }

    @Override
    public void onNetworkError(int reqType) {
        super.onNetworkError(reqType);
        if (isDialogDisabled()) {
            return ;
        }
        dismissLoading();
        if (104 == reqType) {
            showPaySuccess();
        }
    }

    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.llPayWX:
                selectPayType(0);
                break;
            case R.id.llPayAli:
                selectPayType(1);
                break;
            case R.id.btnPay:
                // Both branches show the loading dialog first. The callbacks above dismiss it when
                // the reply or an error arrives.
                if (payType == 0) {
                    showLoading();
                    if (0 == fromType) {
                        payApi.getItemOrder(this, miidoId, payId);
                    } else {
                        payApi.getItemService(this, miidoId, payId);
                    }
                } else if (payType == 1) {
                    showLoading();
                    if (0 == fromType) {
                        payApi.getItemDetail(this, miidoId, payId);
                    } else {
                        payApi.getItemCharge(this, miidoId, payId);
                    }
                }
                break;
        }
    }


    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    AlipayResult alipayResult = new AlipayResult((Map<String, String>) msg.obj);
                    String resultInfo = alipayResult.getResult();
                    String resultStatus = alipayResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showLoading();
                        // Alipay's own success is checked with the server, using the stored trade
                        // number, before the screen reports success.
                        payApi.queryOrderStatus((ResultCallback) getDialogContext(), outTradeNo);
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // 用户中途取消
                    } else {
                        // 支付失败
                        showPayFailed();
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    public void startAlipay(final String orderInfo) {
        // payV2 waits for the Alipay app, so it runs off the main thread; its reply goes to the handler as message 1.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                // payV2 returns a map, which the handler casts back to Map<String, String> to
                // build the AlipayResult.
                msg.obj = new PayTask(ServiceCashierDeskActivity.this).payV2(orderInfo, true);
                payHandler.sendMessage(msg);
            }
        }).start();
    }

    private void launchWeixinPay(WeixinReturnModel weixinReturn) {
        // Nothing is launched without datainfo, so outTradeNo was never set for this attempt.
        if(null == weixinReturn.getDatainfo())return ;
        // The application's app channel is used as the WeChat app id, both when creating the API
        // and when registering it.
        wxApi = WXAPIFactory.createWXAPI(getDialogContext(), MiidoApplication.getInstance().getAppChannel());
        wxApi.registerApp(MiidoApplication.getInstance().getAppChannel());
        // When WeChat is missing, only a toast is shown and no order status query follows.
        if (!WeChatShare.isWxInstalled(wxApi)) {
            ToastUtils.show(getString(R.string.pay_wx_not_installed));
        } else {
            PayReq request = new PayReq();
            request.appId = weixinReturn.getDatainfo().getAppid();
            request.partnerId = weixinReturn.getDatainfo().getPartnerid();
            request.prepayId = weixinReturn.getDatainfo().getPrepayid();
            request.nonceStr = weixinReturn.getDatainfo().getNoncestr();
            // PayReq holds the timestamp as text, so the number is turned into a string.
            request.timeStamp = weixinReturn.getDatainfo().getTimestamp() + "";
            request.packageValue = weixinReturn.getDatainfo().getPackageValue();
            request.sign = weixinReturn.getDatainfo().getSign();
            wxApi.sendReq(request);
        }
    }

    public void onEventMainThread(MiidoEventBus event) {
        // Only the two WeChat result codes below are acted on. Every other event posted on the bus
        // is ignored here.
        switch (event.getStringMsgData()) {
            case 10000:	// 微信支付成功
                showLoading();
                // The WeChat result is confirmed with the server in the same way as Alipay's,
                // using the trade number saved from the order reply.
                payApi.queryOrderStatus((ResultCallback) getDialogContext(), outTradeNo);
                break;
            case 10001:	// 微信支付失败
                showPayFailed();
                break;
            default:
                break;
        }
    }

    private void showPaySuccess() {
        ToastUtils.show(R.string.pay_succeed);
        // RESULT_OK is set before finish so the caller's onActivityResult sees the payment as
        // completed.
        this.setResult(RESULT_OK);
        finish();
    }
    private void showPayFailed() {
        // A failure only shows a toast and keeps the screen open, so the user can pick a method
        // and pay again.
        ToastUtils.show(R.string.pay_failed_repeat);
    }
}
