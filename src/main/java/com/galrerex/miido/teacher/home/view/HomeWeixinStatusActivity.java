/*
 * Shows whether the account is bound to WeChat login and following the service account, and lets
 * the user fix whichever is missing. The two flags arrive as intent extras from start. They drive
 * the button styles through updateBindViews, and onClick reads them back from the intent to pick
 * an action. On each restart the activity asks the user module for account info, and a code 288
 * reply with code 0 restyles the buttons and rewrites those extras. The login path sends a WeChat
 * auth request and closes, and the follow path opens BindWeixinActivity and closes.
 */
package com.galrerex.miido.teacher.home.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.common.WeChatShare;
import com.config.BaseActivity;
import com.config.ErrorHandlingActivity;
import com.config.MiidoApplication;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.hjq.toast.ToastUtils;
import com.garrelor.useraction.api.UserApi;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.home.model.BindWeixinModel;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.util.JsonUtils;

/**
 * 微信服务号和微信登录的绑定状态
 */
public class HomeWeixinStatusActivity extends ErrorHandlingActivity {

    private TextView loginButton;
    private TextView bindButton;
    private ImageView closeButton;

    /**
     * Holds the last parsed code 288 reply; it is assigned and read only inside onExecute.
     */
    private BindWeixinModel weixinModel;

    /**
     * The caller receives its result under requestCode; no path here calls setResult, so the
     * activity returns RESULT_CANCELED when it finishes.
     */
    public static void start(Activity activity, int requestCode, boolean isWeixin, boolean isService) {
        Intent intent = new Intent();
        intent.setClass(activity, HomeWeixinStatusActivity.class);
        intent.putExtra("isWeixin", isWeixin);
        intent.putExtra("isService", isService);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_weixin_status_help;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        StatusBarUtils.applyStatusBarWhite(this);

        loginButton = (TextView) findViewById(R.id.tvWeixinLogin);
        loginButton.setOnClickListener(this);
        bindButton = (TextView) findViewById(R.id.tvWeixinBind);
        bindButton.setOnClickListener(this);
        closeButton = (ImageView) findViewById(R.id.ivClose);
        closeButton.setOnClickListener(this);

        // Missing extras default to false, so both buttons start in their unbound style.
        updateBindViews(getIntent().getBooleanExtra("isWeixin", false), getIntent().getBooleanExtra("isService", false));
    }

    @Override
    public void onExecute(int code, String result) {
        // Replies that arrive while isDialogDisabled is true are ignored before the loading
        // indicator is touched.
        if (isDialogDisabled()) return;
        dismissLoading();
        switch (code) {
            case 288:
                weixinModel = JsonUtils.fromJsonWithDefault(result, BindWeixinModel.class, new BindWeixinModel());
                // Refreshes the buttons and the extras that onClick reads, so clicks follow the
                // refreshed state.
                if (weixinModel.getCode() == 0 && weixinModel.getDatainfo() != null) {
                    updateBindViews(weixinModel.getDatainfo().isWeiXin(), weixinModel.getDatainfo().isService());
                    getIntent().putExtra("isWeixin", weixinModel.getDatainfo().isWeiXin());
                    getIntent().putExtra("isService", weixinModel.getDatainfo().isService());
                } else if(TextUtils.isEmpty(weixinModel.getMessage())){
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(weixinModel.getMessage());
                }
                break;
        }
    }

    /**
     * Each flag sets the color, background and label of one button on its own. For example, weixin
     * true and service false give the login button the bound style with 已绑定 and the bind button
     * the white unbind style with 去关注.
     */
    private void updateBindViews(boolean weixin, boolean service) {
        if (weixin) {
            loginButton.setTextColor(getResources().getColor(R.color.text_17));
            loginButton.setBackgroundResource(R.drawable.ic_weixin_bind_bg);
            loginButton.setText("已绑定");
        } else {
            loginButton.setTextColor(getResources().getColor(R.color.white));
            loginButton.setBackgroundResource(R.drawable.ic_weixin_unbind_bg);
            loginButton.setText("去绑定");
        }
        if (service) {
            bindButton.setTextColor(getResources().getColor(R.color.text_17));
            bindButton.setBackgroundResource(R.drawable.ic_weixin_bind_bg);
            bindButton.setText("已关注");
        } else {
            bindButton.setTextColor(getResources().getColor(R.color.white));
            bindButton.setBackgroundResource(R.drawable.ic_weixin_unbind_bg);
            bindButton.setText("去关注");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.tvWeixinLogin:
                // Uses the extra, which a successful refresh keeps in step with the bound state.
                if (!getIntent().getBooleanExtra("isWeixin", false)) {
                    sendWeixinAuth();
                }
                break;
            case R.id.tvWeixinBind:
                // Following the service account needs WeChat login first, so an unbound login
                // redirects to auth; when both flags are true the click does nothing.
                if (!getIntent().getBooleanExtra("isWeixin", false)) {
                    sendWeixinAuth();
                } else if (!getIntent().getBooleanExtra("isService", false)) {
                    startActivity(new Intent(getDialogContext(), BindWeixinActivity.class));
                    finish();
                }
                break;
        }
    }

    private void sendWeixinAuth() {
        // The app channel string serves as the WeChat app id both when creating and when
        // registering the API object; true turns on signature checking.
        IWXAPI api = WXAPIFactory.createWXAPI(getDialogContext(), MiidoApplication.getInstance().getAppChannel(), true);
        api.registerApp(MiidoApplication.getInstance().getAppChannel());
        // Without WeChat installed the user gets a toast and the screen stays open.
        if (!WeChatShare.isWxInstalled(api)) {
            ToastUtils.show(getString(R.string.pay_wx_not_installed));
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope asks for access to the user's profile, and the state string is
        // returned unchanged in the auth response.
        req.scope = "snsapi_userinfo";
        req.state = "com.galrerex.miido";
        api.sendReq(req);
        // The screen closes as soon as the request is sent, without waiting for the auth result.
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //刷新是否绑定微信和服务号
        UserApi userApi = (UserApi) ParentModuleFactory.getParentModule(ModuleType.USER);
        // The activity itself is passed as the callback, so the account reply reaches onExecute.
        userApi.fetchAccountInfo(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so this screen can only be left through the close
        // icon or the two button flows.
        if (keyCode == KeyEvent.KEYCODE_BACK) return true;
        return super.onKeyDown(keyCode, event);
    }
}
