package com.dalvivan.seed.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalvivan.seed.model.ClassSeedDetailModel;
import com.dalvivan.seed.model.ClassSeedModel;
import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.garrelor.seed.model.SeedActivityHistoryModel;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 97 (orphan: nothing opens it; started directly after the teacher's login). */
public class TeachersSeedActivityTest extends AppTestBase {

    private static ListAdapter wrapped(ListView list) {
        return list.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    // Job 97
    @Test
    public void teacherFollowsTheClassPhotoSeedDownToAPupilsCheckIns() {
        logIn("13800000001", "teacher123");
        TeachersSeedActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), TeachersSeedActivity.class));
        ListView seeds = ((PullToRefreshListView) screen.findViewById(R.id.ID_LIST_VIEW)).getRefreshableView();
        await(() -> seeds.getAdapter() != null && wrapped(seeds).getCount() == 2);
        assertEquals(2, wrapped(seeds).getCount());
        assertEquals("Grade 3 Class 1", text(screen.findViewById(android.R.id.content), R.id.ID_TV_CLASS_TEXT));
        ClassSeedModel.DatainfoBean.RowsBean piano = (ClassSeedModel.DatainfoBean.RowsBean) wrapped(seeds).getItem(0);
        assertEquals("Practise piano 1 1", piano.getName() + " " + piano.getJoinNum() + " " + piano.getSpecial());

        int position = seeds.getHeaderViewsCount();
        seeds.performItemClick(seeds.getAdapter().getView(position, null, seeds), position, seeds.getItemIdAtPosition(position));
        TeachersSeedClassDetailActivity detail = open(nextStarted(screen, TeachersSeedClassDetailActivity.class));
        RadioButton joined = (RadioButton) detail.findViewById(R.id.ID_RB_STU_USE);
        await(() -> joined.getText().toString().equals("Taking part (1)"));
        assertEquals("Not taking part (1)", ((RadioButton) detail.findViewById(R.id.ID_RB_STU_NOT_USE)).getText().toString());
        GridView pupils = ((PullToRefreshGridView) detail.findViewById(R.id.ID_GIRD_VIEW)).getRefreshableView();
        assertEquals(1, pupils.getAdapter().getCount());
        View liLei = pupils.getAdapter().getView(0, null, pupils);
        assertEquals("Li Lei LV2", text(liLei, R.id.tvSeedName) + " " + text(liLei, R.id.tvSeedLeave));

        // Li Lei's photo check-ins, newest first.
        pupils.performItemClick(liLei, 0, 0);
        Intent historyIntent = nextStarted(detail, TeacherSeedActiveHistory.class);
        assertEquals("611", historyIntent.getStringExtra("growinfoid"));
        TeacherSeedActiveHistory history = open(historyIntent);
        ListView checkIns = ((PullToRefreshListView) history.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        await(() -> checkIns.getAdapter() != null && wrapped(checkIns).getCount() == 2);
        SeedActivityHistoryModel.DatainfoBean.RowsBean last = (SeedActivityHistoryModel.DatainfoBean.RowsBean) wrapped(checkIns).getItem(0);
        assertEquals("Li Lei, Li Jun, Grade 3 Class 1, 2026-12-10 18:30", last.getName() + ", " + last.getParentName() + ", " + last.getClassName() + ", " + last.getAddTime());
        assertEquals(backend().baseUrl() + "page/piano-4001-2.png", last.getImg());
    }
}
