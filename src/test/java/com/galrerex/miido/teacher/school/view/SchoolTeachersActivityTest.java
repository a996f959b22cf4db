package com.galrerex.miido.teacher.school.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.galrerex.miido.teacher.school.data.SelectionCache;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The school's teachers by group, and a colleague's profile with the notices she sent. */
public class SchoolTeachersActivityTest extends AppTestBase {

    /** The app's picks live in a process-wide cache: each test is a new start of the app, and leaves none behind. */
    @Before
    @After
    public void newProcess() {
        SelectionCache.getInstance().clearAll();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The teacher opens the home grid's teachers and taps the colleague at child of the first group. */
    private static TeacherInfoActivity profile(int child, String name, Runnable beforeTap) {
        SchoolTeachersActivity screen = open(tapHomeTool(open(logIn("13800000001", "teacher123")), "Teachers", SchoolTeachersActivity.class));
        ExpandableListView groups = (ExpandableListView) screen.findViewById(R.id.id_expend_list_view);
        await(() -> groups.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
        groups.expandGroup(0);
        View colleague = groups.getExpandableListAdapter().getChildView(0, child, false, null, groups);
        assertEquals(name, text(colleague, R.id.name));
        beforeTap.run();
        groups.performItemClick(colleague, 1 + child, groups.getExpandableListAdapter().getChildId(0, child));
        return open(nextStarted(screen, TeacherInfoActivity.class));
    }

    @Test
    public void teacherOpensTheProfileOfTheColleagueWhoSentTheStaffNotice() {
        TeacherInfoActivity profile = profile(1, "Zhou Min", () -> { });
        TextView role = (TextView) profile.findViewById(R.id.tv_school_role);
        await(() -> role.getText().toString().startsWith("Principal"));
        assertEquals("Zhou Min", text(profile.findViewById(android.R.id.content), R.id.tv_name));
        assertEquals("Principal 13800000002", role.getText().toString());

        // The first tab: the notices she sent, with how many were read and confirmed.
        ListView[] list = new ListView[1];
        View[] header = new View[1];
        await(() -> {
            for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
                if (f instanceof NoticeFragment && f.getView() != null) {
                    header[0] = f.getView();
                    list[0] = ((PullToRefreshListView) f.getView().findViewById(R.id.ID_LIST_VIEW)).getRefreshableView();
                }
            }
            return list[0] != null && list[0].getCount() - list[0].getHeaderViewsCount() - list[0].getFooterViewsCount() == 1
                    && text(list[0], R.id.tv_notice_count).startsWith("共发送通知");
        });
        View row = list[0].getAdapter().getView(list[0].getHeaderViewsCount(), null, list[0]);
        assertEquals("Staff meeting on Monday", text(row, R.id.ID_TV_TITLE));
        assertEquals("共发送通知1条", text(list[0], R.id.tv_notice_count));
        assertEquals("50%", text(list[0], R.id.tv_notice_read_lv));
        assertEquals("1条", text(list[0], R.id.tv_notice_return_count));
        assertEquals("50%", text(list[0], R.id.tv_notice_return_lv));
    }

    /**
     * The list of the profile's tab whose fragment is of the given class, once it shows rows rows
     * and, with withMore, after the pull-to-refresh's own footer, its load-more row.
     */
    private static ListView tabList(TeacherInfoActivity profile, Class<? extends Fragment> tab, int rows, boolean withMore) {
        ListView[] list = new ListView[1];
        await(() -> {
            for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
                if (tab.isInstance(f) && f.getView() != null) {
                    list[0] = ((PullToRefreshListView) f.getView().findViewById(R.id.ID_LIST_VIEW)).getRefreshableView();
                }
            }
            return list[0] != null && (!withMore || list[0].getFooterViewsCount() == 2)
                    && list[0].getCount() - list[0].getHeaderViewsCount() - list[0].getFooterViewsCount() == rows;
        });
        assertEquals(rows, list[0].getCount() - list[0].getHeaderViewsCount() - list[0].getFooterViewsCount());
        return list[0];
    }

    /** Taps the load-more row, the list's last. */
    private static void tapMoreRow(ListView list) {
        int footer = list.getCount() - 1;
        list.performItemClick(list.getAdapter().getView(footer, null, list), footer, list.getItemIdAtPosition(footer));
    }

