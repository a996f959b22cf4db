/*
 * Hosts a two-page pager of ClassApplyListFragment, one page built with TYPE_JOIN and one with
 * TYPE_TRANSFER, under two tab labels. Tab taps move the pager through selectTab, and swipes
 * update the tabs through onPageSelected; both paths clear both tabs and then select the one
 * matching the page. Because the adapter reports every fragment as POSITION_NONE,
 * notifyDataSetChanged rebuilds both pages. That happens when a child screen started with request
 * code 2 returns RESULT_OK, or when refreshPages is called.
 */
package com.galrerex.miido.teacher.school.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;

public class ClassApplyDealActivity extends TitleBaseActivity {

    private TextView publishTab;
    private TextView receiveTab;
    private ViewPager viewPager;
    private ClassApplyPagerAdapter pagerAdapter;

    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, ClassApplyDealActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.class_apply_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarUtils.applyStatusBarWhite(this);

        // initViews must run before the next two lines because it assigns viewPager and
        // publishTab; setCurrentItem(0) on a pager already at item 0 does not change the item and
        // so does not fire onPageSelected, which is why the first tab is marked by hand.
        initTitleBar();
        initViews();
        viewPager.setCurrentItem(0);
        publishTab.setSelected(true);
    }

    private void initTitleBar() {
        titleText.setText(R.string.class_apply);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
    }

    private void initViews() {
        publishTab = (TextView) findViewById(R.id.id_tab_tv_publish);
        publishTab.setOnClickListener(this);
        receiveTab = (TextView) findViewById(R.id.id_tab_tv_receive);
        receiveTab.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewpagerCategory);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                publishTab.setSelected(false);
                receiveTab.setSelected(false);
                switch (position) {
                    case 0:
                        publishTab.setSelected(true);
                        break;
                    case 1:
                        receiveTab.setSelected(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        pagerAdapter = new ClassApplyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Jumps without animation; the resulting page change also reaches onPageSelected, which
     * selects the same tab again, so both paths end in the same state.
     */
    private void selectTab(View view) {
        publishTab.setSelected(false);
        receiveTab.setSelected(false);
        switch (view.getId()) {
            case R.id.id_tab_tv_publish:
                publishTab.setSelected(true);
                viewPager.setCurrentItem(0, false);
                break;

            case R.id.id_tab_tv_receive:
                receiveTab.setSelected(true);
                viewPager.setCurrentItem(1, false);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.id_tab_tv_publish:
            case R.id.id_tab_tv_receive:
                selectTab(v);
                break;
        }
    }


    @Override
    public void onExecute(int requestCode, String json) {
        if (!isDialogDisabled()) {
            dismissLoading();
        }
    }

    /**
     * A state adapter: pages leaving the pager's retained range are destroyed with their state
     * saved, and getItem builds a new fragment every time it is asked.
     */
    class ClassApplyPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Must match the cases in getItem; any position beyond them would get a null fragment from
         * getItem.
         */
        private int pageCount = 2;  // 页面数量

        public ClassApplyPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        private Fragment createPublishFragment() {
            Fragment fragment = new ClassApplyListFragment();
            Bundle bundle = new Bundle();
            // The mode travels as the "type" argument, which a fragment keeps across recreation;
            // the first page gets TYPE_JOIN.
            bundle.putInt("type", ClassApplyListFragment.TYPE_JOIN);
            fragment.setArguments(bundle);
            return fragment;
        }

        private Fragment createReceiveFragment() {
            Fragment fragment = new ClassApplyListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", ClassApplyListFragment.TYPE_TRANSFER);
            fragment.setArguments(bundle);
            return fragment;
        }


        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            switch (i) {
                case 0:
                    fragment = createPublishFragment();
                    break;
                case 1:
                    fragment = createReceiveFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged destroy and recreate every page
            // instead of keeping the current fragments, which is how refreshes here reload both
            // lists.
            return POSITION_NONE;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 together with RESULT_OK triggers a rebuild; any other result leaves
        // the pages as they are.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Public entry for a full rebuild of both pages, with the same effect as the result branch
     * above.
     */
    public void refreshPages() {
        pagerAdapter.notifyDataSetChanged();
    }
}
