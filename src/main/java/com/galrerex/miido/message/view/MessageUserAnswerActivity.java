/*
 * Lists the user's Q&A notifications from UserAnswerDao, newest first and in batches, and opens
 * the related question or answer when one is tapped. onAfterCreate builds the list and then calls
 * loadInitial, which clears the Q&A red-dot flag and loads the latest rows. Pulling down repeats
 * that load, and reaching the last row calls loadMore to append older rows. Every load rewrites
 * dataList and hasMore and then calls refreshAdapter, which notifies the adapter and lets
 * updateFooter choose between the loading footer and the empty footer.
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
import com.galrerex.miido.answer.view.AnswerDetailActivity;
import com.galrerex.miido.answer.view.QuestionDetailActivity;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.lib.R;
import com.galrerex.miido.message.adapter.MessageUserAnswerAdapter;
import com.galrerex.miido.message.dao.UserAnswerDao;
import com.galrerex.miido.message.model.MessageUserAnswerModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的问答
 */
public class MessageUserAnswerActivity extends TitleBaseActivity {

    /**
     * 启动方法
     * @param context
     */
    public static void start( Activity context, int requestCode ) {
        // Launches this screen for a result, so the caller's onActivityResult receives requestCode
        // when the screen closes.
        Intent intent = new Intent();
        intent.setClass( context , MessageUserAnswerActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_user_answer;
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
    private MessageUserAnswerAdapter adapter;               //适配器
    private boolean hasMore;                                //标记还有没有更多数据
    /**
     * Changed only in place (cleared, refilled or appended) and never reassigned; it is the same
     * instance passed to the adapter in initList.
     */
    private List<MessageUserAnswerModel.Data> dataList = new ArrayList<>();     //填充列表的数据
    /**
     * Holds the last row's id only while loadMore is fetching a batch; -1 means no fetch is under
     * way.
     */
    private long lastItemId = -1;							//最后一项记录的ID
    /**
     * These two flags record whether each footer is attached right now, so updateFooter never adds
     * a footer twice or removes one that is not there.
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
        titleText.setText("觅豆问答");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
    }

    /**
     * 初始化List
     */
    private void initList() {

        refreshList = (PullToRefreshListView) findViewById(R.id.ID_LIST_VIEW);
        listView = refreshList.getRefreshableView();
        // Both footers are inflated once and reused; updateFooter attaches and detaches them, not
        // this method.
        loadMoreFooter = LayoutInflater.from(getDialogContext()).inflate(R.layout.widget_footer_more, null);
        emptyFooter = LayoutInflater.from(getDialogContext()).inflate(R.layout.user_message_list_null_footer, null);

        //listview的头部处理
        ViewGroup vgAll = (ViewGroup) findViewById(R.id.ID_VIEW_ALL);
        ViewGroup vgHead = (ViewGroup) findViewById(R.id.ID_HEAD_VIEW);
        // A view can have only one parent, so the header is taken out of the page layout before
        // the list adopts it. It also gets AbsListView.LayoutParams, the params type ListView uses
        // for its children.
        vgAll.removeView(vgHead);
        vgHead.setLayoutParams(new AbsListView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(vgHead);

        //刷新事件
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down counts as viewing the list, so the Q&A red-dot flag is cleared
                // before the reload.
                MessageFlagStore.setShowUserMessageAnswer(false);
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
                    // Adapter positions include the header, so the header count is subtracted.
                    // With one header, tapping the first message gives 0 and tapping the header
                    // gives -1. Tapping a footer gives an index past the end of dataList, and the
                    // exception that follows is caught and printed.
                    openMessage( position - listView.getHeaderViewsCount() );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //刷新模式
        refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        //new 一个适配器
        adapter = new MessageUserAnswerAdapter(getDialogContext(), dataList);
        refreshList.setAdapter(adapter);
    }

    /**
     * 查看消息
     * @param position
     */
    private void openMessage( int position ) {
        // Header taps give negative positions and are ignored. After the read mark, types 1 and 3
        // open the question by questionid, and types 2, 4 and 5 open the answer by answerid with
        // request code 0. Any other type is only marked read.
        if( position >= 0 ) {
            //设置已读
            if( dataList.get(position).getIsRead() != 1 ) {
                // Any value other than 1 counts as unread. Both the DAO record and the in-memory
                // row are updated, so the row redraws as read without a reload.
                UserAnswerDao.getInstance().markAnswerRead(dataList.get(position).getId());
                dataList.get(position).setIsRead(1);
                adapter.notifyDataSetChanged();
            }

            //跳转相关页面
            if (dataList.get(position).getType() == 1 || dataList.get(position).getType() == 3) {
                //问题有了回答
                QuestionDetailActivity.start(getDialogContext(), dataList.get(position).getQuestionid());
            } else if (dataList.get(position).getType() == 2 || dataList.get(position).getType() == 4 || dataList.get(position).getType() == 5) {
                //回答中有了回复和点赞
                AnswerDetailActivity.launchForResult(getDialogContext(), 0, dataList.get(position).getAnswerid());
            }
        }
    }

    /**
     * 初始化数据加载
     */
    private void loadInitial( ) {
        // Clearing the flag on first load hides the hub's Q&A dot once the user goes back there.
        MessageFlagStore.setShowUserMessageAnswer(false);
        loadMessages();
    }

    /**
     * 载入最近消息
     */
    public void loadMessages( ) {
        // A refresh drops every page appended by loadMore and starts again from the newest rows.
        List<MessageUserAnswerModel.Data> recentList = UserAnswerDao.getInstance().loadLatestAnswers();
        dataList.clear();
        dataList.addAll(recentList);

        // A batch of 20 or more is taken to mean older rows may exist. For example, 20 rows set
        // hasMore to true and keep the loading footer, while 7 rows set it to false and remove
        // that footer.
        if( recentList.size() >= 20 ) {
            hasMore = true;
        } else {
            hasMore = false;
        }

        refreshAdapter( );
        // The pull indicator is closed 500 ms later through a posted Runnable, not at once.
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
            // Returns without querying when the last batch was short or the list is empty.
            return;
        }

        //最后一项跟上次的最后一项相同，没有变化，停止读取
        if( lastItemId == dataList.get(dataList.size()-1).getId() ) {
            // Returns early if the last row is the same one a fetch under way has already
            // recorded.
            return;
        } else {
            lastItemId = dataList.get(dataList.size()-1).getId();
        }

        // Pages by time: asks for rows older than the last row's publishtime, so each batch
        // continues where the list ends.
        List<MessageUserAnswerModel.Data> moreList = UserAnswerDao.getInstance().loadAnswersBefore(dataList.get(dataList.size()-1).getPublishtime());
        refreshList.onRefreshComplete();
        dataList.addAll(moreList);

        if( moreList.size() >= 20 ) {
            hasMore = true;
        } else {
            hasMore = false;
        }

        refreshAdapter( );
        // Reset so that the next scroll to the end can fetch again.
        lastItemId = -1;
    }

    /**
     * 刷新数据及footer
     */
    public void refreshAdapter( ) {
        // Does nothing while isDialogDisabled() is true, so neither rows nor footers change then.
        if( ! isDialogDisabled( ) ) {
            if( adapter != null ) adapter.notifyDataSetChanged();
            updateFooter( );
        }
    }

    /**
     * 更新footer，显示正在加载或无更多数据
     */
    public void updateFooter( ) {
        // A non-empty list drops the empty footer and shows the loading footer only while hasMore
        // is true. An empty list shows only the empty footer, whatever hasMore is. For example, 20
        // rows with hasMore true show the loading footer, and 0 rows show the empty footer.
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
        // Only the title bar's back control is handled, and it closes the screen.
        if (view.getId() == R.id.ID_VIEW_TITLE_LEFT) {
            finish( );
        }
    }
}
