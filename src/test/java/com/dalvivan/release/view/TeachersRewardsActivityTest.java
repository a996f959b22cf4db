package com.dalvivan.release.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvivan.appraise.model.AppraiseInfoModel;
import com.dalvivan.release.model.ReleaseModel;
import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Nothing opens it; started directly after the teacher's login. */
public class TeachersRewardsActivityTest extends AppTestBase {

    private static TeachersRewardsActivity rewards() {
        logIn("13800000001", "teacher123");
        return open(new Intent(RuntimeEnvironment.getApplication(), TeachersRewardsActivity.class));
    }

    private static ListAdapter rows(TeachersRewardsActivity screen) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.ID_LIST_VIEW)).getRefreshableView();
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The term's evaluations of the shown class, once there are count of them. */
    private static ListAdapter awaitRows(TeachersRewardsActivity screen, int count) {
        await(() -> rows(screen).getCount() == count);
        assertEquals(count, rows(screen).getCount());
        return rows(screen);
    }

    /** The menu's points setting, its reset confirmed; returns the settings screen and its intent. */
    private static Object[] resetPoints(TeachersRewardsActivity screen) {
        screen.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ID_VIEW_3).performClick();
        Intent intent = nextStarted(screen, IntegralSettingActivity.class);
        IntegralSettingActivity settings = open(intent);
        settings.findViewById(R.id.rlSettingZero).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.custom_dialog_positive).performClick();
        return new Object[]{settings, intent};
    }

    @Test
    public void headTeacherSetsTheClassPointsOfTheTermBackToZero() {
        TeachersRewardsActivity screen = rewards();
        ListAdapter rows = awaitRows(screen, 2);
        assertEquals("Grade 3 Class 1", ((TextView) screen.findViewById(R.id.ID_TV_CLASS_TEXT)).getText().toString());
        assertEquals("Helped a classmate", ((ReleaseModel.DatainfoEntity.RowsEntity) rows.getItem(0)).getContent());
        assertEquals("Talked during the lesson", ((ReleaseModel.DatainfoEntity.RowsEntity) rows.getItem(1)).getContent());

        Object[] reset = resetPoints(screen);
        IntegralSettingActivity settings = (IntegralSettingActivity) reset[0];
        assertEquals("2001", ((Intent) reset[1]).getStringExtra("class_id"));
        await(settings::isFinishing);
        assertEquals(settings.getString(R.string.honor_setting_reset_succeed), ShadowToast.getTextOfLatestToast());
        returnResult(screen, (Intent) reset[1], settings);
        awaitRows(screen, 0);
        // Last term's evaluation and the other class's stay.
        assertEquals(2, backend().store.list("evaluations").size());
    }

    /** Fills the points adjustment screen (adding or taking away) and taps Publish. */
    private static void adjust(IntegralAdjustActivity adjust, boolean add, String beans, String cause) {
        adjust.findViewById(add ? R.id.cbAdd : R.id.cbRemove).performClick();
        ((EditText) adjust.findViewById(R.id.etAdjustMiidoNum)).setText(beans);
        ((EditText) adjust.findViewById(R.id.etAdjustCause)).setText(cause);
        adjust.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
    }

    @Test
    public void adjustingPointsWithNoPupilChosenAsksForOne() {
        TeachersRewardsActivity screen = rewards();
        awaitRows(screen, 2);
        screen.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ID_VIEW_2).performClick();
        IntegralAdjustActivity adjust = open(nextStarted(screen, IntegralAdjustActivity.class));

        adjust(adjust, true, "5", "Tidied the classroom");

        assertEquals("Select a student", ShadowToast.getTextOfLatestToast());
        assertFalse(adjust.isFinishing());
        assertEquals(4, backend().store.list("evaluations").size());
    }

    @Test
    public void aPupilsPointsAreAddedAndTakenAway() {
        TeachersRewardsActivity screen = rewards();
        awaitRows(screen, 2);
        // Li Lei (2 beans this term), as a pupil's honor page opens the adjustment for him.
        for (String[] step : new String[][]{{"add", "5", "Tidied the classroom"}, {"remove", "3", "Lost the class book"}}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntegralAdjustActivity.class);
            intent.putExtra("data", new AppraiseInfoModel.DatainfoEntity.StudentsEntity("4001", "Li Lei"));
            intent.putExtra("person_type", 13);
            IntegralAdjustActivity adjust = open(intent);
            adjust(adjust, step[0].equals("add"), step[1], step[2]);
            await(adjust::isFinishing);
            assertEquals(adjust.getString(com.galrerex.miido.lib.R.string.operation_success), ShadowToast.getTextOfLatestToast());
        }

        int beans = 0;
        for (JsonElement e : backend().store.list("evaluations")) {
            JsonObject ev = e.getAsJsonObject();
            beans += "4001".equals(ev.get("studentId").getAsString()) && "2026-2".equals(ev.get("schoolterm").getAsString()) ? ev.get("score").getAsInt() : 0;
        }
        assertEquals(4, beans);
        // The class's records of the term show both first (sent in the same minute).
        ListAdapter rows = awaitRows(open(new Intent(RuntimeEnvironment.getApplication(), TeachersRewardsActivity.class)), 4);
        java.util.Set<String> newest = new java.util.TreeSet<>();
        for (int i = 0; i < 2; i++) {
            ReleaseModel.DatainfoEntity.RowsEntity row = (ReleaseModel.DatainfoEntity.RowsEntity) rows.getItem(i);
            newest.add(row.getContent() + " " + row.getScore());
        }
        assertEquals("[Lost the class book -3, Tidied the classroom 5]", newest.toString());
    }

    @Test
    public void onlyTheHeadTeacherOfTheShownClassMayResetIt() {
        TeachersRewardsActivity screen = rewards();
        awaitRows(screen, 2);
        // Grade 3 Class 2, which Zhou Min heads.
        screen.findViewById(R.id.ID_VIEW_CLASS_TAB).performClick();
        ListView classes = (ListView) screen.findViewById(R.id.ID_LV_CATEGORY);
        classes.performItemClick(classes.getAdapter().getView(1, null, classes), 1, 1);
        ListAdapter rows = awaitRows(screen, 1);
        assertEquals("Listened carefully in class", ((ReleaseModel.DatainfoEntity.RowsEntity) rows.getItem(0)).getContent());

        IntegralSettingActivity settings = (IntegralSettingActivity) resetPoints(screen)[0];
        await(() -> settings.getString(R.string.operation_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(settings.getString(R.string.operation_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());
        assertEquals(4, backend().store.list("evaluations").size());
    }
}
