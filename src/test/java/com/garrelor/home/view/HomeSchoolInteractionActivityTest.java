package com.garrelor.home.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.garrelor.notice.view.NoticeActivity;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

/** The home-school page: a row for each child the parent guards, leading to its school's tools. */
public class HomeSchoolInteractionActivityTest extends ParentHomeTestBase {

    @Test
    public void parentSeesTheChildsSchoolRowAndOpensItsNotices() {
        // Li Lei has not read the outing notice yet.
        for (JsonElement e : backend().store.list("notices")) {
            for (JsonElement r : e.getAsJsonObject().getAsJsonArray("readers")) {
                if (r.getAsJsonObject().get("id").getAsString().equals("4001")) {
                    r.getAsJsonObject().addProperty("state", 0);
                }
            }
        }
        MiidoHomeActivity home = openParentHome();
        home.findViewById(com.galrerex.miido.lib.R.id.title_left).performClick();
        HomeSchoolInteractionActivity school = open(nextStarted(home, HomeSchoolInteractionActivity.class));
        ListView list = ((PullToRefreshListView) school.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        await(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Li Lei", ((TextView) row.findViewById(R.id.tvStudentName)).getText().toString());
        assertEquals(school.getString(R.string.home_school_teacher_name, "Lin Hua"),
                ((TextView) row.findViewById(R.id.tvTeacherName)).getText().toString());
        assertEquals(school.getString(R.string.home_school_miido_school_total, String.valueOf(backend().store.list("students").size())),
                ((TextView) row.findViewById(R.id.tvMiidoNum)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvNoticeAlertNum).getVisibility());

        row.findViewById(R.id.rlNotice).performClick();
        Intent notices = nextStarted(school, NoticeActivity.class);
        assertEquals(DEVICE, notices.getStringExtra("device_id"));
    }
}
