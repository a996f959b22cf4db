package com.galrerex.miido.teacher.school.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** The teacher's sent notices and how far their readers got. */
public class SchoolNoticeActivityTest extends AppTestBase {

    /** The teacher logs in and opens the home grid's notices. */
    static SchoolNoticeActivity notices(String phone, String password) {
        return open(tapHomeTool(open(logIn(phone, password)), "Notices", SchoolNoticeActivity.class));
    }

    /** The notice's detail, from the row at index of the sent tab, once it shows the read count. */
    private static NoticeSendDetailActivity openSent(SchoolNoticeActivity screen, ListView sent, int index) {
        tapRow(sent, index);
        NoticeSendDetailActivity detail = open(nextStarted(screen, NoticeSendDetailActivity.class));
        await(() -> ((TextView) detail.findViewById(R.id.tvReadCount)).getText().length() > 0);
        return detail;
    }

    /** The list of the sent (SchoolNoticeListFragment.TYPE_SEND) or received tab, once it shows rows notices. */
    static ListView list(SchoolNoticeActivity screen, int type, int rows) {
        ListView[] found = new ListView[1];
        await(() -> {
            found[0] = null;
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof SchoolNoticeListFragment && f.getArguments().getInt("type") == type && f.getView() != null) {
                    found[0] = ((PullToRefreshListView) f.getView().findViewById(R.id.ID_LIST_VIEW)).getRefreshableView();
                }
            }
            return found[0] != null && found[0].getCount() - found[0].getHeaderViewsCount() - found[0].getFooterViewsCount() == rows;
        });
        assertEquals(rows, found[0].getCount() - found[0].getHeaderViewsCount() - found[0].getFooterViewsCount());
        return found[0];
    }

    /** The row of the list at index as the list shows it. */
    static View row(ListView list, int index) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void tapRow(ListView list, int index) {
        int position = list.getHeaderViewsCount() + index;
        list.performItemClick(row(list, index), position, list.getItemIdAtPosition(position));
    }

    private static JsonObject notice(String id) {
        for (JsonElement n : backend().store.list("notices")) {
            if (n.getAsJsonObject().get("id").getAsString().equals(id)) {
                return n.getAsJsonObject();
            }
        }
        throw new AssertionError("no notice " + id);
    }

    @Test
    public void sentNoticeShowsHowManyParentsReadItPerClassAndFollowsNewReaders() {
        SchoolNoticeActivity screen = notices("13800000001", "teacher123");
        ListView sent = list(screen, SchoolNoticeListFragment.TYPE_SEND, 1);
        assertEquals("Bring a coat for the outing", text(row(sent, 0), R.id.ID_TV_TITLE));
        assertEquals("已读 1", text(row(sent, 0), R.id.ID_TV_STATUS));

        tapRow(sent, 0);
        Intent detailIntent = nextStarted(screen, NoticeSendDetailActivity.class);
        ActivityController<NoticeSendDetailActivity> controller = Robolectric.buildActivity(NoticeSendDetailActivity.class, detailIntent).setup();
        NoticeSendDetailActivity detail = controller.get();
        TextView readCount = (TextView) detail.findViewById(R.id.tvReadCount);
        await(() -> readCount.getText().length() > 0);
        assertEquals("已读：1/2", readCount.getText().toString());

        detail.findViewById(R.id.tvReadDetail).performClick();
        NoticeReadDetailParentsActivity readers = open(nextStarted(detail, NoticeReadDetailParentsActivity.class));
        ExpandableListView classes = (ExpandableListView) readers.findViewById(R.id.groupList);
        await(() -> classes.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("Grade 3 Class 1", text(classes.getExpandableListAdapter().getGroupView(0, false, null, classes), R.id.groupName));
        classes.expandGroup(0);
        await(() -> classes.getExpandableListAdapter().getChildrenCount(0) == 2);
        View first = classes.getExpandableListAdapter().getChildView(0, 0, false, null, classes);
        View second = classes.getExpandableListAdapter().getChildView(0, 1, true, null, classes);
        assertEquals("Li Lei 已读", text(first, R.id.name) + " " + text(first, R.id.tvState));
        assertEquals("Han Meimei 未读", text(second, R.id.name) + " " + text(second, R.id.tvState));

        // Han Meimei's parent reads it; back on the notice, the count follows, and so does the list.
        notice("8002").getAsJsonArray("readers").get(1).getAsJsonObject().addProperty("state", 3);
        controller.pause().stop().restart().start().resume();
        await(() -> readCount.getText().toString().equals("已读：2/2"));
        assertEquals("已读：2/2", readCount.getText().toString());
        assertEquals("已读 2", text(row(sent, 0), R.id.ID_TV_STATUS));
    }

    @Test
    public void tappingTheMoreRowOfALongSentListOpensNoNotice() {
        // Eleven sent notices: the first page shows ten and the "more" row under them.
        for (int i = 0; i < 10; i++) {
            JsonObject copy = notice("8002").deepCopy();
            copy.addProperty("id", String.valueOf(8100 + i));
            backend().store.list("notices").add(copy);
        }
        SchoolNoticeActivity screen = notices("13800000001", "teacher123");
        ListView sent = list(screen, SchoolNoticeListFragment.TYPE_SEND, 10);

        int more = sent.getCount() - 1;
        View footer = sent.getAdapter().getView(more, null, sent);
        assertEquals("Loading more...", ((TextView) ((ViewGroup) footer).getChildAt(0)).getText().toString());
        Shadows.shadowOf(screen).clearNextStartedActivities();
        sent.performItemClick(footer, more, sent.getItemIdAtPosition(more));
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void principalSeesWhichTeachersConfirmedHerNotice() {
        SchoolNoticeActivity screen = open(tapHomeTool(open(logIn("13800000002", "principal123")), "School notices", SchoolNoticeActivity.class));
        ListView sent = list(screen, SchoolNoticeListFragment.TYPE_SEND, 1);
        assertEquals("已确认 1", text(row(sent, 0), R.id.ID_TV_STATUS));

        NoticeSendDetailActivity detail = openSent(screen, sent, 0);
        assertEquals("已确认：1/2", ((TextView) detail.findViewById(R.id.tvReadCount)).getText().toString());
        detail.findViewById(R.id.tvReadDetail).performClick();
        NoticeReadDetailTeacherActivity readers = open(nextStarted(detail, NoticeReadDetailTeacherActivity.class));
        ListView teachers = (ListView) readers.findViewById(R.id.listview);
        await(() -> teachers.getAdapter().getCount() == 2);
        ListAdapter rows = teachers.getAdapter();
        assertEquals("Lin Hua 未读", text(rows.getView(0, null, teachers), R.id.name) + " " + text(rows.getView(0, null, teachers), R.id.tvState));
        assertEquals("Wang Qiang 已确认", text(rows.getView(1, null, teachers), R.id.name) + " " + text(rows.getView(1, null, teachers), R.id.tvState));
    }
}
