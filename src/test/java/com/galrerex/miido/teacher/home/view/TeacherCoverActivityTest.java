package com.galrerex.miido.teacher.home.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.commonview.MiidoWebViewActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Nothing opens it; started with the channel and title its callers would pass. */
public class TeacherCoverActivityTest extends AppTestBase {

    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void channelPageListsItsArticlesPageByPageAndOpensOne() {
        logIn("13800000001", "teacher123");
        TeacherCoverActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), TeacherCoverActivity.class)
                .putExtra("channelid", "7").putExtra("title", "Teaching tips"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        await(() -> rows(list) == 10);
        assertEquals(10, rows(list));
        // The list's own footers and the "more" footer.
        int footers = list.getFooterViewsCount();
        assertEquals("Teaching tips", ((TextView) screen.findViewById(R.id.ID_TV_TITLE_TEXT)).getText().toString());
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Teaching tip 1", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());

        // Scrolled to its end, the list loads the last two articles and drops the "more" footer.
        // (What the list tells its pull-to-refresh host when a finger flings it to the end and it stops.)
        PullToRefreshListView host = (PullToRefreshListView) screen.findViewById(R.id.pullToRefreshListView);
        host.onScroll(list, list.getCount() - 4, 4, list.getCount());
        host.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> rows(list) == 12);
        assertEquals(12, rows(list));
        assertEquals(footers - 1, list.getFooterViewsCount());

        int position = list.getHeaderViewsCount() + 11;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        Intent page = nextStarted(screen);
        assertEquals(MiidoWebViewActivity.webViewTag, page.getAction());
        assertEquals(backend().baseUrl() + "page/teaching-tip-12", page.getStringExtra("url"));
        assertEquals("Teaching tips", page.getStringExtra("title"));
    }
}
