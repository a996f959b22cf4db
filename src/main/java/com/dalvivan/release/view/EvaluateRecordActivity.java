/*
 * Shows a paged, pull-to-refresh list of the evaluations the teacher has sent, filtered by class,
 * tag and term picked from one shared drop-down menu. A refresh or a filter change clears the
 * rows, goes back to page 1 and calls loadPage, which turns the three selected indexes into
 * request parameters. The response arrives in onExecute, which appends rows, records the server
 * total and updates the "more" footer. Scrolling to the last row asks for the next page while
 * hasMore holds and no request is pending. The tag and term menus are built from the stored
 * releaseModel, and the class menu from SelectionManager's groups.
 */
package com.dalvivan.release.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.ServiceEndpoints;
import com.app.request.service.ParentModuleFactory;
import com.common.CommonUtils;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;
import com.dalvivan.release.adapter.CategoryAdapter;
import com.dalvivan.release.adapter.TrajectoryAdapter;
import com.dalvivan.release.data.EvaluateApi;
import com.dalvivan.release.model.EvalCateItem;
import com.dalvivan.release.model.ReleaseModel;
import com.dalvivan.release.model.StudentListModel;
import com.util.JsonUtils;
import com.dalvivan.release.data.SelectionManager;

import java.util.ArrayList;
import java.util.List;

public class EvaluateRecordActivity extends TitleBaseActivity {
    /**
     * Sends the list requests with this activity as the callback, so results come back through
     * onExecute, onError and onNetworkError.
     */
    private EvaluateApi releaseManager= (EvaluateApi) ParentModuleFactory.getParentModule(ModuleType.RELEASE);

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private TrajectoryAdapter listAdapter;
    private View footerView;
    /**
     * Records whether footerView is attached to listView, so updateFooter adds or removes it at
     * most once per change.
     */
    private boolean footerAdded;

    private TextView classText;
    private TextView tagText;
    private TextView evaluateText;

    private View cateContentView;

    private ListView cateListView;
    private CategoryAdapter cateAdapter;


    /**
     * Mirrors the visibility of cateContentView. The header clicks use it to decide whether to
     * refill cateItems before toggling.
     */
    private boolean cateVisible = false;

    /**
     * For class and tag, index 0 is the inserted "all" entry, and loadPage sends an empty value
     * for it.
     */
    private int classIndex = 0;
    private int tagIndex = 0;
    /**
     * Term list has no inserted "all" entry, so index 0 is the first real term; loadPage sends an
     * empty term only while the term list is not known yet.
     */
    private int termIndex = 0;

    /**
     * cateItems is the only list behind cateAdapter. It is refilled from one of the three lists
     * below each time a header opens the menu, and cateType records which one.
     */
    private List<EvalCateItem> cateItems=new ArrayList<>();
    private List<EvalCateItem> classItems=new ArrayList<>();
    private List<EvalCateItem> tagItems=new ArrayList<>();
    private List<EvalCateItem> termItems=new ArrayList<>();

    /**
     * Accumulates rows across pages and is shared with listAdapter, so it is changed in place and
     * then followed by notifyDataSetChanged.
     */
    private List<ReleaseModel.DatainfoEntity.RowsEntity> rows=new ArrayList<>();

    /**
     * Holds the most recently parsed list response, even one with a nonzero code. The tag and term
     * menus read from it, and refreshHeader treats null as "nothing loaded yet".
     */
    private ReleaseModel releaseModel;

    private int page = 1;
    /**
     * totalCount is the server's total and loadedCount is rows.size() after the latest append. For
     * example, a total of 45 with 20 rows loaded makes hasMore true.
     */
    private int totalCount;
    private int loadedCount;
    /**
     * Counts list requests in flight. When requests overlap, onExecute applies only the response
     * that brings this count back to zero.
     */
    private int pendingRequests;

    public static void start(Context context) {
        Intent t = new Intent();
        t.setClass(context, EvaluateRecordActivity.class);
        context.startActivity(t);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluate_record;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarUtils.applyStatusBarWhite(this);

        initTitle();

        initViews();

        initList();

        initAdapters();

        showLoading();

        reload();
    }

    private void initTitle() {
        titleText.setText("我发的评价");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
    }

    private void initViews() {
        classText = (TextView) findViewById(R.id.id_tv_class);
        classText.setOnClickListener(this);
        tagText = (TextView) findViewById(R.id.id_tv_tag);
        tagText.setOnClickListener(this);
        evaluateText = (TextView) findViewById(R.id.id_tv_evaluate);
        evaluateText.setOnClickListener(this);
        cateContentView = findViewById(R.id.ID_VIEW_CATE_CONTENT);
        cateListView = (ListView) findViewById(R.id.ID_LV_CATEGORY);
        findViewById(R.id.ID_VIEW_EMPTY).setOnClickListener(this);


        cateContentView.setVisibility(View.GONE);
    }

