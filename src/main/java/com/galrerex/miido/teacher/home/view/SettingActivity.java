/*
 * Drives the teacher settings screen: it shows a masked login phone, the app version and the
 * WeChat link and follow status, and sends each row tap to password change, web pages, phone
 * change, an update check, WeChat authorisation or logout. On create it registers with EventBus,
 * sends a version check and an account-info fetch, and binds the shared AppUpdater. Replies come
 * back through onExecute keyed by an integer tag, and they update the view and the WeChat fields
 * that onClick later reads. Events from the WeChat flow only set pendingAction, and onResume sends
 * the queued request once the screen is visible again. Logout clears the session and returns
 * result 101.
 */
package com.galrerex.miido.teacher.home.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.request.ApiUrls2;
import com.app.request.ModuleType;
import com.app.request.service.ModuleFactory;
import com.app.request.service.ParentModuleFactory;
import com.aliyun.common.utils.StringUtils;
import com.common.WeChatShare;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.MiidoApplication;
import com.config.MiidoEventBus;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.manage.AppUpdater;
import com.manage.UserSession;
import com.garrelor.miido.view.WebViewActivity;
import com.garrelor.useraction.api.UserApi;
import com.garrelor.useraction.model.VersionUpdateModel;
import com.garrelor.useraction.view.BackPasswordActivity;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.commonview.MiidoWebViewActivity;
import com.galrerex.miido.teacher.home.api.TeacherHomeApi;
import com.galrerex.miido.teacher.home.model.BindWeixinModel;
import com.galrerex.miido.user.api.BindWeixinApi;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.util.AppUtils;
import com.util.JsonUtils;
import com.syvaza.dialog.CustomDialog;

import de.greenrobot.event.EventBus;

public class SettingActivity extends TitleBaseActivity {
    private TeacherHomeApi teacherService = (TeacherHomeApi) ParentModuleFactory
            .getParentModule(ModuleType.TEACHER);
    private UserApi userService = (UserApi) ParentModuleFactory
            .getParentModule(ModuleType.USER);
    /**
     * WeChat-binding module; onResume calls its checkBindCode with the code taken from a 10003
     * event.
     */
    BindWeixinApi weixinService = (BindWeixinApi) ModuleFactory.getModule(ModuleType.WEIXIN);
    private LinearLayout passwordLayout;
    private TextView phoneText;
    private TextView changePhoneText;
    private LinearLayout aboutFunctionLayout;
    private LinearLayout aboutLayout;
    private LinearLayout versionLayout;
    private LinearLayout thinksLayout;
    private LinearLayout exitLayout;
    private TextView versionText;
    private TextView newVersionText;
    private String apkUrl;
    private LinearLayout weixinLoginLayout;
    private TextView weixinLoginText;
    private LinearLayout weixinBindLayout;
    private TextView weixinBindText;
    private LinearLayout noReceiveNoticeLayout;
    /**
     * Bind code from the latest 10003 event, sent by onResume when pendingAction is 1.
     */
    private String bindCode;
    /**
     * Kept so showFollowDialog can tell whether its dialog is already on screen.
     */
    private CustomDialog weixinDialog;
    /**
     * These three fields are copied from the last successful 288 reply and handed to
     * CheckWaysActivity when the phone-change link is tapped. They stay false or null until that
     * reply arrives.
     */
    private boolean isWeiXin;
    private boolean isService;
    private String weixinNickname;
    /**
     * Set when a reply shows WeChat neither linked nor followed. A later reply showing it linked
     * but not followed can then be treated as a fresh binding, and the follow dialog is shown
     * once.
     */
    private boolean pendingWeixinBind;
    private int pendingAction;//0无；1校验绑定码；2刷新账号信息

    public static void start(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, SettingActivity.class);
        // Started for a result with request code 1, so the caller can receive the 101 result set
        // on logout.
        context.startActivityForResult(intent, 1);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.teacher_setting_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        StatusBarUtils.applyStatusBarWhite(this);
        super.onAfterCreate(savedInstanceState);

