/*
 * Runs the teacher sign-in screen, with phone-and-password login, WeChat authorization login and
 * links to registration contact, password recovery, the user agreement and support chat. onClick
 * checks the input and calls UserApi, and the replies come back through onExecute keyed by task
 * id: 1 for password login, 285 for token login. Both paths end in handleLoginSuccess, which
 * accepts only account type 13, sends first-time users to a password change, and otherwise saves
 * the session, logs into IM and opens the home entry. Tokens arrive through EventBus between
 * registration in onAfterCreate and removal in onDestroy, and results from child screens restart
 * login automatically.
 */
package com.garrelor.useraction.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.app.request.ApiUrls2;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.common.KefuChatLauncher;
import com.common.WeChatShare;
import com.config.BaseActivity;
import com.config.ErrorHandlingActivity;
import com.config.MiidoApplication;
import com.config.MiidoEventBus;
import com.config.PushHelper;
import com.hjq.toast.ToastUtils;
import com.manage.HomeNavigator;
import com.manage.UserSession;
import com.garrelor.useraction.api.UserApi;
import com.garrelor.useraction.model.UserLoginReturnModel;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.im.cache.ImLoginManager;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.commonview.MiidoWebViewActivity;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.util.AppUtils;
import com.util.JsonUtils;
import com.util.LogUtils;
import com.util.PhoneUtils;
import com.util.TextInputFilters;
import com.syvaza.dialog.CustomDialog;

import de.greenrobot.event.EventBus;

public class LoginActivity extends ErrorHandlingActivity {
    private String phone;
    private String savedAccount;
    private String password;
    private EditText userNameEdit;
    private EditText passwordEdit;
    private Button loginButton;
    /**
     * Last parsed login reply, which handleLoginSuccess reads, so it must be set before that call:
     * task 1 always stores it, task 285 only on success.
     */
    private UserLoginReturnModel loginReturnModel;
    private CustomDialog.DialogBuilder contactDialog;
    /**
     * Token taken from an EventBus 10003 message; it is kept so loginWithToken can be retried from
     * onActivityResult and passed on to UserVerifyActivity when the server answers code 8.
     */
    private String mstrContent;

    /**
     * Every request made through this service reports back to onExecute on this activity with its
     * task id.
     */
    private UserApi userService = (UserApi) ParentModuleFactory.getParentModule(ModuleType.USER);

    @Override
    protected BaseActivity getDialogContext() {
        return this.getSelf();
    }


    /**
     * Opens the login screen with a "user_name" extra, which onAfterCreate writes into the phone
     * field.
     */
    public static void start5(Context context, String string) {
        Intent it = new Intent();
        it.putExtra("user_name", string);
        it.setClass(context, LoginActivity.class);
        context.startActivity(it);
    }

    /**
     * get the context
     */
    protected LoginActivity getSelf() {

        return this;
    }

    /**
     * get layout file id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.login_activity;
    }


    /**
     * execute after create activity
     */
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        StatusBarUtils.applyStatusBarWhite(this);
        // greenrobot EventBus throws when the same subscriber is registered twice, so registration
        // happens only if it has not been done yet.
        if (!EventBus.getDefault().isRegistered(getSelf())) {
            EventBus.getDefault().register(getSelf());
        }

        findViewById(R.id.userRegister).setOnClickListener(this.getSelf());
        findViewById(R.id.tvForgetPassword).setOnClickListener(this.getSelf());
        findViewById(R.id.miidoKf).setOnClickListener(this.getSelf());


