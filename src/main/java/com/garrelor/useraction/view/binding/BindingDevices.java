/*
 * Entry screen of the binding flow: it can scan a device code, bind a student through a form, or
 * open an explanation page. Its right title action logs out or goes home, depending on the user
 * type. Started with logout_flag 1, it only redirects to the entry screen and finishes. Otherwise
 * it wires up the views, registers for EventBus events and requests the current info. A reply with
 * a non-empty device list replaces the session's devices and moves on to the entry screen.
 * Children started with request code 0 that return 100 close this screen too.
 */
package com.garrelor.useraction.view.binding;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.ErrorHandlingActivity;
import com.config.MiidoEventBus;
import com.manage.HomeNavigator;
import com.manage.NoticeStore;
import com.manage.UserSession;
import com.garrelor.home.model.MiidoFriendListEntity;
import com.garrelor.home.request.HomeRequest;
import com.garrelor.miido.view.WebViewActivity;
import com.garrelor.service.NotificationActivity;
import com.galrerex.miido.teacher.R;
import com.util.JsonUtils;

import de.greenrobot.event.EventBus;

public class BindingDevices extends ErrorHandlingActivity {

    /**
     * Static flag set true in onAfterCreate and false in onDestroy, readable from other classes
     * without an instance.
     */
    public static boolean isForeground = false;

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bindingdevices_activity;
    }

    /**
     * A new intent delivered to an existing instance gets the same logout_flag redirect as
     * onAfterCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int logoutFlag = intent.getIntExtra("logout_flag", 0);
        if (1 == logoutFlag) {
            HomeNavigator.openEntry(this);
            finish();
        }
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        isForeground = true;
        int logoutFlag = getIntent().getIntExtra("logout_flag", 0);
        // In this branch no views are looked up, no EventBus registration happens and no request
        // is sent.
        if (1 == logoutFlag) {
            HomeNavigator.openEntry(this);
            finish();
        } else {
            scanDevicesButton = (Button) findViewById(R.id.ScanningDevices);
            scanDevicesButton.setOnClickListener(getDialogContext());
            scanStudentButton = (Button) findViewById(R.id.ScanningStudent);
            scanStudentButton.setOnClickListener(getDialogContext());
            titleLeftLayout = (LinearLayout) findViewById(com.galrerex.miido.lib.R.id.title_left);
            titleLeftLayout.setOnClickListener(this);
            titleLeftLayout.setVisibility(View.VISIBLE);

            titleLeftImage = (ImageView) findViewById(R.id.title_leftimg);
            titleLeftImage.setBackgroundResource(com.galrerex.miido.lib.R.drawable.back);

            titleRightLayout = (FrameLayout) findViewById(com.galrerex.miido.lib.R.id.title_right);
            titleRightLayout.setOnClickListener(this);
            titleRightText = (TextView) findViewById(R.id.title_righttex);
            // User type 1 gets the logout label and every other type gets the label for going
            // home; onClick repeats the same test when choosing the action.
            if (UserSession.getUserType() == 1) {
                titleRightText.setText(R.string.binding_logout);
            } else {
                titleRightText.setText(R.string.binding_teacher);
            }
            titleTextView = (TextView) findViewById(R.id.title_name);
            titleTextView.setText(R.string.binding_device_welcome);

            showWhatLayout = (LinearLayout) findViewById(R.id.llShowWhat);
            showWhatLayout.setOnClickListener(this);

            // The guard prevents a second registration; onDestroy unregisters.
            if (!EventBus.getDefault().isRegistered(getDialogContext())) {
                EventBus.getDefault().register(getDialogContext());
            }

            showLoading();
            // The loading indicator is dismissed in onExecute when the reply arrives.
            homeService.requestCurrentInfo(this);
        }

    }

    /**
     * Only requestPurpose 2 is parsed. The screen leaves only when the code is 0 and datainfo
     * holds at least one entry. Any other reply just dismisses loading and keeps the user here to
     * bind a device.
     */
    @Override
    public void onExecute(int requestPurpose, String response) {
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        if (2 == requestPurpose) {
            MiidoFriendListEntity miidoFriendListEntity = JsonUtils.fromJsonWithDefault(response, MiidoFriendListEntity.class,
                    new MiidoFriendListEntity());
            if (miidoFriendListEntity.getCode() == 0) {
                if (miidoFriendListEntity.getDatainfo() != null && miidoFriendListEntity.getDatainfo().size() > 0) {
                    UserSession.replaceDevices(miidoFriendListEntity.getDatainfo());
                    HomeNavigator.openEntry(getDialogContext());
                    finish();
                }
            }
        }
    }

    @Override
    public void onNetworkError(int requestPurpose) {
        super.onNetworkError(requestPurpose);
    }

    @Override
    public void onError(int requestPurpose, VolleyError volleyError) {
        super.onError(requestPurpose, volleyError);
    }

    private Button scanDevicesButton;

    private Button scanStudentButton;

    private LinearLayout titleLeftLayout;

    private ImageView titleLeftImage;

    private FrameLayout titleRightLayout;

    private TextView titleRightText;
    private TextView titleTextView;

    private LinearLayout showWhatLayout;

    /**
     * Module service whose requestCurrentInfo reply comes back to onExecute.
     */
    private HomeRequest homeService = (HomeRequest) ParentModuleFactory.getParentModule(ModuleType.HOME);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ScanningDevices:
                // Request code 0 lets onActivityResult close this screen when the scanner flow
                // returns 100.
                Intent intent = new Intent(this, BarcodeActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.ScanningStudent:
                BindingStudentActivity.start(this);
                break;
            case R.id.llShowWhat:
                WebViewActivity.start(this, 4);
                break;
            case com.galrerex.miido.lib.R.id.title_left:
                finish();
                break;
            case com.galrerex.miido.lib.R.id.title_right:
                // Type 1 clears the session before going to the entry screen; other types go home.
                // Both paths then finish this screen.
                if (UserSession.getUserType() == 1) {
                    UserSession.logout();
                    HomeNavigator.openEntry(this);
                } else {
                    HomeNavigator.openHome(this);
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back just finishes, and returning true keeps the default back handling from also
        // running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * EventBus delivers events here on the main thread. Value 49 opens the notification screen
     * only when the notice count is above 0, and value 903 finishes this screen and opens the
     * entry screen.
     */
    public void onEventMainThread(MiidoEventBus bus) {
        switch (bus.getStringMsgData()) {
            case 49:
                if (NoticeStore.getNoticeCount() > 0) {
                    startActivity(new Intent(this, NotificationActivity.class));
                }
                break;
            case 903:
                finish();
                HomeNavigator.openEntry(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume after a 1500 ms delay, so coming back from a child screen while
        // notices are pending opens the notification screen again.
        scanDevicesButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NoticeStore.getNoticeCount() > 0) {
                    startActivity(new Intent(BindingDevices.this, NotificationActivity.class));
                }
            }
        }, 1500);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isForeground = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both BarcodeActivity and BindingStudentActivity are started with request code 0, so a
        // 100 from either one closes this screen.
        if (requestCode == 0 && resultCode == 100) {
            finish();
        }
    }

}
