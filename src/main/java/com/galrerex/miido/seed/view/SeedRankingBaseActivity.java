/*
 * Abstract screen that shows a seed ranking, filtered by a time range and by a ranking type. Two
 * tab labels share one drop-down list. Tapping a tab fills currentCateItems with either the date
 * options or the type options. Picking an entry updates dateIndex or typeIndex, rewrites the tab
 * labels and reloads the ranking. The ranking itself lives in a SeedRankingFragment that is
 * attached on the first load and afterwards only given a new query. Subclasses supply the seed id,
 * seed type, school id, starting plant total and the row-click handling.
 */
package com.galrerex.miido.seed.view;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.app.request.ApiUrls;
import com.galrerex.miido.commonview.MiidoWebViewBaseActivity;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.lib.R;
import com.galrerex.miido.seed.adapter.SeedCategoryAdapter;
import com.galrerex.miido.seed.dialog.CalendarRangeDialog;
import com.galrerex.miido.seed.bean.SeedFrankingCateItem;
import com.galrerex.miido.seed.bean.SeedRankingModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 种子排行榜
 */
public abstract class SeedRankingBaseActivity extends TitleBaseActivity {

    private TextView tvDate;
    private TextView tvType;
    private TextView tvCustomDate;
    private TextView tvTotalPlantCount;
    /**
     * 筛选菜单的内容view
     */
    private View cateContentView;

    /**
     * Lives inside cateContentView and shows whichever option list currentCateItems currently
     * holds.
     */
    private ListView categoryListView;

    /**
     * Built over currentCateItems; onClick refills that list and then calls notifyCateChanged so
     * the rows follow.
     */
    private SeedCategoryAdapter categoryAdapter;

    /**
     * 祥情分类view是否显示
     */
    protected boolean isCateShown = false;
    /**
     * 选中的tab（时间或者类型）
     */
    protected int selectedTab = 0;
    /**
     * 选中的时间分类索引
     */
    protected int dateIndex = 0;
    /**
     * 选中的类型索引
     */
    protected int typeIndex = 0;

    /**
     * Null until the first loadRankingFragment call; once set, later loads go through updateQuery
     * instead of a new fragment.
     */
    protected SeedRankingFragment rankingFragment;

    /**
     * 当前的筛选数据
     */
    protected List<SeedFrankingCateItem> currentCateItems = new ArrayList<SeedFrankingCateItem>();
    /**
     * 时间分类
     */
    protected List<SeedFrankingCateItem> dateItems = new ArrayList<SeedFrankingCateItem>();
    /**
     * 类型分类
     */
    protected List<SeedFrankingCateItem> typeItems = new ArrayList<SeedFrankingCateItem>();

