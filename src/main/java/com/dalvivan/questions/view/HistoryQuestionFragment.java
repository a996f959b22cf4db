/*
 * Shows a class's practice history as a paged pull-to-refresh list that asks for the next page
 * when its last row becomes visible. Opening the fragment or pulling down requests page 1, which
 * replaces the records, and scrolling to the end calls loadMore, which appends the next page. The
 * request methods and the response callbacks share pageNumber, loadedCount, totalCount and
 * loadingPage. The callbacks step pageNumber back on failure so the same page is asked for again.
 * A footer row is shown only while hasMore reports that the server holds more rows than have been
 * loaded.
 */
package com.dalvivan.questions.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseFragment2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.teacher.R;
import com.dalvivan.questions.adapter.QuestionHistoryAdapter;
import com.dalvivan.questions.api.QuestionApi;
import com.dalvivan.questions.model.QuestionHistoryModel;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 练习历史列表片段
 */
public class HistoryQuestionFragment extends BaseFragment2 {

    private PullToRefreshListView refreshListView;
    private ListView listView;

    private String classId;

    private String className;

    private QuestionHistoryAdapter adapter;

    private QuestionApi presenter;

    private View footerView;
    /**
     * Tracks whether footerView is in the list, so addFooterView and removeFooterView are called
     * only when that changes.
     */
    private boolean footerAdded;

    private List<QuestionHistoryModel.DatainfoBean.RowsBean> records;

    /**
     * pageNumber is the last page requested, starting at 1, and steps back when a later page
     * fails. loadedCount and totalCount decide
     * whether another page exists.
     */
    private int pageNumber;
    private int loadedCount;
    private int totalCount;
    /**
     * Set while a next page is in flight, so repeated last-item events do not request several
     * pages; every response and error clears it.
     */
    private boolean loadingPage;

    public HistoryQuestionFragment() {
        presenter = (QuestionApi) ParentModuleFactory.getParentModule(ModuleType.QUESTION);
        records = new ArrayList<QuestionHistoryModel.DatainfoBean.RowsBean>();
        pageNumber = 1;
        loadedCount = 0;
        totalCount = 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_teacher_question_history_tab;
    }

    @Override
    protected void initView(View v) {
        initListView(v);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Arguments must hold classId and className, since the Bundle is used without a null
        // check.
        Bundle bt = getArguments();
        classId = bt.getString("classId");
        className = bt.getString("className");

        if(records != null && records.size()>0){
            loadRecords(false);
        }else {
            loadRecords(true);
        }
    }

    private void initListView(View v){
        refreshListView = (PullToRefreshListView) v.findViewById(R.id.ID_LIST_VIEW);
        listView = refreshListView.getRefreshableView();

        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.widget_footer_more,null);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadRecords(true);
            }
        });

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Header views are subtracted so the position indexes records. A tap on the footer
                // row then maps to records.size(), which openAnswer rejects.
                int headerCount = listView.getHeaderViewsCount();
                openAnswer(position - headerCount);
            }
        });

        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // With totalCount 25 and loadedCount 20, reaching the end asks for the next page,
                // and loadingPage blocks a second request until the first one answers.
                if(hasMore() && !loadingPage){
                    loadMore(false);
                }
            }
        });

        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        if (adapter == null) {
            adapter = new QuestionHistoryAdapter(getActivity(), records);
        }
        refreshListView.setAdapter(adapter);
    }

    public void loadRecords(boolean showLoading) {
        showLoadingDialog();
        // Resetting to page 1 makes onExecute clear records before adding, so a refresh replaces
        // the list instead of appending to it.
        pageNumber = 1;
        requestPage(pageNumber, showLoading);
    }

    public boolean hasMore() {
        // Both counts come from the last successful non-empty page. Before any load both are 0, so
        // no paging happens.
        return loadedCount < totalCount;
    }

    public void loadMore(boolean showLoading) {
        loadingPage = true;
        // The counter moves forward before the request, and the error paths move it back if the
        // page fails.
        ++pageNumber;
        requestPage(pageNumber, showLoading);
    }

    public void requestPage(int pageNumber, boolean showLoading) {
        if (showLoading)
            showLoadingDialog();
        presenter.fetchQuestionsByClassPage(this, classId,pageNumber);
    }

    public void onDataChanged(){
        if (isDetached()){
            return;
        }
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The footer is updated after the adapter is notified, so it matches the new counts.
        updateFooter();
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

    public void openAnswer(int position){
        if(position>=0 && position < records.size())
            AnswerQuestionActivity.start(this,classId, className,2, records.get(position).getQuestion_no());
    }

    @Override
    public void onExecute(int requestCode, String result) {
        // loadingPage is cleared before the detached check, so paging does not stay blocked.
        loadingPage = false;
        if (isDetached())
            return;
        dismissLoadingDialog();
        refreshListView.onRefreshComplete();

        QuestionHistoryModel model = JsonUtils.fromJsonWithDefault(result,
                QuestionHistoryModel.class, new QuestionHistoryModel());
        // Only request code 95 is handled. A failed page above 1 rolls pageNumber back so that the
        // next scroll retries it.
        if (requestCode == 95) {
            if (model.getCode() == 0) {
                //操作成功
                if (pageNumber == 1) {
                    records.clear();
                }
                // The counts change only when rows arrive. If 5 rows of a total of 25 are appended
                // to 15, loadedCount becomes 20 and hasMore stays true.
                if(model.getDatainfo()!=null&&model.getDatainfo().getRows().size()>0){
                    records.addAll(model.getDatainfo().getRows());
                    totalCount = model.getDatainfo().getTotal();
                    loadedCount = records.size();
                }
            }
            else {
                //操作失败
                if (pageNumber > 1)
                    --pageNumber;
                ToastUtils.show(R.string.operation_fail);
            }
            onDataChanged();
        }
    }

    @Override
    public void onNetworkError(int err) {
        super.onNetworkError(err);
        // If page 3 fails, pageNumber goes back to 2 and the next loadMore requests page 3 again;
        // page 1 is never rolled back.
        if (pageNumber > 1)
            --pageNumber;
        loadingPage = false;
        if (isDetached())
            return;
        dismissLoadingDialog();
        refreshListView.onRefreshComplete();
    }

    @Override
    public void onError(int id, VolleyError error) {
        super.onError(id, error);
        if (pageNumber > 1)
            --pageNumber;
        loadingPage = false;
        if (isDetached())
            return;
        dismissLoadingDialog();
        refreshListView.onRefreshComplete();
    }

    /**
     * No view in this fragment registers it as a click listener, so it has nothing to handle.
     */
    @Override
    public void onClick(View v) {

    }
}
