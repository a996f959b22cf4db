/*
 * Guides the user through collecting Wi-Fi signal data for an area, either from the phone itself
 * or from a Miido device, and hands the resulting relation id back to the caller. currentStep is
 * the state everything reads: showStep swaps the texts and picks which of three layouts is
 * visible, and onClick and onKeyDown branch on it. Pressing continue calls advanceStep, which
 * shows a waiting layout and, one second later through the handler, runs sendWifiInfo; that either
 * uploads the phone's scanned networks or asks for the device's info. Replies arrive in onExecute,
 * onError or onNetworkError and move to a success or error step, and leaving from a success step
 * returns wifiRelId with RESULT_OK.
 */
package com.garrelor.miido.view;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModelString;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.garrelor.miido.api.MiidoApi;
import com.garrelor.miido.model.RemoteWifiInfoModel;
import com.galrerex.miido.teacher.R;
import com.util.JsonUtils;
import com.util.LogUtils;

import java.util.List;

/**
 * 本界面用于手机Wifi信号搜集和录入miido二代发送的信号
 */
public class AreaLocationDeviceActivity extends TitleBaseActivity {
    private WifiManager wifiManager;
    private int deviceType;//0手机，1Miido
    private ImageView iconView;
    private TextView titleView, subText1, subText2;
    private TextView addressNameView, addressInfoView;
    private Button submitButton;
    /**
     * miidoId comes from the launching intent; wifiRelId stays null until a reply with code 0
     * fills it from its datainfo, and it is what returnResult hands back.
     */
    private String miidoId, wifiRelId;
    private String addressName, addressInfo;

    private LinearLayout messageLayout, phoneLayout, miidoLayout;

    /**
     * Values 0 to 7 are handled by showStep: 0 is the start prompt, 1 Wi-Fi off, 2 and 3 the
     * waiting layouts, 4 and 5 success, 6 and 7 errors.
     */
    private int currentStep = 0;

    /**
     * Set before step 6 or 7 is shown, since those steps display it as the first sub line;
     * buildWifiList also sets it when there is nothing to send.
     */
    private String errorMessage;

