/*
 * Hosts two notice lists in a ViewPager, with page 0 for notices the user published and page 1 for
 * notices received, and keeps two tab labels in step with the visible page. Tapping a tab moves
 * the pager, and swiping the pager moves the tab highlight through the page listener. The title's
 * right button opens a popup with two choices, each starting PublishNoticeActivity. When that
 * activity returns RESULT_OK for request code 2, the adapter is notified so both list fragments
 * are rebuilt. A saved preference flag or a push launch makes the screen open on the received
 * page.
 */
package com.galrerex.miido.teacher.school.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.config.AppPreferences;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.manage.UserSession;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;

public class SchoolNoticeActivity extends TitleBaseActivity {
    private TextView publishTab;
    private TextView receiveTab;
    private ViewPager viewPager;
    private NoticePagerAdapter pagerAdapter;
    private PopupWindow popupWindow;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SchoolNoticeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Adds the "isPush" extra; when it is true, the screen opens on the received tab whatever the
     * saved preference says.
     */
    public static void startForPush(Context context, boolean isNoticePush) {
        Intent intent = new Intent();
        intent.setClass(context, SchoolNoticeActivity.class);
        intent.putExtra("isPush", isNoticePush);
        context.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.school_notice_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarUtils.applyStatusBarWhite(this);

        initTitleBar();
        initTabs();
        initPopupWindow();
        // The preference flag is cleared once consumed, so a later plain start opens on the
        // published tab unless a push asks otherwise.
        if (AppPreferences.isTeacherNoticeEnabled() || getIntent().getBooleanExtra("isPush", false)) {
            AppPreferences.setTeacherNoticeEnabled(false);
            viewPager.setCurrentItem(1);
            receiveTab.setSelected(true);
        } else {
            viewPager.setCurrentItem(0);
            publishTab.setSelected(true);
        }

    }

    private void initTitleBar() {
        // Users with the special role see the school notice title; all others see the general
        // notice title.
        if (UserSession.hasSpecialRole()) {
            titleText.setText(R.string.operation_school_home_schoolnotice);
        } else {
            titleText.setText(R.string.operation_home_notice);
        }
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);

        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.publish);
        titleRightText.setVisibility(View.VISIBLE);
    }

    private void initTabs() {
        publishTab = ((TextView) findViewById(R.id.id_tab_tv_publish));
        publishTab.setOnClickListener(this);
        receiveTab = ((TextView) findViewById(R.id.id_tab_tv_receive));
        receiveTab.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewpagerCategory);
        // Keeps the tab highlight in step when the user swipes: both tabs are cleared, then the
        // one matching the new page is set.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int pos) {
                publishTab.setSelected(false);
                receiveTab.setSelected(false);
                switch (pos) {
                    case 0:
                        publishTab.setSelected(true);
                        break;
                    case 1:
                        receiveTab.setSelected(true);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // Uses the support fragment manager because the pages are support-library fragments.
        pagerAdapter = new NoticePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    public void initPopupWindow() {
        View contentView = LayoutInflater.from(getDialogContext()).inflate(
                R.layout.popwin_send_notice_layout, titleRightLayout, false);

        // Measuring with zero specs, which mean unspecified, yields the layout's natural size;
        // that size becomes the popup's fixed width and height.
        contentView.measure(0, 0);
        popupWindow = new PopupWindow(contentView, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        // A non-null background, together with outside-touchable and focusable, lets a tap outside
        // the popup or the back key close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // Both popup items route their clicks to this activity's onClick.
        contentView.findViewById(R.id.ID_VIEW_0).setOnClickListener(this);
        contentView.findViewById(R.id.ID_VIEW_1).setOnClickListener(this);
    }

    private void dismissPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void selectTab(View view) {
        publishTab.setSelected(false);
        receiveTab.setSelected(false);
        switch (view.getId()) {
            case R.id.id_tab_tv_publish:
                publishTab.setSelected(true);
                // Passing false switches pages without the scroll animation.
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.id_tab_tv_receive:
                receiveTab.setSelected(true);
                viewPager.setCurrentItem(1, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_0:
                dismissPopupWindow();
                // The last argument, 2, is the same value that onActivityResult checks before
                // refreshing the pages.
                PublishNoticeActivity.start(this, 0, 0, 2);
                break;
            case R.id.ID_VIEW_1:
                dismissPopupWindow();
                PublishNoticeActivity.start(this, 1, 0, 2);
                break;
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                // The x offset is half the anchor width plus the dimension offset minus the popup
                // width, so the popup's right edge lands just right of the anchor's middle. For
                // example, an anchor of 120 px, an offset of 10 and a popup of 200 give 60 + 10 -
                // 200 = -130, which places the popup 130 px left of the anchor's left edge.
                int windowOffsetX = getResources().getDimensionPixelSize(R.dimen.home_right_window_offest);
                popupWindow.showAsDropDown(titleRightLayout, titleRightLayout.getWidth() / 2 + windowOffsetX
                        - popupWindow.getWidth(), 0);
                break;
            case R.id.id_tab_tv_publish:
            case R.id.id_tab_tv_receive:
                selectTab(v);
                break;
            default:
                break;
        }
    }

    @Override
    public void onExecute(int requestCode, String responseString) {
        if (isDialogDisabled()) {
            return;
        }

        // No request of this screen is matched here; the method only closes any loading indicator.
        dismissLoading();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return for request code 2 triggers the rebuild; any other result
        // leaves the pages as they are.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Creates a fresh list fragment for each position. The two fragments differ only in the "type"
     * argument, which selects the list they show.
     */
    class NoticePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Fixed page count; positions 0 and 1 map to the published and received fragments.
         */
        private int pageCount = 2;

        public NoticePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        private Fragment createPublishFragment() {
            Fragment fragment = new SchoolNoticeListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", SchoolNoticeListFragment.TYPE_SEND);
            fragment.setArguments(bundle);
            return fragment;
        }

        private Fragment createReceiveFragment() {
            Fragment fragment = new SchoolNoticeListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", SchoolNoticeListFragment.TYPE_RECEIVE);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // A position other than 0 or 1 returns null; getCount limits the pager to those two.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = createPublishFragment();
                    break;
                case 1:
                    fragment = createReceiveFragment();
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        // Forces the pages to be recreated on notifyDataSetChanged
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
