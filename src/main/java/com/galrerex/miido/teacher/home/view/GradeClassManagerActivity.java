/*
 * Lists the teacher's classes and opens the appraisal screen for the class the user taps.
 * loadClasses sends the request through teacherModel.loadNoticeList, and onExecute takes the reply
 * under gradeHeadCode and fills the shared classes list behind the adapter. The tapped row's class
 * id and name are passed on, along with its isteacher and isThis strings parsed as integers.
 */
package com.galrerex.miido.teacher.home.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.request.ApiUrls2;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.home.adapter.GradeClassAdapter;
import com.galrerex.miido.teacher.home.api.TeacherHomeApi;
import com.galrerex.miido.teacher.home.model.GradeClassModel;
import com.galrerex.miido.teacher.school.data.SchoolApi;
import com.dalvivan.appraise.view.AppraiseInfoActivity;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师相关界面
 */
public class GradeClassManagerActivity extends TitleBaseActivity {
    private ListView listView;
    private GradeClassAdapter classAdapter;
    private SchoolApi schoolModel = (SchoolApi) ParentModuleFactory.getParentModule(ModuleType.SCHOOLMASTER);
    private TeacherHomeApi teacherModel = (TeacherHomeApi) ParentModuleFactory.getParentModule(ModuleType.TEACHER);
    private List<GradeClassModel.DatainfoBean> classes = new ArrayList<GradeClassModel.DatainfoBean>();
    /**
     * 启动
     */
    public static void launch(Context packageContext) {
        Intent intent = new Intent();
        intent.setClass(packageContext, GradeClassManagerActivity.class);
        packageContext.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.grade_class_manager_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarUtils.applyStatusBarWhite(this);
        initViews();
        initList();
    }

    private void initViews() {
        initTitleBar();
        listView = (ListView) findViewById(R.id.listview);
    }

    private void initTitleBar() {
        titleText.setText(R.string.teacher_class_manage);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
    }

    private void initList() {
        // The adapter and the click handler read the same classes list, so positions from
        // onItemClick index straight into it.
        classAdapter = new GradeClassAdapter(getDialogContext(), classes, null);
        listView.setAdapter(classAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GradeClassModel.DatainfoBean classVo = classes.get(position);
                // isteacher and isThis arrive as strings and must hold integer text, for example
                // "1" becomes 1; null or non-numeric text throws NumberFormatException.
                AppraiseInfoActivity.start(getDialogContext(), classVo.getClassid(), classVo.getName(), Integer.parseInt(classVo.getIsteacher()), Integer.parseInt(classVo.getIsThis()));
            }

        });
        loadClasses();
    }

    public void loadClasses() {
        showLoading();
        teacherModel.loadNoticeList(this);
    }

    @Override
    public void onExecute(int reqcode, String response) {
        // Replies are ignored when isDialogDisabled() returns true.
        if (!isDialogDisabled()) {
            dismissLoading();
            if (ApiUrls2.gradeHeadCode==reqcode) {
                GradeClassModel model=JsonUtils.fromJsonWithDefault(response, GradeClassModel.class, new GradeClassModel());
                if (model.getCode()== 0 && model.getDatainfo() != null) {
                    // An empty list from the server leaves the earlier rows in place, because rows
                    // are only cleared when new ones arrive; the adapter is refreshed either way.
                    if (model.getDatainfo().size() > 0) {
                        classes.clear();
                        classes.addAll(model.getDatainfo());
                    }
                    classAdapter.notifyDataSetChanged();
                } else {
                    // A failed reply shows the server message, or the generic operation_fail text
                    // when the message is empty.
                    if (TextUtils.isEmpty(model.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(model.getMessage());
                    }
                }
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
        }
    }
}
