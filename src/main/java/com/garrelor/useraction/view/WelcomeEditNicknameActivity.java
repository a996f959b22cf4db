/*
 * Asks the user for a nickname and submits it as the real name through the user module, with this
 * activity as the result callback. A submit shows a loading state. A reply to request 13 with code
 * 0 stores the name in the session, closes this screen and opens the entry screen; any other code
 * shows the server message. The title bar's right button logs out and returns to the entry screen
 * for user type 1, and otherwise opens home. Launching the activity, or delivering a new intent to
 * it, with logout_flag 1 skips all of this and goes to the entry screen.
 */
package com.garrelor.useraction.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.MiidoEventBus;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.manage.HomeNavigator;
import com.manage.UserSession;
import com.garrelor.useraction.api.UserApi;
import com.galrerex.miido.teacher.R;
import com.util.JsonUtils;
import com.util.TextInputFilters;

import de.greenrobot.event.EventBus;

public class WelcomeEditNicknameActivity extends TitleBaseActivity {

    /**
     * Resolved once, when the activity is constructed; setRealName reports back to onExecute.
     */
    private UserApi userModel = (UserApi) ParentModuleFactory.getParentModule(ModuleType.USER);
    private Button submitButton;

    private EditText nicknameEdit;

    /**
     * True from onAfterCreate until onDestroy, and readable without a reference to an instance.
     */
    public static boolean running = false;

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.welcome_edit_nickname_activity;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles a logout_flag delivered to an existing instance, with the same check as
        // onAfterCreate.
        if (intent.getIntExtra("logout_flag", 0) == 1) {
            HomeNavigator.openEntry(this);
            finish();
        }
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        //默认隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Set even on the logout path, which then finishes and clears it again in onDestroy.
        running = true;
        if (getIntent().getIntExtra("logout_flag", 0) == 1) {
            HomeNavigator.openEntry(this);
            finish();
        } else {
            if (!EventBus.getDefault().isRegistered(getDialogContext())) {
                // getDialogContext() returns this, so this is the same object that onDestroy
                // unregisters.
                EventBus.getDefault().register(getDialogContext());
            }
            bindTitleBar();
            initViews();
        }
    }

    private void initViews() {
        nicknameEdit = (EditText) findViewById(R.id.ID_EDIT);
        //  设置最长输入字符数
        nicknameEdit.setFilters(TextInputFilters.getLengthFilters(20));
        submitButton = (Button) findViewById(R.id.btnUse);
        submitButton.setOnClickListener(this);
    }

    private void bindTitleBar() {
        titleText.setText(R.string.welcome);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        titleLeftIcon.setBackgroundResource(com.galrerex.miido.lib.R.drawable.back);
        // Picks the right-hand label by user type; onClick branches on the same value.
        if (UserSession.getUserType() == 1) {
            titleRightText.setText(R.string.binding_logout);
        } else {
            titleRightText.setText(R.string.binding_teacher);
        }
    }

    @Override
    public void onExecute(int key, String data) {
        if (isDialogDisabled()) return;

        // The loading state started in onClick is hidden before the reply is inspected.
        dismissLoading();

        if (13 == key) {
            //返回为基类
            BaseModel response = JsonUtils.fromJsonWithDefault(data, BaseModel.class, new BaseModel());
            // Code 0 is the only success; the name is saved from the edit field before this screen
            // closes.
            if (response.code == 0) {
                //关闭当前页面并进入老师端首页
                UserSession.setRealName(nicknameEdit.getEditableText().toString());
                finish();
                HomeNavigator.openEntry(getDialogContext());
            } else {
                ToastUtils.show(((BaseModel) response).getMessage());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                if (UserSession.getUserType() == 1) {
                    UserSession.logout();
                    HomeNavigator.openEntry(this);
                } else {
                    HomeNavigator.openHome(this);
                }
                finish();
                break;
            case R.id.btnUse:
                String nickName = nicknameEdit.getEditableText().toString().trim();
                // Input made only of spaces trims to empty and is rejected without a request.
                if (nickName.isEmpty()) {
                    ToastUtils.show(R.string.user_hint_please_input_nickname);
                    break;
                }
                showLoading();
                // The reply arrives in onExecute, which dismisses the loading state.
                userModel.setRealName(this, nickName);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back closes the screen and consumes the key; other keys get the default
                // handling.
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * EventBus calls this on the main thread for each MiidoEventBus event posted while this
     * activity is registered.
     */
    public void onEventMainThread(MiidoEventBus event) {
        event.getStringMsgData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        running = false;
        // Guarded because an instance that took the logout path never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
