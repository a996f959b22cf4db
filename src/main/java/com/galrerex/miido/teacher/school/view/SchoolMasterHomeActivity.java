/*
 * The principal's home screen. It is a three-page pager kept in step with three radio tabs, plus a
 * school-data button and a shop button that open web pages instead of switching pages. Once per
 * calendar day it asks for the WeChat binding status before loading the home-screen ad. The ad is
 * launched only while the activity is resumed and page 0 is showing, and the ad screen's result
 * picks where to jump next. Every server reply arrives in onExecute and is routed by request type.
 * On each pause the stored login expiry is checked and an expired token is refreshed.
 */
package com.galrerex.miido.teacher.school.view;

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
import com.app.request.ApiUrls2;
import com.app.request.ModuleType;
import com.telbelix.view.ResultCallback;
import com.app.request.service.ModuleFactory;
import com.app.request.service.ParentModuleFactory;
import com.config.AppPreferences;
import com.config.BaseActivity;
import com.config.BaseModelString;
import com.config.MiidoEventBus;
import com.hjq.toast.ToastUtils;
import com.manage.AppUpdater;
import com.manage.HomeNavigator;
import com.manage.UserSession;
import com.microquation.linkedme.android.LinkedME;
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
import com.galrerex.miido.teacher.home.api.TeacherHomeApi;
import com.galrerex.miido.teacher.home.model.BindWeixinModel;
import com.galrerex.miido.teacher.home.model.LocationVo;
import com.galrerex.miido.teacher.home.view.BaseLocationActivity;
import com.galrerex.miido.teacher.home.view.HomeViewPager;
import com.galrerex.miido.teacher.home.view.HomeWeixinStatusActivity;
import com.galrerex.miido.teacher.home.view.SettingActivity;
import com.galrerex.miido.teacher.school.adapter.SchoolPagerAdapter;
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
 * 校长首页
 */
public class SchoolMasterHomeActivity extends BaseLocationActivity implements ViewPager.OnPageChangeListener, CompoundButton.OnCheckedChangeListener, HomeAdManager.AdDisplayChecker {
    
    private HomeViewPager viewPager;
    private SchoolPagerAdapter pagerAdapter;
    private RadioButton homeTabButton;    
    private RadioButton teacherTabButton;
    private RadioButton myTabButton;
    private RadioButton schoolDataTabButton;

    private TextView homeTabText;
    private TextView myTabText;
    private TextView schoolDataTabText;

    /**
     * Unread-count badge on the teacher tab; setMessageCount hides it or sets its text and
     * background.
     */
    private TextView teacherTabBadge;

    private TeacherHomeApi teacherService = (TeacherHomeApi) ParentModuleFactory.getParentModule(ModuleType.TEACHER);
    BindWeixinApi weixinService = (BindWeixinApi) ModuleFactory.getModule(ModuleType.WEIXIN);
    
    /**
     * Static, so it is shared by all instances: it is set true only when creation does not end in
     * the logout redirect, and cleared in onDestroy.
     */
    public static boolean isActivityAlive = false;

    /**
     * Index of the page the pager last reported, starting at 0 to match the first item set in
     * initViewPager. Only selectTab writes it; switchPage, selectTab and the back-key handler read
     * it.
     */
    private int currentTab;
    /**
     * Filled by event 10003 while page 0 is showing. onResume submits the content as a bind code
     * and resets the flag to 0, so each recorded code is sent once.
     */
    private String pendingMessageContent;
    private int pendingMessageFlag;
    /**
     * Kept so that showWeixinBoundDialog opens no second dialog while one is still on screen.
     */
    private Dialog weixinBindDialog;

    /**
     * Saved by shouldDisplay so that handleAdJump can act on it after the ad screen returns with
     * request code 4.
     */
    private HomeScreenAdModel.DatainfoBean homeAdData;//首页广告数据
    private RadioButton shopButton;

