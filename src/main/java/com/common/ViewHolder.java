/*
 * Reuses list-item views for an adapter. getHolder either inflates the layout and tags its root
 * with a new holder, or takes the holder back from a recycled view's tag. findView caches child
 * lookups by id, so each id found is searched only once per row.
 */
package com.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewHolder {
    private final SparseArray<View> views;
    private View convertView;
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.mPosition = position;

        this.views = new SparseArray<>();
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /**
     * A non-null convertView must have been created here, because its tag is cast to ViewHolder.
     * On reuse only the position is updated.
     */
    public static ViewHolder getHolder(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.mPosition = position;
            return holder;
        }
    }

    public View getRootView() {
        return convertView;
    }

    /**
     * A missing id stores null, which get reads as a miss, so that id is searched again next time.
     * The cast is unchecked, so asking for the wrong view type fails at the caller.
     */
    public <T extends View> T findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    /**
     * Returns this, so calls can be chained.
     */
    public ViewHolder setText2(int id, String value){
        TextView tv = findView(id);
        tv.setText(value);
        return this;
    }

}
