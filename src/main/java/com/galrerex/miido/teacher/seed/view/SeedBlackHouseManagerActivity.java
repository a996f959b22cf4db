/*
 * Lists muted users for one seed post in pages of 10 and lets the user lift the mute on one of
 * them after a confirmation dialog. onAfterCreate builds the views before initData, which
 * configures the refresh layout and requests the first page. List responses (308) and unban
 * responses (309) both arrive in onExecute. pageIndex is shared by the request and response paths:
 * onLoadComplete advances it after every list response, and enables load-more only after a full
 * page of 10. selectedPosition links an unban confirmation to its response, which removes that row
 * from blackList or shows the empty view when none remain.
 */
package com.galrerex.miido.teacher.seed.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.TitleBaseActivity;
import com.util.JsonUtils;
import com.hjq.toast.ToastUtils;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.seed.adapter.BlackListAdapter;
import com.galrerex.miido.teacher.seed.api.TeacherSeedApi;
import com.galrerex.miido.teacher.seed.model.SeedBlackHouseListVo;
import com.galrerex.miido.teacher.seed.model.SeedBlackManagerInfoVo;
import com.valledex.view.CustomRefreshFooter;
import com.syvaza.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.header.ClassicHeader;

public class SeedBlackHouseManagerActivity extends TitleBaseActivity implements BlackListAdapter.OnRemoveClickListener {

    private ListView listView;
    private SmoothRefreshLayout refreshLayout;
    private BlackListAdapter adapter;

    TeacherSeedApi seedService = (TeacherSeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDNEW);

    /**
     * Page to request next, starting at 1. onLoadComplete advances it, and a refresh whose flag is
     * true resets it to 1.
     */
    private int pageIndex = 1;

    private List<SeedBlackManagerInfoVo> blackList = new ArrayList<>();

    private String seedId;

    private RelativeLayout emptyView;
    /**
     * Row index of the pending unban. unbanUser sets it and the 309 response reads it, so it holds
     * only one pending row at a time.
     */
    private int selectedPosition;

    @Override
    protected BaseActivity getDialogContext() {
        return SeedBlackHouseManagerActivity.this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seed_blackhouse_manager;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarUtils.applyStatusBarWhite(this);
        initTitleBar();
        initViews();
        initData();
    }

    private void initData() {
        // Runs after initViews, so refreshLayout has already been looked up; setupRefreshLayout
        // skips all its settings when it is null.
        setupRefreshLayout();
        seedId = getIntent().getStringExtra("seedId");
        adapter = new BlackListAdapter(getDialogContext(),blackList,R.layout.item_seed_black_house_manager);
        adapter.setRemoveListener(this);
        listView.setAdapter(adapter);
        requestBlackList();
    }

    private void requestBlackList() {
        showLoading();
        // Asks for 10 records at pageIndex; this page size matches the full-page check in
        // onLoadComplete.
        seedService.getBeanRecordPage(this,seedId,10,pageIndex);
    }

    private void initViews() {
        emptyView = findViewById(R.id.empty_view);
        refreshLayout = findViewById(R.id.smooth_refresh_layout);
        listView = findViewById(R.id.lv_seed_black_house);
        refreshLayout.setOnRefreshListener(new SmoothRefreshLayout.h() {
            @Override
            public void a(boolean isFromAutoRefresh) {
                if(isFromAutoRefresh){
                    pageIndex = 1;
                }
                requestBlackList();
            }
            @Override
            public void b(boolean b) {
                if (refreshLayout.getState() != 0) {
                    refreshLayout.a(0, false);
                }
            }
        });
    }

