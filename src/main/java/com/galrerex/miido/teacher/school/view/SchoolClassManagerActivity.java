/*
 * Shows the school's grades and their classes in an expandable list and opens an appraisal screen
 * when a class is tapped. onAfterCreate binds the views, then initList attaches the adapter and
 * asks the school service for data. The reply is parsed in onExecute, which refills the shared
 * classes list in place and tells the adapter to redraw. The title bar's left button closes the
 * screen.
 */
package com.galrerex.miido.teacher.school.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.school.adapter.GradeClassAdapter;
import com.galrerex.miido.teacher.school.data.SchoolApi;
import com.galrerex.miido.teacher.school.model.GradeClassModel;
import com.dalvivan.appraise.view.AppraiseInfoActivity;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class SchoolClassManagerActivity extends TitleBaseActivity {

    /**
     * Obtained from the module factory by type and cast to SchoolApi, so the registered module
     * must implement that interface.
     */
    private SchoolApi schoolService = (SchoolApi) ParentModuleFactory.getParentModule(ModuleType.SCHOOLMASTER);


    private ExpandableListView groupListView;
    private GradeClassAdapter adapter;
    private View emptyView;
    /**
     * The same list instance is handed to the adapter in initList; onExecute clears and refills it
     * rather than replacing it.
     */
    private List<GradeClassModel.DatainfoBean> classes = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SchoolClassManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.school_class_manager_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarUtils.applyStatusBarWhite(this);
        initViews();
        // initViews must run first because initList uses groupListView.
        initList();
    }

    private void initViews() {
        initTitleBar();

        groupListView = (ExpandableListView) findViewById(R.id.groupList);
        emptyView = findViewById(R.id.id_view_empty);
    }

    private void initTitleBar() {
        titleText.setText(R.string.operation_school_home_classmanager);

        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);

    }

    private void initList() {
        adapter = new GradeClassAdapter(getDialogContext(), classes , null);
        groupListView.setAdapter(adapter);
        groupListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Group and child positions index straight into classes, so the list must match
                // what the adapter is showing.
                GradeClassModel.DatainfoBean.ClassesBean classesBean =
                        classes.get(groupPosition).getClasses().get(childPosition);

                AppraiseInfoActivity.start(getDialogContext(),classesBean.getId(),classesBean.getName(),1,1);
                // Returning false leaves the click reported as not consumed.
                return false;
            }
        });
        adapter.notifyDataSetChanged();

        loadClasses();
    }

    public void loadClasses() {
        // The loading indicator is dismissed in onExecute once a reply arrives.
        showLoading();
        schoolService.loadSchoolSettings(this);
    }


    @Override
    public void onExecute(int type, String json) {
        // If dialogs are disabled, the reply is dropped before the loading indicator is dismissed
        // or any view is touched.
        if (isDialogDisabled()) {
            return;
        }

        dismissLoading();
        // Only replies with type 185 update the list; any other type only dismisses the loading
        // indicator.
        if (185 == type) {
            GradeClassModel model = JsonUtils.fromJsonWithDefault(json, GradeClassModel.class, new GradeClassModel());
            // A reply counts as successful only with code 0 and non-null data; otherwise the
            // server message, or a generic failure string when it is empty, is shown.
            if (model.getCode() == 0 && model.getDatainfo() != null) {
                classes.clear();
                if (model.getDatainfo().size() > 0) {
                    classes.addAll(model.getDatainfo());
                }else {
                    // An empty but successful result, say zero grades, hides the list and shows
                    // the empty view.
                    groupListView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            } else {
                if (TextUtils.isEmpty(model.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(model.getMessage());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's left button is handled, and it closes the screen.
        switch (v.getId()) {

            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                return;
        }

    }


}
