/*
 * A "more" screen for one seed whose only action is removal. start() opens it for a result with
 * the seed id under "Id". Tapping the remove label opens a confirmation dialog, and confirming
 * shows the loading indicator and sends the request through seedService. The reply comes back
 * through onExecute. A code-0 reply sets RESULT_OK and closes the screen so the caller can react,
 * and any other code shows a failure toast and leaves the screen open.
 */
package com.garrelor.seed.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.garrelor.seed.api.SeedApi;
import com.galrerex.miido.teacher.R;
import com.util.JsonUtils;
import com.syvaza.dialog.CustomDialog;

public class SeedDetailMoreActivity extends TitleBaseActivity {

    /**
     * The service is looked up from the factory once per activity instance, when the fields are
     * initialised, and is reused for every request.
     */
    private SeedApi seedService = (SeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDPARENTS);
    private String seedId;
    private TextView removeButton;
    private CustomDialog removeDialog;

    public static void start(Activity activity, String seedId) {
        Intent intent = new Intent();
        intent.putExtra("Id", seedId);
        intent.setClass(activity, SeedDetailMoreActivity.class);
        // Request code 1 is used, and the caller only gets RESULT_OK after a successful removal;
        // leaving through the back icon sets no result.
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.seed_detail_more_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        initViews();
        initIntentData();
    }

    private void initViews() {
        initTitleBar();

        removeButton = (TextView) findViewById(R.id.tvRemove);
        // The activity itself is the listener, so the tap arrives in onClick below and is
        // dispatched by view id.
        removeButton.setOnClickListener(this);
    }

    private void initTitleBar() {
        titleText.setText(R.string.seed_detail_more);

        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
    }

    private void initIntentData() {
        Intent intent = this.getIntent();
        seedId = intent.getStringExtra("Id");
    }

    @Override
    public void onExecute(int what, String result) {
        // When isDialogDisabled reports true the reply is dropped completely, so the loading
        // indicator is not dismissed and no view is touched.
        if (isDialogDisabled())
            return;

        dismissLoading();

        switch (what) {
            // Code 76 is the only reply handled here; any other code just dismisses the loading
            // indicator.
            case 76:
                // A new BaseModel is passed as the default value for the parse, and a code of 0
                // counts as success.
                BaseModel singleModel = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());
                if (singleModel.getCode() == 0) {
                    this.setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
                break;
        }
    }

    private void requestRemove() {
        showLoading();
        // seedId is sent exactly as it was read from the intent, which is null if the "Id" extra
        // was missing.
        seedService.fetchById(this, seedId);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;

            case R.id.tvRemove:
                showRemoveDialog();
                break;
        }
    }

    private void showRemoveDialog() {
        // The dialog is built lazily on the first tap and the same instance is shown again on
        // later taps.
        if (removeDialog == null) {
            CustomDialog.DialogBuilder b = new CustomDialog.DialogBuilder(this);
            b.setShowMessage(true);
            b.setShowTitle(true);
            b.setTitle(getResources().getString(R.string.seed_home_detail_remove_dialog_title));
            b.setMessage(getResources().getString(R.string.seed_home_detail_remove_dialog_content));
            b.setNegativeButton(getResources().getString(R.string.seed_home_detail_remove_dialog_back), new
                    DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
            b.setPositiveButton(getResources().getString(R.string.seed_home_detail_remove_dialog_enter),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            // The dialog is closed first, and requestRemove then shows the loading
                            // indicator while the request runs.
                            requestRemove();
                        }
                    });

            removeDialog = b.create();
            // Back-press and outside touches cannot close it, so the user has to choose one of the
            // two buttons.
            removeDialog.setCancelable(false);
            removeDialog.setCanceledOnTouchOutside(false);
        }

        removeDialog.show();
    }
}
