/*
 * Shows the user's own answers in a pull-to-refresh list, paging the same way as the question
 * list, with a label showing the total. Opening a row starts AnswerDetailActivity for a result
 * with request code 3. When it returns, the like and comment counts of the row that was opened are
 * updated in place. No in-flight flag is kept: next-page loads increment pageNumber right away,
 * and any failure while pageNumber is above 1 steps it back by one.
 */
package com.galrerex.miido.answer.view;

import android.app.Activity;
import android.content.Intent;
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
import com.config.MiidoEventBus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.answer.adapter.MyAnswerListAdapter;
import com.galrerex.miido.answer.api.AnswerApi;
import com.galrerex.miido.answer.model.MyAnswerModel;
import com.galrerex.miido.base.BaseFragment;
import com.galrerex.miido.lib.R;
import com.app.request.ModuleType;
import com.app.request.service.ModuleFactory;
import com.util.JsonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyAnswerFragment extends BaseFragment {

    private View rootView;
    private PullToRefreshListView listView;
    private ListView contentListView;

    /**
     * Replies reach this fragment's callbacks because it passes itself to each request.
     */
    private AnswerApi answerRequester = (AnswerApi)ModuleFactory.getModule(ModuleType.ANSWER);


    /**
     * pageNumber is incremented before each next-page request and decremented by the failure
     * paths. hasMore compares loadedCount with the server's totalCount.
     */
    private int pageNumber = 1;
    private int loadedCount = 0;
    private int totalCount = 0;
    /**
     * The adapter shares this list, so changes must be followed by notifyDataChanged.
     */
    private List<MyAnswerModel.DatainfoBean.RowsBean> items = new ArrayList<>();

    private View moreFooterView;
    /**
     * These flags track which footer is attached, so footers are never added twice or removed when
     * absent.
     */
    private boolean moreFooterAdded = false;
    private View emptyFooterView;
    private boolean emptyFooterAdded = false;

    private MyAnswerListAdapter adapter;

    private TextView countView;
    /**
     * Index in items of the row last opened; onActivityResult reads it to know which row to
     * update.
     */
    private int selectedPosition;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onDestroyView unregisters, so registration happens on every view creation; the check
        // avoids doing it twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The root view and countView are looked up only on first creation and reused after the
        // view is destroyed.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.my_answer_fragment, container, false);
            countView = (TextView)rootView.findViewById(R.id.tvCount);
            initViews(rootView);
        }
        // Data is requested only while the list is still empty.
        loadIfEmpty();
        return rootView;
    }

    public void onEventMainThread(MiidoEventBus event) {
        // These event codes refresh the list silently, without the loading indicator.
        switch (event.getStringMsgData()) {
            case 60003:
            case 60004:
            case 60005: {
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
        emptyFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.answer_my_answer_list_null_footer, null);


        ViewGroup headerView = (ViewGroup)rootView.findViewById(R.id.ID_VIEW_ALL);
        ViewGroup headTopView = (ViewGroup)rootView.findViewById(R.id.ID_HEAD_VIEW);

        // The header has to be detached from its layout before the list can adopt it, and it needs
        // AbsListView params to be measured as a list child.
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
                    // Header rows shift the click position. With one header, position 2 maps to
                    // item 1. Header clicks map to -1 and are ignored, and exceptions from footer
                    // clicks are caught.
                    MyAnswerFragment.this.openItem(position - contentListView.getHeaderViewsCount());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        adapter = new MyAnswerListAdapter(getActivity(), items);
        listView.setAdapter(adapter);
    }



    private void openItem(int position) {
        if (position >= 0) {
            selectedPosition = position;
            // Request code 3 is the value onActivityResult checks for.
            AnswerDetailActivity.launchFromFragment(MyAnswerFragment.this, 3, items.get(position).getId());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 3 && resultCode == Activity.RESULT_OK){
            try {
                // Comparing ids keeps a list that changed while the detail screen was open from
                // getting the wrong counts. Missing extras leave a count at its current value. A
                // null data Intent or a stale index throws an exception that is caught.
                if(items.get(selectedPosition).getId() == data.getIntExtra("answerId", -1)) {
                    items.get(selectedPosition).setLikecount(data.getIntExtra("likeCount", items.get(selectedPosition).getLikecount()));
                    items.get(selectedPosition).setCommentcount(data.getIntExtra("commentCount", items.get(selectedPosition).getCommentcount()));
                    notifyDataChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void loadIfEmpty() {
        if (items.isEmpty()) {
            refresh(true);
        }
    }


    @Override
    public void onExecute(int sign, String response) {
        if (!isDetached()) {
            hideLoading();
            listView.onRefreshComplete();
            switch (sign) {
                // Only replies with sign 256 are parsed; other signs just stop the refresh
                // indicator.
                case 256: {
                    MyAnswerModel model = JsonUtils.fromJsonWithDefault(response, MyAnswerModel.class, new MyAnswerModel());
                    if (model.getCode() == 0 && model.getDatainfo() != null) {
                        if (pageNumber == 1) {
                            items.clear();
                        }
                        items.addAll(model.getDatainfo().getRows());
                        totalCount = model.getDatainfo().getTotal();
                        loadedCount = items.size();
                        // The label shows the server total (for example 12 displays 我的回答（12）) and
                        // is hidden when the total is 0.
                        if (model.getDatainfo().getTotal() > 0) {
                            countView.setVisibility(View.VISIBLE);
                            countView.setText("我的回答（" + model.getDatainfo().getTotal() + "）");
                        } else {
                            countView.setVisibility(View.GONE);
                        }
                    } else {
                        if (TextUtils.isEmpty(model.getMessage())) {
                            ToastUtils.show(R.string.operation_fail);
                        } else {
                            ToastUtils.show(model.getMessage());
                        }
                    }

                    notifyDataChanged();
                    // Delaying the scroll lets the list lay out the new first page before jumping
                    // to the top.
                    if (pageNumber == 1) {

                        contentListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                contentListView.setSelection(0);
                            }
                        }, 100);
                    }
                    // A failed reply past page 1 steps pageNumber back, so the next scroll asks
                    // for the same page again: a failed page 3 leaves it at 2.
                    if ((model.getCode() != 0 || model.getDatainfo() == null) && pageNumber > 1) {
                        pageNumber--;
                    }
                    break;
                }

            }
        }
    }

    @Override
    public void onError(int sign, VolleyError volleyError) {
        super.onError(sign, volleyError);
        // Any error while above page 1 rolls back pageNumber, whatever the sign; page 1 is never
        // decremented.
        if (pageNumber > 1) {
            pageNumber--;
        }
        if (!isDetached()) {
            listView.onRefreshComplete();
            notifyDataChanged();
        }
    }

    @Override
    public void onNetworkError(int sign) {
        super.onNetworkError(sign);
        // Rolls back in the same way as onError, and also hides the loading indicator.
        if (pageNumber > 1) {
            pageNumber--;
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
        // Resetting to page 1 makes onExecute replace the list instead of appending to it.
        pageNumber = 1;
        loadPage(pageNumber);
    }

    public boolean hasMore() {
        return loadedCount < totalCount;
    }

    public void loadNextPage() {
        // The increment happens before the reply arrives; the failure paths undo it.
        pageNumber++;
        loadPage(pageNumber);
    }

    public void loadPage(int pageNumber) {
        // The parameter shadows the field. Unlike the question list, no timestamp is sent with the
        // request.
        answerRequester.getAllQuestions(this, pageNumber);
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
        // With rows present, the empty footer is removed and the "more" footer follows hasMore.
        // With no rows, only the empty footer stays attached.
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
