/*
 * RecyclerView that swaps visibility with a separate empty view: an observer on the current
 * adapter shows the empty view and hides the list when the item count is zero, and does the
 * reverse otherwise. Setting an adapter moves the observer to it and re-checks at once.
 */
package com.valledex.view.videolist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class RecyclerViewEmptySupport extends RecyclerView {
    private View emptyView;
    /**
     * Adapter the observer is registered on, kept so it can be unregistered when another adapter
     * is set.
     */
    private Adapter<?> observedAdapter;
    private AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            Adapter<?> adapter = getAdapter();
            // Does nothing until both an adapter and an empty view are present.
            if (adapter != null && emptyView != null) {
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(VISIBLE);
                    RecyclerViewEmptySupport.this.setVisibility(GONE);
                }else{
                    emptyView.setVisibility(GONE);
                    RecyclerViewEmptySupport.this.setVisibility(VISIBLE);
                }
            }
        }

        // Inserts and removes can change the item count, so they re-run the same check; other
        // range events keep the default behaviour.
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    };

    public RecyclerViewEmptySupport(Context context) {
        super(context);
    }

    public RecyclerViewEmptySupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewEmptySupport(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer is unregistered from the old adapter, so only the current adapter
        // drives this view's visibility.
        if (observedAdapter != null) {
            observedAdapter.unregisterAdapterDataObserver(dataObserver);
            observedAdapter = null;
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
            observedAdapter = adapter;
        }
        // Runs the check right away so visibility matches the new adapter without waiting for a
        // data change.
        dataObserver.onChanged();
    }

    /**
     * Only stores the view; visibility is not updated until the next setAdapter or data change, so
     * set it before the adapter.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }
}
