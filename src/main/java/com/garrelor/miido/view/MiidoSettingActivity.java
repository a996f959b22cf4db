/*
 * Shows and edits the settings of one device passed in the launching Intent: a pay and service
 * status section, a popup menu behind the title bar's right button, and four notification
 * switches. loadDevice reads the device, sets deviceState from its status and calls
 * refreshPayStatus, which decides which layouts, images and menu rows are visible; friend-list
 * events, the favorable-price reply and its expiry timer all rerun that same method. Each switch
 * stores its value in AppPreferences at once and sends a request through miidoService; when that
 * request fails, the box is flipped back with its skip flag set so the revert sends nothing. The
 * pay buttons route by status and deviceState to a confirmation dialog, a service query, or the
 * buy or rent payment page.
 */
package com.garrelor.miido.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.request.ApiUrls;
import com.app.request.ModuleType;
import com.telbelix.view.ResultCallback;
import com.app.request.service.ParentModuleFactory;
import com.config.AppPreferences;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.BaseModelInteger;
import com.config.MiidoEventBus;
import com.config.TitleBaseActivity;
import com.manage.UserSession;
import com.garrelor.home.model.DeviceEntity;
import com.garrelor.home.model.MiidoFriendListEntity;
import com.garrelor.miido.api.MiidoApi;
import com.garrelor.miido.model.BuyFavorableModel;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.commonview.MiidoWebViewActivity;
import com.galrerex.miido.teacher.pay.view.AccountPayActivity;
import com.galrerex.miido.teacher.pay.view.AccountPayBuyActivity;
import com.galrerex.miido.teacher.pay.view.PayerInfoActivity;
import com.galrerex.miido.teacher.pay.view.ServicePayActivity;
import com.galrerex.miido.teacher.pay.view.ServiceStopActivity;
import com.util.AppUtils;
import com.util.JsonUtils;
import com.syvaza.dialog.CustomDialog;
import com.hjq.toast.ToastUtils;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The activity listens to the four notification CheckBoxes itself, and it also passes itself as
 * the click listener and as the request callback, so onClick, onExecute, onError and
 * onNetworkError all live in this class.
 */
