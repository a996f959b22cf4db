package com.garrelor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;

import backend.Store;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.home.view.TeacherTabHomeActivity;
import com.manage.UserSession;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** The account logged in on another phone; the next request tells this one, which logs out. */
public class ReloginKnowActivityTest extends AppTestBase {

    @Test
    public void loginElsewhereIsToldAtTheNextRequestAndLogsOut() {
        Intent home = logIn("13800000001", "teacher123");
        // The same account logs in on another phone: the backend gives it new tokens.
        Store.User me = backend().store.userByPhone("13800000001");
        backend().store.issueTokens(me);

        open(home);
        Intent relogin = next(ReloginKnowActivity.class);
        ReloginKnowActivity notice = open(relogin);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.custom_dialog_positive).performClick();

        assertFalse(UserSession.isLoggedIn());
        Intent restart = next(TeacherTabHomeActivity.class);
        assertEquals(1, restart.getIntExtra("logout_flag", 0));
    }

    /** The next screen of the given class that the app opens, skipping others it opens meanwhile. */
    private static Intent next(Class<?> screen) {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent i; (i = app.getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        assertNotNull(screen.getSimpleName() + " was not opened", found[0]);
        return found[0];
    }
}
