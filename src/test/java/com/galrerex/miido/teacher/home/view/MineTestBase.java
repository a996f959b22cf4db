package com.galrerex.miido.teacher.home.view;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonObject;

/** The way into the Me tab and the settings, as the teacher goes: log in, tap "Me", tap a row. */
public abstract class MineTestBase extends AppTestBase {

    protected static final String TEACHER = "13800000001";
    protected static final String PASSWORD = "teacher123";

    /** The teacher's account as the backend keeps it. */
    protected static JsonObject account() {
        return backend().store.userByPhone(TEACHER).account;
    }

    /** Logs the teacher in and opens the Me tab of the home. */
    protected static TeacherTabHomeActivity mineTab() {
        TeacherTabHomeActivity home = open(logIn(TEACHER, PASSWORD));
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
