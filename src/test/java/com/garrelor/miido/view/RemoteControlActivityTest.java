package com.garrelor.miido.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.galrerex.miido.teacher.R;
import com.garrelor.home.view.ParentHomeTestBase;
import com.google.gson.JsonObject;
import com.manage.UserSession;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main guardian remote-controls the device from the parent home. */
public class RemoteControlActivityTest extends ParentHomeTestBase {

    static JsonObject device() {
        return backend().store.list("miidoDevices").get(0).getAsJsonObject();
    }

    private static JsonObject remote() {
        return device().getAsJsonObject("remote");
    }

    private static RemoteControlActivity openRemoteControl() {
        RemoteControlActivity remote = open(tapDeviceTool(openParentHome(), "Remote control", RemoteControlActivity.class));
        // The settings block shows from the start: the device's settings are in once the loading closes.
        await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing()
                && remote.findViewById(R.id.llSettingContent).getVisibility() == View.VISIBLE);
        return remote;
    }

    @Test
    public void mainGuardianHidesThePhoneBookSetsQuietHoursAndRingsTheDevice() {
        RemoteControlActivity remote = openRemoteControl();
        CheckBox phoneBook = (CheckBox) remote.findViewById(R.id.ID_CB_SWITCH_TEL_NUM);
        assertTrue(phoneBook.isChecked());

        phoneBook.performClick();
        await(() -> remote().get("showPhoneNum").getAsInt() == 0);
        ((CheckBox) remote.findViewById(R.id.ID_CB_SWITCH_SHOW_MESSAGE)).performClick();
        await(() -> remote().getAsJsonObject("dnd").get("use").getAsInt() == 1);
        assertEquals("21:00-7:00", remote().getAsJsonObject("dnd").get("start").getAsString() + "-" + remote().getAsJsonObject("dnd").get("end").getAsString());

        remote.findViewById(R.id.FindMiido).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        await(() -> device().has("commands"));
        assertEquals(25, device().getAsJsonArray("commands").get(0).getAsJsonObject().get("command").getAsInt());
        assertEquals(0, remote().get("showPhoneNum").getAsInt());
    }

    @Test
    public void aSwitchTheServerRefusesSpringsBack() {
        RemoteControlActivity remote = openRemoteControl();
        // Meanwhile the pupil's other guardian took over as main guardian.
        device().getAsJsonArray("guardians").get(0).getAsJsonObject().addProperty("role", 2);
        CheckBox phoneBook = (CheckBox) remote.findViewById(R.id.ID_CB_SWITCH_TEL_NUM);

        phoneBook.performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(remote.getString(R.string.operation_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(phoneBook.isChecked());
        assertEquals(1, remote().get("showPhoneNum").getAsInt());
    }

    @Test
    public void aDeviceInLostModeIsShownLostUntilTheGuardianEndsIt() {
        remote().addProperty("lostStatus", 4);
        RemoteControlActivity remote = open(tapDeviceTool(openParentHome(), "Remote control", RemoteControlActivity.class));
        await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing()
                && remote.findViewById(R.id.llDeviceLoseContent).getVisibility() == View.VISIBLE);

        remote.findViewById(R.id.btnExitLose).performClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing()
                && remote.findViewById(R.id.llDeviceLoseContent).getVisibility() == View.GONE);

        assertEquals(0, remote().get("lostStatus").getAsInt());
        assertEquals(View.GONE, remote.findViewById(R.id.llDeviceLoseContent).getVisibility());
    }

    @Test
    public void theRemoteControlOpenedWithoutACurrentDeviceShowsNoSettings() {
        // Reopened after the app was restarted: the session holds no current device.
        logIn("13800000001", "teacher123");
        UserSession.clearDevices();
        RemoteControlActivity remote = open(new Intent(RuntimeEnvironment.getApplication(), RemoteControlActivity.class));

        assertEquals(View.GONE, remote.findViewById(R.id.llSettingContent).getVisibility());
        assertEquals(View.GONE, remote.findViewById(R.id.llDeviceLoseContent).getVisibility());
    }
}
