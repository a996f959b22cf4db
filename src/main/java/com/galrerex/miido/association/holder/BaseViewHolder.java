/*
 * Base for the list row holders. It keeps the row's root view, caches child lookups by id, and
 * declares bind for filling a row from its model and onRecycled for releasing it.
 */
package com.galrerex.miido.association.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.galrerex.miido.association.adapter.VisitableAdapter;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

//    设置缓存
    private SparseArray<View> viewCache = new SparseArray<>();
    private View rootView;

    public BaseViewHolder(View parent) {
        super(parent);
        rootView = parent;
    }

    /**
     * The first lookup of an id searches the view tree and caches the result, and later calls
     * return the cached view. An id that is not found caches null, which the next call treats as a
     * miss and searches again.
     */
    public View findView(int viewId) {
        View view = viewCache.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }

    /**
     * 用于绑定页面和数据使用
     */
    public abstract void bind(Context context,T unit, int position, VisitableAdapter listener);

    /**
     * 释放资源
     */
    public abstract void onRecycled(BaseViewHolder holder);
}
