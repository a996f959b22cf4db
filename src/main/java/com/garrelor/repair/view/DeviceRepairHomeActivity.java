/*
 * Lists the user's pending device repair requests, lets the user pay for one, and links to the
 * repair history screen. The flow matches the history screen: onAfterCreate calls initViews and
 * then initAdapter, which attaches the adapter over dataList and calls loadData. The reply is
 * handled in onExecute only for action id 121, which replaces dataList in place. Pull-to-refresh
 * is set to DISABLED, so reloads come from creation and from onRestart, which runs each time the
 * activity comes back after being stopped, for example on return from the cashier or history
 * screen. A pay click on a row reaches onPay, which opens CashierDeskActivity for that request.
 */
package com.garrelor.repair.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.garrelor.repair.adapter.DeviceRepairAdapter;
import com.garrelor.repair.api.RepairApi;
import com.garrelor.repair.model.DeviceRepairModel;
import com.galrerex.miido.teacher.R;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备维修申请
 *
 */
public class DeviceRepairHomeActivity extends TitleBaseActivity implements DeviceRepairAdapter.OnPayClickListener {
    //仓储
    RepairApi repository = (RepairApi) ParentModuleFactory.getParentModule(ModuleType.REPAIR);

    /**
     * 下拉刷新容器
     */
    private PullToRefreshListView pullRefreshListView;

    /**
     * The inner ListView of the pull-to-refresh container.
     */
    private ListView listView;

    //适配器
    private DeviceRepairAdapter adapter;

    //列表数据
    private List<DeviceRepairModel.DatainfoBean> dataList = new ArrayList<>();
    /**
     * Made visible only when a successful reply leaves dataList empty.
     */
    private LinearLayout emptyLayout;

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_repair_home;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // The title views changed in initTitleBar are inherited fields and are used only after
        // this call returns.
        super.onAfterCreate(savedInstanceState);

        initViews();

        // Must run after initViews, because it attaches the adapter to pullRefreshListView.
        initAdapter();
    }

    private void initViews() {

        initTitleBar();

        initListView();

        emptyLayout = (LinearLayout) findViewById(R.id.llRepairNull);
    }

    //标题栏初始化
    private void initTitleBar() {
        titleText.setText(R.string.repair_device_title);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
        // The right title text is made visible and labelled as the link to the history screen
        // handled in onClick.
        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.repair_device_history);
    }

    //列表控件初始化
    private void initListView() {
        pullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        listView = pullRefreshListView.getRefreshableView();
        //下拉刷新事件
        pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh listener is registered, but with mode DISABLED below, no pull gesture
                // starts a refresh.
                loadData();
            }
        });
        //不可刷新
        pullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    private void initAdapter() {
        // The same activity is passed twice: as the context and as the OnPayClickListener whose
        // onPay handles pay presses.
        adapter = new DeviceRepairAdapter(dataList, this, this);
        pullRefreshListView.setAdapter(adapter);

        // First load, once the adapter is attached.
        loadData();
    }

    private void loadData() {
        // The dialog is closed again by onExecute, onNetworkError or onError, each guarded by
        // isDialogDisabled().
        showLoading();
        repository.getPendingRepairs(this);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads whenever the user returns to this screen, so a request paid on the cashier
        // screen is no longer listed after the reply arrives.
        loadData();
    }

    @Override
    public void onExecute(int actionId, String data) {
        // If isDialogDisabled() is true, the reply is ignored entirely, including the dialog and
        // the list.
        if (!isDialogDisabled()) {
            //关闭进度弹出框
            dismissLoading();
            //关闭列表刷新
            pullRefreshListView.onRefreshComplete();

            //维修申请请求返回
            if (121 == actionId) {
                // A new empty DeviceRepairModel is the default, and result is then used without a
                // null check.
                DeviceRepairModel result = JsonUtils.fromJsonWithDefault(data, DeviceRepairModel.class, new DeviceRepairModel());
                // A code of 0 counts as success. Any other code shows a failure toast and keeps
                // the earlier rows.
                if (result.getCode() == 0) {
                    //清除列表中的数据
                    dataList.clear();
                    //填写新的数据
                    if (result.getDatainfo() != null && result.getDatainfo().size() > 0) {
                        // A null or empty datainfo leaves dataList empty, which makes the empty
                        // layout visible below.
                        dataList.addAll(result.getDatainfo());
                    }
                    //刷新列表
                    if (dataList.size() > 0) {
                        // Argument 0 hides the empty layout and 1 shows it.
                        setEmptyVisible(0);
                    } else {
                        setEmptyVisible(1);
                    }
                    // Redraws the list from the replaced dataList.
                    refreshAdapter();
                } else {
                    ToastUtils.show(com.galrerex.miido.teacher.R.string.operation_fail);
                }
            }
        }
    }

    /**
     * 0,隐藏，1显示
     */
    private void setEmptyVisible(int visible) {
        // Any value other than 0 shows the layout.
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
        super.onNetworkError(actionId);
        // Errors leave dataList untouched, so the last loaded rows remain.
        if (!isDialogDisabled()) {
            //关闭进度弹出框
            dismissLoading();
            //关闭列表刷新
            pullRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onError(int actionId, VolleyError volleyError) {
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
        // The left title button closes the screen, and the right one opens the repair history
        // list.
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                this.finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                // When the user returns from the history screen, onRestart reloads the pending
                // list.
                startActivity(new Intent(this, DeviceRepairHistoryActivity.class));
                break;
        }
    }

    @Override
    public void onPay(DeviceRepairModel.DatainfoBean data, int position) {
        // The request id is turned into a string by concatenation, for example id 57 becomes "57".
        // The position argument is not used.
        CashierDeskActivity.start(getDialogContext(), "" + data.getId(), data.getStudentname(), data.getTotalamount(), data.getMiidoid());
    }
}
