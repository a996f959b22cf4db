/*
 * Shows a fixed screen with a title bar and a single submit button. Submit finishes with
 * RESULT_OK, while the back arrow finishes without setting a result, so a caller started for
 * result can tell the two apart; no data is loaded and server replies are ignored.
 */
package com.garrelor.miido.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.galrerex.miido.teacher.R;

public class AreaLocationNoneActivity extends TitleBaseActivity {
    private Button submitButton;

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.area_location_none_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initViews();
        initData();
    }

    //初期化视图
    private void initViews() {
        initTitleBar();
        submitButton = findViewById(R.id.submitButton);
        submitButton.setOnClickListener(this);
    }

    //初期化标题栏
    private void initTitleBar() {
        titleText.setText(R.string.location_high_verify);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
    }

    //初期化数据
    private void initData() {

    }

    @Override
    public void onExecute(int flag, String result) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.submitButton:
                // RESULT_OK is set with no data, so the caller learns only that the user
                // confirmed.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