    @Override
    protected BaseActivity getDialogContext() {
        return  this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.school_master_tab_home_activity;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent carrying logout_flag 1 sends the user to the entry screen and closes this
        // one.
        if (intent.getIntExtra("logout_flag", 0) == 1) {
            HomeNavigator.openEntry(this);
            finish();
        }
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarUtils.applyStatusBarColorDarkIcons(this, R.color.status_bar_blue);

        // On the logout path nothing below runs: no event registration, no views and no ad
        // checker. onDestroy tolerates this because it checks isRegistered before unregistering.
        if (getIntent().getIntExtra("logout_flag", 0) == 1) {
            HomeNavigator.openEntry(this);
            finish();
        } else {
            isActivityAlive = true;
            // The isRegistered check keeps the same subscriber from being registered twice.
            if (!EventBus.getDefault().isRegistered(getDialogContext())) {
                EventBus.getDefault().register(getDialogContext());
            }

            // The ad manager calls shouldDisplay on this activity; onDestroy clears the checker so
            // no callback reaches a destroyed activity.
            HomeAdManager.getInstance().setDisplayChecker(this);//设置广告检查器

            initData();
            // initViews must run before initViewPager, because it assigns the viewPager field that
            // initViewPager configures.
            initViews();
            initViewPager();

            PrefsUtils.putBoolean2(this,"clickable",false);
            PrefsUtils.putBoolean2(this,"principal_score_clickable",false);
            checkLocationPermission();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // shouldDisplay reads this flag, so ads launch only while the screen is in the foreground.
        isResumed = true;
        LinkedME.getInstance().setImmediate(true);
        // Submits the bind code recorded by event 10003 now that the activity is back in front.
        // The loading indicator is dismissed when the reply reaches onExecute.
        if (pendingMessageFlag==1){
            showLoading();
            weixinService.submitBindCode(this, pendingMessageContent);
            pendingMessageFlag=0;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityAlive = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        HomeAdManager.getInstance().clearDisplayChecker();
    }

    private void initData() {
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Looked up first, because initViewPager and several handlers use this field.
        viewPager = (HomeViewPager) findViewById(R.id.viewpager);

        homeTabButton = (RadioButton) findViewById(R.id.home_rb_home);
        homeTabButton.setOnCheckedChangeListener(this);

        teacherTabButton = (RadioButton) findViewById(R.id.home_rb_teacher);
        teacherTabButton.setOnCheckedChangeListener(this);

        myTabButton = (RadioButton) findViewById(R.id.home_rb_my);//我的
        myTabButton.setOnCheckedChangeListener(this);

        schoolDataTabButton = (RadioButton) findViewById(R.id.home_rb_school_data);
        // The school-data and shop buttons are not pager tabs. Their taps go to onClick and never
        // change currentTab.
        schoolDataTabButton.setOnClickListener(this);

        homeTabText = (TextView) findViewById(R.id.home_tv_home);
        teacherTabBadge = (TextView) findViewById(R.id.home_tv_teacher);
        myTabText = (TextView) findViewById(R.id.home_tv_my);
        schoolDataTabText = (TextView) findViewById(R.id.home_tv_school_data);
        shopButton= (RadioButton) findViewById(R.id.home_rb_shop);
        shopButton.setOnClickListener(this);
    }
    
    /**
     * 初始化视图层
     */
    private void initViewPager() {
        pagerAdapter = new SchoolPagerAdapter(getSupportFragmentManager());

        viewPager.setScanScroll(false);
        viewPager.setAdapter(pagerAdapter);
        // Starting on page 0 matches the initial currentTab of 0, so selectTab has nothing to
        // change for the first page.
        viewPager.setCurrentItem(0, false);
        // Each page change goes to onPageSelected, which brings the tab buttons in line with the
        // pager.
        viewPager.setOnPageChangeListener(this);

        //显示微信绑定提醒
        if (!shouldShowWeixinStatus()) {
            // Reached only when today's status check is already done. Otherwise
            // shouldShowWeixinStatus has just sent the status request, and the ad waits for the
            // 288 reply.
            loadHomeAd();
        }
    }

    /**
     * Compares the stored day-of-year with today's and sends the status request as a side effect
     * when they differ. The default of -1 matches no day, so the first run always asks. Only the
     * day number is compared, so a day saved as 45 also matches day 45 of another year. The day is
     * stored only on a successful 288 reply, so a failed check is repeated at the next call.
     */
    private boolean shouldShowWeixinStatus() {
        int day = PrefsUtils.getIntWithDefault(getDialogContext(), "KEY_HOME_WEIXIN_STATUS_SHOW_DAY", -1);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);//获取一年中的第几天
        if (day != today) {
            requestWeixinStatus(true);
            return true;
        }
        return false;
    }

    /**
     * True asks for the WeChat binding status (reply 288); passing false asks for the
     * account summary directly and shows a loading indicator that onExecute dismisses.
     */
    private void requestWeixinStatus(boolean isConfirmRequest) {
        UserApi userApi = (UserApi) ParentModuleFactory.getParentModule(ModuleType.USER);
        if (isConfirmRequest) {
            userApi.fetchAccountInfo(this);
        } else {
            showLoading();
            userApi.fetchAccountSummary(this);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        
        // Pager page changes, whether from a swipe, a tab or the back key, all end in selectTab.
        selectTab(arg0);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button acts; uncheck events are ignored. The flow runs from tab
        // checked to switchPage, then to the pager, onPageSelected and selectTab. Each tab also
        // sets its own status-bar colour and icon style.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.home_rb_home:

                    //沉浸式状态栏
                    StatusBarUtils.applyStatusBarColorDarkIcons(this, R.color.status_bar_blue);

                    switchPage(0);
                    break;
                case R.id.home_rb_teacher:
                    //沉浸式状态栏
                    StatusBarUtils.applyStatusBarColorLightIcons(this, R.color.white);

                    switchPage(1);
                    break;
                case R.id.home_rb_my:
                    //沉浸式状态栏
                    StatusBarUtils.applyStatusBarColorLightIcons(this, R.color.white);

                    switchPage(2);
                    break;

                default:
                    break;
            }
        }
    }
        
