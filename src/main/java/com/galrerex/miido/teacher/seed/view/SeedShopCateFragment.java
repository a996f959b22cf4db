/*
 * Shows one category's items as a paged pull-to-refresh list, with the category read from the
 * "type" argument. Each page is requested through seedService.getPlantPage with this fragment
 * passed in, and replies reach onExecute, onError or onNetworkError, which act on
 * ApiUrls2.marketBeansCode. These callbacks share pageIndex, loadedCount and totalCount: a pull
 * restarts at page 1, reaching the last row asks for the next page while hasMore holds, and page
 * replies end in onListUpdated, which redraws the adapter and picks the footer.
 */
package com.galrerex.miido.teacher.seed.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.app.request.ApiUrls2;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.base.BaseFragment;
import com.galrerex.miido.teacher.seed.adapter.SeedShopCateItemAdapter;
import com.galrerex.miido.teacher.seed.api.TeacherSeedApi;
import com.galrerex.miido.seed.bean.footprint.SeedShopCateItemModel;
import com.galrerex.miido.seed.bean.footprint.SeedCategoryItemModel;
import com.util.JsonUtils;
import com.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SeedShopCateFragment extends BaseFragment {

    private View rootView;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private SeedShopCateItemAdapter adapter;
    private int categoryType;
    private TeacherSeedApi seedService;
    /**
     * Page last requested; starts at 1 and is stepped back after a failed load-more so the same
     * page is asked for again.
     */
    private int pageIndex = 1;
    /**
     * loadedCount is the number of rows held and totalCount an estimate set in onExecute; hasMore
     * compares the two.
     */
    private int loadedCount = 0;
    private int totalCount = 0;
    /**
     * Backing list handed to the adapter in initViews; it is only ever mutated in place, never
     * reassigned, so the adapter keeps seeing it.
     */
    private List<SeedCategoryItemModel> items;
    /**
     * Footer views plus flags recording whether each is attached to listView, so updateFooterState
     * adds or removes a footer only when its state changes.
     */
    private View loadMoreFooter;
    private boolean loadMoreFooterShown = false;
    private View emptyFooter;
    private boolean emptyFooterShown = false;

    public SeedShopCateFragment() {
        items = new ArrayList<>();
        // The service is looked up once per instance; requestPage passes this fragment to it with
        // each call.
        seedService = (TeacherSeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDNEW);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view re-creations, so arguments are read and views
        // built only the first time; getArguments() must be non-null at that point.
        if (rootView == null) {
            categoryType = getArguments().getInt("type", 0);
            LogUtils.getLogger().log("type = " + categoryType);
            rootView = inflater.inflate(R.layout.seed_shop_cate_fragment, container, false);
            initViews(rootView);
        }
        // Runs on every view creation but only fetches when no rows are held, such as on first
        // display or after an empty result.
        loadIfEmpty();
        return rootView;
    }

    private void initViews(View view) {
        pullListView = (PullToRefreshListView) view.findViewById(R.id.ID_LIST_VIEW);
        listView = pullListView.getRefreshableView();
        loadMoreFooter = LayoutInflater.from(getActivity()).inflate(R.layout.widget_footer_more, null);
        emptyFooter = LayoutInflater.from(getActivity()).inflate(R.layout.seed_shop_list_null_footer, null);
        ViewGroup all = (ViewGroup) view.findViewById(R.id.ID_VIEW_ALL);
        ViewGroup headView = (ViewGroup) view.findViewById(R.id.ID_HEAD_VIEW);
        // The head view is taken out of the layout and re-added as a list header with AbsListView
        // params, which a ListView child needs; it then counts in getHeaderViewsCount().
        all.removeView(headView);
        headView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(headView);

        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh(true);
            }
        });
        pullListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The next page is requested only while hasMore() reports rows beyond those
                // loaded.
                if (hasMore()) {
                    loadNextPage();
                }
            }
        });
        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Subtracting the header rows turns the list position into an index into
                    // items; a header click gives a negative index, which openItem skips.
                    openItem(position - listView.getHeaderViewsCount());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new SeedShopCateItemAdapter(getActivity(), items);
        pullListView.setAdapter(adapter);
    }

    private void openItem(int position) {
        if (position >= 0) {
            SeedCategoryItemModel item = items.get(position);
            SeedDetailPublishActivity.start(getActivity(),0, item.getId(),0);
        }
    }

    private void loadIfEmpty() {
        if (items.isEmpty()) {
            refresh(true);
        }
    }

    @Override
    public void onExecute(int actionCode, String message) {
        // Replies that arrive after the fragment is detached are dropped without touching the
        // views.
        if (!isDetached()) {
            hideLoading();
            pullListView.onRefreshComplete();
            if (actionCode == ApiUrls2.marketBeansCode) {
                SeedShopCateItemModel model = JsonUtils.fromJsonWithDefault(message, SeedShopCateItemModel.class, new SeedShopCateItemModel());
                if (model.getCode() == 0 && model.getDatainfo() != null) {
                    // Page 1 means a refresh, so the old rows are replaced instead of appended.
                    if (pageIndex == 1) {
                        items.clear();
                    }
                    items.addAll(model.getDatainfo());
                    loadedCount = items.size();
                    // A full page of 10 suggests more may follow
                    if (model.getDatainfo().size() >= 10) {
                        // E.g. the first page returns 10 rows: loadedCount 10, totalCount 20,
                        // hasMore true; the next page returns 4: loadedCount 14, totalCount 14,
                        // hasMore false.
                        totalCount = loadedCount + 10;
                    } else {
                        totalCount = loadedCount;
                    }
                } else {
                    // A rejected reply undoes the increment from loadNextPage so the next attempt
                    // repeats that page; page 1 is never lowered.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    // Shows the server's message, or a generic failure string when it is empty.
                    if(TextUtils.isEmpty(model.getMessage())){
                        ToastUtils.show(R.string.operation_fail);
                    }else {
                        ToastUtils.show(model.getMessage());
                    }
                }
                onListUpdated();
            }
        }
    }

    @Override
    public void onError(int actionCode, VolleyError volleyError) {
        super.onError(actionCode, volleyError);
        // The page rollback runs even when detached, so pageIndex stays consistent for a later
        // retry.
        if (actionCode == ApiUrls2.marketBeansCode && pageIndex > 1) {
            pageIndex--;
        }
        if (!isDetached()) {
            pullListView.onRefreshComplete();
            onListUpdated();
        }

    }

    @Override
    public void onNetworkError(int actionCode) {
        super.onNetworkError(actionCode);
        if (actionCode == ApiUrls2.marketBeansCode && pageIndex > 1) {
            pageIndex--;
        }
        if (!isDetached()) {
            hideLoading();
            pullListView.onRefreshComplete();
            onListUpdated();
        }

    }

    @Override
    public void onClick(View v) {

    }

    public void refresh(boolean showLoading) {
        if (showLoading) {
            showLoading();
        }
        // Restarting at page 1 makes onExecute clear the rows before adding the reply.
        pageIndex = 1;
        requestPage(pageIndex);
    }

    public boolean hasMore() {
        // True only after a full page of 10, because onExecute sets totalCount ahead of
        // loadedCount only then.
        return loadedCount < totalCount;
    }

    public void loadNextPage() {
        // The page number is advanced before the request and rolled back if the request fails.
        pageIndex++;
        requestPage(pageIndex);
    }

    /**
     * The parameter shadows the field; callers pass the field's current value.
     */
    public void requestPage(int pageIndex) {
        seedService.getPlantPage(this, categoryType, pageIndex);
    }

    public void onListUpdated() {
        if (!isDetached()) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            updateFooterState();
        }
    }

    public void updateFooterState() {
        // With rows, the empty footer goes and the load-more footer shows only while hasMore; with
        // no rows, only the empty footer shows, so after this call at most one footer is attached.
        if (items != null && items.size() > 0) {
            if (emptyFooterShown) {
                listView.removeFooterView(emptyFooter);
                emptyFooterShown = false;
            }
            if (hasMore()) {
                if (!loadMoreFooterShown) {
                    listView.addFooterView(loadMoreFooter);
                    loadMoreFooterShown = true;
                }
            } else {
                if (loadMoreFooterShown) {
                    listView.removeFooterView(loadMoreFooter);
                    loadMoreFooterShown = false;
                }
            }
        } else {
            // remove load more footer.
            if (loadMoreFooterShown) {
                listView.removeFooterView(loadMoreFooter);
                loadMoreFooterShown = false;
            }
            // add empty text footer
            if (!emptyFooterShown) {
                listView.addFooterView(emptyFooter);
                emptyFooterShown = true;
            }
        }
    }

}
