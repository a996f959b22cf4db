/*
 * Supplies the pages of a view pager, each a SeedCategoryFragment. All six fragments are built up
 * front in the constructor, each with its page index from 0 to 5 and the same userId, mode and
 * role. getItem hands back the prebuilt fragment for a position. getCount reports the page count
 * passed in by the caller, so the pager shows that many of the six.
 */
package com.garrelor.seed.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garrelor.seed.view.SeedCategoryFragment;

public class SeedPagerAdapter extends FragmentPagerAdapter {

    private int mode = 1;
    private int role = 1;
    /**
     * The default of 6 is always overwritten by the constructor argument.
     */
    private int pageCount = 6;

    private Fragment pageFragment0 = null;
    private Fragment pageFragment1 = null;
    private Fragment pageFragment2 = null;
    private Fragment pageFragment3 = null;
    private Fragment pageFragment4 = null;
    private Fragment pageFragment5 = null;

    private String userId;

    public SeedPagerAdapter(FragmentManager fm, int pageCount, String userId, int mode, int role) {
        super(fm);

        // pageCount is used as given. A value above 6 would make getItem return null for positions
        // 6 and up.
        this.pageCount = pageCount;
        this.userId = userId;
        this.mode = mode;
        this.role = role;
        // The fragments are created eagerly, one per index, even if pageCount is smaller than 6.
        pageFragment0 = new SeedCategoryFragment(userId, 0, mode, role);
        pageFragment1 = new SeedCategoryFragment(userId, 1, mode, role);
        pageFragment2 = new SeedCategoryFragment(userId, 2, mode, role);
        pageFragment3 = new SeedCategoryFragment(userId, 3, mode, role);
        pageFragment4 = new SeedCategoryFragment(userId, 4, mode, role);
        pageFragment5 = new SeedCategoryFragment(userId, 5, mode, role);
    }

    @Override
    public Fragment getItem(int position) {
        // Stays null for any position outside 0 to 5.
        Fragment ret = null;
        switch (position) {
            case 0:
                ret = pageFragment0;
                break;
            case 1:
                ret = pageFragment1;
                break;
            case 2:
                ret = pageFragment2;
                break;
            case 3:
                ret = pageFragment3;
                break;
            case 4:
                ret = pageFragment4;
                break;
            case 5:
                ret = pageFragment5;
                break;
        }

        // Returns the same instance each time for a given position.
        return ret;
    }

    @Override
    public int getCount() {
        // This is the caller's pageCount, not the number of fragments built.
        return this.pageCount;
    }
}
