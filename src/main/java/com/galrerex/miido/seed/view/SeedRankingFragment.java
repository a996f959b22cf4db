/*
 * Fragment that shows a page-by-page seed ranking, using the query and values that
 * SeedRankingBaseActivity puts in its arguments. initView reads those arguments and builds the
 * list, then initData requests page 1 if nothing is loaded. Each page is requested through
 * seedPresenter.getBeanList and answered in onExecute, onError or onNetworkError under sequence
 * 218. hasMore compares loadedCount with totalCount; that check drives both the next-page trigger
 * and the "more" footer. The host activity is cast to SeedRankingBaseActivity for the plant total
 * and for row clicks.
 */
package com.galrerex.miido.seed.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.config.BaseFragment2;
import com.app.request.ModuleType;
import com.util.JsonUtils;
import com.util.LogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.lib.R;
import com.app.request.service.ModuleFactory;
import com.galrerex.miido.seed.adapter.SeedRankingAdapter;
import com.galrerex.miido.seed.bean.SeedRankingModel;
import com.galrerex.miido.seed.request.SeedRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 种子排名的fragment
 */
@SuppressLint("ValidFragment")
public class SeedRankingFragment extends BaseFragment2 {

    private PullToRefreshListView listView;
    private ListView refreshableListView;
    private View footerView;
    /**
     * Tracks whether footerView is attached, so updateFooterView adds or removes it only once.
     */
    private boolean footerAdded;
    private SeedRequest seedPresenter = (SeedRequest) ModuleFactory.getModule(ModuleType.SEEDNEW);

    private long seedId;
    private String param;
    private int dataType;
    private int dataTypeRange;
    private String schoolId;
    /**
     * 1-based page number. It is raised before a next-page request and lowered again when that
     * request fails.
     */
    private int pageIndex = 1;
    private int loadedCount = 0;
    /**
     * Starts at the maximum so hasMore is true before the first reply. After a reply it equals the
     * loaded count (no more pages) or is one above it.
     */
    private int totalCount = Integer.MAX_VALUE;
    private List<SeedRankingModel.DatainfoBean.ItemsBean> rankingItems = new ArrayList<SeedRankingModel.DatainfoBean.ItemsBean>();
    private SeedRankingAdapter rankingAdapter;
    /**
     * Summary object from the last reply; handed to the host along with the tapped row.
     */
    private SeedRankingModel.DatainfoBean.Bean rankingBean;
    private int seedType;

    @Override
    protected int getLayoutId() {
        return R.layout.seed_ranking_fragment;
    }

    /**
     * The arguments must be read before initListView, because the adapter is built from dataType,
     * dataTypeRange, schoolId and seedType.
     */
    @Override
    protected void initView(View rootView) {
        Bundle bundle = getArguments();

        seedId = bundle.getLong("seedId");
        param = bundle.getString("param");
        dataType = bundle.getInt("dataType");
        dataTypeRange = bundle.getInt("dataTypeRange");
        schoolId = bundle.getString("schoolId");
        seedType = bundle.getInt("seedType");

        initHeader(rootView);
        initListView(rootView);
    }

    @Override
    protected void initData(Bundle bundle) {
        loadIfEmpty();
    }

    private void initHeader(View rootView) {
    }

    private void loadIfEmpty() {
        // Skips the request when rows are already held.
        if (rankingItems.isEmpty()) {
            refresh(true);
        }
    }

