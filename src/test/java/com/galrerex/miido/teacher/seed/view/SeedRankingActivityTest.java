package com.galrerex.miido.teacher.seed.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.seed.bean.SeedWaterRecordModel;
import com.galrerex.miido.seed.view.SeedWaterRecordActivity;
import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Shadows;

/** A seed's detail: its courses, its ranking of the pupils, and watering a pupil's check-in and taking it back. */
public class SeedRankingActivityTest extends AppTestBase {

    @Test
    public void theRankingListsThePupilsAndAPupilsCheckInIsWateredAndTakenBack() {
        logIn(SeedHomeActivityTest.TEACHER, "teacher123");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SeedDetailPublishActivity.class);
        intent.putExtra("seedId", 9003L);
        intent.putExtra("fromType", 1);
        SeedDetailPublishActivity detail = open(intent);
        // The course strip shows the seed's course.
        RecyclerView strip = (RecyclerView) detail.findViewById(R.id.rcy_horizontal);
        await(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 1);
        RecyclerView.ViewHolder course = strip.getAdapter().createViewHolder(strip, 0);
        strip.getAdapter().bindViewHolder(course, 0);
        assertEquals("Picture book club", ((TextView) course.itemView.findViewById(R.id.tvCourseOneName)).getText().toString());
        ListView records = SeedHomeActivityTest.list(detail);
        await(() -> records.getAdapter() != null && records.getAdapter().getCount() > records.getHeaderViewsCount() + records.getFooterViewsCount());

        Shadows.shadowOf(detail).clearNextStartedActivities();
        detail.findViewById(R.id.seed_header_rank).performClick();
        SeedRankingActivity ranking = open(nextStarted(detail, SeedRankingActivity.class));
        ListView pupils = ((PullToRefreshListView) ranking.findViewById(R.id.ID_LIST_VIEW)).getRefreshableView();
        // Chen Xiao planted the seed; Liu Yang of the same class has not.
        await(() -> pupils.getAdapter() != null && pupils.getAdapter().getCount() - pupils.getHeaderViewsCount() - pupils.getFooterViewsCount() == 2);
        assertEquals("Chen Xiao", name(pupils, 0));
        assertEquals("Liu Yang", name(pupils, 1));

        int at = pupils.getHeaderViewsCount();
        pupils.performItemClick(pupils.getAdapter().getView(at, null, pupils), at, at);
        UserPersonWaterActivity waterings = open(nextStarted(ranking, UserPersonWaterActivity.class));
        ListView list = ((PullToRefreshListView) waterings.findViewById(R.id.ID_LIST_VIEW)).getRefreshableView();
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Said thank you to the bus driver.", ((TextView) row.findViewById(R.id.tvContentText)).getText().toString());

        JsonArray likedBy = SeedDetailPublishActivityTest.watering(9503).getAsJsonArray("likedBy");
        row.findViewById(R.id.ivLike).performClick();
        await(() -> likedBy.size() == 1 && shown(waterings).getLikedCount() == 1);
        assertEquals("3001", likedBy.get(0).getAsString());
        assertTrue(shown(waterings).isLiked());

        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.ivLike).performClick();
        await(() -> likedBy.size() == 0 && shown(waterings).getLikedCount() == 0);
        assertFalse(shown(waterings).isLiked());
    }

    private static String name(ListView list, int index) {
        return ((TextView) list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list).findViewById(R.id.tvUserName)).getText().toString();
    }

    /** The first check-in the screen shows. */
    @SuppressWarnings("unchecked")
    private static SeedWaterRecordModel shown(SeedWaterRecordActivity screen) {
        try {
            java.lang.reflect.Field f = SeedWaterRecordActivity.class.getDeclaredField("waterRecords");
            f.setAccessible(true);
            return ((java.util.List<SeedWaterRecordModel>) f.get(screen)).get(0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
