/*
 * Runs the remote-control screen for the current device: toggles for showing the guardian phone
 * number, seed watering and do-not-disturb with start and end times, plus rows for trajectory,
 * locating, shutdown and lost mode. On create it binds views, sets default switch states, attaches
 * listeners and, only when the device's friendship type is 1, requests the device status. Each
 * switch listener sends its own request unless that switch's skip flag is set, so code can move a
 * switch without re-sending. Results come back by request id through onExecute, onError and
 * onNetworkError, which pick the visible panel and flip a switch back when its change fails.
 */
package com.garrelor.miido.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.telbelix.view.ResultCallback;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.garrelor.home.model.DeviceEntity;
import com.garrelor.home.request.HomeRequest;
import com.garrelor.miido.api.MiidoApi;
import com.garrelor.miido.model.RemoteModel;
import com.garrelor.trajectory.TrajectoryActivity;
import com.galrerex.miido.teacher.R;
import com.util.AppUtils;
import com.util.JsonUtils;
import com.util.LogUtils;
import com.syvaza.dialog.CustomDialog;
import com.syvaza.dialog.TimePickerDialog;

/**
 * 远程控制
 */
public class RemoteControlActivity extends TitleBaseActivity {


    //region         【控件】

    //查看轨迹
    private RelativeLayout lookTrajectoryLayout;
    //宝贝定位
    private RelativeLayout findMiidoLayout;
    //设备关机
    private RelativeLayout shutdownLayout;
    //设备丢失
    private RelativeLayout miidoLoseLayout;

    /**
     * 宝贝关机
     */
    private LinearLayout shutdownContent;

    /*退出丢失状态按钮*/
    private Button exitLoseButton;//btnExitLose

    /*错误重试按钮*/
    private TextView errorRetryText;//tvErrorRetry

    /*设备丢失内容*/
    private LinearLayout loseContent;

    /*远程控制内容*/
    private LinearLayout settingContent;

    /*错误加载反馈内容*/
    private LinearLayout errorContent;


    //endregion

    //region         【正式变量】

    private MiidoApi remotePresenter = (MiidoApi) ParentModuleFactory.getParentModule(ModuleType.MIIDO);
    /**
     * Used only by the action dialog's positive button, for the shutdown request and the generic
     * command message.
     */
    private HomeRequest homePresenter = (HomeRequest) ParentModuleFactory.getParentModule(ModuleType.HOME);

    /*设备信息*/
    private DeviceEntity device;

    /*为 true 时跳过下一次开关回调*/
    private boolean skipSeedWaterCallback;
    /**
     * Like skipSeedWaterCallback, these are set to true right before code calls setChecked, so the
     * listener clears the flag instead of sending a request.
     */
    private boolean skipPhoneNumCallback;
    /**
     * Set before the status response checks the switch and before every rollback flip of
     * dndSwitch.
     */
    private boolean skipDndCallback;
    /*免打扰请求由开关触发*/
    private boolean dndSwitchRequest;

    /*播种开关*/
    private CheckBox seedWaterSwitch;
    /*显示电话号码开关*/
    private CheckBox phoneNumSwitch;
    /*免打扰开关*/
    private CheckBox dndSwitch;

    /**
     * Only ever hidden, in the branch of setupRemoteSettings where no status is fetched.
     */
    private LinearLayout guardianMessageLayout;
    /*电话本开关*/
    private LinearLayout guardianPhoneNumLayout;
    /*播种开关*/
    private LinearLayout seedWaterLayout;

    /**
     * The start and end time rows are shown only while dndSwitch is checked, so the time picker is
     * reachable only then.
     */
    private LinearLayout startTimeLayout;

    private LinearLayout endTimeLayout;

    private TextView startTimeText;

    private TextView endTimeText;
    /*被添加方ID*/
    private String friendUserId;

    /**
     * Rebuilt on each picker opening and kept in a field so the positive-button listener can read
     * the chosen hour and minute back from it.
     */
    private TimePickerDialog.TimePickerBuilder timePickerDialog;

    /*免打扰的开始时间*/
    private String dndStart = "21:00";
    /*免打扰的结束时间*/
    private String dndEnd = "7:00";

    /**
     * Milliseconds that postDelayed waits in onError and onNetworkError before flipping a failed
     * switch back.
     */
    private long rollbackDelay = 100;

    //endregion

