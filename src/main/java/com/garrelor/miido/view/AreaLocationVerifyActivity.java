/*
 * A screen opened through start, which packs the device id, area name, area description and shape
 * into the intent and launches it for result with request code 5. The activity itself only sets up
 * the title bar and closes on the back arrow; it reads none of those extras, ignores server
 * replies and sets no result.
 */
package com.garrelor.miido.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.garrelor.miido.model.ShapeModel;
import com.galrerex.miido.teacher.R;

public class AreaLocationVerifyActivity extends TitleBaseActivity {

    public static void start(Activity activity, String miidoId, String shapeName, String shapeInfo, ShapeModel shapeModel) {
        Intent intent = new Intent();
        intent.putExtra("miidoId", miidoId);
        intent.putExtra("addressName", shapeName);
        intent.putExtra("addressInfo", shapeInfo);
        // putExtra takes the ShapeModel only as a Serializable or Parcelable, so the model must
        // stay one of those.
        intent.putExtra("shapeModel", shapeModel);
        intent.setClass(activity, AreaLocationVerifyActivity.class);
        activity.startActivityForResult(intent, 5);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.area_location_verify_activity;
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
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