    private MiidoApi apiService = (MiidoApi) ParentModuleFactory.getParentModule(ModuleType.MIIDO);

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.area_location_device_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initViews();
        initData();
    }

    //初始化视图
    private void initViews() {
        initTitleBar();
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        messageLayout = findViewById(R.id.llLocationMessage);
        iconView = findViewById(R.id.ivLocationIcon);
        addressNameView = findViewById(R.id.tvAddressName);
        addressInfoView = findViewById(R.id.tvAreaAddressInfo);
        titleView = findViewById(R.id.tvLocationTitle);
        subText1 = findViewById(R.id.tvLocationSub1);
        subText2 = findViewById(R.id.tvLocationSub2);
        submitButton = findViewById(R.id.submitButton);
        submitButton.setOnClickListener(this);
        phoneLayout = findViewById(R.id.llLocationPhone);
        miidoLayout = findViewById(R.id.llLocationMiido);
    }

    //初始化TitleBar
    private void initTitleBar() {
        titleText.setText(R.string.location_high_verify);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
    }

    //初始化数据
    private void initData() {
        // The intent is expected to carry miidoId, addressName, addressInfo and deviceType; a
        // missing deviceType defaults to 0, the phone path.
        miidoId = getIntent().getStringExtra("miidoId");
        addressName = getIntent().getStringExtra("addressName");
        addressInfo = getIntent().getStringExtra("addressInfo");
        addressNameView.setText(addressName);
        addressInfoView.setText(addressInfo);
        deviceType = getIntent().getIntExtra("deviceType", 0);
        // Only the phone path needs Wi-Fi on at start, so only it can open on step 1; the device
        // path begins at step 0.
        if (deviceType == 0) {
            if (isWifiEnabled()) {
                //Wifi已打开
                showStep(0);
            } else {
                //Wifi未打开
                showStep(1);
            }
        } else {
            showStep(0);
        }
    }

    //显示文字
    private void showStep(int step) {
        // currentStep is stored first so that later clicks and the back key act on the screen
        // being shown.
        this.currentStep = step;
        // Steps 0, 1 and 4 to 7 show the message layout and rewrite its texts; steps 2 and 3 only
        // switch to the phone or Miido layout and leave the texts as they were.
        switch (step) {
            case 0:
                subText2.setTextColor(getResources().getColor(R.color.text_content_color_3));
                if (deviceType == 0) {
                    titleView.setText(R.string.location_device_start);
                    subText1.setText(R.string.location_device_message_done);
                    subText2.setText(R.string.location_device_start_phone_msg);
                } else {
                    titleView.setText(R.string.location_device_start);
                    subText1.setText(R.string.location_device_message_done);
                    subText2.setText(R.string.location_device_start_miido_msg);
                }
                submitButton.setText(R.string.binding_goon);
                messageLayout.setVisibility(View.VISIBLE);
                phoneLayout.setVisibility(View.GONE);
                miidoLayout.setVisibility(View.GONE);
                break;
            case 1:
                subText2.setTextColor(getResources().getColor(R.color.text_content_color_3));
                titleView.setText(R.string.location_device_start_error);
                subText1.setText(R.string.location_device_start_error_wifi1);
                subText2.setText(R.string.location_device_start_error_wifi2);
                submitButton.setText(R.string.retry);
                messageLayout.setVisibility(View.VISIBLE);
                phoneLayout.setVisibility(View.GONE);
                miidoLayout.setVisibility(View.GONE);
                break;
            case 2:
                messageLayout.setVisibility(View.GONE);
                phoneLayout.setVisibility(View.VISIBLE);
                miidoLayout.setVisibility(View.GONE);
                break;
            case 3:
                messageLayout.setVisibility(View.GONE);
                phoneLayout.setVisibility(View.GONE);
                miidoLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                subText2.setTextColor(getResources().getColor(R.color.text_content_color_3));
                titleView.setText(R.string.location_device_send_succeed);
                subText1.setText(R.string.location_device_send_succeed_msg1);
                subText2.setText(R.string.location_device_send_succeed_msg2);
                submitButton.setText(com.galrerex.miido.lib.R.string.done);
                messageLayout.setVisibility(View.VISIBLE);
                phoneLayout.setVisibility(View.GONE);
                miidoLayout.setVisibility(View.GONE);
                break;
            case 5:
                // Steps 5 and 7 colour the second line with the sub-content colour, unlike the
                // other message steps.
                subText2.setTextColor(getResources().getColor(R.color.text_sub_content_color));
                titleView.setText(R.string.location_device_miido_send_succeed);
                subText1.setText(R.string.location_device_miido_send_succeed_message1);
                subText2.setText(R.string.location_device_miido_send_succeed_message2);
                submitButton.setText(com.galrerex.miido.lib.R.string.done);
                messageLayout.setVisibility(View.VISIBLE);
                phoneLayout.setVisibility(View.GONE);
                miidoLayout.setVisibility(View.GONE);
                break;
            case 6:
                subText2.setTextColor(getResources().getColor(R.color.text_content_color_3));
                titleView.setText(R.string.location_device_start_error);
                subText1.setText(errorMessage);
                // The second line is cleared so text from an earlier step does not remain under
                // the error message.
                subText2.setText("");
                submitButton.setText(R.string.retry);
                messageLayout.setVisibility(View.VISIBLE);
                phoneLayout.setVisibility(View.GONE);
                miidoLayout.setVisibility(View.GONE);
                break;
            case 7:
                subText2.setTextColor(getResources().getColor(R.color.text_sub_content_color));
                titleView.setText(R.string.location_device_start_error);
                subText1.setText(errorMessage);
                subText2.setText("");
                submitButton.setText(R.string.retry);
                messageLayout.setVisibility(View.VISIBLE);
                phoneLayout.setVisibility(View.GONE);
                miidoLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onExecute(int flag, String result) {
        // When isDialogDisabled reports true the reply is dropped before the loading indicator is
        // dismissed or any step changes.
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        // Flag 58 replies lead to step 4 on success or 6 on failure, flag 59 replies to 5 or 7; a
        // reply counts as a success only when its parsed code is 0.
        if (58 == flag) {
            // A fresh BaseModelString is given as the default for fromJsonWithDefault.
            BaseModelString baseModel = JsonUtils.fromJsonWithDefault(result
                    , BaseModelString.class
                    , new BaseModelString());

            if (baseModel.getCode() == 0) {
                showStep(4);
                // wifiRelId is replaced only on success; a failed reply keeps the earlier value.
                wifiRelId = baseModel.getDatainfo();
            } else {
                errorMessage = baseModel.getMessage();
                showStep(6);
                ToastUtils.show(R.string.operation_fail);
            }
        } else if (59 == flag) {
            BaseModelString baseModel = JsonUtils.fromJsonWithDefault(result
                    , BaseModelString.class
                    , new BaseModelString());

            if (baseModel.getCode() == 0) {
                showStep(5);
                wifiRelId = baseModel.getDatainfo();
            } else {
                errorMessage = baseModel.getMessage();
                showStep(7);
                ToastUtils.show(R.string.operation_fail);
            }
        }
    }

    @Override
    public void onError(int flag, VolleyError error) {
        // The base handling runs first, then the same generic request error text is shown on the
        // error step matching the flag; other flags change nothing here.
        super.onError(flag, error);
        if (58 == flag) {
            errorMessage = getString(R.string.location_request_error);
            showStep(6);
        } else if (59 == flag) {
            errorMessage = getString(R.string.location_request_error);
            showStep(7);
        }
    }

    @Override
    public void onNetworkError(int flag) {
        super.onNetworkError(flag);
        if (58 == flag) {
            errorMessage = getString(R.string.location_request_error);
            showStep(6);
        } else if (59 == flag) {
            errorMessage = getString(R.string.location_request_error);
            showStep(7);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The title back arrow and the back key behave alike: from a success step the result
            // is returned, from any other step the screen closes without setting a result.
            case R.id.ID_VIEW_TITLE_LEFT:
                switch (currentStep) {
                    case 4:
                    case 5:
                        returnResult();
                        break;
                    default:
                        finish();
                        break;
                }
                break;
            case R.id.submitButton:
                // Steps 2 and 3 have no case, so the button does nothing while a send is pending.
                switch (currentStep) {
                    case 0:
                        advanceStep();
                        break;
                    case 1:
                        // Step 1 acts as a retry: Wi-Fi state is checked again and the user either
                        // reaches the start prompt or stays on the Wi-Fi-off screen.
                        if (isWifiEnabled()) {
                            showStep(0);
                        } else {
                            showStep(1);
                        }
                        break;
                    case 4:
                        returnResult();
                        break;
                    case 5:
                        returnResult();
                        break;
                    // From an error step the whole send is repeated through advanceStep, including
                    // the one-second delay.
                    case 6:
                        advanceStep();
                        break;
                    case 7:
                        advanceStep();
                        break;
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending message 0 keeps a delayed send from running sendWifiInfo after the
        // activity is destroyed.
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    private void sendWifiInfo() {
        if (isDialogDisabled()) {
            return;
        }
        // On the phone path an empty list means neither scan results nor a current connection were
        // found, so step 6 shows the message buildWifiList just stored and no request is made.
        if (deviceType == 0) {
            RemoteWifiInfoModel currentWifi = getCurrentWifi();
            String wifiList = buildWifiList(currentWifi);
            if (TextUtils.isEmpty(wifiList)) {
                showStep(6);
            } else {
                showLoading();
                // The last argument is the current connection as text, or an empty string when
                // there is none or getCurrentWifi marked it disabled.
                apiService.uploadWifiMacs(this
                        , miidoId
                        , wifiList
                        , (currentWifi == null || !currentWifi.getDeviceEnable()) ?
                                "" : currentWifi.toString());
            }
        } else {
            showLoading();
            // The device path sends only miidoId, with this activity passed as the callback as for
            // the phone upload.
            apiService.fetchMiidoInfo(this, miidoId);
        }
    }

    /**
     * Built on the thread that creates the activity, so handleMessage runs sendWifiInfo there; any
     * message starts a send, whatever its what value.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            sendWifiInfo();
        }
    };

    private void advanceStep() {
        if (deviceType == 0) {
            showStep(2);
        } else {
            showStep(3);
        }
        // The send runs one second after the waiting layout is shown; each call queues its own
        // message, so two quick calls lead to two sends.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    private void returnResult() {
        Intent intent = new Intent();
        // The caller reads the id under the key WifiRelId; it holds whatever datainfo the last
        // successful reply carried.
        intent.putExtra("WifiRelId", wifiRelId);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                switch (currentStep) {
                    case 4:
                    case 5:
                        returnResult();
                        break;
                    default:
                        finish();
                        break;
                }
                flag = true;
                break;
            default:
                // Keys other than back go to the base handling; back is always consumed here.
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

    //获取Wifi打开状态
    private boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }


    //拼接扫描到的Wifi列表，无扫描结果时使用当前连接的Wifi
    private String buildWifiList(RemoteWifiInfoModel current) {
        // Each scan result becomes a RemoteWifiInfoModel with quotes removed from its SSID, and
        // the entries are joined with a pipe, so three networks give a|b|c where each part is that
        // model's toString.
        StringBuilder stringBuilder = new StringBuilder();
        List<ScanResult> list = wifiManager.getScanResults();
        LogUtils.getLogger().log("list = " + (list == null ? "null" : String.valueOf(list.size())));
        // The logging above handles a null list itself, since it runs before this null check.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ScanResult scanResult = list.get(i);
                RemoteWifiInfoModel remoteWifiInfoModel = new RemoteWifiInfoModel();
                remoteWifiInfoModel.setBssid(scanResult.BSSID);
                remoteWifiInfoModel.setSignal(scanResult.level);
                remoteWifiInfoModel.setSsid(scanResult.SSID.replaceAll("\"", ""));
                // An empty builder means this is the first entry, which gets no leading separator.
                if (stringBuilder.toString().length() <= 0) {
                    stringBuilder.append(remoteWifiInfoModel.toString());
                } else {
                    stringBuilder.append("|" + remoteWifiInfoModel.toString());
                }
            }
        } else if (current != null) {
            stringBuilder.append(current.toString());
        } else {
            // With nothing to send, the error text is set here and an empty string returned, which
            // sendWifiInfo turns into step 6.
            errorMessage = getString(R.string.location_device_send_phone_error);
            return "";
        }
        return stringBuilder.toString();
    }

    //获取当前Wifi信息
    private RemoteWifiInfoModel getCurrentWifi() {
        // Returns null unless the Wi-Fi network reports connected, so callers must check for null.
        RemoteWifiInfoModel model = null;
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && networkInfo.isConnected()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            model = new RemoteWifiInfoModel();
            // The quotes the platform puts around the SSID are stripped, as in the scan list
            // entries.
            model.setSsid(wifiInfo.getSSID().replaceAll("\"", ""));
            model.setBssid(wifiInfo.getBSSID());
            model.setSignal(wifiInfo.getRssi());
            // On API 21 and above a connection reported above 2500 MHz is marked disabled, which
            // makes sendWifiInfo send an empty current-wifi string; below API 21 the frequency is
            // not read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (wifiInfo.getFrequency() > 2500) {
                    model.setDeviceEnable(false);
                }
            }
        }
        return model;
    }
}
