/*
 * Lists the user's reply notifications from UserReplyDao, newest first and in batches, and opens a
 * tapped reply's content in the web view screen. onAfterCreate builds the list and then calls
 * loadInitial, which clears the reply red-dot flag and loads the newest rows. Pulling down
 * reloads, and scrolling to the last row makes loadMore append older replies by reply time. Each
 * load rewrites dataList and hasMore, then refreshAdapter notifies the adapter and updateFooter
 * picks the loading or empty footer.
 */
package com.galrerex.miido.message.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.manage.MessageFlagStore;
import com.galrerex.miido.commonview.MiidoWebViewBaseActivity;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.lib.R;
import com.galrerex.miido.message.adapter.UserReplyAdapter;
import com.galrerex.miido.message.dao.UserReplyDao;
import com.galrerex.miido.message.model.MessageUserReplyModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复
 */
public class MessageUserReplyActivity extends TitleBaseActivity {

    /**
     * 启动方法
     * @param context
     */
    public static void start( Activity context, int requestCode ) {
        // Started for a result, so the caller's onActivityResult receives requestCode when the
        // screen closes.
        Intent intent = new Intent();
        intent.setClass( context , MessageUserReplyActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_user_reply;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        StatusBarUtils.applyStatusBarWhite(this);
        super.onAfterCreate(savedInstanceState);
        initViews();
        loadInitial( );
    }

    /**
     * 页面初始化
     */
    private PullToRefreshListView refreshList;				//下拉刷新组件
    private ListView listView;                              //组件中的listview
    private View loadMoreFooter;							//listview底部的footer
    private View emptyFooter;							    //listview底部的footer
    private UserReplyAdapter adapter;               //适配器
    private boolean hasMore;                                //标记还有没有更多数据
    /**
     * Edited in place and never reassigned; the adapter receives this same instance in initList.
     */
    private List<MessageUserReplyModel.Data> dataList = new ArrayList<>();     //填充列表的数据
    /**
     * Holds the last row's id only while loadMore runs, and -1 otherwise.
     */
    private long lastItemId = -1;							//最后一项记录的ID
    /**
     * Tell updateFooter which footers are attached, so none is added twice or removed when absent.
     */
    private boolean loadMoreShown = false;                  //是否显示“正在加载”文字
    private boolean emptyShown = false;                     //是否显示“无更多消息”文字

    private void initViews() {
        initTitleBar();
        initList( );
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titleText.setText(R.string.home_right_reply);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
    }

    /**
     * 初始化List
     */
    private void initList() {

        refreshList = (PullToRefreshListView) findViewById(R.id.ID_LIST_VIEW);
        listView = refreshList.getRefreshableView();
        // Both footers are inflated once and reused by updateFooter.
        loadMoreFooter = LayoutInflater.from(getDialogContext()).inflate(R.layout.widget_footer_more, null);
        emptyFooter = LayoutInflater.from(getDialogContext()).inflate(R.layout.user_message_list_null_footer, null);

        //listview的头部处理
        ViewGroup vgAll = (ViewGroup) findViewById(R.id.ID_VIEW_ALL);
        ViewGroup vgHead = (ViewGroup) findViewById(R.id.ID_HEAD_VIEW);
        // The header is removed from the page layout first because a view may have one parent
        // only. It then receives AbsListView.LayoutParams, the type ListView uses for its
        // children.
        vgAll.removeView(vgHead);
        vgHead.setLayoutParams(new AbsListView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(vgHead);

        //刷新事件
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down clears the hub's reply-dot flag before reloading.
                MessageFlagStore.setShowUserMessageReplay(false);
                loadMessages();
            }
        });