    /**
     * 设置页面
     * @param index
     */
    private void switchPage(int index) {
        // When the requested page is already current nothing happens.
        if (currentTab != index) {
            viewPager.setCurrentItem(index, false);
        } 
    }
    
    /**
     * 设置选择的item
     * @param index
     */
    private void selectTab(int index) {
        // This guard also stops a loop. setChecked(true) below fires onCheckedChanged, then
        // switchPage, which finds currentTab already equal to the index and does nothing. For
        // example, paging to 1 sets currentTab to 1, and the resulting check of the teacher tab
        // calls switchPage(1), which returns at once.
        if (currentTab != index) {
            currentTab = index;
            // All three are cleared first so that only the selected tab stays checked.
            homeTabButton.setChecked(false);
            teacherTabButton.setChecked(false);
            myTabButton.setChecked(false);
            switch (index) {
                case 0:
                    homeTabButton.setChecked(true);
                    break;
                case 1:
                    teacherTabButton.setChecked(true);
                    break;
                case 2:
                    myTabButton.setChecked(true);
                    break;

                default:
                    break;
            }
        }
    }
    
    
    /**
     * Called by EventBus on the main thread; the switch uses the integer returned by
     * getStringMsgData.
     */
    public void onEventMainThread(MiidoEventBus messageEvent) {
        switch (messageEvent.getStringMsgData()) {
            case 10003:
                //首页时记下内容，回到前台后提交
                if (viewPager.getCurrentItem()==0){
                    // The content is kept only while page 0 is showing and only when it is
                    // non-empty; otherwise the event is dropped.
                    if (!TextUtils.isEmpty(messageEvent.getMstrContent())){
                        pendingMessageContent=messageEvent.getMstrContent();
                        pendingMessageFlag=1;
                    }
                }
                break;
                
            case 50003:
                // Any event code other than these two is ignored.
                ImEventHandler.refresh();
                break;
        }
    }