    private void initTitleBar() {
        titleText.setText("禁言管理");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
        }
    }

    @Override
    public void onExecute(int requestCode, String json) {
        dismissLoading();
        // 308 is parsed as a page of records and 309 as the unban result; any other code only
        // dismisses the loading dialog.
        if (requestCode == 308) {
            SeedBlackHouseListVo model = JsonUtils.fromJsonWithDefault(json, SeedBlackHouseListVo.class, new SeedBlackHouseListVo());
            if (0 == model.getCode() && null != model.getDatainfo()) {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.VISIBLE);

                // Page 1 replaces the list. A page with 0 items switches to the empty view only
                // when no earlier pages were appended.
                if(pageIndex == 1){
                    blackList.clear();
                }
                // Example: a first page with 0 items shows the empty view, but a second page with
                // 0 items after 10 earlier rows keeps the list visible.
                if(model.getDatainfo().getItems().size() == 0 && blackList.isEmpty()){
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.GONE);
                }
                blackList.addAll(model.getDatainfo().getItems());
                // Passing the page's item count lets onLoadComplete decide whether another page
                // may follow.
                onLoadComplete(model.getDatainfo().getItems().size());

                adapter.notifyDataSetChanged();
            } else {
                // A failed response also goes through onLoadComplete, which disables load-more and
                // advances pageIndex.
                onLoadComplete(0);
            }
        }else if(requestCode == 309){
            BaseModel model = JsonUtils.fromJsonWithDefault(json, BaseModel.class, new BaseModel());
            if (0 == model.getCode()) {
                // Runs only after a reply with code 0, and removes the row the dialog was opened
                // for.
                blackList.remove(selectedPosition);
                if(blackList.size() == 0){
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.GONE);
                }else {
                    adapter.notifyDataSetChanged();
                }

                ToastUtils.show("解除禁言成功");

            } else {
                // With an empty message, the failure shows no toast.
                if (!TextUtils.isEmpty(model.getMessage())) {
                    ToastUtils.show(model.getMessage());
                }
            }
        }
    }

    /**
     * Load-more stays enabled only after a page of 10 or more: 10 items enable it, 7 disable it.
     * pageIndex advances on every call, so loading page 1 leaves it at 2 for the next request.
     */
    public void onLoadComplete(int allNum) {
        if (10 > allNum) {
            refreshLayout.setDisableLoadMore(true);
        } else {
            refreshLayout.setDisableLoadMore(false);
        }
        finishRefresh();
        pageIndex++;
    }

    /**
     * 刷新数据结束
     */
    protected void finishRefresh() {
        if (null != refreshLayout) {
            refreshLayout.a(500L);
        }
    }

    /**
     * 初始化刷新控件
     */
    protected void setupRefreshLayout() {
        // Refresh starts enabled and load-more disabled; onLoadComplete enables load-more once a
        // full page arrives. Scrolling to the bottom does not load more by itself.
        if (refreshLayout != null) {
            refreshLayout.setDisableRefresh(false);
            refreshLayout.setDisableLoadMore(true);
            ClassicHeader header = new ClassicHeader(this);
            refreshLayout.setHeaderView(header);

            CustomRefreshFooter refreshFooter = new CustomRefreshFooter(this);
            refreshLayout.setFooterView(refreshFooter);
            refreshLayout.setEnableKeepRefreshView(true);
            refreshLayout.setRatioOfHeaderHeightToRefresh(1f);
            refreshLayout.setOffsetRatioToKeepRefreshViewWhileLoading(1f);
            refreshLayout.setRatioOfFooterHeightToRefresh(0.1F);
            refreshLayout.setEnableScrollToBottomAutoLoadMore(false);
        }
    }

    private void showUnbanDialog(final int position){
        CustomDialog.DialogBuilder dialogBuilder = new CustomDialog.DialogBuilder(this);
        // A back press or an outside tap closes the dialog without unbanning.
        dialogBuilder.setCancelable(true);
        dialogBuilder.setCanceledOnTouchOutside(true);
        dialogBuilder.setTitle("解除禁言");
        dialogBuilder.setMessage("确定解除禁言吗？");
        dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button reaches unbanUser, passing the row index captured when
                // the dialog opened.
                dialog.dismiss();
                unbanUser(position);
            }
        });
        CustomDialog customDialog = dialogBuilder.create();
        customDialog.show();
    }

    @Override
    public void onRemove(int position) {
        showUnbanDialog(position);
    }

    private void unbanUser(int position){
        // Stored before the request so the 309 response removes the same row.
        this.selectedPosition = position;
        showLoading();
        // Sends the seed id and the id of that row's user.
        seedService.getBeanUserData(this,seedId,blackList.get(position).getUser().getId());
    }
}
