package com.galrerex.miido.teacher.seed.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.home.view.TeacherTabHomeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Shadows;

/** The seed home, its groups and banners. */
public class SeedHomeActivityTest extends AppTestBase {

    public static final String TEACHER = "13800000001";

    public static ListView list(android.app.Activity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
    }

    /** The teacher logs in and taps "Seeds" in the home grid; the seed home opens and loads its groups. */
    public static SeedHomeActivity seedHome() {
        TeacherTabHomeActivity home = open(logIn(TEACHER, "teacher123"));
        SeedHomeActivity seeds = open(tapHomeTool(home, "Seeds", SeedHomeActivity.class));
        ListView list = list(seeds);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        return seeds;
    }

    /** The row of the group of the given name, as the list shows it. */
    public static View groupRow(android.app.Activity screen, String name) {
        ListView list = list(screen);
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.tvTypeName)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no group " + name);
    }

    @Test
    public void seedHomeShowsTheGroupsAndASeedOpensItsCheckIns() {
        SeedHomeActivity seeds = seedHome();
        ListView list = list(seeds);
        assertEquals(4, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        View mine = groupRow(seeds, "My seeds");
        AdapterView<?> grid = (AdapterView<?>) mine.findViewById(R.id.gridView);
        assertEquals("Read every day", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tvSeedName)).getText().toString());
        Shadows.shadowOf(seeds).clearNextStartedActivities();

        grid.performItemClick(null, 0, 0);

        Intent detail = Shadows.shadowOf(seeds).getNextStartedActivity();
        assertEquals(SeedDetailPublishActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(9001L, detail.getLongExtra("seedId", 0));
    }

    @Test
    public void theSeedBannerOpensItsPage() {
        SeedHomeActivity seeds = seedHome();
        android.support.v4.view.ViewPager banners = (android.support.v4.view.ViewPager) seeds.findViewById(R.id.ADViewPager);
        await(() -> banners.getAdapter() != null && banners.getChildCount() > 0);
        Shadows.shadowOf(seeds).clearNextStartedActivities();
        View first = null;
        for (int i = 0; i < banners.getChildCount(); i++) {
            View image = banners.getChildAt(i).findViewById(R.id.adImage);
            if (Integer.valueOf(0).equals(image.getTag())) {
                first = image;
            }
        }
        assertEquals("1/2", ((TextView) ((View) first.getParent()).findViewById(R.id.adText)).getText().toString());

        first.performClick();

        Intent page = Shadows.shadowOf(seeds).getNextStartedActivity();
        assertEquals(backend().baseUrl() + "page/seed-week", page.getStringExtra("url"));
    }
}