    @Override
    public void onExecute(int requestType, String responseString) {
        // Replies that arrive while dialogs are disabled are dropped with no further handling.
        if (isDialogDisabled()) {
            return;
        }
        // Every handled reply dismisses the loading indicator first, whatever its type.
        dismissLoading();
        if (139==requestType){//商城链接
            // Code 0 opens the shop web view with the returned datainfo string; any other code,
            // including a reply that fails to parse into the default model, shows a failure toast.
            BaseModelString modelString= JsonUtils.fromJsonWithDefault(responseString,BaseModelString.class,new BaseModelString());
            if (modelString.getCode()==0){
                MiidoShopWebViewActivity.startShopWithOptions(this,"",true,modelString.getDatainfo(),false,false);
            }else {
                ToastUtils.show(R.string.operation_fail);
            }
        }else if (288==requestType){//微信绑定状态
            // On success, today's day number is stored so the check runs at most once that day.
            // The status screen opens when either isService or isWeiXin is false; when both are
            // true, the ad loads. A failed reply also loads the ad but stores no day, so the check
            // repeats next time.
            BindWeixinModel bindWeixinModel=JsonUtils.fromJsonWithDefault(responseString,BindWeixinModel.class,new BindWeixinModel());
            if (bindWeixinModel.getCode()==0&&bindWeixinModel.getDatainfo()!=null) {
                PrefsUtils.putInt2(getDialogContext(), "KEY_HOME_WEIXIN_STATUS_SHOW_DAY", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
                if (!bindWeixinModel.getDatainfo().isService() || !bindWeixinModel.getDatainfo().isWeiXin()) {
                    HomeWeixinStatusActivity.start(getDialogContext(), 3, bindWeixinModel.getDatainfo().isWeiXin(), bindWeixinModel.getDatainfo().isService());
                }else {
                    loadHomeAd();//广告
                }
            }else {
                loadHomeAd();//广告
            }
        }else if (322==requestType){
            // Type 322 is the reply to the submitted bind code; it is followed by the account summary
            // request, whose reply is handled as type 306.
            requestWeixinStatus(false);
        } else if (306 == requestType) {
            // The bound dialog appears only when isWeiXin is true and isService is false; other
            // successful states show nothing. A failure shows the server message, or a generic
            // text when the message is empty.
            BindWeixinModel bindWeixinModel = JsonUtils.fromJsonWithDefault(responseString, BindWeixinModel.class, new BindWeixinModel());
            if (bindWeixinModel.getCode() == 0 && bindWeixinModel.getDatainfo() != null) {//是否有绑定
                if (bindWeixinModel.getDatainfo().isWeiXin() && !bindWeixinModel.getDatainfo().isService()) {
                    showWeixinBoundDialog();
                }
            } else {
                if (TextUtils.isEmpty(bindWeixinModel.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                }else {
                    ToastUtils.show(bindWeixinModel.getMessage());
                }
            }
        }else if (requestType == 305){//定位
            // The position is stored under "LOCATION" only when the code is 0, data is present and
            // the position is non-empty; otherwise the earlier stored value stays.
            LocationVo mo= JsonUtils.fromJsonWithDefault(responseString, LocationVo.class,new LocationVo());
            if (mo.getCode()==0){
                if (mo.getDatainfo()!=null){
                    if (!TextUtils.isEmpty(mo.getDatainfo().getPosition())){
                        AppPreferences.savePreference("LOCATION",mo.getDatainfo().getPosition());
                    }
                }
            }
        }
    }

    private void showWeixinBoundDialog() {
        // A new dialog is built when none exists yet or the previous one is no longer showing.
        if (weixinBindDialog==null||!weixinBindDialog.isShowing()){
            final CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(getDialogContext());
            builder.setCancelable(true);
            builder.setCanceledOnTouchOutside(true);
            builder.setTitle("微信绑定成功");
            builder.setMessage("现在去关注青果公众号，即可从微信接收通知，避免遗漏重要信息");
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            // The positive button dismisses the dialog before opening the WeChat help page.
            builder.setPositiveButton("去关注", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    openWeixinFollow();
                }
            });
            weixinBindDialog = builder.create();
            weixinBindDialog.show();
        }
    }

    private void openWeixinFollow() {
        MiidoWebViewActivity.startWebViewWithOptions(this, "", true, ApiUrls2.wechatHelpUrl, false, false);
    }

   @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.home_rb_school_data://大数据
                // The page URL is the base school-data URL with the current school id appended.
                MiidoWebViewActivity.startWebViewWithOptions(getDialogContext(), getString(R.string.tab_school_home_big_data), false, ApiUrls2.schoolDataUrl+UserSession.getSchoolId(), false, false);
                break;
            case R.id.home_rb_shop://购物

