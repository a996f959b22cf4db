/*
 * Runs the checkout screen for the device passed in the launching intent. It asks the pay service
 * for order data, then shows the equipment price with an optional service plan, and lets the user
 * choose WeChat or Alipay. Server replies arrive through onExecute, onError and onNetworkError,
 * keyed by request code, and they share orderModel, selectedService, payType and outTradeNo. A
 * payment reply starts the native SDK. A success signal (Alipay status 9000 or event code 10000)
 * then triggers an order-status query with the saved outTradeNo. Each outcome opens
 * AccountPayResultActivity, and its result code either closes this screen or submits payment
 * again.
 */
package com.galrerex.miido.teacher.pay.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.alipay.sdk.app.PayTask;
import com.app.request.ApiUrls2;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.common.AlipayResult;
import com.common.WeChatShare;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.MiidoApplication;
import com.config.MiidoEventBus;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.garrelor.home.model.DeviceEntity;
import com.garrelor.miido.view.WebViewActivity;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.pay.adapter.BuyServiceAdapter;
import com.galrerex.miido.teacher.pay.api.PayApi;
import com.galrerex.miido.teacher.pay.model.AlipayReturnModel;
import com.galrerex.miido.teacher.pay.model.BuyOrderModel;
import com.galrerex.miido.teacher.pay.model.WeixinReturnModel;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.util.AppUtils;
import com.util.JsonUtils;
import com.syvaza.dialog.CustomDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 收银台
 */
public class AccountPayBuyActivity extends TitleBaseActivity {
    private TextView orderNameView;
    private TextView orderChargeView;
    private TextView orderDesView;

    private RelativeLayout serviceLayout;
    private TextView serviceNameView;
    private TextView serviceChargeView;
    private ImageView serviceHuiIcon;

    private TextView phoneNumView;
    private TextView totalChargeView;

    private LinearLayout personInfoLayout;
    private TextView personDetailView;
    private ImageView personInfoArrow;

    private TextView payOtherView;

    private Button payButton;

    private ImageView wxPayIcon;
    private LinearLayout wxPayLayout;

    private ImageView aliPayIcon;
    private LinearLayout aliPayLayout;

    private Dialog serviceDialog;
    private CustomDialog errorDialog;

    //--------------------------------------------------------
    private DeviceEntity device;
    /**
     * Before a device is loaded this is the int default 0; loadDeviceFromIntent then sets 1, so
     * Alipay is the preselected method.
     */
    private int payType;   //0：表示微信支付；1：表示支付宝支付
    private IWXAPI wxApi;
    /**
     * Saved from the WeChat or Alipay order reply and later passed to queryOrderStatus. It stays
     * null until one of those replies carries datainfo.
     */
    private String outTradeNo;

    private PayApi payService = (PayApi) ParentModuleFactory.getParentModule(ModuleType.PAY);
    /**
     * Holds the server's service plans plus a trailing sentinel whose item id is -1, meaning no
     * service. The dialog adapter is built on this same list instance, so it is cleared and
     * refilled in place.
     */
    private List<BuyOrderModel.DatainfoBean.ServiceBean> serviceList = new ArrayList<BuyOrderModel.DatainfoBean.ServiceBean>();
    /**
     * Stays null when the order has no service plans. submitPay then sends -1, the same id the
     * sentinel carries.
     */
    private BuyOrderModel.DatainfoBean.ServiceBean selectedService;

    /**
     * Must be set before refreshServicePrice runs, because that method reads the equipment charge
     * from it without a null check.
     */
    private BuyOrderModel orderModel;    //获取购买订单的返回结果

