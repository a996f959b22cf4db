/*
 * Lets a teacher reach customer service through a group chat. Tapping the submit button shows a
 * loading indicator and asks the teacher module for a service group, using the user's alias. The
 * reply arrives in onExecute under tag 178. There, a non-empty group id is looked up in the IM
 * SDK's group cache and pushed to GroupEvent if cached, and the group chat opens only when
 * GroupInfo reports membership.
 */
package com.galrerex.miido.teacher.home.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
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
 * 联系客服，进入客服群聊
 */
public class TeacherClassServiceActivity extends TitleBaseActivity {

	private TeacherHomeApi teacherService = (TeacherHomeApi) ParentModuleFactory
			.getParentModule(ModuleType.TEACHER);
	private Button submitButton;

	@Override
	protected BaseActivity getDialogContext() {
		return this;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.teacher_class_service_activity;
	}

	public static void start(Activity context) {
		Intent intent = new Intent();
		intent.setClass(context, TeacherClassServiceActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		initViews();
		initData();
	}

	private void initViews() {
		initTitle();
		submitButton = (Button) findViewById(R.id.btnSubmit);
		submitButton.setOnClickListener(this);
	}

	private void initTitle() {
		titleText.setText("学生管理");
		titleLeftLayout.setVisibility(View.VISIBLE);
		titleLeftIcon.setImageResource(R.drawable.back_new);
	}

	private void initData() {
	}

	@Override
	public void onExecute(int t, String strPara) {
		if (!isDialogDisabled()) {
			dismissLoading();
		
			// A code of 0 with an empty group id does nothing beyond closing the loading
			// indicator; any other code shows the server's message or a generic failure.
			if (178 == t) {
				BaseModelString baseResult = JsonUtils.fromJsonWithDefault(strPara,
						BaseModelString.class, new BaseModelString());
				if (baseResult.getCode() == 0) {
					if (!TextUtils.isEmpty(baseResult.getDatainfo())) {
						// getGroups takes a list, so the single id is wrapped in a one-element
						// list.
						List<String> list=new ArrayList<>();
						list.add(baseResult.getDatainfo());
						List<TIMGroupCacheInfo> cacheInfos= TIMGroupAssistant.getInstance().getGroups(list);
						// Without braces this if covers only the GroupEvent update, so the
						// membership check below runs whether or not the cache held the group.
						if(cacheInfos!=null&&cacheInfos.size()>0)
								GroupEvent.getInstance().onGroupUpdate(cacheInfos.get(0));
							// A group id the user is not a member of shows a busy-service toast
							// instead of opening the chat.
							if(GroupInfo.getInstance().isInGroup(baseResult.getDatainfo())){
						ChatActivityApp.start(getDialogContext()
								,
								baseResult.getDatainfo(),
								TIMConversationType.Group);

							}else{
								ToastUtils.show("客服坐席繁忙请稍后重试");
							}

					}
				} else {
					if (TextUtils.isEmpty(baseResult.getMessage())) {
						ToastUtils.show(R.string.operation_fail);
					} else {
						ToastUtils.show(baseResult.getMessage());
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ID_VIEW_TITLE_LEFT:
				finish();
				break;
			case R.id.btnSubmit:
				//跳转im
				showLoading();
				// The second argument is passed empty; the reply is handled in onExecute under tag
				// 178.
				teacherService.loadUserService(this, UserSession.getUserAlias(), "");
				break;
		}
	}

}
