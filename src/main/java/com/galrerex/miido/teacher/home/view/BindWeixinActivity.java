/*
 * Shows the WeChat accounts bound to the current user and lets them unbind one, confirm a bind by
 * opening a help page, or start WeChat authorization. onResume drives the loading: it normally
 * calls queryBindList, but if an event 10003 has stored a pending WeChat name, it calls
 * checkBindCode with that name instead, once. Server replies come back through onExecute and are
 * told apart by request code: 323 fills the list, 322 and 325 reload it, and 288 may show a
 * success dialog. All three dialogs share the confirmDialog field, so only one of them is open at
 * a time.
 */
package com.galrerex.miido.teacher.home.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.request.ApiUrls2;
import com.app.request.ModuleType;
import com.app.request.service.ModuleFactory;
import com.app.request.service.ParentModuleFactory;
import com.common.WeChatShare;
import com.config.BaseActivity;
import com.config.MiidoApplication;
import com.config.MiidoEventBus;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.garrelor.useraction.api.UserApi;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.commonview.MiidoWebViewActivity;
import com.galrerex.miido.teacher.home.model.BindWeixinModel;
import com.galrerex.miido.user.adapter.BindWeixinAdapter;
import com.galrerex.miido.user.api.BindWeixinApi;
import com.galrerex.miido.user.model.BindWeixinListVo;
import com.galrerex.miido.user.model.BindWeixinVo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.util.JsonUtils;
import com.util.LogUtils;
import com.syvaza.dialog.CustomDialog;
import com.syvaza.listview.MiidoListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BindWeixinActivity extends TitleBaseActivity implements BindWeixinAdapter.OnBindWeixinActionListener {



	/**
	 * Each call on this module passes this activity, and onExecute handles the replies by request
	 * code.
	 */
	BindWeixinApi weixinModel=(BindWeixinApi) ModuleFactory.getModule(ModuleType.WEIXIN);
	private MiidoListView weixinListView;
	private BindWeixinAdapter bindAdapter;
	/**
	 * Backing list shared with bindAdapter; it is cleared and refilled in place, so the adapter
	 * keeps the same reference and only needs notifyDataSetChanged.
	 */
	private List<BindWeixinVo> bindWeixinList=new ArrayList<BindWeixinVo>();
	private UserApi userActionModel = (UserApi) ParentModuleFactory.getParentModule(ModuleType.USER);
	private Dialog confirmDialog;
	/**
	 * Set to 1 by onEventMainThread when event 10003 carries a non-empty name, and reset to 0 by
	 * the next onResume after it uses the name.
	 */
	private int pendingBindState;
	private String pendingWeChatName;
	@Override
	protected BaseActivity getDialogContext() {
		return this;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_bind_weixin;
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		StatusBarUtils.applyStatusBarWhite(this);
		super.onAfterCreate(savedInstanceState);
		initViews();
		initList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// For example, if event 10003 arrives with the name "A", the next resume calls
		// checkBindCode(this, "A") and clears the flag, and the list is not reloaded on that
		// resume.
		if(pendingBindState==1){
			weixinModel.checkBindCode(this,pendingWeChatName);
			pendingBindState=0;
		}else{
			queryBindList();
		}
	}

	private void initList() {
		// Registering is what routes events to onEventMainThread; the isRegistered check stops a
		// second registration, and onDestroy undoes it.
		if(!EventBus.getDefault().isRegistered(getDialogContext())){
			EventBus.getDefault().register(getDialogContext());
		}
		bindAdapter=new BindWeixinAdapter(this,bindWeixinList,R.layout.item_bind_weixin);
		bindAdapter.setListener(this);
		weixinListView.setAdapter(bindAdapter);
	}
	private void initViews() {
		initTitleBar();
		weixinListView=(MiidoListView) findViewById(R.id.lv_bind_weixin);
		((TextView) findViewById(R.id.tv_bind_font)).setOnClickListener(this);
	}

	private void initTitleBar() {
		titleText.setText("已绑定微信");
		titleLeftLayout.setVisibility(View.VISIBLE);
		titleLeftIcon.setVisibility(View.VISIBLE);
		titleLeftIcon.setImageResource(R.drawable.back_new);
		titleLeftLayout.setOnClickListener(this);
	}
	private void queryBindList(){
		showLoading();
		LogUtils.getLogger().log("CONTENTAAAAA");
		weixinModel.loadBindList(this);
	}

	private void reportUserAction(){
		userActionModel.fetchAccountInfo(this);
	}
	@Override
	public void onClick(View view) {
		if(view.getId()==R.id.tv_bind_font){
			// The application channel value is used as the WeChat app id both here and in
			// registerApp.
			IWXAPI mWX = WXAPIFactory.createWXAPI(getDialogContext(),
					MiidoApplication.getInstance().getAppChannel(), true);
			mWX.registerApp(MiidoApplication.getInstance().getAppChannel());
			// If WeChat is not installed, a toast is shown and no authorization request is sent.
			if (!WeChatShare.isWxInstalled(mWX)) {
				ToastUtils
						.show(getString(R.string.pay_wx_not_installed));
				return;
			}
			final SendAuth.Req req = new SendAuth.Req();
			// The request asks for user-info scope, and the fixed state string travels with the
			// request.
			req.scope = "snsapi_userinfo";
			req.state = "com.galrerex.miido";
			mWX.sendReq(req);
		}else if(view.getId()==R.id.ID_VIEW_TITLE_LEFT){
			finish();
		}
	}

	@Override
	public void onExecute(int reqcode, String response) {
		if(reqcode == 323){
			dismissLoading();
			LogUtils.getLogger().log("CONTENTAAAA");
			BindWeixinListVo model=JsonUtils.fromJsonWithDefault(response, BindWeixinListVo.class, new BindWeixinListVo());
			// Only code 0 changes the list; any other code leaves the old rows shown after the
			// loading indicator is dismissed.
			if(model.code==0){
				bindWeixinList.clear();
				LogUtils.getLogger().log("CONTENTAAAA"+(model.getDatainfo()==null?0:model.getDatainfo().size()));
				if(model.getDatainfo()!=null&&model.getDatainfo().size()>0){
					bindWeixinList.addAll(model.getDatainfo());
					bindAdapter.notifyDataSetChanged();
				}else{
					// A successful reply with no bound accounts closes the screen instead of
					// showing an empty list.
					finish();
				}

			}

		}else if(reqcode==325){
			queryBindList();

		}else if(reqcode==322) {
			queryBindList();
			reportUserAction();
		}else if(reqcode==288) {
			BindWeixinModel model = JsonUtils.fromJsonWithDefault(response, BindWeixinModel.class,new BindWeixinModel());
			// The success dialog appears only when isWeiXin is true and isService is false.
			if (model.getDatainfo().isWeiXin()&&!model.getDatainfo().isService()){
				showBindSuccessDialog();
			}
		}
	}

	@Override
	public void onUnbindClick(int position) {
		showUnbindConfirm(position);
	}

	@Override
	public void onFollowClick(int position) {
		showBindConfirm(bindWeixinList.get(position).getWeiXinName());
	}
	private void openFollowPage() {
		MiidoWebViewActivity.startWebViewWithOptions(this, "",true, ApiUrls2.wechatHelpUrl, false,false);
	}
	/**
	 * Only event 10003 with non-empty content is acted on, and it only records state for onResume;
	 * all other events are ignored.
	 */
	public void onEventMainThread(MiidoEventBus eventBus) {
		switch (eventBus.getStringMsgData()) {
			case 10003:
				if(!TextUtils.isEmpty(eventBus.getMstrContent())){
					pendingWeChatName=eventBus.getMstrContent();
					pendingBindState=1;
				}
				break;
			default:
				break;
		}
	}
	private void showBindSuccessDialog() {
		// A new dialog is built only when none is showing, so a second tap while a dialog is open
		// does nothing.
		if (confirmDialog == null || !confirmDialog.isShowing()) {
			CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(
					getDialogContext());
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
					openFollowPage();
				}
			});
			confirmDialog = builder.create();

			confirmDialog.show();
		}
	}

	private void unbindWeixin(int position) {
		showLoading();
		// The row's userId and its weiBindId, converted to a string, identify the binding to
		// remove.
		weixinModel.bindWeixin(this,bindWeixinList.get(position).getUserId(),String.valueOf(bindWeixinList.get(position).getWeiBindId()));
	}
	private void showBindConfirm(final String weChat) {
		if (confirmDialog == null || !confirmDialog.isShowing()) {
			CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(
					getDialogContext());
			builder.setCancelable(true);
			builder.setCanceledOnTouchOutside(true);
			builder.setTitle("提示");
			builder.setMessage("确定当前手机上登录的是“" + weChat + "”的微信，否则将无法关联状态");
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Event 10004 is posted before the help page opens.
					EventBus.getDefault().post(new MiidoEventBus(10004));
					openFollowPage();
				}
			});
			confirmDialog = builder.create();

			confirmDialog.show();
		}
	}
	private void showUnbindConfirm(final int position) {
		if (confirmDialog == null || !confirmDialog.isShowing()) {
			CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(
					getDialogContext());
			builder.setCancelable(true);
			builder.setCanceledOnTouchOutside(true);
			builder.setTitle("提示");
			builder.setMessage("确定要解除绑定吗？");
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					EventBus.getDefault().post(new MiidoEventBus(10004));
					unbindWeixin(position);
				}
			});
			confirmDialog = builder.create();

			confirmDialog.show();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registration made in initList, so this finished activity no longer receives
		// events.
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}

	}
}
