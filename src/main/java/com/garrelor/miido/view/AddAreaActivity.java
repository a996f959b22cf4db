/*
 * Declares a screen launched for a result with request code 1, carrying an
 * AreaModel.DatainfoEntity and an AreaModel as the "model" and "models" extras. On creation it
 * only sets the soft keyboard to start hidden and the window to resize for it; it sets no title,
 * and its onClick handles no view.
 */
package com.garrelor.miido.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.config.BaseActivity;
import com.garrelor.miido.model.AreaModel;
import com.galrerex.miido.teacher.R;

public class AddAreaActivity extends BaseActivity {

    public static void start(Activity activity, AreaModel.DatainfoEntity model, AreaModel models) {
        Intent intent = new Intent();
        intent.putExtra("model", model);
        intent.putExtra("models", models);
        intent.setClass(activity, AddAreaActivity.class);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.addarea_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onClick(View v) {
    }
}
