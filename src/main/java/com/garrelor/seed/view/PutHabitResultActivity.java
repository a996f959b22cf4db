/*
 * Shows one confirmation dialog chosen by the integer "type" extra. Depending on the button
 * pressed, it either closes with RESULT_OK or sends a status request and waits for the answer.
 * start and startWithClassId put the extras that onAfterCreate copies into fields.
 * showResultDialog builds the dialog, and its positive button calls the SeedApi service with this
 * activity as the callback. onExecute, onError and onNetworkError handle request codes 80 and 83:
 * a response with code 0 finishes with RESULT_OK, while a failed code, a Volley error or a network
 * error re-opens the same dialog so the user can try again or go back.
 */
package com.garrelor.seed.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.ErrorHandlingActivity;
import com.hjq.toast.ToastUtils;
import com.garrelor.seed.api.SeedApi;
import com.galrerex.miido.teacher.R;
import com.util.JsonUtils;
import com.syvaza.dialog.CustomDialog;

public class PutHabitResultActivity extends ErrorHandlingActivity {

    /**
     * Copied from intent extras in onAfterCreate and only forwarded to the service calls made by
     * the positive button.
     */
    private String dmid;
    /**
     * Read from the "type" extra with default -1, which makes showResultDialog finish at once; it
     * is kept as a field so the failure callbacks can rebuild the same dialog.
     */
    private int type;
    private CustomDialog resultDialog;
    private String classId;
    private String miidoId;

    /**
     * Looked up from the module factory and cast to SeedApi; the requests it sends report back
     * through onExecute, onError and onNetworkError of this activity.
     */
    private SeedApi seedService = (SeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDPARENTS);

    public static void start(Activity mContext, String miidoId, int type, String dmid) {
        Intent intent = new Intent();
        intent.putExtra("miidoId", miidoId);
        intent.putExtra("type", type);
        intent.putExtra("dmid", dmid);
        intent.setClass(mContext, PutHabitResultActivity.class);
        // Request code 30 lets the caller tell this screen's result apart. Button presses and
        // successful responses set RESULT_OK, while the type -1 path finishes without setting a
        // result.
        mContext.startActivityForResult(intent, 30);
    }


    /**
     * Same as start but also passes "classid", which only the positive button of types 1 and 2
     * sends, through getDmStatus.
     */
    public static void startWithClassId(Activity mContext, String miidoId, int type, String dmid, String classId) {
        Intent intent = new Intent();
        intent.putExtra("miidoId", miidoId);
        intent.putExtra("type", type);
        intent.putExtra("dmid", dmid);
        intent.putExtra("classid", classId);
        intent.setClass(mContext, PutHabitResultActivity.class);
        mContext.startActivityForResult(intent, 30);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.put_habit_result_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        type = getIntent().getIntExtra("type", -1);
        dmid = getIntent().getStringExtra("dmid");
        // Only startWithClassId puts this extra, so classId is null when the screen was opened
        // through start.
        classId = getIntent().getStringExtra("classid");

        miidoId = getIntent().getStringExtra("miidoId");
        showResultDialog(type);
    }

