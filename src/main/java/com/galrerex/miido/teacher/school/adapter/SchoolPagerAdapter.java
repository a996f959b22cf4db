/*
 * Backs a three-page pager holding the school home, IM conversation and mine fragments, built once
 * in the constructor and returned by position. FragmentPagerAdapter calls getItem only when its
 * FragmentManager has no fragment for that page yet. After a restore, the manager's instances are
 * shown rather than the ones created here.
 */
package com.galrerex.miido.teacher.school.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.galrerex.miido.im.view.ImConversationFragment;
import com.galrerex.miido.teacher.home.view.MineFragment;
import com.galrerex.miido.teacher.school.view.SchoolHomeFragment;

public class SchoolPagerAdapter  extends FragmentPagerAdapter{
    /**
     * Must match the number of cases handled in getItem.
     */
    private final int tabCount = 3;
    private SchoolHomeFragment noticeFragment = null;
    private ImConversationFragment imFragment = null;
    private MineFragment homeFragment = null;

    public SchoolPagerAdapter(FragmentManager fm){
        super(fm);
        this.noticeFragment = new SchoolHomeFragment();
        this.imFragment = new ImConversationFragment();
        this.homeFragment = new MineFragment();
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container,int position) {
        // Simply delegates to the superclass, which attaches an existing fragment or asks getItem
        // for a new one.
        return super.instantiateItem(container,position);
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to 2 returns null.
        Fragment fragment = null;
        switch (position){
            case 0:
                fragment = noticeFragment;
                break;
            case 1:
                fragment = imFragment;
                break;
            case 2:
                fragment = homeFragment;
                break;
        }
        return fragment;
    }
}
