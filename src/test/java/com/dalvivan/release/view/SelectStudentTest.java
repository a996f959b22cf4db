package com.dalvivan.release.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The pupil picker, from the rewards screen's points adjustment (no pupil passed). */
public class SelectStudentTest extends EvaluateTestBase {

    @Test
    public void pointsOfTwoPupilsOfTwoClassesTickedInThePickerAreAdjusted() {
        logIn("13800000001", "teacher123");
        TeachersRewardsActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), TeachersRewardsActivity.class));
        screen.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ID_VIEW_2).performClick();
        IntegralAdjustActivity adjust = open(nextStarted(screen, IntegralAdjustActivity.class));

        adjust.findViewById(R.id.rlAdjustStudent).performClick();
        Intent pickIntent = nextStarted(adjust, SelectStudent.class);
        SelectStudent pick = open(pickIntent);
        ListView list = (ListView) pick.findViewById(R.id.selectLists);
        // Class 1's header, Li Lei, Han Meimei, a divider, Class 2's header, Chen Xiao, Liu Yang.
        await(() -> list.getAdapter().getCount() == 7);
        pick.findViewById(com.galrerex.miido.lib.R.id.title_right).performClick();
        assertEquals("Select a student first", ShadowToast.getTextOfLatestToast());
        assertFalse(pick.isFinishing());
        for (int row : new int[]{1, 5}) {
            list.getAdapter().getView(row, null, list).findViewById(R.id.student_check).performClick();
        }
        pick.findViewById(com.galrerex.miido.lib.R.id.title_right).performClick();
        returnResult(adjust, pickIntent, pick);
        assertEquals("Li Lei,Chen Xiao", ((TextView) adjust.findViewById(R.id.tvStudentNames)).getText().toString());

        int before = evaluations().size();
        adjust.findViewById(R.id.cbAdd).performClick();
        ((EditText) adjust.findViewById(R.id.etAdjustMiidoNum)).setText("5");
        ((EditText) adjust.findViewById(R.id.etAdjustCause)).setText("Tidied the classroom");
        adjust.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        await(adjust::isFinishing);

        List<JsonObject> stored = evaluations();
        Set<String> given = new TreeSet<>();
        for (JsonObject ev : stored.subList(before, stored.size())) {
            given.add(ev.get("studentId").getAsString() + " " + ev.get("classId").getAsString() + " " + ev.get("score").getAsInt());
        }
        assertEquals("[4001 2001 5, 4003 2002 5]", given.toString());
    }
}
