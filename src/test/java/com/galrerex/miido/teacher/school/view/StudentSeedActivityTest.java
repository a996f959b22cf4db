package com.galrerex.miido.teacher.school.view;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvivan.appraise.view.AppraiseInfoActivity;
import com.dalvivan.appraise.view.ClassPageTestBase;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.commonview.MiidoWebViewNoCacheActivity;
import com.galrerex.miido.teacher.seed.view.SeedDetailPublishActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** A student's seeds and growth report, from the class page. */
public class StudentSeedActivityTest extends ClassPageTestBase {

    /** Taps Li Lei on the class page and picks the menu item at the index. */
    private static Intent studentMenu(AppraiseInfoActivity page, int item) {
        AdapterView<?> students = (AdapterView<?>) page.findViewById(R.id.sGridView);
        students.performItemClick(students.getChildAt(0), 0, 0);
        Dialog[] menu = new Dialog[1];
        await(() -> (menu[0] = ShadowDialog.getLatestDialog()) != null && menu[0].findViewById(android.R.id.list) != null);
        ListView items = (ListView) menu[0].findViewById(android.R.id.list);
        Shadows.shadowOf(page).clearNextStartedActivities();
        items.performItemClick(null, item, item);
        return Shadows.shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void aStudentsSeedsAndGrowthReportOpenFromTheClassPage() throws Exception {
        AppraiseInfoActivity page = classPage();
        Intent seedsIntent = studentMenu(page, 3);
        StudentSeedActivity seeds = open(seedsIntent);
        assertEquals("Li Lei的豆苗", ((TextView) seeds.findViewById(R.id.ID_TV_TITLE_TEXT)).getText().toString());
        ListView list = (ListView) seeds.findViewById(R.id.listview);
        await(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Read every day", ((TextView) row.findViewById(R.id.tvSeedName)).getText().toString());
        list.performItemClick(row, 0, 0);
        Intent detail = Shadows.shadowOf(seeds).getNextStartedActivity();
        assertEquals(SeedDetailPublishActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(9001L, detail.getLongExtra("seedId", 0));

        Intent report = studentMenu(page, 2);
        assertEquals(MiidoWebViewNoCacheActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(backend().baseUrl() + "api/growing-index/4001", report.getStringExtra("url"));
        // The page the web view loads.
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(report.getStringExtra("url")).openStream(), "UTF-8")) {
            String html = in.useDelimiter("\\A").next();
            assertEquals(true, html.contains("Growth report of Li Lei") && html.contains("Read every day: 1 check-ins."));
        }
    }

    @Test
    public void aStudentWithoutSeedsShowsTheEmptyView() {
        backend().store.list("seeds").get(0).getAsJsonObject().getAsJsonArray("plantedBy").remove(0);
        StudentSeedActivity seeds = open(studentMenu(classPage(), 3));
        await(() -> seeds.findViewById(R.id.listview).getVisibility() == View.GONE);
        assertEquals(View.GONE, seeds.findViewById(R.id.listview).getVisibility());
        assertEquals(View.VISIBLE, seeds.findViewById(R.id.id_view_empty).getVisibility());
    }
}
