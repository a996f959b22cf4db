package com.garrelor.useraction.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.home.view.TeacherTabHomeActivity;
import com.galrerex.miido.teacher.school.view.SchoolMasterHomeActivity;
import com.manage.UserSession;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The splash routes to the login, which logs in with phone and password. */
public class LoginActivityTest extends AppTestBase {

    @Test
    public void splashRoutesToLoginWhenNobodyIsLoggedIn() {
        assertEquals(LoginActivity.class.getName(), startApp().getComponent().getClassName());
    }

    @Test
    public void teacherLogsInAndLandsOnTheTeacherHome() {
        Intent home = logIn("13800000001", "teacher123");
        assertEquals(TeacherTabHomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(UserSession.isLoggedIn());
        assertEquals("1001", UserSession.getSchoolId());
    }

    @Test
    public void principalLandsOnThePrincipalHome() {
        Intent home = logIn("13800000002", "principal123");
        assertEquals(SchoolMasterHomeActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheBackendsMessage() {
        LoginActivity login = typeLogin("13800000001", "wrong-pass");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong phone number or password", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyPhoneIsRefusedByTheAppBeforeAnyRequest() {
        LoginActivity login = typeLogin("", "teacher123");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_hint_phone_empty), ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void accountInUseOnAnotherPhoneGoesToReplaceLogin() {
        assertEquals(ReplaceLogin.class.getName(), logIn("13800000004", "teacher123").getComponent().getClassName());
    }

    @Test
    public void firstLoginMustChangeThePassword() {
        assertEquals(FirstModifyActivity.class.getName(), logIn("13800000003", "welcome1").getComponent().getClassName());
    }
}
