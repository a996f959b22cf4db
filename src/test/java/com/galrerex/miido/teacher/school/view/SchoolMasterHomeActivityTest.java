package com.galrerex.miido.teacher.school.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.home.view.HomeWeixinStatusActivity;

import com.manage.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The principal's home dashboard, with the school's counts and the principal's grid. */
public class SchoolMasterHomeActivityTest extends AppTestBase {

    @Test
    public void principalSeesTheSchoolCountsAndOpensTheSchoolNotices() {
        SchoolMasterHomeActivity home = open(logIn("13800000002", "principal123"));
        TextView classes = (TextView) home.findViewById(R.id.tv_class_count);
        LinearLayout sections = (LinearLayout) home.findViewById(R.id.llContentLayout);
        await(() -> classes.getText().length() > 0 && sections.getChildCount() > 0);

        assertEquals("班级2", classes.getText().toString());
        assertEquals("老师3", ((TextView) home.findViewById(R.id.tv_teacher_count)).getText().toString());
        assertEquals("学生4", ((TextView) home.findViewById(R.id.tv_student_count)).getText().toString());
        assertEquals("Zhou Min  Principal", ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
        // The backend's principal sections: education news, school news, short videos.
        assertEquals(3, sections.getChildCount());
        GridView grid = (GridView) home.findViewById(R.id.operationGridView);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(10, grid.getAdapter().getCount());

        // The home's daily WeChat prompt comes first (WeChat not bound yet); then the grid's first tool.
        assertEquals(HomeWeixinStatusActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        grid.performItemClick(null, 0, 0);
        assertEquals(SchoolNoticeActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void expiredTokenIsRefreshedWhenTheHomePauses() {
        // The backend gives tokens that have run out by the time the principal leaves the home.
        backend().store.data.addProperty("tokenLifetimeMinutes", 0);
        ActivityController<SchoolMasterHomeActivity> home = Robolectric.buildActivity(SchoolMasterHomeActivity.class,
                logIn("13800000002", "principal123")).setup();
        String first = UserSession.getUserToken();

        home.pause();
        await(() -> !first.equals(UserSession.getUserToken()));
        assertNotEquals(first, UserSession.getUserToken());
        assertEquals(backend().store.userByPhone("13800000002").token, UserSession.getUserToken());
    }
}
