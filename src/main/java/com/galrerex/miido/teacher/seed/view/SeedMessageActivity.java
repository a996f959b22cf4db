/*
 * Lists seed-related messages read from the local SeedWaterDao store, with no network request.
 * Opening the screen clears the red-dot flag and loads the newest page; a pull reloads it, and
 * reaching the last row appends older messages dated before the last one shown. After each load
 * the footer becomes a "more" row when further pages may exist, or an empty placeholder when there
 * are no messages. Event 315 reloads only while the list is scrolled to the top.
 */
package com.galrerex.miido.teacher.seed.view;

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
import com.config.MiidoEventBus;
import com.config.TitleBaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.manage.ParentHintStore;
import com.garrelor.database.SeedWaterDao;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.seed.adapter.MessageSeedAdapter;
import com.galrerex.miido.teacher.seed.model.PushSeedWaterModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 种豆苗消息
 */

public class SeedMessageActivity extends TitleBaseActivity {

    private PullToRefreshListView refreshListView;//下拉刷新

    private ListView listView;

    /**
     * Shared with MessageSeedAdapter, so it is cleared or appended in place and then notified.
     */
    private List<PushSeedWaterModel.MessageModel> messages = new ArrayList<>();//记录消息

    private View moreFooter, emptyFooter;           //底部“查看更多”及缺省

    private MessageSeedAdapter messageAdapter;

    /**
     * Set from page size: a page of 20 or more means older messages may still exist.
     */
    private boolean hasMore;                        //更多

    /**
     * Holds the id of the last message while an older page loads and goes back to -1 afterwards.
     */
    private long lastMessageId = -1;

    /**
     * Started for a result with the caller's request code.
     */
    public static void launch(Activity context, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, SeedMessageActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.seed_message_activity;
    }

    @Override
    protected void onAfterCreate(Bundle bundle) {
        super.onAfterCreate(bundle);
        StatusBarUtils.applyStatusBarWhite(this);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(SeedMessageActivity.this);
        }

        initViews();

        //加载初始的消息
        loadInitialMessages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEventMainThread(MiidoEventBus msg) {
        switch (msg.getStringMsgData()) {
            case 315:
                //如果在第一页
                if (listView != null) {
                    // Reloads and clears the flag only when the first row is at the top. Further
                    // down, the list stays put and the flag stays set.
                    if (listView.getFirstVisiblePosition() == 0) {
                        ParentHintStore.setSeedWaterRedPoint(false);
                        reloadMessages();
                    }
                }
                break;
        }
    }

    private void initViews() {
        initTitleBar();
        initList();

    }

    private void initTitleBar() {
        titleText.setText("我的消息");

        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
    }

