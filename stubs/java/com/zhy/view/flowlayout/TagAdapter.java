// Stand-in for hongyangAndroid's FlowLayout (com.zhy.view.flowlayout.TagAdapter): the data of a
// TagFlowLayout, one tag view per item made by getView.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class TagAdapter<T> {

    private final List<T> datas;

    public TagAdapter(List<T> datas) {
        this.datas = datas != null ? datas : new ArrayList<T>();
    }

    public TagAdapter(T[] datas) {
        this(datas != null ? new ArrayList<T>(Arrays.asList(datas)) : null);
    }

    public int getCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    /** The view that shows item t at the given position inside parent. */
    public abstract View getView(FlowLayout parent, int position, T t);
}
