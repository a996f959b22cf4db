/*
 * A rotating one-line title ticker. titleView shows the title of the row at currentIndex in items.
 * Every intervalMs the handler advances currentIndex, wrapping at the list size, shows the new
 * title and requeues itself. A tap on the title calls onMove with the section index and the row
 * currently shown. The "more" area calls onDelete.
 */
package com.galrerex.miido.home.view.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrerex.miido.home.model.HomeNewEducationModel;
import com.galrerex.miido.lib.R;

import java.util.ArrayList;
import java.util.List;

public class LayoutEducation3 extends LinearLayout {

    private Context context;
    //数据
    private List<HomeNewEducationModel.DatainfoBean.RowsBean> items = new ArrayList<>();
    private ItemActionListener callback;
    //总布局
    private LinearLayout contentLayout;
    //查看更多
    private LinearLayout moreLayout;
    //类型名称
    private TextView typeName;
    //标题
    private TextView titleView;
    private int selectedIndex = -1;
    /**
     * Starts at 0; after each tick it lies in the range 0 to items.size() - 1.
     */
    private int currentIndex;
    /**
     * Delay between title changes, in milliseconds: 4000 gives one change every 4 s.
     */
    private int intervalMs = 4000;//滚动间隔

    public LayoutEducation3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LayoutEducation3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setCallBack(ItemActionListener callBack) {
        this.callback = callBack;
    }

    /// 初始化 （布局 点击事件处理）
    public void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_layout_education3, this, true);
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
        typeName = (TextView) findViewById(R.id.tvTypeName);
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    // Passes the row whose title is currently displayed, not one chosen by the
                    // user.
                    callback.onMove(selectedIndex,currentIndex);
                }
            }
        });
    }

    /**
     * 显示title
     */
    public void showCurrentTitle() {
        // Guards the get so that an index at or past the end of the list, such as 0 on an empty
        // list, shows nothing instead of throwing.
        if (currentIndex < items.size()) {
            titleView.setText(items.get(currentIndex).getTitle());
        }
    }

    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    currentIndex = currentIndex + 1;
                    // Wraps around the list: with 3 items, index 2 becomes 3 and then 3 % 3 = 0.
                    // This relies on startAutoScroll only queueing when items is non-empty.
                    currentIndex = currentIndex % items.size();
                    showCurrentTitle();
                    // Clearing before requeueing keeps a single tick chain running at the 4 s
                    // interval.
                    stopAutoScroll();
                    startAutoScroll();
                    break;
            }
        }
    };

    //开始自动滚动
    public void startAutoScroll() {
        if (contentLayout.getVisibility() == View.VISIBLE) {
            // An empty list schedules nothing, which keeps the modulo in the handler from dividing
            // by zero.
            if (items.size() > 0) {
                Message msg = new Message();
                msg.what = 0;
                scrollHandler.sendMessageDelayed(msg, intervalMs);
            }
        }
    }

    //停止自动滚动
    public void stopAutoScroll() {
        scrollHandler.removeMessages(0);
    }
}
