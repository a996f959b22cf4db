/*
 * Serves as the entry screen for a teacher's class seeds. It first loads the teacher's classes,
 * fills a drop-down class picker, and then loads the selected class's seeds page by page. Both
 * responses arrive in onExecute and are told apart by action code. Choosing another class sets
 * classId and className through updateSelectedClass and reloads through refresh, which empties the
 * list and starts again at page 1. seeds is shared with the list adapter and grows as pages
 * arrive. loadedCount and totalCount decide whether the "more" footer shows and whether scrolling
 * loads another page, and tapping a row opens the class detail screen for that seed.
 */
package com.dalvivan.seed.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.request.ModuleType;
import com.app.request.ServiceEndpoints;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.garrelor.seed.view.MiidoSeedCategoryActivity;
import com.galrerex.miido.teacher.R;
import com.dalvivan.appraise.model.AppraiseModel;
import com.dalvivan.appraise.network.AppraiseApi;
import com.dalvivan.seed.adapter.ClassSeedListAdapter;
import com.dalvivan.seed.api.TeacherSeedApi;
import com.dalvivan.seed.model.ClassSeedModel;
import com.util.JsonUtils;
import com.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级种豆苗入口
 */
public class TeachersSeedActivity extends TitleBaseActivity {

    private View classTab;
    private TextView classNameView;
    private View categoryContainer;
    private ListView categoryList;
    private CategoryAdapter categoryAdapter;

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private LinearLayout emptyLayout;
    private boolean footerAdded;
    private ClassSeedListAdapter seedAdapter;

    /**
     * Holds the last seed page response; onDestroy sets it back to null.
     */
    private ClassSeedModel seedModel;

    private TeacherSeedApi seedApi = (TeacherSeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDTEACHERS);
    private AppraiseApi appraiseApi = (AppraiseApi) ParentModuleFactory.getParentModule(ModuleType.RAISE);
    private boolean categoryShown = false;

    // 存放班级列表数据
    private List<AppraiseModel.DatainfoEntity.ClassesEntity> categories = new ArrayList<>();
    private List<ClassSeedModel.DatainfoBean.RowsBean> seeds = new ArrayList<>();

    private int page = 1; // Current page index

    private int loadedCount, totalCount;

    private View footerView;
    private AppraiseModel appraiseModel = null;

    // 默认选择第一个班级
    private int selectedCategory = 0;
    /**
     * Set only by updateSelectedClass, so it stays null until the class list arrives. Every seed
     * page request sends it.
     */
    private String classId;

