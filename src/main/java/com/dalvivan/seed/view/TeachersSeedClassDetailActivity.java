/*
 * Shows, for one class and one seed, which students have joined it and which have not, using data
 * loaded through the seed teacher module. A caller opens it with start, whose intent extras
 * initData reads once onAfterCreate has built the views. initData then requests the class data
 * with this activity as the callback. onExecute fills the two shared student lists in place and
 * relabels the radio buttons, and the radio group switches the grid adapter between those lists.
 * The detail button and grid clicks open further screens only after a successful load has set
 * detailModel and the matching conditions hold.
 */
package com.dalvivan.seed.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.ServiceEndpoints;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.hjq.toast.ToastUtils;
import com.garrelor.seed.view.HabitCateDetailActivity;
import com.galrerex.miido.teacher.R;
import com.dalvivan.seed.adapter.ClassSeedDetailAdapter;
import com.dalvivan.seed.api.TeacherSeedApi;
import com.dalvivan.seed.model.ClassSeedDetailModel;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class TeachersSeedClassDetailActivity extends TitleBaseActivity {

    /**
     * Module object obtained by type and cast to TeacherSeedApi; its loadClassSeeds call reports
     * back through this activity's onExecute, onNetworkError and onError.
     */
    private TeacherSeedApi seedApi = (TeacherSeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDTEACHERS);

    private TextView seedNameText;

    private ImageView seedImage;
    private TextView alertText;

    private Button detailButton;

    private String className;
    private TextView classNameText;

    private RadioGroup radioGroup;
    private RadioButton joinRadio;
    private RadioButton unjoinRadio;
    private PullToRefreshGridView refreshGridView;
    private GridView gridView;
    private TextView emptyText;

    private String bjdmId;

    private String seedName;

    private String classId;

    private String descUrl;

    /**
     * Read from the intent extra, defaulting to 0; only the value 1 shows the seed image instead
     * of the alert text and allows opening a joined student's history.
     */
    private int special;

    /**
     * Stays null until the first response with the expected web code, so the detail button does
     * nothing before then.
     */
    private ClassSeedDetailModel detailModel;

    /**
     * Both lists keep their identity for the activity's lifetime; onExecute clears and refills
     * them rather than replacing them, because the adapter holds references to these same objects.
     */
    private List<ClassSeedDetailModel.DatainfoBean.JoinArrayBean> joinedList = new ArrayList<>();

    private List<ClassSeedDetailModel.DatainfoBean.JoinArrayBean> unjoinedList = new ArrayList<>();

    private ClassSeedDetailAdapter adapter;

    /**
     * Launches with startActivityForResult and request code 5, so the calling activity receives
     * whatever result this screen sets.
     */
    public static void start(Activity context, String bjdmId, String seedName, String classId, String className, int special) {
        Intent it = new Intent();
        it.putExtra("bjdmId", bjdmId);
        it.putExtra("seedName", seedName);
        it.putExtra("classId", classId);
        it.putExtra("className", className);
        it.putExtra("special", special);
        it.setClass(context, TeachersSeedClassDetailActivity.class);
        context.startActivityForResult(it, 5);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.teachers_seed_class_detail_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initViews();
        initData();
    }

    private void initViews() {
        initTitleBar();
        emptyText = (TextView) findViewById(R.id.tvListNull);
        seedImage = (ImageView) findViewById(R.id.ivActivitySeed);
        alertText = (TextView) findViewById(R.id.tvAlert);
        seedNameText = (TextView) findViewById(R.id.tvSeedName);
        detailButton = (Button) findViewById(R.id.btnSeedDetail);
        // Clicks go to onClick below, which handles this button by its id.
        detailButton.setOnClickListener(this);
        classNameText = (TextView) findViewById(R.id.tvClassName);
        radioGroup = (RadioGroup) findViewById(R.id.ID_VIEW_RADIOS);
        joinRadio = (RadioButton) findViewById(R.id.ID_RB_STU_USE);
        unjoinRadio = (RadioButton) findViewById(R.id.ID_RB_STU_NOT_USE);
        initGridView();
    }

    private void initTitleBar() {
        titleText.setText(R.string.seed_teacher_class_use_title);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
    }

    private void initGridView() {
        refreshGridView = (PullToRefreshGridView) findViewById(R.id.ID_GIRD_VIEW);
        gridView = refreshGridView.getRefreshableView();
        refreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {

            }
        });
        refreshGridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {

            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openActiveHistory(position);
            }
        });
        // Pulling is turned off, so the grid's contents come only from the single load started in
        // initData.
        refreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The adapter starts on joinedList; the radio listener later swaps it between joinedList
        // and unjoinedList.
        adapter = new ClassSeedDetailAdapter(this, joinedList);
        refreshGridView.setAdapter(adapter);
    }

    private void initData() {
        bjdmId = getIntent().getStringExtra("bjdmId");
        seedName = getIntent().getStringExtra("seedName");
        classId =  getIntent().getStringExtra("classId");
        className =  getIntent().getStringExtra("className");
        special = getIntent().getIntExtra("special",0);

        // Any value other than 1, including the default 0, takes the else branch and shows the
        // alert text.
        if(special == 1) {
            seedImage.setVisibility(View.VISIBLE);
            alertText.setVisibility(View.GONE);
        } else {
            seedImage.setVisibility(View.GONE);
            alertText.setVisibility(View.VISIBLE);
        }

        seedNameText.setText(seedName);
        classNameText.setText(className);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each switch rebinds the adapter and then recomputes the empty message, because
                // the message text depends on which button is now checked.
                if(checkedId == R.id.ID_RB_STU_USE) {
                    adapter.setItems(joinedList);
                    updateEmptyView();
                } else {
                    adapter.setItems(unjoinedList);
                    updateEmptyView();
                }
            }
        });
        // Loading stays visible until onExecute dismisses it.
        showLoading();
        seedApi.loadClassSeeds(this, bjdmId);
    }

    private void updateEmptyView() {
        // Shows the empty text when there is no adapter, no item list, or an empty one; the joined
        // tab uses the first message and any other checked state uses the second.
        if(adapter == null || adapter.getItems() == null || adapter.getItems().size() <= 0) {
            emptyText.setVisibility(View.VISIBLE);
            if(radioGroup.getCheckedRadioButtonId() == R.id.ID_RB_STU_USE) {
                emptyText.setText(R.string.seed_teacher_list_null1);
            } else {
                emptyText.setText(R.string.seed_teacher_list_null2);
            }
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Invoked from grid item clicks with the clicked position. When the guard passes, the join tab
     * is checked, so the position indexes joinedList and the student's growinfoid is passed on as
     * a string.
     */
    public void openActiveHistory(int position) {
        // Only joined students of a special seed open their history
        if(position >= 0 && special == 1 && radioGroup.getCheckedRadioButtonId() == R.id.ID_RB_STU_USE) {
            if(radioGroup.getCheckedRadioButtonId() == R.id.ID_RB_STU_USE) {
                TeacherSeedActiveHistory.start(getDialogContext(), 0, "" + joinedList.get(position).getGrowinfoid(), "");
            } else {
                TeacherSeedActiveHistory.start(getDialogContext(), 0, "" + unjoinedList.get(position).getGrowinfoid(), "");
            }
        }
    }

    @Override
    public void onExecute(int webCode, String rstBody) {
        // Returns before dismissing the loading indicator or touching views whenever
        // isDialogDisabled reports true.
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        // Responses with any other web code are ignored here, leaving the lists and loading state
        // as they are.
        if (webCode == ServiceEndpoints.endReplyCode) {
            // A fresh model is supplied as the fallback, so the code checks below run on a
            // non-null object.
            detailModel = JsonUtils.fromJsonWithDefault(rstBody, ClassSeedDetailModel.class, new ClassSeedDetailModel());
            if(detailModel.getCode() == 0 && detailModel.getDatainfo() != null) {
                joinRadio.setText(getString(R.string.seed_teacher_class_join_num, detailModel.getDatainfo().getClassJoinNum() + ""));
                unjoinRadio.setText(getString(R.string.seed_teacher_class_unjoin_num, detailModel.getDatainfo().getUnJoinNum() + ""));
                // Clearing and refilling in place keeps the adapter's list references valid;
                // assigning new lists would leave the adapter showing the old ones.
                joinedList.clear();
                joinedList.addAll(detailModel.getDatainfo().getJoinArray());
                unjoinedList.clear();
                unjoinedList.addAll(detailModel.getDatainfo().getUnJoinArray());
                descUrl = detailModel.getDatainfo().getDescUrl();
            } else {
                // On a nonzero code or missing data the previous list contents are kept, but the
                // grid and empty view are still refreshed below.
                ToastUtils.show(R.string.operation_fail);
            }
            refreshAdapter();
            updateEmptyView();
        }
    }

    @Override
    public void onNetworkError(int webCode) {
        super.onNetworkError(webCode);
        // Runs after the base class handling so the empty message appears when the request fails
        // before any data arrived.
        updateEmptyView();
    }

    @Override
    public void onError(int webCode, VolleyError error) {
        super.onError(webCode, error);
        updateEmptyView();
    }

    public void refreshAdapter() {
        // Skips the redraw when isDialogDisabled reports true, the same check onExecute makes
        // before touching views.
        if (isDialogDisabled()) {
            return;
        }
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.btnSeedDetail:
                if(detailModel != null && detailModel.getDatainfo() != null) {
                    // Counts are sent as strings built by concatenation, along with descUrl from
                    // the last successful response and the special flag.
                    HabitCateDetailActivity.startForClass(this, bjdmId, seedName, descUrl, detailModel.getDatainfo().getJoinNum() + "",
                            "" + detailModel.getDatainfo().getClassJoinNum(), special);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the activity that returns with request code 20 reports RESULT_OK, this screen
        // passes RESULT_OK on to its own caller and closes.
        if (requestCode == 20 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

}
