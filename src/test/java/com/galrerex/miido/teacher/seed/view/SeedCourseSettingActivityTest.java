package com.galrerex.miido.teacher.seed.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Attaching the school shop's courses and goods to a seed. */
public class SeedCourseSettingActivityTest extends AppTestBase {

    private static JsonArray goodsOf9001() {
        return backend().store.list("seeds").get(0).getAsJsonObject().getAsJsonArray("goods");
    }

    @Test
    public void theTeacherAttachesACourseFromTheSchoolShop() {
        logIn(SeedHomeActivityTest.TEACHER, "teacher123");
        SeedDetailPublishActivity detail = SeedDetailPublishActivityTest.open9001();
        detail.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        Shadows.shadowOf(detail).clearNextStartedActivities();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ID_VIEW_COURSE_SETTING).performClick();
        SeedCourseSettingActivity setting = open(Shadows.shadowOf(detail).getNextStartedActivity());
        View empty = setting.findViewById(R.id.ll_list_null);
        await(() -> empty.getVisibility() == View.VISIBLE);

        setting.findViewById(R.id.ll_seed_course_add).performClick();
        Intent chooseIntent = Shadows.shadowOf(setting).getNextStartedActivity();
        SeedAllCourseListActivity choose = open(chooseIntent);
        ListView list = ((PullToRefreshListView) choose.findViewById(R.id.ID_LIST_VIEW)).getRefreshableView();
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Picture book club", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        CheckBox box = (CheckBox) row.findViewById(R.id.cb_item);
        box.performClick();
        assertEquals("完成(1/6)", ((TextView) choose.findViewById(R.id.ID_TV_TITLE_RIGHT)).getText().toString());
        choose.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        await(choose::isFinishing);
        assertEquals(1, goodsOf9001().size());
        assertEquals("g-1", goodsOf9001().get(0).getAsJsonObject().get("id").getAsString());

        returnResult(setting, chooseIntent, choose);
        await(() -> empty.getVisibility() == View.GONE);
        assertEquals(View.GONE, empty.getVisibility());
    }
}
