package com.dalvivan.appraise.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvivan.leave.view.LeaveTeacherActivity;
import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Nothing opens it; started directly after the teacher's login. */
public class TeachersClassManagerListActivityTest extends AppTestBase {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static TeachersClassManagerListActivity classes() {
        logIn("13800000001", "teacher123");
        return open(new Intent(RuntimeEnvironment.getApplication(), TeachersClassManagerListActivity.class));
    }

    @Test
    public void teacherSeesEachClassesAttendanceAndOpensItsAbsenceAndLeave() {
        TeachersClassManagerListActivity screen = classes();
        ListView list = (ListView) screen.findViewById(R.id.ID_TEACHER_LV_CLASS);
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Grade 3 Class 1", text(first, R.id.ID_TV_CLASS_NAME));
        assertEquals("2 students", text(first, R.id.ID_TV_CLASS_TOTAL));
        assertTrue(text(first, R.id.ID_TV_CLASS_ATTENDANCE), text(first, R.id.ID_TV_CLASS_ATTENDANCE).startsWith("Absent 1,"));

        // Han Meimei is absent: the attendance opens at the absent pupils.
        first.findViewById(R.id.ID_TV_CLASS_ATTENDANCE).performClick();
        Intent attendance = nextStarted(screen, AttendanceInfoActivity.class);
        assertEquals("2001", attendance.getStringExtra("class_id"));
        assertEquals(4, attendance.getIntExtra("type", -1));

        list.getAdapter().getView(1, null, list).findViewById(R.id.ID_TV_CLASS_LEAVE).performClick();
        Intent leave = nextStarted(screen, LeaveTeacherActivity.class);
        assertEquals("2002", leave.getStringExtra("class_id"));
        assertEquals("Grade 3 Class 2", leave.getStringExtra("class_name"));
    }

    @Test
    public void classesThatCannotBeLoadedOfferRetry() {
        // The school has taken the teacher off its staff list for a moment.
        JsonElement teacher = backend().store.list("teachers").remove(0);
        TeachersClassManagerListActivity screen = classes();
        Dialog[] dialog = new Dialog[1];
        await(() -> (dialog[0] = ShadowDialog.getLatestDialog()) != null && dialog[0].isShowing()
                && dialog[0].findViewById(R.id.custom_dialog_positive) != null);
        assertEquals(screen.getString(R.string.error_get_data_detail), text(dialog[0].findViewById(R.id.custom_dialog_message).getRootView(), R.id.custom_dialog_message));

        backend().store.list("teachers").add(teacher);
        dialog[0].findViewById(R.id.custom_dialog_positive).performClick();
        ListView list = (ListView) screen.findViewById(R.id.ID_TEACHER_LV_CLASS);
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
    }
}
