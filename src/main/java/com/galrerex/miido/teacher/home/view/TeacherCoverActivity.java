/*
 * Shows a pull-to-refresh list of cover rows for one channel, loaded page by page from the teacher
 * API, and opens a tapped row's URL in a web view. onAfterCreate builds the views, then initData
 * reads the channel id and title from the intent, binds the adapter to the shared coverRows list
 * and asks for page 1. requestPage sets loading and passes the activity itself to the service as
 * the callback, and onExecute, onError or onNetworkError clear it. Pulling down restarts at page
 * 1, reaching the last item requests the next page while loadedCount is below totalCount, and the
 * footer shows only while rows remain.
 */
package com.galrerex.miido.teacher.home.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.commonview.MiidoWebViewActivity;
import com.galrerex.miido.teacher.home.adapter.TeacherCoverAdapter;
import com.galrerex.miido.teacher.home.api.TeacherHomeApi;
import com.galrerex.miido.teacher.home.model.TeacherCoverListModel;
import com.galrerex.miido.teacher.home.model.TeacherCoverModel;
import com.util.JsonUtils;

import java.util.ArrayList;

public class TeacherCoverActivity extends TitleBaseActivity {

    private PullToRefreshListView pullRefreshList;
    private ListView listView;
    private View footerView;
    /**
     * Tracks whether footerView is attached, so updateFooter never adds it twice or removes it
     * when it is absent.
     */
    private boolean footerAdded;
    private TeacherHomeApi coverService = (TeacherHomeApi) ParentModuleFactory.getParentModule(ModuleType.TEACHER);

    /** Cover rows loaded from the API. */
    private ArrayList<TeacherCoverModel.DatainfoBean.RowsBean> coverRows = new ArrayList<TeacherCoverModel.DatainfoBean.RowsBean>();

    private TeacherCoverAdapter adapter;

    /**
     * Total reported by the last successful response; it stays 0 until then, so hasMoreRows is
     * false before the first load.
     */
    private int totalCount;
    /**
     * Page last requested, starting at 1. The response handler reads it to decide between
     * replacing and appending rows, and the error paths step it back.
     */
    private int pageIndex = 1;
    /** True while a page request is pending. */
    private boolean loading;
    /** Number of cover rows loaded so far. */
    private int loadedCount;
    private String channelId;
    private String title;

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() { return R.layout.activity_teacher_cover; }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initViews();
        initData();
    }

    private void initViews() {
        initTitleBar();
        initListView();
    }

    private void initListView(){
        pullRefreshList = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        listView = pullRefreshList.getRefreshableView();

        // Inflated once here but attached only by updateFooter, once the data says more rows
        // exist.
        footerView = LayoutInflater.from(getDialogContext()).inflate(R.layout.widget_footer_more, null);
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }
        });
        pullRefreshList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // 是更多未到底
                if(hasMoreRows()){
                    loadNextPage();
                }

            }
        });

        pullRefreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions from the list count header views, so the header count is subtracted to
                // index coverRows; a tap on the footer gives an index past the end, which openRow
                // ignores.
                int hcount = listView.getHeaderViewsCount();
                openRow(position - hcount);
            }
        });
        // Only pull-down is enabled; later pages come from the last-item listener, not from a
        // pull-up gesture.
        pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void initTitleBar() {
        titleText.setText("");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
    }

    private void initData(){
        channelId = getIntent().getStringExtra("channelid");
        title = getIntent().getStringExtra("title");
        titleText.setText(title);

        adapter = new TeacherCoverAdapter(getDialogContext(), coverRows);
        listView.setAdapter(adapter);
        
        // Runs before any data arrives: it notifies the empty adapter, and with totalCount still 0
        // it keeps the footer off.
        refreshList();
        // 初始加载第一页
        refresh();
    }

    public void refresh() {
        // A request already pending wins, so a pull during a load is dropped; the pending
        // response's onRefreshComplete then clears the pull spinner.
        if (loading) return;
        showLoading();
        pageIndex = 1;
        requestPage(pageIndex);
    }

    /** True when more cover rows are available on the server. */
    public boolean hasMoreRows() { return loadedCount < totalCount; }

    public void loadNextPage(){
        if (loading) return;
        // The page number is advanced before the request so the response handler sees it. On a
        // failed or rejected response it is stepped back, for example from 3 to 2, so the next
        // scroll retries the same page.
        pageIndex = pageIndex + 1;
        requestPage(pageIndex);
    }

    public void requestPage(int pageIndex) {
        loading = true;
        coverService.loadChannelPage(this, channelId, pageIndex);
    }


    /**
     * Guards the index because click positions can point past the data rows.
     */
    public void openRow(int openIndex) {
        // the footer view has no row behind it
        if(openIndex >= 0 && openIndex < coverRows.size()){
            MiidoWebViewActivity.startWebViewWithOptions(getDialogContext(),
                    title,
                    false,
                    coverRows.get(openIndex).getUrl(),
                    false,
                    false
                    );
        }
    }

    @Override
    public void onExecute(int method_id, String json_string) {
        // Cleared before the disabled check, so a response that arrives while the screen is
        // closing still unblocks later requests.
        loading = false;
        if (this.isDialogDisabled()) return;
        dismissLoading();
        pullRefreshList.onRefreshComplete();
        if(method_id==177){
            // A body that cannot be parsed yields a new default model instead of null, which then
            // falls through to the failure branch.
            TeacherCoverListModel listModel = JsonUtils.fromJsonWithDefault(json_string, TeacherCoverListModel.class, new TeacherCoverListModel());
            if (listModel.getCode() == 0 && listModel.getDatainfo() != null && listModel.getDatainfo().getRows() != null) {
                // Page 1 replaces the list and later pages append. Example: with totalCount 25 and
                // 10 rows per page, loadedCount goes 10, 20, 25; hasMoreRows then turns false and
                // the footer is removed.
                if(pageIndex == 1){
                    this.coverRows.clear();
                }
                this.coverRows.addAll(listModel.getDatainfo().getRows());
                this.totalCount = listModel.getDatainfo().getTotal();
                this.loadedCount = this.coverRows.size();
                refreshList();
            } else {
                // A rejected page is not counted as loaded, so a later scroll asks for the same
                // page again.
                if (pageIndex > 1) pageIndex--;
                ToastUtils.show(R.string.operation_fail);
            }
        }
    }

    @Override
    public void onNetworkError(int method_id) {
        super.onNetworkError(method_id);
        loading = false;
        // Stepped back before the disabled check, so pageIndex matches the rows held even when the
        // UI is not touched.
        if (pageIndex > 1) pageIndex--;
        if (this.isDialogDisabled()) return;
        dismissLoading();
        pullRefreshList.onRefreshComplete();
    }

    @Override
    public void onError(int method_id, VolleyError error) {
        super.onError(method_id, error);
        loading = false;
        if (pageIndex > 1) pageIndex--;
        if (this.isDialogDisabled()) return;
        dismissLoading();
        pullRefreshList.onRefreshComplete();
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

    public void refreshList() {
        // Skipped once the activity is closing, so neither the adapter nor the footer is changed
        // after that point.
        if (this.isDialogDisabled()) return;
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        updateFooter();
    }

    public void updateFooter() {
        // Footer presence follows hasMoreRows, so it disappears exactly when loadedCount reaches
        // totalCount.
        if (this.hasMoreRows()) {
            if (!this.footerAdded) {
                this.listView.addFooterView(this.footerView);
                this.footerAdded = true;
            }
        } else if (this.footerAdded) {
            this.listView.removeFooterView(this.footerView);
            this.footerAdded = false;
        }
    }

}
