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
import com.config.TitleBaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.seed.adapter.NoticeAdapter;
import com.galrerex.miido.teacher.seed.api.TeacherSeedApi;
import com.galrerex.miido.teacher.seed.model.SeedDetailNoticeModel;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The notices of one seed, newest page first, ten at a time. The creator may add a notice when
 * the seed allows it; a tap opens the notice. Any change made from here is passed back with
 * RESULT_OK.
 */
public class SeedDetailNoticeListActivity extends TitleBaseActivity {

    private static final int PAGE_SIZE = 10;

    private TeacherSeedApi seedPresenter = (TeacherSeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDNEW);

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private View moreFooter;
    private View emptyFooter;
    private NoticeAdapter adapter;
    private List<SeedDetailNoticeModel.DatainfoBean.ItemsBean> notices = new ArrayList<>();

    private long seedId;
    private boolean isManager;
    private boolean canAdd;
    /** Last page shown and the page asked for by the request in flight. */
    private int page = 1;
    private int requestedPage = 1;
    private boolean hasMore;
    private boolean loading;

    public static void start(Activity activity, int requestCode, long seedId, boolean isManager, boolean canAdd) {
        Intent intent = new Intent();
        intent.setClass(activity, SeedDetailNoticeListActivity.class);
        intent.putExtra("seedId", seedId);
        intent.putExtra("isManager", isManager);
        intent.putExtra("canAdd", canAdd);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seed_detail_notice_list;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarUtils.applyStatusBarWhite(this);
        seedId = getIntent().getLongExtra("seedId", 0);
        isManager = getIntent().getBooleanExtra("isManager", false);
        canAdd = getIntent().getBooleanExtra("canAdd", false);
        initViews();
        loadPage(true);
    }

    private void initViews() {
        titleText.setText("豆苗公告");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
        if (canAdd) {
            titleRightLayout.setVisibility(View.VISIBLE);
            titleRightText.setVisibility(View.VISIBLE);
            titleRightText.setText("添加");
        }

        refreshListView = (PullToRefreshListView) findViewById(R.id.ID_LIST_VIEW);
        listView = refreshListView.getRefreshableView();
        moreFooter = LayoutInflater.from(this).inflate(R.layout.widget_footer_more, null);
        emptyFooter = LayoutInflater.from(this).inflate(R.layout.seed_notice_list_null_footer, null);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPage(false);
            }
        });
        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (hasMore && !loading) {
                    loading = true;
                    requestedPage = page + 1;
                    seedPresenter.getNoticePage(SeedDetailNoticeListActivity.this, seedId, requestedPage, PAGE_SIZE);
                }
            }
        });
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position - listView.getHeaderViewsCount();
                if (index >= 0 && index < notices.size()) {
                    SeedNoticeDetailActivity.start(getDialogContext(), 2, seedId, notices.get(index).getId(), isManager);
                }
            }
        });
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new NoticeAdapter(this, notices);
        refreshListView.setAdapter(adapter);
    }

    /** Reloads from the first page. */
    private void loadPage(boolean withLoading) {
        if (withLoading) {
            showLoading();
        }
        loading = true;
        requestedPage = 1;
        seedPresenter.getNoticePage(this, seedId, requestedPage, PAGE_SIZE);
    }

    private void updateFooters() {
        listView.removeFooterView(moreFooter);
        listView.removeFooterView(emptyFooter);
        if (notices.isEmpty()) {
            listView.addFooterView(emptyFooter, null, false);
        } else if (hasMore) {
            listView.addFooterView(moreFooter, null, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                CreateSeedNoticeActivity.start(this, 1, seedId);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1 is a new notice, 2 a notice edited or deleted from its detail page.
        if (RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            loadPage(true);
        }
    }

    @Override
    public void onExecute(int requestCode, String result) {
        loading = false;
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        refreshListView.onRefreshComplete();
        if (243 == requestCode) {
            SeedDetailNoticeModel model = JsonUtils.fromJsonWithDefault(result, SeedDetailNoticeModel.class, new SeedDetailNoticeModel());
            if (model.getCode() == 0 && model.getDatainfo() != null) {
                List<SeedDetailNoticeModel.DatainfoBean.ItemsBean> items = model.getDatainfo().getItems();
                // A first page replaces the list; later pages are appended.
                page = requestedPage;
                if (page == 1) {
                    notices.clear();
                }
                if (items != null) {
                    notices.addAll(items);
                }
                hasMore = items != null && items.size() >= PAGE_SIZE;
                adapter.notifyDataSetChanged();
                updateFooters();
            } else if (TextUtils.isEmpty(model.getMessage())) {
                ToastUtils.show(R.string.operation_fail);
            } else {
                ToastUtils.show(model.getMessage());
            }
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        super.onError(requestCode, error);
        loading = false;
        if (!isDialogDisabled()) {
            dismissLoading();
            refreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onNetworkError(int requestCode) {
        super.onNetworkError(requestCode);
        loading = false;
        if (!isDialogDisabled()) {
            dismissLoading();
            refreshListView.onRefreshComplete();
        }
    }
}
