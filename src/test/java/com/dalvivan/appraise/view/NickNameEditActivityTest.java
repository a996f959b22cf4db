package com.dalvivan.appraise.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The head teacher gives a student a remark name in the class. */
public class NickNameEditActivityTest extends ClassPageTestBase {

    /** Taps the first student (Li Lei) of the class page and the menu's "view / edit remark" item. */
    private static Intent remarkEditor(AppraiseInfoActivity page) {
        AdapterView<?> students = (AdapterView<?>) page.findViewById(R.id.sGridView);
        students.performItemClick(null, 0, 0);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        ListView items = (ListView) menu.findViewById(android.R.id.list);
        assertEquals("查看/修改备注", items.getAdapter().getItem(5));
        items.performItemClick(null, 5, 5);
        return nextStarted(page, NickNameEditActivity.class);
    }

    @Test
    public void headTeacherSetsAStudentsRemarkName() {
        AppraiseInfoActivity page = classPage();
        Intent started = remarkEditor(page);
        NickNameEditActivity editor = open(started);
        assertEquals("Li Lei", ((TextView) editor.findViewById(R.id.tv_name)).getText().toString());

        ((EditText) editor.findViewById(R.id.et_input)).setText("Leo");
        assertEquals("Li LeiLeo", ((TextView) editor.findViewById(R.id.tv_name)).getText().toString());
        editor.findViewById(R.id.bt_save).performClick();
        await(editor::isFinishing);

        assertTrue(editor.isFinishing());
        assertEquals("Leo", stored("students", "studentId", "4001").getAsJsonObject("nicknames").get("2001").getAsString());
        returnResult(page, started, editor);
        AdapterView<?> students = (AdapterView<?>) page.findViewById(R.id.sGridView);
        assertEquals("Li LeiLeo", ((TextView) students.getAdapter().getView(0, null, students).findViewById(R.id.ID_TV_NAME)).getText().toString());
    }

    @Test
    public void aRemarkNameKeepsToFourCharacters() {
        NickNameEditActivity editor = open(remarkEditor(classPage()));
        EditText input = (EditText) editor.findViewById(R.id.et_input);

        input.setText("Tigers");

        assertEquals("Tige", input.getText().toString());
        assertEquals(editor.getString(R.string.teacher_medal_input_to_max), ShadowToast.getTextOfLatestToast());
    }
}
