package com.garrelor.honor.view;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvivan.honor.model.HonorModel;
import com.dalvivan.release.data.SelectionManager;
import com.dalvivan.release.view.EvaluateMainActivity;
import com.galrerex.miido.honor.HonorEvaluationDialog;
import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A student's honor records by term, from the "send evaluations" screen. */
public class HonorActivityTest extends AppTestBase {

    @Before
    public void forgetLoadedClasses() throws Exception {
        Field instance = SelectionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object of, String name) {
        try {
            Field f = of.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(of);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The records the screen lists. */
    private static List<HonorModel.DatainfoEntity.RowsEntity> records(HonorActivity honor) {
        return field(honor, "rows");
    }

    @Test
    public void teacherReadsAStudentsHonorRecordsOfEachTerm() {
        EvaluateMainActivity main = open(tapHomeTool(open(logIn("13800000001", "teacher123")), "Rewards", EvaluateMainActivity.class));
        GridView students = (GridView) main.findViewById(R.id.id_grid_view);
        await(() -> students.getAdapter().getCount() > 1);
        // A long press on Han Meimei offers her honor records.
        students.getOnItemLongClickListener().onItemLongClick(students, null, 1, 1);
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = (ListView) menu.findViewById(android.R.id.list);
        assertEquals("Honor records", items.getAdapter().getItem(1));
        items.performItemClick(null, 1, 1);
        HonorActivity honor = open(nextStarted(main, HonorActivity.class));
        await(() -> records(honor).size() > 0);

        assertEquals(1, records(honor).size());
        assertEquals("Chatting", records(honor).get(0).getTag());
        assertEquals("-1个", ((TextView) field(honor, "schoolNumbersView")).getText().toString());

        // The teacher picks the spring term.
        ((TextView) field(honor, "evaluationView")).performClick();
        Fragment[] terms = new Fragment[1];
        await(() -> {
            for (Fragment f : honor.getSupportFragmentManager().getFragments()) {
                if (f instanceof HonorEvaluationDialog && f.getView() != null) {
                    terms[0] = f;
                }
            }
            return terms[0] != null;
        });
        ListView choices = (ListView) terms[0].getView().findViewById(R.id.lv_honor_evaluation);
        assertEquals(2, choices.getAdapter().getCount());
        choices.performItemClick(null, 1, 1);
        await(() -> "Brave".equals(records(honor).get(0).getTag()));

        assertEquals("Spring term 2026", ((TextView) field(honor, "evaluationView")).getText().toString());
        assertEquals(1, records(honor).size());
        assertEquals("Brave", records(honor).get(0).getTag());
        assertEquals("Wang Qiang", records(honor).get(0).getSendname());
        assertEquals("3个", ((TextView) field(honor, "schoolNumbersView")).getText().toString());
    }
}
