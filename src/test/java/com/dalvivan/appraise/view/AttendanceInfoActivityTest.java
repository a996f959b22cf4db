package com.dalvivan.appraise.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.common.CommonUtils;
import com.dalvivan.appraise.model.AttendStatusModel;
import com.dalvivan.appraise.model.AttendanceModel;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The class's attendance of the day, and a teacher's correction of a student's status. */
public class AttendanceInfoActivityTest extends ClassPageTestBase {

    /** From the class page's absence badge to the absent students of this half day. */
    private static AttendanceInfoActivity absentStudents() {
        AppraiseInfoActivity page = classPage();
        page.findViewById(R.id.ID_VIEW_ABSENCE).performClick();
        AttendanceInfoActivity attendance = open(nextStarted(page, AttendanceInfoActivity.class));
        await(() -> rows(attendance).getCount() > 0);
        return attendance;
    }

    private static ListView list(AttendanceInfoActivity attendance) {
        return ((PullToRefreshListView) attendance.findViewById(R.id.ID_LIST_VIEW)).getRefreshableView();
    }

    private static ListAdapter rows(AttendanceInfoActivity attendance) {
        ListAdapter adapter = list(attendance).getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static String text(AttendanceInfoActivity attendance, int id) {
        return ((TextView) attendance.findViewById(id)).getText().toString();
    }

    /** Taps the first student row, then "Change status" and the status, and returns the comment dialog. */
    private static Dialog changeFirstStudentTo(AttendanceInfoActivity attendance, String status) {
        ListView list = list(attendance);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        ListView edit = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        assertEquals("Change status", edit.getAdapter().getItem(2));
        edit.performItemClick(null, 2, 2);
        ListView statuses = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        for (int i = 0; i < statuses.getAdapter().getCount(); i++) {
            if (((AttendStatusModel) statuses.getAdapter().getItem(i)).getName().equals(status)) {
                statuses.performItemClick(null, i, i);
                Dialog comment = ShadowDialog.getLatestDialog();
                assertTrue(comment.isShowing());
                return comment;
            }
        }
        throw new AssertionError("no status " + status);
    }

    private static JsonObject record(String studentId, int ampm) {
        for (JsonElement e : backend().store.list("attendance")) {
            JsonObject r = e.getAsJsonObject();
            boolean today = r.has("date") ? r.get("date").getAsString().equals(LocalDate.now().toString()) : r.get("day").getAsInt() == 0;
            if (r.get("studentId").getAsString().equals(studentId) && r.get("ampm").getAsInt() == ampm && today) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void teacherCorrectsAnAbsentStudentToOnLeaveWithAComment() {
        AttendanceInfoActivity attendance = absentStudents();
        assertEquals("1", text(attendance, R.id.ID_TV_ABSENCE_NUM));
        assertEquals(1, rows(attendance).getCount());
        assertEquals("Han Meimei", ((AttendanceModel.ModifyInfo) rows(attendance).getItem(0)).getName());

        Dialog comment = changeFirstStudentTo(attendance, "On leave");
        // The first OK shows the comment box; the teacher writes in it and confirms.
        comment.findViewById(R.id.custom_dialog_positive).performClick();
        EditText input = (EditText) comment.findViewById(R.id.custom_dialog_input);
        assertEquals(View.VISIBLE, input.getVisibility());
        input.setText("Sick, her mother called");
        comment.findViewById(R.id.custom_dialog_positive).performClick();
        assertFalse(comment.isShowing());
        await(() -> rows(attendance).getCount() == 0);

        assertEquals("Changes saved", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(attendance, R.id.ID_TV_ABSENCE_NUM));
        assertEquals("1", text(attendance, R.id.ID_TV_VACATION_NUM));
        JsonObject r = record("4002", CommonUtils.isPm() ? 1 : 0);
        assertEquals(3, r.get("type").getAsInt());
        assertEquals(4, r.get("beforetype").getAsInt());
        assertEquals("Sick, her mother called", r.get("remark").getAsString());
    }

    @Test
    public void aCorrectionWithoutACommentIsNotSent() {
        AttendanceInfoActivity attendance = absentStudents();
        Dialog comment = changeFirstStudentTo(attendance, "Present");

        comment.findViewById(R.id.custom_dialog_positive).performClick();
        comment.findViewById(R.id.custom_dialog_positive).performClick();

        assertEquals("Enter a comment", ShadowToast.getTextOfLatestToast());
        assertTrue(comment.isShowing());
        assertEquals(4, record("4002", CommonUtils.isPm() ? 1 : 0).get("type").getAsInt());
        assertEquals(1, rows(attendance).getCount());
    }
}
