package com.garrelor.honor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvivan.honor.model.HonorModel;
import com.dalvivan.release.view.RewardActivity;
import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import backend.BackendServer;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A parent sees the child's honors and gives home beans. The screen is a parent-side
 * orphan: opened after the teacher's login for Li Lei's Miido device 6001 (bound to the teacher),
 * view type 13 (school beans) to read them, view and look type 1 (home) to give beans.
 */
public class HonorParentsActivityTest extends AppTestBase {

    private static HonorParentsActivity honors(String deviceId, String name, int viewType, int lookType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HonorParentsActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("device_name", name);
        intent.putExtra("view_type", viewType);
        intent.putExtra("look_type", lookType);
        return open(intent);
    }

    @SuppressWarnings("unchecked")
    private static List<HonorModel.DatainfoEntity.RowsEntity> records(HonorParentsActivity screen) {
        try {
            Field f = HonorParentsActivity.class.getDeclaredField("dataList");
            f.setAccessible(true);
            return (List<HonorModel.DatainfoEntity.RowsEntity>) f.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the home-beans menu and its item, then gives beans on the reward screen it opens. */
    private static RewardActivity giveHomeBeans(HonorParentsActivity home, int item) {
        home.findViewById(com.galrerex.miido.lib.R.id.title_right).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = (ListView) menu.findViewById(android.R.id.list);
        items.performItemClick(null, item, item);
        RewardActivity reward = open(nextStarted(home, RewardActivity.class));
        ((EditText) reward.findViewById(R.id.ID_HONOR_JUDGE_ET_REASON)).setText("Tidied the room");
        reward.findViewById(com.galrerex.miido.lib.R.id.title_right).performClick();
        return reward;
    }

    @Test
    public void parentSeesTheChildsHonorsAndGivesHomeBeans() {
        logIn("13800000001", "teacher123");
        HonorParentsActivity school = honors("6001", "Li Lei", 13, 13);
        await(() -> records(school).size() > 0);
        assertEquals(1, records(school).size());
        assertEquals("Helpful", records(school).get(0).getTag());
        assertTrue(((TextView) school.findViewById(R.id.beans)).getText().toString().endsWith("\n2个"));
        assertEquals("Helped a classmate", ((TextView) school.findViewById(R.id.ID_TV_ITEM_CONTENT)).getText().toString());

        HonorParentsActivity home = honors("6001", "Li Lei", 1, 1);
        RewardActivity reward = giveHomeBeans(home, 0);
        await(reward::isFinishing);

        JsonArray given = backend().store.list("homeEvaluations");
        assertEquals(1, given.size());
        JsonObject bean = given.get(0).getAsJsonObject();
        assertEquals("4001", bean.get("studentId").getAsString());
        assertEquals("Tidied the room", bean.get("content").getAsString());
        assertEquals(1, bean.get("score").getAsInt());
        assertEquals(4, backend().store.list("evaluations").size());
    }

    @Test
    public void theTermPopupSwitchesTheSchoolBeansToTheChosenTerm() throws ReflectiveOperationException {
        logIn("13800000001", "teacher123");
        HonorParentsActivity school = honors("6002", "Han Meimei", 13, 13);
        await(() -> records(school).size() > 0);
        assertEquals("Chatting", records(school).get(0).getTag());

        // The second entry is the spring term, where Han Meimei got 3 beans for being brave.
        school.findViewById(com.galrerex.miido.lib.R.id.title_right).performClick();
        Field f = HonorParentsActivity.class.getDeclaredField("termPopup");
        f.setAccessible(true);
        ((PopupWindow) f.get(school)).getContentView().findViewById(R.id.ID_VIEW_1).performClick();
        await(() -> records(school).size() > 0 && "Brave".equals(records(school).get(0).getTag()));
        assertEquals(1, records(school).size());
        assertEquals("Brave", records(school).get(0).getTag());
        assertTrue(((TextView) school.findViewById(R.id.beans)).getText().toString().endsWith("\n3个"));
        assertEquals("Spring term 2026", ((TextView) school.findViewById(R.id.termDate)).getText().toString());
    }

    @Test
    public void aPageOfHonorsThatFailsIsAskedAgainOnTheNextLoad() {
        logIn("13800000001", "teacher123");
        // Han Meimei got more evaluations this term than one page holds.
        for (int i = 0; i < 25; i++) {
            JsonObject ev = backend().store.list("evaluations").get(1).getAsJsonObject().deepCopy();
            ev.addProperty("id", 101 + i);
            ev.addProperty("addtime", String.format("2026-12-%02d 08:00", 1 + i % 10));
            backend().store.list("evaluations").add(ev);
        }
        // The server is busy the first time the second page is asked for.
        BackendServer.Route honorPages = backend().routeOf("api/grade");
        boolean[] busy = {true};
        backend().route("api/grade", call -> {
            if (busy[0] && call.intParam("page", 1) == 2) {
                busy[0] = false;
                return BackendServer.fail(2, "Busy");
            }
            return honorPages.answer(call);
        });
        try {
            HonorParentsActivity school = honors("6002", "Han Meimei", 13, 13);
            await(() -> records(school).size() == 20);

            // Scrolling to the end loads the next page, once when it fails and once more after.
            school.loadNextPage();
            await(() -> !busy[0] && ShadowToast.showedToast(school.getString(R.string.operation_fail)));
            school.loadNextPage();
            await(() -> records(school).size() == 26);
            assertEquals(26, records(school).size());
        } finally {
            backend().route("api/grade", honorPages);
        }
    }

    @Test
    public void onlyTheChildsGuardiansGiveHomeBeans() {
        logIn("13800000001", "teacher123");
        // Han Meimei's device 6002 has no guardian.
        RewardActivity reward = giveHomeBeans(honors("6002", "Han Meimei", 1, 1), 0);
        await(() -> "Operation failed".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(reward.isFinishing());
        assertEquals(0, backend().store.list("homeEvaluations").size());
    }
}
