package com.garrelor.useraction.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.home.view.TeacherTabHomeActivity;
import com.manage.UserSession;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** An account in use on another phone is moved to this one by an SMS code, then logs in. */
public class ReplaceLoginTest extends AppTestBase {

    private static final String PHONE = "13800000004";

    @Test
    public void ownerConfirmsBySmsAndTheAccountLogsInOnThisPhone() {
        LoginActivity login = typeLogin(PHONE, "teacher123");
        Intent started = nextStarted(login);
        ReplaceLogin replace = open(started);
        assertEquals(PHONE, ((EditText) replace.findViewById(R.id.register_phone)).getText().toString());

        String code = requestCode(replace);
        type(replace, R.id.register_validationcode, code);
        type(replace, R.id.replace_password, "teacher123");
        replace.findViewById(R.id.register_netxt).performClick();
        await(replace::isFinishing);
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(replace).getResultCode());

        // The login screen logs in again with what ReplaceLogin handed back: this phone now holds the account.
        returnResult(login, started, replace);
        assertEquals(TeacherTabHomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(UserSession.isLoggedIn());
    }

    @Test
    public void wrongSmsCodeLeavesTheAccountOnTheOtherPhone() {
        LoginActivity login = typeLogin(PHONE, "teacher123");
        ReplaceLogin replace = open(nextStarted(login));
        String code = requestCode(replace);
        type(replace, R.id.register_validationcode, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        type(replace, R.id.replace_password, "teacher123");
        replace.findViewById(R.id.register_netxt).performClick();

        await(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
        assertFalse(replace.isFinishing());
        assertEquals("another-phone-0000000000000000000",
                backend().store.userByPhone(PHONE).account.get("devicekey").getAsString());
    }

    /** Asks for the SMS code as a person taps the button, and reads it from the phone (the backend's outbox). */
    private static String requestCode(ReplaceLogin replace) {
        assertTrue(replace.findViewById(R.id.register_validation).isEnabled());
        replace.findViewById(R.id.register_validation).performClick();
        await(() -> backend().user.smsCodes.containsKey(PHONE));
        return backend().user.smsCodes.get(PHONE);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