        this.loginButton = (Button) this.findViewById(R.id.login_button);
        this.loginButton.setOnClickListener(this);
        this.userNameEdit = (EditText) this.findViewById(R.id.login_userName);
        // Phone input is capped at 11 characters, the length that ReplaceLogin also requires for a
        // phone number.
        this.userNameEdit.setFilters(TextInputFilters.getLengthFilters(11));
        this.userNameEdit.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Any edit restores the normal text colour, undoing the red error colour
                        // that onClick sets when validation fails.
                        userNameEdit.setTextColor(LoginActivity.this.getResources().getColor(R.color.text_content_color));
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                }
        );
        this.passwordEdit = (EditText) this.findViewById(R.id.login_userPass);
        this.passwordEdit.setFilters(TextInputFilters.getFilters(13));
        this.passwordEdit.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        passwordEdit.setTextColor(LoginActivity.this.getResources().getColor(R.color.text_content_color));

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                }
        );
        // Prefills the last remembered user name when one is stored.
        savedAccount = UserSession.getUserName();
        if (!"".equals(savedAccount)) {
            this.userNameEdit.setText(savedAccount);
        }


        // Applied after the saved name, so a name passed by start5 takes its place.
        userNameEdit.setText(getIntent().getStringExtra("user_name"));

        // Puts the cursor at the end of any prefilled text so typing appends to it.
        userNameEdit.setSelection(userNameEdit.getText().toString().trim().length());
        passwordEdit.setSelection(passwordEdit.getText().toString().trim().length());


        findViewById(R.id.useagreement).setOnClickListener(this);
        //注册微信登录
        findViewById(R.id.WeixinLonin).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //微信登录
            case R.id.WeixinLonin: {
                // The app channel serves as the WeChat app id both when creating and when
                // registering the API, and sending is skipped with a toast if WeChat is not
                // installed.
                final IWXAPI msgApi = WXAPIFactory.createWXAPI(getSelf(),
                        MiidoApplication.getInstance().getAppChannel(), true);
                msgApi.registerApp(MiidoApplication.getInstance().getAppChannel());

                if (!WeChatShare.isWxInstalled(msgApi)) {
                    ToastUtils.show(getString(R.string.pay_wx_not_installed));
                    return;
                }

                // send oauth request
                final SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo asks for user-profile authorization, and WeChat returns the
                // state value unchanged in its reply; nothing comes back through this method,
                // which returns right after sending.
                req.scope = "snsapi_userinfo";
                req.state = "com.galrerex.miido";
                msgApi.sendReq(req);

                return;
            }

            case R.id.miidoKf:
                // Starts a support chat as a user who is not logged in.
                new KefuChatLauncher(this, "10036803").startChat("YOUR_KF_ACCESS_ID", "未登录教师用户", "");

                break;

            //忘记密码
            case R.id.tvForgetPassword: {
                // Mode 1 opens password recovery; UserInfoActivity uses mode 2 for changing the
                // password.
                BackPasswordActivity.start(this, 1, null);
                break;
            }
            //用户协议
            case R.id.useagreement: {
                MiidoWebViewActivity.startWebViewWithTitle(
                        this,
                        getResources().getString(R.string.about_user_agreement),
                        ApiUrls2.privacyPolicyUrl
                );
                break;
            }

            //用户注册
            case R.id.userRegister: {
                // Registration is not done in the app here; the user only gets a dialog offering a
                // phone number to call.
                showContactDialog();
                break;
            }
            case R.id.login_button: {
                // Checks run in order: empty phone, invalid phone, empty password, then a password
                // shorter than 6. Each failure shows a toast, turns the field red and stops. For
                // example "12345" passes the empty check but fails at length 5 < 6.
                this.phone = this.userNameEdit.getText().toString().trim();
                this.password = this.passwordEdit.getText().toString().trim();

                if (null == this.phone || this.phone.isEmpty()) {
                    ToastUtils.show(R.string.login_hint_phone_empty);
                    this.userNameEdit.setTextColor(getResources().getColor(R.color.color_other_disagree));
                    return;
                }

                if (!AppUtils.checkValid(phone)) {
                    ToastUtils.show(R.string.login_hint_phone_invalid);
                    this.userNameEdit.setTextColor(getResources().getColor(R.color.color_other_disagree));
                    break;
                }
                if (null == this.password || this.password.isEmpty()) {
                    ToastUtils.show(R.string.login_hint_pwd_empty);
                    this.passwordEdit.setTextColor(getResources().getColor(R.color.color_other_disagree));
                    return;
                }

                if (password.length() < 6) {
                    ToastUtils.show(R.string.login_hint_pwd_invalid);
                    this.passwordEdit.setTextColor(getResources().getColor(R.color.color_other_disagree));
                    return;
                }
                // Loading stays visible until onExecute dismisses it when the reply for task 1
                // arrives.
                hideKeyboard(userNameEdit);
                showLoading();
                this.userService.login(this, phone, password);
                break;
            }

        }

    }


    /**
     * greenrobot EventBus delivers to onEventMainThread on the UI thread. Only message code 10003
     * with non-empty content starts a token login; every other code is ignored.
     */
    public void onEventMainThread(MiidoEventBus obj) {
        switch (obj.getStringMsgData()) {
            case 10003:
                //通知登录
                if (!TextUtils.isEmpty(obj.getMstrContent())) {
                    mstrContent = obj.getMstrContent();
                    loginWithToken();
                }

                break;
        }
    }

    /**
     * Sends the stored token; the reply arrives in onExecute as task 285.
     */
    private void loginWithToken() {
        showLoading();
        userService.loginWithoutPassword(this.getSelf(), mstrContent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so that events are no longer delivered to a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Builds a new dialog on every tap. The back key cannot cancel it, but touching outside can,
     * and the positive button dials the shown number.
     */
    private void showContactDialog() {
        this.contactDialog = new CustomDialog.DialogBuilder(this);
        this.contactDialog.setCancelable(false);
        this.contactDialog.setCanceledOnTouchOutside(true);
        this.contactDialog.setTitle("请联系觅朵专员");
        this.contactDialog.setMessage("4000000000");
        this.contactDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        this.contactDialog.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PhoneUtils.dial(LoginActivity.this.getSelf(), "4000000000");
            }
        });
        this.contactDialog.create().show();
    }


    @Override
    public void onExecute(int taskId, String result) {
        // When isDialogDisabled is true the reply is dropped, loading dismissal included.
        if (this.isDialogDisabled()) {
            return;
        }
        this.dismissLoading();


        if (1 == taskId) {
            // A reply that cannot be parsed yields a fresh default model, so the getCode and
            // getDatainfo calls below still have an object. Code 0 with data means success, code 6
            // means a device change that needs ReplaceLogin, and anything else shows the server
            // message.
            this.loginReturnModel = JsonUtils.fromJsonWithDefault(result, UserLoginReturnModel.class, new UserLoginReturnModel());
            if (this.loginReturnModel.getCode() == 0 && this.loginReturnModel.getDatainfo() != null) {
                handleLoginSuccess();
            } else if (6 == this.loginReturnModel.getCode()) {
                ToastUtils.show(R.string.device_changed_please_verify);


                String accounts = userNameEdit.getText().toString().trim();

                if (accounts != null) {
                    // ReplaceLogin starts for result with request code 1, and on success it
                    // returns phone and password to onActivityResult here.
                    ReplaceLogin.start(LoginActivity.this, accounts);
                } else {
                    ReplaceLogin.start(LoginActivity.this, null);
                }

            } else {
                ToastUtils.show(this.loginReturnModel.getMessage());
            }
        } else if (285 == taskId) {
            // The token-login reply is stored in loginReturnModel only on success, so
            // handleLoginSuccess sees it. Code 8 leads to verification with the same token, and an
            // empty message falls back to a generic failure toast.
            UserLoginReturnModel obj = JsonUtils.fromJsonWithDefault(result, UserLoginReturnModel.class, new UserLoginReturnModel());
            if (obj.getCode() == 0 && obj.getDatainfo() != null) {
                this.loginReturnModel = obj;
                handleLoginSuccess();
            } else if (6 == obj.getCode()) {
                ToastUtils.show(R.string.device_changed_please_verify);
                ReplaceLogin.start(this, null);
            } else if (obj.getCode() == 8) {
                // 跳转到验证页面
                UserVerifyActivity.start(getSelf(), 2, 0, mstrContent, "");
            } else {
                if (TextUtils.isEmpty(obj.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(obj.getMessage());
                }

            }
        }

    }

    private void handleLoginSuccess() {

        // Accounts whose type is not 13 are turned away with a toast and stay on this screen. A
        // first value of 1 sends the user to FirstModifyActivity with the phone from the last
        // password attempt.
        if (this.loginReturnModel.getDatainfo().getType() != 13) {
            ToastUtils.show(R.string.miido_teacher_login_not_teacher);
        } else
            //首次登录重新修改密码
            if (this.loginReturnModel.getDatainfo().getFirst() == 1) {
                FirstModifyActivity.start(this, 3, this.phone);
            } else {
                // The session is saved before IM login starts. The IM error and success callbacks
                // both open the home entry and finish, but only success registers push.
                UserSession.saveUserInfo(this.loginReturnModel.getDatainfo());
                UserSession.login(this.getSelf());

                showLoading();
                ImLoginManager.getInstance().loginImWithCallback(new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        // Skips the navigation when isDialogDisabled reports true by the time the
                        // IM callback runs.
                        if (LoginActivity.this.isDialogDisabled()) {
                            return;
                        }
                        LogUtils.getLogger().error("Im login error");
                        LoginActivity.this.dismissLoading();
                        HomeNavigator.openEntry(LoginActivity.this.getSelf());
                        LoginActivity.this.finish();

                    }

                    @Override
                    public void onSuccess() {
                        if (LoginActivity.this.isDialogDisabled()) {
                            return;
                        }
                        LoginActivity.this.dismissLoading();
                        HomeNavigator.openEntry(LoginActivity.this.getSelf());
                        PushHelper.registerPush();
                        LoginActivity.this.finish();
                    }
                });
            }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ReplaceLogin succeeded, so the returned phone and password are filled in, and
        // performClick runs the full validation and password login again.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            this.userNameEdit.setText(data.getStringExtra("userphone"));
            this.passwordEdit.setText(data.getStringExtra("password"));
            this.loginButton.performClick();
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // Request 2 succeeded, so the token login is retried with the stored mstrContent.
            this.loginWithToken();
        }
    }

    /**
     * Set by the first back press and cleared by the startExitTimer thread 4000 ms later.
     */
    private boolean backPressed = false;


    /**
     * Each first press starts a new background thread that sleeps 4 s and then clears backPressed,
     * even if the sleep is interrupted.
     */
    private void startExitTimer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                backPressed = false;
            }
        }).start();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // A second press inside the window goes to the default handling. For example,
                // presses at 0 s and 2 s pass the second one through, while a press at 5 s counts
                // as a first press again and only shows the toast.
                if (backPressed) {
                    ret = super.onKeyDown(keyCode, event);
                } else {
                    backPressed = true;
                    ToastUtils.show(R.string.home_click_to_exit);
                    startExitTimer();
                }
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    /**
     * Hides the soft keyboard using the window token of the given field.
     */
    public void hideKeyboard(EditText et) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

}
