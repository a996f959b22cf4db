package com.galrerex.miido.teacher.school.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.manage.UserSession;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Nothing opens it; started as its callers would, with the current motto. */
public class EditSchoolMottoActivityTest extends AppTestBase {

    private static EditSchoolMottoActivity editor(String phone, String password) {
        logIn(phone, password);
        return open(new Intent(RuntimeEnvironment.getApplication(), EditSchoolMottoActivity.class).putExtra("motto", "Learn, share, grow"));
    }

    private static String motto() {
        return backend().store.data.getAsJsonObject("school").get("motto").getAsString();
    }

    @Test
    public void principalGivesTheSchoolANewMotto() {
        EditSchoolMottoActivity editor = editor("13800000002", "principal123");
        EditText text = (EditText) editor.findViewById(R.id.editText);
        assertEquals("Learn, share, grow", text.getText().toString());
        assertEquals("18/20", ((TextView) editor.findViewById(R.id.tvCount)).getText().toString());

        text.setText("Read a little every day");
        assertEquals("20/20", ((TextView) editor.findViewById(R.id.tvCount)).getText().toString());
        editor.findViewById(R.id.btnSave).performClick();
        await(editor::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("Read a little every", motto());
        assertEquals("Read a little every", UserSession.getSchoolMotto());
    }

    @Test
    public void anEmptyMottoIsRefusedAndATeacherMayNotChangeIt() {
        EditSchoolMottoActivity editor = editor("13800000001", "teacher123");
        EditText text = (EditText) editor.findViewById(R.id.editText);
        text.setText("");
        editor.findViewById(R.id.btnSave).performClick();
        assertEquals("校训不能为空", ShadowToast.getTextOfLatestToast());

        text.setText("Play all day");
        editor.findViewById(R.id.btnSave).performClick();
        await(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals("Learn, share, grow", motto());
    }
}
