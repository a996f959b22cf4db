/*
 * Shows one category's seed list for a grow record and turns a tap on a seed into one of several
 * outcomes. The constructor stores growInfoId, category type, source and sourceFlag in the
 * arguments, and initView reads them back before it builds the pull-to-refresh list and its
 * adapter. initData then asks SeedApi for page 1. Each answer returns through onExecute keyed by a
 * request number: 71 fills the list, while 79 and 78, answers to seed-button requests, open
 * PutHabitResultActivity for the seed held in selectedItem.
 */
package com.garrelor.seed.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseFragment2;
import com.config.BaseModel;
import com.config.BaseModelString;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.garrelor.seed.adapter.SeedCategoryAdapter;
import com.garrelor.seed.api.SeedApi;
import com.garrelor.seed.model.SeedCategoryModel;
import com.galrerex.miido.teacher.R;
import com.util.JsonUtils;

import java.util.ArrayList;

/**
 * The lint check is suppressed because this fragment takes its arguments through a constructor;
 * the constructor keeps them in the arguments Bundle, so a framework re-creation through the
 * no-argument constructor gets them back in initExtras.
 */
@SuppressLint("ValidFragment")
public class SeedCategoryFragment extends BaseFragment2 {

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private View footerView;
    private SeedCategoryAdapter adapter;
    /**
     * The module from the factory is cast to SeedApi, and every request below passes this fragment
     * as the callback, so answers come back to onExecute, onError or onNetworkError.
     */
    private SeedApi seedApi = (SeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDPARENTS);

    private int pageIndex = 1;
    private int loadedCount = 0;
    private int totalCount = 0;

    private String growInfoId;
    private int categoryType;
    private int source;
    private int sourceFlag;
    private ArrayList<SeedCategoryModel.DatainfoBean> dataList = new ArrayList<>();
    /**
     * Starts as an empty bean so it is never null; each tap replaces it, and the 79 and 78 answers
     * read its id to open the result screen.
     */
    private SeedCategoryModel.DatainfoBean selectedItem = new SeedCategoryModel.DatainfoBean();

    public SeedCategoryFragment() {
    }

