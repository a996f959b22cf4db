/*
 * An auto-scrolling section built on a RecyclerViewEducation with a vertical LinearLayoutManager.
 * startAutoScroll queues message 0 after scrollIntervalMs, but only while contentLayout is
 * visible. The handler scrolls by 94 dp, counts the step, clears any queued message and queues the
 * next one, so the loop repeats until stopAutoScroll is called or the content is hidden. The
 * "more" area reports onDelete with selectedIndex.
 */
package com.galrerex.miido.home.view.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrerex.miido.home.model.HomeGrowplanModel;
import com.galrerex.miido.lib.R;
import com.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class LayoutEducation2 extends LinearLayout {

    private Context context;
    //数据
    private List<HomeGrowplanModel.GrowplanModel> items = new ArrayList<>();
    private ItemActionListener callback;
    //总布局
    private LinearLayout contentLayout;
    //查看更多
    private LinearLayout moreLayout;
    //标题
    private TextView titleView;
    //recyclerView
    private RecyclerViewEducation recyclerView;
    private int selectedIndex = -1;
    /**
     * Delay between scroll steps, in milliseconds; 3500 gives one step every 3.5 s.
     */
    private int scrollIntervalMs = 3500;//滚动间隔
    /**
     * Incremented by one on each handler tick.
     */
    private int scrollPosition = 0;//滚动次数

    public LayoutEducation2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LayoutEducation2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setCallBack(ItemActionListener callBack) {
        this.callback = callBack;
    }

    /// 初始化 （布局 点击事件处理）
    public void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_layout_education2, this, true);
        contentLayout = (LinearLayout) findViewById(R.id.llAll);
        moreLayout = (LinearLayout) findViewById(R.id.llLookMore);
        moreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onDelete(selectedIndex);
                }
            }
        });
        titleView = (TextView) findViewById(R.id.tvTypeName);
        recyclerView = (RecyclerViewEducation) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds this view.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Scrolls down by 94 dp, converted to pixels by AppUtils.dpToPx.
                    recyclerView.smoothScrollBy(0, AppUtils.dpToPx(context, 94.0F));
                    scrollPosition = scrollPosition + 1;//每次滚动一个
                    // Removing pending messages before reposting leaves exactly one tick queued,
                    // even if startAutoScroll was also called from outside.
                    stopAutoScroll();
                    startAutoScroll();
                    break;
            }
        }
    };

    //开始自动滚动
    public void startAutoScroll() {
        // The visibility check runs on every tick, so hiding contentLayout ends the loop at the
        // next step.
        if (contentLayout.getVisibility() == View.VISIBLE) {
            Message msg = new Message();
            msg.what = 0;
            scrollHandler.sendMessageDelayed(msg, scrollIntervalMs);
        }
    }

    //停止自动滚动
    public void stopAutoScroll() {
        // Removes every queued message with what 0, which cancels the next pending step.
        scrollHandler.removeMessages(0);
    }
}
