package com.galrerex.miido.home.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The parents' side: a pupil's school medals of a period (opened by the school's web
 * pages through the app's page bridge, with the extras SchoolMedalRecordActivity.launch passes).
 */
public class SchoolMedalRecordActivityTest extends AppTestBase {

    private static SchoolMedalRecordActivity record(String from, String to) {
        logIn("13800000001", "teacher123");
        return open(new Intent(RuntimeEnvironment.getApplication(), SchoolMedalRecordActivity.class)
                .putExtra("name", "Chen Xiao").putExtra("num", "2").putExtra("miidoid", "4003")
                .putExtra("startDate", from).putExtra("endDate", to));
    }

    @Test
    public void aPupilsMedalsOfAPeriodShowWhyAndWhoGaveThem() {
        SchoolMedalRecordActivity screen = record("2026-12-01", "2026-12-31");
        ListView medals = (ListView) screen.findViewById(R.id.ID_LIST_VIEW);
        await(() -> medals.getAdapter().getCount() == 1);
        assertEquals(1, medals.getAdapter().getCount());
        assertEquals("Chen Xiao 2枚", ((TextView) screen.findViewById(R.id.name)).getText() + " " + ((TextView) screen.findViewById(R.id.medal_num)).getText());
        View row = medals.getAdapter().getView(0, null, medals);
        assertEquals("Won the reading contest", ((TextView) row.findViewById(R.id.content)).getText().toString());
        assertEquals("Zhou MinPrincipal", ((TextView) row.findViewById(R.id.from)).getText().toString());
    }

    @Test
    public void aPeriodWithoutMedalsShowsTheEmptyHint() {
        SchoolMedalRecordActivity screen = record("2026-10-01", "2026-10-31");
        await(() -> screen.findViewById(R.id.tv_empty_font).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_empty_font).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ID_LIST_VIEW).getVisibility());
    }
}