        // Guarded so the same subscriber is not registered twice; onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(getDialogContext())) {
            EventBus.getDefault().register(getDialogContext());
        }

        initViews();
        initData();
    }

    private void initViews() {
        initTitle();
        passwordLayout = (LinearLayout) findViewById(R.id.ll_password);
        passwordLayout.setOnClickListener(this);
        //修改手机
        phoneText = (TextView) findViewById(R.id.tv_phone_login);
        changePhoneText = (TextView) findViewById(R.id.tv_phone_change);
        changePhoneText.setOnClickListener(this);
        aboutFunctionLayout = (LinearLayout) findViewById(R.id.ll_aboutFunction);
        aboutFunctionLayout.setOnClickListener(this);
        aboutLayout = (LinearLayout) findViewById(R.id.ll_about);
        aboutLayout.setOnClickListener(this);
        versionLayout = (LinearLayout) findViewById(R.id.ll_version);
        versionLayout.setOnClickListener(this);
        thinksLayout = (LinearLayout) findViewById(R.id.ll_thinks);
        thinksLayout.setOnClickListener(this);
        exitLayout = (LinearLayout) findViewById(R.id.ll_exit);
        exitLayout.setOnClickListener(this);
        versionText = (TextView) findViewById(R.id.appUpdate);
        newVersionText = (TextView) findViewById(R.id.appUpdateNew);
        findViewById(R.id.ll_protocol).setOnClickListener(this);
        //微信关联
        weixinLoginLayout = (LinearLayout) findViewById(R.id.ll_weixin_login);
        weixinLoginLayout.setOnClickListener(this);
        weixinLoginText = (TextView) findViewById(R.id.tv_weixin_login);
        weixinBindLayout = (LinearLayout) findViewById(R.id.ll_weixin_bind);
        weixinBindLayout.setOnClickListener(this);
        weixinBindText = (TextView) findViewById(R.id.tv_weixin_bind);
        noReceiveNoticeLayout = (LinearLayout) findViewById(R.id.ll_no_receive_notice);
        noReceiveNoticeLayout.setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.tv_followed);
        textView.setText("关注\"觅豆\"公众号");
    }

    private void initTitle() {
        titleText.setText("设置");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the work queued by onEventMainThread when the screen is back in front, e.g. after
        // returning from WeChat. Resetting pendingAction to 0 makes each queued action run once
        // per event.
        if (pendingAction == 1) {
            weixinService.checkBindCode(this, bindCode);
            pendingAction = 0;

        } else if (pendingAction == 2) {
            userService.fetchAccountInfo(this);
            pendingAction = 0;
        }

    }

    private void initData() {
        // Masks the middle four digits of the stored user name: for 12345678901, substring(0,3)
        // gives 123 and substring(7,11) gives 8901, so the screen shows 123****8901.
        String a = UserSession.getUserName();
        if (!TextUtils.isEmpty(a)) {
            String d = a.substring(0, 3) + "****" + a.substring(7, 11);
            phoneText.setText(d);
        }

        // The version row shows the app's version name followed by a fixed build suffix.
        versionText.setText("V" + AppUtils.getVersionName(this) + "(build-217)");
        // Both requests receive this activity, and their replies are handled in onExecute.
        teacherService.checkVersion(this
                , AppUtils.getVersionName(this));
        userService.fetchAccountInfo(this);

        // Optional updates are turned off on the shared updater. This activity is bound with a
        // callback whose methods are all empty, so the screen does not react to update outcomes.
        // The version row later calls checkUpdate.
        AppUpdater.getInstance().setAllowOptional(false);
        AppUpdater.getInstance().bind(new AppUpdater.UpdateCallback() {
            @Override
            public void onVersionChecked(boolean hasNewVersion) {

            }

            @Override
            public void onUpdateConfirmed() {

            }

            @Override
            public void onUpdateDeclined(boolean forced) {

            }

            @Override
            public void onDownloadResult(boolean success, boolean installed) {

            }
        }, this);
    }


    /**
     * Called by EventBus on the main thread for posts of this event type. Code 10003 with
     * non-empty content stores the content as the bind code and queues a check; 10003 with empty
     * content is ignored. Code 10004 queues an account-info refresh. No request is sent here, only
     * in onResume.
     */
    public void onEventMainThread(MiidoEventBus event) {
        switch (event.getStringMsgData()) {

            case 10003:
                if (!TextUtils.isEmpty(event.getMstrContent())) {
                    bindCode = event.getMstrContent();
                    pendingAction = 1;

                }
                break;

            case 10004:
                pendingAction = 2;
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 102 with RESULT_OK refreshes the masked phone from UserSession, using the
        // same masking as initData.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            //更新手机号
            String a = UserSession.getUserName();
            if (!TextUtils.isEmpty(a)) {
                String d = a.substring(0, 3) + "****" + a.substring(7, 11);
                phoneText.setText(d);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onExecute(int t, String strPara) {
        // Replies are handled only while isDialogDisabled() is false, and each one first closes
        // the loading indicator.
        if (!isDialogDisabled()) {
            dismissLoading();
            if (11 == t) {
                // The reply is parsed twice: first as BaseModel to read the code, then as
                // VersionUpdateModel with an empty model as the fallback.
                BaseModel baseResult = JsonUtils.fromJson2(strPara, BaseModel.class);
                if (baseResult.code == 0) {
                    VersionUpdateModel verit = JsonUtils.fromJsonWithDefault(strPara, VersionUpdateModel.class
                            , new VersionUpdateModel());
                    apkUrl = verit.getDatainfo().getUrl();
                    // A code of 0 shows the new-version marker and keeps the download URL; any
                    // other code hides the marker.
                    newVersionText.setVisibility(View.VISIBLE);

                    // A non-empty phone in the version reply overwrites the stored user name,
                    // which the masking in initData and onActivityResult reads.
                    if (!StringUtils.isEmpty(verit.getDatainfo().getPhone())) {
                        UserSession.setUserName(verit.getDatainfo().getPhone());

                    }

                } else {
                    newVersionText.setVisibility(View.GONE);
                }

            } else if (288 == t) {
                // Stored in a field so onClick can choose between opening the linked-account page
                // and starting authorisation.
                bindWeixinModel = JsonUtils.fromJsonWithDefault(strPara, BindWeixinModel.class, new BindWeixinModel());

                if (bindWeixinModel.getCode() == 0 && bindWeixinModel.getDatainfo() != null) {
                    isWeiXin = bindWeixinModel.getDatainfo().isWeiXin();
                    isService = bindWeixinModel.getDatainfo().isService();
                    weixinNickname = bindWeixinModel.getDatainfo().getWeiXinName();

                    if (bindWeixinModel.getDatainfo().isWeiXin()) {
                        weixinLoginText.setText(bindWeixinModel.getDatainfo().getWeiXinName());
                    } else {
                        weixinLoginText.setText("去绑定");
                    }
                    if (bindWeixinModel.getDatainfo().isService()) {
                        // When followed, the label is made invisible rather than gone, so the row
                        // keeps its layout while the text is hidden.
                        weixinBindText.setVisibility(View.INVISIBLE);
                        weixinBindText.setText("已关注");
                    } else {
                        weixinBindText.setVisibility(View.VISIBLE);
                        weixinBindText.setText("未关注");
                    }

                    // Example: a reply with linked=false and followed=false sets the flag. A later
                    // reply with linked=true and followed=false finds the flag set, shows the
                    // follow dialog and clears the flag, so the dialog appears once per
                    // unlinked-to-linked change. A reply with followed=true neither sets nor
                    // clears the flag.
                    if (!(bindWeixinModel.getDatainfo().isWeiXin()) && !bindWeixinModel.getDatainfo().isService()) {
                        pendingWeixinBind = true;
                    }
                    if (bindWeixinModel.getDatainfo().isWeiXin() && !bindWeixinModel.getDatainfo().isService() && pendingWeixinBind) {
                        //微信绑定成功
                        showFollowDialog();
                        pendingWeixinBind = false;

                    }

                } else {
                    // Shows the server's message if there is one, otherwise a generic failure
                    // string.
                    if (TextUtils.isEmpty(bindWeixinModel.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(bindWeixinModel.getMessage());
                    }
                }
            } else if (t == 322) {
                // Tag 322 only triggers a fresh account-info fetch.
                userService.fetchAccountInfo(this);
            }
        }
    }

    /**
     * Last parse of the 288 reply, or its empty default. It is null until the first such reply
     * arrives, so taps on the WeChat rows do nothing before then.
     */
    private BindWeixinModel bindWeixinModel;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT://返回
                goBack();
                break;
            case R.id.ll_aboutFunction:
                WebViewActivity.start(this, 0);
                break;
            case R.id.ll_about:
                //关于
                WebViewActivity.start(this, 2);
                break;
            case R.id.ll_thinks:
                //致谢
                WebViewActivity.start(this, 3);
                break;
            case R.id.ll_exit:
                //退出
                showLogoutDialog();
                break;
            case R.id.ll_password:
                //修改密码
                BackPasswordActivity.start(this, 2, null, true);
                break;
            case R.id.ll_protocol:
                //用户协议
                MiidoWebViewActivity.startWebViewWithTitle(this, getResources().getString(R.string.about_user_agreement)
                        , ApiUrls2.privacyPolicyUrl);
                break;
            case R.id.ll_weixin_login:
                //跳转绑定微信
                if (bindWeixinModel != null && bindWeixinModel.getDatainfo() != null) {
                    if (bindWeixinModel.getDatainfo().isWeiXin()) {
                        startActivity(new Intent(getDialogContext(), BindWeixinActivity.class));
                    } else {
                        //微信登录
                        sendWeixinAuth();
                    }
                }

                break;
            case R.id.ll_weixin_bind:
                //关注公众号
                if (bindWeixinModel != null && bindWeixinModel.getDatainfo() != null) {
                    if (!bindWeixinModel.getDatainfo().isWeiXin()) {
                        //跳转微信绑定
                        sendWeixinAuth();

                    } else {
                        //跳转已绑定微信
                        startActivity(new Intent(getDialogContext(), BindWeixinActivity.class));
                    }
                }

                break;
            case R.id.ll_no_receive_notice:
                //跳转收不到微信通知的帮助
                MiidoWebViewActivity.startWebViewWithOptions(this, "", true, ApiUrls2.androidHelpUrl, false, false);
                break;
            case R.id.ll_version:
                //更新
                AppUpdater.getInstance().checkUpdate();
                break;
            case R.id.tv_phone_change:
                //更换手机号
                CheckWaysActivity.launch(this, weixinNickname, isWeiXin, isService);
                break;
            default:
                break;
        }
    }

    private void sendWeixinAuth() {
        // The SDK is created and registered with the app channel value as its app id, and
        // registration happens before the install check.
        IWXAPI api = WXAPIFactory.createWXAPI(getDialogContext(), MiidoApplication.getInstance().getAppChannel(), true);
        api.registerApp(MiidoApplication.getInstance().getAppChannel());
        // 1.判断是否安装微信
        if (!WeChatShare.isWxInstalled(api)) {
            ToastUtils.show(getString(R.string.pay_wx_not_installed));
        } else {
            // 2.发送授权请求
            SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks for permission to read the user's profile; the state string is
            // returned unchanged in the authorisation response.
            req.scope = "snsapi_userinfo";
            req.state = "com.galrerex.miido";
            api.sendReq(req);

        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBack();
                break;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void goBack() {
        this.finish();
    }


    private void showFollowDialog() {
        // Builds a new dialog only when none has been made yet or the last one is not showing, so
        // repeated 288 replies cannot stack dialogs.
        if (weixinDialog == null || !weixinDialog.isShowing()) {
            CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(getDialogContext());
            builder.setTitleVisible(true);
            builder.setCancelable(true);
            builder.setTitle("微信绑定成功");
            builder.setMessage("现在去关注觅豆公众号，即可从微信接收通知，避免遗漏重要信息");
            builder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setPositiveButton("去关注", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog closes before the help page opens in a web view.
                    dialog.dismiss();
                    //跳转关注公众号
                    MiidoWebViewActivity.startWebViewWithOptions(getDialogContext(), "", true, ApiUrls2.wechatHelpUrl, false, false);
                }
            });
            weixinDialog = builder.create();
            weixinDialog.show();
        }

    }


    public void showLogoutDialog() {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        builder.setTitleVisible(false);
        builder.setCancelable(true);
        builder.setMessage(R.string.user_hint_logout);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Logout clears the session, the web view data and the stored devices. It then
                // sets result 101 before finishing, so the caller that used startActivityForResult
                // receives it.
                dialog.dismiss();
                UserSession.logout();
                MiidoWebViewActivity.clearWebViewData(getDialogContext());
                UserSession.clearDevices();
                setResult(101);
                SettingActivity.this.finish();
            }
        }).create().show();
    }

}
