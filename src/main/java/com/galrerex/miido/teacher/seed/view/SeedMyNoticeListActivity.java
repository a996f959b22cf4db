/*
 * Shows a paged list of seedling notices, 20 rows per request, fetched with getNoticeList and
 * answered under id 244. refresh always restarts at page 1. loadNextPage advances a page when the
 * last row becomes visible and loadedCount is still below totalCount. A requesting flag keeps one
 * request in flight; a refresh asked for meanwhile is queued and sent when the current reply
 * arrives, and that reply is then dropped. After each reply, updateFooters switches between an
 * empty-list footer and a load-more footer. An EventBus notice-modified event marks the list
 * stale, and it is reloaded on the next onRestart.
 */
package com.galrerex.miido.teacher.seed.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.MiidoEventBus;
import com.config.TitleBaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.seed.adapter.SeedMyNoticeAdapter;
import com.galrerex.miido.teacher.seed.api.TeacherSeedApi;
import com.galrerex.miido.teacher.seed.model.SeedMyNoticeModel;
import com.util.JsonUtils;
import com.util.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * ClassName:SeedMyNoticeListActivity
 * Description: 豆苗公告列表
 *
 */
public class SeedMyNoticeListActivity extends TitleBaseActivity implements SeedMyNoticeAdapter.OnItemClickListener {
	
	private  TeacherSeedApi  seedService = (TeacherSeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDNEW);

	private PullToRefreshListView refreshList;
	private ListView noticeListView;

	private View                    footerMore,footerEmpty;     // 加载更多 / 无数据
	private SeedMyNoticeAdapter noticeAdapter;


	/**
	 * 1-based page last requested; it is moved forward before a next-page request and moved back
	 * when that page fails, so the next scroll retries it.
	 */
	private int                     pageIndex = 1;              // 当前页数，默认第一页
	/**
	 * Rows held after the last successful reply; hasMore compares it with totalCount.
	 */
	private int                     loadedCount = 0;            // 已经加载的条数
	private int 					totalCount  = 0;

	private List<SeedMyNoticeModel.DatainfoBean.ItemsBean> noticeItems = new ArrayList<>();
	private int                   selectedIndex = -1;
	/**
	 * Record whether each footer is attached, so updateFooters adds or removes each one at most
	 * once.
	 */
	private boolean               footerMoreShown = false;
	private boolean               footerEmptyShown = false;

	/**
	 * Set by the notice-modify event and cleared by onRestart when it reloads.
	 */
	private boolean noticeModified;

	/**
	 * True from requestPage until finishRequest. While it is set, loadNextPage does nothing and
	 * refresh only sets refreshPending.
	 */
	private boolean requesting = false;
	private boolean refreshPending = false;

	@Override
	protected BaseActivity getDialogContext() {
		return this;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.seed_my_notice_list_activity;
	}

