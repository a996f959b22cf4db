/*
 * Supplies the pages of a ViewPager, one page for each entry in the titles list, which also gives
 * each page its tab label. Every page is a fresh UserVideoListFragment built from its page index
 * and the category shared by all pages. setTitles replaces the list and tells the pager to rebuild
 * its pages.
 */
package com.valledex.my_video.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.valledex.my_video.UserVideoListFragment;

import java.util.List;

public class VideoPagerAdapter extends FragmentStatePagerAdapter {

    private List<String> titles;
    private Context context;
    private String category;

    public VideoPagerAdapter(FragmentManager fragmentManager, Context cxt, List<String> titles, String category) {
        super(fragmentManager);
        context = cxt;
        this.titles = titles;
        this.category = category;
    }

    @Override
    public Fragment getItem(int i) {
        // The number passed to the fragment is one-based: position 0 creates a fragment with 1,
        // position 2 creates one with 3.
        return UserVideoListFragment.newInstance(i + 1, category);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
        // Without this notification the pager keeps its old page count and titles after the list
        // has been swapped.
        this.notifyDataSetChanged();
    }

}
