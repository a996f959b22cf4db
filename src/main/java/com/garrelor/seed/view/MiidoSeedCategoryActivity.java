/*
 * Lets the user pick a seed from category pages in a tabbed pager, or search seed records by name
 * in a paged pull-to-refresh list, and then sends the chosen item on to the next screen or
 * request. onAfterCreate runs initViews and then initData, which reads the launch extras, builds
 * the search list and sets up the pager. A search goes from startSearch to refreshData, then
 * requestPage, then seedPresenter.searchSeedRecords, and the results come back to onExecute under
 * tag 72. The paging state (pageNumber, pageLoading, hasMorePages) is shared by loadNextPage,
 * onPageFailed, onExecute and the two error callbacks. Three layout modes switch which of the
 * category, search and create panels are shown.
 */
package com.garrelor.seed.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.BaseModelString;
import com.config.ErrorHandlingActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.garrelor.seed.adapter.SeedCategoryAdapter;
import com.garrelor.seed.adapter.SeedPagerAdapter;
import com.garrelor.seed.model.SeedCategoryModel;
import com.garrelor.seed.api.SeedApi;
import com.galrerex.miido.teacher.R;
import com.util.JsonUtils;
import com.util.TextInputFilters;

import java.util.ArrayList;

/**
 * Keeps the tab strip and the ViewPager in step both ways: a tab click moves the pager, and a
 * swipe reports back through onPageSelected to highlight the tab.
 */
public class MiidoSeedCategoryActivity extends ErrorHandlingActivity implements ViewPager.OnPageChangeListener {

    /**
     * Read from the launch intent, defaulting to 1; together with ruleType it decides which
     * request a tap on a list row sends.
     */
    private int guardianType;

