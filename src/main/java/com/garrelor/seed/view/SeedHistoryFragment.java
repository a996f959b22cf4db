/*
 * Lists the filtered history rows of a grow record page by page, reading growinfoid and type from
 * the arguments. Pulling down calls refresh for page 1, and reaching the last row calls
 * loadNextPage while hasMore is true. Both go through loadPage, which records requestedPage and
 * sets loadingPage before asking SeedApi. onExecute commits the page only on success, clearing
 * rows for page 1 and appending otherwise. It then updates loadedCount and totalCount, which drive
 * hasMore and the footer shown while more rows remain.
 */
package com.garrelor.seed.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseFragment2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.garrelor.seed.adapter.SeedActivityHistoryAdapter;
import com.garrelor.seed.api.SeedApi;
import com.garrelor.seed.model.SeedActivityHistoryModel;
import com.galrerex.miido.teacher.R;
import com.util.JsonUtils;

import java.util.ArrayList;

public class SeedHistoryFragment extends BaseFragment2 {

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private View footerView;
    private SeedApi seedApi = (SeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDPARENTS);
    private SeedActivityHistoryAdapter adapter;

    private int pageIndex = 1;
    private int loadedCount;
    private int totalCount;
    /**
     * Tracks whether footerView is attached, so updateFooter adds or removes it only once.
     */
    private boolean footerAdded;
    /**
     * True while a page request is pending; loadPage sets it and each of the three callbacks
     * clears it, so a failed request does not block later loads.
     */
    private boolean loadingPage;
    /**
     * The page of the pending request; pageIndex only takes this value once that page has arrived.
     */
    private int requestedPage = 1;
    private String growInfoId;

    private ArrayList<SeedActivityHistoryModel.DatainfoBean.RowsBean> rows = new ArrayList<>();

    private int type;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_seed_special_history;
    }

    @Override
    protected void initView(View view) {
        initViews(view);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        growInfoId = bundle.getString("growinfoid");
        type = bundle.getInt("type");

        // listView is set in initViews, so this relies on initView having run before initData.
        adapter = new SeedActivityHistoryAdapter(getActivity(), rows);
        listView.setAdapter(adapter);
        // Runs before the first request, with both counts at 0, so hasMore is false and no footer
        // is attached yet.
        notifyDataChanged();
        refresh();
    }

    private void initViews(final View view) {

        refreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
        listView = refreshListView.getRefreshableView();
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.widget_footer_more, null);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }
        });


        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (hasMore()) {

                    loadNextPage();

                }
            }
        });

        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void refresh() {
        showLoadingDialog();
        pageIndex = 1;
        loadPage(pageIndex);
    }

    public boolean hasMore() {
        return loadedCount < totalCount;
    }

    public void loadNextPage() {
        // A scroll to the end while a page is pending does nothing, so the same page is not
        // requested twice.
        if (loadingPage) {
            return;
        }
        // Asks for the page after the last one received; if that request fails, pageIndex is
        // unchanged and the next scroll asks for the same page again.
        loadPage(pageIndex + 1);
    }

    public void loadPage(int pageIndex) {
        loadingPage = true;
        requestedPage = pageIndex;
        seedApi.getGrowInfoFiltered(this, growInfoId, pageIndex, type);
    }

    @Override
    public void onExecute(int what, String response) {

        // Cleared before the detach check, so the flag does not stay set even when the answer is
        // otherwise ignored.
        loadingPage = false;
        if (!isDetached()) {
            dismissLoadingDialog();
            refreshListView.onRefreshComplete();

            if (what == 166) {
                SeedActivityHistoryModel model = JsonUtils.fromJsonWithDefault(response, SeedActivityHistoryModel.class, new SeedActivityHistoryModel());

                if (model.getCode() == 0 && model.getDatainfo() != null && model.getDatainfo().getRows() != null) {
                    pageIndex = requestedPage;
                    // Page 1 replaces the rows; any later page appends to them.
                    if (pageIndex == 1) {
                        rows.clear();
                    }
                    rows.addAll(model.getDatainfo().getRows());

                    // With a total of 25 and 20 rows held after two pages, hasMore stays true and
                    // the footer stays; once all 25 are held the footer is removed.
                    totalCount = model.getDatainfo().getTotal();
                    loadedCount = rows.size();

                    notifyDataChanged();
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            }
        }
    }

    @Override
    public void onError(int what, VolleyError error) {
        super.onError(what, error);
        loadingPage = false;
        if (!isDetached()) {
            dismissLoadingDialog();
            refreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onNetworkError(int what) {
        super.onNetworkError(what);
        loadingPage = false;
        if (!isDetached()) {
            dismissLoadingDialog();
            refreshListView.onRefreshComplete();
        }
    }

    public void notifyDataChanged() {
        if (!isDetached()) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            updateFooter();
        }
    }

    public void updateFooter() {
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
