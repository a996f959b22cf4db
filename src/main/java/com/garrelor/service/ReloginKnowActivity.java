/*
 * Tells the user that the session was ended by a login elsewhere, in a dialog that can't be
 * cancelled; confirming calls HomeNavigator.restartWithLogout with true and finishes. If the
 * activity is destroyed before the button is pressed, onDestroy calls it with false instead. The
 * back key is swallowed, so it can't skip the dialog.
 */
package com.garrelor.service;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.manage.HomeNavigator;
import com.galrerex.miido.teacher.R;
import com.syvaza.dialog.CustomDialog;

public class ReloginKnowActivity extends TitleBaseActivity {
    /**
     * Set by the confirm button so that onDestroy doesn't call restartWithLogout a second time.
     */
    private boolean handled = false;
    public static void start(Context context) {
        Intent intent = new Intent();
        // NEW_TASK is required to start an activity from a non-activity context such as a service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, ReloginKnowActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.relogin_know_activity;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onExecute(int type, String json) {

    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        try{
            // Exceptions from the base setup are swallowed so that the dialog is still shown.
            super.onAfterCreate(savedInstanceState);
        }catch (Exception e){

        }
        showLogoutDialog();
    }

    private void showLogoutDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handled = true;
                        dialog.dismiss();
                        HomeNavigator.restartWithLogout(getDialogContext(), true);
                        finish();
                    }
                });

        builder.setTitle(R.string.home_logout_by_other_place);
        builder.setMessage(R.string.home_logout_by_other_place_message);

        CustomDialog customDialog = builder.create();
        customDialog.setCancelable(false);
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!handled){
            HomeNavigator.restartWithLogout(getDialogContext(), false);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            // Back is reported as handled and does nothing; other keys go to the base class.
            case KeyEvent.KEYCODE_BACK:
                result = true;
                break;

            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;
    }
}
