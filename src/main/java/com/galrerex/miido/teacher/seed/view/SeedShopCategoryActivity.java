/*
 * Shows seed categories as a scrollable row of tabs above a pager, with one SeedShopCateFragment
 * per category. On create it wires the title bar and an empty tab grid, shows loading, and sends
 * two seed service requests. When the reply under ApiUrls2.marketMenuCode succeeds, showTabs()
 * sizes the grid and builds the pager; any failure of that request opens a blocking dialog
 * offering retry or leave. Selecting a page highlights its tab and scrolls the strip to center it,
 * and tapping a tab moves the pager.
 */
package com.galrerex.miido.teacher.seed.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.config.BaseActivity;
import com.config.BaseModelString;
import com.config.TitleBaseActivity;
import com.util.AppUtils;
import com.util.JsonUtils;
import com.hjq.toast.ToastUtils;
import com.app.request.ApiUrls2;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.seed.adapter.SeedShopCateTabAdapter;
import com.galrerex.miido.teacher.seed.api.TeacherSeedApi;
import com.galrerex.miido.teacher.seed.model.SeedShopCateTabModel;
import com.syvaza.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

//豆苗分类列表
public class SeedShopCategoryActivity extends TitleBaseActivity {

    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SeedShopCategoryActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.seed_shop_category_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        try {
            // Exceptions from the base setup and from status bar styling are caught and ignored,
            // so views and loading still go ahead.
            super.onAfterCreate(savedInstanceState);
            StatusBarUtils.applyStatusBarWhite(this);
        } catch (Exception ex) {
        }

        initViews();

