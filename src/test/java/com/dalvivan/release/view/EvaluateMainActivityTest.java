package com.dalvivan.release.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvivan.release.model.EvalTemplate;
import com.dalvivan.release.model.StudentEntity;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The teacher praises a student from the home's "Rewards". */
public class EvaluateMainActivityTest extends EvaluateTestBase {

    private static StudentEntity student(EvaluateMainActivity main, int i) {
        return (StudentEntity) ((GridView) main.findViewById(R.id.id_grid_view)).getAdapter().getItem(i);
    }

    /** Taps the student and returns the send dialog it opens. */
    private static Dialog sendDialogFor(EvaluateMainActivity main, int i) {
        GridView students = (GridView) main.findViewById(R.id.id_grid_view);
        students.performItemClick(null, i, i);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void teacherPraisesAStudentWithATemplate() {
        EvaluateMainActivity main = evaluateMain();
        assertEquals("Li Lei", student(main, 0).getName());
        assertEquals(2, student(main, 0).getSchoolcount());
        int before = evaluations().size();

        Dialog send = sendDialogFor(main, 0);
        GridView rewards = (GridView) send.findViewById(R.id.id_grid_view_reward);
        assertEquals("Helpful", ((EvalTemplate) rewards.getAdapter().getItem(0)).getTag());
        rewards.performItemClick(null, 0, 0);
        assertEquals("+2", ((TextView) send.findViewById(R.id.id_tv_beans)).getText().toString());
        send.findViewById(R.id.id_tv_send).performClick();
        await(() -> !send.isShowing());

        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals(4, student(main, 0).getSchoolcount());
        assertEquals(1, student(main, 0).getToadystate());
        List<JsonObject> stored = evaluations();
        assertEquals(before + 1, stored.size());
        JsonObject sent = stored.get(stored.size() - 1);
        assertEquals("4001", sent.get("studentId").getAsString());
        assertEquals("3001", sent.get("evaluaterId").getAsString());
        assertEquals("Helpful", sent.get("tag").getAsString());
        assertEquals(2, sent.get("score").getAsInt());
        assertEquals(1, sent.get("type").getAsInt());
    }

    @Test
    public void nothingIsSentWithoutATemplate() {
        EvaluateMainActivity main = evaluateMain();
        int before = evaluations().size();

        Dialog send = sendDialogFor(main, 1);
        send.findViewById(R.id.id_tv_send).performClick();

        assertEquals("请选择一个评价项", ShadowToast.getTextOfLatestToast());
        assertTrue(send.isShowing());
        assertEquals(before, evaluations().size());
    }

    @Test
    public void theWritePageSendsNothingWithoutAChosenTemplate() {
        EvaluateMainActivity main = evaluateMain();
        int before = evaluations().size();
        GridView students = (GridView) main.findViewById(R.id.id_grid_view);
        students.getOnItemLongClickListener().onItemLongClick(students, null, 0, 0);
        ListView operations = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        operations.performItemClick(null, 0, 0);
        EvaluatePublishActivity write = open(nextStarted(main, EvaluatePublishActivity.class));
        ((EditText) write.findViewById(com.galrerex.miido.lib.R.id.id_et_content)).setText("Helped a friend");

        write.findViewById(R.id.id_tv_commit).performClick();

        assertEquals("请输入评价项", ShadowToast.getTextOfLatestToast());
        assertEquals(before, evaluations().size());
    }
}
