/*
 * Shows one GridView per ViewPager page from a list that add replaces as a whole. instantiateItem
 * and destroyItem attach and detach the stored grids themselves, so each grid object also serves
 * as its page's key.
 */
package com.tencent.qcloud.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private List<GridView> gridList = new ArrayList();

    ViewPagerAdapter() {
    }

    void add(List<GridView> grids) {
        // Clearing first makes repeated calls replace the pages rather than append to them.
        if (this.gridList.size() > 0) {
            this.gridList.clear();
        }
        this.gridList.addAll(grids);
        // The pager must be notified after its count changes, or ViewPager throws when it next
        // checks the adapter.
        notifyDataSetChanged();
    }

    @Override // android.support.v4.view.PagerAdapter
    public int getCount() {
        return this.gridList.size();
    }

    // Always recreate pages so replaced grids are shown after notifyDataSetChanged
    @Override // android.support.v4.view.PagerAdapter
    public int getItemPosition(Object object) {
        return -2;
    }

    @Override // android.support.v4.view.PagerAdapter
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override // android.support.v4.view.PagerAdapter
    public Object instantiateItem(ViewGroup container, int position) {
        // The grid itself is returned as the page key, which is why isViewFromObject compares by
        // identity.
        container.addView(this.gridList.get(position));
        return this.gridList.get(position);
    }

    @Override // android.support.v4.view.PagerAdapter
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A view can have only one parent, so detaching here lets instantiateItem add the same
        // grid again later.
        container.removeView((View) object);
    }
}