        loadData();
    }

    private void initViews() {
        initTitleBar();
        tabScroll = (HorizontalScrollView) findViewById(R.id.scroll);
        tabGrid = (GridView) findViewById(R.id.gridViewTab);
        // The grid starts with the empty tabs list. showTabs() later replaces both its adapter and
        // its layout once data arrives.
        tabAdapter = new SeedShopCateTabAdapter(this, tabs);
        tabGrid.setAdapter(tabAdapter);

        viewPager = (ViewPager) findViewById(R.id.viewPagerCate);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                //滚动动画
                tabAdapter.setSelectedIndex(position);
                // Waits 100 ms after the highlight changes before measuring and scrolling.
                tabGrid.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        int shopNameWidth = AppUtils.dpToPxInt(getDialogContext(), tabWidthDp);

                        // Scrolls so the selected tab sits in the middle: its left edge (width ×
                        // position) minus half the screen plus half a tab. Example at 2 px per dp
                        // on a 1080 px screen: a tab is 130 px and half a tab is 32 dp (integer
                        // half of 65), or 64 px. Position 5 then gives 650 − (540 − 64) = 174.
                        // Early positions give negative values.
                        int scroll = shopNameWidth * position - (dm.widthPixels / 2 -
                                AppUtils.dpToPxInt(getDialogContext(), tabWidthDp / 2));
                        tabScroll.smoothScrollTo(scroll, 0);
                    }
                }, 100);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initTitleBar() {
        backLayout = (LinearLayout) findViewById(R.id.ID_VIEW_TITLE_LEFT);
        backLayout.setOnClickListener(this);

        searchLayout = (LinearLayout) findViewById(R.id.ID_VIEW_SEARCH);
        searchLayout.setOnClickListener(this);

        titleText4 = (TextView) findViewById(R.id.ID_TV_SEARCH);
    }

    private void loadData() {
        // Both requests go out together, and the first reply to reach onExecute dismisses the
        // loading indicator.
        loadCategories();

        //顺带获取当前的作品标题
        seedService.getWorkList(this);
    }

    /**
     * Also called by the retry button in the error dialog.
     */
    public void loadCategories() {
        showLoading();
        seedService.getSchoolNotices(this);
    }


    @Override
    public void onExecute(int requestCode, String response) {
        // Replies are dropped before any view is touched when isDialogDisabled() is true.
        if (isDialogDisabled()) return;
        dismissLoading();
        if (requestCode == ApiUrls2.marketMenuCode) {
            SeedShopCateTabModel result = JsonUtils.fromJsonWithDefault(response, SeedShopCateTabModel.class, new SeedShopCateTabModel());
            // Success replaces the tab list and rebuilds the grid and pager. Anything else shows
            // the blocking error dialog.
            if (result.getCode() == 0 && result.getDatainfo() != null) {
                tabs.clear();
                tabs.addAll(result.getDatainfo());
                showTabs();
            } else {
                //不论是接口异常还是网络异常，都弹窗提升
                showErrorDialog();
            }
        } else if (requestCode == 254) {
            // Code 254 carries a text that replaces the search bar label when it is not empty. A
            // failure only shows a toast and keeps the label from the layout.
            BaseModelString result = JsonUtils.fromJsonWithDefault(response, BaseModelString.class, new BaseModelString());
            if (result.getCode() == 0) {
                if (!TextUtils.isEmpty(result.getDatainfo())) {
                    titleText4.setText(result.getDatainfo());
                }
            } else {
                if (TextUtils.isEmpty(result.getMessage())) {
                    //查询失败
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(result.getMessage());
                }
            }
        }
    }

    @Override
    public void onNetworkError(int requestCode) {
        super.onNetworkError(requestCode);
        // Only the category request opens the dialog. Other failed requests get just the base
        // handling.
        if (requestCode == ApiUrls2.marketMenuCode) {
            showErrorDialog();
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        super.onError(requestCode, error);
        if (requestCode == ApiUrls2.marketMenuCode) {
            showErrorDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_SEARCH:
                // The search bar here is a button that opens SeedSearchActivity in browse mode.
                SeedSearchActivity.start(getDialogContext());
                break;
            case R.id.ID_VIEW_TITLE_LEFT:
                SeedShopCategoryActivity.this.finish();
                break;
        }
    }

    /**
     * Lays the tabs out in one row: the grid is made tabWidth × count wide with that many
     * fixed-width columns, so the HorizontalScrollView can scroll it. Example: 6 tabs of 65 dp at
     * 2 px per dp give a 780 px grid. The tab adapter is recreated, and the pager gets a new
     * adapter with one fragment per tab.
     */
    private void showTabs() {
        int tabCount = tabs.size();
        int tabWidth = AppUtils.dpToPxInt(this, tabWidthDp);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabWidth * tabCount, LinearLayout.LayoutParams.FILL_PARENT);
        tabGrid.setLayoutParams(params);

        tabGrid.setColumnWidth(tabWidth);
        tabGrid.setHorizontalSpacing(0);
        tabGrid.setStretchMode(GridView.NO_STRETCH);
        tabGrid.setNumColumns(tabCount);
        tabAdapter = new SeedShopCateTabAdapter(this, tabs);
        tabGrid.setAdapter(tabAdapter);
        tabGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Moves the pager and highlights the tab at once. The page listener then
                // highlights again and scrolls the strip.
                viewPager.setCurrentItem(position);
                tabAdapter.setSelectedIndex(position);
            }
        });

        viewPager.setAdapter(new CategoryPagerAdapter(getSupportFragmentManager(), tabs));
    }

    private void showErrorDialog() {
        //弹窗
        if (!SeedShopCategoryActivity.this.isFinishing()) {
            CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(SeedShopCategoryActivity.this);
            builder.setPositiveVisible(true);
            builder.setNegativeVisible(true);
            builder.setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //关闭弹窗
                    dialog.dismiss();
                    //关闭界面
                    SeedShopCategoryActivity.this.finish();
                }
            });
            builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //关闭弹窗
                    dialog.dismiss();
                    //重新请求
                    loadCategories();
                }
            });
            builder.setTitle(R.string.error_get_data);
            builder.setMessage(R.string.error_get_data_detail);
            errorDialog = builder.create();
            errorDialog.setCancelable(false);
            errorDialog.setCanceledOnTouchOutside(false);
            errorDialog.show();
        }
    }

    /**
     * Creates every fragment up front, each with its category's type under the "type" argument.
     * The page count is fixed when the adapter is built, so changed tabs need a new adapter, as
     * showTabs() creates.
     */
    class CategoryPagerAdapter extends FragmentPagerAdapter {

        private int count = 0;
        private List<Fragment> fragments = new ArrayList<Fragment>();

        public CategoryPagerAdapter(FragmentManager fm, List<SeedShopCateTabModel.DatainfoBean> tabs) {
            super(fm);
            fragments.clear();
            for (int i = 0; i < tabs.size(); i++) {
                SeedShopCateFragment item = new SeedShopCateFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("type", tabs.get(i).getType());
                item.setArguments(bundle);
                fragments.add(item);
            }
            count = tabs.size();
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            return obj;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }

    private GridView tabGrid;
    private SeedShopCateTabAdapter tabAdapter;
    private HorizontalScrollView tabScroll;

    private ViewPager viewPager;
    private LinearLayout backLayout;
    private LinearLayout searchLayout;
    private TextView titleText4;

    private CustomDialog errorDialog;

    private ArrayList<SeedShopCateTabModel.DatainfoBean> tabs = new ArrayList<>();
    /**
     * Tab width in dp, used both for the grid columns and for the centering scroll.
     */
    private int tabWidthDp = 65;

    private TeacherSeedApi seedService = (TeacherSeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDNEW);

}
