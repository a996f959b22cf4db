package com.galrerex.miido.teacher.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.school.view.NoticeReceiveDetailActivity;
import com.galrerex.miido.teacher.school.view.NoticeReceiveDetailActivityTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The head teacher corrects the pupil a parent's binding named, as the bind notice asks. */
public class BindNoticeModifyActivityTest extends AppTestBase {

    private static JsonObject student(String id) {
        for (JsonElement s : backend().store.list("students")) {
            if (s.getAsJsonObject().get("studentId").getAsString().equals(id)) {
                return s.getAsJsonObject();
            }
        }
        throw new AssertionError("no pupil " + id);
    }

    /** The bind notice (newest on the received tab), its "correct the pupil" button, and the pupil Han Meimei picked. */
    private static BindNoticeModifyActivity pickHanMeimei() {
        NoticeReceiveDetailActivity notice = NoticeReceiveDetailActivityTest.openReceived(NoticeReceiveDetailActivityTest.receivedTab(), 0);
        Button correct = (Button) notice.findViewById(R.id.btnReadDetail);
        await(() -> "修订学生信息".equals(correct.getText().toString()));
        correct.performClick();
        BindNoticeModifyActivity modify = open(nextStarted(notice, BindNoticeModifyActivity.class));
        TextView submitted = (TextView) modify.findViewById(R.id.tvStudentName);
        await(() -> submitted.getText().toString().endsWith("Han Mei"));
        assertEquals("学生班级        Grade 3 Class 1", ((TextView) modify.findViewById(R.id.tvClassName)).getText().toString());

        modify.findViewById(R.id.llChooseName).performClick();
        Intent pickIntent = nextStarted(modify, ClassStudentListActivity.class);
        ClassStudentListActivity picker = open(pickIntent);
        ListView pupils = (ListView) picker.findViewById(R.id.listview);
        await(() -> pupils.getAdapter().getCount() == 2);
        int at = -1;
        for (int i = 0; i < 2; i++) {
            if ("Han Meimei".equals(((TextView) pupils.getAdapter().getView(i, null, pupils).findViewById(R.id.name)).getText().toString())) {
                at = i;
            }
        }
        pupils.performItemClick(pupils.getAdapter().getView(at, null, pupils), at, pupils.getItemIdAtPosition(at));
        returnResult(modify, pickIntent, picker);
        assertEquals("Han Meimei", ((TextView) modify.findViewById(R.id.tvChooseName)).getText().toString());
        return modify;
    }

    @Test
    public void headTeacherGivesThePupilTheNameTheParentBoundAndTheNoticeIsDone() {
        BindNoticeModifyActivity modify = pickHanMeimei();

        modify.findViewById(R.id.btnSubmit).performClick();
        await(() -> "Han Mei".equals(student("4002").get("name").getAsString()) && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();

        assertTrue(modify.isFinishing());
        assertEquals("Han Mei", student("4002").get("name").getAsString());
        assertEquals(1, NoticeReceiveDetailActivityTest.linHuasState("8003"));
        JsonObject parent = backend().store.list("guardians").get(backend().store.list("guardians").size() - 1).getAsJsonObject();
        assertEquals("13900000021 4002", parent.get("phone").getAsString() + " " + parent.get("studentId").getAsString());
    }

    @Test
    public void nameAnotherPupilOfTheClassHasIsRefused() {
        // The parent bound "Li Lei", the name of another pupil of the class.
        for (JsonElement n : backend().store.list("notices")) {
            if (n.getAsJsonObject().get("id").getAsString().equals("8003")) {
                n.getAsJsonObject().getAsJsonObject("bind").addProperty("studentName", "Li Lei");
            }
        }
        BindNoticeModifyActivity modify = pickHanMeimei();

        modify.findViewById(R.id.btnSubmit).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Another pupil of the class already has this name", ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());
        assertEquals("Han Meimei", student("4002").get("name").getAsString());
        assertEquals(3, NoticeReceiveDetailActivityTest.linHuasState("8003"));
    }
}
