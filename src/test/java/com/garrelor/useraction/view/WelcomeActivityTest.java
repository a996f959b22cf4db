package com.garrelor.useraction.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.config.AppPreferences;
import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.home.view.TeacherTabHomeActivity;
import com.manage.UserSession;
import com.tencent.imsdk.TIMManager;
import com.valledex.net.model.StsTokenInfo;
import com.valledex.token.TokenManager;

import java.lang.reflect.Field;
import java.time.Instant;
import java.time.temporal.ChronoUnit;

import org.junit.Test;

/** Starting the app when someone is logged in (the first start is in LoginActivityTest). */
public class WelcomeActivityTest extends AppTestBase {

    /** The app's process ends: the IM login and the video credentials held in memory are gone. */
    private static void endProcess() throws Exception {
        TIMManager.getInstance().logout(null);
        Field token = TokenManager.class.getDeclaredField("token");
        token.setAccessible(true);
        token.set(TokenManager.getInstance(), null);
    }

    @Test
    public void loggedInTeacherStartsStraightOnTheHomeLoggedInToImWithVideoCredentials() throws Exception {
        logIn("13800000001", "teacher123");
        endProcess();

        assertEquals(TeacherTabHomeActivity.class.getName(), startApp().getComponent().getClassName());
        // Request 108 answered: the splash logged in to the IM with the session's alias and sign.
        assertEquals("3001", TIMManager.getInstance().getLoginUser());
        await(() -> TokenManager.getInstance().isTokenValid());
        assertTrue(TokenManager.getInstance().getToken().getAccessKeyId().startsWith("STS."));
    }

    @Test
    public void videoCredentialsPastTheirExpirationAreFetchedAgain() throws Exception {
        logIn("13800000001", "teacher123");
        endProcess();
        startApp();
        await(() -> TokenManager.getInstance().isTokenValid());
        // The app stays open past the hour the credentials were given for.
        StsTokenInfo held = TokenManager.getInstance().getToken();
        Field expiration = StsTokenInfo.class.getDeclaredField("expiration");
        expiration.setAccessible(true);
        expiration.set(held, Instant.now().minus(1, ChronoUnit.MINUTES).truncatedTo(ChronoUnit.SECONDS).toString());

        assertFalse(TokenManager.getInstance().isTokenValid());
        await(() -> TokenManager.getInstance().getToken() != held);
        assertTrue(TokenManager.getInstance().isTokenValid());
    }

    @Test
    public void accountLoggedInElsewhereIsNotLoggedInToImAtStart() throws Exception {
        logIn("13800000001", "teacher123");
        endProcess();
        // The same account logs in on another phone: this phone's token is replaced (code 18).
        backend().store.issueTokens(backend().store.userByPhone("13800000001"));

        startApp();
        assertNull(TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void loggedInSessionOfAnotherUserTypeIsLoggedOutToTheLogin() throws Exception {
        logIn("13800000001", "teacher123");
        endProcess();
        // A session kept for an account that is not a teacher's (type 13), as an older install left it.
        AppPreferences.savePreference("USER_TYPE", "12");

        assertEquals(LoginActivity.class.getName(), startApp().getComponent().getClassName());
        assertFalse(UserSession.isLoggedIn());
    }
}
