package com.garrelor.notice.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A child's school notices and homework, as its parent reads and confirms them. */
public class NoticeActivityTest extends AppTestBase {

    /** The home-school notices of Han Meimei (4002), opened as her parent's home opens them. */
    private static NoticeActivity notices() {
        return notices("4002");
    }

    private static NoticeActivity notices(String child) {
        logIn("13800000001", "teacher123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class);
        intent.putExtra("device_id", child);
        return open(intent);
    }

    /** The list the screen shows, once it holds rows rows. */
    private static ListView list(NoticeActivity screen, int rows) {
        ListView[] found = new ListView[1];
        await(() -> {
            found[0] = null;
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof NoticeFragment && f.isResumed() && f.getView() != null) {
                    found[0] = ((PullToRefreshListView) f.getView().findViewById(R.id.ID_LIST_VIEW)).getRefreshableView();
                }
            }
            return found[0] != null && found[0].getAdapter() != null && count(found[0]) == rows;
        });
        assertEquals(rows, count(found[0]));
        return found[0];
    }

    private static int count(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int index) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static NoticeDetailActivity openRow(NoticeActivity screen, ListView list, int index) {
        int position = list.getHeaderViewsCount() + index;
        list.performItemClick(row(list, index), position, list.getItemIdAtPosition(position));
        return open(nextStarted(screen, NoticeDetailActivity.class));
    }

    /** Han Meimei's state of a notice or homework: 0 unread, 3 read, 1 confirmed. */
    private static int state(String list, String id) {
        for (JsonElement n : backend().store.list(list)) {
            if (n.getAsJsonObject().get("id").getAsString().equals(id)) {
                for (JsonElement r : n.getAsJsonObject().getAsJsonArray("readers")) {
                    if (r.getAsJsonObject().get("id").getAsString().equals("4002")) {
                        return r.getAsJsonObject().get("state").getAsInt();
                    }
                }
            }
        }
        throw new AssertionError("Han Meimei did not get " + id);
    }

    @Test
    public void parentReadsTheClassNoticeAndSeesWhoReadIt() {
        NoticeActivity screen = notices();
        ListView list = list(screen, 1);
        View coat = row(list, 0);
        assertEquals("Bring a coat for the outing", text(coat, R.id.ID_TV_TITLE));
        assertEquals(View.VISIBLE, coat.findViewById(R.id.ID_TV_HINT).getVisibility());
        assertEquals("1", ((TextView) screen.findViewById(R.id.ID_TV_HINT_NOTICE)).getText().toString());
        assertEquals("2", ((TextView) screen.findViewById(R.id.ID_TV_HINT_HOMEWORK)).getText().toString());

        NoticeDetailActivity detail = openRow(screen, list, 0);
        TextView readers = (TextView) detail.findViewById(R.id.tvReadReply);
        // Opening it reads it for the child; the list follows.
        await(() -> state("notices", "8002") == 3);
        await(() -> readers.getText().toString().equals("已读2"));
        assertEquals("已读2", readers.getText().toString());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.ID_TV_HINT).getVisibility());

        readers.performClick();
        ReadReplyActivity who = open(nextStarted(detail, ReadReplyActivity.class));
        ListView whoList = (ListView) who.findViewById(R.id.ID_LIST_VIEW);
        await(() -> whoList.getAdapter().getCount() == 2);
        assertEquals(2, whoList.getAdapter().getCount());
    }

    @Test
    public void leavingHomeworkThatAsksForConfirmationConfirmsItFirst() {
        NoticeActivity screen = notices();
        list(screen, 1);
        screen.findViewById(R.id.ID_VIEW_HOMEWORK).performClick();
        ListView homework = list(screen, 2);
        assertEquals("Read chapter 3 aloud", text(row(homework, 0), R.id.ID_TV_TITLE));

        NoticeDetailActivity detail = openRow(screen, homework, 0);
        await(() -> state("homework", "9001") == 3);
        detail.findViewById(R.id.ID_VIEW_TITLE_LEFT).performClick();
        assertFalse(detail.isFinishing());
        View ok = ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive);
        ok.performClick();

        await(detail::isFinishing);
        assertTrue(detail.isFinishing());
        assertEquals(1, state("homework", "9001"));
    }

    @Test
    public void theChildsMiidoDeviceNamesTheChild() {
        // Li Lei's device (6001), as the parent home passes it: his notice (read) and homework (one unread).
        NoticeActivity screen = notices("6001");
        ListView list = list(screen, 1);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.ID_TV_HINT).getVisibility());
        assertEquals("1", ((TextView) screen.findViewById(R.id.ID_TV_HINT_HOMEWORK)).getText().toString());
    }

    @Test
    public void theNoticeAfterTheNewestIsRefused() {
        NoticeActivity screen = notices();
        NoticeDetailActivity detail = openRow(screen, list(screen, 1), 0);
        await(() -> state("notices", "8002") == 3);
        detail.findViewById(R.id.ID_TV_NEXT).performClick();
        String ended = RuntimeEnvironment.getApplication().getString(com.galrerex.miido.lib.R.string.home_school_notice_to_end);
        await(() -> ended.equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        assertEquals(ended, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
