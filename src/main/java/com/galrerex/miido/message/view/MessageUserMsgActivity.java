/*
 * Lists system messages stored locally through SystemMessageDao, newest first and in batches, and
 * shows a tapped message's content in the app's web view screen. onAfterCreate builds the list and
 * then calls loadInitial, which clears the system-message red-dot flag and loads the latest rows.
 * Pulling down reloads from the top, and reaching the last row appends older rows through
 * loadMore. Each load updates dataList and hasMore and then calls refreshAdapter, which notifies
 * the adapter and has updateFooter choose the loading or empty footer.
 */
package com.galrerex.miido.message.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.config.BaseActivity;
import com.config.MiidoApplication2;
import com.config.TitleBaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.manage.MessageFlagStore;
import com.galrerex.miido.commonview.MiidoWebViewBaseActivity;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.lib.R;
import com.galrerex.miido.message.adapter.SystemMessageAdapter;
import com.galrerex.miido.message.dao.SystemMessageDao;
import com.galrerex.miido.message.model.SystemMessageDBModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地消息
 */
public class MessageUserMsgActivity extends TitleBaseActivity {

    /**
     * 页面初始化
     */
    private PullToRefreshListView refreshList;				//下拉刷新组件
    private ListView listView;                              //组件中的listview
    private View loadMoreFooter;							//listview底部的footer
    private View emptyFooter;							    //listview底部的footer
    private SystemMessageAdapter adapter;                   //适配器
    private boolean hasMore;                                //标记还有没有更多数据
    /**
     * Modified only in place and never reassigned; it is the instance given to the adapter in
     * initList.
     */
    private List<SystemMessageDBModel> dataList = new ArrayList<>();     //填充列表的数据
    /**
     * Set to the last row's id only during a loadMore fetch and back to -1 after it.
     */
    private long lastItemId = -1;							//最后一项记录的ID
    /**
     * Track whether each footer is attached, so adds and removals in updateFooter never repeat.
     */
    private boolean loadMoreShown = false;                  //是否显示“正在加载”文字
    private boolean emptyShown = false;                     //是否显示“无更多消息”文字

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_user_msg;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        StatusBarUtils.applyStatusBarWhite(this);
        super.onAfterCreate(savedInstanceState);
        initViews();
        loadInitial( );
    }

    private void initViews() {
        initTitleBar();
        initList( );
    }

    /**
     * 标题栏
     */
    private void initTitleBar( ) {
        titleText.setText("系统消息");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
    }

    /**
     * 初始化List
     */
    private void initList() {

        refreshList = (PullToRefreshListView) findViewById(R.id.ID_LIST_VIEW);
        listView = refreshList.getRefreshableView();
        // Footers are inflated once here and attached or detached later by updateFooter.
        loadMoreFooter = LayoutInflater.from(getDialogContext()).inflate(R.layout.widget_footer_more, null);
        emptyFooter = LayoutInflater.from(getDialogContext()).inflate(R.layout.user_message_list_null_footer, null);

        //listview的头部处理
        ViewGroup vgAll = (ViewGroup) findViewById(R.id.ID_VIEW_ALL);
        ViewGroup vgHead = (ViewGroup) findViewById(R.id.ID_HEAD_VIEW);
        // The header must leave its current parent before ListView can adopt it. Its params are
        // replaced with AbsListView.LayoutParams, the type ListView lays out its children with.
        vgAll.removeView(vgHead);
        vgHead.setLayoutParams(new AbsListView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(vgHead);

        //刷新事件
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down counts as viewing, so the hub's system-message dot flag is cleared
                // before reloading.
                MessageFlagStore.setShowSystemMessagePoint(false);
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
                    // Subtracting the header count turns an adapter position into a dataList
                    // index: with one header, the first message is 0 and the header is -1. A
                    // footer tap yields an index past the end, and the resulting exception is
                    // caught and printed.
                    openMessage( position - listView.getHeaderViewsCount() );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //刷新模式
        refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        //new 一个适配器
        adapter = new SystemMessageAdapter(getDialogContext(), dataList);
        refreshList.setAdapter(adapter);
    }

    /**
     * 查看消息
     * @param position
     */
    private void openMessage( int position ) {
        // Negative indices come from header taps and are skipped.
        if( position >= 0 ) {
            //设置已读
            if( dataList.get(position).getIsRead() != 1 ) {
                // Rows whose read value is not 1 are marked read by msgId in the DAO and in
                // memory, so the row redraws without a reload.
                SystemMessageDao.getInstance().markMessageRead(dataList.get(position).getMsgId());
                dataList.get(position).setIsRead(1);
                adapter.notifyDataSetChanged();
            }

            // The page identifier depends on the user role: parents and teachers each get their
            // own value, and any other role leaves it as the empty string. The title comes from a
            // string resource, and the message's content is passed to the web view screen.
            String url = "";
            if (MiidoApplication2.getInstance().getRole() == MiidoApplication2.UserRole.PARENTS) {
                url = "com.galrerex.miido.webview";
            } else if (MiidoApplication2.getInstance().getRole() == MiidoApplication2.UserRole.TEACHER) {
                url = "com.galrerex.miido.webview.teacher";
            }
            MiidoWebViewBaseActivity.startActionPage(
                    getDialogContext(),
                    url, getString(R.string.home_right_message),
                    false,
                    dataList.get(position).getContent(),false,false
            );
        }
    }

    /**
     * 初始化数据加载
     */
    private void loadInitial( ) {
        // Clears the flag on first load so the hub hides the system-message dot on return.
        MessageFlagStore.setShowSystemMessagePoint(false);
        loadMessages();
    }

    /**
     * 载入最近消息
     */
    public void loadMessages( ) {
        // Replaces the list with the newest rows, discarding pages appended earlier.
        List<SystemMessageDBModel> recentList = SystemMessageDao.getInstance().loadLatestMessages();
        dataList.clear();
        dataList.addAll(recentList);

        // Twenty or more rows are read as a sign that older rows may exist; for example, 20 rows
        // mean hasMore is true and 12 mean false.
        if( recentList.size() >= 20 ) {
            hasMore = true;
        } else {
            hasMore = false;
        }

        refreshAdapter( );
        // The refresh indicator is closed half a second later by a posted Runnable.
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
            // No query is made once a short batch has arrived or when the list is empty.
            return;
        }

        //最后一项跟上次的最后一项相同，没有变化，停止读取
        if( lastItemId == dataList.get(dataList.size()-1).getId() ) {
            // Guards against fetching again for the last row already being fetched.
            return;
        } else {
            lastItemId = dataList.get(dataList.size()-1).getId();
        }

        // Asks for messages older than the last row's publishtime, so batches follow on without
        // overlap by time.
        List<SystemMessageDBModel> moreList = SystemMessageDao.getInstance().loadMessagesBefore(dataList.get(dataList.size()-1).getPublishtime());
        refreshList.onRefreshComplete();
        dataList.addAll(moreList);

        if( moreList.size() >= 20 ) {
            hasMore = true;
        } else {
            hasMore = false;
        }

        refreshAdapter( );
        // Back to -1 so that a later scroll to the end may fetch again.
        lastItemId = -1;
    }

    /**
     * 刷新数据及footer
     */
    public void refreshAdapter( ) {
        // Skipped entirely while isDialogDisabled() is true.
        if( ! isDialogDisabled( ) ) {
            if( adapter != null ) adapter.notifyDataSetChanged();
            updateFooter( );
        }
    }

    /**
     * 更新footer，显示正在加载或无更多数据
     */
    public void updateFooter( ) {
        // With rows present, the empty footer goes and the loading footer mirrors hasMore. With no
        // rows, only the empty footer is shown. For example, 0 rows after a refresh remove the
        // loading footer and add the empty one.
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
        // The title bar's back control closes the screen; no other ids are handled.
        if (view.getId() == R.id.ID_VIEW_TITLE_LEFT) {
            finish( );
        }
    }
}
