/*
 * A titled list section for question rows. init sets an adapter over the still-empty items list,
 * and setData then records the section index and title, refills items and replaces the adapter on
 * each call. An empty list hides the section. The "more" area calls onDelete with the section
 * index. A row tap calls onDelete and then onMove with the tapped position.
 */
package com.galrerex.miido.home.view.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrerex.miido.answer.adapter.QuestionListAdapter;
import com.galrerex.miido.answer.model.QuestionModel;
import com.galrerex.miido.lib.R;
import com.syvaza.listview.MiidoListView;

import java.util.ArrayList;
import java.util.List;

public class LayoutQuestion extends LinearLayout {

    private Context context;
    //数据
    private List<QuestionModel.DatainfoBean.RowsBean> items = new ArrayList<>();
    private ItemActionListener callback;
    //总布局
    private LinearLayout contentLayout;
    //查看更多
    private LinearLayout moreLayout;
    //标题
    private TextView typeName;
    //类型名称
    private String title;
    private int selectedIndex = -1;
    private MiidoListView listView;
    //适配器
    private QuestionListAdapter adapter;

    public LayoutQuestion(Context context) {
        super(context);
        init(context);
    }

    public LayoutQuestion(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LayoutQuestion(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setCallBack(ItemActionListener callBack) {
        this.callback = callBack;
    }

    /// 初始化 （布局 点击事件处理）
    public void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_layout_question, this, true);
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
        listView = (MiidoListView) findViewById(R.id.listView);
        // Attached here over the empty items list, so the list view has an adapter before setData
        // is ever called.
        adapter = new QuestionListAdapter(this.context, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (callback != null) {
                    // One row tap produces two callbacks: onDelete first, then onMove with the row
                    // position.
                    callback.onDelete(selectedIndex);
                }
                if (callback != null) {
                    callback.onMove(selectedIndex, i);
                }
            }
        });
    }

    /**
     * @param title 类型
     * @param list  数据
     */
    public void setData(int index, String title, List<QuestionModel.DatainfoBean.RowsBean> list) {
        selectedIndex = index;
        this.title = title;
        items.clear();
        if (list != null && list.size() > 0) {
            items.addAll(list);
        }
        // Unlike the other sections, this builds and sets a new adapter on every call instead of
        // notifying the existing one.
        adapter = new QuestionListAdapter(context, items);
        listView.setAdapter(adapter);
        // items is never null; when it is empty the section is hidden and the previous title
        // stays.
        if (items == null || items.size() <= 0) {
            contentLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            // A null or empty title is displayed as an empty string.
            typeName.setText(TextUtils.isEmpty(this.title) ? "" : this.title);
        }
    }
}
