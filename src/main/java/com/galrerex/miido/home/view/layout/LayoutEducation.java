/*
 * A titled list section for education rows. setData records the caller's section index and title,
 * copies the rows into items and builds the adapter on the first call, then only notifies it on
 * later calls. An empty list hides the whole section. Clicks go to the ItemActionListener: the
 * "more" area calls onDelete with the section index, and a row tap calls onMove with the section
 * index and the tapped row position.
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

import com.galrerex.miido.home.model.HomeNewEducationModel;
import com.galrerex.miido.lib.R;
import com.syvaza.listview.MiidoListView;

import java.util.ArrayList;
import java.util.List;

public class LayoutEducation extends LinearLayout {

    private Context context;
    //数据
    private List<HomeNewEducationModel.DatainfoBean.RowsBean> items = new ArrayList<>();
    private ItemActionListener callback;
    //总布局
    private LinearLayout contentLayout;
    //查看更多
    private LinearLayout moreLayout;
    //标题
    private TextView titleView;
    //类型名称
    private String typeName;
    /**
     * -1 until setData runs; every callback receives this value as its first argument.
     */
    private int selectedIndex = -1;
    private MiidoListView listView;
    //适配器
    private EducationListAdapter adapter;


    public LayoutEducation(Context context) {
        super(context);
        init(context);
    }

    public LayoutEducation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LayoutEducation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setCallBack(ItemActionListener callBack) {
        this.callback = callBack;
    }

    /// 初始化 （布局 点击事件处理）
    public void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_layout_education, this, true);
        contentLayout = (LinearLayout) findViewById(R.id.llAll);
        moreLayout = (LinearLayout) findViewById(R.id.llLookMore);
        moreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    // Reports only the section index; a null callback makes the tap a no-op.
                    callback.onDelete(selectedIndex);
                }
            }
        });
        titleView = (TextView) findViewById(R.id.tvTypeName);
        listView = (MiidoListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (callback != null) {
                    // i is the tapped row's position within this section's list.
                    callback.onMove(selectedIndex, i);
                }
            }
        });
    }

    /**
     * @param typeName 类型
     * @param list     数据
     */
    public void setData(int index, String typeName, List<HomeNewEducationModel.DatainfoBean.RowsBean> list) {
        selectedIndex = index;
        this.typeName = typeName;
        // items is refilled in place rather than replaced, because later calls only notify the
        // adapter that was built from it.
        items.clear();
        if (list != null && list.size() > 0) {
            items.addAll(list);
        }
        if (adapter == null) {
            // The index reaches the adapter only on the first call; later setData calls with a
            // different index do not pass it on.
            adapter = new EducationListAdapter(context, items, index);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // items is never null here; when it is empty the whole section is hidden and the title is
        // left as it was.
        if (items == null || items.size() <= 0) {
            contentLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            // A null or empty typeName is shown as an empty string.
            titleView.setText(TextUtils.isEmpty(this.typeName) ? "" : this.typeName);
        }
    }
}
