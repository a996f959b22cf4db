package com.dalvivan.seed.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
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
import com.garrelor.seed.model.SeedCategoryModel;
import com.garrelor.seed.view.HabitCateDetailActivity;
import com.garrelor.seed.view.MiidoSeedCategoryActivity;
import com.garrelor.seed.view.PutHabitResultActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Nothing opens it; started directly after the teacher's login. */
public class TeachersSeedActivityTest extends AppTestBase {

    private static ListAdapter wrapped(ListView list) {
        return list.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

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

    /** The row of the kind of that name in the hot kinds' list of the kinds screen. */
    private static int kindRow(ListView kinds, String name) {
        int[] row = {-1};
        await(() -> {
            for (int i = 0; kinds.getAdapter() != null && i < wrapped(kinds).getCount(); i++) {
                if (((SeedCategoryModel.DatainfoBean) wrapped(kinds).getItem(i)).getName().equals(name)) {
                    row[0] = i;
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    /** Taps the kind's "Plant for class" button; returns the result screen it opens, showing its dialog. */
    private static PutHabitResultActivity putToClass(MiidoSeedCategoryActivity category, ListView kinds, String name) {
        int row = kindRow(kinds, name);
        wrapped(kinds).getView(row, null, kinds).findViewById(R.id.btnOption).performClick();
        return open(nextStarted(category, PutHabitResultActivity.class));
    }

    private static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_title)).getText().toString();
    }

    // Class seeds put/publish
    @Test
    public void headTeacherPutsAndPublishesAClassSeed() {
        logIn("13800000001", "teacher123");
        TeachersSeedActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), TeachersSeedActivity.class));
        ListView seeds = ((PullToRefreshListView) screen.findViewById(R.id.ID_LIST_VIEW)).getRefreshableView();
        await(() -> seeds.getAdapter() != null && wrapped(seeds).getCount() == 2);
        screen.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        Intent categoryIntent = nextStarted(screen, MiidoSeedCategoryActivity.class);
        MiidoSeedCategoryActivity category = open(categoryIntent);
        ListView[] hot = new ListView[1];
        await(() -> {
            for (Fragment f : category.getSupportFragmentManager().getFragments()) {
                if (f.getView() != null && hot[0] == null) {
                    hot[0] = ((PullToRefreshListView) f.getView().findViewById(R.id.ID_LIST_VIEW)).getRefreshableView();
                }
            }
            return hot[0] != null;
        });

        // Nobody of Grade 3 Class 1 grows "Tidy my desk": it is published, and both pupils join it.
        PutHabitResultActivity result = putToClass(category, hot[0], "Tidy my desk");
        assertEquals(result.getString(R.string.habit_create_teacher_all_title), dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        await(result::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(result).getResultCode());

        // Li Lei grows "Brush teeth twice" already: it is planted for the others.
        result = putToClass(category, hot[0], "Brush teeth twice");
        assertEquals(result.getString(R.string.habit_create_teacher_part_title), dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        await(result::isFinishing);

        // The class plants "Tidy my desk" now: putting it again fails.
        result = putToClass(category, hot[0], "Tidy my desk");
        assertEquals(result.getString(R.string.habit_create_teacher_error_title), dialogTitle());

        // The kind's detail counts the class's pupils and the class.
        int row = kindRow(hot[0], "Tidy my desk");
        hot[0].performItemClick(null, row + hot[0].getHeaderViewsCount(), 0);
        HabitCateDetailActivity detail = open(nextStarted(category, HabitCateDetailActivity.class));
        TextView count = (TextView) detail.findViewById(R.id.tvSeedCount);
        await(() -> count.getText().toString().equals("2 students in 1 classes take part"));
        assertEquals("2 students in 1 classes take part", count.getText().toString());

        // Back on the class's seeds, the new ones are listed with the pupils who joined them.
        category.findViewById(R.id.ID_VIEW_TITLE_LEFT).performClick();
        returnResult(screen, categoryIntent, category);
        await(() -> wrapped(seeds).getCount() == 4);
        ClassSeedModel.DatainfoBean.RowsBean tidy = (ClassSeedModel.DatainfoBean.RowsBean) wrapped(seeds).getItem(2);
        ClassSeedModel.DatainfoBean.RowsBean teeth = (ClassSeedModel.DatainfoBean.RowsBean) wrapped(seeds).getItem(3);
        assertEquals("Tidy my desk 2, Brush teeth twice 1", tidy.getName() + " " + tidy.getJoinNum() + ", " + teeth.getName() + " " + teeth.getJoinNum());
    }

    @Test
    public void tappingTheLoadMoreRowOpensNoSeed() {
        // Grade 3 Class 1 plants more seeds than one page holds.
        for (int i = 0; i < 9; i++) {
            JsonObject seed = backend().store.list("classSeeds").get(1).getAsJsonObject().deepCopy();
            seed.addProperty("bjdmid", 650 + i);
            backend().store.list("classSeeds").add(seed);
        }
        logIn("13800000001", "teacher123");
        TeachersSeedActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), TeachersSeedActivity.class));
        ListView seeds = ((PullToRefreshListView) screen.findViewById(R.id.ID_LIST_VIEW)).getRefreshableView();
        await(() -> seeds.getAdapter() != null && wrapped(seeds).getCount() == 10);

        int footer = seeds.getHeaderViewsCount() + 10;
        seeds.performItemClick(seeds.getAdapter().getView(footer, null, seeds), footer, seeds.getItemIdAtPosition(footer));

        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
    }
}
