/*
 * Lists the teachers who have read a notice, whose id comes from the "noticeId" extra.
 * loadTeachers shows a loading dialog and asks SchoolApi for the readers. onExecute takes the
 * reply for request code 201 and either refills teacherList and notifies the adapter or shows the
 * server's message or a generic failure text.
 */
package com.galrerex.miido.teacher.school.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.school.adapter.NoticeReadTeacherAdapter;
import com.galrerex.miido.teacher.school.data.SchoolApi;
import com.galrerex.miido.teacher.school.model.NoticeReadTeacherModel;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class NoticeReadDetailTeacherActivity extends TitleBaseActivity {

    private String noticeId;
    private ListView listView;
    private NoticeReadTeacherAdapter adapter;

    private SchoolApi schoolMasterRepo = (SchoolApi)ParentModuleFactory.getParentModule(ModuleType.SCHOOLMASTER);

    // 数据集
    private List<NoticeReadTeacherModel.DatainfoBean> teacherList = new ArrayList<>();

    /**
     * Started without a result; initData reads the id back under the same "noticeId" key.
     */
    public static void start(Context context, String noticeId) {
        Intent intent = new Intent();
        intent.setClass(context, NoticeReadDetailTeacherActivity.class);
        intent.putExtra("noticeId", noticeId);
        context.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.notice_read_detail_teacher_activity;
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
        listView = (ListView) findViewById(R.id.listview);
    }

    private void initTitleBar() {
        titleText.setText(R.string.teacher_look_detail);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
    }

    /**
     * The adapter is attached before loadTeachers, so the list shows empty until the reply
     * arrives.
     */
    private void initData() {
        noticeId = getIntent().getStringExtra("noticeId");

        adapter = new NoticeReadTeacherAdapter(getDialogContext(), teacherList);
        listView.setAdapter(adapter);

        loadTeachers();
    }

    public void loadTeachers() {
        showLoading();

        // The reply comes back through onExecute with this activity as callback.
        schoolMasterRepo.loadNoticeReaders(this, noticeId);
    }

    @Override
    public void onExecute(int requestCode, String json) {
        // When isDialogDisabled returns true the reply is dropped without touching the list or the
        // loading dialog.
        if (!isDialogDisabled()) {
            dismissLoading();
            if (201 == requestCode) {
                NoticeReadTeacherModel nm = JsonUtils.fromJsonWithDefault(json, NoticeReadTeacherModel.class, new NoticeReadTeacherModel());
                if (nm.getCode() == 0 && nm.getDatainfo() != null) {
                    // An empty reply keeps any teachers already listed; the adapter is still
                    // notified.
                    if (nm.getDatainfo().size() > 0) {
                        // The same list object the adapter was given is cleared and refilled in
                        // place rather than replaced.
                        teacherList.clear();
                        teacherList.addAll(nm.getDatainfo());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    if (TextUtils.isEmpty(nm.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(nm.getMessage());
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
