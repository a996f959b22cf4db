/*
 * Shows the signed-in teacher's classes in a list and routes each row to an attendance or a leave
 * screen. appraiseApi.fetchAppraiseDetails is called on first creation, on every restart and from
 * the retry dialog. onExecute parses the reply, refills the classes list that the adapter shares,
 * and stores the teacher's school id in UserSession. A failed fetch, whether from a non-zero code,
 * a network error or a Volley error, opens a dialog that either closes the screen or retries.
 */
package com.dalvivan.appraise.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.manage.UserSession;
import com.galrerex.miido.teacher.R;
import com.dalvivan.appraise.adapter.ClassListAdapter;
import com.dalvivan.appraise.model.AppraiseModel;
import com.dalvivan.appraise.network.AppraiseApi;
import com.dalvivan.leave.view.LeaveTeacherActivity;
import com.util.JsonUtils;
import com.app.request.ServiceEndpoints;
import com.syvaza.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师考勤、离校、点评
 */
public class TeachersClassManagerListActivity extends TitleBaseActivity {
    private LoadStateListener loadStateListener;

    /**
     * The listener receives true after a reply that contains classes, and false when a reply has
     * none and no rows were loaded before.
     */
    public interface LoadStateListener {
        void onStateChanged(boolean isEmpty);
    }

    private ListView listView;
    private ClassListAdapter adapter;
    private TextView titleText5;
    /**
     * Holds the last parsed reply; it is null on a fresh instance, so onAfterCreate starts the
     * first fetch.
     */
    private AppraiseModel model = null;

    private AppraiseApi appraiseApi = (AppraiseApi) ParentModuleFactory.getParentModule(ModuleType.RAISE);
    /**
     * The adapter holds this same list, so replies clear and refill it in place and then notify
     * the adapter instead of replacing it.
     */
    private List<AppraiseModel.DatainfoEntity.ClassesEntity> classes = new ArrayList<>();

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.teacher_class_manager_list_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initViews();
        if (model == null) {
            // The loading indicator cannot be cancelled, so the screen stays blocked until a reply
            // or error callback dismisses it.
            showLoadingCancelable(false);
            appraiseApi.fetchAppraiseDetails(this);
        }
    }

    private void initTitle() {
        titleText.setText("班级管理");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
    }

    @Override
    protected void onRestart() {
        // Refetches each time the activity comes back from the stopped state, for example after a
        // screen opened from a row is closed.
        super.onRestart();
        showLoading();
        appraiseApi.fetchAppraiseDetails(this);
    }


    private void initViews() {
        initTitle();
        adapter = new ClassListAdapter(getDialogContext(), classes);
        adapter.setActionListener(new ClassListAdapter.ClassActionListener() {
            @Override
            public void onAttendanceClick(AppraiseModel.DatainfoEntity.ClassesEntity bean) {
                // Type starts at 1 and becomes 4 when getWd() is above zero, so a class whose
                // attendance info reports wd 3 opens with type 4.
                int type = 1;
                if (bean.getAttInfo().getWd() > 0) {
                    type = 4;
                }
                AttendanceInfoActivity.launch(getDialogContext(), bean.getClassid(), bean.getName(), type);
            }

            @Override
            public void onLeaveClick(AppraiseModel.DatainfoEntity.ClassesEntity bean) {
                LeaveTeacherActivity.start(getDialogContext(), bean.getClassid(), bean.getName());
            }

            @Override
            public void onOtherClick(AppraiseModel.DatainfoEntity.ClassesEntity bean) {
            }
        });
        listView = (ListView) findViewById(R.id.ID_TEACHER_LV_CLASS);
        listView.setAdapter(adapter);
        titleText5 = (TextView) findViewById(com.galrerex.miido.lib.R.id.ID_TV_TITLE);
        // The title string is formatted with the signed-in user's real name.
        titleText5.setText(String.format(getString(R.string.teacher_whose_class), UserSession.getRealName()));
    }


    @Override
    public void onExecute(int requestId, String response) {
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        // The reply is parsed before its request id is checked, so any reply replaces model; a
        // reply that fails to parse becomes a new AppraiseModel.
        model = JsonUtils.fromJsonWithDefault(response, AppraiseModel.class, new AppraiseModel());
        if (requestId == ServiceEndpoints.attendTotalInfoCode) {
            if (model.getCode() == 0) {
                // An empty class array leaves the previously shown rows in place.
                if (model.getDatainfo().getClasses().size() > 0) {
                    classes.clear();
                    classes.addAll(model.getDatainfo().getClasses());
                    adapter.notifyDataSetChanged();
                    //初始化班级数据之后，去保存当前登录老师的schoolId
                    UserSession.setSchoolId(model.getDatainfo().getTeacher().getSchoolid());
                    if (loadStateListener != null)
                        loadStateListener.onStateChanged(true);
                } else {
                    if (loadStateListener != null && classes.size() <= 0)
                        loadStateListener.onStateChanged(false);
                }
            } else {
                // A non-zero code is treated like a failed request and opens the retry dialog.
                showErrorDialog();
            }
        }
    }

    @Override
    public void onNetworkError(int requestId) {
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        // Both failure callbacks react only to the class-list request; for other request ids they
        // only clear the loading indicator.
        if (ServiceEndpoints.attendTotalInfoCode == requestId) {
            showErrorDialog();
        }
    }

    @Override
    public void onError(int requestId, VolleyError volleyError) {
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        if (ServiceEndpoints.attendTotalInfoCode == requestId) {
            showErrorDialog();
        }
    }

    private void showErrorDialog() {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(getDialogContext());
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        // Back closes the dialog and leaves this screen.
        builder.setNegativeButton(com.m7.imkfsdk.R.string.back, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        // Retry closes the dialog and repeats the fetch behind a non-cancelable loading indicator.
        builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showLoadingCancelable(false);
                appraiseApi.fetchAppraiseDetails(TeachersClassManagerListActivity.this);
            }
        });
        builder.setTitle(R.string.error_get_data);
        builder.setMessage(R.string.error_get_data_detail);
        CustomDialog dialog = builder.create();
        // These calls act on the created dialog after the builder's settings and turn cancelling
        // off for it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only the title's back area is handled here, and it closes the screen.
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
        }
    }
}
