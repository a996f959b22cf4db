/*
 * Shows one paged, pull-to-refresh list for a device, holding homework rows when the view_type
 * argument is 1 and notice rows when it is 0, and opens the detail screen for a tapped row.
 * initData picks the adapter and sends the first request, and every response comes back through
 * onExecute, which replaces or appends rows, records the server total and passes it to the host
 * activity through TotalListener. pageIndex, loadedCount and totalCount are shared by refresh,
 * next-page loading and the footer logic. EventBus events patch matching rows in place between
 * initView and onDestroy.
 */
package com.garrelor.notice.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseFragment2;
import com.config.BaseModel;
import com.config.MiidoEventBus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.garrelor.notice.adapter.HomeWorkAdapter;
import com.garrelor.notice.adapter.NoticeAdapter;
import com.garrelor.notice.api.NoticeApi;
import com.garrelor.notice.model.HomeWorkModel;
import com.garrelor.notice.model.NoticeModel;
import com.galrerex.miido.teacher.R;
import com.util.JsonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NoticeFragment extends BaseFragment2 {

    private PullToRefreshListView refreshView;
    private ListView listView;
    private View footerView;
    private BaseAdapter adapter;


    private NoticeModel noticeModel;

    /**
     * Set in onAttach from the host activity and called after every successful page with the
     * totals block of that response.
     */
    private TotalListener totalListener;
    /**
     * Tracks whether footerView is attached to listView, so updateFooter never adds or removes it
     * twice.
     */
    private boolean footerAdded;
    /**
     * Passed to the adapter in initData; onExecute and the event handler change it in place and
     * then call refreshAdapter.
     */
    private List<NoticeModel.Content> noticeList = new ArrayList<>();
    private List<HomeWorkModel.Content> homeWorkList = new ArrayList<>();

    private NoticeApi noticeService = (NoticeApi) ParentModuleFactory.getParentModule(ModuleType.NOTICE);

    /**
     * Page numbers start at 1, and page 1 is the signal in onExecute to replace the list instead
     * of appending to it.
     */
    private int pageIndex = 1;

    /**
     * Taken from the server's mtotal for notices or htotal for homework; loadedCount is the list
     * size after the last successful page.
     */
    private int totalCount;
    private int loadedCount;

    private String deviceId;

    private int    viewType = 0;

    public interface TotalListener {
        void onTotalLoaded(NoticeModel.Total total);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a NoticeActivity that implements TotalListener; any other activity
        // makes this cast throw ClassCastException.
        totalListener = (NoticeActivity) activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notice_parents;
    }

    @Override
    protected void initView(View mainView) {
        // The check stops a repeated initView on the same fragment from registering it a second
        // time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initListView(mainView);
    }

    @Override
    protected void initData(Bundle notice) {
        // Arguments must be set before the fragment is shown; a missing view_type reads as 0 and
        // gives the notice list.
        Bundle bundle = getArguments();
        viewType = bundle.getInt("view_type");
        deviceId = bundle.getString("device_id");
        if (viewType == 1) {
            adapter = new HomeWorkAdapter(getActivity(), homeWorkList);
        } else {
            adapter = new NoticeAdapter(getActivity(), noticeList);
        }
        listView.setAdapter(adapter);
        // Runs before any data arrives so the footer starts hidden: both counts are 0 and hasMore
        // is false.
        refreshAdapter();
        refreshData();
    }

    private void initListView(View mainView) {
        refreshView = (PullToRefreshListView) mainView.findViewById(R.id.ID_LIST_VIEW);
        listView = refreshView.getRefreshableView();
        // Inflated once and reused; updateFooter only attaches or detaches this same view.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.widget_footer_more,null);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData();
            }
        });
        refreshView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // hasMore stops requests once every row reported by the server is loaded, e.g. 25
                // of 25.
                if (hasMore()) {
                    loadNextPage();
                }
            }
        });
        refreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,View view,int position,long id) {
                // Click positions count the list's header views, so the header count is subtracted
                // to get an index into the data list. A tap on the footer lands past the end and
                // is dropped by openItem's bounds check.
                int offset = listView.getHeaderViewsCount();
                openItem(position - offset);
            }
        });
        // Only pull-down refresh is enabled; further pages come from the last-item listener
        // instead.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        noticeModel = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * EventBus calls this on the main thread, so the lists and the adapter are changed on the UI
     * thread. Rows are matched by id against the event's content string, and only the first match
     * is updated.
     */
    public void onEventMainThread(MiidoEventBus event) {
        switch (event.getStringMsgData()) {
            case 10010:
                if (viewType == 1) {
                    for (HomeWorkModel.Content item : homeWorkList) {
                        if (item.getHomeworkid().equals(event.getMstrContent())) {
                            item.setMark("3");
                            refreshAdapter();
                            break;
                        }
                    }
                } else {
                    for (NoticeModel.Content item : noticeList) {
                        if (item.getNoticeid().equals(event.getMstrContent())) {
                            // The read count is replaced by the event's count only while the
                            // current count does not exceed the class count.
                            if (item.getYd() <= item.getClassCount()) {
                                item.setYd(event.getMsCount());
                            }
                            item.setMark("3");
                            refreshAdapter();
                            break;
                        }
                    }
                }
                break;
            case 10011:
                // Only the notice list reacts to this event; the homework view ignores it.
                if (viewType != 1) {
                    for (NoticeModel.Content item : noticeList) {
                        if (item.getNoticeid().equals(event.getMstrContent())) {
                            item.setYqr(event.getMsCount());
                            item.setState(1);
                            refreshAdapter();
                            break;
                        }
                    }
                }
                break;
        }
    }

    public void refreshData() {
        showLoadingDialog();
        if (viewType == 1) {
        }
        // Resetting to page 1 makes onExecute clear the list before adding the new rows.
        pageIndex = 1;
        requestPage(pageIndex);
    }

    public boolean hasMore() {
        return loadedCount < totalCount;
    }

    public void loadNextPage() {
        // pageIndex is advanced before the response arrives. A failed request or a response with an
        // error code steps it back, so the next scroll asks for the same page again.
        pageIndex ++;
        requestPage(pageIndex);
    }
    @Override
    public void onExecute(int requestCode, String result) {
        // Responses that arrive after the fragment is detached are dropped without touching views.
        if (isDetached()) {
            return;
        }
        dismissLoadingDialog();
        // Called for every response, including next-page loads, so a pull-to-refresh spinner never
        // stays visible.
        refreshView.onRefreshComplete();
        // Only the common code field is read first; the full model is parsed only when the code is
        // 0.
        BaseModel baseModel = JsonUtils.parseModel(result,BaseModel.class,new BaseModel(),false);
        if (baseModel.getCode() == 0) {
            if (viewType == 0) {
                NoticeModel model = JsonUtils.fromJsonWithDefault(result,NoticeModel.class,new NoticeModel());
                // Example: total 25 with 20 rows per page. Page 1 gives loadedCount 20 and hasMore
                // true, so the footer is shown. Page 2 appends 5, loadedCount becomes 25 and
                // refreshAdapter removes the footer.
                if (pageIndex == 1) {
                    noticeList.clear();
                }
                noticeList.addAll(model.getDatainfo().getRows());
                totalCount = model.getDatainfo().getTotal().getMtotal();
                loadedCount = noticeList.size();
                this.totalListener.onTotalLoaded(model.getDatainfo().getTotal());
            } else {
                HomeWorkModel model = JsonUtils.fromJsonWithDefault(result,HomeWorkModel.class,new HomeWorkModel());
                if (pageIndex == 1) {
                    homeWorkList.clear();
                }
                homeWorkList.addAll(model.getDatainfo().getRows());
                totalCount = model.getDatainfo().getTotal().getHtotal();
                loadedCount = homeWorkList.size();
                this.totalListener.onTotalLoaded(model.getDatainfo().getTotal());
            }
            refreshAdapter();
        } else {
            // Page 1 is never stepped back, so pageIndex stays at 1 or above.
            if (pageIndex > 1) {
                pageIndex--;
            }
            ToastUtils.show(R.string.operation_fail);
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        super.onError(requestCode, error);
        // The same step back as for an error code, so a later scroll asks for the failed page
        // again.
        if (pageIndex > 1) {
            pageIndex--;
        }
    }

    @Override
    public void onNetworkError(int requestCode) {
        super.onNetworkError(requestCode);
        if (pageIndex > 1) {
            pageIndex--;
        }
    }

    /**
     * The parameter hides the field of the same name; callers pass the field's current value.
     */
    public void requestPage(int pageIndex) {
        if (viewType == 1) {
            noticeService.loadHomeWorkList(this,deviceId,pageIndex);
        } else {
            noticeService.loadNoticeList(this,deviceId,pageIndex);
        }
    }


    public void openItem(int position) {
        String noticeId = "";
        // Positions outside the current list, such as the header or footer, open nothing.
        if (position >= 0 && position < (viewType == 0 ? noticeList.size() : homeWorkList.size())) {
            if (viewType == 0) {
                noticeId = noticeList.get(position).getNoticeid();
            } else {
                noticeId = homeWorkList.get(position).getHomeworkid();
            }
            NoticeDetailActivity.start2(getActivity(), viewType, noticeId, deviceId);
        }
    }

    public void refreshAdapter() {
        // Skipping this when detached avoids touching the list view after the fragment has left
        // its activity.
        if (isDetached()) {
            return;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateFooter();
    }

    /**
     * The footer is shown exactly while hasMore is true and is added or removed only when that
     * state changes.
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