public class MiidoSettingActivity extends TitleBaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * These four views belong to the popup menu's layout, not the activity layout; they stay null
     * until initPopupMenu runs, and showPayState writes to them.
     */
    private android.widget.LinearLayout deviceBackView;
    private android.widget.LinearLayout changeStateView;
    private android.widget.TextView stateTitleText;
    private android.view.View menuLineView;

    private LinearLayout payLayout;
    private TextView deviceNameText;
    private ImageView agreementImage;
    private ImageView leftPayImage;
    private ImageView topPayImage;
    private TextView payStatusDes;
    private TextView payStatusHint;
    private LinearLayout payInfoLayout;
    private LinearLayout payPersonInfoLayout;
    private LinearLayout payServiceLayout;
    private TextView serviceDateText;
    private LinearLayout payButtonLayout;
    private Button payButton;
    private TextView agreementText;
    private TextView agreementLinkText;
    private CheckBox agreementCheckBox;

    private LinearLayout showDialogLayout;
    private LinearLayout buyLayout;
    private LinearLayout buyFavorableLayout;
    private LinearLayout buyDetailLayout;
    private TextView favorableChargeText;
    private TextView favorableOldChargeText;
    private TextView favorableStopTimeText;
    private Button payBuyButton;
    private TextView buyHelpText1;
    private TextView buyHelpText2;

    private CheckBox lowBatteryCheckBox;
    private CheckBox safeAreaCheckBox;
    private CheckBox miidoSeedCheckBox;
    private CheckBox miidoRemindCheckBox;

    /**
     * All requests on this screen go through this service and pass the activity back as the
     * callback, so replies land in onExecute, onError or onNetworkError keyed by request code.
     */
    private MiidoApi miidoService = (MiidoApi) ParentModuleFactory.getParentModule(ModuleType.MIIDO);

    /**
     * Each flag is set to true just before its CheckBox is flipped back in code; the next
     * onCheckedChanged for that box then saves the preference, sends no request and clears the
     * flag, so one revert consumes one flag.
     */
    private boolean skipLowBatteryCallback;
    private boolean skipSafeAreaCallback;
    private boolean skipMiidoSeedCallback;
    private boolean skipRemindCallback;

    /**
     * Read once in loadDevice; onEventMainThread later updates its status, remark and service
     * fields in place, so every redraw reads the latest values from this object.
     */
    private DeviceEntity device;
    /**
     * Key for the four AppPreferences switches and the id sent with every request from this
     * screen.
     */
    private String friendUserId;

    private Dialog statusDialog;
    private PopupWindow menuPopup;
    private CustomDialog confirmDialog;
    /**
     * Non-null only while a discount window is open: set by a valid 153 reply and cleared by a
     * rejected reply or by handler message 0 when the window ends; refreshFavorable shows the
     * discount block only while it is set.
     */
    private BuyFavorableModel buyFavorable;
    private int deviceState = 0;// 1为租用，0为购买

    /**
     * Milliseconds onError and onNetworkError wait before flipping a switch back.
     */
    private long callbackDelay = 100L;

    /**
     * Returns this activity; callers use it both as a Context for new screens and, after a cast,
     * as the ResultCallback for requests.
     */
    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_miido_setting;
    }

    /**
     * The order matters: initViews must run before loadDevice, because loadDevice fills views and
     * calls refreshPayStatus, which writes to the popup rows that initViews creates through
     * initPopupMenu.
     */
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The guard avoids registering twice, which greenrobot EventBus rejects with an exception.
        if(!EventBus.getDefault().isRegistered(getDialogContext())){
            EventBus.getDefault().register(getDialogContext());
        }
        initTitleBar();
        initViews();
        loadDevice();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops friend-list events after the screen is gone, and removing message 0
        // stops a pending favorable-expiry timer from redrawing a destroyed activity.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if(handler!=null){
            handler.removeMessages(0);
        }
    }

    /**
     * The right menu entry starts hidden; refreshPayStatus shows it again through showPayState
     * when the status calls for it.
     */
    private void initTitleBar() {
        titleText.setText(com.m7.imkfsdk.R.string.setting);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
        hideDetailEntry();
    }

    /**
     * initPopupMenu comes first so the menu views exist before any code that might call
     * showPayState.
     */
    private void initViews() {
        initPopupMenu();

        payLayout = (LinearLayout) findViewById(R.id.llPayLayout);
        deviceNameText = (TextView) findViewById(R.id.tvDeviceName);
        agreementImage = (ImageView) findViewById(R.id.ivAgreement);
        agreementImage.setOnClickListener(this);
        leftPayImage = (ImageView) findViewById(R.id.ivPayImageLeft);
        topPayImage = (ImageView) findViewById(R.id.ivPayImageTop);
        payStatusDes = (TextView) findViewById(R.id.tvPayStatusDes);
        payStatusHint = (TextView) findViewById(R.id.tvPayStatusDes1);
        payInfoLayout = (LinearLayout) findViewById(R.id.llPayInfo);
        payPersonInfoLayout = (LinearLayout) findViewById(R.id.llPayPersonInfo);
        payPersonInfoLayout.setOnClickListener(this);
        payServiceLayout = (LinearLayout) findViewById(R.id.llPayService);
        payServiceLayout.setOnClickListener(this);
        serviceDateText = (TextView) findViewById(R.id.tvServiceDate);
        payButtonLayout = (LinearLayout) findViewById(R.id.llPayBtnDeal);
        payButton = (Button) findViewById(R.id.btnPay);
        payButton.setOnClickListener(this);
        agreementText = (TextView) findViewById(R.id.tvAgreement);
        agreementText.setOnClickListener(this);//使用协议
        agreementLinkText = (TextView) findViewById(R.id.tvAgreement1);
        agreementLinkText.setOnClickListener(this);//使用协议
        agreementCheckBox = (CheckBox) findViewById(R.id.cbAgreement);
        // The agreement box starts unticked on every visit, so handlePayAction in rent mode asks
        // for it again each time.
        agreementCheckBox.setChecked(false);
        showDialogLayout = (LinearLayout) findViewById(R.id.llShowDialog);
        showDialogLayout.setOnClickListener(this);

        buyLayout = (LinearLayout) findViewById(R.id.llBuy);
        buyFavorableLayout = (LinearLayout) findViewById(R.id.llBuyFavorable);
        buyDetailLayout = (LinearLayout) findViewById(R.id.llBuyDetail);
        favorableChargeText = (TextView) findViewById(R.id.tvFavorableCharge);
        favorableOldChargeText = (TextView) findViewById(R.id.tvFavorableOldCharge);
        favorableStopTimeText = (TextView) findViewById(R.id.tvFavorableStopTime);
        payBuyButton = (Button) findViewById(R.id.btnPayBuy);
        payBuyButton.setOnClickListener(this);
        buyHelpText1 = (TextView) findViewById(R.id.tvBuyHelp1);
        buyHelpText1.setOnClickListener(this);
        buyHelpText2 = (TextView) findViewById(R.id.tvBuyHelp2);
        buyHelpText2.setOnClickListener(this);

        lowBatteryCheckBox = (CheckBox) findViewById(R.id.ID_CB_SWITCH_LOW_BATTERY);
        safeAreaCheckBox = (CheckBox) findViewById(R.id.ID_CB_SWITCH_SAFE_AREA);
        miidoSeedCheckBox = (CheckBox) findViewById(R.id.ID_CB_SWITCH_MIIDO_SEED);
        miidoRemindCheckBox = (CheckBox) findViewById(R.id.ID_CB_SWITCH_MIIDO_REMIND);
    }

    /**
     * A missing device ends the screen with a toast and returns, so nothing below touches a null
     * device. Status 0 fixes rent mode and 11 fixes buy mode; any other status keeps the current
     * deviceState and asks the service for fresh messages with the loading view shown.
     * refreshPayStatus runs at once with the data already in hand.
     */
    private void loadDevice() {
        device = (DeviceEntity) getIntent().getSerializableExtra("device");
        if (device == null) {
            ToastUtils.show("设备不存在");
            finish();
            return;
        }
        friendUserId = device.getFriendUserID();
        deviceNameText.setText(getString(R.string.setting_miido_device_name, device.getFriendUserName()));
        if(device.getStatus()==0){
            deviceState = 1;
        }else if(device.getStatus()==11){
            deviceState = 0;
        }else{
            showLoading();
            miidoService.fetchMessages(this, friendUserId);
        }
        refreshPayStatus();
        // The boxes are restored from preferences before the listeners are attached below, so this
        // initial setChecked sends no requests.
        lowBatteryCheckBox.setChecked(AppPreferences.isLowPowerNotificationEnabled(friendUserId));
        safeAreaCheckBox.setChecked(AppPreferences.isGeoFenceNotificationEnabled(friendUserId));
        miidoSeedCheckBox.setChecked(AppPreferences.isSeedMessageEnabled(friendUserId));
        miidoRemindCheckBox.setChecked(AppPreferences.isRemindMessageEnabled(friendUserId));

        lowBatteryCheckBox.setOnCheckedChangeListener(this);
        safeAreaCheckBox.setOnCheckedChangeListener(this);
        miidoSeedCheckBox.setOnCheckedChangeListener(this);
        miidoRemindCheckBox.setOnCheckedChangeListener(this);
    }

    /**
     * Each switch writes its preference first, even on the skip path, so a revert also restores
     * the stored value. The call passes a per-switch type (1, 0, 3, 4), the new state as 1 or 0,
     * and a code that the reply handlers check. For example, unticking safe area sends
     * setMessageSwitch(this, id, 0, 0, 162); a failed 162 reply flips safe area back to ticked
     * with skipSafeAreaCallback set.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.ID_CB_SWITCH_LOW_BATTERY:
                AppPreferences.setLowPowerNotificationEnabled(friendUserId, isChecked);
                if (skipLowBatteryCallback) {
                    skipLowBatteryCallback = false;
                } else {
                    showLoading();
                    miidoService.setMessageSwitch((ResultCallback) getDialogContext(), friendUserId, 1, isChecked ? 1 : 0, 163);
                }
                break;
            case R.id.ID_CB_SWITCH_SAFE_AREA:
                AppPreferences.setGeoFenceNotificationEnabled(friendUserId, isChecked);
                if (skipSafeAreaCallback) {
                    skipSafeAreaCallback = false;
                } else {
                    showLoading();
                    miidoService.setMessageSwitch((ResultCallback) getDialogContext(), friendUserId, 0, isChecked ? 1 : 0, 162);
                }
                break;
            case R.id.ID_CB_SWITCH_MIIDO_SEED:
                AppPreferences.setSeedMessageEnabled(friendUserId, isChecked);
                if (skipMiidoSeedCallback) {
                    skipMiidoSeedCallback = false;
                } else {
                    showLoading();
                    miidoService.setMessageSwitch((ResultCallback) getDialogContext(), friendUserId, 3, isChecked ? 1 : 0, 164);
                }
                break;
            case R.id.ID_CB_SWITCH_MIIDO_REMIND:
                AppPreferences.setRemindMessageEnabled(friendUserId, isChecked);
                if (skipRemindCallback) {
                    skipRemindCallback = false;
                } else {
                    showLoading();
                    miidoService.setMessageSwitch((ResultCallback) getDialogContext(), friendUserId, 4, isChecked ? 1 : 0, 165);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Only events 220 and 222 are handled; both carry friend-list JSON. The loop copies six fields
     * from the first entry whose friend id matches this device and then stops. deviceState changes
     * only for status 0 or 11, so for other statuses the buy or rent choice made from the menu
     * survives the refresh.
     */
    public void onEventMainThread(MiidoEventBus event) {
        switch (event.getStringMsgData()) {
            case 220:
            case 222:
                MiidoFriendListEntity friendListEntity = JsonUtils.fromJsonWithDefault(event.getMstrContent(), MiidoFriendListEntity.class, new MiidoFriendListEntity());
                if (friendListEntity.getDatainfo() != null) {
                    for (int i = 0; i < friendListEntity.getDatainfo().size(); i++) {
                        MiidoFriendListEntity.DatainfoEntity entity = friendListEntity.getDatainfo().get(i);
                        if (device.getFriendUserID().equals(entity.getFriendUserID())) {
                            device.setStatus(entity.getStatus());
                            device.setRemark(entity.getRemark());
                            device.setServiceStatus(entity.getServiceStatus());
                            device.setServiceLeftTimes(entity.getServiceLeftTimes());
                            device.setServiceExpireTime(entity.getServiceExpireTime());
                            device.setHasDevice(entity.getHasDevice());
                            if(device.getStatus()==0){
                                deviceState = 1;
                            }else if(device.getStatus()==11){
                                deviceState = 0;
                            }
                            refreshPayStatus();
                            break;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Updates the pay section and the title menu for the device status.
     */
    private void refreshPayStatus() {
        // Status 0 with an empty remark hides the whole pay section and the menu entry. Otherwise
        // statuses 0 and 11 show the paid info with the service date, while 7, 8, 5 and 9 show
        // either the buy block (deviceState 0, menu state 4) or the pay button (deviceState 1,
        // menu state 3). Any other status hides the section and menu entry as well.
        int status = device.getStatus();
        if (status == 0 && TextUtils.isEmpty(device.getRemark())) {
            payLayout.setVisibility(View.GONE);
            hideDetailEntry();
        } else {
            payLayout.setVisibility(View.VISIBLE);
            switch (status) {
                case 0:
                    payStatusDes.setText(getString(R.string.setting_miido_pay_time, AppUtils.normalizeOrDefault(device.getRemark(), 0)));
                    payStatusHint.setText("");
                    payStatusHint.setVisibility(View.GONE);
                    topPayImage.setBackgroundResource(R.drawable.pay_formal);
                    leftPayImage.setBackgroundResource(R.drawable.pay_laugh);
                    agreementImage.setVisibility(View.VISIBLE);
                    // Menu state 2 shows only the change-state row.
                    showPayState(2);
                    payInfoLayout.setVisibility(View.VISIBLE);
                    payButtonLayout.setVisibility(View.GONE);
                    buyLayout.setVisibility(View.GONE);
                    buyDetailLayout.setVisibility(View.GONE);
                    buyFavorableLayout.setVisibility(View.GONE);
                    refreshServiceDate();
                    break;
                case 11:
                    payStatusDes.setText(getString(R.string.setting_miido_pay_time, AppUtils.normalizeOrDefault(device.getRemark(), 0)));
                    payStatusHint.setText("");
                    payStatusHint.setVisibility(View.GONE);
                    topPayImage.setBackgroundResource(R.drawable.pay_formal);
                    leftPayImage.setBackgroundResource(R.drawable.pay_laugh);
                    agreementImage.setVisibility(View.VISIBLE);
                    // the menu is only offered within ten days of the remark date
                    if (Math.abs(System.currentTimeMillis() - parseDate(device.getRemark())) > 864000000L) {
                        hideDetailEntry();
                    } else {
                        showPayState(2);
                    }
                    payInfoLayout.setVisibility(View.VISIBLE);
                    payButtonLayout.setVisibility(View.GONE);
                    buyLayout.setVisibility(View.GONE);
                    buyDetailLayout.setVisibility(View.GONE);
                    buyFavorableLayout.setVisibility(View.GONE);
                    refreshServiceDate();
                    break;
                case 8:
                    payStatusDes.setText(getString(R.string.setting_miido_test_time_out_des));
                    payStatusHint.setText(getString(R.string.setting_miido_test_time_out_des1));
                    payStatusHint.setVisibility(View.VISIBLE);
                    agreementImage.setVisibility(View.GONE);
                    topPayImage.setBackgroundResource(R.drawable.pay_over);
                    leftPayImage.setBackgroundResource(R.drawable.pay_cry);
                    // In buy mode the buy block is shown and refreshFavorable decides whether the
                    // discount part appears; in rent mode only the pay button row is shown.
                    if (deviceState == 0) {
                        payInfoLayout.setVisibility(View.GONE);
                        payButtonLayout.setVisibility(View.GONE);
                        buyLayout.setVisibility(View.VISIBLE);
                        buyDetailLayout.setVisibility(View.VISIBLE);
                        buyFavorableLayout.setVisibility(View.GONE);
                        refreshFavorable();
                        showPayState(4);
                    } else {
                        payInfoLayout.setVisibility(View.GONE);
                        payButtonLayout.setVisibility(View.VISIBLE);
                        buyLayout.setVisibility(View.GONE);
                        buyDetailLayout.setVisibility(View.GONE);
                        buyFavorableLayout.setVisibility(View.GONE);
                        showPayState(3);
                    }
                    break;
                case 7:
                    // Unlike the other cases, the remark here is passed with 1 as the second
                    // argument to normalizeOrDefault.
                    payStatusDes.setText(getString(R.string.home_pay_status_test_out_day, AppUtils.normalizeOrDefault(device.getRemark(), 1)));
                    payStatusHint.setText("");
                    payStatusHint.setVisibility(View.GONE);
                    agreementImage.setVisibility(View.GONE);
                    topPayImage.setBackgroundResource(R.drawable.pay_inuse);
                    leftPayImage.setBackgroundResource(R.drawable.pay_laugh);
                    if (deviceState == 0) {
                        payInfoLayout.setVisibility(View.GONE);
                        payButtonLayout.setVisibility(View.GONE);
                        buyLayout.setVisibility(View.VISIBLE);
                        buyDetailLayout.setVisibility(View.VISIBLE);
                        buyFavorableLayout.setVisibility(View.GONE);
                        refreshFavorable();
                        showPayState(4);
                    } else {
                        payInfoLayout.setVisibility(View.GONE);
                        payButtonLayout.setVisibility(View.VISIBLE);
                        buyLayout.setVisibility(View.GONE);
                        buyDetailLayout.setVisibility(View.GONE);
                        buyFavorableLayout.setVisibility(View.GONE);
                        showPayState(3);
                    }
                    break;
                // Statuses 5 and 9 share one layout here; they only differ later, in the texts of
                // showPayStatusDialog and showConfirmDialog.
                case 5:
                case 9:
                    payStatusDes.setText(getString(R.string.setting_miido_stop_des));
                    payStatusHint.setText(getString(R.string.setting_miido_stop_des1));
                    payStatusHint.setVisibility(View.VISIBLE);
                    agreementImage.setVisibility(View.GONE);
                    topPayImage.setBackgroundResource(R.drawable.pay_stop);
                    leftPayImage.setBackgroundResource(R.drawable.pay_cry);
                    if (deviceState == 0) {
                        payInfoLayout.setVisibility(View.GONE);
                        payButtonLayout.setVisibility(View.GONE);
                        buyLayout.setVisibility(View.VISIBLE);
                        buyDetailLayout.setVisibility(View.VISIBLE);
                        buyFavorableLayout.setVisibility(View.GONE);
                        refreshFavorable();
                        showPayState(4);
                    } else {
                        payInfoLayout.setVisibility(View.GONE);
                        payButtonLayout.setVisibility(View.VISIBLE);
                        buyLayout.setVisibility(View.GONE);
                        buyDetailLayout.setVisibility(View.GONE);
                        buyFavorableLayout.setVisibility(View.GONE);
                        showPayState(3);
                    }
                    break;
                default:
                    payLayout.setVisibility(View.GONE);
                    hideDetailEntry();
                    break;
            }
        }
    }

    /**
     * The discount appears only in buy mode and only when buyFavorable holds datainfo. The old
     * price gets a strike-through, and the space in the end time is turned into a line break so
     * the date and the time sit on two lines.
     */
    private void refreshFavorable() {
        if (deviceState == 0) {
            if (buyFavorable != null && buyFavorable.getDatainfo() != null) {
                buyFavorableLayout.setVisibility(View.VISIBLE);
                favorableOldChargeText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                favorableOldChargeText.setText("原价￥" + AppUtils.formatMoney(buyFavorable.getDatainfo().getOrigincharge()));
                favorableChargeText.setText("￥" + AppUtils.formatMoney(buyFavorable.getDatainfo().getDiscountcharge()));
                favorableStopTimeText.setText(buyFavorable.getDatainfo().getEndtime().replace(" ", "\n"));
            } else {
                buyFavorableLayout.setVisibility(View.GONE);
            }
        } else {
            buyFavorableLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Service statuses 0 and 3 show the expiry time, or nothing when it is empty. Status 1 shows
     * the please-pay text and 2 the stopped text; any other value clears the field.
     */
    private void refreshServiceDate() {
        if (device.getServiceStatus() == 0) {
            if (TextUtils.isEmpty(device.getServiceExpireTime())) {
                serviceDateText.setText("");
            } else {
                serviceDateText.setText(getString(R.string.pay_service_expire_time, device.getServiceExpireTime()));
            }
        } else if (device.getServiceStatus() == 1) {
            serviceDateText.setText(getString(R.string.pay_service_please_pay));
        } else if (device.getServiceStatus() == 2) {
            serviceDateText.setText(getString(R.string.pay_service_stop));
        } else if (device.getServiceStatus() == 3) {
            if (TextUtils.isEmpty(device.getServiceExpireTime())) {
                serviceDateText.setText("");
            } else {
                serviceDateText.setText(getString(R.string.pay_service_expire_time, device.getServiceExpireTime()));
            }
        } else {
            serviceDateText.setText("");
        }
    }

    /**
     * Returns early when isDialogDisabled() is true. Otherwise loading is dismissed before any
     * request code is examined, so every reply path ends the spinner.
     */
    @Override
    public void onExecute(int requestCode, String response) {
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        // For 128 with code 0, datainfo 3 only shows the refunding toast; any other value opens
        // showConfirmDialog with the current status. A non-zero code shows the server message.
        if (requestCode == 128) {
            BaseModelInteger baseModel = JsonUtils.fromJsonWithDefault(response, BaseModelInteger.class, new BaseModelInteger());
            if (baseModel.getCode() == 0) {
                if (baseModel.getDatainfo() == 3) {
                    ToastUtils.show(R.string.pay_setting_refunding);
                } else {
                    showConfirmDialog(device.getStatus());
                }
            } else {
                ToastUtils.show(baseModel.getMessage());
            }
        } else if (requestCode == 153) {
            BuyFavorableModel model = JsonUtils.fromJsonWithDefault(response, BuyFavorableModel.class, new BuyFavorableModel());
            if (model.getCode() == 0 && model.getDatainfo() != null) {
                long startTime = parseDateTime(model.getDatainfo().getStarttime());
                long endTime = parseDateTime(model.getDatainfo().getEndtime());
                long systemTime = parseDateTime(model.getDatainfo().getSystemtime());
                if (endTime == 0L || systemTime == 0L || systemTime <= startTime || systemTime > endTime) {
                    buyFavorable = null;
                } else {
                    // The delay is the time left in the window as the server's clock sees it: if
                    // endTime − systemTime is 7,200,000 ms, message 0 clears buyFavorable and
                    // redraws two hours later. Each accepted reply posts one more message.
                    handler.sendEmptyMessageDelayed(0, endTime - systemTime);
                    buyFavorable = model;
                    refreshPayStatus();
                }
            } else {
                buyFavorable = null;
                refreshPayStatus();
            }
        } else if (requestCode == 163) {
            BaseModel baseModel = JsonUtils.fromJsonWithDefault(response, BaseModel.class, new BaseModel());
            if (baseModel.getCode() != 0) {
                ToastUtils.show(R.string.operation_fail);
                skipLowBatteryCallback = true;
                lowBatteryCheckBox.setChecked(lowBatteryCheckBox.isChecked() ? false : true);
            }
        } else if (requestCode == 162) {
            BaseModel baseModel = JsonUtils.fromJsonWithDefault(response, BaseModel.class, new BaseModel());
            if (baseModel.getCode() != 0) {
                ToastUtils.show(R.string.operation_fail);
                skipSafeAreaCallback = true;
                safeAreaCheckBox.setChecked(safeAreaCheckBox.isChecked() ? false : true);
            }
        } else if (requestCode == 164) {
            BaseModel baseModel = JsonUtils.fromJsonWithDefault(response, BaseModel.class, new BaseModel());
            if (baseModel.getCode() != 0) {
                ToastUtils.show(R.string.operation_fail);
                skipMiidoSeedCallback = true;
                miidoSeedCheckBox.setChecked(miidoSeedCheckBox.isChecked() ? false : true);
            }
        } else if (requestCode == 165) {
            BaseModel baseModel = JsonUtils.fromJsonWithDefault(response, BaseModel.class, new BaseModel());
            if (baseModel.getCode() != 0) {
                ToastUtils.show(R.string.operation_fail);
                skipRemindCallback = true;
                miidoRemindCheckBox.setChecked(miidoRemindCheckBox.isChecked() ? false : true);
            }
        }
    }

    /**
     * Every failure shows the operation-fail toast. For the four switch codes the revert is posted
     * on the box itself after callbackDelay, and the skip flag is set inside the Runnable right
     * before setChecked, so the flag and the flip happen together.
     */
    @Override
    public void onError(int requestCode, VolleyError error) {
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        if (requestCode == 163) {
            ToastUtils.show(R.string.operation_fail);
            lowBatteryCheckBox.postDelayed(new Runnable() {
                @Override
                public void run() {
                    skipLowBatteryCallback = true;
                    lowBatteryCheckBox.setChecked(!lowBatteryCheckBox.isChecked());
                }
            }, callbackDelay);
        } else if (requestCode == 162) {
            ToastUtils.show(R.string.operation_fail);
            safeAreaCheckBox.postDelayed(new Runnable() {
                @Override
                public void run() {
                    skipSafeAreaCallback = true;
                    safeAreaCheckBox.setChecked(!safeAreaCheckBox.isChecked());
                }
            }, callbackDelay);
        } else if (requestCode == 164) {
            ToastUtils.show(R.string.operation_fail);
            miidoSeedCheckBox.postDelayed(new Runnable() {
                @Override
                public void run() {
                    skipMiidoSeedCallback = true;
                    miidoSeedCheckBox.setChecked(!miidoSeedCheckBox.isChecked());
                }
            }, callbackDelay);
        } else if (requestCode == 165) {
            ToastUtils.show(R.string.operation_fail);
            miidoRemindCheckBox.postDelayed(new Runnable() {
                @Override
                public void run() {
                    skipRemindCallback = true;
                    miidoRemindCheckBox.setChecked(!miidoRemindCheckBox.isChecked());
                }
            }, callbackDelay);
        } else {
            ToastUtils.show(R.string.operation_fail);
        }
    }

    /**
     * super runs first and then the same early return as the other handlers. The four switches are
     * flipped back after callbackDelay, as in onError, but this path shows no toast of its own;
     * other codes only dismiss loading.
     */
    @Override
    public void onNetworkError(int requestCode) {
        super.onNetworkError(requestCode);
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        if (requestCode == 163) {
            lowBatteryCheckBox.postDelayed(new Runnable() {
                @Override
                public void run() {
                    skipLowBatteryCallback = true;
                    lowBatteryCheckBox.setChecked(!lowBatteryCheckBox.isChecked());
                }
            }, callbackDelay);
        } else if (requestCode == 162) {
            safeAreaCheckBox.postDelayed(new Runnable() {
                @Override
                public void run() {
                    skipSafeAreaCallback = true;
                    safeAreaCheckBox.setChecked(!safeAreaCheckBox.isChecked());
                }
            }, callbackDelay);
        } else if (requestCode == 164) {
            miidoSeedCheckBox.postDelayed(new Runnable() {
                @Override
                public void run() {
                    skipMiidoSeedCallback = true;
                    miidoSeedCheckBox.setChecked(!miidoSeedCheckBox.isChecked());
                }
            }, callbackDelay);
        } else if (requestCode == 165) {
            miidoRemindCheckBox.postDelayed(new Runnable() {
                @Override
                public void run() {
                    skipRemindCallback = true;
                    miidoRemindCheckBox.setChecked(!miidoRemindCheckBox.isChecked());
                }
            }, callbackDelay);
        }
    }

    /**
     * Handles the popup rows, the title buttons, both pay buttons, the agreement and help links,
     * and the payer, service and status-dialog entries.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Status 0 always selects rent and 11 always selects buy. For other statuses the row
            // swaps between 0 and 1; a value outside those two is left as it is. The popup is
            // closed before the redraw.
            case R.id.ID_VIEW_CHANGE_STATE:
                if(device.getStatus()==0){
                    deviceState = 1;
                }else if(device.getStatus()==11){
                    deviceState = 0;
                }else {
                    if(deviceState==0){
                        deviceState = 1;
                    }else if(deviceState==1){
                        deviceState = 0;
                    }
                }
                menuPopup.dismiss();
                refreshPayStatus();
                break;
            case R.id.ID_VIEW_DEVICE_BACK:
                DeviceBackInfoActivity.start(this,device.getFriendUserID(),device.getFriendUserName());
                menuPopup.dismiss();
                break;
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                if (menuPopup.isShowing()) {
                    menuPopup.dismiss();
                } else {
                    int marginOffset = getResources().getDimensionPixelSize(R.dimen.home_right_window_offest);
                    // x = offset + half the anchor's width − popup width. With offset 10, anchor
                    // width 100 and popup width 200, x = 10 + 50 − 200 = −140, so the popup's
                    // right edge lands at 60, which is 10 px right of the anchor's centre.
                    menuPopup.showAsDropDown(titleRightLayout, marginOffset + titleRightLayout.getWidth() / 2 - menuPopup.getWidth(), 0);
                }
                break;
            // Both pay buttons use the same routing in handlePayAction; only their layouts differ.
            case R.id.btnPay:
                handlePayAction();
                break;
            case R.id.btnPayBuy:
                handlePayAction();
                break;
            // In buy mode the agreement image opens the after-sale page; in rent mode it opens the
            // same WebViewActivity page 7 as the agreement texts.
            case R.id.ivAgreement://使用协议
                if(deviceState==0){
                    MiidoWebViewActivity.startWebViewWithOptions(getDialogContext(), getString(R.string.pay_device_help_2), false, ApiUrls.afterSalePageUrl, false, false);
                }else{
                    WebViewActivity.start(this,7);
                }
                break;
            case R.id.tvAgreement: //使用协议
            case R.id.tvAgreement1://使用协议
                WebViewActivity.start(this, 7);
                break;
            case R.id.tvBuyHelp1:
                MiidoWebViewActivity.startWebViewWithOptions(getDialogContext(), getString(R.string.pay_device_help_1), false, ApiUrls.feesPageUrl, false, false);
                break;
            case R.id.tvBuyHelp2:
                MiidoWebViewActivity.startWebViewWithOptions(getDialogContext(), getString(R.string.pay_device_help_2), false, ApiUrls.afterSalePageUrl, false, false);
                break;
            // Opens the payer screen for the logged-in user's name and this device's friend id.
            case R.id.llPayPersonInfo:
                if (device != null) {
                    PayerInfoActivity.launch(this, UserSession.getUserName(), friendUserId);
                }
                break;
            // Service status 2 opens the stop screen; every other value opens the service payment
            // screen.
            case R.id.llPayService:
                if (device != null) {
                    if (device.getServiceStatus() == 2) {
                        ServiceStopActivity.start(this, device);
                    } else {
                        ServicePayActivity.start(this, device);
                    }
                }
                break;
            case R.id.llShowDialog:
                showPayStatusDialog();
                break;
            default:
                break;
        }
    }

    /**
     * A new dialog is built on each call and kept in statusDialog so both button listeners can
     * dismiss it.
     */
    private void showPayStatusDialog() {
        statusDialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.pay_status_dialog, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.ivPayStatus);
        TextView textView = (TextView) view.findViewById(R.id.tvPayStatus);
        View divider = view.findViewById(R.id.divider2);
        Button leftButton = (Button) view.findViewById(R.id.dialogExit);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (statusDialog != null) {
                    statusDialog.dismiss();
                    // The page is opened with orderVoucherUrl plus "?miidoid=" and this device's
                    // friend id as the query.
                    WebViewActivity.start(getDialogContext(), 6, getString(R.string.pay_setting_evidence_info), ApiUrls.orderVoucherUrl + "?miidoid=" + friendUserId);
                }
            }
        });
        Button rightButton = (Button) view.findViewById(R.id.dialogNext);
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (statusDialog != null) {
                    statusDialog.dismiss();
                }
            }
        });

        // Statuses 0 and 11 use centred text and show the left button and divider. For 5/9, 7 and
        // 8 the text depends on deviceState; 7 and 8 leave the left button and divider as the
        // layout defines them. Other statuses keep the layout's defaults.
        switch (device.getStatus()) {
            case 0:
                textView.setText(getString(R.string.pay_setting_status0));
                textView.setGravity(Gravity.CENTER);
                imageView.setBackgroundResource(R.drawable.pay_ela_lbg);
                leftButton.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                break;
            case 5:
            case 9:
                if(deviceState==0){
                    textView.setText(getString(R.string.pay_setting_status5_buy));
                } else {
                    textView.setText(getString(R.string.pay_setting_status5));
                }
                textView.setGravity(Gravity.LEFT);
                imageView.setBackgroundResource(R.drawable.pay_ela_kbg);
                leftButton.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                break;
            case 7:
                if(deviceState==0){
                    textView.setText(getString(R.string.pay_setting_status7_buy));
                } else {
                    textView.setText(getString(R.string.pay_setting_status7));
                }
                textView.setGravity(Gravity.LEFT);
                imageView.setBackgroundResource(R.drawable.pay_ela_lbg);
                break;
            case 8:
                if(deviceState==0){
                    textView.setText(getString(R.string.pay_setting_status8_buy));
                } else {
                    textView.setText(getString(R.string.pay_setting_status8));
                }
                textView.setGravity(Gravity.LEFT);
                imageView.setBackgroundResource(R.drawable.pay_ela_kbg);
                break;
            case 11:
                textView.setText(getString(R.string.pay_setting_status11));
                textView.setGravity(Gravity.CENTER);
                imageView.setBackgroundResource(R.drawable.pay_ela_lbg);
                leftButton.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                break;
        }
        // Outside taps do not close the dialog, so it is normally closed with its own buttons.
        statusDialog.setCanceledOnTouchOutside(false);
        statusDialog.show();
        // The inflated view is added after show(), into the window the dialog has set up by then.
        statusDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Hiding titleRightLayout removes the popup's anchor and click target; the text is still set
     * so it is ready when showPayState shows the layout again.
     */
    private void hideDetailEntry(){
        titleRightLayout.setVisibility(View.GONE);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.seed_detail_more);
    }

    /**
     * State picks the popup rows and their title: 0 and 1 show all three rows and differ only in
     * title; 2 shows only change-state; 3 and 4 show only device-back, with title 1 and title 2.
     * An unlisted state shows the title button but leaves the rows as they were.
     */
    private void showPayState(int state) {
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.seed_detail_more);
        switch (state) {
            case 0:
                changeStateView.setVisibility(View.VISIBLE);
                deviceBackView.setVisibility(View.VISIBLE);
                menuLineView.setVisibility(View.VISIBLE);
                stateTitleText.setText(getString(R.string.pay_buy_state_title1));
                break;
            case 1:
                changeStateView.setVisibility(View.VISIBLE);
                deviceBackView.setVisibility(View.VISIBLE);
                menuLineView.setVisibility(View.VISIBLE);
                stateTitleText.setText(getString(R.string.pay_buy_state_title2));
                break;
            case 2:
                changeStateView.setVisibility(View.VISIBLE);
                deviceBackView.setVisibility(View.GONE);
                menuLineView.setVisibility(View.GONE);
                stateTitleText.setText(getString(R.string.pay_buy_state_title2));
                break;
            case 3:
                changeStateView.setVisibility(View.GONE);
                deviceBackView.setVisibility(View.VISIBLE);
                menuLineView.setVisibility(View.GONE);
                stateTitleText.setText(getString(R.string.pay_buy_state_title1));
                break;
            case 4:
                changeStateView.setVisibility(View.GONE);
                deviceBackView.setVisibility(View.VISIBLE);
                menuLineView.setVisibility(View.GONE);
                stateTitleText.setText(getString(R.string.pay_buy_state_title2));
                break;
        }
    }

    /**
     * The content is measured with UNSPECIFIED so the PopupWindow gets its natural size; onClick
     * needs menuPopup.getWidth() to place it. A background drawable is set, which older platform
     * PopupWindows need before outside touches and Back dismiss them.
     */
    public void initPopupMenu() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwin_miido_setting_layout, titleRightLayout, false);
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        menuPopup = new PopupWindow(contentView, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.setOutsideTouchable(true);
        menuPopup.setFocusable(true);

        deviceBackView = (LinearLayout) contentView.findViewById(R.id.ID_VIEW_DEVICE_BACK);
        deviceBackView.setOnClickListener(this);
        changeStateView = (LinearLayout) contentView.findViewById(R.id.ID_VIEW_CHANGE_STATE);
        changeStateView.setOnClickListener(this);
        stateTitleText = (TextView) contentView.findViewById(R.id.ID_TV_STATE_TITLE);
        menuLineView = contentView.findViewById(R.id.ID_VIEW_MENU_LINE);
    }


    /**
     * Nothing happens without a device. The agreement tick is required only in rent mode. Statuses
     * 0, 7 and 11 go straight to the payment page, 8 asks for confirmation with the default texts,
     * and 5 and 9 query the service first; any other status does nothing.
     */
    private void handlePayAction() {
        if (device != null) {
            if (deviceState == 1 && !agreementCheckBox.isChecked()) {
                ToastUtils.show("请您先阅读并同意《使用协议》");
            } else {
                switch (device.getStatus()) {
                    case 0:
                        goToPayPage();
                        break;
                    case 5:
                    case 9:
                        showLoading();
                        // The loading view stays up until one of the callback methods of this
                        // activity handles the reply.
                        miidoService.fetchAppointment((ResultCallback) getDialogContext(), device.getFriendUserID());
                        break;
                    case 7:
                        goToPayPage();
                        break;
                    case 8:
                        showConfirmDialog(8);
                        break;
                    case 11:
                        goToPayPage();
                        break;
                }
            }
        }
    }

    /**
     * Buy mode opens the purchase page and rent mode opens the rental payment page; any other
     * deviceState value opens nothing.
     */
    private void goToPayPage() {
        if(deviceState==0){
            AccountPayBuyActivity.start(this, device);
        }else if(deviceState==1){
            AccountPayActivity.launch(this, device);
        }
    }

    /**
     * The status-8 texts are the defaults; only 5 and 9 replace them, so every other status passed
     * in, for example 7 from a 128 reply, shows the status-8 wording. Confirm opens the payment
     * page for the current deviceState.
     */
    private void showConfirmDialog(int status) {
        CustomDialog.DialogBuilder build = new CustomDialog.DialogBuilder(this);
        String titleText = getResources().getString(R.string.pay_setting_status8_dialog_title);
        String msgText = getResources().getString(R.string.pay_setting_status8_dialog_content);
        String confirmText = getResources().getString(R.string.pay_setting_status8_dialog_confirm);
        switch (status) {
            case 5:
                titleText = getResources().getString(R.string.pay_setting_status5_dialog_title);
                msgText = getResources().getString(R.string.pay_setting_status5_dialog_content);
                confirmText = getResources().getString(R.string.pay_setting_status5_dialog_confirm);
                break;
            case 9:
                titleText = getResources().getString(R.string.pay_setting_status9_dialog_title);
                msgText = getResources().getString(R.string.pay_setting_status9_dialog_content);
                confirmText = getResources().getString(R.string.pay_setting_status9_dialog_confirm);
                break;
        }
        build.setTitle(titleText);
        build.setMessage(msgText);
        build.setCancelable(true);
        build.setCanceledOnTouchOutside(false);
        build.setNegativeButton(getResources().getString(R.string.honor_adjust_dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        build.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goToPayPage();
                dialog.dismiss();
            }
        });
        confirmDialog = build.create();
        // These calls on the created dialog come after the builder's setCancelable(true), so the
        // shown dialog ignores Back and outside taps and is closed only by its buttons.
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
    }

    /**
     * Message 0 means the discount window has ended: the offer is dropped and the pay section is
     * redrawn. The Handler is created during construction of the activity, so it runs on the main
     * thread's looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    buyFavorable = null;
                    refreshPayStatus();
                    break;

            }
        }
    };

    /**
     * Tries "yyyy-MM-dd" first and then "yyyy-MM-dd HH:mm:ss", in the device's default time zone,
     * and returns epoch milliseconds or 0 when both fail. Because DateFormat.parse reads only the
     * leading text, a string that also has a time part already matches the first pattern and
     * yields midnight of that day.
     */
    public long parseDate(String date) {
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date nowDate = new Date();
        long inTimeLong = 0L;
        try {
            inTimeLong = dataFormat.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                inTimeLong = dataFormat.parse(date).getTime();
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        }
        return inTimeLong;
    }

    /**
     * Accepts only the full "yyyy-MM-dd HH:mm:ss" form; a date-only string fails and returns 0,
     * and the 153 handling in onExecute treats 0 as unparsed.
     */
    public long parseDateTime(String date) {
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date nowDate = new Date();
        long inTimeLong = 0L;
        try {
            inTimeLong = dataFormat.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return inTimeLong;
    }
}
