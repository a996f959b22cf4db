package com.dalvivan.appraise.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalvivan.appraise.model.teachersModel;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The head teacher sets the subject teachers of the class. */
public class TeachersListTest extends ClassPageTestBase {

    /** The class page's menu, its "Select teachers" item, and the school's teachers once loaded. */
    private static TeachersList teacherPicker() {
        AppraiseInfoActivity page = classPage();
        page.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.ID_VIEW_CLASS_TEACHER).performClick();
        TeachersList picker = open(nextStarted(page, TeachersList.class));
        ListView list = (ListView) picker.findViewById(R.id.tearchlist);
        await(() -> list.getAdapter().getCount() > 0);
        return picker;
    }

    private static teachersModel.DatainfoEntity row(TeachersList picker, String name) {
        ListView list = (ListView) picker.findViewById(R.id.tearchlist);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            teachersModel.DatainfoEntity t = (teachersModel.DatainfoEntity) list.getAdapter().getItem(i);
            if (t.getName().equals(name)) {
                return t;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps a teacher's row as shown in the list. */
    private static void tap(TeachersList picker, String name) {
        ListView list = (ListView) picker.findViewById(R.id.tearchlist);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == row(picker, name)) {
                list.getAdapter().getView(i, null, list).performClick();
                return;
            }
        }
    }

    private static boolean teaches(String teacherId, String classId) {
        return stored("teachers", "userId", teacherId).getAsJsonArray("classIds").contains(new JsonPrimitive(classId));
    }

    @Test
    public void headTeacherAddsASubjectTeacherToTheClass() {
        TeachersList picker = teacherPicker();
        ListView list = (ListView) picker.findViewById(R.id.tearchlist);
        // The school's three teachers, by name; the class's subject teacher is already ticked.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Lin Hua", ((teachersModel.DatainfoEntity) list.getAdapter().getItem(0)).getName());
        assertTrue(row(picker, "Wang Qiang").isSelected());
        assertFalse(row(picker, "Zhou Min").isSelected());
        assertFalse(teaches("3002", "2001"));

        tap(picker, "Zhou Min");
        picker.findViewById(com.galrerex.miido.lib.R.id.title_right).performClick();
        await(picker::isFinishing);

        assertTrue(picker.isFinishing());
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(teaches("3002", "2001"));
        assertTrue(teaches("3003", "2001"));
        assertTrue(teaches("3001", "2001"));
    }

    @Test
    public void withNoTeacherTickedNothingIsSent() {
        TeachersList picker = teacherPicker();
        tap(picker, "Wang Qiang");
        assertFalse(row(picker, "Wang Qiang").isSelected());

        picker.findViewById(com.galrerex.miido.lib.R.id.title_right).performClick();

        assertEquals("Select at least one teacher", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        assertTrue(teaches("3003", "2001"));
    }
}