    private void initList() {
        // 初始化控件
        refreshListView = (PullToRefreshListView) findViewById(R.id.ID_LIST_VIEW);
        listView = refreshListView.getRefreshableView();
        footerView = LayoutInflater.from(getDialogContext()).inflate(R.layout.widget_footer_more, null);
        View emptyView = findViewById(R.id.id_view_empty);
        listView.setEmptyView(emptyView);
        // A pull-down restarts from page 1 with the current filters.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }
        });
        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Fires whenever the last row becomes visible; skipped while a request is still
                // pending so the page advances once per response.
                if (pendingRequests == 0 && hasMore()) {
                    loadNextPage();
                }
            }
        });
        // Only pull-down is enabled; later pages are driven by the last-item listener instead.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The list stays hidden until the first successful response makes it visible.
        refreshListView.setVisibility(View.GONE);
    }

    private void initAdapters() {
        // 初始化数据
        listAdapter = new TrajectoryAdapter(this.getDialogContext(), rows);
        refreshListView.setAdapter(listAdapter);

        cateAdapter = new CategoryAdapter(this, cateItems);
        cateListView.setAdapter(cateAdapter);
        // position indexes straight into classItems, tagItems or termItems, because cateItems was
        // copied from whichever list cateType names. Picking the current entry only closes the
        // menu. Picking another entry moves the select flag, stores the index, updates the header
        // labels and reloads from page 1.
        cateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (cateType == 0) {
                    if (classIndex == position) {
                        hideCate();
                    } else {
                        classItems.get(classIndex).setSelect(false);
                        classItems.get(position).setSelect(true);

                        classIndex = position;

                        hideCate();
                        refreshHeader();
                        reload();
                    }

                } else if (cateType == 1) {
                    if (tagIndex == position) {
                        hideCate();
                    } else {
                        tagItems.get(tagIndex).setSelect(false);
                        tagItems.get(position).setSelect(true);

                        tagIndex = position;

                        hideCate();
                        refreshHeader();
                        reload();
                    }
                } else if (cateType == 2) {
                    if (termIndex == position) {
                        hideCate();
                    } else {
                        termItems.get(termIndex).setSelect(false);
                        termItems.get(position).setSelect(true);

                        termIndex = position;

                        hideCate();
                        refreshHeader();
                        reload();
                    }
                }
            }
        });



        // The selections start at the first entry of each menu.
        classIndex = 0;
        tagIndex = 0;
        termIndex = 0;
    }


    /**
     * Builds the class menu once from SelectionManager's groups. "所有班级" is inserted at 0
     * afterwards and preselected, so group i ends up at index i+1. For example, two groups give
     * three entries.
     */
    private List<EvalCateItem> getClassItems() {
        if (classItems.size() > 0) {
            return classItems;
        } else {
            List<StudentListModel.DatainfoEntity> students = SelectionManager.getInstance().getGroups();
            for (int i = 0; i < students.size(); i++) {
                classItems.add(new EvalCateItem(students.get(i).getClassname(), students.get(i).getClassid()));
            }
            classItems.add(0, new EvalCateItem("所有班级", true));
            return classItems;
        }
    }

    /**
     * Returns the still-empty list while releaseModel is null. Because the size check repeats on
     * every call, the menu is built once a response exists, with "全部评价" preselected at index 0.
     */
    private List<EvalCateItem> getTagItems() {
        if (tagItems.size() > 0) {
            return tagItems;
        } else {
            if (releaseModel == null) {
                return tagItems;
            }
            List<String> tags = releaseModel.getDatainfo().getTags();
            for (int i = 0; i < tags.size(); i++) {
                tagItems.add(new EvalCateItem(tags.get(i)));
            }
            tagItems.add(0, new EvalCateItem("全部评价", true));
            return tagItems;
        }
    }

    /**
     * Unlike the other two menus, this one gets no "all" entry. Each term item keeps its title and
     * its schoolterm value, and loadPage sends that value through getId.
     */
    private List<EvalCateItem> getTermItems() {
        if (termItems.size() > 0) {
            return termItems;
        } else {
            if (releaseModel == null) {
                return termItems;
            }
            List<ReleaseModel.DatainfoEntity.SchoolTermEntity> schoolterm = releaseModel.getDatainfo().getSchoolterm();
            for (int i = 0; i < schoolterm.size(); i++) {
                termItems.add(new EvalCateItem(schoolterm.get(i).getTitle(), schoolterm.get(i).getSchoolterm()));
            }
            return termItems;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        releaseModel = null;

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on this view closes the menu.
            case R.id.ID_VIEW_EMPTY: {
                hideCate();
                break;
            }
            // The evaluate header opens the term menu, cateType 2.
            case R.id.id_tv_evaluate: {
                if (!cateVisible) {
                    cateItems.clear();
                    cateItems.addAll(getTermItems());
                    cateType = 2;
                    notifyCateChanged();
                }

                toggleCate();
                break;
            }
            case R.id.id_tv_tag: {
                if (!cateVisible) {
                    cateItems.clear();
                    cateItems.addAll(getTagItems());
                    cateType = 1;
                    notifyCateChanged();
                }
                toggleCate();
                break;
            }
            case R.id.id_tv_class: {
                if (!cateVisible) {
                    cateItems.clear();
                    cateItems.addAll(getClassItems());
                    cateType = 0;
                    notifyCateChanged();
                }
                toggleCate();
                break;
            }
            case R.id.ID_VIEW_TITLE_LEFT: {
                EvaluateRecordActivity.this.finish();
                break;
            }

        }
    }

    /**
     * Rows are cleared and the adapter notified before the request, so old results never mix with
     * the new page 1. totalCount and loadedCount keep their old values until the response arrives.
     */
    public void refresh() {
        showLoading();

        rows.clear();
        listAdapter.notifyDataSetChanged();

        page = 1;
        loadPage(page);
    }

    public boolean hasMore() {
        return loadedCount < totalCount;
    }

    /**
     * Only advances the page. The caller has already checked hasMore and pendingRequests.
     */
    public void loadNextPage() {
        page++;

        loadPage(page);
    }

    /**
     * The first request runs before any response, so the term list is empty and term stays "".
     * Once a response has filled the term list, the term at termIndex is sent, even at index 0.
     */
    public void loadPage(int page) {
        String classId = "";
        if (classIndex > 0) {
            classId = getClassItems().get(classIndex).getId();
        }

        String tag = "";
        if (tagIndex > 0) {
            tag = getTagItems().get(tagIndex).getName();
        }

        String term = "";
        if (termIndex < getTermItems().size()) {
            term = getTermItems().get(termIndex).getId();
        }

        // The counter is raised before sending so that onExecute can match the response against
        // it.
        pendingRequests++;
        releaseManager.loadStudentsByTag(this,classId,tag,term,page);
    }

    @Override
    public void onExecute(int what, String jsonString) {
        if (isDialogDisabled()) return;
        // Only list responses are counted. Suppose two filter changes are made quickly: the first
        // response takes the count from 2 to 1 and is dropped, and the second takes it from 1 to 0
        // and is applied.
        if (what == ServiceEndpoints.teacherSendEvalCode && --pendingRequests > 0) return;
        dismissLoading();

        refreshListView.onRefreshComplete();

        if (what == ServiceEndpoints.teacherSendEvalCode) {
            // A parse failure yields a fresh ReleaseModel. The result replaces releaseModel
            // whatever its code is.
            releaseModel = JsonUtils.fromJsonWithDefault(jsonString, ReleaseModel.class, new ReleaseModel());
            if (releaseModel.getCode() == 0) {
                rows.addAll(releaseModel.getDatainfo().getRows());
                totalCount = releaseModel.getDatainfo().getTotal();
                // Counting from rows keeps hasMore correct across appended pages. For example,
                // pages of 20 and 20 against a total of 45 give 40 < 45, so there is more to load.
                loadedCount = rows.size();

                refreshListView.setVisibility(View.VISIBLE);

                onDataLoaded();
            } else {
                CommonUtils.showToast(this, releaseModel.getMessage());
            }
        }
    }

    @Override
    public void onError(int i, VolleyError volleyError) {
        super.onError(i, volleyError);

        if (i == ServiceEndpoints.teacherSendEvalCode && pendingRequests > 0) {
            pendingRequests--;
        }
        refreshListView.onRefreshComplete();
        CommonUtils.showToast(this, getString(R.string.net_error));
    }

    @Override
    public void onNetworkError(int i) {
        super.onNetworkError(i);

        if (i == ServiceEndpoints.teacherSendEvalCode && pendingRequests > 0) {
            pendingRequests--;
        }
    }

    private void toggleCate() {
        if (cateVisible) {
            hideCate();
        } else {
            showCate();
        }
    }

    private void showCate() {
        cateContentView.setVisibility(View.VISIBLE);
        cateVisible = true;
    }

    private void hideCate() {
        cateContentView.setVisibility(View.GONE);
        cateVisible = false;
    }

    /**
     * The class label is always updated. The term and tag labels come from lists built from
     * releaseModel, so they change only once it exists, and the tag label falls back to "全部评价"
     * before that.
     */
    private void refreshHeader() {
        if (releaseModel != null) {
            evaluateText.setText(getTermItems().get(termIndex).getName());
        }
        classText.setText(getClassItems().get(classIndex).getName());
        if (releaseModel == null) {
            tagText.setText("全部评价");
        } else {
            tagText.setText(getTagItems().get(tagIndex).getName());
        }
    }

    private void reload() {
        refresh();
    }

    public void notifyCateChanged() {
        cateAdapter.notifyDataSetChanged();
    }

    public void onDataLoaded() {
        // Skipped when dialogs are disabled, as in onExecute.
        if (isDialogDisabled()) return;
        dismissLoading();

        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }

        updateFooter();
    }

    /**
     * Shows the "more" footer only while rows remain. For example, with a total of 45, 40 loaded
     * keeps the footer and 45 loaded removes it.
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
     * 当前下拉列表：0 班级，1 评价标签，2 学期
     */
    private int cateType;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK for request code 0 reloads from page 1 with the current filters.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            refresh();
        }
    }
}
