/*
 * Opened with push parameters in the data Uri query. It forwards a numeric "command" and the
 * "paras" string to PushReceiveActivity, or otherwise opens WelcomeActivity, then finishes itself.
 * It routes both the launching intent and later ones delivered through onNewIntent.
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

public class HWPushReceiveActivity extends ErrorHandlingActivity {
    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hw_push_receive;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already true while the base class creates the
        // activity.
        MiidoApplication2.pushEnabled = true;

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        routeIntent(intent);
    }

    @Override
    public void onExecute(int queryId, String resultStr) {

    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        routeIntent(getIntent());
    }

    private void routeIntent(Intent intent) {
        try {
            // Example: a query of command=350&paras=x sends command 350 and paras x onward. A
            // missing command or one isNumeric rejects leads to the welcome page. A null data Uri
            // or a parseInt failure throws and reaches the same page through the catch.
            if (intent.getData().getQueryParameter("command") != null &&
                    AppUtils.isNumeric(intent.getData().getQueryParameter("command"))) {
                Intent pushIntent = new Intent(this, PushReceiveActivity.class);
                pushIntent.putExtra("command", Integer.parseInt(intent.getData().getQueryParameter("command")));
                pushIntent.putExtra("paras", intent.getData().getQueryParameter("paras"));
                startActivity(pushIntent);
            } else {
                openWelcomePage();
            }
        } catch (Exception e) {
            e.printStackTrace();
            openWelcomePage();
        }
        // Runs on every path, including the catch, so this activity is always finished after
        // routing.
        finish();
    }

    private void openWelcomePage() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
