/*
 * Lets the user pick a notice template from a paged pull-to-refresh list and returns its content
 * to the caller as "templateStr" with RESULT_OK. page, loadedCount, totalCount and loadingPage are
 * shared by all callbacks: refresh resets to page 1, reaching the last row requests the next page
 * while hasMore holds and no page load is running, and onExecute replaces or appends rows, updates
 * the totals and the "more" footer. Failed page loads roll page back so the same page is asked for
 * again, and every failure callback clears loadingPage.
 */
package com.dalvivan.grade.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.teacher.R;
import com.dalvivan.grade.adapter.NoticeTemplateAdapter;
import com.dalvivan.grade.api.GradeRequest;
import com.dalvivan.grade.model.NoticeTemplateModel;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知模板界面。
 */
public class NoticeTemplateActivity extends TitleBaseActivity {
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private NoticeTemplateAdapter adapter;
	private View footerView;
	/**
	 * Tracks whether the footer is attached so it is never added or removed twice.
	 */
	private boolean footerAdded;
	private GradeRequest service = (GradeRequest) ParentModuleFactory.getParentModule(ModuleType.GRADE);
	List<NoticeTemplateModel.DatainfoBean.RowsBean> templates = new ArrayList<>();

	private int page = 1;// 加载到第几页
	private int loadedCount = 0;// 已经加载的总数
	private int totalCount = 0;
	/**
	 * Set while a next-page request runs so repeated last-row events do not send duplicates;
	 * failure callbacks clear it for any method, successes only for 157.
	 */
	private boolean loadingPage;

	@Override
	protected BaseActivity getDialogContext() {
		return this;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_notice_template;
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		initViews();
		initAdapter();
	}

	private void initViews() {
		initToolbar();
		initListView();
	}

	private void initToolbar() {
		titleText.setText("通知模板");
		titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
		titleLeftLayout.setVisibility(View.VISIBLE);
	}

	private void initListView() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		footerView = LayoutInflater.from(this).inflate(R.layout.widget_footer_more, null);
		listView = refreshListView.getRefreshableView();

		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}
		});
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Click positions count header rows, such as the pull-to-refresh header, so they
				// are subtracted to get the template index.
				int headerCount = listView.getHeaderViewsCount();
				onTemplateSelected(position - headerCount);
			}
		});
		refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (hasMore() && !loadingPage) {
					loadNextPage();
				}
			}
		});
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	public void onTemplateSelected(int index) {
		// Out-of-range indexes are ignored, e.g. with 10 templates a tap on the footer gives index
		// 10 and does nothing.
		if (index >= 0 && index < templates.size()) {
			Intent intent = new Intent();
			intent.putExtra("templateStr", templates.get(index).getContent());
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	private void initAdapter() {
		adapter = new NoticeTemplateAdapter(this,templates);
		refreshListView.setAdapter(adapter);

		refresh();
	}

	public void refresh() {
		showLoading();

		// Pull-to-refresh always restarts from page 1; onExecute then clears the old rows before
		// adding the new ones.
		this.page = 1;
		requestPage(page);
	}

	public boolean hasMore() {
		return loadedCount < totalCount;
	}

	public void loadNextPage() {
		this.loadingPage = true;
		this.page++;
		requestPage(page);
	}

	public void requestPage(int page){
		service.loadFeed(this,page);
	}

	@Override
	public void onExecute(int method, String json) {
		if (!isDialogDisabled()) {
			dismissLoading();
			refreshListView.onRefreshComplete();

			if (method == 157) {
				this.loadingPage = false;
				NoticeTemplateModel noticeTemplateModel = JsonUtils.fromJsonWithDefault(json, NoticeTemplateModel.class, new NoticeTemplateModel());
				if (noticeTemplateModel.getCode() == 0 &&
						noticeTemplateModel.getDatainfo() != null &&
						noticeTemplateModel.getDatainfo().getRows() != null) {
					// Page 1 replaces the list and later pages append, so a refresh never keeps
					// stale rows.
					if (this.page == 1) {
						templates.clear();
					}
					templates.addAll(noticeTemplateModel.getDatainfo().getRows());
					this.totalCount = noticeTemplateModel.getDatainfo().getTotal();
					// loadedCount comes from the list size, e.g. total 25 with 20 rows loaded
					// leaves hasMore true and the footer shown.
					this.loadedCount = templates.size();
					updateList();
				} else {
					// A failed page is undone so the next scroll asks for it again, e.g. a failed
					// page 3 sets page back to 2 and the next loadNextPage requests 3 once more.
					if (this.page > 1) {
						this.page--;
					}
					ToastUtils.show(R.string.operation_fail);
				}
			}
		}
	}

	@Override
	public void onError(int method, VolleyError err) {
		super.onError(method, err);
		// Same rollback as a failed reply, and page 1 is never lowered, so a failed refresh stays
		// on page 1.
		if (method == 157 && this.page > 1) {
			this.page--;
		}
		this.loadingPage = false;
		if (!isDialogDisabled()) {
			dismissLoading();
			refreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onNetworkError(int method) {
		super.onNetworkError(method);
		if (method == 157 && this.page > 1) {
			this.page--;
		}
		this.loadingPage = false;
		if (!isDialogDisabled()) {
			dismissLoading();
			refreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ID_VIEW_TITLE_LEFT:
			finish();
			break;
		}
	}

	public void updateList() {
		if (!isDialogDisabled()) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			updateFooter();
		}
	}

	public void updateFooter() {
		// The footer is shown only while loadedCount is below totalCount and removed once
		// everything is loaded.
		if (hasMore()) {
			if (!footerAdded) {
				listView.addFooterView(footerView);
				footerAdded = true;
			}
		} else {
			if (footerAdded) {
				listView.removeFooterView(footerView);
				footerAdded = false;
			}
		}
	}

}
