/*
 * Hosts the teacher home screen: a ViewPager of fragments switched by radio-button tabs, a double
 * back press to exit, an unread badge, and a chain of start-up prompts. On create it either
 * forwards a logout to the entry screen or registers for EventBus events, wires the tabs and
 * pager, and checks location permission. Every server response arrives in onExecute keyed by
 * method id. A daily status check decides between opening HomeWeixinStatusActivity and requesting
 * the home-screen ad, and HomeAdManager then calls shouldDisplay, which launches the ad screen
 * only while this activity is resumed on page 0. Results of launched screens come back through
 * onActivityResult, which either continues the prompt chain or follows the ad's jump.
 */
package com.galrerex.miido.teacher.home.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.config.AppPreferences;
import com.config.BaseActivity;
import com.config.BaseModelString;
import com.config.MiidoEventBus;
import com.hjq.toast.ToastUtils;
import com.manage.AppUpdater;
import com.manage.HomeNavigator;
import com.manage.UserSession;
import com.app.request.ApiUrls2;
import com.app.request.ModuleType;
import com.telbelix.view.ResultCallback;
import com.app.request.service.ModuleFactory;
import com.app.request.service.ParentModuleFactory;
import com.garrelor.useraction.api.UserApi;
import com.garrelor.useraction.model.UserLoginReturnModel;
import com.galrerex.miido.ad.HomeAdManager;
import com.galrerex.miido.ad.HomeScreenAdActivity;
import com.galrerex.miido.ad.model.HomeScreenAdModel;
import com.galrerex.miido.answer.view.AnswerHomeActivity;
import com.galrerex.miido.answer.view.QuestionDetailActivity;
import com.galrerex.miido.association.ui.AssociationMainActivity;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.home.view.MiidoListenActivity;
import com.galrerex.miido.im.cache.ImEventHandler;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.commonview.MiidoShopWebViewActivity;
import com.galrerex.miido.teacher.commonview.MiidoWebViewActivity;
import com.galrerex.miido.teacher.home.adapter.MainPagerAdapter;
import com.galrerex.miido.teacher.home.api.TeacherHomeApi;
import com.galrerex.miido.teacher.home.model.BindWeixinModel;
import com.galrerex.miido.teacher.home.model.LocationVo;
import com.galrerex.miido.teacher.seed.view.SeedDetailPublishActivity;
import com.galrerex.miido.user.api.BindWeixinApi;
import com.valledex.VideoListActivity;
import com.tencent.stat.StatService;
import com.util.AppUtils;
import com.util.JsonUtils;
import com.util.LogUtils;
import com.util.PrefsUtils;
import com.syvaza.dialog.CustomDialog;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 教师首页
 */
public class TeacherTabHomeActivity extends BaseLocationActivity implements ViewPager.OnPageChangeListener, CompoundButton.OnCheckedChangeListener, HomeAdManager.AdDisplayChecker {

