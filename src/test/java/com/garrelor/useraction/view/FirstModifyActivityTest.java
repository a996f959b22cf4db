package com.garrelor.useraction.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.home.view.TeacherTabHomeActivity;

import org.junit.Test;

/** The first login must change the password by SMS, then logs in with the new one. */
public class FirstModifyActivityTest extends AppTestBase {

    private static final String PHONE = "13800000003";

    @Test
    public void firstLoginChangesThePasswordAndLogsInWithIt() {
        LoginActivity login = typeLogin(PHONE, "welcome1");
        Intent first = nextStarted(login);
        FirstModifyActivity modify = open(first);
        modify.findViewById(R.id.btnNext).performClick();
        Intent started = nextStarted(modify);
        BackPasswordActivity reset = open(started);
        EditText phone = (EditText) reset.findViewById(R.id.backpass_userphone);
        assertEquals(PHONE, phone.getText().toString());

        reset.findViewById(R.id.backpassword_validation).performClick();
        await(() -> backend().user.smsCodes.containsKey(PHONE));
        ((EditText) reset.findViewById(R.id.backpass_validationcode)).setText(backend().user.smsCodes.get(PHONE));
        ((EditText) reset.findViewById(R.id.backpass)).setText("changed88");
        reset.findViewById(R.id.backpass_button).performClick();
        await(reset::isFinishing);

        // The new password goes back through FirstModifyActivity to the login, which logs in with it.
        returnResult(modify, started, reset);
        assertTrue(modify.isFinishing());
        returnResult(login, first, modify);
        assertEquals(TeacherTabHomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("changed88", backend().store.userByPhone(PHONE).account.get("password").getAsString());
        assertEquals(0, backend().store.userByPhone(PHONE).account.get("first").getAsInt());
    }
}
