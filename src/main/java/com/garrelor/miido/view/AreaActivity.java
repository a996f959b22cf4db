/*
 * Shows the safe areas of the current device's friend user and lets the user add, open or delete
 * them. The list is fetched through the MiidoApi presenter, and the answer comes back in
 * onExecute, which either fills the adapter or shows the empty view. Pull-to-refresh, onRestart
 * and every successful status reply in onExecute start a new fetch. The title's right button
 * toggles a popup with two add options, each opening AreaInfoActivity with a home flag of 1 or 0.
 * Tapping an item opens that area for editing, and delete asks for confirmation before calling
 * deleteArea.
 */
package com.garrelor.miido.view;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseModel;
import com.config.TitleBaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.garrelor.miido.adapter.AreaAdapter;
import com.garrelor.miido.api.MiidoApi;
import com.garrelor.miido.model.AreaModel;
import com.galrerex.miido.teacher.R;
import com.util.JsonUtils;
import com.syvaza.dialog.CustomDialog;

/**
 * 安全区域
 * 
 */
public class AreaActivity extends TitleBaseActivity implements AreaAdapter.OnAreaActionListener {

	/**
	 * Last list result that parsed with a non-null datainfo; it starts as an empty model, so
	 * adding before the first load passes an empty one. onItemClick and onDeleteClick index its
	 * datainfo, so its order must match the adapter's rows.
	 */
	private AreaModel model;
	private MiidoApi presenter;

	private TextView emptyView;
	private RelativeLayout listLayout;
	private PullToRefreshListView listView;
	private PopupWindow popupWindow;
	private AreaAdapter adapter;

	private String userId;

	public AreaActivity() {
		// The presenter is looked up from the module factory at construction, so it is ready
		// before any view callback needs it.
		this.presenter = (MiidoApi) ParentModuleFactory.getParentModule(ModuleType.MIIDO);
		this.model = new AreaModel();
	}

	@Override
	protected com.config.BaseActivity getDialogContext() {
		return this;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.area_activity;
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		// Views must exist before initAdapter, because initAdapter sets the adapter on listView
		// and starts the first load.
		this.initViews();
		this.initAdapter();
	}

	private void initViews() {
		this.initTitleBar();
		this.emptyView = (TextView) findViewById(R.id.nodata);
		this.listLayout = (RelativeLayout) findViewById(R.id.rlList);
		// The popup is built here, before the right title button can be tapped, because onClick
		// reads popupWindow without a null check.
		this.initPopup();
		this.initPullRefresh();
	}

	private void initTitleBar() {
		titleText.setText("安全区域");
		titleLeftLayout.setVisibility(View.VISIBLE);
		titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);

