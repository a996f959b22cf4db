package com.galrerex.miido.teacher.school.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Nothing opens it; started directly after the teacher's login. */
public class SchoolTeachersSearchActivityTest extends AppTestBase {

    private static SchoolTeachersSearchActivity search() {
        logIn("13800000001", "teacher123");
        return open(new Intent(RuntimeEnvironment.getApplication(), SchoolTeachersSearchActivity.class));
    }

    private static void type(SchoolTeachersSearchActivity screen, String name) {
        ((EditText) screen.findViewById(R.id.ID_TITLE_EDIT_TEXT)).setText(name);
        screen.findViewById(R.id.ID_TITLE_TV_SEARCH).performClick();
    }

    @Test
    public void teacherFindsAColleagueByNameAndOpensHerProfile() {
        SchoolTeachersSearchActivity screen = search();
        ListView list = (ListView) screen.findViewById(R.id.ID_LIST_VIEW);
        type(screen, "zhou");
        await(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Zhou Min", ((TextView) row.findViewById(R.id.name)).getText().toString());

        list.performItemClick(row, 0, 0);
        Intent profile = nextStarted(screen, TeacherInfoActivity.class);
        assertEquals("3002", profile.getStringExtra("teacherId"));
        assertEquals("13800000002", profile.getStringExtra("teacherPhoneNum"));
    }

    @Test
    public void anEmptySearchIsRefusedAndANameNobodyHasShowsTheEmptyPage() {
        SchoolTeachersSearchActivity screen = search();
        type(screen, "");
        assertEquals(screen.getString(R.string.teacher_search_please_input), ShadowToast.getTextOfLatestToast());

        type(screen, "Smith");
        await(() -> screen.findViewById(R.id.ID_VIEW_EMPTY).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ID_VIEW_EMPTY).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ID_LIST_VIEW).getVisibility());
    }
}
