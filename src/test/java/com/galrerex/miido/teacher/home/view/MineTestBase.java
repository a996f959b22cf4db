package com.galrerex.miido.teacher.home.view;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonObject;



import org.robolectric.Shadows;

/** The way into the Me tab and the settings, as the teacher goes: log in, tap "Me", tap a row. */
public abstract class MineTestBase extends AppTestBase {

    protected static final String TEACHER = "13800000001";
    protected static final String PASSWORD = "teacher123";

    /**
     * Lets the replies still on their way reach the app before the next test: Volley holds back a
     * new request to a URL until the reply of the one before it was delivered on the main looper.
     */
    /** The next screen opened with the given action (screens started by action, not by class), passing over others. */
    protected static android.content.Intent nextStartedWithAction(android.app.Activity activity, String action) {
        android.content.Intent[] next = new android.content.Intent[1];
        await(() -> {
            for (android.content.Intent i; (i = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (action.equals(i.getAction())) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        if (next[0] == null) {
            throw new AssertionError(activity.getClass().getSimpleName() + " opened nothing for " + action);
        }
        return next[0];
    }

    /** The teacher's account as the backend keeps it. */
    protected static JsonObject account() {
        return backend().store.userByPhone(TEACHER).account;
    }

    /** Logs the teacher in and opens the Me tab of the home. */
    protected static TeacherTabHomeActivity mineTab() {
        TeacherTabHomeActivity home = open(nextStarted(typeLogin(TEACHER, PASSWORD), TeacherTabHomeActivity.class));
        home.findViewById(R.id.home_rb_my).performClick();
        await(() -> home.findViewById(R.id.rl_my_info) != null && home.findViewById(R.id.rl_my_info).isShown());
        return home;
    }

    /** The settings, opened from the Me tab's settings row. */
    protected static SettingActivity settings(TeacherTabHomeActivity home) {
        home.findViewById(R.id.ll_my_setting).performClick();
        return open(nextStarted(home, SettingActivity.class));
    }
}
