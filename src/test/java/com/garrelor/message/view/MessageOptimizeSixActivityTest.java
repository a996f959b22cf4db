package com.garrelor.message.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The app asks the system to leave it out of battery optimisation, so messages arrive. */
public class MessageOptimizeSixActivityTest extends AppTestBase {

    @Test
    public void parentLetsTheAppRunInTheBackground() {
        logIn("13800000001", "teacher123");
        MessageOptimizeSixActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), MessageOptimizeSixActivity.class));
        TextView title = (TextView) screen.findViewById(R.id.tvWhiteTitle);
        assertEquals(screen.getString(R.string.message_optimize_white_out_title), title.getText().toString());

        screen.findViewById(R.id.btnAddWhiteList).performClick();
        Intent ask = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, ask.getAction());
        assertEquals("package:" + screen.getPackageName(), ask.getDataString());
        // The system's dialog: the person allows it.
        PowerManager power = (PowerManager) screen.getSystemService(Context.POWER_SERVICE);
        Shadows.shadowOf(power).setIgnoringBatteryOptimizations(screen.getPackageName(), true);
        Shadows.shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, null);

        assertEquals(screen.getString(R.string.message_optimize_white_in_title), title.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.btnAddWhiteList).getVisibility());
    }
}
