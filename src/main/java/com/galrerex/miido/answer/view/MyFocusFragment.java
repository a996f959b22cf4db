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
import com.galrerex.miido.answer.adapter.MuFocusAdapter;
import com.galrerex.miido.answer.api.AnswerApi;
import com.galrerex.miido.answer.model.MuFocusModel;
import com.galrerex.miido.base.BaseFragment;
import com.galrerex.miido.lib.R;
import com.util.JsonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of the questions the user follows (tab 2 of MyQuestionAnswerActivity), with
 * pull-to-refresh and load-more on scroll; a row opens the question.
 */
public class MyFocusFragment extends BaseFragment {
    private View rootView;
    private TextView countText;
    private PullToRefreshListView listView;
    private ListView refreshableView;
    private View footerMoreView;
    private View emptyFooterView;
    private MuFocusAdapter adapter;
    private AnswerApi answerService = (AnswerApi) ModuleFactory.getModule(ModuleType.ANSWER);
    private int pageIndex = 1;
    private int loadedCount = 0;
    private int totalCount = 0;
    private List<MuFocusModel.DatainfoBean.RowsBean> questions = new ArrayList<>();
    private boolean footerMoreShown = false;
    private boolean emptyFooterShown = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.my_focus_fragment, container, false);
            countText = (TextView) rootView.findViewById(R.id.tvCount);
            initViews(rootView);
        }
        loadIfEmpty();
        return rootView;
    }

    /**
     * Following or unfollowing a question, or deleting one, changes this list.
     */
    public void onEventMainThread(MiidoEventBus event) {
        switch (event.getStringMsgData()) {
            case 60002:
            case 60006:
            case 60007:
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
        emptyFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.answer_my_focus_list_null_footer, null);
        ViewGroup all = (ViewGroup) rootView.findViewById(R.id.ID_VIEW_ALL);
        ViewGroup headView = (ViewGroup) rootView.findViewById(R.id.ID_HEAD_VIEW);
        all.removeView(headView);
        headView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        refreshableView.addHeaderView(headView);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                reload(true);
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    openDetail(position - refreshableView.getHeaderViewsCount());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new MuFocusAdapter(getActivity(), questions);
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
        if (isDetached()) {
            return;
        }
        hideLoading();
        listView.onRefreshComplete();
        switch (tag) {
            case 258:
                MuFocusModel model = JsonUtils.fromJsonWithDefault(response, MuFocusModel.class, new MuFocusModel());
                if (model.getCode() == 0 && model.getDatainfo() != null) {
                    if (pageIndex == 1) {
                        questions.clear();
                    }
                    if (model.getDatainfo().getRows() != null) {
                        questions.addAll(model.getDatainfo().getRows());
                    }
                    totalCount = model.getDatainfo().getTotal();
                    loadedCount = questions.size();
                    if (model.getDatainfo().getTotal() > 0) {
                        countText.setVisibility(View.VISIBLE);
                        countText.setText("我关注的问题（" + model.getDatainfo().getTotal() + "）");
                    } else {
                        countText.setVisibility(View.GONE);
                    }
                } else if (TextUtils.isEmpty(model.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(model.getMessage());
                }
                updateList();
                break;
        }
    }

    @Override
    public void onError(int tag, VolleyError error) {
        super.onError(tag, error);
        if (isDetached()) {
            return;
        }
        listView.onRefreshComplete();
        updateList();
    }

    @Override
    public void onNetworkError(int tag) {
        super.onNetworkError(tag);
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

    public void reload(boolean fullLoading) {
        if (fullLoading) {
            showLoading();
        }
        pageIndex = 1;
        requestPage(pageIndex);
    }

    public boolean hasMore() {
        return loadedCount < totalCount;
    }

    public void loadNextPage() {
        pageIndex++;
        requestPage(pageIndex);
    }

    public void requestPage(int pageIndex) {
        answerService.getMyFollows(this, pageIndex);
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
     * At most one footer: "more" while rows remain, the empty footer when there are none.
     */
    public void updateFooters() {
        if (questions.size() > 0) {
            if (emptyFooterShown) {
                refreshableView.removeFooterView(emptyFooterView);
                emptyFooterShown = false;
            }
            if (hasMore()) {
                if (!footerMoreShown) {
                    refreshableView.addFooterView(footerMoreView);
                    footerMoreShown = true;
                }
            } else if (footerMoreShown) {
                refreshableView.removeFooterView(footerMoreView);
                footerMoreShown = false;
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
