package com.galrerex.miido.answer.view;

import android.content.DialogInterface;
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
import com.config.BaseModel;
import com.config.MiidoEventBus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.answer.adapter.MyDraftListAdapter;
import com.galrerex.miido.answer.api.AnswerApi;
import com.galrerex.miido.answer.model.MyDraftListModel;
import com.galrerex.miido.base.BaseFragment;
import com.galrerex.miido.lib.R;
import com.syvaza.dialog.CustomDialog;
import com.util.JsonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of the user's saved draft answers (tab 4 of MyQuestionAnswerActivity), with
 * pull-to-refresh and load-more on scroll; a row reopens the draft in the answer editor, the
 * delete button removes the draft after a confirmation.
 */
public class MyDraftFragment extends BaseFragment implements MyDraftListAdapter.OnDraftDeleteListener {
    private View rootView;
    private TextView countText;
    private PullToRefreshListView listView;
    private ListView refreshableView;
    private View footerMoreView;
    private View emptyFooterView;
    private MyDraftListAdapter adapter;
    private AnswerApi answerService = (AnswerApi) ModuleFactory.getModule(ModuleType.ANSWER);
    private int pageIndex = 1;
    private int loadedCount = 0;
    private int totalCount = 0;
    private List<MyDraftListModel.DatainfoBean.RowsBean> drafts = new ArrayList<>();
    private boolean footerMoreShown = false;
    private boolean emptyFooterShown = false;
    private CustomDialog deleteDialog;
    private int deletePosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.my_draft_fragment, container, false);
            countText = (TextView) rootView.findViewById(R.id.tvCount);
            initViews(rootView);
        }
        loadIfEmpty();
        return rootView;
    }

    /**
     * Answering a question uses up its draft, and deleting a question drops its draft.
     */
    public void onEventMainThread(MiidoEventBus event) {
        switch (event.getStringMsgData()) {
            case 60002:
            case 60003:
                reload(false);
                break;
        }
    }

    /**
     * The answer editor saves the draft when the user leaves it, so the list is reloaded on the
     * way back.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (rootView != null && !drafts.isEmpty()) {
            reload(false);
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
        emptyFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.answer_my_draft_list_null_footer, null);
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
        adapter = new MyDraftListAdapter(getActivity(), drafts, this);
        listView.setAdapter(adapter);
    }

    private void openDetail(int position) {
        if (position >= 0) {
            MyDraftListModel.DatainfoBean.RowsBean draft = drafts.get(position);
            CreateAnswerActivity.start(getActivity(), 2, draft.getTitle(), draft.getQuestionid(), draft.getId(), 0);
        }
    }

    private void loadIfEmpty() {
        if (drafts.isEmpty()) {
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
            case 282:
                MyDraftListModel model = JsonUtils.fromJsonWithDefault(response, MyDraftListModel.class, new MyDraftListModel());
                if (model.getCode() == 0 && model.getDatainfo() != null) {
                    if (pageIndex == 1) {
                        drafts.clear();
                    }
                    if (model.getDatainfo().getRows() != null) {
                        drafts.addAll(model.getDatainfo().getRows());
                    }
                    totalCount = model.getDatainfo().getTotal();
                    loadedCount = drafts.size();
                    if (model.getDatainfo().getTotal() > 0) {
                        countText.setVisibility(View.VISIBLE);
                        countText.setText("我的草稿（" + model.getDatainfo().getTotal() + "）");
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
            case 283:
                BaseModel baseModel = JsonUtils.fromJsonWithDefault(response, BaseModel.class, new BaseModel());
                if (baseModel.getCode() == 0) {
                    try {
                        drafts.remove(deletePosition);
                        updateList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    reload(false);
                } else if (TextUtils.isEmpty(baseModel.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(baseModel.getMessage());
                }
                break;
        }
    }

    @Override
    public void onDeleteClick(final int position) {
        deletePosition = position;
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(getActivity());
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.ok1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showLoading();
                answerService.deleteDraft(MyDraftFragment.this, drafts.get(position).getId());
            }
        });
        builder.setMessage("确认删除该草稿？");
        deleteDialog = builder.create();
        deleteDialog.setCancelable(false);
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.show();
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
        answerService.getMyDrafts(this, pageIndex);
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
        if (drafts.size() > 0) {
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
