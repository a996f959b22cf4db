/*
 * Shows which parents have read a notice, as an expandable list of classes whose students load on
 * demand. loadClasses requests the class list for the notice id from the intent. When a class with
 * no students yet is expanded, its position is saved in groupPosition and a per-class request is
 * sent. onExecute routes replies by request code: 199 fills classList and 200 attaches students to
 * the class at the saved position, and both notify the shared adapter. Failures show the server
 * message or a generic text.
 */
package com.galrerex.miido.teacher.school.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.app.request.ModuleType;
import com.telbelix.view.ResultCallback;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.school.adapter.NoticeReadParentsAdapter;
import com.galrerex.miido.teacher.school.data.SchoolApi;
import com.galrerex.miido.teacher.school.model.NoticeReadParentsClassModel;
import com.galrerex.miido.teacher.school.model.NoticeReadParentsStudentModel;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class NoticeReadDetailParentsActivity extends TitleBaseActivity {

    private String noticeId;
    private ExpandableListView listView;
    private NoticeReadParentsAdapter adapter;
    /**
     * Records which class the pending student request is for; onExecute reads it for code 200 to
     * find the class to fill.
     */
    private int groupPosition;

    private SchoolApi schoolMasterRepo = (SchoolApi)ParentModuleFactory.getParentModule(ModuleType.SCHOOLMASTER);

    // 数据集
    private List<NoticeReadParentsClassModel.DatainfoBean> classList = new ArrayList<>();

    public static void start(Context context, String noticeId) {
        Intent intent = new Intent();
        intent.setClass(context, NoticeReadDetailParentsActivity.class);
        intent.putExtra("noticeId", noticeId);
        context.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.notice_read_detail_parents_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarUtils.applyStatusBarWhite(this);

        initViews();
        initData();
    }

    private void initViews() {
        initTitleBar();
        listView = (ExpandableListView) findViewById(R.id.groupList);
    }

    private void initTitleBar() {
        titleText.setText(R.string.teacher_look_detail);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
    }

    private void initData() {
        noticeId = getIntent().getStringExtra("noticeId");

        // onExecute clears and refills this same classList object and then notifies the adapter.
        adapter = new NoticeReadParentsAdapter(getDialogContext(), classList);
        listView.setAdapter(adapter);
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // students of a class are loaded on first expand
                if (classList.get(groupPosition).getStudent() == null || classList.get(groupPosition).getStudent().size() <= 0) {
                    // Only classes with a null or empty student list send a request; a class whose
                    // reply was empty stays empty and is requested again on every expand.
                    showLoadingCancelable(false);
                    NoticeReadDetailParentsActivity.this.groupPosition = groupPosition;
                    // The activity itself, cast to ResultCallback, is the callback, so the reply
                    // arrives in onExecute.
                    schoolMasterRepo.loadNoticeForClass(
                            (ResultCallback) getDialogContext(), noticeId, classList.get(groupPosition).getId());
                }
            }
        });
        adapter.notifyDataSetChanged();

        loadClasses();
    }

    public void loadClasses() {
        showLoading();

        schoolMasterRepo.loadNoticeDetail(this, noticeId);
    }

    @Override
    public void onExecute(int requestCode, String json) {
        if (!isDialogDisabled()) {
            dismissLoading();
            if (199 == requestCode) {
                NoticeReadParentsClassModel nm = JsonUtils.fromJsonWithDefault(json, NoticeReadParentsClassModel.class, new NoticeReadParentsClassModel());
                // An empty class list keeps the rows already shown; only a non-empty reply
                // replaces them, though the adapter is notified either way.
                if (nm.getCode() == 0 && nm.getDatainfo() != null) {
                    if (nm.getDatainfo().size() > 0) {
                        classList.clear();
                        classList.addAll(nm.getDatainfo());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // With no server message, a generic failure text is shown instead.
                    if (TextUtils.isEmpty(nm.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(nm.getMessage());
                    }
                }
            } else if (200 == requestCode) {
                NoticeReadParentsStudentModel sm = JsonUtils.fromJsonWithDefault(json, NoticeReadParentsStudentModel.class, new NoticeReadParentsStudentModel());
                if (sm.getCode() == 0 && sm.getDatainfo() != null) {
                    if (sm.getDatainfo().size() > 0) {
                        // The students go to the class at the saved groupPosition; an empty reply
                        // leaves that class without students.
                        classList.get(groupPosition).setStudent(sm.getDatainfo());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    if (TextUtils.isEmpty(sm.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(sm.getMessage());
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
