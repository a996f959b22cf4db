package com.dalvivan.leave.view;

import static org.junit.Assert.assertEquals;

import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvivan.appraise.view.AppraiseInfoActivity;
import com.dalvivan.appraise.view.ClassPageTestBase;
import com.dalvivan.leave.model.LeaveTeacherModel;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** From the class page: its menu's leave requests, where the head teacher approves one. */
public class LeaveTeacherActivityTest extends ClassPageTestBase {

    private static ListAdapter rows(LeaveTeacherActivity screen) {
        ListAdapter adapter = ((PullToRefreshListView) screen.findViewById(R.id.ID_LIST_VIEW)).getRefreshableView().getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static LeaveTeacherModel.DatainfoBean.RowsBean row(LeaveTeacherActivity screen, int i) {
        return (LeaveTeacherModel.DatainfoBean.RowsBean) rows(screen).getItem(i);
    }

    // From the class page
    @Test
    public void headTeacherApprovesALeaveRequestFromTheClassPage() {
        AppraiseInfoActivity page = classPage();
        page.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ID_VIEW_APPLY_VACATION).performClick();
        LeaveTeacherActivity screen = open(nextStarted(page, LeaveTeacherActivity.class));
        await(() -> rows(screen).getCount() == 2);
        assertEquals("Grade 3 Class 1", ((TextView) screen.findViewById(R.id.ID_TV_CLASS_NAME)).getText().toString());
        assertEquals("0", row(screen, 0).getState());

        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.ID_LIST_VIEW)).getRefreshableView();
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        ListView actions = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        assertEquals("Approve", actions.getAdapter().getItem(0));
        actions.performItemClick(null, 0, 0);
        await(() -> rows(screen).getCount() == 2 && "1".equals(row(screen, 0).getState()));

        assertEquals("1", row(screen, 0).getState());
        assertEquals("0", ((TextView) screen.findViewById(R.id.ID_TV_LEAVE_NORMAL_NUM)).getText().toString());
    }

    // Reaching the list's end again while page 2 is on its way asks for no further page.
    @Test
    public void reachingTheEndTwiceWhileAPageLoadsAsksForThatPageOnce() throws Exception {
        JsonObject leave = stored("leaves", "id", "6001");
        for (int i = 10; i < 33; i++) {
            JsonObject more = leave.deepCopy();
            more.addProperty("id", "70" + i);
            more.addProperty("addtime", "2026-11-01 08:" + i);
            backend().store.list("leaves").add(more);
        }
        AppraiseInfoActivity page = classPage();
        page.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ID_VIEW_APPLY_VACATION).performClick();
        LeaveTeacherActivity screen = open(nextStarted(page, LeaveTeacherActivity.class));
        await(() -> rows(screen).getCount() == 10);

        PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.ID_LIST_VIEW);
        ListView list = pull.getRefreshableView();
        int count = list.getAdapter().getCount();
        for (int i = 0; i < 2; i++) {
            pull.onScroll(list, 0, count, count);
            pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
        await(() -> rows(screen).getCount() > 10);
        deliverPendingReplies();
        assertEquals(20, rows(screen).getCount());
    }

    // Switching to the day tab while the next page of all requests is on its way shows only the
    // day's requests; back on the all tab the list starts again from its first page.
    @Test
    public void aPageOfAllRequestsArrivingAfterTheSwitchToTheDayTabIsNotShownThere() throws Exception {
        JsonObject leave = stored("leaves", "id", "6001");
        for (int i = 10; i < 33; i++) {
            JsonObject more = leave.deepCopy();
            more.addProperty("id", "70" + i);
            more.addProperty("addtime", "2026-11-01 08:" + i);
            backend().store.list("leaves").add(more);
        }
        AppraiseInfoActivity page = classPage();
        page.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ID_VIEW_APPLY_VACATION).performClick();
        LeaveTeacherActivity screen = open(nextStarted(page, LeaveTeacherActivity.class));
        await(() -> rows(screen).getCount() == 10);
        JsonObject today = leave.deepCopy();
        today.addProperty("id", "7100");
        today.addProperty("addtime", "2026-12-17 09:00");
        today.addProperty("fortime", ((TextView) screen.findViewById(R.id.ID_TV_ATTEND_DATE)).getText().toString());
        backend().store.list("leaves").add(today);

        PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.ID_LIST_VIEW);
        ListView list = pull.getRefreshableView();
        int count = list.getAdapter().getCount();
        pull.onScroll(list, 0, count, count);
        pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        screen.findViewById(R.id.ID_RB_LEAVE_DAY).performClick();
        await(() -> rows(screen).getCount() > 0);
        deliverPendingReplies();

        assertEquals(1, rows(screen).getCount());
        assertEquals("7100", row(screen, 0).getId());

        screen.findViewById(R.id.ID_RB_LEAVE_ALL).performClick();
        await(() -> rows(screen).getCount() == 10);
        deliverPendingReplies();
        assertEquals(10, rows(screen).getCount());
        assertEquals("7100", row(screen, 0).getId());
    }
}