        //滚动到底部事件
        refreshList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                loadMore();
            }
        });

        //点击事件
        refreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The header count is subtracted to map an adapter position to a dataList
                    // index, so the header gives -1 and the first reply gives 0. A footer tap
                    // gives an index past the end, whose exception is caught and printed.
                    openMessage( position - listView.getHeaderViewsCount() );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //刷新模式
        refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        //new 一个适配器
        adapter = new UserReplyAdapter(getDialogContext(), dataList);
        refreshList.setAdapter(adapter);
    }

    /**
     * 查看消息
     * @param position
     */
    private void openMessage( int position ) {
        // Negative indices, from header taps, do nothing.
        if( position >= 0 ) {
            //设置已读
            if( dataList.get(position).getIsRead() != 1 ) {
                // A reply whose read value is not 1 is marked read by id in the DAO and in memory
                // before the page opens.
                UserReplyDao.getInstance().markReplyRead(dataList.get(position).getId());
                dataList.get(position).setIsRead(1);
                adapter.notifyDataSetChanged();
            }

            // Any type of 0 or more opens the reply's content with an empty title; a negative type
            // is only marked read.
            if (dataList.get(position).getType() >= 0) {
                MiidoWebViewBaseActivity.startPage(getDialogContext(), "", true, dataList.get(position).getContent(), false, false);
            }
        }
    }

    /**
     * 初始化数据加载
     */
    private void loadInitial( ) {
        // Clears the flag on first load so the hub's reply dot is hidden on return.
        MessageFlagStore.setShowUserMessageReplay(false);
        loadMessages();
    }

    /**
     * 载入最近消息
     */
    public void loadMessages( ) {
        // Replaces the list with the newest replies and drops earlier pages.
        List<MessageUserReplyModel.Data> recentList = UserReplyDao.getInstance().loadLatestReplies();
        dataList.clear();
        dataList.addAll(recentList);

        // A batch of at least 20 is taken to mean older replies may exist; for example, 25 rows
        // set hasMore to true and 3 rows set it to false.
        if( recentList.size() >= 20 ) {
            hasMore = true;
        } else {
            hasMore = false;
        }

        refreshAdapter( );
        // The pull indicator is closed 500 ms later through a posted Runnable.
        refreshList.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshList.onRefreshComplete();
            }
        }, 500);
    }

    /**
     * 载入更多消息
     */
    private void loadMore( ) {
        //已经读取完了，不再读取更多数据
        if( !hasMore || dataList == null || dataList.size() <= 0 ) {
            // Stops without querying after a short batch or when the list is empty.
            return;
        }

        //最后一项跟上次的最后一项相同，没有变化，停止读取
        if( lastItemId == dataList.get(dataList.size()-1).getId() ) {
            // Skips the fetch if the last row is the one a fetch under way has already recorded.
            return;
        } else {
            lastItemId = dataList.get(dataList.size()-1).getId();
        }

        // Pages by replytime, not publishtime: asks for replies older than the current last row's
        // reply time.
        List<MessageUserReplyModel.Data> moreList = UserReplyDao.getInstance().loadRepliesBefore(dataList.get(dataList.size()-1).getReplytime());
        refreshList.onRefreshComplete();
        dataList.addAll(moreList);

        if( moreList.size() >= 20 ) {
            hasMore = true;
        } else {
            hasMore = false;
        }

        refreshAdapter( );
        // Reset so that the next scroll to the end may fetch again.
        lastItemId = -1;
    }

    /**
     * 刷新数据及footer
     */
    public void refreshAdapter( ) {
        // No effect while isDialogDisabled() is true.
        if( ! isDialogDisabled( ) ) {
            if( adapter != null ) adapter.notifyDataSetChanged();
            updateFooter( );
        }
    }

    /**
     * 更新footer，显示正在加载或无更多数据
     */
    public void updateFooter( ) {
        // With replies present, the empty footer is removed and the loading footer follows
        // hasMore. With none, only the empty footer shows, whatever hasMore is.
        if( dataList != null && dataList.size() > 0 ) {

            if( emptyShown ) {
                listView.removeFooterView(emptyFooter);
                emptyShown = false;
            }

            if( hasMore ) {
                if( ! loadMoreShown ) {
                    listView.addFooterView(loadMoreFooter);
                    loadMoreShown = true;
                }
            } else {
                if( loadMoreShown ) {
                    listView.removeFooterView(loadMoreFooter);
                    loadMoreShown = false;
                }
            }

        } else {

            if( loadMoreShown ) {
                listView.removeFooterView(loadMoreFooter);
                loadMoreShown = false;
            }

            if( ! emptyShown ) {
                listView.addFooterView(emptyFooter);
                emptyShown = true;
            }

        }
    }

    @Override
    public void onExecute(int code, String text) {
        if (!isDialogDisabled( )) {
            dismissLoading( );
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back control is handled; it finishes the screen.
        if (view.getId() == R.id.ID_VIEW_TITLE_LEFT) {
            finish( );
        }
    }
}
