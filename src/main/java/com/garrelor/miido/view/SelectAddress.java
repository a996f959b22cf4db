/*
 * A bare address-selection screen with an empty onAfterCreate; its only handled click, the title's
 * left button, returns result code 1 with an empty "data" extra and closes.
 */
package com.garrelor.miido.view;

import android.os.Bundle;
import android.view.View;

import com.config.BaseActivity;
import com.galrerex.miido.teacher.R;

/**
 * 选择地址
 */
public class SelectAddress extends BaseActivity {

    //region 属性
    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }
    //endregion

    //region BaseAcrivity
    @Override
    protected int getLayoutId() {
        return R.layout.selectaddress_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {

    }

    //endregion

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case com.galrerex.miido.lib.R.id.title_left:  //返回上页
                this.setResult(1, getIntent().putExtra("data", ""));
                this.finish();
                break;
        }
    }


}
