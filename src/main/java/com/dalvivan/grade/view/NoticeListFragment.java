/*
 * Shows a paged, pull-to-refresh list of sent notices or sent homework for one class, chosen by
 * the "view_type" and "class_id" arguments. Pulling down, or resuming with no items, clears the
 * list and reloads from page 1. Reaching the last visible row asks for the next page while more
 * rows remain. Server replies come back through onExecute, which appends rows, stores the server
 * total and redraws. The error callbacks undo the page advance, and a "more" footer is added or
 * removed to match whether rows remain.
 */
package com.dalvivan.grade.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseFragment2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.teacher.R;
import com.dalvivan.grade.adapter.PublishNoticeAdapter;
import com.dalvivan.grade.api.GradeRequest;
import com.dalvivan.grade.model.NoticeModel;
import com.dalvivan.grade.model.PublishEntity;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class NoticeListFragment extends BaseFragment2 {

    private int viewType;
    private String classId;
    private PullToRefreshListView listView;
    private ListView refreshableList;
    private BaseAdapter adapter;
    private TextView headTextView;

    /**
     * Tracks whether footerView is attached, so updateFooter adds or removes it at most once per
     * change of state.
     */
    private boolean footerShown;
    private View footerView;
    // data
    private List<PublishEntity> noticeItems = new ArrayList<>();
    private NoticeModel noticeModel;
    /**
     * loadedCount is the size of noticeItems after the last good reply; totalCount is the server's
     * total. hasMore compares the two.
     */
    private int loadedCount;
    private int totalCount;

    private GradeRequest noticeApi = (GradeRequest) ParentModuleFactory.getParentModule(ModuleType.GRADE);
    /**
     * One-based page number of the last page requested.
     */
    private int pageIndex = 1;
    /**
     * Set only by loadNextPage, so rollBackPage undoes the page step only for a next-page request
     * and never for a refresh of page 1.
     */
    private boolean loadingPage;

    @Override
    protected int getLayoutId() {
        return R.layout.notice_fragment;
    }

    @Override
    protected void initView(View view) {
        headTextView = (TextView) view.findViewById(R.id.ID_TV_HEAD);
        initViews(view);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // A view type of 1 selects the sent-homework header and endpoint; any other value selects
        // notices.
        viewType = bundle.getInt("view_type");
        classId = bundle.getString("class_id");

        if (viewType == 1) {
            headTextView.setText(R.string.teacher_homework_sended);
            adapter = new PublishNoticeAdapter(getActivity(), noticeItems);
        } else {
            headTextView.setText(R.string.teacher_notice_sended);
            adapter = new PublishNoticeAdapter(getActivity(), noticeItems);
        }
        refreshableList.setAdapter(adapter);
        // Runs before any data arrives, so the adapter draws an empty list and updateFooter
        // removes nothing, because totalCount is still 0.
        refreshList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when nothing is held yet, so coming back from a detail screen keeps the
        // loaded pages.
        if (noticeItems == null || noticeItems.size() <= 0) {
            refreshNotices();
        }
    }

    private void initViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.ID_LIST_VIEW);
        refreshableList = listView.getRefreshableView();
        // Inflated once without a parent and kept, so the same view can be added and removed as a
        // footer.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.widget_footer_more, null);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshNotices();
            }
        });

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The loadingPage check stops repeated last-item events from firing extra requests
                // while one page is still loading.
                if (hasMore() && !loadingPage) {
                    loadNextPage();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count header views. With one header, a tap at position 1 opens item 0.
                // A tap on the footer gives an index equal to the item count, which openNotice
                // rejects.
                int headerNums = refreshableList.getHeaderViewsCount();
                openNotice(position - headerNums);
            }
        });
        // Pull only from the top; later pages come from the last-item listener, not a pull from
        // the end.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        noticeModel = null;
    }

    /**
     * 刷新通知数据
     */
    public void refreshNotices() {
        showLoadingDialog();
        // The list is cleared and redrawn before the request, so the old rows vanish at once and
        // the footer is removed.
        noticeItems.clear();
        refreshList();
        pageIndex = 1;
        loadPage(pageIndex);
    }

    // ======== 分页加载数据 ===========

    /**
     * 是否还有更多通知
     */
    public boolean hasMore() {
        // For example, 20 rows loaded of 45 gives true; once all 45 are loaded it gives false.
        return loadedCount < totalCount;
    }

    /**
     * 加载下一页数据
     */
    public void loadNextPage() {
        // pageIndex advances before the request and is rolled back on error, so a failed page
        // is requested again on the next scroll.
        loadingPage = true;
        pageIndex++;
        loadPage(pageIndex);
    }

    /**
     * If page 3 fails, pageIndex drops back to 2, so the next scroll asks for page 3 again. Page 1
     * is never stepped below.
     */
    private void rollBackPage() {
        if (loadingPage && pageIndex > 1) {
            pageIndex--;
        }
        loadingPage = false;
    }

    /**
     * 加载指定页数据
     */
    public void loadPage(int page) {
        if (viewType == 1) {
            noticeApi.loadSentNotices(this, classId, page);
        } else {
            noticeApi.loadNotices(this, classId, page);
        }
    }

    /**
     * 打开某个通知或作业
     */
    public void openNotice(int index) {
        // Guards against indexes shifted by headers or the footer, and against a list cleared by a
        // refresh.
        if (index < 0 || index >= noticeItems.size()) {
            return;
        }
        PublishEntity entity = noticeItems.get(index);
        NoticeInfoActivity.start7(getActivity(), viewType, entity.getId(), classId);
    }

    @Override
    public void onExecute(int flgID, String jString) {
        // Replies that arrive after the fragment is detached are ignored.
        if (!isDetached()) {
            dismissLoadingDialog();
            listView.onRefreshComplete();
            noticeModel = JsonUtils.fromJsonWithDefault(jString, NoticeModel.class, new NoticeModel());
            if (noticeModel.getCode() == 0) {
                loadingPage = false;
                // Rows are appended, so a refresh relies on refreshNotices having cleared the list
                // first.
                noticeItems.addAll(noticeModel.getDatainfo().getRows());
                totalCount = noticeModel.getDatainfo().getTotal();
                loadedCount = noticeItems.size();
                refreshList();
            } else {
                rollBackPage();
                ToastUtils.show(R.string.operation_fail);
            }
        }
    }

    // ======= 刷新数据 ===========

    /**
     * 刷新通知列表
     */
    public void refreshList() {
        if (!isDetached()) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            updateFooter();
        }
    }

    @Override
    public void onNetworkError(int flgID) {
        super.onNetworkError(flgID);
        listView.onRefreshComplete();
        rollBackPage();
    }

    @Override
    public void onError(int flgID, VolleyError error) {
        super.onError(flgID, error);
        listView.onRefreshComplete();
        rollBackPage();
    }

    // 有更多数据时显示底部加载更多
    public void updateFooter() {
        // Keeps the footer in step with hasMore. Both branches check footerShown first, so
        // repeated calls do not add the footer twice.
        if (hasMore()) {
            if (!footerShown) {
                refreshableList.addFooterView(footerView);
                footerShown = true;
            }
        } else {
            if (footerShown) {
                refreshableList.removeFooterView(footerView);
                footerShown = false;
            }
        }
    }
}
