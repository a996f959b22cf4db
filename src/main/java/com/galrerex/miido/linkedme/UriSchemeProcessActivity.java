/*
 * Relaunches the app through its package launch intent, copying the incoming intent's flags onto
 * it. When the activity resumes with FLAG_ACTIVITY_BROUGHT_TO_FRONT set, it puts the LinkedME
 * instance into immediate mode and finishes.
 */
package com.galrerex.miido.linkedme;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.microquation.linkedme.android.LinkedME;

public class UriSchemeProcessActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //根据包名启动应用
        Intent launchIntent = getPackageManager().
                getLaunchIntentForPackage(this.getPackageName());
        assert launchIntent != null;
        launchIntent.setFlags(getIntent().getFlags());
        startActivity(launchIntent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            LinkedME.getInstance().setImmediate(true);
        }
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Storing the new intent lets the flag checks in onResume read the latest intent rather
        // than the first one.
        setIntent(intent);
    }


}
