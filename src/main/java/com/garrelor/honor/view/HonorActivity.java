/*
 * Shows one student's honor bean records in a pull-to-refresh list under a header card. start
 * packs the launch arguments into Intent extras, and onAfterCreate finds the views, builds the
 * header and then calls initData. initData reads the extras back, themes the screen, installs the
 * adapter and loads page 1. loadPage sends the request through HonorRequest, and onExecute parses
 * the reply, adding its rows to allRows and copying them into rows, which the adapter shares. The
 * page field is shared by the refresh listener, the term dialog and onRecordsLoaded: it is reset
 * to 1 for a fresh load and increased after each successful page.
 */
package com.garrelor.honor.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.request.ModuleType;
import com.app.request.ServiceEndpoints;
import com.app.request.service.ParentModuleFactory;
import com.common.CommonUtils;
import com.config.BaseActivity;
import com.config.ErrorHandlingActivity;
import com.hjq.toast.ToastUtils;
import com.garrelor.honor.adapter.HonorRecyclerAdapter;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.honor.HonorEvaluationDialog;
import com.galrerex.miido.lib.R;
import com.valledex.view.CustomRefreshFooter;
import com.dalvivan.appraise.model.AppraiseInfoModel;
import com.dalvivan.honor.adapter.HonorRequest;
import com.dalvivan.honor.model.HonorModel;
import com.util.JsonUtils;
import com.syvaza.CustomTextView;
import com.syvaza.HeaderWrapperAdapter;
import com.syvaza.RecyclerViewHeaderUtils;

import java.util.ArrayList;
import java.util.List;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.header.ClassicHeader;

public class HonorActivity extends ErrorHandlingActivity {

    /**
     * 13 selects the school theme, label and reward icons; any other value, including the default
     * 1, selects the family look.
     */
    private int viewType = 1;
    private int lookType = 13;
    private String startDate;
    private String endDate;
    /**
     * The next page to request; reset to 1 for a fresh load and increased in onRecordsLoaded.
     */
    private int page = 1;
    private HonorRecyclerAdapter adapter;
    private HonorModel honorModel;
    /**
     * The exact list given to the adapter; onExecute clears and refills it in place so the adapter
     * sees every change.
     */
    private List<HonorModel.DatainfoEntity.RowsEntity> rows = new ArrayList<>();
    /**
     * Collects every page received since the last page-1 load; rows is rebuilt from it after each
     * reply.
     */
    private List<HonorModel.DatainfoEntity.RowsEntity> allRows = new ArrayList<>();
    /**
     * Refilled from the reply's schoolscore list by updateSchoolScore.
     */
    private ArrayList<HonorModel.DatainfoEntity.SchoolItemEntity> schoolItems = new ArrayList<>();
    private RelativeLayout titleLeftLayout;
    private RelativeLayout titleRightLayout;
    private TextView titleView;
    private TextView titleTextView;
    private ImageView titleImage;
    private TextView titleRightView;
    private String schoolId;
    private View bgView;
    private ImageView avatarView;
    private SmoothRefreshLayout refreshLayout;
    /**
     * Cast at construction, so a factory that returns any other type fails with ClassCastException
     * as the activity is created.
     */
    private HonorRequest dataManager = (HonorRequest) ParentModuleFactory.getParentModule(ModuleType.HONOR);
    private RecyclerView recyclerView;
    private View emptyView;
    private HeaderWrapperAdapter wrapperAdapter;

    /**
     * Carries only the id and name from the extras; the id is sent with every request.
     */
    private AppraiseInfoModel.DatainfoEntity.StudentsEntity student = new AppraiseInfoModel.DatainfoEntity.StudentsEntity();

    private RelativeLayout titleBarLayout;

    private CustomTextView schoolNumbersView;
    /**
     * The term code sent with each request, taken from the extras or from the dialog's selection.
     */
    private String schoolTerm;
    /**
     * The chosen term's display text; null until the dialog reports a choice, and read only by
     * loadPage to choose a margin.
     */
    private String evaluationTerm;

    /**
     * Each argument is stored under the extra key that initData reads back, e.g. schoolTerm goes
     * in as "schoolterm".
     */
    public static void start(Context context, int viewType, int lookType,
                             String deviceId, String deviceName, String schoolId, String schollName, String startDate, String endDate, String schoolTerm) {
        Intent i = new Intent();
        i.putExtra("view_type", viewType);
        i.putExtra("look_type", lookType);
        i.putExtra("device_id", deviceId);
        i.putExtra("device_name", deviceName);
        i.putExtra("school_id", schoolId);
        i.putExtra("school_name", schollName);
        i.putExtra("start_date", startDate);
        i.putExtra("end_date", endDate);
        i.putExtra("schoolterm", schoolTerm);
        i.setClass(context, HonorActivity.class);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_honor;
    }

