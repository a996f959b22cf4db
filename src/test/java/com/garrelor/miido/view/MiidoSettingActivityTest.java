package com.garrelor.miido.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.galrerex.miido.teacher.R;
import com.garrelor.home.view.ParentHomeTestBase;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The device's settings (alerts) and booking the return of a rented device. */
public class MiidoSettingActivityTest extends ParentHomeTestBase {

    /** The device is rented and its service has stopped (status 9): its settings offer its return. */
    private static MiidoSettingActivity openSettingsOfStoppedDevice() {
        device(DEVICE).addProperty("status", 9);
        return open(tapDeviceTool(openParentHome(), "Settings", MiidoSettingActivity.class));
    }

    /** From the settings' menu to the return form, through the return's information page. */
    private static DeviceBackApplyActivity openReturnForm(MiidoSettingActivity settings) {
        settings.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ID_VIEW_DEVICE_BACK).performClick();
        DeviceBackInfoActivity info = open(nextStarted(settings, DeviceBackInfoActivity.class));
        info.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        return open(nextStarted(info, DeviceBackApplyActivity.class));
    }

    /** Picks the day (as the calendar does when tapped) and 09:00 in the time picker. */
    private static void pick(DeviceBackApplyActivity form, Calendar day) {
        form.onDateChanged(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), day.getTimeInMillis());
        form.findViewById(R.id.llBackTime).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.time_picker_positive).performClick();
    }

    private static Calendar next(int weekday) {
        Calendar day = Calendar.getInstance();
        do {
            day.add(Calendar.DAY_OF_MONTH, 1);
        } while (day.get(Calendar.DAY_OF_WEEK) != weekday);
        return day;
    }

    @Test
    public void guardianTurnsOffBatteryAlertsAndBooksTheDevicesReturn() {
        MiidoSettingActivity settings = openSettingsOfStoppedDevice();
        CheckBox battery = (CheckBox) settings.findViewById(R.id.ID_CB_SWITCH_LOW_BATTERY);
        boolean wasOn = battery.isChecked();
        battery.performClick();
        await(() -> device(DEVICE).getAsJsonArray("guardians").get(0).getAsJsonObject().has("alerts"));
        assertEquals(wasOn ? 0 : 1, device(DEVICE).getAsJsonArray("guardians").get(0).getAsJsonObject().getAsJsonObject("alerts").get("1").getAsInt());

        DeviceBackApplyActivity form = openReturnForm(settings);
        Calendar monday = next(Calendar.MONDAY);
        pick(form, monday);
        form.findViewById(R.id.btnSubmit).performClick();
        await(form::isFinishing);

        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(monday.getTime()) + " 09:00",
                device(DEVICE).getAsJsonObject("returnAppointment").get("time").getAsString());
        assertEquals("13800000001", device(DEVICE).getAsJsonObject("returnAppointment").get("mobile").getAsString());
    }

    @Test
    public void aReturnOnASaturdayIsRefusedBeforeAnyRequest() {
        DeviceBackApplyActivity form = openReturnForm(openSettingsOfStoppedDevice());
        pick(form, next(Calendar.SATURDAY));
        form.findViewById(R.id.btnSubmit).performClick();

        assertEquals(form.getString(R.string.setting_miido_back_device_alert), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertTrue(!device(DEVICE).has("returnAppointment"));
    }
}
