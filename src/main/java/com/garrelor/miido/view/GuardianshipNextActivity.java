/*
 * Lists guardians handed over in the starting intent and, on a tap, asks to confirm a guardianship
 * change for the tapped one. The status passed to start is both the request code for the result
 * and the switch for the message and the value sent with submitGuardianshipNext. Confirming shows
 * loading and sends the request. A success reply sets RESULT_OK and closes the screen, and a
 * failure keeps it open with a toast.
 */
package com.garrelor.miido.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.ErrorHandlingActivity;
import com.hjq.toast.ToastUtils;
import com.garrelor.miido.adapter.GuardianChangeAdapter;
import com.garrelor.miido.api.MiidoApi;
import com.garrelor.miido.model.GuardianshipModel;
import com.garrelor.miido.model.GuardianshipModel.DatainfoEntity;
import com.galrerex.miido.teacher.R;
import com.util.JsonUtils;
import com.syvaza.dialog.CustomDialog;
import com.syvaza.headprotrait.CircleImageView;

import java.io.Serializable;
import java.util.List;

/**
 * 设备的副监护人选择界面
 *
 */
public class GuardianshipNextActivity extends ErrorHandlingActivity {

    private GuardianChangeAdapter adapter;
    private CircleImageView avatarView;
    private ListView listView;
    private TextView titleView;
    private LinearLayout backLayout;
    private ImageView backIcon;
    private GuardianshipModel.DatainfoEntity selectedEntity;

    private CustomDialog.DialogBuilder dialogBuilder;
    private List<GuardianshipModel.DatainfoEntity> guardians;

    private int status;
    private MiidoApi miidoRepository = (MiidoApi) ParentModuleFactory.getParentModule(ModuleType.MIIDO);

    /**
     * The list travels as a Serializable extra, so the cast needs a list type that implements
     * Serializable, such as ArrayList, and entities that serialize. status is also the request
     * code the caller sees in onActivityResult.
     */
    public static void start(Activity started, List<DatainfoEntity> models, int status) {
        Intent intent = new Intent();
        intent.setClass(started, GuardianshipNextActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", (Serializable) models);
        bundle.putInt("status", status);
        intent.putExtras(bundle);
        started.startActivityForResult(intent, status);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.guardianshipnext_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        avatarView = (CircleImageView) findViewById(R.id.guarImage);
        listView = (ListView) findViewById(R.id.guarList);
        titleView = (TextView) findViewById(R.id.title_name);
        backLayout = (LinearLayout) findViewById(com.galrerex.miido.lib.R.id.title_left);
        backIcon = (ImageView) findViewById(R.id.title_leftimg);

        // The back arrow sits in the shared title bar, and onClick finishes when its id is
        // clicked.
        backIcon.setBackgroundResource(com.galrerex.miido.lib.R.drawable.back);
        titleView.setText(R.string.guardian_sub_list);
        backLayout.setOnClickListener(this);
        backLayout.setVisibility(View.VISIBLE);

        selectedEntity = new GuardianshipModel.DatainfoEntity();
        loadData();
    }

    private void loadData() {
        guardians = (List<GuardianshipModel.DatainfoEntity>) getIntent().getSerializableExtra("model");
        // -1 when the extra is missing. That takes the non-1 path and sends "1".
        status = getIntent().getIntExtra("status", -1);

        adapter = new GuardianChangeAdapter(getDialogContext(), guardians);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row position i indexes guardians directly, because this list adds no header
                // views.
                buildConfirmDialog(guardians.get(i).getFriendShipName(), guardians.get(i).getFriendUserID()).show();
            }
        });
    }

    /**
     * Uses a fresh builder per tap and returns the dialog unshown, so callers must call show().
     */
    private CustomDialog buildConfirmDialog(String userName, String userId) {
        try {
            dialogBuilder = new CustomDialog.DialogBuilder(this);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setCanceledOnTouchOutside(true);

            // Status 1 shows the "cancel" message and sends "0" to submitGuardianshipNext. Every other
            // status shows the plain change message and sends "1".
            int msgResource = (status == 1) ? R.string.guardian_make_sure_change_cancel : R.string.guardian_make_sure_change;
            String msg = String.format(getResources().getString(msgResource), userName);
            dialogBuilder.setMessage(msg);
            dialogBuilder.setNegativeButton(R.string.give_up, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    showLoading();
                    if (1 == status) {
                        miidoRepository.submitGuardianshipNext((GuardianshipNextActivity) getDialogContext(), userId, "0");
                    } else {
                        miidoRepository.submitGuardianshipNext((GuardianshipNextActivity) getDialogContext(), userId, "1");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialogBuilder.create();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.galrerex.miido.lib.R.id.title_left:
                finish();
                break;
        }
    }

    /**
     * This screen issues only submitGuardianshipNext, so any successful reply returns RESULT_OK. The
     * caller then reloads or removes the device based on the request code.
     */
    @Override
    public void onExecute(int requestCode, String response) {
        // When dialogs are disabled the reply is dropped before loading is dismissed.
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        // No request code is checked. A reply that fails to parse falls back to a default
        // BaseModel, and its code decides success.
        BaseModel model = JsonUtils.fromJsonWithDefault(response, BaseModel.class, new BaseModel());
        if (model.code == 0) {
            ToastUtils.show(com.galrerex.miido.lib.R.string.operation_success);
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtils.show(R.string.operation_fail);
        }
    }

    /**
     * Takes (userId, userName) but forwards them as (userName, userId) to buildConfirmDialog, so
     * callers must pass the id first.
     */
    public void showConfirmDialog(String userId, String userName) {
        buildConfirmDialog(userName, userId).show();
    }

}