    /**
     * The device travels as a Serializable extra under the key "device", which
     * loadDeviceFromIntent reads back.
     */
    public static void start(Activity activity, DeviceEntity device) {
        Intent intent = new Intent();
        intent.putExtra("device", device);
        intent.setClass(activity, AccountPayBuyActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_pay_buy;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Registration lets onEventMainThread receive payment events. The check keeps a second
        // register call from running for the same instance.
        if (!EventBus.getDefault().isRegistered(getDialogContext())) {
            EventBus.getDefault().register(getDialogContext());
        }

        // Views must be bound first, because loadDeviceFromIntent calls selectPayMethod, which
        // touches the pay icons.
        initViews();
        loadDeviceFromIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops event delivery to a destroyed activity. The check skips the call
        // when the instance was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initViews() {
        initTitleBar();

        orderNameView = (TextView) findViewById(R.id.tvOrderName);
        orderChargeView = (TextView) findViewById(R.id.tvOrderCharge);
        orderDesView = (TextView) findViewById(R.id.tvOrderDes);

        serviceLayout = (RelativeLayout) findViewById(R.id.rl_service);
        serviceLayout.setOnClickListener(this);
        serviceNameView = (TextView) findViewById(R.id.tv_service_name);
        serviceChargeView = (TextView) findViewById(R.id.tvServiceCharge);
        serviceHuiIcon = (ImageView) findViewById(R.id.iv_service_hui);

        phoneNumView = (TextView) findViewById(R.id.tvPhoneNum);
        totalChargeView = (TextView) findViewById(R.id.tvAllCharge);

        personInfoLayout = (LinearLayout) findViewById(R.id.llPersonInfo);
        personInfoLayout.setOnClickListener(this);
        personDetailView = (TextView) findViewById(R.id.tvPersonDetail);
        personInfoArrow = (ImageView) findViewById(R.id.ivInfoOpen);

        payOtherView = (TextView) findViewById(R.id.tvPayOther);
        payOtherView.setOnClickListener(this);

        payButton = (Button) findViewById(R.id.btnPay);
        payButton.setOnClickListener(this);

        wxPayIcon = (ImageView) findViewById(R.id.ivPayWX);
        wxPayLayout = (LinearLayout) findViewById(R.id.llPayWX);
        wxPayLayout.setOnClickListener(this);

        aliPayIcon = (ImageView) findViewById(R.id.ivPayAli);
        aliPayLayout = (LinearLayout) findViewById(R.id.llPayAli);
        aliPayLayout.setOnClickListener(this);

        payButton = (Button) findViewById(R.id.btnPay);
        payButton.setOnClickListener(this);
    }

    private void initTitleBar() {
        titleText.setText(R.string.pay_cashier_desk);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back);
    }

    private void loadDeviceFromIntent() {
        device = (DeviceEntity) getIntent().getSerializableExtra("device");
        // Without a device there is no user id for any request, so the screen closes right away.
        if (device == null) {
            ToastUtils.show("设备不存在");
            finish();
        } else {
            selectPayMethod(1);
            requestOrderInfo();
        }
    }

    /**
     * Only 0 and 1 change the radio icons, and the active method gets payment_radio_atc. Any other
     * value is stored, but submitPay then does nothing.
     */
    private void selectPayMethod(int type) {
        this.payType = type;
        if (payType == 1) {
            aliPayIcon.setBackgroundResource(R.drawable.payment_radio_atc);
            wxPayIcon.setBackgroundResource(R.drawable.payment_radio);
        } else if (payType == 0) {
            aliPayIcon.setBackgroundResource(R.drawable.payment_radio);
            wxPayIcon.setBackgroundResource(R.drawable.payment_radio_atc);
        }
    }

    /**
     * Also called by the retry button of the order error dialog. The reply is handled as code 154,
     * or by the error callbacks when the request fails.
     */
    private void requestOrderInfo() {
        showLoading();
        payService.getPolishInfo(this, device.getFriendUserID());
    }