    /**
     * Filled from CalendarRangeDialog and sent by buildQueryParam only while the selected date id
     * is "4".
     */
    private String customBeginDate = "";
    private String customEndDate = "";


    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seed_ranking;
    }

    /**
     * The order matters: initViews finds the views that initCateData uses, and initCateData fills
     * dateItems and typeItems, which buildQueryParam reads during loadRankingFragment.
     */
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarUtils.applyStatusBarWhite(this);

        initTitleBar();
        initViews();
        initCateData();

        loadRankingFragment();
    }

    /**
     * Blank title, back icon and "help" text; onClick matches the title views by
     * ID_VIEW_TITLE_LEFT and ID_VIEW_TITLE_RIGHT.
     */
    protected void initTitleBar() {
        titleText.setText("");

        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);

        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText("帮助");
    }

    protected void initViews() {
        tvDate = (TextView) findViewById(R.id.id_tv_date);
        tvDate.setOnClickListener(this);

        tvType = (TextView) findViewById(R.id.id_tv_type);
        tvType.setOnClickListener(this);

        tvCustomDate=(TextView)findViewById(R.id.tv_custom_date);

        tvTotalPlantCount = (TextView) findViewById(R.id.tv_total_plant_count);


        /**----详情分类-----*/
        cateContentView = findViewById(R.id.ID_VIEW_CATE_CONTENT);
        cateContentView.setOnClickListener(this);

        categoryListView = (ListView) findViewById(R.id.ID_LV_CATEGORY);
        /**-----------遮罩-----------*/
        findViewById(R.id.ID_VIEW_EMPTY).setOnClickListener(this);
        findViewById(R.id.id_view_all).setOnClickListener(this);
    }

    protected void initCateData() {

        // Both option lists are still empty here; rows appear once a tab tap copies one of them
        // into currentCateItems.
        categoryAdapter = new SeedCategoryAdapter(this, currentCateItems);
        categoryListView.setAdapter(categoryAdapter);

        //设置排序方式点击事件
        categoryListView
                .setOnItemClickListener(new ListView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int position, long arg3) {
                        onCategorySelected(position);
                    }
                });

        //时间分类(0今日,1最近7天,2最近30天,3全部,4自定义)
        dateItems.add(new SeedFrankingCateItem("今日", "0"));
        dateItems.add(new SeedFrankingCateItem("最近7天", "1"));
        dateItems.add(new SeedFrankingCateItem("最近30天", "2"));
        dateItems.add(new SeedFrankingCateItem("全部", "3"));
        dateItems.add(new SeedFrankingCateItem("自定义", "4"));
        //类型分类
        typeItems.add(new SeedFrankingCateItem("生命值", "1"));
        typeItems.add(new SeedFrankingCateItem("浇水次数", "2"));
        typeItems.add(new SeedFrankingCateItem("小红旗", "3"));

        // Shows the subclass's count until a ranking response replaces it through
        // setTotalPlantCount.
        setTotalPlantCount(getTotalPlantCount());

        dateIndex = 0;
        typeIndex = 0;
        // Both lists are filled by now, so index 0 is valid for each.
        refreshTabTexts();
    }

    public void setTotalPlantCount(long count) {
        // The count is turned into text before formatting; the fragment calls this again after
        // each successful ranking load.
        tvTotalPlantCount.setText(String.format(getString(R.string.seed_water_total_plant), count + ""));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.ID_VIEW_TITLE_LEFT) {
            finish();
        } else if (view.getId() == R.id.ID_VIEW_EMPTY || view.getId() == R.id.id_view_all) {
            hideCateView();
        } else if (view.getId() == R.id.id_tv_date) {//时间筛选

            // The list is refilled only while the menu is closed. Tapping either tab while it is
            // open just closes it, without switching lists.
            if (!isCateShown) {
                //1.修改筛选数据的内容
                currentCateItems.clear();
                currentCateItems.addAll(dateItems);
                selectedTab = 0;
                notifyCateChanged();
            }
            //2.show  or  hide
            toggleCateView();
        } else if (view.getId() == R.id.id_tv_type) {//类型筛选

            if (!isCateShown) {
                //1.修改数据
                currentCateItems.clear();
                currentCateItems.addAll(typeItems);
                selectedTab = 1;
                notifyCateChanged();
            }

            //2.显示或者隐藏
            toggleCateView();
        } else if (view.getId() == R.id.ID_VIEW_TITLE_RIGHT) {
            // Opens the help page in the shared web view screen.
            MiidoWebViewBaseActivity.startPage(this, "帮助", true, ApiUrls.manualHelpUrl, false, false);
        }
    }

    /**
     * The menu is closed first, whatever was picked. Picking the entry that is already selected
     * does nothing. Position 4 always opens the date picker, even when custom is already selected,
     * so a new range can be chosen.
     */
    protected void onCategorySelected(int position) {
        toggleCateView();

        switch (selectedTab) {
            case 0://时间分类
                //4自定义时间
                if (position == 4) {
                    showCustomDatePicker();
                } else if (position != dateIndex) {
                    dateIndex = position;
                    // A preset range hides the custom date label shown by showCustomDatePicker.
                    tvCustomDate.setVisibility(View.GONE);
                    refreshTabTexts();
                    //重新加载数据
                    loadRankingFragment();
                }
                break;
            case 1://类型分类
                if (position != typeIndex) {
                    typeIndex = position;
                    refreshTabTexts();
                    //重新加载数据
                    loadRankingFragment();
                }
                break;
        }
    }

    /**
     * 构建查询参数
     */
    public String buildQueryParam() {
        StringBuilder sb = new StringBuilder();
        String type = dateItems.get(dateIndex).getId();
        sb.append("&type=" + type);

        if (type.equals("4")) {
            sb.append("&beginTime=" + customBeginDate);
            sb.append("&endTime=" + customEndDate);
        }
        sb.append("&otherType=" + typeItems.get(typeIndex).getId());
        return sb.toString();
    }

    /**
     * Always 0 here; passed to the fragment and on to its adapter.
     */
    public int getDataTypeRange() {
        return 0;
    }

    public int getDataType() {
        return typeIndex + 1;
    }

    public abstract long getSeedId();

    public abstract long getTotalPlantCount();

    public abstract int getSeedType();

    public abstract String getSchoolId2();

    public abstract void onRankingItemClick(SeedRankingModel.DatainfoBean.ItemsBean item, SeedRankingModel.DatainfoBean.Bean bean);

    /**
     * The first call builds the argument bundle and places the fragment in id_view_container.
     * seedId and seedType are only passed in that bundle, so later calls cannot change them.
     */
    public void loadRankingFragment() {
        if (rankingFragment == null) {
            Bundle bundle = new Bundle();
            //fragment 所需要的参数
            bundle.putString("param", this.buildQueryParam());
            bundle.putLong("seedId", this.getSeedId());
            bundle.putInt("dataType", getDataType());
            bundle.putInt("dataTypeRange", getDataTypeRange());
            bundle.putString("schoolId", getSchoolId2());
            bundle.putInt("seedType", getSeedType());
            rankingFragment = new SeedRankingFragment();
            rankingFragment.setArguments(bundle);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction beginTransaction = fragmentManager
                    .beginTransaction();
            beginTransaction.replace(R.id.id_view_container, rankingFragment);
            beginTransaction.commit();
        } else {
            // Later calls keep the same fragment. updateQuery stores the new query and puts the
            // list into its refreshing state; refreshList then redraws the rows and the footer.
            rankingFragment.updateQuery(buildQueryParam(), getDataType(), getDataTypeRange(), getSchoolId2());
            rankingFragment.refreshList();
        }

    }

    /**
     * Until the listener fires, the earlier date selection and query stay as they were.
     */
    private void showCustomDatePicker() {
        CalendarRangeDialog calendarRangeDialog = CalendarRangeDialog.newInstance();
        calendarRangeDialog.setListener(new CalendarRangeDialog.OnDateRangeListener() {
            @Override
            public void onDateRangeSelected(String beginDate, String endDate) {
                customBeginDate = beginDate;
                customEndDate = endDate;
                // The custom dates are stored and dateIndex is set before the reload, so
                // buildQueryParam includes beginTime and endTime.
                dateIndex = 4;
                refreshTabTexts();

                tvCustomDate.setVisibility(View.VISIBLE);
                tvCustomDate.setText(customBeginDate + "~" + customEndDate);
                // 重新加载数据
                loadRankingFragment();
            }
        });
        calendarRangeDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Only closes the loading dialog; ranking responses are handled in the fragment.
     */
    @Override
    public void onExecute(int sequence, String response) {
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
    }

    /**
     * 显示或者隐藏分类的数据
     */
    public void toggleCateView() {

        if (isCateShown) {
            hideCateView();
        } else {
            showCateView();
        }
    }

    /**
     * 显示分类的数据
     */
    private void showCateView() {
        cateContentView.setVisibility(View.VISIBLE);
        isCateShown = true;
    }

    /**
     * 隐藏分类的数据
     */
    private void hideCateView() {
        cateContentView.setVisibility(View.GONE);
        isCateShown = false;
    }

    /**
     * Both indices must be within their lists. They are, because indices are only set from list
     * positions or to 4 after the lists are filled.
     */
    protected void refreshTabTexts() {
        tvDate.setText(dateItems.get(dateIndex).getText());
        tvType.setText(typeItems.get(typeIndex).getText());
    }

    /**
     * 隐藏类型tab
     */
    protected void hideTypeTab() {
        this.tvType.setVisibility(View.GONE);
    }

    /**
     * 刷新筛选列表
     */
    public void notifyCateChanged() {
        categoryAdapter.notifyDataSetChanged();
    }
}
