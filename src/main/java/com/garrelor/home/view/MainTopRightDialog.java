/*
 * Shows main_dialog_layout as a screen that closes on any touch it receives, or when a result for
 * request code 1 comes back as RESULT_OK.
 */
package com.garrelor.home.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.config.BaseActivity;
import com.galrerex.miido.teacher.R;

public class MainTopRightDialog extends BaseActivity {
    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_dialog_layout;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        // Returning true consumes the touch after finish() has been requested.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode ==1&&resultCode==RESULT_OK) {
            finish();
        }

    }
}
