package com.galrerex.miido.teacher.seed.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.seed.dialog.BlackHouseSelectDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Muting a parent on a seed from a check-in, and letting them back from the seed's muted list. */
public class SeedBlackHouseManagerActivityTest extends AppTestBase {

    private static JsonArray muted() {
        for (com.google.gson.JsonElement e : backend().store.list("seeds")) {
            if (e.getAsJsonObject().get("id").getAsLong() == 9001L) {
                return e.getAsJsonObject().getAsJsonArray("mutedUsers");
            }
        }
        throw new AssertionError("no seed 9001");
    }

    private static PopupWindow latestPopup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void aParentMutedFromACheckInIsListedAndUnmuted() {
        logIn(SeedHomeActivityTest.TEACHER, "teacher123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeedRecordDetailActivity.class);
        intent.putExtra("seedId", 9001L);
        intent.putExtra("waterId", 9502L);
        SeedRecordDetailActivity record = open(intent);
        TextView content = (TextView) record.findViewById(R.id.tvContentText);
        await(() -> "Read a poem aloud.".equals(content.getText().toString()));

        record.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        latestPopup().getContentView().findViewById(R.id.ID_VIEW_BLACK_HOUSE).performClick();
        BlackHouseSelectDialog[] choose = new BlackHouseSelectDialog[1];
        await(() -> {
            for (Fragment f : record.getSupportFragmentManager().getFragments()) {
                if (f instanceof BlackHouseSelectDialog && f.getView() != null) {
                    choose[0] = (BlackHouseSelectDialog) f;
                }
            }
            return choose[0] != null;
        });
        ListView terms = (ListView) choose[0].getView().findViewById(R.id.lv_content);
        terms.performItemClick(null, 1, 1); // a week
        choose[0].getView().findViewById(R.id.tv_sure).performClick();
        SeedMyHomeActivityTest.dialogSaying("确定将“Han Li”禁言吗？禁言期间不能浇水。").findViewById(R.id.custom_dialog_positive).performClick();
        await(() -> muted().size() == 1);
        JsonObject m = muted().get(0).getAsJsonObject();
        assertEquals("5002", m.get("userId").getAsString());
        assertEquals(2, m.get("type").getAsInt());

        // The seed's menu leads to its muted users.
        SeedDetailPublishActivity detail = SeedDetailPublishActivityTest.open9001();
        detail.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        Shadows.shadowOf(detail).clearNextStartedActivities();
        latestPopup().getContentView().findViewById(R.id.ID_VIEW_BLACK_MANAGER).performClick();
        SeedBlackHouseManagerActivity manager = open(Shadows.shadowOf(detail).getNextStartedActivity());
        ListView list = (ListView) manager.findViewById(R.id.lv_seed_black_house);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Han Li", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_desc)).getText().toString().startsWith("Muted until "));

        row.findViewById(R.id.tv_moveout_blackhouse).performClick();
        SeedMyHomeActivityTest.dialogSaying("确定解除禁言吗？").findViewById(R.id.custom_dialog_positive).performClick();
        await(() -> muted().size() == 0 && "解除禁言成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("解除禁言成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMutedParentCannotWater() throws Exception {
        JsonObject m = new JsonObject();
        m.addProperty("userId", "3001");
        m.addProperty("type", 0);
        muted().add(m);
        logIn(SeedHomeActivityTest.TEACHER, "teacher123");
        SeedDetailPublishActivity detail = SeedDetailPublishActivityTest.open9001();
        SeedDetailPublishActivityTest.row(detail, 1).findViewById(R.id.ivLike).performClick();
        // The screen's other replies may toast as well: the refusal is among the toasts.
        await(() -> ShadowToast.showedToast("You are muted on this seed"));
        assertTrue(ShadowToast.showedToast("You are muted on this seed"));
    }

    @Test
    public void anEmptyNextPageKeepsTheMutedUsersShown() {
        // A full first page of 10 muted users, and nothing after it.
        for (int i = 0; i < 10; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("userId", "5002");
            m.addProperty("type", 0);
            muted().add(m);
        }
        logIn(SeedHomeActivityTest.TEACHER, "teacher123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeedBlackHouseManagerActivity.class);
        intent.putExtra("seedId", "9001");
        SeedBlackHouseManagerActivity manager = open(intent);
        ListView list = (ListView) manager.findViewById(R.id.lv_seed_black_house);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);

        // The teacher scrolls to the end and pulls the list up for more.
        View layout = manager.findViewById(R.id.smooth_refresh_layout);
        list.setSelection(9);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        long now = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 600, 0));
        for (int y = 550; y >= 100; y -= 50) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 600 - y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 600, MotionEvent.ACTION_UP, x, 100, 0));
        await(() -> pageIndex(manager) == 3);

        assertEquals(3, pageIndex(manager));
        assertEquals(10, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, manager.findViewById(R.id.empty_view).getVisibility());
    }

    private static int pageIndex(SeedBlackHouseManagerActivity manager) {
        try {
            java.lang.reflect.Field f = SeedBlackHouseManagerActivity.class.getDeclaredField("pageIndex");
            f.setAccessible(true);
            return f.getInt(manager);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