    @Override
    public void onExecute(int sequence, String response) {
        // A reply that arrives after detaching is dropped before any view is touched.
        if (isDetached()) {
            return;
        }

        dismissLoadingDialog();
        listView.onRefreshComplete();

        if (sequence == 218) {
            // A fresh SeedRankingModel is passed as the fallback value, and the code then checks
            // getCode() and getDatainfo().
            SeedRankingModel rankingModel = JsonUtils.fromJsonWithDefault(response, SeedRankingModel.class, new SeedRankingModel());
            if (rankingModel.getCode() == 0 && rankingModel.getDatainfo() != null) {
                // Page 1 replaces the rows and later pages append. The old rows therefore stay
                // visible until the refresh reply arrives.
                if (pageIndex == 1) {
                    rankingItems.clear();
                }

                rankingItems.addAll(rankingModel.getDatainfo().getItems());
                //不足20条，说明没有更多了
                if (rankingModel.getDatainfo().getItems().size() < 20) {
                    totalCount = rankingItems.size();
                } else {
                    //否则还有下一页
                    totalCount = rankingItems.size() + 1;
                }

                rankingBean = rankingModel.getDatainfo().getBean();
                loadedCount = rankingItems.size();
                ((SeedRankingBaseActivity) hostActivity).setTotalPlantCount((long) rankingModel.getDatainfo().getTotalCount());
            } else {
                // Rolls the page back so the next scroll asks for the same page again.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                if (TextUtils.isEmpty(rankingModel.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(rankingModel.getMessage());
                }
            }
            refreshList();
        }
    }

    @Override
    public void onError(int sequence, VolleyError volleyError) {
        super.onError(sequence, volleyError);
        // The page is rolled back before the detach check, so the index stays consistent even if
        // no view is updated.
        if (sequence == 218 && pageIndex > 1) {
            pageIndex--;
        }
        if (isDetached()) {
            return;
        }
        listView.onRefreshComplete();
        refreshList();
    }

    @Override
    public void onNetworkError(int sequence) {
        super.onNetworkError(sequence);
        if (sequence == 218 && pageIndex > 1) {
            pageIndex--;
        }
        if (isDetached()) {
            return;
        }
        // Unlike onError, this path also closes the loading dialog itself.
        dismissLoadingDialog();
        listView.onRefreshComplete();
        refreshList();
    }

    @Override
    public void onClick(View view) {

    }

    private void initListView(View rootView) {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.ID_LIST_VIEW);
        refreshableListView = listView.getRefreshableView();
        footerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.widget_footer_more, null);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                refresh(true);
            }
        });

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Next pages load only on reaching the bottom; the pull gesture at the top always
                // reloads page 1.
                if (hasMore()) {
                    loadNextPage();
                }
            }
        });

        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                                    long id) {
                // 减去头部view的数量
                int index = position - refreshableListView.getHeaderViewsCount();
                if (index >= 0 && index < rankingItems.size()) {
                    onRankingItemClick(index);
                }
            }
        });

        // Pulling is allowed only from the top; more rows come from the last-item listener.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        rankingAdapter = new SeedRankingAdapter(getActivity(), rankingItems, dataType, dataTypeRange, schoolId, seedType);
        listView.setAdapter(rankingAdapter);
    }

    private void onRankingItemClick(int position) {
        // 判断当前用户是否种植了种子,未种植的话，忽略点击
        SeedRankingModel.DatainfoBean.ItemsBean item = rankingItems.get(position);
        // Rows for users who have not planted are ignored.
        if (item.isPlanted()) {
            ((SeedRankingBaseActivity) getActivity()).onRankingItemClick(item, rankingBean);
        }
    }

    /**
     * Resets paging to page 1; the flag only decides whether the loading dialog shows.
     */
    public void refresh(boolean loading) {
        if (loading) {
            showLoadingDialog();
        }
        pageIndex = 1;
        loadPage(pageIndex);
    }

    public boolean hasMore() {
        // Logs on every call, including each footer update.
        LogUtils.getLogger().log(totalCount + "total" + loadedCount);
        return loadedCount < totalCount;
    }

    public void loadNextPage() {
        // The page number is raised before the request and is rolled back if the request
        // fails.
        pageIndex++;
        loadPage(pageIndex);
    }

    /**
     * param is the query string built by buildQueryParam; seedId comes from the arguments.
     */
    public void loadPage(int pageIndex) {
        seedPresenter.getBeanList(this, seedId, pageIndex, param);
    }


    /**
     * pageIndex is not reset here. The new values are stored and passed to the adapter, any
     * running refresh is ended, and refreshing is started again with the list scrolled to the top.
     */
    public void updateQuery(String param, int dataType, int dataTypeRange, String schoolId) {
        this.param = param;
        this.dataType = dataType;
        this.dataTypeRange = dataTypeRange;
        this.schoolId = schoolId;
        rankingAdapter.updateParams(dataType, dataTypeRange, schoolId);

        listView.onRefreshComplete();
        listView.setRefreshing();
        listView.getRefreshableView().setSelection(0);
    }

    /**
     * Called after every reply and by the host after updateQuery; it does nothing once detached.
     */
    public void refreshList() {
        if (isDetached()) {
            return;
        }

        if (rankingAdapter != null) {
            rankingAdapter.notifyDataSetChanged();
        }

        updateFooterView();
    }

    /**
     * Shows the "more" footer only while hasMore is true.
     */
    public void updateFooterView() {
        if (hasMore()) {
            if (!footerAdded) {
                refreshableListView.addFooterView(footerView);
                footerAdded = true;
            }
        } else {
            if (footerAdded) {
                refreshableListView.removeFooterView(footerView);
                footerAdded = false;
            }
        }
    }
}
