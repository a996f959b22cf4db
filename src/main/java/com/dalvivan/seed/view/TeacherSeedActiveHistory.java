/*
 * Shows a paged watering history, either for one student's seed or for a whole class, depending on
 * the type extra. refresh sets page to 1 and loadPage sends the request, and reaching the last row
 * calls loadNextPage when no request is running and rows remain. onExecute clears the list when
 * page 1 arrives, appends the new rows, stores the server total, and updates the footer and the
 * empty message. The loading flag, page, loadedCount and totalCount are shared by all of these
 * steps, and the failure paths step page back.
 */
package com.dalvivan.seed.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.garrelor.seed.adapter.SeedActivityHistoryAdapter;
import com.garrelor.seed.model.SeedActivityHistoryModel;
import com.galrerex.miido.teacher.R;
import com.dalvivan.seed.api.TeacherSeedApi;
import com.util.JsonUtils;

import java.util.ArrayList;

/**
 * 老师端种豆苗历史流水
 */
public class TeacherSeedActiveHistory extends TitleBaseActivity {

    private TextView emptyView;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private View footerView;


    private SeedActivityHistoryAdapter adapter;


    /**
     * Cleared only when page 1 arrives and appended to for every later page.
     */
    ArrayList<SeedActivityHistoryModel.DatainfoBean.RowsBean> seeds = new ArrayList<>();
    private int page = 1; // Current page index
    private int loadedCount = 0; // Number of records loaded
    private int totalCount = 0;  // Total number of records available
    private boolean footerAdded;
    /**
     * Set when a request is sent and cleared in every response path, so a pull or scroll made
     * while a request is pending sends nothing.
     */
    private boolean loading;
    private int  type;

    private String growInfoId,classId;

    private TeacherSeedApi seedApi = (TeacherSeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDTEACHERS);


    /**
     * Type 0 shows one student's history using growinfoid; any other type shows the class list
     * using the class id. Both ids are passed as string extras.
     */
    public static void start(Activity context, int type, String growinfoid, String classId) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("growinfoid", growinfoid);
        intent.putExtra("bjdmid", classId);
        intent.setClass(context, TeacherSeedActiveHistory.class);
        context.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_seed_active_history;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initViews();
        loadData();
    }

    private void initViews() {
        initIntent();
        emptyView = (TextView) findViewById(R.id.tvListNull);
        initListView();
    }

    private void initIntent() {
        growInfoId=getIntent().getStringExtra("growinfoid");
        classId=getIntent().getStringExtra("bjdmid");
        type = getIntent().getIntExtra("type", 0);
        // Only type 0 gets the student title, and every other value gets the class title, which
        // matches the request choice in loadPage.
        if (type == 0) {
            titleText.setText("学生浇水历史");
        }else{
            titleText.setText("班级浇水历史");
        }
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
        titleLeftLayout.setVisibility(View.VISIBLE);
    }

    private void initListView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        footerView = LayoutInflater.from(this).inflate(R.layout.widget_footer_more, null);
        listView = refreshListView.getRefreshableView();

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }
        });
        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Both checks matter: loading stops a second request while the last row stays
                // visible, and hasMore stops paging once, for example, 20 of 20 rows are loaded.
                if (!loading && hasMore()) {
                    loadNextPage();
                }
            }
        });


        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }


    private void loadData() {
        adapter = new SeedActivityHistoryAdapter(TeacherSeedActiveHistory.this, seeds);
        refreshListView.setAdapter(adapter);
        refresh();
    }


    /**
     * 重新加载数据
     */
    public void refresh() {
        // A pull made while a request is running only ends the pull animation and leaves that
        // request to finish.
        if (loading) {
            refreshListView.onRefreshComplete();
            return;
        }
        showLoading();
        // On failure a later page number is stepped back so the same page is asked for again.
        page = 1;
        loadPage(page);
    }


    public boolean hasMore() {
        return loadedCount < totalCount;
    }

    /**
     * With pages 1 and 2 loaded, a scroll asks for page 3; if that request fails, page goes back
     * to 2, so the next scroll asks for page 3 again.
     */
    public void loadNextPage() {
        page++;
        loadPage(page);
    }

    public void loadPage(int page) {
        loading = true;
        if (type == 0) {
            seedApi.loadSeedActiveHistory(this, growInfoId, page, 0);
        } else {
            seedApi.loadClassSeedList(this, classId, page);
        }

    }

    @Override
    public void onExecute(int action, String json) {
        // Cleared before the isDialogDisabled check, so the flag is reset even when the rest of
        // the handling is skipped.
        loading = false;

        if (!isDialogDisabled()) {

            dismissLoading();
            refreshListView.onRefreshComplete();
            if (action == 167 || action == 166) {
                SeedActivityHistoryModel model = JsonUtils.fromJsonWithDefault(json, SeedActivityHistoryModel.class, new SeedActivityHistoryModel());
                // A non-zero code, a missing datainfo or missing rows counts as a failure: a toast
                // is shown and the list is left as it was.
                if (model.getCode() == 0 && model.getDatainfo() != null && model.getDatainfo().getRows() != null) {
                    // After a refresh page is 1, so the old rows are replaced only once the new
                    // first page has arrived.
                    if(page==1){
                        seeds.clear();
                    }
                    seeds.addAll(model.getDatainfo().getRows());
                    totalCount = model.getDatainfo().getTotal();
                    // loadedCount follows the actual list size. For example, with 40 rows held and
                    // a total of 45, hasMore allows one more page.
                    loadedCount = seeds.size();
                    onDataLoaded();
                } else {
                    ToastUtils.show(R.string.operation_fail);
                    if (page > 1) {
                        page--;
                    }
                }
                updateEmptyView();
            }
        }
    }

    private void updateEmptyView() {
        if(adapter ==null||seeds==null || seeds.size()<=0){
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(R.string.seed_teacher_list_null3);
        }else{
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(int action, VolleyError error) {

        super.onError(action, error);
        // The flag is cleared first so that a later pull or scroll can send a request again.
        loading = false;
        if (page > 1) {
            page--;
        }

        if (!isDialogDisabled()) {
            dismissLoading();
            refreshListView.onRefreshComplete();
            updateEmptyView();
        }
    }

    @Override
    public void onNetworkError(int action) {

        super.onNetworkError(action);
        loading = false;
        if (page > 1) {
            page--;
        }

        if (!isDialogDisabled()) {
            dismissLoading();
            refreshListView.onRefreshComplete();
            updateEmptyView();
        }

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            default:
                break;
        }
    }


    public void onDataLoaded() {

        if (!isDialogDisabled()) {
            // Update list
            if (adapter != null) {

                adapter.notifyDataSetChanged();
            }
            updateFooter();
        }
    }


    /**
     * Shows the "more" footer only while rows remain; footerAdded prevents the footer from being
     * added or removed twice.
     */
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