    private Dialog weixinDialog;
    private HomeViewPager viewPager;
    private RadioButton homeRadio;
    private RadioButton parentRadio;
    private RadioButton addRadio;
    private RadioButton myRadio;
    private RadioButton shopRadio;
    private TextView homeTabLabel;
    private TextView parentTabBadge;
    private TextView addTabLabel;
    private TextView myTabLabel;
    private TextView shopTabLabel;
    private MainPagerAdapter pagerAdapter;
    /**
     * Index of the page last selected. Only updateTabChecked sets it, driven by onPageSelected,
     * and selectPage compares against it to skip redundant switches.
     */
    private int currentTab;
    private TeacherHomeApi teacherService = (TeacherHomeApi)ParentModuleFactory.getParentModule(ModuleType.TEACHER);
    /**
     * Set by the first back press on page 0 and cleared by startExitTimer's thread four seconds
     * later; a second press inside that window exits.
     */
    private boolean exitArmed = false;
    /** True while the activity is resumed; gates showing the home-screen ad. */
    private boolean resumed = false;
    /**
     * Set to 1 when an event with code 10003 carries content while page 0 is showing. onResume
     * then submits pendingContent and resets the flag to 0.
     */
    private int pendingFlag;
    private String pendingContent;
    // ad shown on the home screen, used when the ad screen returns
    private HomeScreenAdModel.DatainfoBean pendingAd;
    /**
     * Static, so it is shared by all instances and readable without one. It is set in
     * onAfterCreate unless the start is a logout, and cleared in onDestroy.
     */
    public static boolean isActive = false;
    BindWeixinApi userService = (BindWeixinApi) ModuleFactory.getModule(ModuleType.WEIXIN);

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.teacher_tab_home_activity;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A logout can also arrive on a reused instance, so the flag is checked here as well as in
        // onAfterCreate.
        if(intent.getIntExtra("logout_flag",0)==1){
                // 退出登录
                HomeNavigator.openEntry(this);
                finish();
        }
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarUtils.applyStatusBarWhite(this);
        int logout = getIntent().getIntExtra("logout_flag",0);
        if(1 == logout){
                // 退出登录
                HomeNavigator.openEntry(this);
                finish();
        } else{
            isActive = true;
            // Checked first because greenrobot EventBus rejects registering the same subscriber
            // twice.
            if(!EventBus.getDefault().isRegistered(getDialogContext())){
                EventBus.getDefault().register(getDialogContext());
            }
                PrefsUtils.putBoolean2(this, "clickable", false);
                PrefsUtils.putBoolean2(this, "teacher_score_clickable", false);
                PrefsUtils.putBoolean2(this, "principal_score_clickable", false);
                // Registered before setupPager can request an ad, so HomeAdManager has a checker
                // to consult when the ad arrives.
                HomeAdManager.getInstance().setDisplayChecker(this);
            initEventBus();
                bindViews();
                setupPager();
                checkLocationPermission();
            }

    }

    private void initEventBus(){

    }

    private void bindViews() {
        viewPager = (HomeViewPager) findViewById(R.id.viewpager);
        homeRadio = (RadioButton) findViewById(R.id.home_rb_home);
        homeRadio.setOnCheckedChangeListener(this);
        parentRadio = (RadioButton) findViewById(R.id.home_rb_parent);
        parentRadio.setOnCheckedChangeListener(this);
        addRadio = (RadioButton) findViewById(R.id.home_rb_add);
        addRadio.setOnCheckedChangeListener(this);
        myRadio = (RadioButton) findViewById(R.id.home_rb_my);
        myRadio.setOnCheckedChangeListener(this);
        shopRadio = (RadioButton) findViewById(R.id.home_rb_shop);
        // The shop tab gets a click listener rather than a check listener, so it never changes the
        // page; onClick instead shows loading and starts a request.
        shopRadio.setOnClickListener(this);
        homeTabLabel = (TextView) findViewById(R.id.home_tv_home);
        parentTabBadge = (TextView) findViewById(R.id.home_tv_parent);
        addTabLabel = (TextView) findViewById(R.id.home_tv_add);
        myTabLabel = (TextView) findViewById(R.id.home_tv_my);
        shopTabLabel = (TextView) findViewById(R.id.home_tv_shop);
    }

    private void setupPager() {
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setScanScroll(false);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0, false);
        viewPager.setOnPageChangeListener(this);
        // If no status check is due today, the ad is requested at once; otherwise the ad request
        // waits for the status response in onExecute.
        if (!shouldShowWeixinPrompt()) {
            reportAdPosition();
        }
    }

    private boolean shouldShowWeixinPrompt() {
        boolean shouldShow = false;
        // Holds the day of year of the last successful check, with -1 meaning never checked.
        // Example: a stored 45 on day 45 skips the request, and on day 46 the check runs again.
        int dateDay = PrefsUtils.getIntWithDefault(this.getDialogContext(), "KEY_HOME_WEIXIN_STATUS_SHOW_DAY", -1);
        Calendar calendar = Calendar.getInstance();
        if (dateDay != calendar.get(Calendar.DAY_OF_YEAR)) {
            shouldShow = true;
            requestWeixinStatus(true);
        }
        return shouldShow;
    }

    private void requestWeixinStatus(boolean isCharge) {
        UserApi userApi = (UserApi) ParentModuleFactory.getParentModule(ModuleType.USER);
        // With true, a silent fetchAccountInfo call is made; with false, the loading dialog is
        // shown and fetchAccountSummary is called.
        if (isCharge) {
            userApi.fetchAccountInfo(this);
        } else {
            this.showLoading();
            userApi.fetchAccountSummary(this);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateTabChecked(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            switch (compoundButton.getId()) {
                case R.id.home_rb_home:
                    // Radio ids map to pages 0, 1 and 2. The add radio has no case, so checking it
                    // does not move the pager.
                    selectPage(0);
                    break;
                case R.id.home_rb_parent:
                    selectPage(1);
                    break;
                case R.id.home_rb_my:
                    selectPage(2);
                    break;
                default:
                    break;
            }
        }
    }

    private void selectPage(int id) {
        // setCurrentItem fires onPageSelected, which updates currentTab through updateTabChecked.
        if (currentTab != id) {
            viewPager.setCurrentItem(id, false);
        }
    }

    private void updateTabChecked(int index) {

        // currentTab is set before the radios change, so the onCheckedChanged calls fired by
        // setChecked reach selectPage with an equal index and stop there. Clearing every radio
        // first leaves exactly one checked.
        if (currentTab != index) {
            currentTab = index;
            homeRadio.setChecked(false);
            parentRadio.setChecked(false);
            addRadio.setChecked(false);
            myRadio.setChecked(false);
            switch (index) {
                case 0:
                    homeRadio.setChecked(true);
                    break;
                case 1:
                    parentRadio.setChecked(true);
                    break;
                case 2:
                    myRadio.setChecked(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * EventBus calls this on the main thread for MiidoEventBus posts; the switch is on the int
     * code returned by getStringMsgData.
     */
    public void onEventMainThread(MiidoEventBus event){
        switch (event.getStringMsgData()) {
            case 10003:
                // Content is kept only while page 0 is showing, and it is submitted on the next
                // onResume rather than here.
                if (viewPager.getCurrentItem() == 0) {
                    if(!TextUtils.isEmpty(event.getMstrContent())){
                        pendingContent = event.getMstrContent();
                        pendingFlag = 1;
                    }
                }
                break;
            case 50003:
                    ImEventHandler.handle();
                break;
            default:
                break;
        }
    }

    @Override
    public void onExecute(int method_id, String json_string) {
        // Responses that arrive while the activity is closing are dropped entirely, including any
        // preference or state updates.
        if (this.isDialogDisabled()) {
            return;
        }
        dismissLoading();
        if (139 == method_id) {
            BaseModelString returnModel = JsonUtils.fromJsonWithDefault(json_string, BaseModelString.class, new BaseModelString());
            if (returnModel.getCode()== 0) {
                MiidoShopWebViewActivity.startShopWithOptions(this, "", true, returnModel.getDatainfo(), false, false);
            } else {
                ToastUtils.show(R.string.operation_fail);
            }
        } else if (288 == method_id) {
            BindWeixinModel returnModel = JsonUtils.fromJsonWithDefault(json_string, BindWeixinModel.class, new BindWeixinModel());
            if (returnModel.getCode() == 0 && returnModel.getDatainfo() != null) {
                // The day is stored only on success, so a failed check runs again on the next call
                // to shouldShowWeixinPrompt.
                PrefsUtils.putInt2(this.getDialogContext(), "KEY_HOME_WEIXIN_STATUS_SHOW_DAY", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
                boolean isBind = returnModel.getDatainfo().isService();
                boolean isFollow = returnModel.getDatainfo().isWeiXin();
                // When both flags are true there is nothing to prompt and the chain moves on to
                // the ad. Otherwise the status screen opens with both flags and the ad waits.
                if (isBind && isFollow) {
                    reportAdPosition();
                } else {
                    HomeWeixinStatusActivity.start(this.getDialogContext(), 3, returnModel.getDatainfo().isWeiXin(), returnModel.getDatainfo().isService());
                }
            } else {
                // A failed response still lets the ad flow go on, but no day is stored.
                reportAdPosition();
            }
        } else if(method_id == 322){
            // This response is not parsed; it only triggers the non-silent status request.
            requestWeixinStatus(false);
        }
        else if (306 == method_id) {
            BindWeixinModel resultModel = JsonUtils.fromJsonWithDefault(json_string, BindWeixinModel.class, new BindWeixinModel());
            if (resultModel.getCode() == 0 && resultModel.getDatainfo() != null) {
                    // The dialog appears only when isWeiXin is true and isService is false; every
                    // other combination shows nothing.
                    if (resultModel.getDatainfo().isWeiXin() && !resultModel.getDatainfo().isService()) {
                        showWeixinBoundDialog();
                    }
            } else {
                if(TextUtils.isEmpty(resultModel.getMessage())){
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(resultModel.getMessage());
                }
            }
        } else if(method_id == 305){ // location result
            LocationVo resultModel = JsonUtils.fromJsonWithDefault(json_string, LocationVo.class, new LocationVo());
            if(resultModel.getCode() == 0){
                if(resultModel.getDatainfo() != null && !TextUtils.isEmpty(resultModel.getDatainfo().getPosition())){
                    // Written only for a non-empty position, so an empty result keeps the previous
                    // LOCATION value.
                    AppPreferences.savePreference("LOCATION", resultModel.getDatainfo().getPosition());
                }
            }
        }
    }

    private void showWeixinBoundDialog() {
        // Avoids building a second dialog while one is already showing.
        if(weixinDialog == null || !weixinDialog.isShowing()){
            CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(getDialogContext());
            builder.setCancelable(true);
            builder.setCanceledOnTouchOutside(true);
            builder.setTitle("微信绑定成功");
            builder.setMessage("现在去关注觅豆公众号，即可从微信接收通知，避免遗漏重要信息");
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("去关注", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    openFollowAccount();
                }
            });
            weixinDialog = builder.create();
            weixinDialog.show();
        }
    }

    private void openFollowAccount(){

        MiidoWebViewActivity.startWebViewWithOptions(this, "", true, ApiUrls2.wechatHelpUrl, false, false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.home_rb_shop:
                isRuntimePermissionSupported();
                break;
        }
    }

    /**
     * Shows the loading dialog and asks teacherService for home data; onExecute dismisses the
     * loading dialog when any response arrives.
     */
    public void isRuntimePermissionSupported(){
        showLoading();
        teacherService.loadHomeData(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        com.microquation.linkedme.android.LinkedME.getInstance().setImmediate(true);
        // The submission deferred by onEventMainThread runs once; the flag is then reset so later
        // resumes do not resend it.
        if (pendingFlag == 1) {
                showLoading();
                userService.submitBindCode(this, pendingContent);
                pendingFlag = 0;
            }
    }

    public void startLocating(){
        SettingActivity.start(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // dispatch the result to the first page's fragment
        this.pagerAdapter.getItem(0).onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            // Result 101 on request 1 closes the home screen and returns to the entry screen.
            if (resultCode == 101) {
                finish();
                HomeNavigator.openEntry(this.getDialogContext());
            }
        } else if (requestCode == 2) {
            // The day is normally stored by now, so this usually goes straight to the ad request.
            if (!shouldShowWeixinPrompt()) {
                reportAdPosition();
            }
        } else if (requestCode == 4) {
            // ad screen returned
            if (resultCode == Activity.RESULT_OK) {
                // Only RESULT_OK follows the jump, using the pendingAd saved in shouldDisplay.
                handleAdJump();
            }
        }
    }

    private void startExitTimer() {
        // A background thread sleeps four seconds and then disarms the exit; an interrupt only
        // ends the sleep early.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(4 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                exitArmed = false;
            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean falg = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // On page 0 the first press arms the exit and shows a toast, and a second press
                // within four seconds falls to the default handling. On any other page, back
                // returns to page 0 and the event is consumed.
                if (currentTab == 0) {
                    if (exitArmed) {
                        // 程序退出
                        falg = super.onKeyDown(keyCode, event);
                    } else {
                        exitArmed = true;
                        ToastUtils.show(R.string.home_click_to_exit);
                        startExitTimer();
                    }
                } else {
                    viewPager.setCurrentItem(0, false);
                }
                break;
            default:
                falg = super.onKeyDown(keyCode, event);
                break;
        }
        return falg;
    }

    public void setUnreadCount(long count){
        // A count of 0 or less hides the badge. Counts 1 to 9 use one drawable and 10 or more use
        // another, and above 99 the number is replaced by a fixed string. Example: 42 shows "42"
        // on the second drawable, and 150 shows that string.
        if(count<=0){
            this.parentTabBadge.setVisibility(View.GONE);
        } else {
            this.parentTabBadge.setVisibility(View.VISIBLE);
            if(count < 10){
                this.parentTabBadge.setBackground(getResources().getDrawable(R.drawable.tencent_im_demo_ui_point1));
            } else {
                this.parentTabBadge.setBackground(getResources().getDrawable(R.drawable.tencent_im_demo_ui_point2));
            }

            if(count>99){
                this.parentTabBadge.setText(getString(R.string.tencent_im_demo_ui_time_more));
            } else {
                this.parentTabBadge.setText(String.valueOf(count));
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // Token expiry is checked every time the activity pauses.
        configureLocationOption();
    }

    public void configureLocationOption(){
        try {
            if(UserSession.isLoggedIn()){
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                LogUtils.getLogger().log(UserSession.getExpires());
                // The expiry is parsed as yyyy-MM-dd HH:mm:ss in the default time zone; a parse
                // failure lands in the catch below and skips the refresh.
                Date expireDate = formatter.parse(UserSession.getExpires());
                if(expireDate.getTime() < System.currentTimeMillis()){
                    // refresh token
                    UserApi userApi = (UserApi)ParentModuleFactory.getParentModule(ModuleType.USER);
                    userApi.refreshToken(new ResultCallback() {
                        @Override
                        public void onExecute(int method_id, String json_string) {
                            UserLoginReturnModel returnModel = JsonUtils.fromJsonWithDefault(json_string, UserLoginReturnModel.class, new UserLoginReturnModel());
                            // Only a successful response with data overwrites the saved session;
                            // errors and network failures are ignored.
                            if(returnModel.code==0){
                                if(returnModel.getDatainfo() != null){
                                    UserSession.saveUserInfo(returnModel.getDatainfo());
                                }
                            }
                        }

                        @Override
                        public void onError(int method_id, final VolleyError error) {
                        }

                        @Override
                        public void onNetworkError(final int method_id) {

                        }
                    }, UserSession.getRefreshToken());
                }
            }


        } catch (Exception e){
            e.printStackTrace();
        }


    }

    public void reportAdPosition() {
        String schoolId = UserSession.getSchoolId();
        // Requests an ad for the current school; when the manager has one to show, it calls
        // shouldDisplay.
        HomeAdManager.getInstance().requestAd("12", schoolId);
    }

    @Override
    public boolean shouldDisplay(HomeScreenAdModel.DatainfoBean datainfo) {
        boolean added = false;
        // The ad launches only while this activity is resumed on page 0. It uses request code 4 so
        // onActivityResult can follow the jump, and the return value reports whether it launched.
        if (resumed && viewPager.getCurrentItem() == 0) {
            // the main tab is foreground
            // so we can display
            LogUtils.getLogger().log("在前台并且在主页");
            LogUtils.getLogger().log("启动广告");
            pendingAd = datainfo;
            HomeScreenAdActivity.launch(this.getDialogContext(), 4, datainfo, false);
            added = true;
        } else {
            LogUtils.getLogger().log("不在前台或者不在主页");
        }
        return added;
    }

    /**
     * handles the ad jumps
     */
    private void handleAdJump() {
        // Jump types: 0 opens a web view, 1 a seed detail, 2 the shop, 3 a question or the answer
        // home, 4 listen, 6 the video list and 8 the association screen; any other type runs an
        // update check. For 0 and 2, a non-empty preContent is opened first and content second, so
        // content ends up on top.
        if (pendingAd != null) {
            if (pendingAd.getJumpType() == 0) {
                //URL
                String preContent = pendingAd.getPreContent();
                if(!TextUtils.isEmpty(preContent)){
                    MiidoWebViewActivity.startWebView(this.getDialogContext(), preContent);
                }
                MiidoWebViewActivity.startWebView(this.getDialogContext(), pendingAd.getContent());
            } else if (pendingAd.getJumpType() == 1) {
                // seed detail
                if (!TextUtils.isEmpty(pendingAd.getContent()) && AppUtils.isNumeric(pendingAd.getContent())) {
                    // Content must be numeric. For example, "123" opens seed 123, while "abc"
                    // shows the invalid-ID toast.
                    SeedDetailPublishActivity.start(this.getDialogContext(), Long.parseLong(pendingAd.getContent()), 0);
                } else {
                    ToastUtils.show("无效的ID");
                }
            } else if (pendingAd.getJumpType() == 2) {
                //Shop
                String content = pendingAd.getContent();
                String preContent = pendingAd.getPreContent();
                if(!TextUtils.isEmpty(preContent)){
                    MiidoShopWebViewActivity.startShop(this.getDialogContext(), preContent);
                }
                MiidoShopWebViewActivity.startShop(this.getDialogContext(), content);
            } else if (pendingAd.getJumpType() == 3) {
                // question
                if(TextUtils.isEmpty(pendingAd.getContent())){
                    // Empty content opens the answer home rather than a specific question.
                    AnswerHomeActivity.start(this.getDialogContext());
                } else if (AppUtils.isNumeric(pendingAd.getContent())) {
                    QuestionDetailActivity.start(this.getDialogContext(), Integer.parseInt(pendingAd.getContent()));
                } else {
                    ToastUtils.show("无效的ID");
                }

            } else if (pendingAd.getJumpType() == 4) {
                // Listen
                StatService.trackCustomKVEvent(this.getDialogContext(), "layout_button_douxiangting", null);
                MiidoListenActivity.start(this.getDialogContext(), 1, -1);
                // Records today's date once the listen screen has been opened.
                PrefsUtils.putString2(this.getDialogContext(),
                        "listen_clicked_date", AppUtils.getToday());
            } else if (pendingAd.getJumpType() == 8) {
                Intent intentAssociation = new Intent(this.getDialogContext(), AssociationMainActivity.class);
                startActivity(intentAssociation);
            } else if (pendingAd.getJumpType() == 6) {
                Intent intentQuestion = new Intent(getDialogContext(), VideoListActivity.class);
                intentQuestion.putExtra("isShow",true);
                startActivity(intentQuestion);
            } else {
                // Unknown jump types fall back to an update check; every callback here is left
                // empty.
                AppUpdater.getInstance().checkUpdateWithTips(getString(R.string.up_version_tips));
                AppUpdater.getInstance().bind(new AppUpdater.UpdateCallback() {
                                                  @Override
                                                  public void onVersionChecked(boolean updateAvailable) {

                                                  }

                                                  @Override
                                                  public void onUpdateDeclined(boolean version) {

                                                  }

                                                  @Override
                                                  public void onUpdateConfirmed() {

                                                  }

                                                  @Override
                                                  public void onDownloadResult(boolean downLoadStatus, boolean updateVersion) {

                                                  }
                                              }, this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and clearing the checker stop EventBus and HomeAdManager from calling back
        // into a destroyed activity.
        isActive = false;
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        HomeAdManager.getInstance().clearDisplayChecker();
    }
}
