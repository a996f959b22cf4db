/*
 * Opened with a MiPushMessage serialized under "key_message". It reads "command" and "paras" from
 * that message's extra map and forwards them to PushReceiveActivity, falling back to
 * WelcomeActivity, then finishes itself. Unlike HWPushReceiveActivity it does not override
 * onNewIntent, so only the creating intent is routed.
 */
package com.galrerex.miido.push.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.config.BaseActivity;
import com.config.ErrorHandlingActivity;
import com.config.MiidoApplication2;
import com.garrelor.useraction.view.WelcomeActivity;
import com.galrerex.miido.teacher.R;
import com.util.AppUtils;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.HashMap;

public class MiPushReceiveActivity extends ErrorHandlingActivity {
    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mi_push_receive;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onExecute(int queryId, String resultStr) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Raised before super.onCreate, as in HWPushReceiveActivity, so the flag is set while the
        // base class creates the activity.
        MiidoApplication2.pushEnabled = true;

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        routeIntent(getIntent());
    }

    private void routeIntent(Intent intent) {
        try {
            MiPushMessage miPushMessage = (MiPushMessage) intent.getSerializableExtra("key_message");
            if (miPushMessage == null) {
                openWelcomePage();
            } else {
                // The extra map is cast to HashMap. A map of another class, or a "key_message"
                // extra that is not a MiPushMessage, throws ClassCastException, which the catch
                // turns into the welcome page.
                HashMap<String, String> dataMap = (HashMap<String, String>) miPushMessage.getExtra();
                if (dataMap == null) {
                    openWelcomePage();
                } else {
                    // A missing or non-numeric command falls back to the welcome page. A null
                    // paras value is forwarded as is.
                    if (dataMap.get("command") != null && AppUtils.isNumeric(dataMap.get("command"))) {
                        Intent pushIntent = new Intent(this, PushReceiveActivity.class);
                        pushIntent.putExtra("command", Integer.parseInt(dataMap.get("command")));
                        pushIntent.putExtra("paras", dataMap.get("paras"));
                        startActivity(pushIntent);
                    } else {
                        openWelcomePage();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            openWelcomePage();
        }
        // Reached after every branch, including the catch.
        finish();
    }

    private void openWelcomePage() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
