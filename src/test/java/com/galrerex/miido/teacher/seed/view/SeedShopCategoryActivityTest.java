package com.galrerex.miido.teacher.seed.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The seed market's categories and the seed search. */
public class SeedShopCategoryActivityTest extends AppTestBase {

    private static String name(ListView list, int index) {
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
        return ((TextView) row.findViewById(R.id.tvSeedName)).getText().toString();
    }

    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static SeedSearchActivity search() {
        SeedHomeActivity home = SeedHomeActivityTest.seedHome();
        Shadows.shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.ll_operation_shop).performClick();
        SeedShopCategoryActivity market = open(Shadows.shadowOf(home).getNextStartedActivity());
        market.findViewById(R.id.ID_VIEW_SEARCH).performClick();
        return open(Shadows.shadowOf(market).getNextStartedActivity());
    }

    @Test
    public void theMarketListsACategorysSeedsAndTheSearchFindsACreatorsSeed() {
        SeedHomeActivity home = SeedHomeActivityTest.seedHome();
        Shadows.shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.ll_operation_shop).performClick();
        SeedShopCategoryActivity market = open(Shadows.shadowOf(home).getNextStartedActivity());
        GridView tabs = (GridView) market.findViewById(R.id.gridViewTab);
        await(() -> tabs.getAdapter().getCount() == 2);
        ViewPager pages = (ViewPager) market.findViewById(R.id.viewPagerCate);
        ListView[] reading = new ListView[1];
        await(() -> pages.getChildCount() > 0
                && rows(reading[0] = ((PullToRefreshListView) pages.getChildAt(0).findViewById(R.id.ID_LIST_VIEW)).getRefreshableView()) == 2);
        assertEquals("Read every day", name(reading[0], 0));
        assertEquals("Kind words", name(reading[0], 1));
        TextView hint = market.findViewById(R.id.ID_TV_SEARCH);
        await(() -> "Search seeds or creators".equals(hint.getText().toString()));
        assertEquals("Search seeds or creators", hint.getText().toString());

        market.findViewById(R.id.ID_VIEW_SEARCH).performClick();
        SeedSearchActivity search = open(Shadows.shadowOf(market).getNextStartedActivity());
        ((EditText) search.findViewById(R.id.editSeedSearch)).setText("Zhou");
        search.findViewById(R.id.tvSearch).performClick();
        ListView found = ((PullToRefreshListView) search.findViewById(R.id.ID_LIST_VIEW)).getRefreshableView();
        await(() -> rows(found) == 1);
        assertEquals("Kind words", name(found, 0));

        Shadows.shadowOf(search).clearNextStartedActivities();
        found.performItemClick(null, found.getHeaderViewsCount(), 0);
        Intent detail = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(9003L, detail.getLongExtra("seedId", 0));
    }

    @Test
    public void anEmptySearchIsNotSent() {
        SeedSearchActivity search = search();
        ((EditText) search.findViewById(R.id.editSeedSearch)).setText("  ");
        search.findViewById(R.id.tvSearch).performClick();
        assertEquals("请输入豆苗名称或园长姓名", ShadowToast.getTextOfLatestToast());
    }
}
