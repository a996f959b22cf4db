/*
 * Shows a settings screen with four toggle switches, an about row and an exit row, plus a title
 * bar holding a back button and a right-hand "保存" label. onAfterCreate binds every view from the
 * layout and routes their clicks to this activity. onClick then switches on the clicked view's id,
 * and both the back button and the exit row close the screen.
 */
package com.garrelor.useraction.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.config.BaseActivity;
import com.galrerex.miido.teacher.R;

/**
 * 用户设置界面
 */
public class UserSettingsActivity extends BaseActivity {

    private ToggleButton pushMessage;
    private ToggleButton SecurityReminder;
    private ToggleButton ElectricityReminder;
    private ToggleButton ContactReminder;
    private RelativeLayout aboutApp;
    private RelativeLayout userExit;

    private View title_right;
    private TextView title_name;
    private TextView title_righttext;
    private LinearLayout iv_return;
    private ImageView imgview;

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.usersettings_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        pushMessage = (ToggleButton) findViewById(R.id.pushMessage);
        SecurityReminder = (ToggleButton) findViewById(R.id.SecurityReminder);
        ElectricityReminder = (ToggleButton) findViewById(R.id.ElectricityReminder);
        ContactReminder = (ToggleButton) findViewById(R.id.ContactReminder);
        aboutApp = (RelativeLayout) findViewById(R.id.aboutApp);
        userExit = (RelativeLayout) findViewById(R.id.userExit);

        // getDialogContext returns this, so every listener here is this activity. BaseActivity
        // therefore has to implement View.OnClickListener for these calls to compile.
        pushMessage.setOnClickListener(getDialogContext());
        SecurityReminder.setOnClickListener(getDialogContext());
        ElectricityReminder.setOnClickListener(getDialogContext());
        ContactReminder.setOnClickListener(getDialogContext());
        aboutApp.setOnClickListener(getDialogContext());
        userExit.setOnClickListener(getDialogContext());



        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("设置");
        // The title_left and title_right ids come from the library module's R, while title_leftimg
        // and title_righttex come from the app's R. If any id is absent from the inflated layout,
        // findViewById returns null and the next call on that view throws.
        iv_return = (LinearLayout) findViewById(com.galrerex.miido.lib.R.id.title_left);
        iv_return.setVisibility(View.VISIBLE);
        iv_return.setOnClickListener(this);
        imgview = (ImageView) findViewById(R.id.title_leftimg);//图片
        imgview.setBackgroundResource(com.galrerex.miido.lib.R.drawable.back);
        // This view is shown and given this activity as its click listener, but onClick has no
        // case for its id.
        title_right = (View) findViewById(com.galrerex.miido.lib.R.id.title_right);//右按钮
        title_right.setVisibility(View.VISIBLE);
        title_right.setOnClickListener(this);

        title_righttext = (TextView) findViewById(R.id.title_righttex);//保存
        title_righttext.setVisibility(View.VISIBLE);
        title_righttext.setText("保存");
    }

    @Override
    public void onClick(View v) {
        // Cases match view ids from both R classes. An id without a case, such as aboutApp, falls
        // through the switch with no effect.
        switch (v.getId()){
            case com.galrerex.miido.lib.R.id.title_left:
                finish();
                break;
            case R.id.pushMessage:
                if(pushMessage.isChecked()){
                }
                break;
            case R.id.SecurityReminder://安全提醒开关
                if(SecurityReminder.isChecked()){
                }
                break;
            case R.id.ElectricityReminder:
                if(ElectricityReminder.isChecked()){
                }
                break;
            case R.id.ContactReminder:
                if(ContactReminder.isChecked()){
                }
                break;
            case R.id.userExit:
                finish();
                break;
        }
    }

}
