package com.garrelor.home.view;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.manage.UserSession;

import org.junit.Test;

/** Job 99: the parent home shows the bound device's dashboard. */
public class MiidoHomeActivityTest extends ParentHomeTestBase {

    private static String text(MiidoHomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    // Job 99
    @Test
    public void homeShowsTheBoundDevicesNameLocationAndBattery() {
        MiidoHomeActivity home = openParentHome();
        assertEquals("Li Lei", text(home, R.id.devicesName));
        assertEquals("12 Garden Road", text(home, R.id.devicesAddress));
        assertEquals(home.getString(R.string.homestatusyes), text(home, R.id.devicesStatus));
        assertEquals(DEVICE, UserSession.getCurrentDevice().getFriendUserID());
    }
}
