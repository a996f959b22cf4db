package com.dalvivan.appraise.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalvivan.appraise.model.AppraiseInfoModel;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.home.view.GradeClassManagerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A class page with its teachers, students, groups and today's attendance. */
public class AppraiseInfoActivityTest extends ClassPageTestBase {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity page, int id) {
        return text(page.findViewById(android.R.id.content), id);
    }

    @Test
    public void classPageShowsTeachersStudentsGroupsAndTodaysAbsence() {
        AppraiseInfoActivity page = classPage();

        assertEquals("Grade 3 Class 1", text(page, R.id.ID_TV_TITLE_TEXT));
        // The head teacher heads the page; the other teachers of the class are in the grid.
        assertEquals("Lin Hua", text(page, R.id.userName));
        assertEquals("13800000001", text(page, R.id.userPhone));
        AdapterView<?> teachers = (AdapterView<?>) page.findViewById(R.id.tGridView);
        assertEquals(1, teachers.getAdapter().getCount());
        assertEquals("Wang Qiang", ((AppraiseInfoModel.DatainfoEntity.TeachersEntity) teachers.getAdapter().getItem(0)).getName());
        AdapterView<?> students = (AdapterView<?>) page.findViewById(R.id.sGridView);
        assertEquals(2, students.getAdapter().getCount());
        assertEquals("Li Lei", text(students.getAdapter().getView(0, null, students), R.id.ID_TV_NAME));
        assertEquals("Han Meimei", text(students.getAdapter().getView(1, null, students), R.id.ID_TV_NAME));
        assertEquals("2 students", text(page, R.id.ID_TV_STU_COUNT));
        // Han Meimei is absent this half day (late Li Lei counts only when nobody is absent).
        assertEquals(View.VISIBLE, page.findViewById(R.id.ID_VIEW_ABSENCE).getVisibility());
        assertEquals("1", text(page, R.id.ID_TV_ABSENCE_NUM));

        // The groups tab loads the class's groups.
        page.findViewById(R.id.ID_RB_STUDENT_GROUP).performClick();
        AdapterView<?> groups = (AdapterView<?>) page.findViewById(R.id.groupGridView);
        await(() -> groups.getAdapter().getCount() > 0);
        View group = groups.getAdapter().getView(0, null, groups);
        assertEquals("Sunflowers", text(group, R.id.ID_TV_GROUP_NAME));
        assertEquals("2", text(group, R.id.ID_TV_GROUP_COUNT));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ID_VIEW_STU_GROUP).getVisibility());

        // The absence badge opens the class's attendance at the absent students.
        page.findViewById(R.id.ID_VIEW_ABSENCE).performClick();
        Intent attendance = nextStarted(page, AttendanceInfoActivity.class);
        assertEquals("2001", attendance.getStringExtra("class_id"));
        assertEquals(4, attendance.getIntExtra("type", -1));
    }

    @Test
    public void aClassThatCannotBeLoadedOffersRetryAndBackCloses() {
        GradeClassManagerActivity manager = classManager();
        // The school closes the class after the list was shown.
        backend().store.list("classes").remove(stored("classes", "classId", "2001"));
        ((android.widget.ListView) manager.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        AppraiseInfoActivity page = open(nextStarted(manager, AppraiseInfoActivity.class));
        Dialog[] dialog = new Dialog[1];
        await(() -> (dialog[0] = ShadowDialog.getLatestDialog()) != null && dialog[0].isShowing());

        assertEquals(page.getString(R.string.teacher_get_class_info_error_content),
                ((TextView) dialog[0].findViewById(R.id.custom_dialog_message)).getText().toString());
        dialog[0].findViewById(R.id.custom_dialog_negative).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPendingLeaveRequestIsFlaggedWhenNobodyIsLateOrAbsent() {
        // Everyone is present this half day; Han Meimei's leave request still waits for review.
        while (backend().store.list("attendance").size() > 0) {
            backend().store.list("attendance").remove(0);
        }
        AppraiseInfoActivity page = classPage();

        assertEquals(View.GONE, page.findViewById(R.id.ID_VIEW_ABSENCE).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ID_TV_TITLE_RIGHT).getVisibility());
    }
}
