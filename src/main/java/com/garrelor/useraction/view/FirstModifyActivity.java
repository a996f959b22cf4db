/*
 * Shows a step before the password-reset screen: the next button opens BackPasswordActivity with
 * the same "status" and "phone" extras this activity received. A RESULT_OK that returns under
 * request code 1 is passed straight back to this activity's own caller with the same data, and the
 * screen closes.
 */
package com.garrelor.useraction.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.config.BaseActivity;
import com.config.ErrorHandlingActivity;
import com.galrerex.miido.teacher.R;

public class FirstModifyActivity extends ErrorHandlingActivity {
    private Button nextButton;
    private String phone;
    private int status;

    @Override
    protected BaseActivity getDialogContext() {
        return getSelf();
    }

    public static void start(Activity activity, int requestCode, String phone) {
        Intent intent = new Intent();
        intent.putExtra("status", requestCode);
        intent.putExtra("phone", phone);
        intent.setClass(activity, FirstModifyActivity.class);
        activity.startActivityForResult(intent, 1);
    }


    protected FirstModifyActivity getSelf() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.first_modify_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        phone = getIntent().getStringExtra("phone");
        // Defaults to 0 when the extra is absent, and is forwarded unchanged.
        status = getIntent().getIntExtra("status", 0);
        nextButton = (Button) findViewById(R.id.btnNext);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                BackPasswordActivity.start(this,status,phone);

                break;
        }
    }

    @Override
    public void onExecute(int requestCode, String response) {
        // This screen sends no request itself; this only hides a loader if one is showing.
        if (!isDialogDisabled()) {
            dismissLoading();

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // Any other outcome, such as pressing back on the reset screen, leaves this screen
            // open.
            if(requestCode == 1 && resultCode == RESULT_OK){
                setResult(RESULT_OK,data);
                finish();
            }
    }
}
