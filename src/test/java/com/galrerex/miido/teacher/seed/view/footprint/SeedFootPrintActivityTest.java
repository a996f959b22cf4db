package com.galrerex.miido.teacher.seed.view.footprint;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.seed.view.SeedDetailPublishActivity;
import com.galrerex.miido.teacher.seed.view.SeedHomeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The seeds the teacher viewed lately. */
public class SeedFootPrintActivityTest extends AppTestBase {

    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String name(ListView list, int index) {
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
        return ((TextView) row.findViewById(R.id.tvSeedName)).getText().toString();
    }

    @Test
    public void aSeedJustViewedComesFirstInTheFootprints() {
        SeedHomeActivity home = com.galrerex.miido.teacher.seed.view.SeedHomeActivityTest.seedHome();
        // The teacher opens the seed "Read every day" and comes back.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeedDetailPublishActivity.class);
        intent.putExtra("seedId", 9001L);
        SeedDetailPublishActivity detail = open(intent);
        await(() -> backend().store.list("seedViews").get(0).getAsJsonObject().get("beanId").getAsLong() == 9001L);

        Shadows.shadowOf(home).clearNextStartedActivities();
        com.galrerex.miido.teacher.seed.view.SeedHomeActivityTest.groupRow(home, "Recently viewed").findViewById(R.id.ll_more).performClick();
        SeedFootPrintActivity footprints = open(Shadows.shadowOf(home).getNextStartedActivity());
        ListView list = ((PullToRefreshListView) footprints.findViewById(R.id.ID_LIST_VIEW)).getRefreshableView();
        await(() -> rows(list) == 2);
        assertEquals("Read every day", name(list, 0));
        assertEquals("Kind words", name(list, 1));

        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        assertEquals(9003L, Shadows.shadowOf(footprints).getNextStartedActivity().getLongExtra("seedId", 0));
    }
}
