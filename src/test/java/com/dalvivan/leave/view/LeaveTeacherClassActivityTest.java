package com.dalvivan.leave.view;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvivan.leave.model.LeaveTeacherModel;
import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The head teacher reviews the class's leave requests from the home's "Leave requests". */
public class LeaveTeacherClassActivityTest extends AppTestBase {

    /** Lin Hua (head teacher of Grade 3 Class 1) opens the leave requests from her home's grid. */
    private static LeaveTeacherClassActivity leaveRequests() {
        LeaveTeacherClassActivity screen = open(tapHomeTool(open(logIn("13800000001", "teacher123")), "Leave requests",
                LeaveTeacherClassActivity.class));
        await(() -> screen.findViewById(R.id.ID_LIST_VIEW) != null && rows(screen).getCount() > 0);
        return screen;
    }

    private static ListView list(LeaveTeacherClassActivity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.ID_LIST_VIEW)).getRefreshableView();
    }

    private static ListAdapter rows(LeaveTeacherClassActivity screen) {
        ListAdapter adapter = list(screen).getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static LeaveTeacherModel.DatainfoBean.RowsBean row(LeaveTeacherClassActivity screen, int i) {
        return (LeaveTeacherModel.DatainfoBean.RowsBean) rows(screen).getItem(i);
    }

    private static String text(LeaveTeacherClassActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the first request and the action menu's "Approve". */
    private static void approveFirst(LeaveTeacherClassActivity screen) {
        ListView list = list(screen);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        ListView actions = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        assertEquals("Approve", actions.getAdapter().getItem(0));
        actions.performItemClick(null, 0, 0);
    }

    private static JsonObject stored(String id) {
        for (JsonElement e : backend().store.list("leaves")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void headTeacherApprovesAWaitingLeaveRequest() {
        LeaveTeacherClassActivity screen = leaveRequests();
        assertEquals("Grade 3 Class 1", text(screen, R.id.ID_TV_CLASS_NAME));
        assertEquals(2, rows(screen).getCount());
        assertEquals("2", text(screen, R.id.ID_TV_LEAVE_TOTAL_NUM));
        assertEquals("1", text(screen, R.id.ID_TV_LEAVE_NORMAL_NUM));
        assertEquals("Han Meimei", row(screen, 0).getShowName());
        assertEquals("Family wedding out of town", row(screen, 0).getContent());
        assertEquals("0", row(screen, 0).getState());

        approveFirst(screen);
        await(() -> rows(screen).getCount() == 2 && "1".equals(row(screen, 0).getState()));

        assertEquals("1", row(screen, 0).getState());
        assertEquals("0", text(screen, R.id.ID_TV_LEAVE_NORMAL_NUM));
        ListView list = list(screen);
        assertEquals("Approved", ((TextView) rows(screen).getView(0, null, list).findViewById(R.id.tvStateOption)).getText().toString());
        assertEquals("1", stored("6002").get("state").getAsString());
        assertEquals("3001", stored("6002").get("repliedBy").getAsString());
    }

    @Test
    public void aRequestWithdrawnMeanwhileIsNotApproved() {
        LeaveTeacherClassActivity screen = leaveRequests();
        // The parent withdraws the request while the teacher has the list open.
        stored("6002").addProperty("state", 3);

        approveFirst(screen);
        await(() -> "Operation failed".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        assertEquals("Operation failed", ShadowToast.getTextOfLatestToast());
        assertEquals(3, stored("6002").get("state").getAsInt());
    }

    // Choosing the day while the next page of all requests is on its way shows only the day's
    // requests; back on all requests the list starts again from its first page.
    @Test
    public void aPageOfAllRequestsArrivingAfterChoosingTheDayIsNotShownForIt() throws Exception {
        JsonObject leave = stored("6001");
        for (int i = 10; i < 33; i++) {
            JsonObject more = leave.deepCopy();
            more.addProperty("id", "70" + i);
            more.addProperty("addtime", "2026-11-01 08:" + i);
            backend().store.list("leaves").add(more);
        }
        LeaveTeacherClassActivity screen = leaveRequests();
        await(() -> rows(screen).getCount() == 10);
        JsonObject today = leave.deepCopy();
        today.addProperty("id", "7100");
        today.addProperty("addtime", "2026-12-17 09:00");
        today.addProperty("fortime", text(screen, R.id.ID_TV_ATTEND_DATE));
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
