package com.dalvivan.release.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvivan.release.model.ReleaseModel;
import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 95 (orphan: nothing opens it; started directly after the teacher's login). */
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

    // Job 95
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