    /**
     * The Bundle keys written here must match the ones initExtras reads back.
     */
    public SeedCategoryFragment(String growInfoId, int type, int source, int sourceFlag) {
        Bundle bundle = new Bundle();
        bundle.putString("growInfoId", growInfoId);
        bundle.putInt("type", type);
        bundle.putInt("source", source);
        bundle.putInt("sourceFlag", sourceFlag);
        setArguments(bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.seed_category_fragment;
    }

    @Override
    protected void initView(View view) {
        // Arguments must be read before initViews, because the adapter is built with source and
        // sourceFlag and the seed click handler branches on them.
        initExtras();
        initViews(view);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadInitial();
    }

    private void initExtras() {
        Bundle bundle = getArguments();
        growInfoId = bundle.getString("growInfoId");
        categoryType = bundle.getInt("type");
        source = bundle.getInt("source");
        sourceFlag = bundle.getInt("sourceFlag");
    }

    private void loadInitial() {
        // Only asks for page 1 when no rows are held yet, so rows this fragment instance already
        // loaded are not fetched again.
        if (dataList.isEmpty()) {
            refresh(true);
        }
    }

    @Override
    public void onExecute(int what, String response) {

        if (!isDetached()) {
            dismissLoadingDialog();
            refreshListView.onRefreshComplete();

            if (what == 71) {
                SeedCategoryModel model = JsonUtils.fromJsonWithDefault(response, SeedCategoryModel.class, new SeedCategoryModel());
                if (model.getCode() == 0) {
                    // A success with a null or empty list leaves the rows already shown; only a
                    // non-empty list replaces them, so 5 shown rows and an answer of 3 rows leave
                    // exactly those 3.
                    if (model.getDatainfo() != null && !model.getDatainfo().isEmpty()) {
                        dataList.clear();
                        dataList.addAll(model.getDatainfo());
                    }
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }

                refreshAdapter();
            } else if (what == 79) {
                BaseModel model = JsonUtils.fromJsonWithDefault(response, BaseModel.class, new BaseModel());
                // Codes 0 and 1 both open the result screen with mode 0; any other code shows the
                // server message.
                if (model.getCode() == 0 || model.getCode() == 1) {
                    PutHabitResultActivity.start(getActivity(), growInfoId, 0, selectedItem.getId() + "");
                } else {
                    ToastUtils.show(model.getMessage());
                }
            } else if (what == 78) {
                BaseModelString model = JsonUtils.fromJsonWithDefault(response, BaseModelString.class, new BaseModelString());
                // The code picks the result screen's mode: 0 gives mode 1 and 1 gives mode 2, both
                // also passing the returned datainfo string, while 2 gives mode 3 without it; any
                // other code shows the message.
                if (model.getCode() == 0) {
                    PutHabitResultActivity.startWithClassId(getActivity(), growInfoId, 1, selectedItem.getId() + "", model.getDatainfo());
                } else if (model.getCode() == 1) {
                    PutHabitResultActivity.startWithClassId(getActivity(), growInfoId, 2, selectedItem.getId() + "", model.getDatainfo());
                } else if (model.getCode() == 2) {
                    PutHabitResultActivity.start(getActivity(), growInfoId, 3, selectedItem.getId() + "");
                } else {
                    ToastUtils.show(model.getMessage());
                }
            }
        }

    }

    @Override
    public void onError(int what, VolleyError error) {
        super.onError(what, error);
        if (!isDetached()) {
            // Only the list request needs its pull indicator stopped and the adapter redrawn here;
            // unlike onNetworkError, this method does not dismiss the loading dialog itself.
            if (what == 71) {
                refreshListView.onRefreshComplete();
                refreshAdapter();
            }
        }
    }

    @Override
    public void onNetworkError(int what) {
        super.onNetworkError(what);
        if (!isDetached()) {
            dismissLoadingDialog();
            if (what == 71) {
                refreshListView.onRefreshComplete();
                refreshAdapter();
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void initViews(View view) {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.ID_LIST_VIEW);
        listView = refreshListView.getRefreshableView();

        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.widget_footer_more, null);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh(true);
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


        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts the list's header views, so they are subtracted to index
                // dataList; with one header, the first data row arrives as 1 and maps to index 0.
                onItemSelected(position - listView.getHeaderViewsCount());
                //点击某个习惯
            }
        });

        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);


        adapter = new SeedCategoryAdapter(getActivity(), dataList, source, sourceFlag);
        adapter.setOnSeedClickListener(new SeedCategoryAdapter.OnSeedClickListener() {
            @Override
            public void onSeedClick(int position) {

                selectedItem = dataList.get(position);
                // Source 1 with flag 1 goes straight to planting; source 1 with another flag asks
                // to assign the seed (answer 79); any other source updates the description
                // (answer 78).
                if (source == 1) {
                    if (sourceFlag == 1) {
                        PlantSeedActivity.launch(getActivity(), growInfoId, selectedItem.getId() + "", selectedItem.getName());
                    } else {
                        showLoadingDialog();
                        seedApi.assignClass(SeedCategoryFragment.this, growInfoId, selectedItem.getId() + "");

                    }
                } else {
                    showLoadingDialog();
                    seedApi.updateDesc(SeedCategoryFragment.this, selectedItem.getId() + "", "");
                }

            }
        });
        refreshListView.setAdapter(adapter);
    }

    private void onItemSelected(int position) {
        // Unlike the seed button, a row tap sends no request and opens the detail screen directly,
        // passing source, sourceFlag and the seed's special value along.
        selectedItem = dataList.get(position);
        HabitCateDetailActivity.startForSeed(getActivity(), growInfoId, selectedItem.getId() + "", selectedItem.getName(), source, sourceFlag, selectedItem.getSpecial());
    }

    /***
     * 刷新
     */
    public void refresh(boolean showLoading) {
        if (showLoading) {
            showLoadingDialog();
        }
        // Each refresh restarts from page 1, and the list answer replaces dataList wholesale
        // rather than appending to it.
        pageIndex = 1;
        loadPage(pageIndex);
    }

    /***
     * 是否有更多数据
     */
    public boolean hasMore() {
        return loadedCount < totalCount;
    }

    public void loadNextPage() {
        pageIndex = pageIndex + 1;
        loadPage(pageIndex);
    }

    public void loadPage(int pageIndex) {
        // The request uses growInfoId and categoryType read in initExtras; its answer is the one
        // onExecute handles as the category list.
        seedApi.fetchRecords(this, growInfoId, categoryType, pageIndex);
    }

    public void refreshAdapter() {
        // adapter stays null until initViews has run, so this can be called before the view exists
        // without failing.
        if (!isDetached() && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
