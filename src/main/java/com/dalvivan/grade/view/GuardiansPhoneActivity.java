/*
 * Shows one student's guardians and dials a guardian's phone when that row is tapped. start packs
 * the student name, student id, notice id and isCall into the intent. onAfterCreate builds the
 * views first and then reads those extras, attaches the adapter and requests guardian data.
 * onExecute refills the shared guardians list from a successful guardian response, updates the
 * count and, if a notice id was given, sends a request to mark the notice read. A state response
 * rebuilds stateMap and hands it to the adapter.
 */
package com.dalvivan.grade.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.util.JsonUtils;
import com.util.PhoneUtils;
import com.hjq.toast.ToastUtils;
import com.garrelor.miido.api.MiidoApi;
import com.garrelor.miido.model.GuardianshipModel;
import com.galrerex.miido.teacher.R;
import com.dalvivan.grade.adapter.GuardianPhoneAdapter;
import com.dalvivan.grade.model.NoticeStateModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuardiansPhoneActivity extends TitleBaseActivity {
    private TextView studentNameView;
    private TextView guardiansCountView;
    private ListView guardListView;
    private String studentName, miidoId, noticeId;
    private int isCall;
    private GuardianPhoneAdapter guardianAdapter;
    private GuardianshipModel guardianshipModel;
    /**
     * Obtained from the module factory by module type and cast. This activity is passed as the
     * first argument of each request, and responses are handled by request code in onExecute.
     */
    private MiidoApi guardianshipService = (MiidoApi) ParentModuleFactory.getParentModule(ModuleType.MIIDO);
    /**
     * Maps a user id to its state. It is cleared and rebuilt on each accepted state response, and
     * a later duplicate user id overwrites an earlier one.
     */
    private Map<String, Integer> stateMap = new HashMap<>();
    /**
     * Given to the adapter at creation and then only changed in place with clear and addAll, never
     * reassigned. The tap listener indexes this same list by row position.
     */
    private List<GuardianshipModel.DatainfoEntity> guardians = new ArrayList<>();

    public static void start(Activity activity, String studentName, String miidoId, String publishId, int isCall) {
        Intent intent = new Intent();
        intent.putExtra("studentName", studentName);
        intent.putExtra("miidoId", miidoId);
        intent.putExtra("noticeId", publishId);
        intent.putExtra("isCall", isCall);
        intent.setClass(activity, GuardiansPhoneActivity.class);
        // Starts with request code 0. LookReplyActivity handles only request code 2 in
        // onActivityResult, so it does not act on this result.
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guardians_phone;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Must run before initData, because initData writes to studentNameView and guardListView.
        // In the other order those fields are still null and the calls throw a
        // NullPointerException.
        initViews();

        initData();
    }

    private void initTitleBar() {
        titleText.setText(R.string.guardianship);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
    }

    private void initViews() {
        initTitleBar();
        studentNameView = (TextView) findViewById(R.id.studentName);
        guardiansCountView = (TextView) findViewById(R.id.guardiansCount);
        guardListView = (ListView) findViewById(R.id.guardList);
    }

    private void initData() {
        studentName = getIntent().getStringExtra("studentName");
        miidoId = getIntent().getStringExtra("miidoId");
        noticeId = getIntent().getStringExtra("noticeId");
        // A missing extra gives 0. The value is then passed straight to the adapter.
        isCall = getIntent().getIntExtra("isCall", 0);

        studentNameView.setText(studentName);

        guardianAdapter = new GuardianPhoneAdapter(this, guardians, isCall);
        guardListView.setAdapter(guardianAdapter);

        guardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PhoneUtils.callPhone(getDialogContext(), guardians.get(position).getFriendPhoneNumber());
            }
        });

        // 请求数据
        showLoading();
        // The loading indicator shown here is dismissed in onExecute when a response arrives.
        guardianshipService.fetchUserSetting(this, miidoId);
    }

    @Override
    public void onExecute(int requestCode, String result) {
        // When isDialogDisabled() is true, the method returns before the loader is dismissed or
        // any view is touched.
        if (isDialogDisabled()) return;

        dismissLoading();

        // A response with code 0 counts as success, and any other code shows the failure toast.
        if (65 == requestCode) {
            guardianshipModel = JsonUtils.fromJsonWithDefault(result, GuardianshipModel.class, new GuardianshipModel());
            if (guardianshipModel.getCode() == 0) {
                // Only a non-empty list replaces guardians and triggers the read mark. An empty
                // list leaves the current contents, which is 0 entries on the first load.
                if (guardianshipModel.getDatainfo().size() > 0) {
                    guardians.clear();
                    guardians.addAll(guardianshipModel.getDatainfo());
                    refreshGuardians();

                    // The read mark is sent only when the screen was opened with a non-empty
                    // notice id.
                    if (!TextUtils.isEmpty(noticeId)) {
                        guardianshipService.markNoticeRead(this, miidoId, noticeId);
                    }
                }
                // Set on every successful guardian response. For example, two guardians give the
                // text "监护人 2".
                guardiansCountView.setText("监护人 " + guardians.size());
            } else {
                ToastUtils.show(R.string.operation_fail);
            }
        } else if (161 == requestCode) {
            NoticeStateModel stateModel = JsonUtils.fromJsonWithDefault(result, NoticeStateModel.class, new NoticeStateModel());
            // A failed code or a null payload leaves stateMap and the adapter unchanged.
            if (stateModel.getCode() == 0 && stateModel.getDatainfo() != null) {
                stateMap.clear();
                for (NoticeStateModel.DatainfoBean bean : stateModel.getDatainfo()) {
                    stateMap.put(bean.getUserid(), bean.getState());
                }
                guardianAdapter.setReadStatus(stateMap);
            }
        }
    }

    private void refreshGuardians() {
        // Returns early when the adapter has not been created yet, so the refresh is skipped.
        if (guardianAdapter == null) {
            return;
        }
        guardianAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the title back button is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
        }
    }
}
