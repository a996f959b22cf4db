/*
 * Settings screen with one checkbox that turns homework notifications on or off for the device
 * named by the device_id extra. The choice is stored in AppPreferences under that id.
 */
package com.garrelor.notice.view;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.config.AppPreferences;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.galrerex.miido.teacher.R;

public class NotificationSetActivity extends TitleBaseActivity {

    private String deviceId;
    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification_set;
    }

    /**
     * The screen sends no requests, so there are no responses to handle.
     */
    @Override
    public void onExecute(int requestCode, String result) {
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setBackgroundResource(com.galrerex.miido.lib.R.drawable.back);
        titleText.setText(R.string.home_school_hint_set);

        // If the extra is missing, deviceId is null and that null is passed unchanged as the
        // preference key.
        deviceId = getIntent().getStringExtra("device_id");

        CheckBox cbSwitch = (CheckBox) findViewById(R.id.ID_CB_SWITCH);
        // The listener is set before setChecked, so the initial setChecked fires it only when the
        // stored value differs from the layout's default state, and then it writes that same
        // stored value back.
        cbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                AppPreferences.setHomeworkNotificationEnabled(deviceId, isChecked);
            }
        });
        cbSwitch.setChecked(AppPreferences.isHomeworkNotificationEnabled(deviceId));
    }

    @Override
    public void onClick(View v) {
        // Only the title's back area is handled; it closes the screen.
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
        }
    }
}
