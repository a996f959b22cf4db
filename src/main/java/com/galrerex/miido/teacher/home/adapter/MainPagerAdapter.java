/*
 * Backs the main ViewPager with three fixed pages in this order: TeacherHomeFragment,
 * ImConversationFragment and MineFragment.
 */
package com.galrerex.miido.teacher.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.galrerex.miido.im.view.ImConversationFragment;
import com.galrerex.miido.teacher.home.view.MineFragment;
import com.galrerex.miido.teacher.home.view.TeacherHomeFragment;

/**
 * 主页滑动页适配器
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * 当前页的个数
     */
    private final int pageCount = 3;

    private TeacherHomeFragment homeFragment = null;

    private ImConversationFragment messageFragment = null;

    private MineFragment classFragment = null;

    /**
     * 构造方法
     */
    public MainPagerAdapter(FragmentManager fm) {
        super(fm);

        // All three fragments are created up front and held for the adapter's lifetime. getItem
        // hands back these same instances rather than building new ones.
        homeFragment =  new TeacherHomeFragment();
        messageFragment = new ImConversationFragment();
        classFragment = new MineFragment();
    }

    /**
     * 得到当前的页数
     */
    @Override
    public int getCount() {
        return pageCount;
    }

    /**
     * 得到当前的页面
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    /**
     * 得到每个页面
     */
    @Override
    public Fragment getItem(int arg0) {
        Fragment fragment = null;
        // Positions 0 to 2 match pageCount. Any other position falls through the switch and
        // returns null.
        switch (arg0) {
            case 0:
                fragment = homeFragment;
                break;
            case 1:
                fragment = messageFragment;
                break;
            case 2:
                fragment = classFragment;
                break;
        }
        return fragment;
    }

}