    private RelativeLayout honorLayout;
    private RelativeLayout schoolNameLayout;
    private RelativeLayout evaluationLayout;
    private TextView scoreTypeView;
    private TextView evaluationView;
    private TextView honorNameView;
    private TextView schoolNameView;

    private View honorInfoView;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.tv_evaluation:
                // The term dialog is built from the last reply's term list, so taps before any
                // reply with datainfo do nothing.
                if (null!= honorModel&&null!= honorModel.getDatainfo()) {
                    showEvaluationDialog();
                }
                break;
            default:
                break;
        }
    }

    private void showEvaluationDialog() {
        HonorEvaluationDialog dialog = HonorEvaluationDialog.newInstance(honorModel.getDatainfo().getSchoolterm());
        dialog.setListener(new HonorEvaluationDialog.OnEvaluationSelectListener() {
            @Override
            public void onSelected(String term, String str) {
                evaluationView.setText(str);
                // Choosing a term restarts at page 1, so onExecute clears allRows before adding
                // the new term's records.
                page = 1;
                schoolTerm = term;
                evaluationTerm = str;
                loadPage(page);
            }
        });
        dialog.show(getSupportFragmentManager(),"");
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The order matters: initTitleBar finds titleView, which updateTheme uses, and
        // initInfoView creates the header views that initData fills. initData therefore has to run
        // last.
        initTitleBar();
        initTitleView();
        initInfoView();
        initData();
    }

    private void initInfoView() {
        // Inflated with no parent; it becomes the list header once the wrapper adapter is
        // installed.
        honorInfoView = LayoutInflater.from(this).inflate(R.layout.honor_info,null);
        honorLayout = honorInfoView.findViewById(R.id.layout_honor);
        schoolNameLayout= honorInfoView.findViewById(R.id.layout_honor_school_name);
        schoolNameView= honorInfoView.findViewById(R.id.tv_honor_school_name);
        evaluationView = honorInfoView.findViewById(R.id.tv_evaluation);
        evaluationLayout = honorInfoView.findViewById(R.id.layout_evaluation);;
        scoreTypeView = honorInfoView.findViewById(R.id.tv_score_type);;
        schoolNumbersView = honorInfoView.findViewById(R.id.tv_school_numbers);
        honorNameView = honorInfoView.findViewById(R.id.tv_honor_name);
        evaluationView.setOnClickListener(this);
    }

    private void initTitleView() {
        titleTextView = findViewById(R.id.ID_TV_TITLE);
        titleTextView.setOnClickListener(this);
        findViewById(R.id.ID_TV_TITLE_IMAGE).setVisibility(View.GONE);
        bgView = findViewById(R.id.view_bg);
        emptyView=  findViewById(R.id.view_empty);
        avatarView = findViewById(R.id.iv_honor_avatar);
        titleBarLayout = findViewById(R.id.title_honor);
        recyclerView = findViewById(R.id.lv_honor_record);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        refreshLayout = findViewById(com.galrerex.miido.teacher.R.id.smooth_refresh_layout);
        RelativeLayout layoutAvatar = findViewById(R.id.layout_avatar);
        // The list is as wide as the screen minus 30dp, centred, and sits 56dp below the top. For
        // example, if 30dp converts to 90px on a 1080px-wide screen, the list is 990px wide.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CommonUtils.getScreenWidth(this)-CommonUtils.dpToPx(this,30.0F),RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = CommonUtils.dpToPx(this,56.0F);
        recyclerView.setLayoutParams(params);
        initRefreshLayout();
        refreshLayout.setOnRefreshListener(new SmoothRefreshLayout.h() {

            @Override
            public void a(boolean isRefresh) {
                // A pull-down refresh starts again at page 1; a pull-up keeps the current page,
                // which onRecordsLoaded has already moved forward.
                if (isRefresh) {
                    page = 1;
                }
                loadPage(page);
            }

            @Override
            public void b(boolean isRefresh) {
                // Once the action finishes, a layout whose state is not 0 is passed to a(0,
                // false).
                if (refreshLayout.getState() != 0) {
                    refreshLayout.a(0, false);
                }
            }

        });
    }

    private void initData() {
        schoolId = getIntent().getStringExtra("school_id");
        startDate = getIntent().getStringExtra("start_date");
        endDate = getIntent().getStringExtra("end_date");
        schoolTerm = getIntent().getStringExtra("schoolterm");
        // If the extras are missing, the defaults are family view type 1 and look type 13.
        viewType = getIntent().getIntExtra("view_type", 1);
        lookType = getIntent().getIntExtra("look_type", 13);
        student.setMiidoid(getIntent().getStringExtra("device_id"));
        student.setName(getIntent().getStringExtra("device_name"));
        honorNameView.setText(student.getName());
        // A term code ending in "-01" is shown with 上学期 in place of that suffix, and one ending in
        // "-02" with 下学期. Any other code leaves the label's text unchanged.
        if(!TextUtils.isEmpty(schoolTerm)) {
            if(schoolTerm.endsWith("-01")) {
                evaluationView.setText(schoolTerm.replace("-01","上学期"));
            } else if (schoolTerm.endsWith("-02")) {
                evaluationView.setText(schoolTerm.replace("-02","下学期"));
            }
        }
        // Both branches give the card a height of 108dp; only view types other than 1 add a 25dp
        // bottom margin.
        if (viewType == 1) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,CommonUtils.dpToPx(this,108.0F));
            honorLayout.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,CommonUtils.dpToPx(this,108.0F));
            params.bottomMargin = CommonUtils.dpToPx(this,25.0F);
            honorLayout.setLayoutParams(params);
        }
        updateTheme();
        adapter = new HonorRecyclerAdapter(this, viewType);
        // The adapter receives rows by reference, so the clear and addAll calls in onExecute
        // change what it shows.
        adapter.setRows(rows);
        // The wrapper lets the header card scroll above the records; the header is attached only
        // after the wrapper is installed.
        wrapperAdapter = new HeaderWrapperAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
        RecyclerViewHeaderUtils.setHeaderView(recyclerView, honorInfoView);
        loadPage(page);
    }

    private void updateTheme() {
        if (viewType == 13) {
            // The evaluation label is made visible and the title set only for the school view; the
            // family branch leaves both as the layout defines them.
            evaluationView.setVisibility(View.VISIBLE);
            titleView.setText(R.string.honor_stu_info);

            StatusBarUtils.applyStatusBarColorLightIcons(this, R.color.theme_honor_school);
            titleBarLayout.setBackgroundColor(getResources().getColor(R.color.theme_honor_school));
            scoreTypeView.setTextColor(getResources().getColor(R.color.theme_honor_school));
            scoreTypeView.setText("学校豆豆");
            schoolNumbersView.setSolidColor(getResources().getColor(R.color.theme_honor_school));
            refreshLayout.setBackgroundColor(getResources().getColor(R.color.theme_honor_school));
            avatarView.setImageResource(R.drawable.ic_honor_school_avatar);
        } else {
            StatusBarUtils.applyStatusBarColorLightIcons(this, R.color.theme_honor_famliy);
            titleBarLayout.setBackgroundColor(getResources().getColor(R.color.theme_honor_famliy));
            scoreTypeView.setTextColor(getResources().getColor(R.color.theme_honor_famliy));
            scoreTypeView.setText("家庭豆豆");
            schoolNumbersView.setSolidColor(getResources().getColor(R.color.theme_honor_famliy));
            refreshLayout.setBackgroundColor(getResources().getColor(R.color.theme_honor_famliy));
            avatarView.setImageResource(R.drawable.ic_honor_famliy_avatar);
        }
    }

    @Override
    public void onExecute(int requestCode, String resp) {
        if (isDialogDisabled()) {
            // Returns before the loading indicator is dismissed, so nothing on screen changes for
            // this reply.
            return;
        }
        dismissLoading();
        if (ServiceEndpoints.gradeOperatorCode == requestCode) {
            // A fresh HonorModel is passed as the fallback, so the code checks below always have
            // an object to read.
            honorModel = JsonUtils.fromJsonWithDefault(resp, HonorModel.class, new HonorModel());
            if (honorModel.getCode() == 0) {
                if (null != honorModel.getDatainfo() && null != honorModel.getDatainfo().getRows()) {
                    // Page 1 replaces the list: the empty view shows if the page has no rows, and
                    // allRows is cleared. Later pages append. For example, 20 rows on page 1 and 7
                    // on page 2 leave 27 in allRows and turn off load-more.
                    if (page == 1){
                        if (honorModel.getDatainfo().getRows().size() == 0){
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        allRows.clear();
                    }
                    // rows is rebuilt from allRows rather than added to, so the two lists end up
                    // holding the same records.
                    rows.clear();
                    allRows.addAll(honorModel.getDatainfo().getRows());
                    rows.addAll(allRows);
                    adapter.setRows(rows);
                    updateSchoolScore();
                    // Reads gradeinfo without a null check, so a reply whose rows are present also
                    // needs gradeinfo.
                    updateSchoolCount();
                    onRecordsLoaded(honorModel.getDatainfo().getRows().size());
                }
                // This runs again whenever datainfo is present, even when rows is null.
                if (null != honorModel.getDatainfo()) {
                    updateSchoolScore();
                }
            } else if (1 == honorModel.getCode()) {
                // Code 1 stops the refresh and shows the end notice; rows and page stay as they
                // were.
                finishRefresh();
                ToastUtils.show(R.string.home_school_notice_to_end);
            } else {
                finishRefresh();
                ToastUtils.show(com.galrerex.miido.teacher.R.string.operation_fail);
            }
        }

    }

    private void updateSchoolCount() {
        schoolNumbersView.setVisibility(View.VISIBLE);
        // The count is shown with the 个 counter suffix, e.g. 12 becomes "12个".
        schoolNumbersView.setText(honorModel.getDatainfo().getGradeinfo().getSchoolCount() + "个");
    }

    private void initTitleBar() {

        titleLeftLayout = findViewById(R.id.title_left);
        titleRightLayout = findViewById(R.id.title_right);
        titleLeftLayout.setOnClickListener(this);
        titleRightLayout.setOnClickListener(this);
        titleView = findViewById(R.id.ID_TV_TITLE);
        titleView.setOnClickListener(this);
        titleImage = findViewById(R.id.ID_TV_TITLE_IMAGE);
        titleImage.setOnClickListener(this);
        titleRightView = findViewById(com.galrerex.miido.teacher.R.id.ID_TV_TITLE_RIGHT);
    }

    /**
     * schoolItems is swapped for the reply's schoolscore list; ArrayList.addAll throws
     * NullPointerException if that list is null.
     */
    private void updateSchoolScore() {

        schoolItems.clear();
        schoolItems.addAll(honorModel.getDatainfo()
                .getSchoolscore());
        adapter.notifyDataSetChanged();

    }

    public void loadPage(int page) {
        showLoading();
        // The term label's right margin is 30dp when there is no term at all, or when the chosen
        // text is shorter than 6 characters; otherwise it is 5dp. For example, a 4-character label
        // gets 30dp and an 8-character one gets 5dp. The new params replace any layout rules set
        // in XML.
        if ((TextUtils.isEmpty(schoolTerm)&&TextUtils.isEmpty(evaluationTerm)) || (!TextUtils.isEmpty(evaluationTerm)&&evaluationTerm.length()<6)) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = CommonUtils.dpToPx(this,30.0F);
            evaluationLayout.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = CommonUtils.dpToPx(this,5.0F);
            evaluationLayout.setLayoutParams(params);
        }
        // The request always sends 13 as the look value, together with the given page, the school
        // and schoolTerm.
        dataManager.loadEvaluationByTerm(this,student.getMiidoid(),13,page,schoolId,schoolTerm);
    }

    public void onRecordsLoaded(int count) {
        // fewer than a full page of 20 means there is nothing more to load
        if(20 > count) {
            refreshLayout.setDisableLoadMore(true);
        } else {
            refreshLayout.setDisableLoadMore(false);
        }
        finishRefresh();
        // page only advances here, after a page has been received, so the failure replies in
        // onExecute leave it unchanged.
        this.page++;
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    protected void finishRefresh() {
        // Calls a(500L) on the layout only once it has been found.
        if(null != refreshLayout  ) {
            refreshLayout.a(500L);
        }
    }

    protected void initRefreshLayout() {
        if(null != refreshLayout ) {
            refreshLayout.setDisableRefresh(false);
            // Load-more starts off and is turned on by onRecordsLoaded only after a full page
            // arrives. Auto-load at the bottom is also off, so more records load only when the
            // user pulls up.
            refreshLayout.setDisableLoadMore(true);
            ClassicHeader header = new ClassicHeader(this);
            header.setTitleTextColor(Color.WHITE);
            refreshLayout.setHeaderView(header);
            refreshLayout.setHeaderView(header);
            refreshLayout.setFooterView(new CustomRefreshFooter(this));
            refreshLayout.setEnableKeepRefreshView(true);
            refreshLayout.setRatioOfHeaderHeightToRefresh(1.0f);
            refreshLayout.setOffsetRatioToKeepRefreshViewWhileLoading(1.0f);
            refreshLayout.setRatioOfFooterHeightToRefresh(0.1f);
            refreshLayout.setEnableScrollToBottomAutoLoadMore(false);
        }
    }

}