    @Override
    public void onExecute(int what, String jsonString) {
        // Does nothing while isDialogDisabled() is true; otherwise it first removes the loading
        // indicator shown before the request.
        if (!isDialogDisabled()) {
            dismissLoading();
            // Codes 80 and 83 are handled the same way: code 0 in the parsed BaseModel closes with
            // RESULT_OK, and any other code shows a failure toast and the dialog again.
            if (what == 80) {
                BaseModel model = JsonUtils.fromJsonWithDefault(jsonString,
                        BaseModel.class, new BaseModel());
                if (model.getCode() == 0) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    ToastUtils.show(R.string.operation_fail);
                    showResultDialog(type);
                }
            } else if (what == 83) {
                BaseModel model = JsonUtils.fromJsonWithDefault(jsonString,
                        BaseModel.class, new BaseModel());
                if (model.getCode() == 0) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    ToastUtils.show(R.string.operation_fail);
                    showResultDialog(type);
                }
            }
        }

    }

    @Override
    public void onError(int what, VolleyError volleyError) {
        // The base class handles the error first; this override only clears loading and re-opens
        // the dialog for codes 80 and 83 so the user can retry.
        super.onError(what, volleyError);
        if (!isDialogDisabled()) {
            dismissLoading();
            if (what == 80 || what == 83) {
                showResultDialog(type);
            }
        }

    }

    @Override
    public void onNetworkError(int what) {
        // Same recovery as onError, after the base class has handled the network failure.
        super.onNetworkError(what);
        if (!isDialogDisabled()) {
            dismissLoading();
            if (what == 80 || what == 83) {
                showResultDialog(type);
            }
        }

    }

    @Override
    public void onClick(View v) {
    }

    // 按结果类型弹出对话框，-1 直接关闭
    private void showResultDialog(final int resultType) {
        String negCommit = null;
        String doCommit = "";
        // A missing "type" extra has no dialog, so the activity closes without setting a result.
        if (resultType == -1) {
            finish();
            return;
        }

        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        // These builder flags are true, but the created dialog is set non-cancelable after create
        // below.
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);

        // Types 0 to 2 get a back button and a send or publish button. Type 3 sets only a positive
        // label and leaves negCommit null. Any other value sets no title or message, leaves the
        // positive label empty, and its positive button takes the default branch.
        switch (resultType) {
            case 0:
                builder.setTitle(getResources().getString(R.string.habit_create_guardian_vice_title));
                builder.setMessage(getResources().getString(R.string.habit_create_guardian_vice_content));
                negCommit = getResources().getString(R.string.seed_home_detail_remove_dialog_back);
                doCommit = getResources().getString(com.m7.imkfsdk.R.string.send);
                break;
            case 1:
                builder.setTitle(getResources().getString(R.string.habit_create_teacher_all_title));
                builder.setMessage(getResources().getString(R.string.habit_create_teacher_all_content));
                negCommit = getResources().getString(R.string.seed_home_detail_remove_dialog_back);
                doCommit = getResources().getString(R.string.publish);
                break;
            case 2:
                builder.setTitle(getResources().getString(R.string.habit_create_teacher_part_title));
                builder.setMessage(getResources().getString(R.string.habit_create_teacher_part_content));
                negCommit = getResources().getString(R.string.seed_home_detail_remove_dialog_back);
                doCommit = getResources().getString(R.string.publish);
                break;
            case 3:
                builder.setTitle(getResources().getString(R.string.habit_create_teacher_error_title));
                builder.setMessage(getResources().getString(R.string.habit_create_teacher_error_content));
                doCommit = getResources().getString(R.string.i_know);
                break;
        }
        // Back closes the screen with RESULT_OK for every type, without sending any request.
        builder.setNegativeButton(negCommit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        });
        builder.setPositiveButton(doCommit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Types 0, 1 and 2 show loading and send a request whose answer arrives in
                // onExecute or the error callbacks. The cast holds because getDialogContext
                // returns this. Type 3 and any unmatched type just close with RESULT_OK.
                switch (resultType) {
                    case 0:
                        showLoading();
                        seedService.fetchDmStatusUpdate((PutHabitResultActivity) getDialogContext(), dmid, miidoId);
                        break;
                    case 1:
                    case 2:
                        showLoading();
                        seedService.getDmStatus((PutHabitResultActivity) getDialogContext(), dmid, classId);
                        break;
                    case 3:
                        setResult(RESULT_OK);
                        finish();
                        break;
                    default:
                        setResult(RESULT_OK);
                        finish();
                        break;
                }

            }
        });
        // Each call of showResultDialog builds a new dialog, and resultDialog keeps a reference to
        // the newest one.
        resultDialog = builder.create();
        resultDialog.setCancelable(false);
        resultDialog.setCanceledOnTouchOutside(false);
        resultDialog.show();
    }

}
