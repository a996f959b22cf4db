/*
 * Shows a pull-to-refresh list of questions that the answer module fetches one page at a time. A
 * header view is moved out of the layout into the list, and a footer switches between a "more"
 * view and an empty view. A refresh (from a pull, a first show with no data, or certain event bus
 * codes) resets to page 1 and stamps lastRequestTime; reaching the last row requests the next page
 * with that same timestamp. Replies come back through the BaseFragment callbacks onExecute,
 * onError and onNetworkError, which share pageNumber, pageLoading, loadedCount and totalCount with
 * the request methods.
 */
package com.galrerex.miido.answer.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.config.MiidoEventBus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.answer.adapter.QuestionListAdapter;
import com.galrerex.miido.answer.api.AnswerApi;
import com.galrerex.miido.answer.model.QuestionModel;
import com.galrerex.miido.base.BaseFragment;
import com.galrerex.miido.lib.R;
import com.app.request.ModuleType;
import com.app.request.service.ModuleFactory;
import com.util.JsonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AllAnswerFragment extends BaseFragment {

    private View rootView;
    private PullToRefreshListView listView;
    private ListView contentListView;

    /**
     * Passing this fragment to each request makes its replies arrive in the
     * onExecute/onError/onNetworkError callbacks below.
     */
    private AnswerApi answerRequester = (AnswerApi)ModuleFactory.getModule(ModuleType.ANSWER);


    /**
     * pageNumber is the page most recently requested; a next-page load increments it before the
     * reply arrives, and the error callbacks roll it back.
     */
    private int pageNumber = 1;
    /**
     * hasMore compares these two: with totalCount 25 and loadedCount 20, another page is requested
     * when the last row shows.
     */
    private int loadedCount = 0;
    private int totalCount = 0;
    /**
     * The adapter is built on this same list, so every change here must be followed by
     * notifyDataChanged.
     */
    private List<QuestionModel.DatainfoBean.RowsBean> items = new ArrayList<>();

    private View moreFooterView;
    /**
     * These flags record whether each footer is attached, so updateFooter never adds a footer
     * twice or removes one that is absent.
     */
    private boolean moreFooterAdded = false;
    private View emptyFooterView;
    private boolean emptyFooterAdded = false;

    private QuestionListAdapter adapter;
    /**
     * Set only when page 1 is requested and reused for every later page, so all pages of one
     * listing carry the same time value.
     */
    private long lastRequestTime;
    /**
     * True only while a next-page request is outstanding; it blocks duplicate next-page loads and
     * tells the error callbacks whether to roll back pageNumber.
     */
    private boolean pageLoading = false;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // onDestroyView unregisters, so each new view registers again here; the check avoids
        // registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // rootView survives view destruction, so it is inflated and wired only once and then
        // returned again on later calls.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.answer_recommend_fragment, container, false);

            initViews(rootView);
        }
        // A request goes out only when items is still empty, so coming back to a filled list does
        // not reload it.
        loadIfEmpty();
        return rootView;
    }

    public void onEventMainThread(MiidoEventBus event) {
        // These event codes trigger a refresh without the loading indicator; other codes are
        // ignored.
        switch (event.getStringMsgData()) {
            case 60000:
            case 60001:
            case 60002: {
                refresh(false);
                break;
            }
            default: {
                break;
            }

        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    private void initViews(View rootView) {
        listView = (PullToRefreshListView)rootView.findViewById(R.id.ID_LIST_VIEW);
        contentListView = listView.getRefreshableView();

        moreFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.widget_footer_more, null);
        emptyFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.answer_all_list_null_footer, null);


        ViewGroup headerView = (ViewGroup)rootView.findViewById(R.id.ID_VIEW_ALL);
        ViewGroup headTopView = (ViewGroup)rootView.findViewById(R.id.ID_HEAD_VIEW);

        // A view can have only one parent, so headTopView must leave its layout before it becomes
        // a list header. It also needs AbsListView layout params so the list can measure it and
        // scroll it with the rows.
        headerView.removeView(headTopView);
        headTopView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        contentListView.addHeaderView(headTopView);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh(true);
            }
        });

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (hasMore()) {
                    loadNextPage();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                try {
                    // The position counts header rows. With one header, a click at position 1
                    // opens item 0, and a click on the header gives -1, which openItem ignores.
                    // Footer clicks give an index past the end of items; the resulting exception
                    // is caught here.
                    AllAnswerFragment.this.openItem(position - contentListView.getHeaderViewsCount());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Pulling works only from the top; later pages are loaded by the last-item listener
        // instead.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        adapter = new QuestionListAdapter(getActivity(), items);
        listView.setAdapter(adapter);
    }



    private void openItem(int position) {
        if (position >= 0) {
            QuestionDetailActivity.start(getActivity(), items.get(position).getQuestionid());
        }
    }

    private void loadIfEmpty() {
        if (items.isEmpty()) {
            refresh(true);
        }
    }


    @Override
    public void onExecute(int sign, String response) {
        // pageLoading is cleared before the detached check so that later next-page loads are not
        // blocked when the reply lands after detaching.
        if (sign == 251) {
            pageLoading = false;
        }
        if (!isDetached()) {
            hideLoading();
            listView.onRefreshComplete();
            switch (sign) {
                case 251: {
                    // A new QuestionModel is passed in as the fallback value, so the code check
                    // below always has a model to read.
                    QuestionModel model = JsonUtils.fromJsonWithDefault(response, QuestionModel.class, new QuestionModel());
                    if (model.getCode() == 0 && model.getDatainfo() != null) {
                        // Page 1 replaces the list and later pages append. loadedCount is taken
                        // from the list size, so it counts every row shown.
                        if (pageNumber == 1) {
                            items.clear();
                        }
                        items.addAll(model.getDatainfo().getRows());
                        totalCount = model.getDatainfo().getTotal();
                        loadedCount = items.size();
                    } else {
                        // Failure shows the server message, or a generic text when the message is
                        // empty.
                        if (TextUtils.isEmpty(model.getMessage())) {
                            ToastUtils.show(R.string.operation_fail);
                        } else {
                            ToastUtils.show(model.getMessage());
                        }
                    }

                    // This runs on failure too, so the footers always match the current items.
                    notifyDataChanged();
                    if (pageNumber == 1) {

                        // The scroll to the top is posted with a delay so it runs after the list
                        // has laid out the new page 1 rows.
                        contentListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                contentListView.setSelection(0);
                            }
                        }, 100);
                    }
                    break;
                }

            }
        }
    }

    @Override
    public void onError(int sign, VolleyError volleyError) {
        super.onError(sign, volleyError);
        // pageNumber is rolled back only when a next-page request was pending. For example, a
        // failed page 3 returns it to 2, and the next scroll requests 3 again. Page 1 failures
        // leave it at 1.
        if (sign == 251 && pageLoading) {
            pageNumber--;
            pageLoading = false;
        }
        if (!isDetached()) {
            listView.onRefreshComplete();
            notifyDataChanged();
        }
    }

    @Override
    public void onNetworkError(int sign) {
        super.onNetworkError(sign);
        // Rolls back pageNumber in the same way as onError. Unlike onError, this callback also
        // hides the loading indicator.
        if (sign == 251 && pageLoading) {
            pageNumber--;
            pageLoading = false;
        }
        if (!isDetached()) {
            hideLoading();
            listView.onRefreshComplete();
            notifyDataChanged();
        }
    }

    @Override
    public void onClick(View view) {

    }


    public void refresh(boolean showLoading) {
        if (showLoading) {
            showLoading();
        }
        // pageLoading is cleared so that a late failure from an earlier next-page request cannot
        // decrement pageNumber after this reset to page 1.
        pageLoading = false;
        pageNumber = 1;
        loadPage(pageNumber);
    }

    public boolean hasMore() {
        return loadedCount < totalCount;
    }

    public void loadNextPage() {
        // Once pageNumber has been incremented, any further calls are ignored until onExecute,
        // onError or onNetworkError clears the flag.
        if (pageLoading) {
            return;
        }
        pageLoading = true;
        pageNumber++;
        loadPage(pageNumber);
    }

    /**
     * The parameter shadows the field; the timestamp is renewed only for page 1.
     */
    public void loadPage(int pageNumber) {
        if (pageNumber == 1) {
            lastRequestTime = System.currentTimeMillis();
        }
        answerRequester.getRecommendAnswersByTime(this, pageNumber, lastRequestTime);
    }


    public void notifyDataChanged() {
        if (!isDetached()) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            updateFooter();
        }
    }

    public void updateFooter(){
        // With rows present, the empty footer is dropped and the "more" footer is shown exactly
        // when hasMore is true. With no rows, only the empty footer is shown.
        if(items != null && items.size() > 0){
            if (emptyFooterAdded) {
                contentListView.removeFooterView(emptyFooterView);
                emptyFooterAdded = false;
            }

            if (hasMore()) {
                if (!moreFooterAdded) {
                    contentListView.addFooterView(moreFooterView);
                    moreFooterAdded = true;
                }
            }
            else{
                if (moreFooterAdded) {
                    contentListView.removeFooterView(moreFooterView);
                    moreFooterAdded = false;
                }
            }
        }
        else{
            if (moreFooterAdded) {
                contentListView.removeFooterView(moreFooterView);
                moreFooterAdded = false;
            }
            if (!emptyFooterAdded) {
                contentListView.addFooterView(emptyFooterView);
                emptyFooterAdded = true;
            }
        }
    }



}
