package com.galrerex.miido.teacher.school.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.school.model.SchoolMedalRankingModel;

import com.galrerex.miido.teacher.school.data.SelectionCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The principal gives school medals and sees the ranking and each pupil's medals. */
public class SchoolMedalRankingActivityTest extends AppTestBase {

    /** The app's picks live in a process-wide cache: each test is a new start of the app, and leaves none behind. */
    @Before
    @After
    public void newProcess() {
        SelectionCache.getInstance().clearAll();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int index) {
        return list.getAdapter().getView(index, null, list);
    }

    private static SchoolMedalRankingActivity ranking() {
        return open(tapHomeTool(open(logIn("13800000002", "principal123")), "School medals", SchoolMedalRankingActivity.class));
    }

    /** From the ranking's send button: picks the pupil at child of the class at group, types the reason; returns the send screen. */
    private static SchoolMedalSendActivity prepareMedal(SchoolMedalRankingActivity ranking, int group, int child, String reason) {
        ranking.findViewById(R.id.ID_TV_SEND_MEDAL).performClick();
        SchoolMedalSendActivity send = open(nextStarted(ranking, SchoolMedalSendActivity.class));
        send.findViewById(R.id.ID_TV_NAMES).performClick();
        Intent pickerIntent = nextStarted(send, SchoolStudentListActivity.class);
        SchoolStudentListActivity picker = open(pickerIntent);
        ExpandableListView classes = (ExpandableListView) picker.findViewById(R.id.groupList);
        await(() -> classes.getExpandableListAdapter().getGroupCount() == 2);
        classes.expandGroup(group);
        await(() -> classes.getExpandableListAdapter().getChildrenCount(group) > child);
        classes.performItemClick(null, group + 1 + child, 0);
        picker.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        returnResult(send, pickerIntent, picker);
        ((EditText) send.findViewById(R.id.ID_EDIT_TEXT)).setText(reason);
        return send;
    }

    @Test
    public void principalGivesAMedalAndTheRankingAndRecordsFollow() {
        SchoolMedalRankingActivity ranking = ranking();
        ListView list = (ListView) ranking.findViewById(R.id.ID_LIST_VIEW);
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("Chen Xiao Grade 3 Class 2 2", text(row(list, 0), R.id.name) + " " + text(row(list, 0), R.id.class_name) + " " + text(row(list, 0), R.id.num));
        assertEquals("Li Lei 1", text(row(list, 1), R.id.name) + " " + text(row(list, 1), R.id.num));

        SchoolMedalSendActivity send = prepareMedal(ranking, 0, 1, "Read ten books");
        assertEquals("Han Meimei", text(send.findViewById(android.R.id.content), R.id.ID_TV_NAMES));
        assertEquals("46", text(send.findViewById(android.R.id.content), R.id.ID_TV_LEFT_NUM));
        Intent sendIntent = new Intent(ranking, SchoolMedalSendActivity.class);
        send.findViewById(R.id.ID_TV_SEND_MEDAL).performClick();
        await(send::isFinishing);
        assertEquals(send.getString(R.string.teacher_medal_send_success), ShadowToast.getTextOfLatestToast());
        returnResult(ranking, sendIntent, send);

        // Han Meimei joins Li Lei in second place.
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals("Han Meimei", text(row(list, 2), R.id.name));
        assertEquals(2, ((SchoolMedalRankingModel.Medal) list.getAdapter().getItem(2)).getRank());
        assertEquals(2, ((SchoolMedalRankingModel.Medal) list.getAdapter().getItem(1)).getRank());

        list.performItemClick(row(list, 0), 0, 0);
        SchoolMedalRecordActivity record = open(nextStarted(ranking, SchoolMedalRecordActivity.class));
        ListView medals = (ListView) record.findViewById(R.id.ID_LIST_VIEW);
        await(() -> medals.getAdapter().getCount() == 2);
        assertEquals("Chen Xiao 2枚", text(record.findViewById(android.R.id.content), R.id.name) + " " + text(record.findViewById(android.R.id.content), R.id.tv_count));
        assertEquals("Won the reading contest", text(row(medals, 0), R.id.content));
        assertEquals("2026-12-02 15:30  Zhou MinPrincipal", text(row(medals, 0), R.id.date));
    }

    @Test
    public void aMedalForAPupilWhoLeftTheSchoolFailsAndNothingIsGiven() {
        SchoolMedalRankingActivity ranking = ranking();
        ListView list = (ListView) ranking.findViewById(R.id.ID_LIST_VIEW);
        await(() -> list.getAdapter().getCount() == 2);
        SchoolMedalSendActivity send = prepareMedal(ranking, 1, 1, "Tidy desk");
        // Liu Yang's family moves away before the principal sends.
        backend().store.list("students").remove(3);
        send.findViewById(R.id.ID_TV_SEND_MEDAL).performClick();
        await(() -> send.getString(R.string.operation_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(send.getString(R.string.operation_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(send.isFinishing());
        assertEquals(3, backend().store.list("schoolMedals").size());
    }
}
