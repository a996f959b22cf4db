/*
 * Shows a paged, pull-to-refresh list of payment history rows for the id passed in the launching
 * intent. refresh resets to page one, and loadPage asks PayApi for a page with this activity as
 * the callback. onExecute, onError and onNetworkError then receive the outcome under request code
 * 131. Rows build up in dataList, which the adapter shares, while loadedCount and totalCount drive
 * hasMore. hasMore both gates loading the next page when the last row shows and decides whether
 * the footer is attached. Views must be bound before initData, since initData hands the adapter to
 * the list and starts the first request.
 */
package com.galrerex.miido.teacher.pay.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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
import com.galrerex.miido.teacher.pay.adapter.ServiceHistoryAdapter;
import com.galrerex.miido.teacher.pay.api.PayApi;
import com.galrerex.miido.teacher.pay.model.ServiceHistoryModel;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class ServiceHistoryActivity extends TitleBaseActivity{

    /**
     * Pay module API; each request passes this activity, so the result arrives in its onExecute or
     * error callbacks.
     */
    private PayApi payApi = (PayApi) ParentModuleFactory.getParentModule(ModuleType.PAY);
    private String miidoId;
    private ListView listView;
    private ServiceHistoryAdapter adapter;
    /**
     * Backing list handed to the adapter. It is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the same list.
     */
    private List<ServiceHistoryModel.DatainfoBean.RowsBean> dataList = new ArrayList<>();
    private PullToRefreshListView pullToRefreshListView;//下拉刷新控件
    private View footerView;
    /**
     * Page number starting at 1. refresh resets it to 1, and a failed request steps it back by one
     * when it is above 1.
     */
    private int pageIndex = 1;
    /**
     * After each successful page this equals dataList.size(), and totalCount holds the server's
     * total; hasMore compares the two.
     */
    private int loadedCount = 0;
    private int totalCount = 0;
    /**是否添加了底部footer*/
    private boolean footerAdded;

    /**
     * 跳转到该界面
     *
     * @param childId 孩子id
     */
    public static void start(Activity act, String childId) {
        // The child id travels as the miidoId extra, which initData reads back under the same key.
        Intent intent = new Intent();
        intent.putExtra("miidoId", childId);
        intent.setClass(act, ServiceHistoryActivity.class);
        act.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_history;
    }

    @Override
    protected void onAfterCreate(Bundle state) {
        super.onAfterCreate(state);
        setupUi();
        initData();
    }

    private void setupUi() {
        setupTitleBar();
    }

    private void setupTitleBar() {
        titleText.setText(R.string.pay_service_pay_history);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back);
        // Binding the list here, inside the title setup, is what makes pullToRefreshListView ready
        // before initData calls setAdapter on it.
        initListView();
    }

    private void initData() {
        miidoId = getIntent().getStringExtra("miidoId");
        adapter = new ServiceHistoryAdapter(this, dataList);
        pullToRefreshListView.setAdapter(adapter);
        refresh();
    }

    private void initListView() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.leavePullToRefreshListView);
        listView = pullToRefreshListView.getRefreshableView();
        // Inflated once with no parent, then added or removed by updateFooter as more rows become
        // available or run out.
        footerView = LayoutInflater.from(this).inflate(R.layout.widget_footer_more, null);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }
        });
        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Reaching the end only loads when fewer rows are held than the server total, for
                // example 20 of 45.
                if (hasMore()) {
                    loadNextPage();
                }
            }

        });
        // Only the pull-down gesture is enabled; further pages come from the last-item listener
        // rather than a pull-up.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    public void refresh() {
        // Requesting page 1 makes the success handler clear the old rows before adding the new
        // ones.
        showLoading();
        this.pageIndex = 1;
        loadPage(pageIndex);
    }

    public boolean hasMore() {
        // False before any response, since both counts start at 0, so no footer shows and no next
        // page is requested until a page reports its total.
        return loadedCount < totalCount;
    }

    public void loadNextPage() {
        // pageIndex is advanced before the request and is rolled back on error, so a failed page
        // is requested again when the next one loads.
        this.pageIndex++;
        loadPage(pageIndex);
    }

    /**
     * The page sent comes from the argument, but onExecute checks the field pageIndex to decide
     * whether to clear the list.
     */
    public void loadPage(int pageIndex) {
        payApi.getHistoryPage(this, miidoId, pageIndex);
    }

    @Override
    public void onExecute(int requestCode, String response) {
        // Once isDialogDisabled reports true, all UI work is skipped, so a late response does not
        // touch the views.
        if (!isDialogDisabled()) {
            dismissLoading();
            pullToRefreshListView.onRefreshComplete();
            switch (requestCode) {
                case 131:
                    ServiceHistoryModel grownModel = JsonUtils.fromJsonWithDefault(response, ServiceHistoryModel.class, new ServiceHistoryModel());
                    if (grownModel.getCode() == 0) {
                        // A first page replaces the list and later pages append. Example: total 45
                        // at 20 rows per page; page 2 brings loadedCount to 40 and hasMore stays
                        // true, and page 3 brings it to 45 and hasMore turns false.
                        if (pageIndex == 1) {
                            dataList.clear();
                        }
                        if(grownModel.getDatainfo().getRows().size() > 0){
                            dataList.addAll(grownModel.getDatainfo().getRows());
                        }
                        totalCount = grownModel.getDatainfo().getTotal();
                        loadedCount = dataList.size();
                    } else {
                        // A failed page beyond the first rolls pageIndex back so that page is
                        // asked for again; page 1 stays at 1.
                        if (pageIndex > 1) pageIndex--;
                        ToastUtils.show(R.string.operation_fail);
                    }
                    // Runs on failure too, so the footer reflects the counts kept from the last
                    // successful page.
                    updateList();
                    break;
                default:
            }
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

    @Override
    public void onError(int requestCode, VolleyError error) {
        super.onError(requestCode, error);
        if (!isDialogDisabled()) {
            switch (requestCode) {
                case 131:
                    if (pageIndex > 1) pageIndex--;
                    // The pull indicator is stopped here as well, so a failed refresh does not
                    // leave the spinner running.
                    pullToRefreshListView.onRefreshComplete();
                    updateList();
                    break;
            }
        }
    }

    @Override
    public void onNetworkError(int requestCode) {
        super.onNetworkError(requestCode);
        if (!isDialogDisabled()) {
            switch (requestCode) {
                case 131:
                    if (pageIndex > 1) pageIndex--;
                    pullToRefreshListView.onRefreshComplete();
                    updateList();
                    break;
            }
        }
    }

    /**
     * 更新列表显示
     */
    public void updateList() {
        if (isDialogDisabled()) {
            return;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateFooter();
    }

    /**
     * 更新底部footer显示
     */
    public void updateFooter() {
        if (hasMore()) {
            // footerAdded keeps the footer from being added twice, or removed when it is not
            // attached.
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
