package com.garrelor.remind.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.garrelor.home.view.ParentHomeTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The reminders a guardian sets on the device. */
public class RemindHomeActivityTest extends ParentHomeTestBase {

    private static RemindHomeActivity openReminders() {
        com.garrelor.home.view.MiidoHomeActivity home = openParentHome();
        home.findViewById(R.id.home_remind).performClick();
        RemindHomeActivity reminders = open(nextStarted(home, RemindHomeActivity.class));
        await(() -> contents(reminders).equals("Drink a glass of water"));
        return reminders;
    }

    /** The texts of the day's reminders, in order. */
    private static String contents(RemindHomeActivity reminders) {
        ListView list = ((PullToRefreshListView) reminders.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        StringBuilder texts = new StringBuilder();
        android.widget.ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getView(i, null, list).findViewById(R.id.tvDes) != null) {
                texts.append(texts.length() > 0 ? "|" : "").append(((TextView) adapter.getView(i, null, list).findViewById(R.id.tvDes)).getText());
            }
        }
        return texts.toString();
    }

    @Test
    public void guardianAddsAReminderForTodayAndItIsListed() {
        RemindHomeActivity reminders = openReminders();

        reminders.findViewById(R.id.btnAdd).performClick();
        Intent detailIntent = nextStarted(reminders, RemindDetailActivity.class);
        RemindDetailActivity detail = open(detailIntent);
        ((EditText) detail.findViewById(R.id.etRemindContent)).setText("Pack the swimming bag");
        detail.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        await(detail::isFinishing);
        returnResult(reminders, detailIntent, detail);
        await(() -> contents(reminders).contains("Pack the swimming bag"));

        assertEquals(detail.getString(R.string.remind_saved), ShadowToast.getTextOfLatestToast());
        assertEquals("Pack the swimming bag", device(DEVICE).getAsJsonArray("reminders").get(1).getAsJsonObject().get("content").getAsString());
        assertEquals(reminders.getString(R.string.remind_day_count, "2"), ((TextView) reminders.findViewById(R.id.tvRemindAll)).getText().toString());
    }

    @Test
    public void aReminderWithoutTextIsRefusedBeforeAnyRequest() {
        RemindHomeActivity reminders = openReminders();
        reminders.findViewById(R.id.btnAdd).performClick();
        RemindDetailActivity detail = open(nextStarted(reminders, RemindDetailActivity.class));

        detail.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();

        assertEquals(detail.getString(R.string.remind_content_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        assertEquals(1, device(DEVICE).getAsJsonArray("reminders").size());
    }
}
