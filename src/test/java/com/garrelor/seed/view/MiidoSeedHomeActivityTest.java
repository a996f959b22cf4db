package com.garrelor.seed.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A parent grows habit seeds with the child: waters one, plants a new kind. */
public class MiidoSeedHomeActivityTest extends AppTestBase {

    /** Han Meimei's (4002) seeds, opened as her parent's home opens them, past the first visit's guide. */
    static MiidoSeedHomeActivity seeds(int cells) {
        logIn("13800000001", "teacher123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiidoSeedHomeActivity.class);
        intent.putExtra("miidoId", "4002");
        intent.putExtra("miidoName", "Han Meimei");
        intent.putExtra("guardianType", 1);
        MiidoSeedHomeActivity home = open(intent);
        View guide = home.findViewById(R.id.rlWelcome);
        for (int i = 0; i < 5 && guide.getVisibility() == View.VISIBLE; i++) {
            long now = SystemClock.uptimeMillis();
            float x = home.getResources().getDisplayMetrics().widthPixels * 0.75f;
            guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 100, 0));
            guide.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 100, 0));
        }
        assertEquals(View.GONE, guide.getVisibility());
        GridView grid = grid(home);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == cells);
        assertEquals(cells, grid.getAdapter().getCount());
        return home;
    }

    static GridView grid(MiidoSeedHomeActivity home) {
        return ((PullToRefreshGridView) home.findViewById(R.id.ID_GIRD_VIEW)).getRefreshableView();
    }

    static JsonObject childSeed(String kindId) {
        for (JsonElement e : backend().store.list("childSeeds")) {
            JsonObject seed = e.getAsJsonObject();
            if (seed.get("miidoid").getAsString().equals("4002") && seed.get("dmid").getAsString().equals(kindId)) {
                return seed;
            }
        }
        return null;
    }

    /** Long-presses the seed at index and picks "water" in the menu it shows. */
    static void water(MiidoSeedHomeActivity home, int index) {
        GridView grid = grid(home);
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(index, null, grid), index, index);
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = (ListView) menu.findViewById(android.R.id.list);
        assertEquals("Water", items.getAdapter().getItem(0));
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
    }

    /** The kinds of the category tab's list, once it shows rows kinds. */
    private static ListView kinds(MiidoSeedCategoryActivity screen, int rows) {
        ListView[] found = new ListView[1];
        await(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof SeedCategoryFragment && f.getView() != null) {
                    ListView list = ((PullToRefreshListView) f.getView().findViewById(R.id.ID_LIST_VIEW)).getRefreshableView();
                    if (list.getAdapter() != null && list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows) {
                        found[0] = list;
                        return true;
                    }
                }
            }
            return false;
        });
        assertNotNull(found[0]);
        return found[0];
    }

    @Test
    public void parentWatersTheChildsSeedAndPlantsANewKind() {
        MiidoSeedHomeActivity home = seeds(3);
        GridView grid = grid(home);
        assertEquals("Read for 20 minutes", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tvSeedName)).getText().toString());

        water(home, 0);
        await(() -> LocalDate.now().toString().equals(childSeed("701").get("lastWater").getAsString()));
        assertEquals(8, childSeed("701").get("waterTotal").getAsInt());

        // The last cell adds a seed: the most planted kinds first, "Tidy my desk" (planted by nobody) last.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        MiidoSeedCategoryActivity kindsScreen = open(nextStarted(home, MiidoSeedCategoryActivity.class));
        ListView kinds = kinds(kindsScreen, 4);
        View desk = kinds.getAdapter().getView(kinds.getHeaderViewsCount() + 3, null, kinds);
        assertEquals("Tidy my desk", ((TextView) desk.findViewById(R.id.seedName)).getText().toString());
        desk.findViewById(R.id.btnOption).performClick();

        // Parent and child both press to plant it.
        PlantSeedActivity plant = open(nextStarted(kindsScreen, PlantSeedActivity.class));
        plant.findViewById(R.id.ivPlantSeedParent).performClick();
        assertNull(childSeed("702"));
        plant.findViewById(R.id.ivPlantSeedChild).performClick();
        await(plant::isFinishing);
        assertNotNull(childSeed("702"));
        assertEquals(LocalDate.now().toString(), childSeed("702").get("planttime").getAsString());
    }

    @Test
    public void aPhotoSeedIsNotWateredWithoutItsPhoto() {
        MiidoSeedHomeActivity home = seeds(3);
        // "Practise piano" is watered with a photo: its menu opens the photo upload instead.
        water(home, 1);
        Intent upload = nextStarted(home, WaterUploadActivity.class);
        assertEquals("802", upload.getStringExtra("growinfoid"));
        assertEquals("2026-12-10", childSeed("704").get("lastWater").getAsString());
    }

    @Test
    public void aKindTheChildGrowsAlreadyIsNotPlantedTwice() {
        MiidoSeedHomeActivity home = seeds(3);
        GridView grid = grid(home);
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        MiidoSeedCategoryActivity kindsScreen = open(nextStarted(home, MiidoSeedCategoryActivity.class));
        ListView kinds = kinds(kindsScreen, 4);
        View reading = kinds.getAdapter().getView(kinds.getHeaderViewsCount() + 1, null, kinds);
        assertEquals("Read for 20 minutes", ((TextView) reading.findViewById(R.id.seedName)).getText().toString());
        reading.findViewById(R.id.btnOption).performClick();
        PlantSeedActivity plant = open(nextStarted(kindsScreen, PlantSeedActivity.class));
        plant.findViewById(R.id.ivPlantSeedParent).performClick();
        plant.findViewById(R.id.ivPlantSeedChild).performClick();
        await(plant::isFinishing);
        assertEquals("This seed is growing already", ShadowToast.getTextOfLatestToast());
        int reads = 0;
        for (JsonElement e : backend().store.list("childSeeds")) {
            reads += e.getAsJsonObject().get("dmid").getAsInt() == 701 ? 1 : 0;
        }
        assertEquals(1, reads);
        assertFalse(LocalDate.now().toString().equals(childSeed("701").get("planttime").getAsString()));
    }
    @Test
    public void theKindsScreenShowsTheChildsKindsAgainWhenTurned() {
        MiidoSeedHomeActivity home = seeds(3);
        GridView grid = grid(home);
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        ActivityController<MiidoSeedCategoryActivity> kindsScreen = Robolectric.buildActivity(MiidoSeedCategoryActivity.class, nextStarted(home, MiidoSeedCategoryActivity.class)).setup();
        kinds(kindsScreen.get(), 4);
        kindsScreen.recreate();
        ListView kinds = kinds(kindsScreen.get(), 4);
        View desk = kinds.getAdapter().getView(kinds.getHeaderViewsCount() + 3, null, kinds);
        assertEquals("Tidy my desk", ((TextView) desk.findViewById(R.id.seedName)).getText().toString());
        desk.findViewById(R.id.btnOption).performClick();
        assertEquals("4002", nextStarted(kindsScreen.get(), PlantSeedActivity.class).getStringExtra("miidoId"));
    }

    @Test
    public void aTapOnTheSearchRowAboveTheFoundKindsOpensNone() {
        MiidoSeedHomeActivity home = seeds(3);
        GridView grid = grid(home);
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        MiidoSeedCategoryActivity kindsScreen = open(nextStarted(home, MiidoSeedCategoryActivity.class));
        ((EditText) kindsScreen.findViewById(R.id.editSeedSearch)).setText("desk");
        kindsScreen.findViewById(R.id.tvSearch).performClick();
        ListView found = ((PullToRefreshListView) kindsScreen.findViewById(R.id.searchListView)).getRefreshableView();
        await(() -> found.getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount() > 0);

        // The search row scrolls with the results as the list's last header row.
        int searchRow = found.getHeaderViewsCount() - 1;
        found.performItemClick(found.getAdapter().getView(searchRow, null, found), searchRow, searchRow);
        assertNull(Shadows.shadowOf(kindsScreen).getNextStartedActivity());

        int first = found.getHeaderViewsCount();
        found.performItemClick(found.getAdapter().getView(first, null, found), first, first);
        nextStarted(kindsScreen, HabitCateDetailActivity.class);
    }
}