    private void initList() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.ID_LIST_VIEW);
        listView = refreshListView.getRefreshableView();

        // Both footers are inflated once here; updateFooters adds or removes them later.
        moreFooter = LayoutInflater.from(getDialogContext()).inflate(R.layout.widget_footer_more, null);
        emptyFooter = LayoutInflater.from(getDialogContext()).inflate(R.layout.seed_message_list_null_footer, null);

        ViewGroup viewAll = (ViewGroup) findViewById(R.id.ID_VIEW_ALL);
        ViewGroup viewHead = (ViewGroup) findViewById(R.id.ID_HEAD_VIEW);

        // The header block is taken out of the layout before it goes into the list, because a view
        // can have only one parent.
        viewAll.removeView(viewHead);
        AbsListView.LayoutParams frameParams =
                new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        viewHead.setLayoutParams(frameParams);

        listView.addHeaderView(viewHead);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull marks messages read and reloads the newest page.
                ParentHintStore.setSeedWaterRedPoint(false);
                reloadMessages();
            }
        });

        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Fires each time the last row shows; loadMoreMessages checks whether a load may
                // start.
                loadMoreMessages();
            }
        });

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The list has one header, so row 1 maps to messages index 0. A footer row
                    // maps past the end, and the lookup error is caught here.
                    onMessageClick(position - listView.getHeaderViewsCount());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        messageAdapter = new MessageSeedAdapter(getDialogContext(), messages);
        refreshListView.setAdapter(messageAdapter);

    }

    private void onMessageClick(int position) {
        if (position >= 0) {
            // Only type 1 messages open a detail screen; other types do nothing on tap.
            if (messages.get(position).getType() == 1) {
                SeedRecordDetailActivity.launchForResult(getDialogContext(), 0, messages.get(position).getBean().getId(), messages.get(position).getExtId1());
            }


        }
    }

    // ************************************************消息********************************************************************************
    private void loadInitialMessages() {
        ParentHintStore.setSeedWaterRedPoint(false);//进入页面的时候设置红点为已读。
        reloadMessages();
    }

    public void reloadMessages() {

        // Reads the newest page from the local store; the old contents are replaced, not merged.
        List<PushSeedWaterModel.MessageModel> messageList = SeedWaterDao.getInstance().loadLatest();
        messages.clear();
        messages.addAll(messageList);

        // A page of 20 sets hasMore true; a page of 7 sets it false.
        if (messageList.size() >= 20) {
            hasMore = true;
        } else {
            hasMore = false;
        }

        refreshAdapter();

        // Ending the refresh is posted 500 ms later rather than called right away.
        refreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshListView.onRefreshComplete();
            }
        }, 500);
    }

    private void loadMoreMessages() {

        // Loads only when more may exist, the list is not empty and the last message is not the
        // one already stored in lastMessageId.
        if (hasMore && messages != null && messages.size() > 0 && lastMessageId != messages.get(messages.size() - 1).getId()) {
            lastMessageId = messages.get(messages.size() - 1).getId();
            // Older messages are found by the last shown message's creation time and appended, so
            // the list stays newest first.
            List<PushSeedWaterModel.MessageModel> messageList = SeedWaterDao.getInstance().loadBefore(messages.get(messages.size() - 1).getCreationTime());
            refreshListView.onRefreshComplete();
            messages.addAll(messageList);
            if (messageList.size() >= 20) {
                hasMore = true;
            } else {
                hasMore = false;
            }
            refreshAdapter();
            lastMessageId = -1;
        }


    }

    /**
     * 刷新适配器
     */
    public void refreshAdapter() {
        // Returns without notifying or changing footers when isDialogDisabled() reports true.
        if (isDialogDisabled()) {
            return;
        }

        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }

        updateFooters();//更改底部样式

    }


    private boolean moreFooterAdded = false;

    private boolean emptyFooterAdded = false;

    //更改底部
    public void updateFooters() {
        // With messages, the empty footer goes and the "more" footer follows hasMore; with none,
        // the "more" footer goes and the empty one is shown. The flags keep each footer from being
        // added twice.
        if (messages != null && messages.size() > 0) {
            //移除空白底部
            if (emptyFooterAdded) {
                listView.removeFooterView(emptyFooter);
                emptyFooterAdded = false;
            }
            //添加更多底部
            if (hasMore) {
                if (!moreFooterAdded) {
                    listView.addFooterView(moreFooter);
                    moreFooterAdded = true;
                }
            } else {
                if (moreFooterAdded) {
                    listView.removeFooterView(moreFooter);
                    moreFooterAdded = false;
                }
            }
        } else {
            //移除更多底部
            if (moreFooterAdded) {
                listView.removeFooterView(moreFooter);
                moreFooterAdded = false;
            }
            //添加空白底部
            if (!emptyFooterAdded) {
                listView.addFooterView(emptyFooter);
                emptyFooterAdded = true;
            }
        }

    }


    @Override
    public void onExecute(int tag, String jsonMessage) {
        if (isDialogDisabled()) {
            return;
        }

        // No request is made from this screen, so a reply only dismisses the spinner.
        dismissLoading();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;

        }
    }
}