    //region         【属性】

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }


    // endregion

    //region         【实现】 BaseActivity

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remote_control;
    }

    /**
     * bindViews must run before setupRemoteSettings, which touches every bound view.
     */
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initTitleBar();
        bindViews();

        setupRemoteSettings();
    }

    /**
     * Sets defaults before any listener exists, then attaches listeners, then either fetches
     * status or hides the panels.
     */
    private void setupRemoteSettings() {
        DeviceEntity currentDevice = UserSession.getCurrentDevice();
        // Null when there is no current device; the DND, lost-mode and status requests use this
        // cached id, while the phone and seed listeners read UserSession again on each toggle.
        friendUserId = currentDevice != null ? currentDevice.getFriendUserID() : null;

        // These defaults are applied before the listeners are attached, so they send no request.
        phoneNumSwitch.setChecked(true);
        seedWaterSwitch.setChecked(false);
        dndSwitch.setChecked(false);

        // Hidden to match the unchecked DND default; the DND listener shows them when it becomes
        // checked.
        startTimeLayout.setVisibility(View.GONE);
        endTimeLayout.setVisibility(View.GONE);

        /*phoneNumSwitch 显示电话号码开关，skipPhoneNumCallback 为 true 时跳过本次回调*/
        phoneNumSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // 守护者电话开关
                if (skipPhoneNumCallback) {
                    // Consumes the one-shot flag so only the programmatic change is swallowed and
                    // the next user toggle is sent again.
                    skipPhoneNumCallback = false;
                } else {
                    showLoading();
                    // 守护者开关电话服务
                    remotePresenter.setPhoneNumVisibility((RemoteControlActivity) getDialogContext(), UserSession.getCurrentDevice().getFriendUserID(), isChecked ? 1 : 0);
                }

            }
        });

        // Sends 1 for checked and 0 for unchecked; a failure is undone by the request-115
        // handling.
        seedWaterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (skipSeedWaterCallback) {
                    skipSeedWaterCallback = false;
                } else {
                    showLoading();

                    // 播种开关
                    remotePresenter.setRemoteUse((RemoteControlActivity) getDialogContext(), UserSession.getCurrentDevice().getFriendUserID(), isChecked ? 1 : 0);
                }
            }
        });

        // Visibility is updated before the skip check, so the time rows follow the switch even
        // when code changed it.
        dndSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // 免打扰按钮
                setTimeRangeVisible(isChecked);

                if (skipDndCallback) {
                    skipDndCallback = false;
                } else {
                    showLoading();
                    // Marks this request as switch-driven so that a failure flips the switch back;
                    // requests from the time picker clear it.
                    dndSwitchRequest = true;

                    // 设置免打扰
                    remotePresenter.setDndSchedule((RemoteControlActivity) getDialogContext(), friendUserId, dndStart, dndEnd, isChecked ? 1 : 0);
                }
            }
        });

        // 获取信息
        device = UserSession.getCurrentDevice();

        // 显示时间
        refreshTimeTexts(2);


        // Only friendship type 1 gets a status fetch; any other type, or no device, hides all
        // three panels, the lost and shutdown content and the three switch rows.
        if (device != null && device.getFriendShipType() == 1) {
            showLoading();

            // 獲取信息
            remotePresenter.fetchMiidoStatus(this, friendUserId);

        } else {
            settingContent.setVisibility(View.GONE);
            loseContent.setVisibility(View.GONE);
            exitLoseButton.setVisibility(View.GONE);
            errorContent.setVisibility(View.GONE);
            shutdownContent.setVisibility(View.GONE);

            guardianMessageLayout.setVisibility(View.GONE);
            guardianPhoneNumLayout.setVisibility(View.GONE);
            seedWaterLayout.setVisibility(View.GONE);


        }
    }

    /**
     * Each clickable row and button routes to this activity's onClick; the casts must match the
     * view types in activity_remote_control.
     */
    private void bindViews() {


        phoneNumSwitch = (CheckBox) findViewById(R.id.ID_CB_SWITCH_TEL_NUM);
        seedWaterSwitch = (CheckBox) findViewById(R.id.ID_CB_SWITCH_SEED_WATER);
        // The do-not-disturb switch is the view with ID_CB_SWITCH_SHOW_MESSAGE.
        dndSwitch = (CheckBox) findViewById(R.id.ID_CB_SWITCH_SHOW_MESSAGE);


        lookTrajectoryLayout = (RelativeLayout) findViewById(R.id.LookTrajectory);
        lookTrajectoryLayout.setOnClickListener(this);

        findMiidoLayout = (RelativeLayout) findViewById(R.id.FindMiido);
        findMiidoLayout.setOnClickListener(this);

        shutdownLayout = (RelativeLayout) findViewById(R.id.ShuntDonw);
        shutdownLayout.setOnClickListener(this);

        miidoLoseLayout = (RelativeLayout) findViewById(R.id.MiidoLose);
        miidoLoseLayout.setOnClickListener(this);

        exitLoseButton = (Button) findViewById(R.id.btnExitLose);
        exitLoseButton.setOnClickListener(this);

        errorRetryText = (TextView) findViewById(R.id.tvErrorRetry);
        errorRetryText.setOnClickListener(this);

        // Bound here but never shown again; only setupRemoteSettings changes it, to hidden.
        shutdownContent = (LinearLayout) findViewById(R.id.llShuntDonw);

        guardianMessageLayout = (LinearLayout) findViewById(R.id.llShowGuardianMessage);


        /*电话本开关*/
        guardianPhoneNumLayout = (LinearLayout) findViewById(R.id.llShowGuardianPhoneNum);

        seedWaterLayout = (LinearLayout) findViewById(R.id.llSeedWater);
        loseContent = (LinearLayout) findViewById(R.id.llDeviceLoseContent);

        settingContent = (LinearLayout) findViewById(R.id.llSettingContent);
        errorContent = (LinearLayout) findViewById(R.id.llErrorContent);

        startTimeLayout = (LinearLayout) findViewById(R.id.rlStartTime);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout = (LinearLayout) findViewById(R.id.rlEndTime);
        endTimeLayout.setOnClickListener(this);

        startTimeText = (TextView) findViewById(R.id.startTime);
        endTimeText = (TextView) findViewById(R.id.endTime);


    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titleText.setText(R.string.remoteccntrol);
        //左边
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
    }

    /**
     * Responses are ignored while isDialogDisabled() is true; otherwise the loading indicator is
     * dismissed before any branch runs.
     */
    @Override
    public void onExecute(int requestId, String result) {
        if (!isDialogDisabled()) {
            // 数据返回
            dismissLoading();

            // Request 114 carries the full status: lostStatus 4 shows the lost panel, while 0 or
            // any other value, e.g. 2, shows the settings panel; a non-zero code shows the error
            // panel.
            if (114 == requestId) {
                LogUtils.getLogger().log(result);
                // A body that cannot be parsed falls back to a new RemoteModel instead of null.
                RemoteModel remoteControl = JsonUtils.fromJsonWithDefault(result, RemoteModel.class, new RemoteModel());
                if (remoteControl.getCode() == 0) {
                    //丢失状态
                    if (remoteControl.getDatainfo().getLostStatus() == 0) {
                        // 显示设置控制界面
                        showSettingContent();
                    } else if (remoteControl.getDatainfo().getLostStatus() == 4) {
                        // 显示设备丢失界面
                        showLoseContent();
                    } else {
                        // 显示设置控制界面
                        showSettingContent();
                    }

                    // These two setChecked calls set no skip flag, so if they change a switch its
                    // listener sends a request.
                    phoneNumSwitch.setChecked(remoteControl.getDatainfo().getShowPhoneNum() != 0);

                    // 更新播种按钮
                    seedWaterSwitch.setChecked(remoteControl.getDatainfo().getBeanWater() != 0);

                    // Server times replace the "21:00" and "7:00" defaults and must keep the
                    // "H:mm" form that showTimePickerDialog splits on ':'.
                    dndStart = remoteControl.getDatainfo().getDnd().getStart();
                    dndEnd = remoteControl.getDatainfo().getDnd().getEnd();
                    refreshTimeTexts(2);

                    // The flag is set only for use 1 because the switch begins unchecked, and
                    // setChecked notifies the listener only when the state changes, so only then
                    // will a callback come to consume it.
                    if (remoteControl.getDatainfo().getDnd().getUse() == 1) {
                        skipDndCallback = true;
                    }
                    dndSwitch.setChecked(remoteControl.getDatainfo().getDnd().getUse() == 1);
                } else {
                    // 显示错误的内容
                    showErrorContent();
                }

            } else if (52 == requestId) {
                // Request 52 is the phone-number toggle; on a non-zero code the switch is flipped
                // back with the skip flag set, so the rollback sends no request.
                BaseModel remoteControl = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());
                if (remoteControl.getCode() != 0) {
                    ToastUtils.show(R.string.operation_fail);
                    // 重新设置按钮
                    skipPhoneNumCallback = true;
                    phoneNumSwitch.setChecked(!phoneNumSwitch.isChecked());
                }

            } else if (115 == requestId) {
                // Request 115 is the seed-water toggle, rolled back the same way as request 52.
                BaseModel remoteControl = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());
                if (remoteControl.getCode() != 0) {
                    ToastUtils.show(R.string.operation_fail);
                    // 重新设置按钮
                    skipSeedWaterCallback = true;
                    seedWaterSwitch.setChecked(!seedWaterSwitch.isChecked());
                }

            } else if (57 == requestId) {
                // Request 57 is a DND update; the switch is flipped back only if the switch sent
                // it, and the time rows then follow its restored state.
                BaseModel remoteControl = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());
                if (remoteControl.getCode() != 0) {
                    ToastUtils.show(R.string.operation_fail);
                    if (dndSwitchRequest) {
                        dndSwitchRequest = false;
                        skipDndCallback = true;
                        dndSwitch.setChecked(!dndSwitch.isChecked());

                        // 時間區間
                        setTimeRangeVisible(dndSwitch.isChecked());
                    }
                }

            } else if (67 == requestId) {
                // Codes 67 and 68 move between panels only on success; a failed call leaves the
                // current panel as it was.
                BaseModel remoteControl = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());
                if (remoteControl.getCode() == 0) {
                    showSettingContent();
                }

            } else if (68 == requestId) {
                BaseModel remoteControl = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());
                if (remoteControl.getCode() == 0) {
                    showLoseContent();
                }

            } else if (158 == requestId) {
                // Request 158 shows the generic success text, or the server's own message when the
                // code is non-zero.
                BaseModel remoteControl = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());
                if (remoteControl.getCode() == 0) {
                    ToastUtils.show(com.galrerex.miido.lib.R.string.operation_success);
                } else {
                    ToastUtils.show(remoteControl.getMessage());
                }
            }
        }
    }

    /**
     * Settings, lost and error panels are mutually exclusive; shutdownContent is not touched by
     * any of the three.
     */
    private void showSettingContent() {
        loseContent.setVisibility(View.GONE);
        exitLoseButton.setVisibility(View.GONE);
        errorContent.setVisibility(View.GONE);
        settingContent.setVisibility(View.VISIBLE);

    }

    /**
     * The exit-lost button is visible only together with the lost panel.
     */
    private void showLoseContent() {
        loseContent.setVisibility(View.VISIBLE);
        exitLoseButton.setVisibility(View.VISIBLE);
        settingContent.setVisibility(View.GONE);
        errorContent.setVisibility(View.GONE);
    }

    private void showErrorContent() {
        loseContent.setVisibility(View.GONE);
        exitLoseButton.setVisibility(View.GONE);
        settingContent.setVisibility(View.GONE);
        errorContent.setVisibility(View.VISIBLE);
    }

    /**
     * Mirrors onNetworkError; the rollbacks here run even though no response body was parsed.
     */
    @Override
    public void onError(int requestId, VolleyError error) {
        super.onError(requestId, error);
        if (52 == requestId) {
            ToastUtils.show(R.string.operation_fail);
            // 重新设置按钮
            phoneNumSwitch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag is set inside the runnable, right before the flip that will consume
                    // it.
                    skipPhoneNumCallback = true;
                    phoneNumSwitch.setChecked(!phoneNumSwitch.isChecked());
                }
            }, rollbackDelay);

        } else if (57 == requestId) {
            ToastUtils.show(R.string.operation_fail);
            dndSwitch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked at run time, so a time-picker request that cleared the flag leaves
                    // the switch as it is.
                    if (dndSwitchRequest) {
                        dndSwitchRequest = false;
                        skipDndCallback = true;
                        dndSwitch.setChecked(!dndSwitch.isChecked());

                        // 時間區間
                        setTimeRangeVisible(dndSwitch.isChecked());
                    }
                }
            }, rollbackDelay);

        } else if (114 == requestId) {
            // 顯示錯誤的頁面
            showErrorContent();

        } else if (115 == requestId) {
            ToastUtils.show(R.string.operation_fail);
            seedWaterSwitch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 重新设置按钮
                    skipSeedWaterCallback = true;
                    seedWaterSwitch.setChecked(!seedWaterSwitch.isChecked());
                }
            }, rollbackDelay);

        }
    }


    /**
     * Handles the same request ids the same way as onError: toggles are rolled back after
     * rollbackDelay and 114 shows the error panel.
     */
    @Override
    public void onNetworkError(int requestId) {
        super.onNetworkError(requestId);
        if (52 == requestId) {
            ToastUtils.show(R.string.operation_fail);
            // 重新设置按钮
            phoneNumSwitch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    skipPhoneNumCallback = true;
                    phoneNumSwitch.setChecked(!phoneNumSwitch.isChecked());
                }
            }, rollbackDelay);

        } else if (57 == requestId) {
            ToastUtils.show(R.string.operation_fail);
            dndSwitch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dndSwitchRequest) {
                        dndSwitchRequest = false;
                        skipDndCallback = true;
                        dndSwitch.setChecked(!dndSwitch.isChecked());

                        // 時間區間
                        setTimeRangeVisible(dndSwitch.isChecked());
                    }
                }
            }, rollbackDelay);

        } else if (114 == requestId) {
            // 顯示錯誤的頁面
            showErrorContent();

        } else if (115 == requestId) {
            ToastUtils.show(R.string.operation_fail);
            seedWaterSwitch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 重新设置按钮
                    skipSeedWaterCallback = true;
                    seedWaterSwitch.setChecked(!seedWaterSwitch.isChecked());
                }
            }, rollbackDelay);

        }
    }


    /**
     * 设置时间区间是否可见
     *
     * @param visible 是否可见
     */
    private void setTimeRangeVisible(boolean visible) {
        // true shows both time rows and false hides both; the rows are never shown one at a time.
        if (visible) {
            startTimeLayout.setVisibility(View.VISIBLE);
            endTimeLayout.setVisibility(View.VISIBLE);
        } else {
            startTimeLayout.setVisibility(View.GONE);
            endTimeLayout.setVisibility(View.GONE);
        }

    }

    // endregion

    //region         【实现】 点击事件

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Title, row and button clicks arrive here because bindViews and the base class register
        // this activity as their listener.
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                // 返回
                finish();
                break;
            case R.id.LookTrajectory:
                // 查看轨迹
                startActivity(new Intent(this, TrajectoryActivity.class));
                break;
            case R.id.FindMiido:
                // 宝贝定位
                showActionDialog(getResources().getString(R.string.searchmiido), getResources().getString(R.string.searchmiidoinfo), getResources().getString(R.string.canclephone), getResources().getString(R.string.searchhome), 25);
                break;
            case R.id.ShuntDonw:
                // 设备关机
                showActionDialog(getResources().getString(R.string.shutdown), getResources().getString(R.string.shutdowninfo), getResources().getString(R.string.canclephone), getResources().getString(R.string.shutdownnext), 24);
                break;
            case R.id.MiidoLose:
                // 设备丢失
                showLoseDialog(getResources().getString(R.string.setting_remote_lose_title, device.getFriendUserName()), getResources().getString(R.string.setting_remote_lose_content), getResources().getString(R.string.setting_remote_lose_back), getResources().getString(R.string.setting_remote_lose_enter));
                break;
            case R.id.btnExitLose:
                // The lost panel is replaced only when the response arrives in onExecute.
                showLoading();
                // 退出丢失状态
                remotePresenter.setMiidoModeDefault(this, friendUserId);
                break;
            case R.id.tvErrorRetry:
                // Retries the same status fetch made at startup; its result goes through the
                // request-114 handling again.
                showLoading();
                // 重新获取远程控制信息
                remotePresenter.fetchMiidoStatus(this, friendUserId);
                break;
            case R.id.rlStartTime:
                // timeType 0 edits dndStart and 1 edits dndEnd; each opening starts the picker at
                // the current value.
                showTimePickerDialog(dndStart, 0).show();
                break;
            case R.id.rlEndTime:
                showTimePickerDialog(dndEnd, 1).show();
                break;
        }
    }



    /**
     * 显示"设备关机"、"宝贝定位"弹框
     *
     * @param dialogTitle   对话框的标题
     * @param dialogContent 对话框的内容
     * @param leftTxt       左边信息
     * @param rightTxt      右边信息
     */
    public void showActionDialog(String dialogTitle, String dialogContent, String leftTxt, String rightTxt, final int code) {
        // Both buttons dismiss the dialog first, and it can also be dismissed by back or by
        // touching outside it.
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);

        // The left button only closes the dialog and sends nothing.
        builder.setNegativeButton(leftTxt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(rightTxt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Code 24 is shutdown and goes through sendMiidoType. Any other code, here only
                // 25, is sent as a generic remote command with a fresh random id.
                if (code == 24) {
                    // 關機
                    homePresenter.sendMiidoType((RemoteControlActivity) RemoteControlActivity.this.getDialogContext(), device.getFriendUserID(), 0);
                } else {
                    // 其它的
                    homePresenter.sendCommandMessage((RemoteControlActivity) RemoteControlActivity.this.getDialogContext(), code, AppUtils.generateRandomId(), "", device.getFriendUserID());
                }

            }
        });
        builder.setTitle(dialogTitle);
        builder.setMessage(dialogContent);

        CustomDialog myDialog = builder.create();
        myDialog.show();
    }


    // 设备丢失对话框

    /**
     * 显示"设备丢失"弹框
     *
     * @param dialogTitle   对话框的标题
     * @param dialogContent 对话框的内容
     * @param leftTxt       左边信息
     * @param rightTxt      右边信息
     */
    public void showLoseDialog(String dialogTitle, String dialogContent, String leftTxt, String rightTxt) {
        // Confirming shows loading and sends the lost-mode request; the panel changes only after
        // the response.
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);

        builder.setNegativeButton(leftTxt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(rightTxt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showLoading();

                // 設定丟失
                remotePresenter.setMiidoModeFour((RemoteControlActivity) RemoteControlActivity.this.getDialogContext(), friendUserId);
            }
        });
        builder.setTitle(dialogTitle);
        builder.setMessage(dialogContent);

        CustomDialog myDialog = builder.create();
        myDialog.show();
    }

    // 设置时间

    /**
     * @param timeType 0 开始时间   1 结束时间
     */
    private TimePickerDialog showTimePickerDialog(String time, final int timeType) {
        // Expects "H:mm", e.g. "21:00" gives h 21 and m 0; a value without ':' makes strs[1]
        // throw.
        String[] strs = time.split(":");

        int h = Integer.parseInt(strs[0]);
        int m = Integer.parseInt(strs[1]);
        // Stored in the field so the listener below reads this picker's hour and minute.
        timePickerDialog = new TimePickerDialog.TimePickerBuilder(this, h, m);
        timePickerDialog.setNegativeButton(getResources().getString(R.string.setting_remote_message_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        timePickerDialog.setPositiveButton(getResources().getString(R.string.setting_remote_message_set), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (timeType == 0) {
                    // Hours are not padded but minutes are: hour 7 and minute 5 give "7:05", which
                    // matches the "7:00" default form.
                    dndStart = timePickerDialog.getHour() + ":" + formatTimeUnit(timePickerDialog.getMinute());
                } else {
                    dndEnd = timePickerDialog.getHour() + ":" + formatTimeUnit(timePickerDialog.getMinute());
                }

                showLoading();
                // Cleared so that if this request fails, the rollback code leaves the DND switch
                // alone.
                dndSwitchRequest = false;

                // 设置免打扰
                remotePresenter.setDndSchedule((ResultCallback) RemoteControlActivity.this.getDialogContext(), friendUserId, dndStart, dndEnd, 1);

                // Only the edited label is refreshed, right after the request is sent and before
                // any response.
                refreshTimeTexts(timeType);
            }
        });
        return timePickerDialog.create();
    }


    /**
     * 刷新时间显示
     *
     * @param timeType 0：刷新起始时间  1： 刷新结束时间
     */
    private void refreshTimeTexts(int timeType) {
        // 0 refreshes the start time, 1 the end time, and 2 or any other value refreshes both.
        if (timeType == 0) {
            startTimeText.setText(dndStart);
        } else if (timeType == 1) {
            endTimeText.setText(dndEnd);
        } else {
            startTimeText.setText(dndStart);
            endTimeText.setText(dndEnd);
        }
    }

    /**
     * Pads minutes below 10 to two digits: 5 gives "05" and 12 gives "12".
     */
    private String formatTimeUnit(int time) {
        return time < 10 ? "0" + time : (time + "");
    }

    // endregion

}