	/**
	 * 
	 * launch:(启动页面). <br/>
	 * 
	 * @param context
	 * @param requestCode
	 */
	public static void launch(Activity context, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(context, SeedMyNoticeListActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);

		StatusBarUtils.applyStatusBarWhite(this);
		// Registered here so onEventMainThread receives events while the screen exists; onDestroy
		// unregisters it.
		if(!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		initViews();

		loadFirstPage();
	}

	/**
	 * 
	 * initViews:(初始化控件). <br/>
	 */
	private void initViews() {

		initTitleBar();
		initListView();
	}

	/**
	 * 
	 * initTitleBar:(初始化标题空间). <br/>
	 */
	private void initTitleBar() {
		//title
		titleText.setText("豆苗公告");
		//left
		titleLeftLayout.setVisibility(View.VISIBLE);
		titleLeftIcon.setImageResource(R.drawable.back_new);
	}
	
	/**
	 * 
	 * initListView:(初始化列表). <br/>
	 */
	private void initListView(){
		refreshList = (PullToRefreshListView) findViewById(R.id.ID_LIST_VIEW);

		noticeListView = refreshList.getRefreshableView();

		// Both footers are inflated once; updateFooters later attaches or removes them according
		// to the item count.
		footerMore = LayoutInflater.from(getDialogContext()).inflate(R.layout.widget_footer_more, null);

		footerEmpty = LayoutInflater.from(getDialogContext()).inflate(R.layout.seed_my_notice_list_null_footer, null);


		refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh(true);
			}
		});

		// 最底部监听
		refreshList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Next pages are requested only while fewer rows than totalCount are held. For
				// example, with totalCount 45 the pages bring 20, 40 and then 45 rows, and after
				// that nothing more is requested.
				if (hasMore()) {
					loadNextPage();
				}
			}
		});

		// 条目点击
		refreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				try {
					// Positions include header rows, hence the subtraction. A tap on an attached
					// footer gives an index past the end of noticeItems, and the exception from
					// get is caught here.
					openNoticeDetail(i-noticeListView.getHeaderViewsCount());
				} catch(Exception e ) {
					e.printStackTrace();
				}
			}
		});

		refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		noticeAdapter = new SeedMyNoticeAdapter(this.getDialogContext(), this.noticeItems, this);
		refreshList.setAdapter(noticeAdapter);
	}

	private void loadFirstPage() {
		//加载数据
		refresh(true);
	}

	@Override
	public void onItemClick2(int index) {
		// Opens the seed behind the notice rather than the notice itself, using the seed bean id.
		SeedDetailPublishActivity.start(this.getDialogContext(),0,noticeItems.get(index).getBean().getId(),1);
	}

	/**
	 * 
	 * openNoticeDetail:(详情). <br/>
	 * 
	 * @param index
	 */
	private void openNoticeDetail(int index){


		if (index >=0) {
			selectedIndex = index;
			// Both the seed id and the notice id are passed to the notice detail screen.
			SeedNoticeDetailActivity.start(this.getDialogContext(), 4, noticeItems.get(index).getBean().getId(), noticeItems.get(index).getNotice().getId(),true);
		}
	}


	public void onEventMainThread(MiidoEventBus eventBus) {
		// Only message 60000 is acted on. The list is not reloaded at once but flagged, and
		// onRestart reloads it when the user comes back to this screen.
		switch (eventBus.getStringMsgData()) {
			case 60000:
				LogUtils.getLogger().info("EVENT_SEED_NOTICE_MODIFY = 60000");
				noticeModified = true;
				break;
			default:
				break;
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();

		if(noticeModified) {
			noticeModified = false;
			refresh(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}



	@Override
	public void onExecute(int id, String json) {
		if (isDialogDisabled()) {return;}
		// If a refresh was queued while this request ran, finishRequest has already sent page 1
		// again, so this reply is dropped and the loading indicator stays up for the new request.
		if (244 == id && finishRequest()) {return;}
		dismissLoading();
		refreshList.onRefreshComplete();

		if (244 == id) {
			SeedMyNoticeModel model = JsonUtils.fromJsonWithDefault(json, SeedMyNoticeModel.class, new SeedMyNoticeModel());
			if (model.getCode() == 0 && model.getDatainfo() != null) { // 成功
				// A failed page-1 response leaves the old rows in place, and a failed later page
				// steps pageIndex back.
				if (pageIndex == 1) {
					noticeItems.clear();
				}
				// Rows are appended, so with 20 per page loadedCount grows 20, 40, and so on,
				// always matching the list size.
				noticeItems.addAll(model.getDatainfo().getItems());
				loadedCount =  noticeItems.size();

				totalCount =model.getDatainfo().getTotalCount();

			} else {
				if (TextUtils.isEmpty(model.getMessage())) {
					ToastUtils.show(R.string.operation_fail);
				} else {
					ToastUtils.show(model.getMessage());
				}
			}
			refreshAdapter();
			// After a page-1 reply the list scrolls back to the top; the call is posted with a
			// short delay so it runs after the list has taken in the new rows.
			if (pageIndex == 1) {
				noticeListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						noticeListView.setSelection(0);
					}
				}, 100);

			} else if (model.getCode() != 0 || model.getDatainfo() == null) {
				pageIndex--;
			}
		}
	}

	/**
	 * 网络错误
	 */
	@Override
	public void onError(int id, VolleyError volleyError) {
		super.onError(id, volleyError);

		if (isDialogDisabled()) return;
		if (244 == id && finishRequest()) return;
		// A failed later page is stepped back, so the next bottom scroll asks for the same page
		// again; page 1 stays at 1.
		if (244 == id && pageIndex > 1) pageIndex--;
		refreshList.onRefreshComplete();
		refreshAdapter();
	}

	@Override
	public void onNetworkError(int id) {
		super.onNetworkError(id);
		if (isDialogDisabled()) return;
		if (244 == id && finishRequest()) return;
		if (244 == id && pageIndex > 1) pageIndex--;
		refreshList.onRefreshComplete();
		refreshAdapter();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ID_VIEW_TITLE_LEFT:
				finish();
				break;


			default:

				break;
		}
	}

	// --------------------- 数据操作方法 ----------------------


	/**
	 * 界面刷新
	 * @param withLoading
	 */
	public void refresh (boolean withLoading) {
		// The loading indicator is shown even when the refresh is only queued; the reply to the
		// queued page-1 request dismisses it.
		if (withLoading) {
			showLoading();
		}
		if (requesting) {
			refreshPending = true;
			return;
		}
		pageIndex = 1;
		requestPage(pageIndex);
	}

	/**
	 * 是否有更多
	 * @return
	 */
	public boolean hasMore() {
		// Also false when both counts are 0 before the first reply, so no next page is requested
		// before the first page is in.
		if (loadedCount >= totalCount) {
			return false;
		}
		return true;
	}

	/**
	 * 加载下一页
	 */
	public void loadNextPage (){
		// The page is advanced before the request goes out, and only when no request is pending.
		if (requesting) {
			return;
		}
		pageIndex++;
		requestPage(pageIndex);
	}


	/**
	 * 查询数据
	 * @param page
	 */
	public void requestPage(int page) {

		requesting = true;
		// Each request asks for 20 rows of the given page.
		seedService.getNoticeList(this, page, 20);
	}

	/**
	 * Called at the start of every id-244 callback. Returns true when a queued refresh has just
	 * been started, which tells the caller to drop its reply; the new request sets requesting
	 * again.
	 */
	private boolean finishRequest() {
		requesting = false;
		if (refreshPending) {
			refreshPending = false;
			pageIndex = 1;
			requestPage(pageIndex);
			return true;
		}
		return false;
	}

	/**
	 * 适配器刷新
	 */
	public void refreshAdapter () {
		if (isDialogDisabled() ) return;

		if (noticeAdapter != null) {
			noticeAdapter.notifyDataSetChanged();
		}
		updateFooters();
	}

	/**
	 * 更新“加载更多”和“没有更多”的状态
	 */
	public void updateFooters () {
		// With no rows, only the empty footer shows. With rows, the empty footer is removed and
		// the load-more footer shows only while hasMore is true.
		if (noticeItems == null || noticeItems.size()<=0) { // 没有记录

			if (footerMoreShown) {
				noticeListView.removeFooterView(footerMore);
				footerMoreShown = false;
			}
			if (!footerEmptyShown) {
				noticeListView.addFooterView(footerEmpty);

				footerEmptyShown = true;
			}
		} else { // 有数据
			if (footerEmptyShown) {
				noticeListView.removeFooterView(footerEmpty);
				footerEmptyShown = false;
			}
			if (hasMore()) {

				if (!footerMoreShown) {
					noticeListView.addFooterView(footerMore);
					footerMoreShown = true;
				}
			} else {
				if (footerMoreShown) {
					noticeListView.removeFooterView(footerMore);
					footerMoreShown = false;
				}
			}
		}
	}


}