    /**
     * The extra keys set here must match the ones initData reads back. The screen is started with
     * request code 5, so the caller's onActivityResult receives the RESULT_OK that this screen
     * sets on back or title-left.
     */
    public static void launch(Activity activity, int ruleType, int guardianType, String miidoId) {
        Intent intent = new Intent();
        intent.putExtra("ruleType", ruleType);
        intent.putExtra("miidoId", miidoId);
        intent.putExtra("guardianType", guardianType);

        intent.setClass(activity, MiidoSeedCategoryActivity.class);
        activity.startActivityForResult(intent, 5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from request 10 or 20 also closes this screen, without setting a result of
        // its own first.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            finish();
        }else if (requestCode == 20 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    /**
     * Created by the field initializer, so it exists before onAfterCreate; the cast depends on the
     * factory returning a SeedApi for SEEDPARENTS.
     */
    private SeedApi seedPresenter = (SeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDPARENTS);

    @Override
    protected int getLayoutId() {
        return R.layout.miidoseed_category_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // The order matters, because initData uses views such as categoryAlertIcon, classTab and
        // searchEdit that initViews looks up.
        initViews();
        initData();
    }

    private void initViews() {
        categoryLayout = (LinearLayout) findViewById(R.id.llCategory);
        searchLayout = (LinearLayout) findViewById(R.id.llSearch);
        createLayout = (LinearLayout) findViewById(R.id.llCreate);

        hotTab = (RelativeLayout) findViewById(R.id.tabSeedCateHot);
        hotTab.setOnClickListener(this);
        studyTab = (RelativeLayout) findViewById(R.id.tabSeedCateStudy);
        studyTab.setOnClickListener(this);
        efficientTab = (RelativeLayout) findViewById(R.id.tabSeedCateEfficient);
        efficientTab.setOnClickListener(this);
        healthTab = (RelativeLayout) findViewById(R.id.tabSeedCateHealth);
        healthTab.setOnClickListener(this);
        classTab = (RelativeLayout) findViewById(R.id.tabSeedCateClass);
        classTab.setOnClickListener(this);
        familyTab = (RelativeLayout) findViewById(R.id.tabSeedCateFamily);
        familyTab.setOnClickListener(this);

        hotLabel = (TextView) findViewById(R.id.tvSeedCateHot);
        studyLabel = (TextView) findViewById(R.id.tvSeedCateStudy);
        efficientLabel = (TextView) findViewById(R.id.tvSeedCateEfficient);
        healthLabel = (TextView) findViewById(R.id.tvSeedCateHealth);
        classLabel = (TextView) findViewById(R.id.tvSeedCateClass);
        familyLabel = (TextView) findViewById(R.id.tvSeedCateFamily);

        hotLine = (TextView) findViewById(R.id.tvSeedCateHotLine);
        studyLine = (TextView) findViewById(R.id.tvSeedCateStudyLine);
        efficientLine = (TextView) findViewById(R.id.tvSeedCateEfficientLine);
        healthLine = (TextView) findViewById(R.id.tvSeedCateHealthLine);
        classLine = (TextView) findViewById(R.id.tvSeedCateClassLine);
        familyLine = (TextView) findViewById(R.id.tvSeedCateFamilyLine);

        categoryAlertIcon = (ImageView) findViewById(R.id.ivCateTopSeedAlert);
        searchAlertIcon = (ImageView) findViewById(R.id.ivSearchTopAlert);

        titleLeftLayout = (LinearLayout) findViewById(R.id.ID_VIEW_TITLE_LEFT);
        titleLeftLayout.setOnClickListener(this);

        searchButton = (TextView) findViewById(R.id.tvSearch);
        searchButton.setOnClickListener(this);

        createSearchName = (TextView) findViewById(R.id.tvCreateSearchName);

        createButton = (Button) findViewById(R.id.btnCreateSeed);
        createButton.setOnClickListener(this);

        searchEdit = (EditText) findViewById(R.id.editSeedSearch);
        // Search input is capped at 10 characters.
        searchEdit.setFilters(TextInputFilters.getLengthFilters(10));

        categoryPager = (ViewPager) findViewById(R.id.viewpagerCategory);
    }

    private void initData() {
        // If the extra is missing, ruleType falls back to 1, which gives the full six-tab layout
        // in setupPager.
        ruleType = getIntent().getIntExtra("ruleType", 1);
        guardianType = getIntent().getIntExtra("guardianType", 1);
        miidoId = getIntent().getStringExtra("miidoId");

        // When ruleType is 13, both alert icons are hidden.
        if (ruleType == 13) {
            categoryAlertIcon.setVisibility(View.GONE);
            searchAlertIcon.setVisibility(View.GONE);
        }

        // This call must come after the extras are read, because the list adapter is built with
        // ruleType and guardianType.
        initListView();
        setupPager();
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Enter starts a search, so one press sends one request;
                // returning false still lets the EditText handle the key itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER && KeyEvent.ACTION_UP == event.getAction()) {
                    startSearch(searchEdit.getText().toString().trim());
                }
                return false;
            }
        });
    }

    private int ruleType;
    private String miidoId;

    private SeedPagerAdapter pagerAdapter;
    private ViewPager categoryPager;
    /**
     * Number of pager pages, set in setupPager: 6 or 4.
     */
    private int tabCount;

    private LinearLayout titleLeftLayout;
    private EditText searchEdit;
    private TextView searchButton;

    private ImageView searchAlertIcon;
    private ImageView categoryAlertIcon;

    private LinearLayout createLayout;
    private TextView createSearchName;
    private Button createButton;

    private LinearLayout searchLayout;
    private LinearLayout categoryLayout;

    private void setupPager() {
        // A ruleType of 1 gives six pages including the class and family tabs; any other value
        // gives four. For example, ruleType 2 gives pages 0 to 3, and the last two tabs are
        // hidden.
        if (ruleType == 1) {
            tabCount = 6;
            classTab.setVisibility(View.VISIBLE);
            familyTab.setVisibility(View.VISIBLE);
        } else {
            tabCount = 4;
            classTab.setVisibility(View.GONE);
            familyTab.setVisibility(View.GONE);
        }
        pagerAdapter = new SeedPagerAdapter(getSupportFragmentManager(), tabCount, miidoId, ruleType, guardianType);
        categoryPager.setAdapter(pagerAdapter);
        categoryPager.setOnPageChangeListener(this);
        // Because currentPage starts at -1, this first call always passes the guard and highlights
        // the first tab.
        selectTab(0);
    }

    /**
     * Index of the highlighted tab. -1 means none yet, which lets selectTab skip redundant work.
     */
    private int currentPage = -1;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Reached when the user swipes. A tab click calls setCurrentItem too, so selectTab may run
        // twice for one change; the second call is a no-op.
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private RelativeLayout hotTab;
    private RelativeLayout studyTab;
    private RelativeLayout efficientTab;
    private RelativeLayout healthTab;
    private RelativeLayout classTab;
    private RelativeLayout familyTab;

    private TextView hotLabel;
    private TextView studyLabel;
    private TextView efficientLabel;
    private TextView healthLabel;
    private TextView classLabel;
    private TextView familyLabel;


    private TextView hotLine;
    private TextView studyLine;
    private TextView efficientLine;
    private TextView healthLine;
    private TextView classLine;
    private TextView familyLine;

    /**
     * Clears all six labels and underlines, then marks the one at position. The work is skipped
     * when position is already current, and a position outside 0 to 5 leaves every tab cleared.
     */
    private void selectTab(int position) {
        if (currentPage != position) {
            currentPage = position;
            hotLabel.setSelected(false);
            hotLine.setVisibility(View.GONE);
            studyLabel.setSelected(false);
            studyLine.setVisibility(View.GONE);
            efficientLabel.setSelected(false);
            efficientLine.setVisibility(View.GONE);
            healthLabel.setSelected(false);
            healthLine.setVisibility(View.GONE);
            classLabel.setSelected(false);
            classLine.setVisibility(View.GONE);
            familyLabel.setSelected(false);
            familyLine.setVisibility(View.GONE);
            switch (position) {
                case 0:
                    hotLabel.setSelected(true);
                    hotLine.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    studyLabel.setSelected(true);
                    studyLine.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    efficientLabel.setSelected(true);
                    efficientLine.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    healthLabel.setSelected(true);
                    healthLine.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    classLabel.setSelected(true);
                    classLine.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    familyLabel.setSelected(true);
                    familyLine.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void onExecute(int tag, String result) {
        // All response handling is skipped while isDialogDisabled returns true.
        if (!isDialogDisabled()) {
            dismissLoading();
            // The pull-to-refresh spinner is stopped for every tag, not only for search pages.
            pullListView.onRefreshComplete();
            // Tag 72 is a page of search results from requestPage; it always clears pageLoading so
            // that loadNextPage can run again.
            if (tag == 72) {
                pageLoading = false;
                // The default instance keeps categoryModel non-null even if parsing fails; a code
                // of 0 means success.
                SeedCategoryModel categoryModel = JsonUtils.fromJsonWithDefault(result, SeedCategoryModel.class, new SeedCategoryModel());
                if (categoryModel.getCode() == 0) {
                    // Page 1 replaces the list, and later pages are appended to it.
                    if (pageNumber == 1) {
                        categoryList.clear();
                    }

                    if (categoryModel.getDatainfo() != null && categoryModel.getDatainfo().size() > 0) {
                        categoryList.addAll(categoryModel.getDatainfo());
                        // Any non-empty page keeps paging on, so paging stops only after a page
                        // comes back empty. For example, with three pages of data, the fourth
                        // request returns none and sets hasMorePages to false.
                        hasMorePages = true;
                    } else {
                        hasMorePages = false;
                        //空数据
                        if (pageNumber == 1) {
                            showSearchMode();
                        }
                    }
                } else {
                    // A non-zero code rolls the page number back, the same way a network failure
                    // does.
                    onPageFailed();
                    ToastUtils.show(R.string.operation_fail);
                }
                refreshAdapter();
            } else if (tag == 79) {
                BaseModel statusUpdateModel = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());
                // Codes 0 and 1 both open the result screen with type 0 for selectedItem; any
                // other code shows the server message.
                if (statusUpdateModel.getCode() == 0 || statusUpdateModel.getCode() == 1) {
                    PutHabitResultActivity.start(this, miidoId, 0, selectedItem.getId() + "");
                } else {
                    ToastUtils.show(statusUpdateModel.getMessage());
                }
            } else if (tag == 78) {
                // Codes 0, 1 and 2 map to result types 1, 2 and 3. Only the first two pass the
                // returned datainfo string on.
                BaseModelString baseModelString = JsonUtils.fromJsonWithDefault(result, BaseModelString.class, new BaseModelString());
                if (baseModelString.getCode() == 0) {
                    PutHabitResultActivity.startWithClassId(this, miidoId, 1, selectedItem.getId() + "", baseModelString.getDatainfo());
                } else if (baseModelString.getCode() == 1) {
                    PutHabitResultActivity.startWithClassId(this, miidoId, 2, selectedItem.getId() + "", baseModelString.getDatainfo());
                } else if (baseModelString.getCode() == 2) {
                    PutHabitResultActivity.start(this, miidoId, 3, selectedItem.getId() + "");
                } else {
                    ToastUtils.show(baseModelString.getMessage());
                }
            }
        }
    }

    @Override
    public void onError(int tag, VolleyError error) {
        super.onError(tag, error);
        if (!isDialogDisabled()) {
            dismissLoading();
            // Only a failed search page needs to roll back its paging state; other tags just drop
            // the loading dialog.
            if (tag == 72) {
                onPageFailed();
                pullListView.onRefreshComplete();
                refreshAdapter();
            }
        }
    }

    @Override
    public void onNetworkError(int tag) {
        super.onNetworkError(tag);
        if (!isDialogDisabled()) {
            dismissLoading();
            if (tag == 72) {
                onPageFailed();
                pullListView.onRefreshComplete();
                refreshAdapter();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. From the search panel it returns to category mode and empties
        // the results; otherwise it sets RESULT_OK for the caller and closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (searchLayout.getVisibility() == View.VISIBLE) {
                //搜索列表状态
                showCategoryMode();
                searchEdit.setText("");
                categoryList.clear();
                refreshAdapter();
            } else {
                setResult(RESULT_OK);
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.btnCreateSeed:
                // Passes the last searched text shown in createSearchName, not the current edit
                // field text.
                HabitCreateActivity.start(this, miidoId, createSearchName.getText().toString(), ruleType, guardianType);
                break;
            // Tab clicks update the tab highlight right away and then move the pager.
            case R.id.tabSeedCateEfficient:
                selectTab(2);
                categoryPager.setCurrentItem(2);
                break;
            case R.id.tabSeedCateHealth:
                selectTab(3);
                categoryPager.setCurrentItem(3);
                break;
            case R.id.tabSeedCateHot:
                selectTab(0);
                categoryPager.setCurrentItem(0);
                break;
            case R.id.tabSeedCateStudy:
                selectTab(1);
                categoryPager.setCurrentItem(1);
                break;
            case R.id.tvSearch:
                // The current mode is read from the button label, which the three show methods
                // set. This path does not trim the text, unlike the Enter-key path.
                if (searchButton.getText().equals(getString(R.string.seed_cancel))) {
                    showCategoryMode();
                    searchEdit.setText("");
                    categoryList.clear();
                    refreshAdapter();
                } else {
                    startSearch(searchEdit.getText().toString());
                }
                break;
            case R.id.tabSeedCateClass:
                selectTab(4);
                categoryPager.setCurrentItem(4);
                break;
            case R.id.tabSeedCateFamily:
                selectTab(5);
                categoryPager.setCurrentItem(5);
                break;
        }
    }

    /**
     * An empty query only shows a toast. Otherwise the query is stored in createSearchName, which
     * requestPage reads on every page, then the keyboard is hidden and page 1 is loaded.
     */
    private void startSearch(String search) {
        if (TextUtils.isEmpty(search)) {
            ToastUtils.show(R.string.seed_search_input_alert);
        } else {
            createSearchName.setText(search);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            showSearchResults();
            showLoading();
            refreshData();
        }
    }

    /**
     * Used when the first page is empty: the search panel is shown together with the create panel.
     */
    private void showSearchMode() {
        searchLayout.setVisibility(View.VISIBLE);
        categoryLayout.setVisibility(View.GONE);
        titleLeftLayout.setVisibility(View.GONE);
        createLayout.setVisibility(View.VISIBLE);
        searchButton.setText(R.string.seed_cancel);
    }

    /**
     * Shows the search panel with the create panel hidden, while results load.
     */
    private void showSearchResults() {
        titleLeftLayout.setVisibility(View.GONE);
        createLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        categoryLayout.setVisibility(View.GONE);
        searchButton.setText(R.string.seed_cancel);
    }

    /**
     * Returns to the category pager, shows the title-left button again and restores the search
     * label.
     */
    private void showCategoryMode() {
        searchLayout.setVisibility(View.GONE);
        createLayout.setVisibility(View.GONE);
        categoryLayout.setVisibility(View.VISIBLE);
        titleLeftLayout.setVisibility(View.VISIBLE);
        searchButton.setText(R.string.seed_search);
    }

    //搜索结果列表配置
    private PullToRefreshListView pullListView;
    private ListView listView;
    private SeedCategoryAdapter listAdapter;
    private int pageNumber = 1;
    private boolean pageLoading = false;
    private boolean hasMorePages = true;
    private int spareIndex = 0;
    private int spareCount = 0;
    private View footerView;

    /**
     * The same list instance is given to the adapter, so every change here must be followed by
     * refreshAdapter to show on screen.
     */
    ArrayList<SeedCategoryModel.DatainfoBean> categoryList = new ArrayList<>();

    private void initListView() {
        pullListView = (PullToRefreshListView) findViewById(R.id.searchListView);
        listView = pullListView.getRefreshableView();

        // The head view is moved out of the search layout into the list header. It needs
        // AbsListView layout parameters before it can be added as a list header.
        ViewGroup searchGroup = (ViewGroup) findViewById(R.id.llSearch);
        ViewGroup headView = (ViewGroup) findViewById(R.id.ID_HEAD_VIEW);
        searchGroup.removeView(headView);

        headView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        footerView = LayoutInflater.from(this).inflate(R.layout.widget_footer_more, null);

        listView.addHeaderView(headView);

        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData();
            }
        });

        pullListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                loadNextPage();
            }
        });

        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include the header rows. For example, with one header, position 1 maps
                // to index 0; a click on the header itself is ignored.
                int index = position - listView.getHeaderViewsCount();
                if (index >= 0 && index < categoryList.size()) {
                    openCategoryDetail(index);
                }
            }
        });

        // Only pull-down refresh is enabled; further pages load through the last-item-visible
        // listener instead.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listAdapter = new SeedCategoryAdapter(this, categoryList, ruleType, guardianType);
        listAdapter.setOnSeedClickListener(new SeedCategoryAdapter.OnSeedClickListener() {
            @Override
            public void onSeedClick(int position) {
                // selectedItem must be set here, before any request, because onExecute reads its
                // id for tags 78 and 79. With ruleType 1 and guardianType 1, the plant screen
                // opens directly and no request is sent.
                selectedItem = categoryList.get(position);
                if (ruleType == 1) {
                    if (guardianType == 1) {
                        PlantSeedActivity.launch(getDialogContext(), miidoId, selectedItem.getId() + "", selectedItem.getName());
                    } else {
                        showLoading();
                        seedPresenter.assignClass((MiidoSeedCategoryActivity) getDialogContext(), miidoId, selectedItem.getId() + "");
                    }
                } else {
                    showLoading();
                    // For any ruleType other than 1, updateDesc is sent with an empty description.
                    seedPresenter.updateDesc((MiidoSeedCategoryActivity) getDialogContext(), selectedItem.getId() + "", "");
                }
            }
        });
        pullListView.setAdapter(listAdapter);
    }

    /**
     * Resets paging to page 1, so onExecute will replace the list rather than append to it.
     */
    public void refreshData() {
        showLoading();
        pageNumber = 1;
        requestPage(pageNumber);
    }

    private void openCategoryDetail(int pos) {
        selectedItem = categoryList.get(pos);
        HabitCateDetailActivity.startForSeed(getDialogContext(), miidoId, selectedItem.getId() + "", selectedItem.getName(), ruleType, guardianType, selectedItem.getSpecial());
    }

    private SeedCategoryModel.DatainfoBean selectedItem = new SeedCategoryModel.DatainfoBean();

    /**
     * When the last row becomes visible, no page request is pending and more pages remain, the
     * page number goes up by one and another page is requested.
     */
    public void loadNextPage() {
        // The pageLoading check stops repeated requests while the last row stays visible;
        // hasMorePages stops them after an empty page.
        if (pageLoading || !hasMorePages) {
            return;
        }
        pageNumber++;
        requestPage(pageNumber);
    }

    /**
     * Sets pageLoading, which is cleared by a tag 72 response or by onPageFailed. The query comes
     * from createSearchName, so later pages keep the original search even if the field has been
     * edited.
     */
    public void requestPage(int currentPage) {
        pageLoading = true;
        seedPresenter.searchSeedRecords(this, createSearchName.getText().toString(), currentPage);
    }

    /**
     * Undoes the increment from loadNextPage, so the same page is asked for again. For example, if
     * page 3 fails, pageNumber goes back to 2 and the next scroll requests 3 again; page 1 is
     * never decremented.
     */
    private void onPageFailed() {
        pageLoading = false;
        if (pageNumber > 1) {
            pageNumber--;
        }
    }

    /**
     * Skipped while isDialogDisabled returns true; the null check covers calls made before
     * initListView creates the adapter.
     */
    public void refreshAdapter() {
        if (!isDialogDisabled()) {
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }
}
