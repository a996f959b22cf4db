package com.galrerex.miido.teacher.school.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Reading the notices sent to the teacher, confirming them. */
public class NoticeReceiveDetailActivityTest extends AppTestBase {

    /** Lin Hua's notices, on the received tab: the bind notice (newest) and the principal's staff meeting. */
    public static SchoolNoticeActivity receivedTab() {
        SchoolNoticeActivity screen = SchoolNoticeActivityTest.notices("13800000001", "teacher123");
        screen.findViewById(R.id.id_tab_tv_receive).performClick();
        return screen;
    }

    /** Opens the received notice at index of the received tab. */
    public static NoticeReceiveDetailActivity openReceived(SchoolNoticeActivity screen, int index) {
        ListView list = SchoolNoticeActivityTest.list(screen, SchoolNoticeListFragment.TYPE_RECEIVE, 2);
        SchoolNoticeActivityTest.tapRow(list, index);
        return open(nextStarted(screen, NoticeReceiveDetailActivity.class));
    }

    /** Lin Hua's state of the notice: 0 unread, 3 read, 1 confirmed. */
    public static int linHuasState(String noticeId) {
        for (JsonElement n : backend().store.list("notices")) {
            if (n.getAsJsonObject().get("id").getAsString().equals(noticeId)) {
                for (JsonElement r : n.getAsJsonObject().getAsJsonArray("readers")) {
                    if (r.getAsJsonObject().get("id").getAsString().equals("3001")) {
                        return r.getAsJsonObject().get("state").getAsInt();
                    }
                }
            }
        }
        throw new AssertionError("Lin Hua did not get notice " + noticeId);
    }

    @Test
    public void teacherReadsTheStaffMeetingNoticeAndConfirmsIt() {
        SchoolNoticeActivity screen = receivedTab();
        ListView list = SchoolNoticeActivityTest.list(screen, SchoolNoticeListFragment.TYPE_RECEIVE, 2);
        View meeting = SchoolNoticeActivityTest.row(list, 1);
        assertEquals("Staff meeting on Monday", SchoolNoticeActivityTest.text(meeting, R.id.ID_TV_TITLE));
        assertEquals("Zhou Min (Principal)", SchoolNoticeActivityTest.text(meeting, R.id.ID_TV_NAME));
        assertEquals("请确认", SchoolNoticeActivityTest.text(meeting, R.id.ID_TV_STATUS));
        assertEquals(View.VISIBLE, meeting.findViewById(R.id.ID_TV_HINT).getVisibility());

        NoticeReceiveDetailActivity detail = openReceived(screen, 1);
        Button confirm = (Button) detail.findViewById(R.id.btnReadDetail);
        // Opening it marks it read.
        await(() -> linHuasState("8001") == 3);
        assertEquals(3, linHuasState("8001"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.home_school_already_reply_teacher_agree), confirm.getText().toString());
        assertEquals("已确认：1/2", ((TextView) detail.findViewById(R.id.tvReadCount)).getText().toString());

        confirm.performClick();
        await(() -> linHuasState("8001") == 1);
        assertEquals(1, linHuasState("8001"));
        await(() -> !confirm.isEnabled());
        assertFalse(confirm.isEnabled());
        assertEquals("已确认：2/2", ((TextView) detail.findViewById(R.id.tvReadCount)).getText().toString());
        // The received tab follows.
        assertEquals("已确认", SchoolNoticeActivityTest.text(SchoolNoticeActivityTest.row(list, 1), R.id.ID_TV_STATUS));
    }

    @Test
    public void leavingANoticeThatAsksForConfirmationAsksForItFirst() {
        NoticeReceiveDetailActivity detail = openReceived(receivedTab(), 1);
        await(() -> linHuasState("8001") == 3);

        detail.findViewById(R.id.ID_VIEW_TITLE_LEFT).performClick();
        assertFalse(detail.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();

        await(detail::isFinishing);
        assertTrue(detail.isFinishing());
        assertEquals(1, linHuasState("8001"));
    }
}
