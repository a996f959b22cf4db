/*
 * Lists a teacher's seeds one page at a time with pull-to-refresh, and opens a seed's publish
 * detail screen on tap. One request is made per page, and onExecute matches its reply against
 * ApiUrls2.USERBEANS. pageIndex, with loadedCount against totalCount, decides when the next page
 * is fetched and when the load-more footer is attached. A failed page lowers pageIndex back so it
 * is fetched again. No header is added, so the empty view alone shows whether rows are held.
 */
package com.galrerex.miido.teacher.school.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.app.request.ApiUrls2;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseFragment2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.school.adapter.TeacherSeedAdapter;
import com.galrerex.miido.teacher.school.data.SchoolApi;
import com.galrerex.miido.teacher.school.model.SchoolTeacherSeedModel;
import com.galrerex.miido.teacher.seed.view.SeedDetailPublishActivity;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class SeedFragment extends BaseFragment2 {

    /**
     * 教师id
     */
    private String teacherId;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private View footerView;

    private TeacherSeedAdapter seedAdapter;
    /**
     * Request module for the seed list, with this fragment as the callback.
     */
    private SchoolApi schoolApi = (SchoolApi) ParentModuleFactory.getParentModule(ModuleType.SCHOOLMASTER);
    /**
     * Page of the request in flight or last loaded. Refresh resets it to 1 and loadMore raises it.
     */
    private int pageIndex = 1;
    private int loadedCount = 0;
    /**
     * Server total; hasMore compares it with loadedCount. For example, 12 total with 10 loaded
     * allows one more page.
     */
    private int totalCount = 0;
    /**
     * Shared with the adapter; onExecute fills it and notifyDataSetChanged redraws it.
     */
    private List<SchoolTeacherSeedModel.DatainfoBean.ItemsBean> seeds = new ArrayList<>();
    private LinearLayout emptyView;

    private boolean footerAdded;//是否添加加载更多布局

    @Override
    protected int getLayoutId() {
        return R.layout.school_teacherinfo_seed_fragment;
    }

    public SeedFragment() {
    }

    /**
     * 构造函数
     *
     * @param teacherId 教师id
     */
    public SeedFragment(String teacherId) {
        // The id goes into the arguments so initView can read it back after the fragment is
        // recreated through the empty constructor.
        Bundle bundle = new Bundle();
        bundle.putString("teacherId", teacherId);
        setArguments(bundle);
    }

    @Override
    protected void initView(View view) {
        teacherId = getArguments().getString("teacherId");
        bindEmptyView(view);
        bindViews(view);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        restoreData();
    }

    private void bindEmptyView(View view){
        emptyView = (LinearLayout) view.findViewById(R.id.ll_list_null);
    }

    /**
     * 回显数据
     */
    private void restoreData() {
        // Rows still held from an earlier view are shown again without a request; only an empty
        // list triggers a first-page fetch.
        if (seeds.isEmpty()) {
            refresh(true);
        } else {
            updateView();
        }
    }

    @Override
    public void onExecute(int code, String result) {
        // A reply that arrives after the fragment has left its activity is dropped before any view
        // is touched.
        if (isDetached()) return;
        dismissLoadingDialog();
        // The dialog and the spinner are closed for every reply.
        refreshListView.onRefreshComplete();
        if (code == ApiUrls2.USERBEANS) { //获取教师种子列表
            SchoolTeacherSeedModel model = JsonUtils.fromJsonWithDefault(result, SchoolTeacherSeedModel.class, new SchoolTeacherSeedModel());
            if (model.getCode() == 0 && model.getDatainfo() != null) {
                // A first page replaces the rows so a refresh does not duplicate them; later pages
                // append.
                if (pageIndex == 1) {
                    seeds.clear();
                }
                seeds.addAll(model.getDatainfo().getItems());
                // The total comes from getTotalCount, and loadedCount follows the list size, so a
                // cleared list resets it.
                totalCount = model.getDatainfo().getTotalCount();
                loadedCount = seeds.size();
            } else {
                // Rolls back loadMore's increment; page 1 is never lowered.
                if (pageIndex > 1) pageIndex--;
                ToastUtils.show(R.string.operation_fail);
            }
            updateView();
        }
    }

    @Override
    public void onError(int code, VolleyError error) {
        super.onError(code, error);
        if (isDetached()) return;
        // For code 186, super.onError is followed by a rollback of a load-more page, closing the
        // spinner and a redraw.
        if (code == 186) {
            if (pageIndex > 1) pageIndex--;
            refreshListView.onRefreshComplete();
            updateView();
        }
    }

    @Override
    public void onNetworkError(int code) {
        super.onNetworkError(code);
        if (isDetached()) return;
        dismissLoadingDialog();
        if (code == 186) {
            if (pageIndex > 1) pageIndex--;
            refreshListView.onRefreshComplete();
            updateView();
        }
    }

    @Override
    public void onClick(View v) {
    }

    private void bindViews(View view) {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.ID_LIST_VIEW);
        listView = refreshListView.getRefreshableView();

        // Inflated once and attached or detached by updateFooter.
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
                // A fetch starts only while rows remain on the server.
                if (hasMore()) loadMore();
            }
        });

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any header rows the list holds are subtracted, so the position indexes seeds.
                openSeedDetail(position - listView.getHeaderViewsCount());
            }
        });

        // Only pull-down refresh is enabled; later pages come from the last-item listener.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        seedAdapter = new TeacherSeedAdapter(getActivity(), seeds);
        refreshListView.setAdapter(seedAdapter);
    }


    /**
     * 刷新，取最新数据
     */
    public void refresh(boolean bShowLoadingDialog) {
        if (bShowLoadingDialog) showLoadingDialog();
        // Page 1 makes the reply replace the rows instead of appending.
        pageIndex = 1;
        requestSeeds(pageIndex);
    }

    /**
     * 是否还有更多
     */
    public boolean hasMore() {
        return loadedCount < totalCount;
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        // The page number is raised before the request and is rolled back if the request fails.
        requestSeeds(++pageIndex);
    }

    public void requestSeeds(int pageIndex) {
        schoolApi.loadUserItems(this, teacherId, pageIndex);//获取教师种子列表

    }

    private void openSeedDetail(int position) {
        // The load-more footer sits past the last seed; a tap on it opens nothing.
        if (position >= seeds.size()) return;
        // The seed's beanid is passed to the detail screen, with 0 for the other two arguments.
        SeedDetailPublishActivity.start(getActivity(), 0, seeds.get(position).getBeanid(), 0);
    }


    /**
     * 更新视图
     */
    public void updateView() {
        if (isDetached()) return;
        // The adapter is redrawn before the footer and the empty view are updated.
        if (seedAdapter != null) seedAdapter.notifyDataSetChanged();
        updateFooter();
        if (seeds.size()>0){
            emptyView.setVisibility(View.GONE);
        }else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新底部加载更多视图
     */
    public void updateFooter() {
        // For example, 10 of 12 loaded attaches the footer once; at 12 of 12 it is removed.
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
