package com.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over dataList whose rows all use one layout; subclasses fill a row in convert.
 * The list is used as given, so changes to it show after notifyDataSetChanged.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    /** The context the rows are inflated with (also reachable as mContext). */
    protected Context context;
    protected Context mContext;
    protected List<T> dataList;
    protected int layoutId;

    public CommonAdapter(Context context, List<T> dataList, int layoutId) {
        this.context = context;
        this.mContext = context;
        this.dataList = dataList;
        this.layoutId = layoutId;
    }

    /** Fills the row of holder with item, the entry at position. */
    public abstract void convert(ViewHolder holder, T item, int position);

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.getHolder(context, convertView, parent, layoutId, position);
        convert(holder, getItem(position), position);
        return holder.getRootView();
    }
}