		titleRightText.setVisibility(View.VISIBLE);
		titleRightLayout.setVisibility(View.VISIBLE);
		titleRightText.setText("添加");
	}

	private void initPullRefresh() {
		listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
		// Only a pull from the top triggers a refresh; there is no pull-up to load more.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	private void initAdapter() {
		// The friend user id is read once here and passed unchanged to every AreaInfoActivity
		// launch.
		userId = UserSession.getCurrentDevice().getFriendUserID();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The adapter receives the screen width in pixels, measured from the default display.
		this.adapter = new AreaAdapter(this, this, dm.widthPixels);
		this.listView.setAdapter(this.adapter);
		this.loadData();
	}

	/**
	 * Every load shows the loading indicator; onExecute dismisses it, and this activity is the
	 * listener the presenter reports back to.
	 */
	private void loadData() {
		this.showLoading();
		this.presenter.fetchAreaList(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ID_VIEW_TITLE_LEFT:
			this.finish();
			break;
		case R.id.ID_VIEW_TITLE_RIGHT:
			if (this.popupWindow.isShowing()) {
				this.popupWindow.dismiss();
			} else {
				int offest = this.getResources().getDimensionPixelSize(R.dimen.home_right_window_offest);
				// Places the popup so its right edge sits the dimension's pixels right of the
				// anchor's centre. For example, with a 10px dimension, an 80px anchor and a 200px
				// popup, the offset is 10 + 40 - 200 = -150, so the right edge lands at anchor
				// left + 50.
				offest = offest + this.titleRightLayout.getWidth() / 2 - this.popupWindow.getWidth();
				this.popupWindow.showAsDropDown(this.titleRightLayout, offest, 0);
			}
			break;
		case R.id.ID_VIEW_ADD_AREA_HOME:
			// A null entity means a new area; the trailing 1 marks the home option, and the other
			// option passes 0.
			AreaInfoActivity.start(this.getDialogContext(), userId, null, model, 1);
			this.dismissPopup();
			break;
		case R.id.ID_VIEW_ADD_AREA_OTHER:
			AreaInfoActivity.start(this.getDialogContext(), userId, null, model, 0);
			this.dismissPopup();
			break;
		}
	}

	@Override
	public void onExecute(int method, String json) {
		// After the early return, the loading indicator and the refresh spinner are cleared for
		// every method id, not only for list results.
		if (this.isDialogDisabled()) {
			return;
		}
		this.dismissLoading();
		this.listView.onRefreshComplete();
		if (21 == method) {
			// The default model keeps a bad reply from throwing; a null datainfo leaves the
			// previous model and list untouched.
			AreaModel result = JsonUtils.fromJsonWithDefault(json, AreaModel.class, new AreaModel());
			if (result.getDatainfo() != null) {
				this.model = result;
				if (this.model.getDatainfo().size() > 0) {
					this.emptyView.setVisibility(View.GONE);
					this.listLayout.setVisibility(View.VISIBLE);
					this.adapter.setAreas(this.model.getDatainfo());
				} else {
					this.listLayout.setVisibility(View.GONE);
					this.emptyView.setVisibility(View.VISIBLE);
				}
				this.refreshList();
			}
		}
		if (23 == method) {
			BaseModel baseModel = (BaseModel) JsonUtils.fromJsonWithDefault(json, BaseModel.class, new BaseModel());
			// A status code of 0 counts as success and reloads the list so it reflects the change.
			if (baseModel.code == 0) {
				ToastUtils.show(com.galrerex.miido.lib.R.string.operation_success);
				this.loadData();
			} else {
				ToastUtils.show(R.string.operation_fail);
			}
		}
	}

	@Override
	public void onError(int method, VolleyError error) {
		super.onError(method, error);
		if (this.isDialogDisabled()) {
			return;
		}
		// Only the list method stops the refresh spinner here; other failures are left to the base
		// handler called above.
		if (21 == method) {
			this.listView.onRefreshComplete();
			this.refreshList();
		}
	}

	@Override
	public void onNetworkError(int method) {
		super.onNetworkError(method);
		if (this.isDialogDisabled()) {
			return;
		}
		if (21 == method) {
			this.listView.onRefreshComplete();
			this.refreshList();
		}
	}

	private void refreshList() {
		if (this.adapter != null) {
			this.adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloading on restart shows changes saved in AreaInfoActivity when the user comes back to
		// this screen.
		this.loadData();
	}

	@Override
	public void onItemClick(int index) {
		AreaModel.DatainfoEntity areaEntity = model.getDatainfo().get(index);
		AreaInfoActivity.start(this.getDialogContext(), userId, areaEntity, model, 0);
	}

	@Override
	public void onDeleteClick(int index) {
		// The id is taken now, at tap time, and captured by the dialog's delete handler.
		final String areaId = this.model.getDatainfo().get(index).getId();
		CustomDialog dialog = this.createDeleteDialog(areaId);
		dialog.show();
	}

	public void initPopup() {
		LayoutInflater inflater = LayoutInflater.from(this.getDialogContext());
		View popup = inflater.inflate(R.layout.popup_add_area_layout, this.titleRightLayout, false);
		// Measuring with UNSPECIFIED lets the window take the content's natural size.
		popup.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		this.popupWindow = new PopupWindow(popup, popup.getMeasuredWidth(), popup.getMeasuredHeight());
		// The background, outside touch and focus settings together let a tap outside the popup or
		// the back key dismiss it.
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.setFocusable(true);

		// Both popup options are routed to this activity's onClick, next to the title buttons.
		popup.findViewById(R.id.ID_VIEW_ADD_AREA_HOME).setOnClickListener(this);
		popup.findViewById(R.id.ID_VIEW_ADD_AREA_OTHER).setOnClickListener(this);

	}

	// 关闭添加区域弹窗
	private void dismissPopup() {
		if (this.popupWindow != null && this.popupWindow.isShowing()) {
			this.popupWindow.dismiss();
		}
	}

	/**
	 * The builder is rebuilt for each delete, so the dialog always carries the current area id and
	 * user name.
	 */
	private CustomDialog.DialogBuilder confirmDialog;

	private CustomDialog createDeleteDialog(final String areaId) {
		this.confirmDialog = new CustomDialog.DialogBuilder(this);
		this.confirmDialog.setCancelable(true);
		this.confirmDialog.setCanceledOnTouchOutside(true);
		this.confirmDialog.setTitle("您确定删除这个安全区域吗？");
		this.confirmDialog.setMessage("所有监护人将不再收到 <" + UserSession.getCurrentDevice().getFriendUserName() + "> 的觅豆进出安全区域时的安全提醒");
		this.confirmDialog.setPositiveButton("删除", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The delete reply comes back through onExecute, whose success branch reloads the
				// list; the loading indicator is shown after the dialog closes.
				AreaActivity.this.presenter.deleteArea((AreaActivity) AreaActivity.this.getDialogContext(), areaId);
				AreaActivity.this.showLoading();
			}
		});

		this.confirmDialog.setNegativeButton("保留", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		return this.confirmDialog.create();
	}
}
