/*
 * Collects a six-digit verification code for binding a device and drives the server steps that
 * follow it. start() passes imei, deviceId and roleName as extras. onAfterCreate reads them, wires
 * the input field and issues a user query, and onButtonClicked sends the entered code along with
 * imei and roleName. Replies arrive in onExecute, keyed by action number. A successful code check
 * stores bindToken and requests current info, and a successful device list replaces the session
 * devices and opens Wi-Fi setup with that token; a result of 100 from that screen is passed back
 * up to this screen's caller.
 */
package com.garrelor.useraction.view.binding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.config.BaseActivity;
import com.config.BaseModelString;
import com.config.TitleBaseActivity;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.util.JsonUtils;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.garrelor.home.model.MiidoFriendListEntity;
import com.garrelor.home.request.HomeRequest;
import com.garrelor.miido.view.AddWiFiActivity;
import com.garrelor.useraction.api.UserApi;
import com.galrerex.miido.teacher.R;
import com.syvaza.edittext.MiidoInputEditText;

public class BindingVerifyCodeActivity extends TitleBaseActivity {

    /**
     * Code entry field, read both by the length watcher below and on submit.
     */
    private MiidoInputEditText verifyCodeInput;

    private UserApi userService;

    private String imei;

    private String deviceId;

    private String roleName;

    /**
     * Set from the datainfo of a successful code check (action 6) and handed to AddWiFiActivity
     * when the device list (action 2) arrives, so it is still null if action 2 is handled before a
     * successful action 6.
     */
    private String bindToken;


    /**
     * Opens with request code 1, the code that SettingsIdentity.onActivityResult matches together
     * with result 100 to close itself as well.
     */
    public static void start(Activity current, String imei, String deviceId, String roleName) {
        Intent intent = new Intent();
        intent.putExtra("imei", imei);
        intent.putExtra("deviceId", deviceId);

        intent.putExtra("roleName", roleName);
        intent.setClass(current, BindingVerifyCodeActivity.class);
        current.startActivityForResult(intent, 1);
    }

    /**
     * The user module service is looked up once at construction and reused for both the initial
     * query and the code check.
     */
    public BindingVerifyCodeActivity() {
        userService = (UserApi) ParentModuleFactory.getParentModule(ModuleType.USER);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_binding_verify_code;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Resizes the layout for the soft keyboard and asks for it to be shown on entry, so the
        // code field is ready for typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        initTitleBar();
        imei = getIntent().getStringExtra("imei");
        deviceId = getIntent().getStringExtra("deviceId");
        roleName = getIntent().getStringExtra("roleName");
        verifyCodeInput = findViewById(R.id.ID_EDIT);

        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Hides the keyboard as soon as the field holds exactly six characters; the length
                // is read from the field itself, not from the callback argument.
                if (verifyCodeInput.getText().toString().length() == 6)
                    hideKeyboard();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // onExecute dismisses this loading indicator for every action, whether or not one of its
        // branches handles that action.
        showLoading();
        userService.queryUserById(this, this.deviceId);
    }


    private void initTitleBar() {
        titleText.setText(R.string.binding_device_welcome);


        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
        }
    }

    public void onButtonClicked(View view) {
        String verifyCode = verifyCodeInput.getText().toString();
        // An empty field gets the input prompt toast and sends no request.
        if (verifyCode == null || verifyCode.isEmpty()) {
            ToastUtils.show(R.string.register_hint_input_verify_code);
            return;
        }

        // Any length other than six gets the code-error toast before any request goes out, e.g.
        // "12345" stops here.
        if (verifyCode.length() != 6) {
            //验证码错误
            ToastUtils.show("验证码错误");
            return;
        }

        showLoading();
        userService.checkValidateCode(this, this.imei, this.roleName, verifyCode);
    }

    @Override
    public void onExecute(int action, String result) {
        // Returns before touching the loading state when isDialogDisabled() reports true.
        if (isDialogDisabled()) return;
        dismissLoading();

        BaseModelString baseModel;
        //检验验证码
        if (6 == action) {
            // A reply that cannot be parsed falls back to a fresh BaseModelString, and its code
            // then decides the branch.
            baseModel = JsonUtils.fromJsonWithDefault(result, BaseModelString.class, new BaseModelString());
            // Code 0 means the check passed, 23 gets the code-error toast, and any other code gets
            // the generic failure toast.
            if (baseModel.code == 0) {
                // 成功
                bindToken = baseModel.getDatainfo();
                // Loading is shown again because the current-info request is a second round trip
                // whose reply is handled below as action 2.
                showLoading();
                HomeRequest request = (HomeRequest) ParentModuleFactory.getParentModule(ModuleType.HOME);
                request.requestCurrentInfo(this);
            } else  if(23 == baseModel.code){
                //验证码错误
                ToastUtils.show("验证码错误");
            }else {
                ToastUtils.show(R.string.operation_fail);
            }

        }

        // A separate if, not an else-if, so action 2 is tested on its own after the action 6
        // block.
        if (2 == action) {
            MiidoFriendListEntity friendListModel = JsonUtils.fromJsonWithDefault(result,
                    MiidoFriendListEntity.class, new MiidoFriendListEntity());
            if (friendListModel.getCode() == 0) {
                UserSession.replaceDevices(friendListModel.getDatainfo());
                ToastUtils.show("绑定成功");
                // Request code 1 is what onActivityResult matches; bindToken comes from the
                // earlier action 6 success.
                AddWiFiActivity.startForResult(this.getDialogContext(), bindToken, 1);
            } else {
                ToastUtils.show(friendListModel.getMessage());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 100 from Wi-Fi setup is forwarded as this screen's own result so the caller can
        // close too; any other result leaves this screen open.
        if(requestCode == 1 && resultCode == 100){
            setResult(100);
            finish();
        }
    }

    /**
     * Uses the code field's window token, so the field must already be attached to the window.
     */
    private void hideKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(verifyCodeInput.getWindowToken(), 0);
    }
}
