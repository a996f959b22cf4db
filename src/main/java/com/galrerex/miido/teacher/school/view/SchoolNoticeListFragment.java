/*
 * Shows a paged list of school notices, either sent or received, chosen by the "type" argument:
 * sent notices come from loadNoticeList and received ones from loadNoticeBoard. Pull-to-refresh
 * resets to page 1, and reaching the last row loads the next page while loadedCount is below the
 * server total. pageIndex is moved before each request; the response clears the list for page 1
 * and appends for later pages, and a failure moves the index back. updateView keeps the adapter,
 * the load-more footer and the empty view in step with the list. EventBus events 10010 and 10011
 * change the state of a matching notice in place.
 */
package com.galrerex.miido.teacher.school.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseFragment2;
import com.config.MiidoEventBus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.school.adapter.SchoolNoticeAdapter;
import com.galrerex.miido.teacher.school.data.SchoolApi;
import com.galrerex.miido.teacher.school.model.SchoolNoticeModel;
import com.util.JsonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class SchoolNoticeListFragment extends BaseFragment2 {
    /**
     * Compared with the "type" argument to pick the request, the empty-list text and the detail
     * screen.
     */
    public static int TYPE_SEND = 1;
    public static int TYPE_RECEIVE = 2;

    private PullToRefreshListView listView;
    private ListView contentListView;
    private View footerView;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    /**
     * Records whether footerView is attached, so updateFooter never adds it twice or removes it
     * when it is absent.
     */
    private boolean footerAdded;

    private int type;
    private SchoolNoticeAdapter adapter;

    /**
     * 封装的业务逻辑
     */
    private SchoolApi schoolMaster = (SchoolApi) ParentModuleFactory.getParentModule(ModuleType.SCHOOLMASTER);

    /**
     * 1-based page index of the latest request. loadedCount is the number of notices held, and
     * totalCount is the server's total; together they drive hasMore.
     */
    private int pageIndex = 1;
    private int loadedCount = 0;
    private int totalCount = 0;

    private ArrayList<SchoolNoticeModel.NoticeEntity> notices = new ArrayList<>();
    /**
     * Set on each tap to the notice being opened.
     */
    private SchoolNoticeModel.NoticeEntity selectedNotice = new SchoolNoticeModel.NoticeEntity();

    @Override
    protected int getLayoutId() {
        return R.layout.school_notice_fragment;
    }

    @Override
    protected void initView(View rootView) {
        Bundle bundle = getArguments();
        // The fragment must be created with an arguments bundle. A missing "type" reads as 0,
        // which shows the received-empty text but makes loadPage send no request.
        type = bundle.getInt("type");

        // Registered here and unregistered in onDestroy; the guard stops a second registration if
        // the view is built again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_list_null);
        emptyText = (TextView) rootView.findViewById(R.id.tv_list_null);
        if (type == TYPE_SEND) {
            emptyText.setText(R.string.school_notice_list_null_send);
        }
        else {
            emptyText.setText(R.string.school_notice_list_null_receive);
        }

        initListView(rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Loads only when the list is empty, so a view rebuilt around an existing list does not
        // fetch again.
        loadIfEmpty();
    }

    private void loadIfEmpty() {
        if (notices.isEmpty()) {
            refresh(true);
        }
    }

    @Override
    public void onExecute(int actionId, String result) {
        // Results that arrive after the fragment is detached are dropped without touching the
        // views.
        if (!isDetached()) {
            dismissLoadingDialog();

            listView.onRefreshComplete();

            SchoolNoticeModel res = JsonUtils.fromJsonWithDefault(result, SchoolNoticeModel.class, new SchoolNoticeModel());
            if (res.getCode() == 0 && res.getDatainfo() != null) {
                // A page-1 response replaces the list, while later pages append. For example, if
                // page 1 returns 10 rows with total 25, loadedCount is 10, so hasMore is true and
                // the footer is added.
                if (pageIndex == 1) {
                    notices.clear();
                }

                // getRows is added without a null check, so a successful response must carry a
                // rows list.
                notices.addAll(res.getDatainfo().getRows());
                totalCount = res.getDatainfo().getTotal();
                loadedCount = notices.size();
            }
            else {
                // When a later page fails, the index moves back so the next scroll asks for the
                // same page again; page 1 stays at 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                ToastUtils.show(R.string.operation_fail);
            }

            updateView();
        }
    }

    @Override
    public void onError(int actionId, VolleyError error) {
        super.onError(actionId, error);
        // The rollback happens even when detached, so pageIndex stays right for the next request.
        if (pageIndex > 1) {
            pageIndex--;
        }

        if (!isDetached()) {
            listView.onRefreshComplete();
            updateView();
        }
    }

    @Override
    public void onNetworkError(int actionId) {
        super.onNetworkError(actionId);
        // Same rollback as onError, then the loading dialog is closed and the list refreshed.
        if (pageIndex > 1) {
            pageIndex--;
        }

        if (!isDetached()) {
            dismissLoadingDialog();

            listView.onRefreshComplete();
            updateView();
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void initListView(View v) {
        listView = (PullToRefreshListView) v.findViewById(R.id.ID_LIST_VIEW);
        contentListView = listView.getRefreshableView();

        // Inflated once; updateFooter attaches it and detaches it as hasMore changes.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.widget_footer_more, null);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                refresh(true);
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The next page is requested only while fewer notices are held than the server
                // reported.
                if (hasMore()) {
                    loadNextPage();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header views, so they are shifted to list indices.
                // Out-of-range results, such as a tap on the footer, are ignored.
                position = position - contentListView.getHeaderViewsCount();
                if (position < 0 || position >= notices.size()) {
                    return;
                }
                onNoticeClick(position);
            }
        });
        // Only pull-down from the top is enabled; paging is triggered by the last-item listener.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // The adapter is given the same notices list this fragment changes, so
        // notifyDataSetChanged is enough to show changes.
        adapter = new SchoolNoticeAdapter(getActivity(), notices, type);
        listView.setAdapter(adapter);
    }

    private void onNoticeClick(int position) {
        selectedNotice = notices.get(position);
        // The list type decides which detail screen opens for the notice id.
        if (type == TYPE_SEND) {
            NoticeSendDetailActivity.start(getActivity(), selectedNotice.getId());
        }
        else if (type == TYPE_RECEIVE) {
            NoticeReceiveDetailActivity.start(getActivity(), selectedNotice.getId());
        }
    }

    public void refresh(boolean showLoadingDialog){
        if (showLoadingDialog) {
            showLoadingDialog();
        }
        // Resetting to 1 makes onExecute clear the list before adding the new rows.
        pageIndex = 1;
        loadPage(pageIndex);
    }

    public boolean hasMore() {
        return  loadedCount < totalCount;
    }

    /**
     * pageIndex is advanced before the request and rolled back if it fails.
     */
    public void loadNextPage() {
        pageIndex++;
        loadPage(pageIndex);
    }

    public void loadPage(int pageIndex) {
        // Any other type sends no request, so the list and the refresh indicator are never
        // updated.
        if (type == TYPE_SEND) {
            schoolMaster.loadNoticeList(this, pageIndex, null, null);
        }
        else if (type == TYPE_RECEIVE) {
            schoolMaster.loadNoticeBoard(this, pageIndex);
        }
    }

    public void updateView(){
        if (!isDetached()) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            updateFooter();

            // The empty layout also shows after a failed first load, since the list stays empty.
            if (notices.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void updateFooter(){
        // The footer is shown exactly while hasMore is true.
        if (hasMore()) {
            if (!footerAdded) {
                contentListView.addFooterView(footerView);
                footerAdded = true;
            }
        } else if(footerAdded){
            contentListView.removeFooterView(footerView);
            footerAdded = false;
        }
    }

    /**
     * 收到通知状态变更事件，更新对应通知
     */
    public void onEventMainThread(MiidoEventBus msg) {
        // For 10010 or 10011, the first notice whose id equals the event's string content is
        // updated and the loop stops. 10010 sets state 3 and copies the count into extend only
        // when iscall is 0; 10011 sets state 1 and copies it only when iscall is 1.
        switch (msg.getStringMsgData()) {
            case 10010:
                for (SchoolNoticeModel.NoticeEntity item : notices) {
                    // getId is called on every notice before a match is found, so each notice in
                    // the list must have a non-null id.
                    if (item.getId().equals(msg.getMstrContent())) {
                        if (item.getIscall() == 0 && item.getExtend() != null) {
                            item.getExtend().setRecepit(msg.getMsCount());
                        }
                        item.setState(3);
                        updateView();
                        break;
                    }
                }
                break;

            case 10011:
                for (SchoolNoticeModel.NoticeEntity item : notices) {
                    if (item.getId().equals(msg.getMstrContent())) {
                        if (item.getIscall() == 1 && item.getExtend() != null) {
                            item.getExtend().setRecepit(msg.getMsCount());
                        }
                        item.setState(1);
                        updateView();
                        break;
                    }
                }
                break;

            default:
                break;
        }
    }
}