                // The shop button shows a loading indicator and requests teacher home data; the
                // indicator is dismissed in onExecute.
                isRuntimePermissionSupported();
                break;
        }
    }

   public void isRuntimePermissionSupported(){
       showLoading();
       teacherService.loadHomeData(this);
   }

   
    public void startLocating(){
        SettingActivity.start(this);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);     
        // Request 1 with result 101 closes this screen and returns to the entry screen. Request 2
        // runs the daily status check and then the ad again. Request 4 with RESULT_OK follows the
        // ad's jump target.
        if (requestCode== 1){
            if (resultCode == 101) {
                finish();
                HomeNavigator.openEntry(getDialogContext());
            }
        } else if (requestCode==2){
            if (!shouldShowWeixinStatus()) {
                loadHomeAd();
            }
        }else if (requestCode == 4){//广告跳转
            if (resultCode==RESULT_OK){
                handleAdJump();
            }
        }
    }

    /**
     * Set by the first back press on page 0 and cleared by a background thread 1000 × 4 = 4000 ms
     * later. A second press inside that window lets the default back handling run.
     */
    private boolean exitPressed = false;
    private void scheduleExitFlagReset() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The flag is cleared even when the sleep is interrupted, because the reset
                    // comes after the catch.
                    Thread.sleep(1000 * 4);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                exitPressed = false;
            }
        }).start();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back on any page other than 0 returns to page 0 instead of exiting;
                // onPageSelected then updates currentTab.
                if (currentTab != 0) {
                    viewPager.setCurrentItem(0, false);
                } else if (exitPressed) {
                    handled = super.onKeyDown(keyCode, event);
                } else {
                    exitPressed = true;
                    ToastUtils.show(R.string.home_click_to_exit);
                    scheduleExitFlagReset();
                }
                break;
            default:
                // Keys other than back get the default handling.
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
    
    public void setMessageCount(long unReadCount) {
        // Zero or a negative count hides the badge. Counts 1 to 9 use the first background and 10
        // and up the second. Above 99 the text becomes a fixed string resource. For example, 7
        // shows "7" on the first background, 42 shows "42" on the second, and 150 shows the fixed
        // text on the second.
        if (unReadCount <= 0) {
            teacherTabBadge.setVisibility(View.GONE);
        } else {
            teacherTabBadge.setVisibility(View.VISIBLE);
            if (unReadCount < 10) {
                teacherTabBadge.setBackground(getResources().getDrawable(R.drawable.tencent_im_demo_ui_point1));
            } else {
                teacherTabBadge.setBackground(getResources().getDrawable(R.drawable.tencent_im_demo_ui_point2));
            }

            if (unReadCount > 99) {
                teacherTabBadge.setText(getString(R.string.tencent_im_demo_ui_time_more));
            } else {
                teacherTabBadge.setText(String.valueOf(unReadCount));
            }
        }
    }

    /**
     * True between onResume and onPause; shouldDisplay reads it.
     */
    private boolean isResumed = false;
    
    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        // Each pause checks whether the stored login has expired.
        configureLocationOption();
    }

    /**
     * 定时更新密钥
     */
    public void configureLocationOption() {
        // Any exception here, such as an expiry string that does not parse as yyyy-MM-dd HH:mm:ss,
        // is caught and printed, so onPause always completes.
        try {
            if (UserSession.isLoggedIn()) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                LogUtils.getLogger().debug(UserSession.getExpires());
                Date mTime = sdf.parse(UserSession.getExpires());

                // The refresh is sent only when the parsed expiry instant, in milliseconds, is
                // earlier than the current time.
                if ((mTime.getTime()) < System.currentTimeMillis()) {
                    UserApi mApi = (UserApi) ParentModuleFactory.getParentModule(ModuleType.USER);
                    mApi.refreshToken(new ResultCallback() {
                        @Override
                        public void onExecute(int loadTag, String json) {

                            UserLoginReturnModel model = JsonUtils.fromJsonWithDefault(json, UserLoginReturnModel.class, new UserLoginReturnModel());

                            // New user info is saved only for code 0 with data. Errors and network
                            // failures are ignored, so a later pause tries again while the login
                            // is still expired.
                            if (model.code == 0 && model.getDatainfo() != null) {
                                UserSession.saveUserInfo(model.getDatainfo());
                            }
                        }

                        @Override
                        public void onError(int loadTag, VolleyError error) {
                        }

                        @Override
                        public void onNetworkError(int loadTag) {
                        }
                    }, UserSession.getRefreshToken());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void loadHomeAd() {
        String schoolId = UserSession.getSchoolId();
        // The ad manager answers through shouldDisplay on the checker set in onAfterCreate.
        HomeAdManager.getInstance().requestAd("12", schoolId);//请求广告
    }

    @Override
    public boolean shouldDisplay(HomeScreenAdModel.DatainfoBean datainfo) {
        // The ad is launched only while resumed and on page 0. Its data is kept and the ad screen
        // is started with request code 4, and an OK result there leads to handleAdJump. Returning
        // false reports that nothing was shown.
        if (isResumed && viewPager.getCurrentItem() == 0) {
            LogUtils.getLogger().debug("在前台并且在主页");
            LogUtils.getLogger().debug("启动广告");
            homeAdData = datainfo;
            HomeScreenAdActivity.launch(getDialogContext(), 4, datainfo,false);
            return true;
        } else {
            LogUtils.getLogger().debug("不在前台或者不在主页");
            return false;
        }
    }

    /**
     * 根据广告跳转参数  进行相应页面的跳转
     */
    private void handleAdJump() {
        if (homeAdData!=null){
            // The target is chosen by jumpType. Types 0 and 2 open the content link in a web view
            // or the shop, first opening the preContent link when it is non-empty. Types 1 and 3
            // need a numeric id. Types 4, 6 and 8 open fixed screens. Every other value, such as 5
            // or 7, runs the update check.
            if (homeAdData.getJumpType()==0){//外链
                String preUrl=homeAdData.getPreContent();
                if (!TextUtils.isEmpty(preUrl)){
                    MiidoWebViewActivity.startWebView(getDialogContext(), preUrl);
                }
                MiidoWebViewActivity.startWebView(getDialogContext(), homeAdData.getContent());
            }else if (homeAdData.getJumpType()==1){//种子
                // The content must be non-empty and numeric before it is parsed as a long seed id;
                // otherwise an invalid-ID toast is shown.
                if (!TextUtils.isEmpty(homeAdData.getContent()) && AppUtils.isNumeric(homeAdData.getContent())) {
                    SeedDetailPublishActivity.start(getDialogContext(),Long.parseLong(homeAdData.getContent()), 0);
                }else {
                    ToastUtils.show("无效的ID");
                }
            }else if (homeAdData.getJumpType()==2){//商城
                String itemUrl=homeAdData.getContent();
                String preUrl=homeAdData.getPreContent();
                if (!TextUtils.isEmpty(preUrl)){
                    MiidoShopWebViewActivity.startShop(getDialogContext(),preUrl);
                }
                MiidoShopWebViewActivity.startShop(getDialogContext(),itemUrl);
            }else if (homeAdData.getJumpType()==3){//问答
                // Empty content opens the answer home screen; numeric content is parsed as an int
                // question id.
                if (TextUtils.isEmpty(homeAdData.getContent())){
                    AnswerHomeActivity.start(this);
                }else {
                    if (AppUtils.isNumeric(homeAdData.getContent())){
                        QuestionDetailActivity.start(this, Integer.parseInt(homeAdData.getContent()));
                    }else {
                        ToastUtils.show("无效的ID");
                    }
                }
            }else if (homeAdData.getJumpType()==4){//听听
                StatService.trackCustomKVEvent(this, "layout_button_douxiangting", null);
                MiidoListenActivity.start(this, 1, -1);
                // Records today's date under "listen_clicked_date" after opening the listen
                // screen.
                PrefsUtils.putString2(this, "listen_clicked_date", AppUtils.getToday());
            }else if (homeAdData.getJumpType()==6){//视频列表
                Intent intent = new Intent(this, VideoListActivity.class);
                intent.putExtra("isShow", true);
                startActivity(intent);
            }else if (homeAdData.getJumpType()==8){//新社团
                startActivity(new Intent(getDialogContext(), AssociationMainActivity.class));
            }else {
                //更新
                AppUpdater.getInstance().checkUpdateWithTips(getString(R.string.up_version_tips));
                // The bound callback's four methods all do nothing.
                AppUpdater.getInstance().bind(new AppUpdater.UpdateCallback() {
                    @Override
                    public void onVersionChecked(boolean forced) {

                    }

                    @Override
                    public void onUpdateDeclined(boolean force) {

                    }

                    @Override
                    public void onUpdateConfirmed() {

                    }

                    @Override
                    public void onDownloadResult(boolean success, boolean force) {

                    }
                }, this);
            }
        }
    }
}