    @Override
    public void onExecute(int requestCode, String jsonResult) {
        // Replies are dropped when isDialogDisabled reports true, and the loading indicator is
        // left as it is.
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();

        // Code 154 is read as the order reply. It counts as success only with code 0 and non-null
        // datainfo; otherwise the server message is shown and the screen closes.
        if (requestCode == 154) {
            BuyOrderModel result = JsonUtils.fromJsonWithDefault(jsonResult, BuyOrderModel.class, new BuyOrderModel());
            if (result.getCode() == 0 && result.getDatainfo() != null) {
                this.orderModel = result;
                showOrderInfo();
            } else {
                ToastUtils.show(result.getMessage());
                finish();
            }
        } else if (155 == requestCode) {
            WeixinReturnModel resultModel = JsonUtils.fromJsonWithDefault(jsonResult, WeixinReturnModel.class, new WeixinReturnModel());
            if (resultModel.getCode() == 0) {
                if (resultModel.getDatainfo() != null) {
                    this.outTradeNo = resultModel.getDatainfo().getOut_trade_no();
                }
                startWeixinPay(resultModel);
            } else {
                ToastUtils.show(resultModel.getMessage());
            }
        } else if (156 == requestCode) {
            AlipayReturnModel resultModel = JsonUtils.fromJsonWithDefault(jsonResult, AlipayReturnModel.class, new AlipayReturnModel());
            if (resultModel.getCode() == 0) {
                if (resultModel.getDatainfo() != null) {
                    this.outTradeNo = resultModel.getDatainfo().getOut_trade_no();
                    String orderStr = resultModel.getDatainfo().getOrderStr();
                    startAlipay(orderStr);
                }
            } else {
                ToastUtils.show(resultModel.getMessage());
            }
        } else if (requestCode == 104) {
            BaseModel baseModel = JsonUtils.fromJsonWithDefault(jsonResult, BaseModel.class, new BaseModel());
            if (baseModel.getCode() == 0) {
                AccountPayResultActivity.start(this, device.getFriendUserID(), device.getFriendUserName(), UserSession.getUserName(), 0);
            } else {
                ToastUtils.show(baseModel.getMessage());
                AccountPayResultActivity.start(this, device.getFriendUserID(), device.getFriendUserName(), UserSession.getUserName(), 2);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one AccountPayResultActivity.start uses. RESULT_OK closes
        // checkout, and 10001 (sent by the retry button) resubmits with the current payType and
        // selectedService.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                finish();
            } else if (resultCode == 10001) {
                submitPay();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showOrderInfo() {
        phoneNumView.setText(getString(R.string.pay_person_info_phone_num, UserSession.getUserName()));

        orderNameView.setText(orderModel.getDatainfo().getEquipment().getName());
        orderDesView.setText(orderModel.getDatainfo().getEquipment().getDescript());
        orderChargeView.setText(AppUtils.formatCents(orderModel.getDatainfo().getEquipment().getCharge()));

        // The sentinel is appended after the server plans. For example, three plans give four
        // entries, with index 3 holding id -1, and the first real plan is selected by default.
        if (orderModel.getDatainfo().getService().size() > 0) {
            serviceList.clear();
            serviceList.addAll(orderModel.getDatainfo().getService());
            BuyOrderModel.DatainfoBean.ServiceBean noService = new BuyOrderModel.DatainfoBean.ServiceBean();
            noService.setItemid(-1);
            serviceList.add(noService);
            this.selectedService = serviceList.get(0); //默认选择第一个
        }

        refreshServicePrice();
    }

    /**
     * Covers three cases. With no plans, the service row is hidden and the total is the equipment
     * charge. With the sentinel chosen, the total is also just the equipment charge. With a real
     * plan, the total is the sum; for example, charge 19900 plus plan 2400 formats 22300.
     */
    private void refreshServicePrice() {
        if (selectedService == null) {
            serviceLayout.setVisibility(View.GONE);
            totalChargeView.setText(AppUtils.formatCents(orderModel.getDatainfo().getEquipment().getCharge()));
        } else {
            serviceLayout.setVisibility(View.VISIBLE);
            if (selectedService.getItemid() != -1) {
                serviceNameView.setText(selectedService.getName() + " " + selectedService.getMons());
                serviceChargeView.setText("￥" + AppUtils.formatCents(selectedService.getServicecharge()));
                serviceHuiIcon.setVisibility(View.VISIBLE);
                totalChargeView.setText(AppUtils.formatCents(orderModel.getDatainfo().getEquipment().getCharge() + selectedService.getServicecharge()));
            } else {
                serviceNameView.setText(getString(R.string.pay_buy_service_no_title));
                serviceChargeView.setText(getString(R.string.pay_buy_service_no_alert));
                serviceHuiIcon.setVisibility(View.GONE);
                totalChargeView.setText(AppUtils.formatCents(orderModel.getDatainfo().getEquipment().getCharge()));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.llPayWX:
                selectPayMethod(0);
                break;
            case R.id.llPayAli:
                selectPayMethod(1);
                break;
            case R.id.btnPay: {
                submitPay();
                break;
            }
            case R.id.rl_service:
                showServiceDialog();
                break;
            case R.id.tvPayOther:
                // Opens a web page whose miidoid query parameter is the device's friend user id.
                // The 6 and the title are passed through as they are.
                WebViewActivity.start(getDialogContext(), 6, getString(R.string.pay_other_dialog_title), ApiUrls2.orderPaymentUrl + "?miidoid=" + device.getFriendUserID());
                break;
            case R.id.llPersonInfo:
                // Toggles the detail text and switches the arrow icon to match the new state.
                if (personDetailView.getVisibility() == View.VISIBLE) {
                    personInfoArrow.setImageResource(R.drawable.pay_open);
                    personDetailView.setVisibility(View.GONE);
                } else {
                    personInfoArrow.setImageResource(R.drawable.pay_collect);
                    personDetailView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 购买服务展示
     **/
    private void showServiceDialog() {
        // The dialog is built once on the first tap and reused afterwards. Its adapter shares
        // serviceList, including the sentinel row.
        if (serviceDialog == null) {
            serviceDialog = new AlertDialog.Builder(getDialogContext()).create();
            View view = LayoutInflater.from(getDialogContext()).inflate(R.layout.buy_layer_list_template_diaolog, null);
            TextView listTitle = (TextView) view.findViewById(R.id.titleView);
            listTitle.setText("通信服务");
            ListView listView = (ListView) view.findViewById(android.R.id.list);
            listView.setAdapter(new BuyServiceAdapter(serviceList, getDialogContext()));
            listView.setOnItemClickListener(serviceItemClickListener);
            serviceDialog.show();
            serviceDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            serviceDialog.show();
        }
    }

    /**
     * 服务选择
     */
    AdapterView.OnItemClickListener serviceItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes serviceList directly, so choosing the last row selects the
            // no-service sentinel.
            selectedService = serviceList.get(position);
            serviceDialog.dismiss();
            refreshServicePrice();
        }
    };

    @Override
    public void onError(int requestCode, VolleyError vError) {
        // Only 154 and 104 get special handling: 154 offers a retry dialog, and 104 shows the
        // abnormal result. Failures of any other request just dismiss the loading indicator.
        super.onError(requestCode, vError);
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        if (requestCode == 154) {
            showOrderErrorDialog();
        } else if (requestCode == 104) {
            AccountPayResultActivity.start(this, device.getFriendUserID(), device.getFriendUserName(), UserSession.getUserName(), 2);
        }
    }

    @Override
    public void onNetworkError(int requestCode) {
        super.onNetworkError(requestCode);
        if (isDialogDisabled()) {
            return;
        }
        // Mirrors onError, so a lost connection is handled the same way as a failed response.
        dismissLoading();
        if (requestCode == 154) {
            showOrderErrorDialog();
        } else if (requestCode == 104) {
            AccountPayResultActivity.start(this, device.getFriendUserID(), device.getFriendUserName(), UserSession.getUserName(), 2);
        }
    }

    /**
     * payType 0 calls getOptionalService and payType 1 calls getOptionalPayment. Both send the
     * selected item id, or -1 when no plan list exists.
     */
    private void submitPay() {
        if (payType == 0) {
            showLoading();
            if (selectedService == null) {
                payService.getOptionalService(this, device.getFriendUserID(), -1);
            } else {
                payService.getOptionalService(this, device.getFriendUserID(), selectedService.getItemid());
            }
        } else if (payType == 1) {
            showLoading();
            if (selectedService == null) {
                payService.getOptionalPayment(this, device.getFriendUserID(), -1);
            } else {
                payService.getOptionalPayment(this, device.getFriendUserID(), selectedService.getItemid());
            }
        }
    }

    public void startAlipay(final String orderStr) {
        // payV2 waits for the Alipay app, so it runs off the main thread; its reply goes to the handler as message 1.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = new PayTask(AccountPayBuyActivity.this).payV2(orderStr, true);
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * The handler is created as the activity is constructed, so handleMessage runs on the main
     * thread and can safely start activities after the worker thread posts to it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // msg.obj is the Map returned by payV2, which AlipayResult wraps to expose
                    // status and info.
                    AlipayResult payResult = new AlipayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResultInfo();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showLoading();
                        queryPayResult();
                    } else {
                        // Both non-success branches open the result screen as type 1 (failure).
                        // This branch returns early where the other breaks, with the same effect.
                        if (TextUtils.equals(resultStatus, "6001")) {
                            AccountPayResultActivity.start(getDialogContext(), device.getFriendUserID(), device.getFriendUserName(), UserSession.getUserName(), 1);
                            return;
                        } else {
                            AccountPayResultActivity.start(getDialogContext(), device.getFriendUserID(), device.getFriendUserName(), UserSession.getUserName(), 1);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * The app is registered with the application's channel id before any request is sent. If
     * WeChat is missing, only a toast appears, and outTradeNo stays saved from the reply.
     */
    private void startWeixinPay(WeixinReturnModel result) {
        if (result.getDatainfo() != null) {
            wxApi = WXAPIFactory.createWXAPI(getDialogContext(), MiidoApplication.getInstance().getAppChannel());
            wxApi.registerApp(MiidoApplication.getInstance().getAppChannel());
            boolean success = WeChatShare.isWxInstalled(wxApi);
            if (!success) {
                ToastUtils.show(getString(R.string.pay_wx_not_installed));
            } else {
                PayReq req = new PayReq();
                req.appId = result.getDatainfo().getAppid();
                req.partnerId = result.getDatainfo().getPartnerid();
                req.prepayId = result.getDatainfo().getPrepayid();
                req.nonceStr = result.getDatainfo().getNoncestr();
                // The numeric timestamp becomes a String by concatenation, because
                // PayReq.timeStamp is a String field.
                req.timeStamp = "" + result.getDatainfo().getTimestamp();
                req.packageValue = result.getDatainfo().getPackageValue();
                req.sign = result.getDatainfo().getSign();
                wxApi.sendReq(req);
            }
        }
    }

    /**
     * The greenrobot EventBus calls this method by name on the main thread. Code 10000 starts the
     * status query, while 10001 and 10002 both show the failure screen.
     */
    public void onEventMainThread(MiidoEventBus event) {
        int resultType = event.getStringMsgData();
        switch (resultType) {
            case 10000:
                showLoading();
                queryPayResult();
                break;
            case 10001:
                AccountPayResultActivity.start(this, device.getFriendUserID(), device.getFriendUserName(), UserSession.getUserName(), 1);
                break;
            case 10002: {
                AccountPayResultActivity.start(this, device.getFriendUserID(), device.getFriendUserName(), UserSession.getUserName(), 1);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Relies on outTradeNo, which was saved by the 155 or 156 reply, to identify the order being
     * checked.
     */
    private void queryPayResult() {
        showLoading();
        payService.queryOrderStatus(this, outTradeNo);
    }

    /**
     * Built once and reused. It cannot be cancelled, so the user must choose back (which closes
     * checkout) or retry (which repeats the order request).
     */
    private void showOrderErrorDialog() {
        if (errorDialog == null) {
            CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
            builder.setShowMessage(true);
            builder.setShowTitle(true);
            builder.setTitle(getResources().getString(R.string.pay_order_error_dialog_title));
            builder.setMessage(getResources().getString(R.string.pay_order_error_dialog_content));
            builder.setNegativeButton(getResources().getString(R.string.seed_home_detail_remove_dialog_back),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            builder.setPositiveButton(getResources().getString(R.string.retry),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            requestOrderInfo();
                        }
                    });
            errorDialog = builder.create();
            errorDialog.setCancelable(false);
            errorDialog.setCanceledOnTouchOutside(false);
        }
        errorDialog.show();
    }
}
