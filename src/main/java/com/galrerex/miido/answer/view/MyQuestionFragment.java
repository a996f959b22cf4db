/*
 * Shows the signed-in user's questions as a paged, pull-to-refresh list with a count header and
 * footers. reload and loadNextPage set pageIndex, and requestPage asks the answer service for that
 * page with this fragment as the callback. The reply arrives in onExecute for tag 257: page 1
 * replaces the shared questions list, later pages append to it, and updateList then refreshes the
 * adapter and footers. onError and onNetworkError undo the page step. The fragment registers with
 * EventBus when its view is created and unregisters in onDestroyView, and some bus codes trigger a
 * quiet reload.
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
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ModuleFactory;
import com.config.MiidoEventBus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.answer.adapter.MyQuestionAdapter;
import com.galrerex.miido.answer.api.AnswerApi;
import com.galrerex.miido.answer.model.MyQuestionModel;
import com.galrerex.miido.base.BaseFragment;
import com.galrerex.miido.lib.R;
import com.util.JsonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyQuestionFragment extends BaseFragment {
    private View rootView;
    private TextView countText;
    private PullToRefreshListView listView;
    private ListView refreshableView;
    private View footerMoreView;
    private View emptyFooterView;
    private MyQuestionAdapter adapter;
    /**
     * Looked up once from ModuleFactory by ModuleType.ANSWER and cast to AnswerApi.
     */
    private AnswerApi answerService = (AnswerApi) ModuleFactory.getModule(ModuleType.ANSWER);
    /**
     * 1-based page number: reload resets it to 1, loadNextPage raises it before requesting, and
     * the error handlers step it back so the same page is asked for again next time.
     */
    private int pageIndex = 1;
    /**
     * loadedCount and totalCount together decide hasMore; for example 20 rows loaded of a total of
     * 45 means more pages remain.
     */
    private int loadedCount = 0;
    private int totalCount = 0;
    /**
     * The adapter holds this same list instance, so it is cleared and appended in place rather
     * than replaced.
     */
    private List<MyQuestionModel.DatainfoBean.RowsBean> questions = new ArrayList<>();
    /**
     * These flags record which footer is attached so updateFooters adds or removes each footer at
     * most once.
     */
    private boolean footerMoreShown = false;
    private boolean emptyFooterShown = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard is needed because onCreateView can run again for the same fragment, and
        // registering twice would be rejected.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The inflated view is cached, so views and listeners are set up only on the first call
        // and reused afterwards.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.my_question_fragment, container, false);
            this.countText = (TextView) rootView.findViewById(R.id.tvCount);
            initViews(rootView);
        }
        // A fetch happens only when nothing is loaded, so coming back to the fragment keeps the
        // pages already shown.
        loadIfEmpty();
        return rootView;
    }

    /**
     * Bus codes 60000 to 60005 reload page 1 without the full loading overlay; any other code is
     * ignored.
     */
    public void onEventMainThread(MiidoEventBus event) {
        switch (event.getStringMsgData()) {
            case 60000:
            case 60001:
            case 60002:
            case 60003:
            case 60004:
            case 60005:
                reload(false);
                break;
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
        listView = (PullToRefreshListView) rootView.findViewById(R.id.ID_LIST_VIEW);
        refreshableView = listView.getRefreshableView();
        footerMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.widget_footer_more, null);
        emptyFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.answer_my_question_list_null_footer, null);
        ViewGroup all = (ViewGroup) rootView.findViewById(R.id.ID_VIEW_ALL);
        ViewGroup headView = (ViewGroup) rootView.findViewById(R.id.ID_HEAD_VIEW);
        // The head view is detached from its layout parent first, because a view can have only one
        // parent and addHeaderView would fail otherwise.
        all.removeView(headView);
        // List children need AbsListView.LayoutParams; the head view fills the width and wraps its
        // height.
        headView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        refreshableView.addHeaderView(headView);
        //更新拉动监听，加载数据
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                reload(true);
            }
        });
        //跳转到下一页
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (hasMore()) {
                    loadNextPage();
                }
            }
        });
        //点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The list position counts header rows, so the header count is subtracted; a
                    // tap on the header gives a negative index, which openDetail ignores.
                    openDetail(position - refreshableView.getHeaderViewsCount());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Pulling works only from the top; further pages load through the last-item-visible
        // listener instead.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new MyQuestionAdapter(getActivity(), questions);
        listView.setAdapter(adapter);
    }

    private void openDetail(int position) {
        if (position >= 0) {
            QuestionDetailActivity.start(getActivity(), questions.get(position).getQuestionid());
        }
    }

    private void loadIfEmpty() {
        if (questions.isEmpty()) {
            reload(true);
        }
    }

    @Override
    public void onExecute(int tag, String response) {
        // Replies that arrive after the fragment is detached are dropped before any view is
        // touched.
        if (isDetached()) {
            return;
        }
        hideLoading();
        listView.onRefreshComplete();
        switch (tag) {
            case 257:
                // If parsing fails, the new MyQuestionModel passed as the default is used instead.
                MyQuestionModel model = JsonUtils.fromJsonWithDefault(response, MyQuestionModel.class,
                        new MyQuestionModel());
                if (model.getCode() == 0 && model.getDatainfo() != null) {
                    // On page 1 the old rows are cleared, so a reload replaces the list rather
                    // than appending duplicates.
                    if (pageIndex == 1) {
                        questions.clear();
                    }
                    questions.addAll(model.getDatainfo().getRows());
                    totalCount = model.getDatainfo().getTotal();
                    // Set from the list size after appending; for example pages of 10 and 10 rows
                    // with a total of 25 give 20, so hasMore stays true.
                    loadedCount = questions.size();
                    if (model.getDatainfo().getTotal() > 0) {
                        countText.setVisibility(View.VISIBLE);
                        countText.setText("我发起的提问（" + model.getDatainfo().getTotal() +
                                "）");
                    } else {
                        countText.setVisibility(View.GONE);
                    }

                } else if (TextUtils.isEmpty(model.getMessage())) {
                    // When the server reports a failure without a message, a generic failure toast
                    // is shown.
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(model.getMessage());
                }
                // Runs on both success and failure, so the footers always match the current list.
                updateList();
                if (pageIndex == 1) {
                    // The scroll to the top is posted with a 100 ms delay so the list can lay out
                    // the new rows first.
                    refreshableView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshableView.setSelection(0);
                        }
                    }, 100);
                }
                break;
        }
    }

    @Override
    public void onError(int tag, VolleyError error) {
        super.onError(tag, error);
        // Undoes the increment from loadNextPage so the failed page is requested again; page 1 is
        // never decremented.
        if (pageIndex > 1) {
            pageIndex--;
        }
        if (isDetached()) {
            return;
        }
        listView.onRefreshComplete();
        updateList();
    }

    @Override
    public void onNetworkError(int tag) {
        super.onNetworkError(tag);
        if (pageIndex > 1) {
            pageIndex--;
        }
        if (isDetached()) {
            return;
        }
        hideLoading();
        listView.onRefreshComplete();
        updateList();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Pull-to-refresh and the first load pass true to show the loading overlay; bus-triggered
     * reloads pass false.
     */
    public void reload(boolean fullLoading) {
        if (fullLoading) {
            showLoading();
        }
        pageIndex = 1;
        requestPage(pageIndex);
    }

    /**
     * This is false when totalCount is 0, so an empty result never shows the load-more footer.
     */
    public boolean hasMore() {
        return this.loadedCount < this.totalCount;
    }

    public void loadNextPage() {
        pageIndex++;
        requestPage(pageIndex);
    }

    public void requestPage(int pageIndex) {
        answerService.getMyQuestions(MyQuestionFragment.this, pageIndex);
    }

    public void updateList() {
        if (isDetached()) {
            return;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateFooters();
    }

    /**
     * With rows present, the empty footer is removed and the load-more footer is shown only while
     * hasMore holds; with no rows, the load-more footer goes and the empty footer is shown.
     */
    public void updateFooters() {
        if (questions != null && questions.size() > 0) {
            if (emptyFooterShown) {
                refreshableView.removeFooterView(emptyFooterView);
                emptyFooterShown = false;
            }
            if (hasMore()) {
                if (!footerMoreShown) {
                    refreshableView.addFooterView(footerMoreView);
                    footerMoreShown = true;
                }
            } else {
                if (footerMoreShown) {
                    refreshableView.removeFooterView(footerMoreView);
                    footerMoreShown = false;
                }
            }
        } else {
            if (footerMoreShown) {
                refreshableView.removeFooterView(footerMoreView);
                footerMoreShown = false;
            }
            if (!emptyFooterShown) {
                refreshableView.addFooterView(emptyFooterView);
                emptyFooterShown = true;
            }
        }
    }

}
