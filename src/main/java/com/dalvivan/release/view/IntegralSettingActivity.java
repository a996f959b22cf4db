/*
 * Shows a class settings screen whose one action, after a confirmation dialog, sends a request for
 * the class through loadByForeignId. start passes class_id and class_name, and initData reads them
 * back. onExecute handles the dropBeanCode response: on code 0 it shows a success toast, returns
 * RESULT_OK and closes; otherwise it shows a failure toast.
 */
package com.dalvivan.release.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.request.ModuleType;
import com.app.request.ServiceEndpoints;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.teacher.R;
import com.dalvivan.release.data.EvaluateApi;
import com.util.JsonUtils;
import com.syvaza.dialog.CustomDialog;

/**
 * 积分设置
 */
public class IntegralSettingActivity extends TitleBaseActivity {

    private RelativeLayout resetLayout;
    private CustomDialog.DialogBuilder dialogBuilder;
    private String classId;
    private String className;

    EvaluateApi presenter = (EvaluateApi) ParentModuleFactory.getParentModule(ModuleType.RELEASE);

    /**
     * Opens with request code 0; RESULT_OK comes back only after the request succeeds.
     */
    public static void start(Activity activity, String classId, String className) {
        Intent intent = new Intent();
        intent.putExtra("class_id", classId);
        intent.putExtra("class_name", className);
        intent.setClass(activity, IntegralSettingActivity.class);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_integral_setting;
    }


    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initViews();
        initData();

    }

    private void initViews() {
        initTitleBar();
        resetLayout = (RelativeLayout) findViewById(R.id.rlSettingZero);
        resetLayout.setOnClickListener(this);
    }

    private void initTitleBar() {
        titleText.setText(R.string.honor_integral_setting);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
    }

    private void initData() {
        classId = getIntent().getStringExtra("class_id");
        className = getIntent().getStringExtra("class_name");
    }

    @Override
    public void onExecute(int evaluationCode, String params) {
        // When isDialogDisabled() is true, the response is ignored; otherwise the loading
        // indicator shown before the request is closed.
        if (!isDialogDisabled()) {
            dismissLoading();
            if (evaluationCode == ServiceEndpoints.dropBeanCode) {
                BaseModel model = JsonUtils.fromJsonWithDefault(params, BaseModel.class, new BaseModel());
                if (model.code == 0) {
                    ToastUtils.show(getResources().getString(R.string.honor_setting_reset_succeed));
                    setResult(Activity.RESULT_OK);
                    this.finish();
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                this.finish();
                break;
            case R.id.rlSettingZero:
                buildResetDialog()
                        .show();
                break;
        }
    }

    /**
     * Makes a new builder and dialog on every tap, replacing the dialogBuilder field each time.
     */
    private CustomDialog buildResetDialog() {
        dialogBuilder = new CustomDialog.DialogBuilder(this);
        dialogBuilder.setShowTitle(true);
        dialogBuilder.setTitle(getResources().getString(R.string.honor_setting_dialog_title));
        dialogBuilder.setMessage(getResources().getString(R.string.honor_setting_dialog_sub));
        dialogBuilder.setShowClose(false);
        dialogBuilder.setNegativeButton(getResources().getString(R.string.honor_setting_dialog_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialogBuilder.setPositiveButton(getResources().getString(R.string.honor_setting_dialog_submit),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // With no class id, the request is not sent and a toast tells the user
                        // why.
                        if (TextUtils.isEmpty(classId)) {
                            ToastUtils.show(R.string.honor_setting_no_class_id);
                            return;
                        } else {
                            showLoading();
                            // getDialogContext returns this activity, so the cast passes the
                            // activity itself as the callback that receives onExecute.
                            presenter.loadByForeignId((IntegralSettingActivity) IntegralSettingActivity.this.getDialogContext(), classId);
                        }
                    }
                });
        return dialogBuilder.create();
    }
}