    private String className;

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tearchers_seed_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initViews();
        initList();
        initAdapters();
        // With no seed response yet, the classes are fetched first. Otherwise only the empty
        // layout and the list are brought in line with seeds.
        if (seedModel == null) {
            // 加载老师所带班级
            showLoading();
            appraiseApi.fetchAppraiseItems(TeachersSeedActivity.this);

        } else {
            if (seeds != null && seeds.size() > 0) {
                // The empty layout and the list are swapped so that only one of them shows, and
                // each branch acts only when the visibility really has to change.
                if (emptyLayout.getVisibility() == View.VISIBLE) {
                    emptyLayout.setVisibility(View.GONE);
                    refreshListView.setVisibility(View.VISIBLE);
                }
            } else {
                if (emptyLayout.getVisibility() == View.GONE) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    refreshListView.setVisibility(View.GONE);
                }
            }
        }
    }

    private void initToolbar() {
        titleText.setText("种豆苗");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.seed_publish);
        titleRightIcon.setVisibility(View.GONE);
    }

    /**
     * 初始化控件
     */
    private void initViews() {

        initToolbar();
        classTab = findViewById(R.id.ID_VIEW_CLASS_TAB);
        classTab.setOnClickListener(this);
        classNameView = (TextView) findViewById(R.id.ID_TV_CLASS_TEXT);
        categoryContainer = findViewById(R.id.ID_VIEW_CATE_CONTENT);
        categoryList = (ListView) findViewById(R.id.ID_LV_CATEGORY);

        findViewById(R.id.ID_VIEW_EMPTY).setOnClickListener(this);
        categoryContainer.setVisibility(View.GONE);
        emptyLayout = (LinearLayout) findViewById(R.id.class_seed_list_null);
    }


    private void initList() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.ID_LIST_VIEW);
        listView = refreshListView.getRefreshableView();
        // The footer is inflated once here; updateFooter then adds or removes it.
        footerView = LayoutInflater.from(getDialogContext()).inflate(R.layout.widget_footer_more, null);
        // The header is taken out of the screen layout and added to the list as a header so that
        // it scrolls with the rows. It needs AbsListView layout params because it now lives inside
        // a list.
        ViewGroup content = (ViewGroup) findViewById(R.id.ID_VIEW_ALL);
        ViewGroup headView = (ViewGroup) findViewById(R.id.ID_HEAD_VIEW);
        content.removeView(headView);
        headView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(headView);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();

            }
        });
        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Paging continues while fewer rows are held than the server total.
                if (hasMore()) {
                    loadNextPage();
                }
            }
        });

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions count the header rows, so the header count is subtracted. With
                // one header, position 1 maps to index 0, the first seed, while the header itself
                // maps to -1, which openClassDetail ignores.
                int headerViewsCount = listView.getHeaderViewsCount();
                openClassDetail(position - headerViewsCount);
            }
        });

        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void initAdapters() {

        seedAdapter = new ClassSeedListAdapter(getDialogContext(), seeds);
        refreshListView.setAdapter(seedAdapter);
        categoryAdapter = new CategoryAdapter();
        categoryList.setAdapter(categoryAdapter);
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the current class only closes the picker. Tapping another class closes
                // it, updates the tab text and classId, and then reloads seeds from page 1.
                if (selectedCategory == position) {
                    hideCategory();
                    return;
                } else {
                    selectedCategory = position;
                    hideCategory();
                    updateSelectedClass();
                    refreshSeeds();
                }
            }
        });
        // At this point appraiseModel is still null, so nothing changes until the class response
        // calls this again.
        updateSelectedClass();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        seedModel = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_CLASS_TAB:
                toggleCategory();
                break;
            case R.id.ID_VIEW_EMPTY:
                hideCategory();
                break;
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                MiidoSeedCategoryActivity.launch(this,13,2,"");
                break;
            default:
                break;
        }
    }


    /**
     * 重新加载数据
     */
    public void refresh() {
        // The list is emptied and redrawn before the request so that the previous class's rows
        // disappear at once; the response then appends to the empty list.
        showLoading();
        seeds.clear();
        seedAdapter.notifyDataSetChanged();
        page = 1;
        loadPage(page);

    }

    public boolean hasMore() {
        return loadedCount < totalCount;
    }

    public void loadNextPage() {
        // page is incremented before use, so the request asks for the page after the last one
        // loaded.
        loadPage(++page);
    }


    public void loadPage(int page) {
        seedApi.loadClassSeedPage(this, classId, page);
    }


    public void openClassDetail(int posi) {
        // The range check drops header and footer positions. The seed's bjdmid is passed as a
        // string, together with the current class id and name and the special flag.
        if (posi >= 0 && posi < seeds.size()) {
            ClassSeedModel.DatainfoBean.RowsBean item = seeds.get(posi);
            TeachersSeedClassDetailActivity.start(this, item.getBjdmid()+"", item.getName(), classId, className, item.getSpecial());
        }

    }


    @Override
    public void onExecute(int action, String json) {

        // Both kinds of response are handled only while isDialogDisabled is false.
        if (!isDialogDisabled()) {
            dismissLoading();
            refreshListView.onRefreshComplete();
            //班级
            if (action == ServiceEndpoints.attendTotalInfoCode) {
                appraiseModel = JsonUtils.fromJsonWithDefault(json, AppraiseModel.class, new AppraiseModel());
                if (appraiseModel.getCode() == 0) {
                    // An empty class list leaves the picker, classId and the seed list as they
                    // were, so no seed request is sent.
                    if (appraiseModel.getDatainfo().getClasses().size() > 0) {
                        // selectedCategory still holds its value, which is 0 on the first load, so
                        // that class becomes current before the picker is filled and its seeds are
                        // requested.
                        updateSelectedClass();
                        onCategoriesLoaded();
                        refreshSeeds();
                    }
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            }
            // 班级种豆苗列表
            if (action == ServiceEndpoints.oneHabitCode) {
                seedModel = JsonUtils.fromJsonWithDefault(json, ClassSeedModel.class, new ClassSeedModel());
                if (seedModel.getCode() == 0) {
                    // A missing datainfo gives a total of zero; otherwise the rows are appended to
                    // whatever earlier pages put into seeds.
                    if (seedModel.getDatainfo() == null) {
                        totalCount = 0;
                    } else {
                        seeds.addAll(seedModel.getDatainfo().getRows());
                        totalCount = seedModel.getDatainfo().getTotal();
                    }

                    // Update list data
                    loadedCount = seeds.size();
                    // loadedCount is the whole list size. With pages of 10 and a total of 25 it
                    // goes 10, 20, 25, after which hasMore is false.
                    if (loadedCount <= 0) {
                        if (emptyLayout.getVisibility() == View.GONE) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            refreshListView.setVisibility(View.GONE);
                        }
                    } else {
                        if (emptyLayout.getVisibility() == View.VISIBLE) {
                            emptyLayout.setVisibility(View.GONE);
                            refreshListView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Runs for any code, so the list is redrawn and the footer is rechecked even when
                // the response reported failure.
                onSeedsLoaded();
            }

        }

    }

    private void toggleCategory() {
        if (categoryShown) {
            hideCategory();
        } else {
            showCategory();
        }
    }

    private void showCategory() {
        categoryContainer.setVisibility(View.VISIBLE);
        classTab.setSelected(true);
        categoryShown = true;
    }

    private void hideCategory() {
        categoryContainer.setVisibility(View.GONE);
        classTab.setSelected(false);
        categoryShown = false;
    }

    /**
     * Reads the class at selectedCategory from the stored class response and writes its name both
     * to the tab text and to className, which is used when opening details.
     */
    private void updateSelectedClass() {
        if (appraiseModel != null) {
            classNameView.setText(appraiseModel.getDatainfo().getClasses().get(selectedCategory).getName());
            classId = appraiseModel.getDatainfo().getClasses().get(selectedCategory).getClassid();
            className = appraiseModel.getDatainfo().getClasses().get(selectedCategory).getName();
        }
    }

    private void refreshSeeds() {
        refresh();
    }


    public void onCategoriesLoaded() {

        categories.clear();
        categories.addAll(appraiseModel.getDatainfo().getClasses());
        categoryAdapter.notifyDataSetChanged();

    }


    public void onSeedsLoaded() {

        if (!isDialogDisabled()) {
            dismissLoading();
            // Update list
            if (seedAdapter != null) {
                seedAdapter.notifyDataSetChanged();
            }
            updateFooter();
        }
    }


    /**
     * The footer is added only while rows remain, and footerAdded keeps the add and the remove
     * from repeating.
     */
    public void updateFooter() {

        if (hasMore()) {
            if (!footerAdded) {
                listView.addFooterView(footerView);
                footerAdded = true;
            }
        } else {
            if (footerAdded) {
                listView.removeFooterView(footerView);
                footerAdded = false;
            }
        }
    }

    /**
     * Draws the class picker from categories, which onCategoriesLoaded fills by copying the class
     * response in order, so a picker position is also an index into that response.
     */
    class CategoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getDialogContext()).inflate(R.layout.list_item_category, null);
            }
            ((TextView) convertView.findViewById(R.id.ID_TV_CATE)).setText(categories.get(position).getName());
            return convertView;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 5 with RESULT_OK reloads the current class's seeds from page 1.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            LogUtils.getLogger().log("TeachersSeedFragment onActivityResult");
            refresh();
        }
    }



}
