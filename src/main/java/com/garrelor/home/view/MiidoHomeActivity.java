package com.garrelor.home.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.common.GridSpacingDecoration;
import com.common.OnItemClickListener;
import com.config.AppPreferences;
import com.config.BaseActivity;
import com.config.BaseModelInteger;
import com.config.BaseModelString;
import com.config.ErrorHandlingActivity;
import com.config.MiidoApplication;
import com.config.MiidoEventBus;
import com.app.request.ModuleType;
import com.telbelix.view.ResultCallback;
import com.app.request.service.ParentModuleFactory;
import com.util.AppUtils;
import com.util.ImageOptions;
import com.util.JsonUtils;
import com.util.PhoneUtils;
import com.hjq.toast.ToastUtils;
import com.manage.HomeNavigator;
import com.manage.MessageFlagStore;
import com.manage.ParentHintStore;
import com.manage.UserSession;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garrelor.database.DeviceDao;
import com.garrelor.database.MessageDao;
import com.garrelor.home.adapter.BottomGridAdapter;
import com.garrelor.home.request.HomeRequest;
import com.garrelor.home.model.BottomItemEntity;
import com.garrelor.home.model.DeviceEntity;
import com.garrelor.home.model.MiidoFriendListEntity;
import com.garrelor.home.model.SystemMessageDateModel;
import com.garrelor.integral.api.IntegralApi;
import com.garrelor.message.model.MessageModel;
import com.garrelor.message.view.MessageActivity;
import com.garrelor.miido.view.AboutActivity;
import com.garrelor.miido.view.AreaActivity;
import com.garrelor.miido.view.FriendsActivity;
import com.garrelor.miido.view.GuardianshipActivity;
import com.garrelor.miido.view.MiidoSettingActivity;
import com.garrelor.miido.view.RemoteControlActivity;
import com.garrelor.miido.view.WIFIActivity;
import com.garrelor.remind.view.RemindHomeActivity;
import com.garrelor.service.NotificationActivity;
import com.garrelor.telephone.model.DataInfo;
import com.garrelor.trajectory.TrajectoryActivity;
import com.garrelor.useraction.view.UserInfoActivity;
import com.garrelor.useraction.view.binding.BarcodeActivity;
import com.garrelor.useraction.view.binding.BindingStudentActivity;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.commonview.MiidoShopWebViewActivity;
import com.galrerex.miido.teacher.commonview.MiidoWebViewActivity;
import com.tencent.stat.StatService;
import com.syvaza.audiobutton.AudioHelper;
import com.syvaza.dialog.CustomDialog;
import com.syvaza.textview.AlwaysMarqueeTextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MiidoHomeActivity extends ErrorHandlingActivity implements OnItemClickListener {
    private static final int MSG_LOCATION_TICK = 0;
    private static final int MSG_STATUS_REFRESH = 1;
    private static final long REFRESH_INTERVAL_MS = 30000L;
    private static final int LOCATION_SHORT_INTERVAL_MS = 1000;
    private static final int LOCATION_LONG_INTERVAL_MS = 20000;

    private TextView titleText;
    private ImageView titleRightIcon;
    private ViewGroup titleRightButton;
    private TextView titleRightText;
    private LinearLayout titleLeftButton;
    private ImageView titleLeftIcon;
    private RelativeLayout titleLeftLayout;
    private ImageView titleLeftImage;
    private ImageView titleLeftRedPoint;
    private ViewGroup shopButton;
    private ImageView shopIcon;
    private RelativeLayout shopWelcomeLayout;
    private ImageView shopWelcomeImage;
    private ImageView shopWelcomeClose;
    private RelativeLayout messageHomeLayout;
    private ImageView messageBgImage;
    private ImageView messageCloseButton;
    private RelativeLayout statusLayout;
    private TextView statusTitleText;
    private TextView statusDesText;

    private TextView deviceNameView;
    private Button selectDevicesButton;
    private ImageButton positioningButton;
    private ImageView bottomSelectIcon;
    private RecyclerView bottomGrid;
    private ImageView bottomIcon;
    private Button callButton;
    private View operateHelpView;

    private AlwaysMarqueeTextView addressText;
    private ImageView batteryIcon;
    private TextView batteryText;
    private TextView statusText;
    private TextView locationTimeText;

    private RadioButton messageButton;
    private RadioButton honorButton;
    private RadioButton trajectoryButton;
    private RadioButton remindButton;

    private TextView messageRemindView;
    private TextView messageCountView;
    private TextView messagePointView;
    private View integralLayout;
    private TextView remindCountView;
    private ImageView onlineHintIcon;

    private HorizontalScrollView deviceScrollView;
    private ViewGroup deviceGroup;
    private View whiteBackground;

    private ViewGroup bottomGroup;
    private BottomLayout bottomLayout;

    private PopupWindow menuPopup;
    private BottomGridAdapter bottomAdapter;

    private HomeRequest homeService = (HomeRequest) ParentModuleFactory.getParentModule(ModuleType.HOME);
    private MessageDao messageStore;
    private DeviceEntity currentDevice;

    private boolean deviceListExpanded = false;
    private boolean bottomPending = false;
    private boolean polling = false;
    private boolean refreshScheduled = false;
    private boolean switching = false;
    private CustomDialog loadErrorDialog;

    private boolean shopVisible = false;
    private boolean exitPending = false;
    private boolean eventPaused = false;
    private String redirectUrl;
    public static boolean isActive=false;

    /**
     * Drives two self-rescheduling loops on the main thread. What 0 (MSG_LOCATION_TICK) refreshes
     * the "located ... ago" text, and what 1 (MSG_STATUS_REFRESH) re-polls the device every
     * REFRESH_INTERVAL_MS. onStart starts both loops and onStop removes both, so neither runs
     * while the screen is hidden.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOCATION_TICK:
                    // The polling flag is checked first because a tick already queued when onStop
                    // cleared it must not re-post itself and keep the loop alive.
                    if (polling) {
                        long delay;
                        // getLocation_time() is in seconds, so it is multiplied by 1000 below.
                        // Values of 10 or less are treated as "no fix" and show the failure text,
                        // retrying every second.
                        if (currentDevice != null && currentDevice.getLocation_time() > 10) {
                            // rel is how long ago the fix was taken, in ms. For example, a fix 90
                            // minutes old gives rel = 5,400,000, which lands in the hour branch
                            // and shows "1小时前".
                            long rel = (System.currentTimeMillis() - currentDevice.getLocation_time() * 1000);
                            long day = 24 * 60 * 60 * 1000;
                            long hour = 60 * 60 * 1000;
                            long min = 60 * 1000;
                            // The refresh delay grows with the fix's age: daily for a day or more,
                            // every half hour for hours, every LOCATION_LONG_INTERVAL_MS for
                            // minutes, and every second below that. An old fix therefore does not
                            // tick every second.
                            if (rel >= day) {
                                locationTimeText.setText(getResources().getString(R.string.home_location_time) + " " + AppUtils.formatDate(currentDevice.getLocation_time() * 1000));
                                delay = day;
                            } else if (rel >= hour) {
                                locationTimeText.setText(getResources().getString(R.string.home_location_time) + " " + (rel / hour) + "小时前");
                                delay = hour / 2;
                            } else if (rel >= min) {
                                locationTimeText.setText(getResources().getString(R.string.home_location_time) + " " + (rel / min) + "分钟前");
                                delay = LOCATION_LONG_INTERVAL_MS;
                            } else if (rel > 1000) {
                                locationTimeText.setText(getResources().getString(R.string.home_location_time) + " " + (rel / 1000) + "秒前");
                                delay = LOCATION_SHORT_INTERVAL_MS;
                            } else if (rel > -1500) {
                                locationTimeText.setText(getResources().getString(R.string.home_location_time) + " 1秒前");
                                delay = LOCATION_SHORT_INTERVAL_MS;
                            } else {
                                locationTimeText.setText(getResources().getString(R.string.home_location_time) + " " + AppUtils.formatDate(currentDevice.getLocation_time() * 1000));
                                delay = LOCATION_SHORT_INTERVAL_MS;
                            }
                            // Re-posts what 0, the same value as MSG_LOCATION_TICK, so the loop
                            // continues. A fix delivered in between restarts the loop from
                            // applyLocationInfo.
                            handler.sendEmptyMessageDelayed(0, delay);
                        } else {
                            locationTimeText.setText(getResources().getString(R.string.home_location_fail));
                            handler.sendEmptyMessageDelayed(0, 1000);
                        }
                    }
                    break;
                case MSG_STATUS_REFRESH:
                    onRefreshTimeout();
                    break;
            }
        }
    };
    /**
     * Set only when the back key sends the task to the background, and cleared in onResume.
     * onResume uses it to decide whether a full reload is due.
     */
    private long lastPauseTime = 0;
    private boolean starting;

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.miidohome_activity;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A logout_flag of 1 turns this screen back into the entry flow, both on first launch and
        // when an existing instance is brought to the front.
        int logout = intent.getIntExtra("logout_flag", 0);
        if (logout == 1) {
            HomeNavigator.openEntry(MiidoHomeActivity.this);
            finish();
        }
    }

    private List<DeviceEntity> devices = new ArrayList<>();

    private Boolean integralEnabled = false;

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {

        // This static flag stays true from creation until onDestroy, including during the early
        // logout return just below.
        isActive=true;
        int logout = getIntent().getIntExtra("logout_flag", 0);
        // The logout check runs before EventBus registration and view setup, so a finishing
        // instance never registers or issues requests.
        if (logout == 1) {
            HomeNavigator.openEntry(MiidoHomeActivity.this);
            finish();
            return;
        }
        if (!EventBus.getDefault().isRegistered(getDialogContext()))
            EventBus.getDefault().register(getDialogContext());
        initViews();
        initPopupMenu();
        initBottomItems();
        // Once any value is stored under APP_LAUNCHED_FLAG, the first-use help overlay stays
        // hidden. The flag is written the first time the bottom panel is fully expanded.
        if (!AppPreferences.getPreference("APP_LAUNCHED_FLAG").isEmpty())
            operateHelpView.setVisibility(View.GONE);

        // These are the initial requests. Their replies arrive in onExecute: current device info,
        // the integral switch (119) and the shop switch (140).
        homeService.requestCurrentInfo(this);
        homeService.requestInfo119(this);
        homeService.requestInfo140(this);

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        // Clears notification id 1, which is presumably posted by push handling, now that the home
        // screen is open.
        notificationManager.cancel(1);
    }

    private void initViews() {
        messageStore = new MessageDao();

        titleText = (TextView) findViewById(R.id.title_name);
        titleText.setText(R.string.welcome_miido);

        titleRightIcon = (ImageView) findViewById(R.id.title_rightimg);
        titleRightIcon.setBackgroundResource(R.drawable.ic_more);
        titleRightIcon.setVisibility(View.VISIBLE);

        titleRightButton = (ViewGroup) findViewById(com.galrerex.miido.lib.R.id.title_right);
        titleRightButton.setOnClickListener(this);

        titleRightText = (TextView) findViewById(R.id.title_righttex);
        // This title view is shrunk to an 8dp square, 12dp from the top and aligned right, so it
        // works as a small red dot rather than text.
        titleRightText.setBackgroundResource(R.drawable.ic_remind_s);
        titleRightText.setVisibility(View.GONE);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleRightText.getLayoutParams();
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        params.gravity = Gravity.RIGHT;

        titleLeftButton = (LinearLayout) findViewById(com.galrerex.miido.lib.R.id.title_left);
        titleLeftButton.setVisibility(View.GONE);
        titleLeftButton.setOnClickListener(this);
        titleLeftIcon = (ImageView) findViewById(R.id.title_leftimg);
        titleLeftIcon.setVisibility(View.GONE);

        titleLeftLayout = findViewById(R.id.ID_TV_TITLE_LEFT_RL);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftImage = findViewById(R.id.ID_TV_TITLE_LEFT_RL_IMAGE);
        titleLeftImage.setImageResource(R.drawable.school);
        titleLeftImage.setVisibility(View.VISIBLE);
        titleLeftRedPoint = findViewById(R.id.ID_TV_TITLE_LEFT_RL_RED_POINT);
        titleLeftRedPoint.setImageResource(R.drawable.ic_interaction_remind);
        titleLeftRedPoint.setVisibility(View.GONE);
        // Pins the red dot to the top-right corner of the school image.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleLeftRedPoint.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.ID_TV_TITLE_LEFT_RL_IMAGE);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.ID_TV_TITLE_LEFT_RL_IMAGE);

        shopButton = findViewById(R.id.ID_VIEW_TITLE_LEFT1);
        shopButton.setOnClickListener(this);
        shopIcon = findViewById(R.id.ID_IV_TITLE_LEFT1);
        shopIcon.setImageResource(R.drawable.shopping);

        shopWelcomeLayout = findViewById(R.id.rl_shop_welcome);
        shopWelcomeLayout.setOnClickListener(this);
        shopWelcomeImage = findViewById(R.id.iv_shop_welcome);
        shopWelcomeImage.setOnClickListener(this);
        shopWelcomeClose = findViewById(R.id.iv_shop_welcome_close);
        shopWelcomeClose.setOnClickListener(this);

        messageHomeLayout = findViewById(R.id.rl_message_home);
        messageBgImage = findViewById(R.id.iv_message_bg);
        messageBgImage.setOnClickListener(this);
        messageCloseButton = findViewById(R.id.iv_message_close);
        messageCloseButton.setOnClickListener(this);

        statusLayout = findViewById(R.id.ID_VIEW_MIIDO_STATUS);
        statusLayout.setOnClickListener(this);
        statusTitleText = findViewById(R.id.ID_TV_MIIDO_STATUS);
        statusDesText = findViewById(R.id.ID_TV_MIIDO_STATUS_DES);

        deviceNameView = (TextView) findViewById(R.id.devicesName);
        addressText = (AlwaysMarqueeTextView) findViewById(R.id.devicesAddress);
        batteryIcon = (ImageView) findViewById(R.id.devicesQuantitycount);
        batteryText = (TextView) findViewById(R.id.devicesQuantity);
        statusText = (TextView) findViewById(R.id.devicesStatus);
        locationTimeText = (TextView) findViewById(R.id.devicesTime);
        selectDevicesButton = (Button) findViewById(R.id.selectDevices);
        selectDevicesButton.setOnClickListener(this);

        positioningButton = (ImageButton) findViewById(R.id.home_positioning);
        positioningButton.setOnClickListener(this);

        bottomGrid = (RecyclerView) findViewById(R.id.buttomgrid);
        bottomGrid.setHasFixedSize(true);
        // A three-column grid. The two decorations apply spacing modes 0 and 1 of
        // GridSpacingDecoration.
        bottomGrid.setLayoutManager(new GridLayoutManager(this, 3));
        bottomGrid.addItemDecoration(new GridSpacingDecoration(getDialogContext(), 0));
        bottomGrid.addItemDecoration(new GridSpacingDecoration(getDialogContext(), 1));
        // The adapter starts on the full item list, which is filled later in initBottomItems.
        // updateBottomMode swaps the list once the device's friendship type is known.
        bottomAdapter = new BottomGridAdapter(this, bottomItems);
        bottomAdapter.setItemClickListener(this);
        bottomGrid.setAdapter(bottomAdapter);

        bottomSelectIcon = (ImageView) findViewById(R.id.home_buttom_select);
        bottomSelectIcon.setSelected(false);
        bottomIcon = (ImageView) findViewById(R.id.home_bottom);
        bottomIcon.setOnClickListener(this);
        callButton = (Button) findViewById(R.id.devicescallphone);
        callButton.setOnClickListener(this);
        operateHelpView = findViewById(R.id.ID_TV_OPERATE_HELP);

        messageButton = (RadioButton) findViewById(R.id.home_message);
        honorButton = (RadioButton) findViewById(R.id.home_honor);
        trajectoryButton = (RadioButton) findViewById(R.id.home_traj);
        remindButton = (RadioButton) findViewById(R.id.home_remind);
        messageButton.setOnClickListener(this);
        honorButton.setOnClickListener(this);
        trajectoryButton.setOnClickListener(this);
        remindButton.setOnClickListener(this);
        messageRemindView = (TextView) findViewById(R.id.messageRemind);
        messageCountView = (TextView) findViewById(R.id.homeMessageCount);
        remindCountView = (TextView) findViewById(R.id.homeRemindCount);

        bottomLayout = (BottomLayout) findViewById(R.id.ID_VIEW_DRAGLAYOUT);
        // Expanding the panel counts as having learned the gesture. It hides the help overlay for
        // good and stores APP_LAUNCHED_FLAG.
        bottomLayout.setOnBottomStatusChangedListenr(new BottomLayout.OnBottomStatusChangedListener() {
            @Override
            public void onStatusChanged(BottomLayout.PanelStatus status) {
                if (status == BottomLayout.PanelStatus.Expend) {
                    bottomSelectIcon.setSelected(true);
                    operateHelpView.setVisibility(View.GONE);
                    AppPreferences.savePreference("APP_LAUNCHED_FLAG", "true");
                } else {
                    bottomSelectIcon.setSelected(false);
                }
            }
        });

        onlineHintIcon = (ImageView) findViewById(R.id.home_buttom_online_hint);
        deviceScrollView = (HorizontalScrollView) findViewById(R.id.ID_DEVICE_SCROLLVIEW);
        deviceGroup = (ViewGroup) findViewById(R.id.ID_DEVICE_GROUP);
        whiteBackground = findViewById(R.id.ID_WHITE_BG);
        bottomGroup = (ViewGroup) findViewById(R.id.buttom_2);
    }

    public void initPopupMenu() {
        View view = LayoutInflater.from(this)
                .inflate(R.layout.main_dialog_layout, titleRightButton, false);
        // measure(0, 0) measures with UNSPECIFIED specs, so the popup gets its content's natural
        // size and its width is known before it is shown.
        view.measure(0, 0);
        menuPopup = new PopupWindow(view, view.getMeasuredWidth(), view.getMeasuredHeight());
        // A background drawable is set so that outside touches and the back key can dismiss the
        // popup.
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.setOutsideTouchable(true);
        menuPopup.setFocusable(true);
        view.findViewById(R.id.ID_VIEW_ADD_DEVICE).setOnClickListener(this);
        view.findViewById(R.id.ID_VIEW_ADD_STUDENT).setOnClickListener(this);
        view.findViewById(R.id.ID_VIEW_USER_SETTING).setOnClickListener(this);
        view.findViewById(R.id.ID_VIEW_MESSAGE).setOnClickListener(this);
        view.findViewById(R.id.ID_VIEW_INTEGRAL).setOnClickListener(this);
        view.findViewById(R.id.ID_VIEW_ABOUT).setOnClickListener(this);
        integralLayout = view.findViewById(R.id.ID_VIEW_INTEGRAL_LAYOUT);
        messagePointView = view.findViewById(R.id.ID_TV_MESSAGE_POINT);
    }

    private List<BottomItemEntity> bottomItems = new ArrayList<>();
    private List<BottomItemEntity> bottomShortItems = new ArrayList<>();

    public void initBottomItems() {
        bottomItems.add(new BottomItemEntity(BottomItemEntity.Type.WifiSet, R.string.wifisettings, R.drawable.ic_setting_wifi));
        bottomItems.add(new BottomItemEntity(BottomItemEntity.Type.SafeArea, R.string.areainfo, R.drawable.ic_setting_safearea));
        bottomItems.add(new BottomItemEntity(BottomItemEntity.Type.GuardianSet, R.string.guardian, R.drawable.ic_setting_guardian));
        bottomItems.add(new BottomItemEntity(BottomItemEntity.Type.FriendSet, R.string.friend, R.drawable.ic_setting_friends));
        bottomItems.add(new BottomItemEntity(BottomItemEntity.Type.Setting, com.m7.imkfsdk.R.string.setting, R.drawable.ic_setting_setting));
        bottomItems.add(new BottomItemEntity(BottomItemEntity.Type.RemotecCntrol, R.string.remoteccntrol, R.drawable.ic_setting_telecontrol));
        // The short list is taken by index from the full list: guardian (2), setting (4) and
        // remote control (5). Reordering the adds above changes which items it holds.
        bottomShortItems.add(bottomItems.get(2));
        bottomShortItems.add(bottomItems.get(4));
        bottomShortItems.add(bottomItems.get(5));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_ADD_DEVICE:
                startActivity(new Intent(this, BarcodeActivity.class));
                menuPopup.dismiss();
                break;
            case R.id.ID_VIEW_ADD_STUDENT:
                BindingStudentActivity.start(this);
                menuPopup.dismiss();
                break;
            case R.id.ID_VIEW_USER_SETTING:
                UserInfoActivity.start(getDialogContext(), 0);
                menuPopup.dismiss();
                break;
            case R.id.ID_VIEW_MESSAGE:
                MessageFlagStore.setShowSystemMessagePoint(false);
                menuPopup.dismiss();
                break;
            case R.id.ID_VIEW_INTEGRAL: {
                menuPopup.dismiss();
                showLoading();
                IntegralApi integralService = (IntegralApi) ParentModuleFactory.getParentModule(ModuleType.INTEGRAL);
                integralService.requestHome(this, 1);
                break;
            }
            case R.id.ID_VIEW_ABOUT:
                AboutActivity.start(this, 1);
                menuPopup.dismiss();
                break;
            case com.galrerex.miido.lib.R.id.title_left:
                startActivity(new Intent(this, HomeSchoolInteractionActivity.class));
                break;
            case com.galrerex.miido.lib.R.id.title_right:
                // Tapping the title-right button toggles the popup. The integral row follows
                // integralEnabled each time the popup opens, because action 119 may arrive later.
                if (menuPopup.isShowing()) menuPopup.dismiss();
                else {
                    int xoff = getResources().getDimensionPixelSize(R.dimen.home_right_window_offest);
                    if (integralEnabled)
                        integralLayout.setVisibility(View.VISIBLE);
                    else
                        integralLayout.setVisibility(View.GONE);
                    // The x offset puts the popup's right edge at the button's horizontal centre,
                    // shifted by home_right_window_offest.
                    menuPopup.showAsDropDown(titleRightButton,
                            xoff + titleRightButton.getWidth() / 2 - menuPopup.getWidth(), 0);
                }
                break;
            case R.id.selectDevices:
                if (deviceListExpanded) collapseDevices();
                else expandDevices();
                break;
            case R.id.home_positioning:
                // Locating needs a selected device. The brief request is answered under an action
                // the poller also uses, and action 5 refreshes the status and position shown.
                if (currentDevice != null) {
                    bottomLayout.showMid();
                    homeService.sendDeviceNameBrief(this, currentDevice.getFriendUserID());
                    homeService.sendDeviceNameWithType(this, currentDevice.getFriendUserID(), 5, 2);
                }
                break;
            case R.id.home_bottom:
                // Only after the first location result (bottomPending) can the bottom icon open
                // the panel at its middle stop.
                if (bottomPending) bottomLayout.showMid();
                break;
            case R.id.home_buttom_select:
                collapseDevices();
                break;
            case R.id.home_message: {
                if (currentDevice != null) {
                    Intent intent = new Intent(this, MessageActivity.class);
                    intent.putExtra("device", currentDevice);
                    // isMajor is 1 only for friendship type 1.
                    intent.putExtra("isMajor", currentDevice.getFriendShipType() == 1 ? 1 : 0);
                    startActivity(intent);
                }
                break;
            }
            case R.id.home_honor:
                if (currentDevice == null) {
                }
                break;
            case R.id.home_traj:
                startActivity(new Intent(MiidoHomeActivity.this, TrajectoryActivity.class));
                break;
            case R.id.home_remind:
                if (currentDevice != null) {
                    // reset is true when reminders are waiting and the last reminder date is not
                    // today. Either way the count is cleared before the reminder screen opens.
                    boolean reset = AppPreferences.getRemindMessageCount(currentDevice.getFriendUserID()) > 0;
                    reset = reset && !(AppUtils.convertDateFormat("yyyy-MM-dd", AppPreferences
                            .getRemindMessageTime(currentDevice.getFriendUserID())).equals(AppUtils
                            .formatTimestamp("yyyy-MM-dd", System.currentTimeMillis() / 1000)));
                    AppPreferences.resetRemindMessageCount(currentDevice.getFriendUserID());
                    RemindHomeActivity.start(this, currentDevice.getFriendUserID(), currentDevice.getFriendUserName(), reset);
                }
                break;
            case R.id.devicescallphone:
                if (currentDevice != null) {
                    showLoading();
                    homeService.requestUserInfo(this, currentDevice.getFriendUserID());
                }
                break;
            case R.id.ID_VIEW_MIIDO_STATUS:
                if (null != currentDevice) {
                    Intent intent = new Intent(this, MiidoSettingActivity.class);
                    intent.putExtra("device", currentDevice);
                    startActivity(intent);
                }
                break;
            case R.id.ID_VIEW_TITLE_LEFT1:
                openShopPage();
                break;
            case R.id.iv_shop_welcome:
                shopWelcomeLayout.setVisibility(View.GONE);
                // Tapping the welcome image opens the shop and clears the "show welcome"
                // preference. The close button only hides the banner for this session.
                AppPreferences.setShopWelcomeShown(false);
                openShopPage();
                break;
            case R.id.iv_shop_welcome_close:
                shopWelcomeLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_message_close:
                // Stores today's day of year so the homepage message banner can be suppressed for
                // the rest of the day.
                int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                MessageFlagStore.setSystemMessageHomepageDay(day);
                messageHomeLayout.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public void onExecute(int action, String json) {
        // All replies are ignored once the dialog context is disabled, so a late response never
        // touches views of a closing screen.
        if (!isDialogDisabled()) {
            dismissLoading();
            // Action 4 is the full result after a device change or reload. It always sets
            // bottomPending, so the panel can open even when no location came back.
            if (4 == action) {//设置当前设备
                DataInfo dataInfo = JsonUtils.fromJsonWithDefault(json, DataInfo.class, new DataInfo());
                if (dataInfo.getCode() == 0) {
                    if (dataInfo.getDatainfo() != null) {
                        bottomPending = true;
                        bottomLayout.showMid();
                        applyLocationInfo(dataInfo, true, true);
                    } else {
                        bottomPending = true;
                        showLocationFailed();
                    }
                } else {
                    bottomPending = true;
                    showLocationFailed();
                }
            } else if (5 == action || 6 == action) {
                DataInfo dataInfo = JsonUtils.fromJsonWithDefault(json, DataInfo.class, new DataInfo());
                if (dataInfo.getCode() == 0) {
                    if (dataInfo.getDatainfo() != null) {
                        // The change check runs before applyLocationInfo overwrites lat and lon,
                        // so it compares the old fix with the new one. Status 0 means online.
                        boolean anyChanged = currentDevice.isOnline() != (dataInfo.getDatainfo().getStatus() == 0);
                        anyChanged = anyChanged || currentDevice.getLat() != dataInfo.getDatainfo().getLat() || currentDevice.getLon() != dataInfo.getDatainfo().getLon();
                        // Only action 5 counts as a status refresh. Action 6 is the reply to the
                        // push event 60 handled in onEventMainThread.
                        applyLocationInfo(dataInfo, anyChanged, 5 == action);
                    } else {
                        showLocationFailed();
                    }
                } else {
                    showLocationFailed();
                }
            } else if (2 == action) {//更新设备列表
                MiidoFriendListEntity friendListEntity = JsonUtils.fromJsonWithDefault(json, MiidoFriendListEntity.class, new MiidoFriendListEntity());
                if (friendListEntity.getCode() == 0) {
                    if (friendListEntity.getDatainfo() != null) {
                        UserSession.replaceDevices(friendListEntity.getDatainfo());
                        // The device list is rebuilt only when syncCurrentDevice succeeds. When
                        // the session has no current device, that call finishes the screen
                        // instead.
                        if (syncCurrentDevice()) {
                            rebuildDeviceList();
                            updateDeviceInfoViews();
                        }
                        updateStatusBanner();
                        updateTitleLeftVisibility();
                    }
                }
            } else if (62 == action) {//拨打电话
                BaseModelInteger intObj = JsonUtils.fromJsonWithDefault(json, BaseModelInteger.class, new BaseModelInteger());
                if (intObj.getCode() == 0) {
                    // In datainfo, 0 means the call may go ahead and 1 means the device is in
                    // school mode. Any failing code still offers the call dialog.
                    if (0 == intObj.getDatainfo()) showCallConfirm();
                    else if (1 == intObj.getDatainfo()) {
                        showSchoolModelAlert(currentDevice.getFriendUserName());
                    }
                } else {
                    showCallConfirm();
                }
            } else if (120 == action) {
                BaseModelString baseModel = JsonUtils.fromJsonWithDefault(json, BaseModelString.class, new BaseModelString());
                if (baseModel.getCode() == 0) {
                    MiidoWebViewActivity.startWebViewWithOptions(MiidoHomeActivity.this, getString(R.string.home_right_integral), false, baseModel.getDatainfo(), false, false);
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            } else if (140 == action) {
                // The shop and integral switches are enabled only by an explicit 1 with code 0.
                // Any other reply or failure turns them off.
                BaseModelInteger intObj = JsonUtils.fromJsonWithDefault(json, BaseModelInteger.class, new BaseModelInteger());
                if (intObj.getCode() == 0) {
                    if (1 == intObj.getDatainfo()) {
                        shopVisible = true;
                    } else {
                        shopVisible = false;
                    }
                } else {
                    shopVisible = false;
                }
                updateShopVisibility();
            } else if (119 == action) {
                BaseModelInteger intObj = JsonUtils.fromJsonWithDefault(json, BaseModelInteger.class, new BaseModelInteger());
                if (intObj.getCode() == 0) {
                    if (1 == intObj.getDatainfo())
                        integralEnabled = true;
                    else
                        integralEnabled = false;
                } else {
                    integralEnabled = false;
                }
            } else if (168 == action) {
                SystemMessageDateModel baseModel = JsonUtils.fromJsonWithDefault(json, SystemMessageDateModel.class, new SystemMessageDateModel());
                // The homepage message is shown only when it is recommended, and only once its
                // title picture has loaded. A load failure keeps the banner hidden.
                if (baseModel.getCode() == 0 && baseModel.getDatainfo() != null && baseModel.getDatainfo().getRecommend() == 1) {
                    redirectUrl = baseModel.getDatainfo().getUrl();
                    ImageLoader.getInstance().displayImage(baseModel.getDatainfo().getTitlepic(), messageBgImage,
                            ImageOptions.getDefaultOptions(), new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {
                                    messageHomeLayout.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                    messageHomeLayout.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {

                                }
                            });
                } else {
                    messageHomeLayout.setVisibility(View.GONE);
                }
            } else if (139 == action) {
                BaseModelString baseModel = JsonUtils.fromJsonWithDefault(json, BaseModelString.class, new BaseModelString());
                if (baseModel.getCode() == 0) {
                    MiidoShopWebViewActivity.startShopWithOptions(MiidoHomeActivity.this, "", true, baseModel.getDatainfo(), false, false);
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            }
        }
    }

    private void updateShopVisibility() {
        if (shopVisible) {
            shopButton.setVisibility(View.VISIBLE);
            shopIcon.setVisibility(View.VISIBLE);
        } else {
            shopButton.setVisibility(View.GONE);
            shopIcon.setVisibility(View.GONE);
        }
        // The welcome banner can appear only while the shop itself is visible.
        if (shopVisible) {
            if (AppPreferences.isShopWelcomeShown()) {
                shopWelcomeLayout.setVisibility(View.VISIBLE);
            } else {
                shopWelcomeLayout.setVisibility(View.GONE);
            }
        } else {
            shopWelcomeLayout.setVisibility(View.GONE);
        }
    }

    private void showCallConfirm() {
        if (null != currentDevice)
            showPhoneDialog(getString(R.string.callphone), currentDevice.getFriendShipName() + " "
                    + currentDevice.getFriendPhoneNumber(), getString(R.string.canclephone),
                    getString(R.string.caollphonenext), 1);
    }


    @Override
    public void onNetworkError(final int action) {
        if (!isDialogDisabled()) {
            dismissLoading();
            if (4 == action) {
                showRetryDialog();
            } else if (6 != action && 119 != action && 140 != action) {
                ToastUtils.show(R.string.net_error);
            }
            // A failed call check still lets the user place the call.
            if (62 == action) {
                showCallConfirm();
            }
        }
    }

    @Override
    public void onError(int action, VolleyError error) {
        if (!isDialogDisabled()) {
            dismissLoading();
            if (4 == action) {
                showRetryDialog();
            } else if (6 != action && 119 != action && 140 != action) {
                ToastUtils.show(R.string.net_error);
            }
            if (62 == action) {
                showCallConfirm();
            }
        }
    }


    @Override
    public void onItemClick(View view, int position, Object data, int viewId) {
        BottomItemEntity item = (BottomItemEntity) data;
        switch (item.getType()) {
            case WifiSet:
                if (null != currentDevice) {
                    WIFIActivity.launch(MiidoHomeActivity.this, currentDevice.getFriendUserID());
                }
                break;
            case SafeArea:
                startActivity(new Intent(MiidoHomeActivity.this, AreaActivity.class));
                break;
            case FriendSet:
                startActivity(new Intent(MiidoHomeActivity.this, FriendsActivity.class));
                break;
            case RemotecCntrol:
                startActivity(new Intent(MiidoHomeActivity.this, RemoteControlActivity.class));
                break;
            case Setting:
                if (null != currentDevice) {
                    Intent intent = new Intent(MiidoHomeActivity.this, MiidoSettingActivity.class);
                    intent.putExtra("device", currentDevice);
                    startActivity(intent);
                }
                break;
            case GuardianSet:
                if (null != currentDevice) {
                    GuardianshipActivity.start(MiidoHomeActivity.this, currentDevice.getFriendUserID(), currentDevice.getFriendUserName(), 1);
                }
                break;
        }
    }


    public void onEventMainThread(MiidoEventBus event) {
        switch (event.getStringMsgData()) {
            case 60:
                String deviceId = event.getMstrContent();
                if (null != currentDevice && currentDevice.getFriendUserID().equals(deviceId)) {
                    // Restarts the 30-second status timer only if it is already running, so a
                    // status push does not start polling while the screen is stopped.
                    if (refreshScheduled)
                        scheduleStatusRefresh();
                    homeService.sendDeviceNameWithType(MiidoHomeActivity.this, currentDevice.getFriendUserID(), 6, 3);
                }
                // Most cases return directly. Only the message cases (10, 11, 54) and the ignored
                // codes fall through to the counter refresh at the bottom.
                return;
            case 10:
            case 11:
            case 54: {
                MessageModel msg = (MessageModel) event.getObject();
                // Audio stops unless events are paused and the message comes from the current
                // device. When currentDevice is null, this condition needs eventPaused to be false
                // to avoid dereferencing it.
                if (!eventPaused || !currentDevice.getFriendUserID()
                        .equals(msg.From)) {
                    AudioHelper.stopAudio(MiidoHomeActivity.this);
                }
                break;
            }
            case 40:
            case 41:
            case 42:
            case 63:
            case 64:
            case 211:
            case 221:
            case 900:
            case 901:
                break;
            case 46:
            case 48:
            case 49:
            case 53:
            case 471:
                startActivity(new Intent(MiidoHomeActivity.this, NotificationActivity.class));
                return;
            case 57:
            case 78:
            case 79:
            case 230:
            case 231:
                updateRedPoint();
                return;
            case 61:
            case 62:
                updateTitleLeftVisibility();
                return;
            case 200:
                updateRemindPoint();
                updateMessagePoint();
                updateSchoolInteraction();
                return;
            case 201:
                updateSchoolInteraction();
                return;
            case 220:
            case 222:
                String jsonStr = event.getMstrContent();
                MiidoFriendListEntity entity = JsonUtils.fromJsonWithDefault(jsonStr, MiidoFriendListEntity.class, new MiidoFriendListEntity());
                if (null != entity.getDatainfo()) {
                    if (syncCurrentDevice()) {
                        rebuildDeviceList();
                        updateDeviceInfoViews();
                    }
                    updateStatusBanner();
                }
                return;
            case 250:
                // The starting flag is true between onStart and onStop, so counters are recomputed
                // only while the screen is visible.
                if (starting) {
                    updateNotifyCounts();
                    updateDeviceInfoViews();
                }
                return;
            case 902:
                eventPaused = true;
                return;
            case 903:
                eventPaused = false;
                return;
            default:
                return;
        }
        // Message events refresh the unread counters while the screen is visible
        if (starting) {
            updateNotifyCounts();
            updateDeviceInfoViews();
        }
    }

    private void updateRedPoint() {
        // The red dot needs the school image to be visible as well, so it never shows on a hidden
        // entry.
        if (titleLeftImage.getVisibility() == View.VISIBLE && ParentHintStore.hasUnreadParentHint()) {
            titleLeftRedPoint.setVisibility(View.VISIBLE);
        } else {
            titleLeftRedPoint.setVisibility(View.GONE);
        }
    }

    private void updateTitleLeftVisibility() {
        // The school-interaction entry appears only when at least one school interaction is
        // stored.
        if (DeviceDao.getInstance().querySchoolInteraction().size() > 0) {
            titleLeftButton.setVisibility(View.VISIBLE);
            titleLeftImage.setVisibility(View.VISIBLE);
            updateRedPoint();
        } else {
            titleLeftButton.setVisibility(View.GONE);
            titleLeftImage.setVisibility(View.GONE);
            titleLeftRedPoint.setVisibility(View.GONE);
        }
    }

    private void updateRemindPoint() {
        if (MessageFlagStore.isShowUserMessageAnswer()) {
            titleRightText.setVisibility(View.VISIBLE);
        } else {
            titleRightText.setVisibility(View.GONE);
        }
    }

    private void updateMessagePoint() {
        if (MessageFlagStore.isShowUserMessageAnswer()) {
            messagePointView.setVisibility(View.VISIBLE);
        } else {
            messagePointView.setVisibility(View.GONE);
        }
    }

    private void updateSchoolInteraction() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        starting = true;
        scheduleStatusRefresh();
        polling = true;
        // Removing before sending keeps a single tick chain. Otherwise each onStart would add
        // another loop.
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
    }

    private void scheduleStatusRefresh() {
        refreshScheduled = true;
        // Removing before posting keeps exactly one pending refresh, and a call pushes the next
        // refresh a full 30 s out.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, REFRESH_INTERVAL_MS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (0 != lastPauseTime) {
            // After more than five minutes (300000 ms) in the background via the back key, the
            // current info is reloaded. The push alias is re-bound on every return from that path.
            if (Math.abs(System.currentTimeMillis() - lastPauseTime) > 300000) {
                showLoading();
                homeService.requestCurrentInfo(this);
            }
            MiidoApplication.bindPushAlias(UserSession.getUserAlias());
            lastPauseTime = 0L;
        }
        updateTitleLeftVisibility();
        updateRedPoint();
        updateRemindPoint();
        updateMessagePoint();
        updateSchoolInteraction();

        // The sync is deferred by 200 ms. Like the other calls after the first resume, it reads
        // the device store and session and may finish the screen when no device is current.
        bottomGrid.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (syncCurrentDevice()) {
                    updateNotifyCounts();
                    updateDeviceInfoViews();
                }
                updateStatusBanner();
            }
        }, 200);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        starting = false;
        refreshScheduled = false;
        handler.removeMessages(1);
        polling = false;
        handler.removeMessages(0);
        // A fully open panel is dropped back to its middle stop when the screen leaves view.
        if (bottomLayout.isOpen()) {
            bottomLayout.showMid();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive=false;
        lastPauseTime = 0;
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        dismissErrorDialog();
    }

    private void resetExitTimer() {
        // Opens a 4-second window for the second back press. The flag is cleared from a background
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                exitPending = false;
            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first closes whatever overlay is open: panel, popup or device strip. Only
                // with none open does it count towards leaving.
                if (bottomLayout.isOpen() || menuPopup.isShowing() || deviceListExpanded) {
                    if (bottomLayout.isOpen()) bottomLayout.hide();
                    if (menuPopup.isShowing()) menuPopup.dismiss();
                    if (deviceListExpanded) collapseDevices();
                } else {
                    if (exitPending) {
                        try {
                            // The second press within the window moves the task to the background
                            // rather than finishing. It records lastPauseTime so onResume can
                            // decide on a reload.
                            moveTaskToBack(true);
                            exitPending = false;
                            lastPauseTime = System.currentTimeMillis();
                        } catch (Exception e) {
                            handled = super.onKeyDown(keyCode, event);
                        }
                    } else {
                        exitPending = true;
                        ToastUtils.show(R.string.home_click_to_exit);
                        resetExitTimer();
                    }
                }
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1, result 101 returns to the entry flow and 100 restarts home.
        if (requestCode == 1) {
            if (resultCode == 101) {
                finish();
                HomeNavigator.openEntry(getDialogContext());
            } else if (resultCode == 100) {
                finish();
                HomeNavigator.openHome(MiidoHomeActivity.this);
            }
        }
    }

    private void openShopPage() {
        showLoading();
        homeService.requestInfo139(this);
    }

    private void switchDevice(final DeviceEntity device) {
        showLoading();
        // A device switch uses its own callback, so its replies do not run the generic action-4
        // branch in onExecute.
        homeService.sendDeviceName(new ResultCallback() {
            @Override
            public void onExecute(int action, String json) {
                if (!isDialogDisabled()) {
                    dismissLoading();
                    if (4 == action) {//设置当前设备
                        DataInfo dataInfo = JsonUtils.fromJsonWithDefault(json, DataInfo.class, new DataInfo());
                        if (dataInfo.getCode() == 0) {
                            // The session's current device is changed only after the server
                            // accepts the switch (code 0). A refused switch leaves the old device
                            // selected.
                            if (refreshScheduled)
                                scheduleStatusRefresh();
                            UserSession.setCurrentDevice(device);
                            if (syncCurrentDevice()) {
                                updateDeviceInfoViews();
                                if (dataInfo.getDatainfo() != null) {
                                    applyLocationInfo(dataInfo, true, true);
                                } else {
                                    showLocationFailed();
                                }
                            }
                            updateStatusBanner();
                        } else {
                            ToastUtils.show(R.string.home_error_hint_chang_error);
                        }
                    }
                }
            }

            @Override
            public void onNetworkError(int action) {
                if (!isDialogDisabled()) {
                    dismissLoading();
                    ToastUtils.show(R.string.home_error_hint_chang_error);
                }
            }

            @Override
            public void onError(int action, VolleyError volleyError) {
                if (!isDialogDisabled()) {
                    dismissLoading();
                    ToastUtils.show(R.string.home_error_hint_chang_error);
                }
            }
        }, device.getFriendUserID());

    }

    private void updateNotifyCounts() {
        boolean flag = false;
        // Recomputes every device's unread count from the message store. The summary dot shows
        // when any device has unread messages or pending reminders.
        if (devices != null && devices.size() > 0) {
            List<MessageModel> message = new ArrayList<>();
            int list_count = 0;
            for (int i = 0; i < devices.size(); i++) {
                message.clear();
                if (messageStore.queryAllMessages(devices.get(i).getFriendUserID(), UserSession.getUserId()).size() > 0)
                    message.addAll(messageStore.queryAllMessages(devices.get(i).getFriendUserID(), UserSession.getUserId()));
                devices.get(i).setNotread(message.size());
                // Pending reminders add at most one to the total, whatever their count. For
                // example, 3 unread messages plus 5 reminders gives 4.
                list_count = message.size() + (AppPreferences.getRemindMessageCount(devices.get(i).getFriendUserID()) == 0 ? 0 : 1);
                if (list_count > 0) flag = true;
                message.clear();
            }
        }
        if (flag)
            messageRemindView.setVisibility(View.VISIBLE);
        else
            messageRemindView.setVisibility(View.GONE);
        updateUnreadBadges();
    }

    /**
     * Returns true when a current device exists after syncing the list with the store. Otherwise
     * it finishes the screen and returns false.
     */
    private boolean syncCurrentDevice() {
        boolean updated = false;
        final List<DeviceEntity> list = DeviceDao.getInstance().queryAll();
        // Any change in the device set replaces the local list and clears the session's current
        // device before the list is rebuilt.
        if (mergeDeviceList(devices, list)) {
            devices.clear();
            devices.addAll(list);
            UserSession.setCurrentDevice((DeviceEntity) null);
            rebuildDeviceList();
        }
        DeviceEntity entity = UserSession.getCurrentDevice();
        if (null != entity) {
            // A newly selected device triggers a full load (4) and resets bottomPending. The
            // bottom grid is switched only when the friendship type differs. The same device just
            // refreshes status (5).
            if (null == currentDevice || !currentDevice.equals(entity)) {
                boolean modelChange = null == currentDevice;
                if (null != currentDevice) {
                    modelChange = currentDevice.getFriendShipType() != entity.getFriendShipType();
                }
                currentDevice = entity;
                if (modelChange) updateBottomMode(currentDevice.getFriendShipType());
                bottomPending = false;
                homeService.sendDeviceNameWithType(MiidoHomeActivity.this, currentDevice.getFriendUserID(), 4, 2);
            } else {
                homeService.sendDeviceNameWithType(this, currentDevice.getFriendUserID(), 5, 2);
            }
            updated = true;
        } else {
            finish();
        }
        return updated;
    }

    /**
     * This is an order-insensitive comparison. It returns true when the sizes differ or any
     * current entry has no equal in other. For example, [A,B] against [B,A] gives false.
     */
    private boolean mergeDeviceList(List<? extends DeviceEntity> current, List<? extends DeviceEntity> other) {
        boolean updated = false;
        if (current.size() != other.size())
            updated = true;
        else {
            int number = 0;
            for (int i = 0; i < current.size(); i++) {
                for (int j = 0; j < other.size(); j++) {
                    // For matched entries, the listed mutable fields are copied into current in
                    // place, so the existing objects stay current without a rebuild.
                    if (current.get(i).equals(other.get(j))) {
                        current.get(i).setStatus(other.get(j).getStatus());
                        current.get(i).setRemark(other.get(j).getRemark());
                        current.get(i).setServiceStatus(other.get(j).getServiceStatus());
                        current.get(i).setServiceLeftTimes(other.get(j).getServiceLeftTimes());
                        current.get(i).setServiceExpireTime(other.get(j).getServiceExpireTime());
                        current.get(i).setFriendPhoneNumber(other.get(j).getFriendPhoneNumber());
                        current.get(i).setHasDevice(other.get(j).getHasDevice());
                        current.get(i).setFriendUserName(other.get(j).getFriendUserName());
                        number = number + 1;
                        break;
                    }
                }
            }
            if (number != current.size())
                updated = true;
        }
        return updated;
    }

    private void updateBottomMode(int type) {
        // Friendship type 1 gets all six tools and the taller panel. Every other type gets the
        // three-item short list.
        if (type == 1) {
            bottomAdapter.setItems(bottomItems);
            bottomGroup.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.home_bottom_grid_view_height);
        } else {
            bottomAdapter.setItems(bottomShortItems);
            bottomGroup.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.home_bottom_grid_view_height_2);
        }
        bottomAdapter.notifyDataSetChanged();
        // The panel is reset because its height changed and its stop positions depend on it.
        bottomLayout.resetLayout();
    }

    private void applyLocationInfo(DataInfo dataInfo, boolean notify, boolean isStatusRefresh) {
        currentDevice.setLat(dataInfo.getDatainfo().getLat());
        currentDevice.setLon(dataInfo.getDatainfo().getLon());
        currentDevice.setLocation_time(dataInfo.getDatainfo().getCreate_time());
        // Precision is floored at 30. For example, a reported 12.5 is stored as 30.0.
        if (dataInfo.getDatainfo().getPrecision() < 30.0)
            currentDevice.setPrecision(30.0);
        else
            currentDevice.setPrecision(dataInfo.getDatainfo().getPrecision());
        addressText.setText(dataInfo.getDatainfo().getAddress());
        batteryText.setText(dataInfo.getDatainfo().getPower() + "%");
        updateBatteryIcon(dataInfo.getDatainfo().getPower());
        // Restarts the age ticker so the new fix time shows immediately and gets a delay suited to
        // its age.
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
        if (dataInfo.getDatainfo().getStatus() == 0) {
            statusText.setText(R.string.homestatusyes);
            onlineHintIcon.setSelected(true);
        } else {
            statusText.setText(R.string.homestatusno);
            onlineHintIcon.setSelected(false);
        }
    }

    private void onRefreshTimeout() {
        // Re-posts itself every REFRESH_INTERVAL_MS while refreshScheduled is true. It polls only
        // once the first location has arrived.
        if (refreshScheduled) {
            if (null != currentDevice) {
                if (bottomPending) {
                    homeService.sendDeviceNameBrief(this, currentDevice.getFriendUserID());
                }
            }
            handler.sendEmptyMessageDelayed(1, REFRESH_INTERVAL_MS);
        }
    }

    private void showLocationFailed() {
        addressText.setText(getResources().getString(R.string.home_location_fail_message));
        batteryText.setText("0%");
        updateBatteryIcon(0);
        locationTimeText.setText(getResources().getString(R.string.home_location_fail));
        statusText.setText(R.string.homestatusno);
        onlineHintIcon.setSelected(false);
    }

    private void updateBatteryIcon(int icon) {
        int id = R.drawable.ic_bttery100;
        // Only the exact steps 0, 10, 25, 40, 55, 70 and 85 choose a level icon. Any other value,
        // such as 50 or 100, shows the full-battery icon.
        switch (icon) {
            case 0:
                id = R.drawable.ic_bttery0;
                break;
            case 10:
                id = R.drawable.ic_bttery10;
                break;
            case 25:
                id = R.drawable.ic_bttery25;
                break;
            case 40:
                id = R.drawable.ic_bttery40;
                break;
            case 55:
                id = R.drawable.ic_bttery55;
                break;
            case 70:
                id = R.drawable.ic_bttery70;
                break;
            case 85:
                id = R.drawable.ic_bttery85;
                break;
        }
        batteryIcon.setImageResource(id);
    }

    /**
     * 更新设备信息
     */
    private void updateDeviceInfoViews() {
        deviceNameView.setText(currentDevice.getFriendUserName());
        if (currentDevice.getNotread() > 0) {
            messageCountView.setVisibility(View.VISIBLE);
            messageCountView.setText(currentDevice.getNotread() + "");
        } else {
            messageCountView.setVisibility(View.GONE);
        }
        if (AppPreferences.getRemindMessageCount(currentDevice.getFriendUserID()) > 0) {
            remindCountView.setVisibility(View.VISIBLE);
            // The reminder badge is a bare dot, with its text cleared, whatever the reminder
            // count.
            remindCountView.setText("");
        } else {
            remindCountView.setVisibility(View.GONE);
        }
    }

    /**
     * 重建设备列表
     */
    private void rebuildDeviceList() {
        deviceGroup.removeAllViews();
        // An invisible 36dp spacer is the first child. Device views therefore sit at child index
        // i+1 and carry the device index i as their tag.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        TextView view = new TextView(MiidoHomeActivity.this);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, 10));
        view.setVisibility(View.INVISIBLE);
        deviceGroup.addView(view);
        for (int i = 0; i < devices.size(); i++) {
            DeviceEntity device = devices.get(i);
            View child = LayoutInflater.from(this).inflate(R.layout.item_homeselectdevices, deviceGroup, false);
            TextView nameView = ((TextView) child.findViewById(R.id.ID_DEVICE_NAME));
            nameView.setText(device.getFriendUserName());
            child.findViewById(R.id.ID_DEVICE_IMAGE).setBackgroundResource(deviceIconRes(i));
            child.setOnClickListener(deviceClickListener);
            child.setTag(i);
            TextView message = ((TextView) child.findViewById(R.id.ID_DEVICE_MSG_COUNT));
            int size = device.getNotread() + (AppPreferences.getRemindMessageCount(device.getFriendUserID()) == 0 ? 0 : 1);
            if (size == 0)
                message.setVisibility(View.GONE);
            else {
                message.setVisibility(View.VISIBLE);
                message.setText(size + "");
            }
            deviceGroup.addView(child);
        }
        // The strip is rebuilt in the collapsed state.
        collapseDevices();
    }

    private void updateStatusBanner() {
        if (null != currentDevice) {
            int stype = currentDevice.getStatus();
            // Statuses 0 and 11 hide the banner. Statuses 5 and 9 show "stopped", 7 shows trial
            // days left from the remark (default 1), and 8 shows "trial expired".
            if (stype == 0 || stype == 11) {
                statusLayout.setVisibility(View.GONE);
            } else {
                statusLayout.setVisibility(View.VISIBLE);
                String title = "";
                String des = "";
                switch (stype) {
                    case 9:
                    case 5:
                        title = getString(R.string.home_pay_status_buy);
                        des = getString(R.string.home_pay_status_stop1);
                        statusTitleText.setTextColor(getResources().getColor(com.galrerex.miido.lib.R.color.color_matter_disagree));
                        break;
                    case 7:
                        title = getString(R.string.home_pay_status_buy);
                        des = String.format(getString(R.string.home_pay_status_test_out_day1),
                                AppUtils.normalizeOrDefault(currentDevice.getRemark(), 1));
                        statusTitleText.setTextColor(getResources().getColor(com.galrerex.miido.lib.R.color.color_matter_disagree));
                        break;
                    case 8:
                        title = getString(R.string.home_pay_status_buy);
                        des = getString(R.string.home_pay_status_try_out_of_time1);
                        statusTitleText.setTextColor(getResources().getColor(com.galrerex.miido.lib.R.color.color_matter_disagree));
                        break;
                    default:
                        statusLayout.setVisibility(View.GONE);
                        break;
                }
                statusTitleText.setText(title);
                statusDesText.setText(des);
            }
        }
    }

    private int deviceIconRes(int idx) {
        int icon = R.drawable.epuipment_1;
        // Icons cycle through three images by position. For example, index 4 gets epuipment_2.
        switch (idx % 3) {
            case 1:
                icon = R.drawable.epuipment_2;
                break;
            case 2:
                icon = R.drawable.epuipment_3;
                break;
        }
        return icon;
    }

    private void updateUnreadBadges() {
        ViewGroup group = deviceGroup;
        // Starts at 1 to skip the spacer, so child i matches devices.get(i - 1).
        for (int i = 1; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            DeviceEntity item = devices.get(i - 1);
            TextView message = ((TextView) child.findViewById(R.id.ID_DEVICE_MSG_COUNT));
            if (null != message) {
                int size = item.getNotread() + (AppPreferences.getRemindMessageCount(item.getFriendUserID()) == 0 ? 0 : 1);
                if (size == 0)
                    message.setVisibility(View.GONE);
                else {
                    message.setVisibility(View.VISIBLE);
                    message.setText(size + "");
                }
            }
        }
    }

    public void showPhoneDialog(String content, String seletedtex, String btnepingtext,
                                String btnquedintext, final int type) {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(
                this);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setNegativeButton(btnepingtext,
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(btnquedintext,
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Type 1 dials the device's phone number. Other types send the command
                        // with a fresh random id.
                        if (1 == type) {
                            PhoneUtils.callPhone(getDialogContext(),
                                    currentDevice.getFriendPhoneNumber());
                            StatService.trackCustomKVEvent(
                                    getApplicationContext(), "action_phonecall", null);
                        } else
                            homeService.sendCommandMessage(
                                    (MiidoHomeActivity) getDialogContext(), type,
                                    AppUtils.generateRandomId(), "",
                                    currentDevice.getFriendUserID());

                    }
                });
        builder.setTitle(content);
        builder.setMessage(seletedtex);
        builder.create().show();
    }

    public void showSchoolModelAlert(String friendUserName) {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(
                this);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setPositiveButton(com.galrerex.miido.teacher.R.string.i_know,
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setTitle(com.galrerex.miido.teacher.R.string.home_school_model_alert_title);
        builder.setMessage(getString(com.galrerex.miido.teacher.R.string.home_school_model_alert_message, friendUserName));
        builder.create().show();
    }

    private void showRetryDialog() {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(
                this);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setNegativeButton(R.string.exit,
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        builder.setPositiveButton(R.string.retry,
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showLoadingCancelable(false);
                        homeService.sendDeviceName(MiidoHomeActivity.this, currentDevice.getFriendUserID());
                    }
                });
        builder.setTitle(R.string.error_get_data);
        builder.setMessage(R.string.error_get_data_detail);
        loadErrorDialog = builder.create();
        // Setting non-cancelable on the built dialog overrides the builder's settings, so only
        // Exit or Retry closes it.
        loadErrorDialog.setCancelable(false);
        loadErrorDialog.setCanceledOnTouchOutside(false);
        loadErrorDialog.show();
    }

    private void dismissErrorDialog() {
        if (loadErrorDialog != null && loadErrorDialog.isShowing()) {
            loadErrorDialog.dismiss();
        }
    }

    private View.OnClickListener deviceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (Integer) view.getTag();
            // Tapping the current device only opens the panel. Any other device starts a switch.
            if (devices.get(position).getFriendUserID().equals(currentDevice.getFriendUserID())) {
                if (bottomPending) {
                }
                bottomLayout.showMid();
            } else {
                switchDevice(devices.get(position));
            }
            collapseDevices();
        }
    };


    private void expandDevices() {
        ViewGroup group = deviceGroup;
        deviceScrollView.setVisibility(View.VISIBLE);
        whiteBackground.setVisibility(View.VISIBLE);
        deviceScrollView.fullScroll(View.FOCUS_UP);
        int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, getResources().getDisplayMetrics());
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Each child slides in from behind the left edge. It starts at -(left + 26dp) so that
            // even the first child starts fully hidden.
            ObjectAnimator.ofFloat(child, "translationX", (float) (-child.getLeft() - offset), 0).setDuration(250).start();
            View nameView = child.findViewById(R.id.ID_DEVICE_NAME);
            if (null != nameView) {
                ObjectAnimator.ofFloat(nameView, "alpha", 0, 1).setDuration(250).start();
            }
        }
        deviceListExpanded = true;
        ObjectAnimator.ofFloat(whiteBackground, "alpha", 0, 1).setDuration(250).start();
    }

    private void collapseDevices() {
        ViewGroup group = deviceGroup;
        int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, getResources().getDisplayMetrics());
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            ObjectAnimator objectAnimator = new ObjectAnimator();
            objectAnimator = ObjectAnimator.ofFloat(child, "translationX", 0, -child.getLeft() - offset);
            objectAnimator.setDuration(250).start();
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    deviceScrollView.setVisibility(View.GONE);
                    whiteBackground.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            View nameView = child.findViewById(R.id.ID_DEVICE_NAME);
            if (null != nameView) {
                ObjectAnimator.ofFloat(nameView, "alpha", 1, 0).setDuration(250).start();
            }

        }
        // The flag flips at once, not when the animations end, so a quick second tap expands again
        // straight away.
        deviceListExpanded = false;
        ObjectAnimator.ofFloat(whiteBackground, "alpha", 1, 0).setDuration(250).start();
    }
}
