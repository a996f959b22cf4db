/*
 * Shows the user's past device repair requests in a pull-to-refresh list and opens a detail screen
 * when a row is tapped. onAfterCreate first sets up the title bar, the list and the empty-state
 * layout, then builds the adapter over historyList and starts the first load. Each load, whether
 * from creation or a pull-down, shows a progress dialog and asks the repair repository for the
 * history, passing this activity as the callback. onExecute handles only action id 122, replacing
 * historyList in place and notifying the adapter. The two error callbacks only close the dialog
 * and end the refresh animation.
 */
package com.garrelor.repair.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.garrelor.repair.adapter.DeviceRepairHistoryAdapter;
import com.garrelor.repair.api.RepairApi;
import com.garrelor.repair.model.DeviceRepairHistoryModel;
import com.galrerex.miido.teacher.R;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备维修申请历史
 *
 */
public class DeviceRepairHistoryActivity extends TitleBaseActivity {
    //仓储
    RepairApi repository = (RepairApi) ParentModuleFactory.getParentModule(ModuleType.REPAIR);

    /**
     * 下拉刷新容器
     */
    private PullToRefreshListView pullRefreshListView;

    /**
     * The inner ListView wrapped by the pull-to-refresh container, kept so click positions can be
     * corrected by its header count.
     */
    private ListView listView;

    //适配器
    private DeviceRepairHistoryAdapter adapter;

    //列表数据
    private List<DeviceRepairHistoryModel.DatainfoBean> historyList = new ArrayList<>();
    /**
     * Shown only when a successful reply leaves historyList empty.
     */
    private LinearLayout emptyLayout;

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_repair_history;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // titleText, titleLeftLayout and titleLeftIcon used in initTitleBar are inherited fields,
        // not declared in this class.
        super.onAfterCreate(savedInstanceState);

        initViews();

        // Must follow initViews, because initAdapter attaches the adapter to pullRefreshListView,
        // which is still null before initListView runs.
        initAdapter();
    }

    private void initViews() {

        initTitleBar();

        initListView();

        emptyLayout = (LinearLayout) findViewById(R.id.llRepairNull);
    }

    //标题栏初始化
    private void initTitleBar() {
        titleText.setText(R.string.repair_device_history_title);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
    }

    //列表控件初始化
    private void initListView() {
        pullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        // Header views added to this ListView shift the positions passed to the item click
        // listener.
        listView = pullRefreshListView.getRefreshableView();
        //下拉刷新事件
        pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadHistory();
            }
        });

        pullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position counts header rows. With one header, tapping the first data
                // row gives position 1, and 1 - 1 = 0 selects historyList index 0. Tapping the
                // header itself gives -1, which openDetail ignores.
                int headerCount = listView.getHeaderViewsCount();//获取headerView的数量
                openDetail(position - headerCount);
            }
        });
        //允许刷新
        pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void initAdapter() {
        // historyList is only cleared and refilled, never reassigned, so refreshAdapter only has
        // to notify the adapter after a reply.
        adapter = new DeviceRepairHistoryAdapter(historyList, this);
        pullRefreshListView.setAdapter(adapter);

        // Starts the initial load as soon as the adapter is attached.
        loadHistory();
    }

    private void loadHistory() {
        // The dialog opened here is closed in onExecute, onNetworkError or onError, in each case
        // only when isDialogDisabled() is false.
        showLoading();
        repository.getRepairHistory(this);
    }

    public void openDetail(int position) {
        // Only negative positions are rejected, such as a tapped header row. A non-negative
        // position is used directly as an index into historyList.
        if (position >= 0) {
            DeviceRepairDetailActivity.start(this, historyList.get(position));
        }
    }

    @Override
    public void onExecute(int actionId, String data) {
        // When isDialogDisabled() is true, the whole reply is skipped: the dialog and the refresh
        // animation stay open, and the list is not updated.
        if (!isDialogDisabled()) {
            //关闭进度弹出框
            dismissLoading();
            //关闭列表刷新
            pullRefreshListView.onRefreshComplete();

            //维修历史请求返回
            if (122 == actionId) {
                // A fresh empty model is passed as the default, and result is used below without a
                // null check.
                DeviceRepairHistoryModel result = JsonUtils.fromJsonWithDefault(data, DeviceRepairHistoryModel.class, new DeviceRepairHistoryModel());
                // A code of 0 counts as success. Any other code only shows a failure toast and
                // leaves the previous rows on screen.
                if (result.getCode() == 0) {
                    //清除列表中的数据
                    historyList.clear();
                    //填写新的数据
                    if (result.getDatainfo() != null && result.getDatainfo().size() > 0) {
                        // A null or empty datainfo leaves historyList cleared, so the empty layout
                        // is shown below.
                        historyList.addAll(result.getDatainfo());
                    }
                    //刷新列表
                    if (historyList.size() > 0) {
                        // Argument 0 hides the empty layout. Any other value shows it.
                        setEmptyVisible(0);
                    } else {
                        setEmptyVisible(1);
                    }
                    // Runs after the list is replaced, so the adapter redraws from the new
                    // contents.
                    refreshAdapter();
                } else {
                    // The toast is the only feedback on a failed reply.
                    ToastUtils.show(com.galrerex.miido.teacher.R.string.operation_fail);
                }
            }
        }
    }

    /**
     * 0,隐藏，1显示
     */
    private void setEmptyVisible(int visible) {
        // Only 0 hides the layout. Every other value, not just 1, shows it.
        if (visible == 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新列表
     */
    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNetworkError(int actionId) {
        // The base handling runs first, then the dialog and refresh state are cleared under the
        // same isDialogDisabled guard as onExecute.
        super.onNetworkError(actionId);
        if (!isDialogDisabled()) {
            //关闭进度弹出框
            dismissLoading();
            //关闭列表刷新
            pullRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onError(int actionId, VolleyError volleyError) {
        // No list change on error: the rows from the last successful reply stay visible.
        super.onError(actionId, volleyError);
        if (!isDialogDisabled()) {
            //关闭进度弹出框
            dismissLoading();
            //关闭列表刷新
            pullRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the left title button is handled here, and it closes this screen.
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                this.finish();
                break;
        }
    }
}