    @Test
    public void tappingTheLoadMoreRowBelowTheColleaguesNoticesOpensNoNotice() {
        // She sent more notices than one page holds.
        for (int i = 0; i < 10; i++) {
            JsonObject notice = backend().store.list("notices").get(0).getAsJsonObject().deepCopy();
            notice.addProperty("id", String.valueOf(8101 + i));
            backend().store.list("notices").add(notice);
        }
        TeacherInfoActivity profile = profile(1, "Zhou Min", () -> { });
        ListView list = tabList(profile, NoticeFragment.class, 10, true);
        Shadows.shadowOf(profile).clearNextStartedActivities();

        tapMoreRow(list);

        assertNull(Shadows.shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void tappingTheLoadMoreRowBelowTheColleaguesSeedsOpensNoSeed() {
        // She planted more seeds than one page holds.
        for (int i = 0; i < 20; i++) {
            JsonObject seed = backend().store.list("seeds").get(2).getAsJsonObject().deepCopy();
            seed.addProperty("id", 9101 + i);
            backend().store.list("seeds").add(seed);
        }
        TeacherInfoActivity profile = profile(1, "Zhou Min", () -> { });
        profile.findViewById(R.id.tabSchoolSeed).performClick();
        ListView list = tabList(profile, SeedFragment.class, 20, true);
        Shadows.shadowOf(profile).clearNextStartedActivities();

        tapMoreRow(list);

        assertNull(Shadows.shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void aSeedPageThatFailsIsAskedAgainOnTheNextLoad() {
        // She planted more seeds than one page holds.
        for (int i = 0; i < 25; i++) {
            JsonObject seed = backend().store.list("seeds").get(2).getAsJsonObject().deepCopy();
            seed.addProperty("id", 9101 + i);
            backend().store.list("seeds").add(seed);
        }
        // The server is busy the first time the second page is asked for.
        BackendServer.Route seedPages = backend().routeOf("api2/bean-list");
        boolean[] busy = {true};
        backend().route("api2/bean-list", call -> {
            if (busy[0] && call.intParam("Page", 1) == 2) {
                busy[0] = false;
                return BackendServer.fail(1, "Busy");
            }
            return seedPages.answer(call);
        });
        try {
            TeacherInfoActivity profile = profile(1, "Zhou Min", () -> { });
            profile.findViewById(R.id.tabSchoolSeed).performClick();
            ListView list = tabList(profile, SeedFragment.class, 20, true);
            SeedFragment seeds = null;
            for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
                if (f instanceof SeedFragment) {
                    seeds = (SeedFragment) f;
                }
            }

            // Scrolling to the end loads the next page, once when it fails and once more after.
            seeds.loadMore();
            String failed = profile.getString(R.string.operation_fail);
            await(() -> !busy[0] && ShadowToast.showedToast(failed));
            seeds.loadMore();
            await(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 26);
            assertEquals(26, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        } finally {
            backend().route("api2/bean-list", seedPages);
        }
    }

    @Test
    public void aColleaguesProfileShowsHerNoticesAgainWhenTurned() {
        logIn("13800000001", "teacher123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherInfoActivity.class);
        intent.putExtra("teacherId", "3002");
        intent.putExtra("teacherName", "Zhou Min");
        intent.putExtra("teacherPhoneNum", "13800000002");
        ActivityController<TeacherInfoActivity> profile = Robolectric.buildActivity(TeacherInfoActivity.class, intent).setup();
        tabList(profile.get(), NoticeFragment.class, 1, false);
        // Her three tabs have been shown before the phone turns.
        profile.get().findViewById(R.id.tabSchoolSeed).performClick();
        await(() -> profile.get().getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof SeedFragment && f.getView() != null));
        profile.recreate();
        profile.get().findViewById(R.id.tabSchoolNotice).performClick();
        ListView notices = tabList(profile.get(), NoticeFragment.class, 1, false);
        View row = notices.getAdapter().getView(notices.getHeaderViewsCount(), null, notices);
        assertEquals("Staff meeting on Monday", text(row, R.id.ID_TV_TITLE));
    }

    @Test
    public void aColleagueWhoLeftTheSchoolIsReported() {
        // He leaves the school while the list shows him.
        TeacherInfoActivity profile = profile(2, "Wang Qiang", () -> backend().store.list("teachers").remove(2));
        // The profile says so (its tabs of notices, evaluations and seeds of the teacher too).
        await(() -> ShadowToast.showedToast("No such teacher in the school"));
        assertTrue(ShadowToast.showedToast("No such teacher in the school"));
        // The number the list gave stays on the page.
        assertEquals("13800000003", ((TextView) profile.findViewById(R.id.tv_school_role)).getText().toString());
    }
}
