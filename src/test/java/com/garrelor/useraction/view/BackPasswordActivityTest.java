package com.garrelor.useraction.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.home.view.TeacherTabHomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A forgotten password is reset by an SMS code from the login's "Forgot password". */
public class BackPasswordActivityTest extends AppTestBase {

    private static final String PHONE = "13800000001";

    @Test
    public void forgottenPasswordIsResetBySmsAndTheNewOneLogsIn() {
        LoginActivity login = open(startApp());
        BackPasswordActivity reset = openForgotPassword(login);
        String code = requestCode(reset);
        fill(reset, code, "spring2027");
        await(reset::isFinishing);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.operation_success), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.login_userName)).setText(PHONE);
        ((EditText) login.findViewById(R.id.login_userPass)).setText("spring2027");
        login.findViewById(R.id.login_button).performClick();
        assertEquals(TeacherTabHomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void wrongSmsCodeIsRefusedAndThePasswordStays() {
        BackPasswordActivity reset = openForgotPassword(open(startApp()));
        String code = requestCode(reset);
        fill(reset, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000), "spring2027");
        await(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
        assertFalse(reset.isFinishing());
        assertEquals("teacher123", backend().store.userByPhone(PHONE).account.get("password").getAsString());
    }

    @Test
    public void passwordShorterThanSixIsRefusedBeforeAnyRequest() {
        BackPasswordActivity reset = openForgotPassword(open(startApp()));
        fill(reset, "123456", "abc12");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.register_error_pwd_length_new), ShadowToast.getTextOfLatestToast());
        assertFalse(reset.isFinishing());
    }

    private static BackPasswordActivity openForgotPassword(LoginActivity login) {
        login.findViewById(R.id.tvForgetPassword).performClick();
        BackPasswordActivity reset = open(nextStarted(login));
        EditText phone = (EditText) reset.findViewById(R.id.backpass_userphone);
        assertEquals("", phone.getText().toString());
        phone.setText(PHONE);
        return reset;
    }

    private static String requestCode(BackPasswordActivity reset) {
        assertTrue(reset.findViewById(R.id.backpassword_validation).isEnabled());
        reset.findViewById(R.id.backpassword_validation).performClick();
        await(() -> backend().user.smsCodes.containsKey(PHONE));
        return backend().user.smsCodes.get(PHONE);
    }

    private static void fill(BackPasswordActivity reset, String code, String password) {
        ((EditText) reset.findViewById(R.id.backpass_validationcode)).setText(code);
        ((EditText) reset.findViewById(R.id.backpass)).setText(password);
        reset.findViewById(R.id.backpass_button).performClick();
    }
}
