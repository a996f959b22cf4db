/*
 * Offers two ways to reach support. The service button asks the teacher module for a support group
 * using the user alias. A code 178 reply carrying a group id first pushes any cached info for that
 * group to GroupEvent, then opens the IM group chat when the user is a member. The online button
 * starts a chat through KefuChatLauncher with the teacher's real name and user id.
 */
package com.galrerex.miido.teacher.home.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.common.KefuChatLauncher;
import com.config.BaseActivity;
import com.config.BaseModelString;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.galrerex.miido.im.model.GroupInfo;
import com.galrerex.miido.im.view.ChatActivityApp;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.home.api.TeacherHomeApi;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.group.TIMGroupAssistant;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系客服
 */
public class MyServiceActivity extends TitleBaseActivity {

    /**
     * The module lookup happens once per activity instance, at field initialization.
     */
    private TeacherHomeApi teacherService = (TeacherHomeApi) ParentModuleFactory.getParentModule(ModuleType.TEACHER);

    private Button serviceButton;
    private Button onlineServiceButton;

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_service_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initUi();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initUi() {
        initViews();
    }

    private void initViews() {
        titleText.setText("联系客服");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);

        serviceButton = (Button) findViewById(R.id.btnService);
        serviceButton.setOnClickListener(this);
        onlineServiceButton = (Button) findViewById(R.id.btnServiceOnline);
        onlineServiceButton.setOnClickListener(this);
    }

    private void initData() {
    }

    @Override
    public void onExecute(int code, String result) {
        if (isDialogDisabled()) return;
        dismissLoading();
        // Only code 178 is handled; other codes just dismiss the loading indicator.
        switch (code) {
            case 178:
                // On code 0 with an empty datainfo nothing visible happens, since the loading
                // indicator is already dismissed.
                BaseModelString model = JsonUtils.fromJsonWithDefault(result, BaseModelString.class, new BaseModelString());
                if (model.getCode() == 0) {
                    if (!TextUtils.isEmpty(model.getDatainfo())) {
                        List<String> ids = new ArrayList<>();
                        ids.add(model.getDatainfo());
                        // Cached info for the returned group id is looked up locally and, if
                        // found, passed to GroupEvent so listeners see current group data before
                        // the chat opens.
                        List<TIMGroupCacheInfo> groupList = TIMGroupAssistant.getInstance().getGroups(ids);
                        if (groupList != null && groupList.size() > 0) {
                            GroupEvent.getInstance().onGroupUpdate(groupList.get(0));
                        }
                        // The chat opens only when the user already belongs to the group;
                        // otherwise a busy message is shown instead.
                        if (GroupInfo.getInstance().isInGroup(model.getDatainfo())) {
                            ChatActivityApp.start(getDialogContext(), model.getDatainfo(), TIMConversationType.Group);
                        } else {
                            ToastUtils.show("客服坐席繁忙请稍后重试");
                        }
                    }
                } else if (TextUtils.isEmpty(model.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(model.getMessage());
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.btnService:
                // Loading stays visible until onExecute receives a reply and dismisses it.
                showLoading();
                teacherService.loadUserService(this, UserSession.getUserAlias(), "");
                break;
            case R.id.btnServiceOnline:
                //联系客服
                KefuChatLauncher launcher = new KefuChatLauncher(this, "YOUR_KEFU_ACCOUNT_ID");
                // The display name gets the suffix (老师) after the teacher's real name, and the
                // user id identifies the visitor.
                launcher.startChat("YOUR_KEFU_APP_KEY", UserSession.getRealName() + "(老师)", UserSession.getUserId());
                break;
        }
    }
}
