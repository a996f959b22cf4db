package com.garrelor.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.manage.UserSession;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The parent home shows the bound device's dashboard. */
public class MiidoHomeActivityTest extends ParentHomeTestBase {

    private static String text(MiidoHomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheBoundDevicesNameLocationAndBattery() {
        MiidoHomeActivity home = openParentHome();
        assertEquals("Li Lei", text(home, R.id.devicesName));
        assertEquals("12 Garden Road", text(home, R.id.devicesAddress));
        assertEquals(home.getString(R.string.homestatusyes), text(home, R.id.devicesStatus));
        assertEquals(DEVICE, UserSession.getCurrentDevice().getFriendUserID());
    }

    @Test
    public void aCallToTheDeviceInSchoolModeIsHeldBackWithAnAlert() {
        // The pupil is in class: the school has put the device in school mode.
        device(DEVICE).addProperty("schoolMode", 1);
        MiidoHomeActivity home = openParentHome();

        home.findViewById(R.id.devicescallphone).performClick();
        String alert = home.getString(R.string.home_school_model_alert_message, "Li Lei");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message) != null
                && alert.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message)).getText().toString()));

        assertEquals(alert, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message)).getText().toString());
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());
    }
}
