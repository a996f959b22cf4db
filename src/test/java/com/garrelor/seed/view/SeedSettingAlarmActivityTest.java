package com.garrelor.seed.view;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The reminders to water the child's seeds, on the child's Miido and on the parent's app. */
public class SeedSettingAlarmActivityTest extends AppTestBase {

    private static JsonObject alarm(int alertfor) {
        for (JsonElement e : backend().store.list("seedAlarms")) {
            if (e.getAsJsonObject().get("alertfor").getAsInt() == alertfor) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The saved reminders' summary, once it shows (the reload's loading dialog may be shown after it). */
    private static Dialog summary() {
        await(() -> shownSummary() != null);
        return shownSummary();
    }

    private static Dialog shownSummary() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.dialogOk) != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void parentSetsTheChildsReminderAndThenSwitchesItOff() {
        logIn("13800000001", "teacher123");
        // Li Lei's seed home opens it with his Miido's id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeedSettingAlarmActivity.class);
        intent.putExtra("miidoId", "6001");
        SeedSettingAlarmActivity screen = open(intent);
        TextView seeds = (TextView) screen.findViewById(R.id.tvSeedNames);
        await(() -> seeds.getText().toString().contains("Brush teeth twice"));
        TextView time = (TextView) screen.findViewById(R.id.tvRemindTime);
        assertEquals("关闭", time.getText().toString());

        // Switched on at 18:00, every day but Sunday; the app's reminder stays off.
        screen.findViewById(R.id.ID_CB_SWITCH_TIME).performClick();
        assertEquals("18:00", time.getText().toString());
        GridView week = (GridView) screen.findViewById(R.id.weekGirdView);
        week.getAdapter().getView(6, null, week).findViewById(R.id.cbRemind).performClick();
        android.widget.ListAdapter before = week.getAdapter();
        screen.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        Dialog dialog = summary();
        assertEquals(screen.getString(R.string.seed_setting_alarm_remind_check_title_miido),
                ((TextView) dialog.findViewById(R.id.tvMiidoTitle)).getText().toString());
        assertEquals("123456", alarm(1).get("cycle").getAsString());
        assertEquals(1, alarm(1).get("state").getAsInt());
        assertEquals(0, alarm(0).get("state").getAsInt());

        // Set once, the reminders are reloaded; the next save changes them.
        dialog.findViewById(R.id.dialogModify).performClick();
        await(() -> week.getAdapter() != before);
        screen.findViewById(R.id.ID_CB_SWITCH_TIME).performClick();
        screen.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        await(() -> alarm(1).get("state").getAsInt() == 0);
        assertEquals(0, alarm(1).get("state").getAsInt());
        assertEquals(2, backend().store.list("seedAlarms").size());
    }

    @Test
    public void aReminderSetMeanwhileElsewhereIsNotSetTwice() {
        logIn("13800000001", "teacher123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeedSettingAlarmActivity.class);
        intent.putExtra("miidoId", "6001");
        SeedSettingAlarmActivity screen = open(intent);
        TextView seeds = (TextView) screen.findViewById(R.id.tvSeedNames);
        await(() -> seeds.getText().toString().contains("Brush teeth twice"));
        // The other parent sets the child's reminder while this screen is open.
        JsonObject other = new JsonObject();
        other.addProperty("id", 901);
        other.addProperty("alertfor", 1);
        other.addProperty("miidoid", "4001");
        other.addProperty("ontime", "7:30");
        other.addProperty("cycle", "12345");
        other.addProperty("state", 1);
        backend().store.list("seedAlarms").add(other);

        screen.findViewById(R.id.ID_CB_SWITCH_TIME).performClick();
        screen.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        await(() -> "This reminder is set already".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("This reminder is set already", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend().store.list("seedAlarms").size());
        assertEquals("7:30", alarm(1).get("ontime").getAsString());
    }
}
