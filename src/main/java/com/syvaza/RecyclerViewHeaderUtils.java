package com.syvaza;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 头部的设置入口。
 */
public class RecyclerViewHeaderUtils {

    /** 给已挂上 {@link HeaderWrapperAdapter} 的 RecyclerView 设置头部视图。 */
    public static void setHeaderView(RecyclerView recyclerView, View headerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(adapter instanceof HeaderWrapperAdapter)) {
            throw new IllegalStateException("set a HeaderWrapperAdapter on the RecyclerView first");
        }
        ((HeaderWrapperAdapter) adapter).setHeaderView(headerView);
    }
}
