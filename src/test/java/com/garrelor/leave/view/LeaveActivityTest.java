package com.garrelor.leave.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syvaza.calendar.CalendarViewMiido;

import java.time.LocalDate;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A parent asks for leave for the child, and withdraws a request still waiting. */
public class LeaveActivityTest extends AppTestBase {

    /** Han Meimei's (4002) leave requests, opened as her parent's home-school page opens them. */
    private static LeaveActivity leaves(int rows) {
        logIn("13800000001", "teacher123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaveActivity.class);
        intent.putExtra("device_id", "4002");
        intent.putExtra("device_name", "Han Meimei");
        LeaveActivity screen = open(intent);
        list(screen, rows);
        return screen;
    }

    private static ListView list(LeaveActivity screen, int rows) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.leavePullToRefreshListView)).getRefreshableView();
        await(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
        assertEquals(rows, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        return list;
    }

    private static View row(ListView list, int index) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static JsonObject leave(String fortime) {
        for (JsonElement e : backend().store.list("leaves")) {
            if (e.getAsJsonObject().get("fortime").getAsString().equals(fortime)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Taps today's day on the calendar, as a finger would. */
    private static void tapToday(CalendarViewMiido calendar) {
        await(() -> calendar.getWidth() > 0);
        float density = calendar.getResources().getDisplayMetrics().density;
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int index = first.get(Calendar.DAY_OF_WEEK) - 1 + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
        float cellW = calendar.getWidth() / 7f;
        float gridTop = calendar.getPaddingTop() + 74 * density;
        float cellH = (calendar.getHeight() - calendar.getPaddingTop() - calendar.getPaddingBottom() - 74 * density) / 6f;
        float x = cellW * (index % 7 + 0.5f), y = gridTop + cellH * (index / 7 + 0.5f);
        long now = SystemClock.uptimeMillis();
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void parentAsksForSickLeaveForToday() {
        LeaveActivity screen = leaves(2);
        assertEquals("Class teacher: Lin Hua", ((TextView) screen.findViewById(R.id.userTeacherName)).getText().toString());

        screen.findViewById(R.id.addLeaveRl).performClick();
        Intent started = nextStarted(screen, LeaveAddActivity.class);
        LeaveAddActivity form = open(started);
        form.findViewById(R.id.leaveTypeTextIllness).performClick();
        ((EditText) form.findViewById(R.id.leaveEditCause)).setText("  Bad cold, staying in bed  ");
        form.findViewById(R.id.leaveChooseDate).performClick();
        tapToday((CalendarViewMiido) form.findViewById(R.id.leaveDateCalendar));
        String today = LocalDate.now().toString();
        assertEquals(today, ((TextView) form.findViewById(R.id.leaveChooseDate)).getText().toString());
        form.findViewById(R.id.btnSend).performClick();

        await(form::isFinishing);
        JsonObject asked = leave(today);
        assertNotNull(asked);
        assertEquals("Bad cold, staying in bed", asked.get("content").getAsString());
        assertEquals(0, asked.get("type").getAsInt());
        assertEquals(0, asked.get("state").getAsInt());
        returnResult(screen, started, form);
        ListView list = list(screen, 3);
        assertEquals(today + " Bad cold, staying in bed", text(row(list, 0), R.id.leaveTimeText));
    }

    @Test
    public void aLeaveWithoutItsKindIsNotSent() {
        LeaveActivity screen = leaves(2);
        screen.findViewById(R.id.addLeaveRl).performClick();
        LeaveAddActivity form = open(nextStarted(screen, LeaveAddActivity.class));
        ((EditText) form.findViewById(R.id.leaveEditCause)).setText("Dentist");
        form.findViewById(R.id.btnSend).performClick();
        assertEquals(form.getString(R.string.leave_type_null), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals(2, backend().store.list("leaves").size());
    }

    @Test
    public void parentWithdrawsTheRequestThatStillWaits() {
        LeaveActivity screen = leaves(2);
        ListView list = list(screen, 2);
        View waiting = row(list, 0);
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.leaveRecoverText).getVisibility());
        // Only who asked for it may withdraw it: the mother's approved request can't be.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.leaveRecoverText).getVisibility());

        waiting.findViewById(R.id.leaveRecoverText).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        await(() -> leave("2026-12-22").get("state").getAsInt() == 3);
        assertEquals(3, leave("2026-12-22").get("state").getAsInt());
        await(() -> text(row(list, 0), R.id.leaveStateText).equals(screen.getString(R.string.leave_state_withdrawn)));
        assertEquals(screen.getString(R.string.leave_state_withdrawn), text(row(list, 0), R.id.leaveStateText));
    }
}
