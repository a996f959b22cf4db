package com.galrerex.miido.teacher.school.view;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The head teacher's requests to join or leave the class. */
public class ClassApplyDealActivityTest extends AppTestBase {

    private static ClassApplyDealActivity requests() {
        return open(tapHomeTool(open(logIn("13800000001", "teacher123")), "Class requests", ClassApplyDealActivity.class));
    }

    /** The list of the join (ClassApplyListFragment.TYPE_JOIN) or transfer tab, once it shows rows requests. */
    private static ListView list(ClassApplyDealActivity screen, int type, int rows) {
        ListView[] found = new ListView[1];
        await(() -> {
            found[0] = null;
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof ClassApplyListFragment && f.getArguments().getInt("type") == type && f.getView() != null) {
                    found[0] = ((PullToRefreshListView) f.getView().findViewById(R.id.ID_LIST_VIEW)).getRefreshableView();
                }
            }
            return found[0] != null && found[0].getAdapter() != null
                    && found[0].getCount() - found[0].getHeaderViewsCount() - found[0].getFooterViewsCount() == rows;
        });
        assertEquals(rows, found[0].getCount() - found[0].getHeaderViewsCount() - found[0].getFooterViewsCount());
        return found[0];
    }

    private static View row(ListView list, int index) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }

    /** Taps the row's button and then the button of the confirmation that opens. */
    private static void tapAndConfirm(View row, int button) {
        Dialog before = ShadowDialog.getLatestDialog();
        row.findViewById(button).performClick();
        Dialog[] dialog = new Dialog[1];
        await(() -> (dialog[0] = ShadowDialog.getLatestDialog()) != before && dialog[0].isShowing()
                && dialog[0].findViewById(R.id.custom_dialog_positive) != null);
        dialog[0].findViewById(R.id.custom_dialog_positive).performClick();
    }

    private static JsonObject student(String name) {
        for (JsonElement s : backend().store.list("students")) {
            if (s.getAsJsonObject().get("name").getAsString().equals(name)) {
                return s.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void headTeacherAgreesThatAPupilJoinsTheClass() {
        ClassApplyDealActivity screen = requests();
        ListView joins = list(screen, ClassApplyListFragment.TYPE_JOIN, 1);
        View request = row(joins, 0);
        assertEquals("学生姓名:Zhao Yu(1)", ((TextView) request.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("申请加入:Grade 3 Class 1  备注:Zhao Yu's mother", ((TextView) request.findViewById(R.id.tv_apply_info)).getText().toString());

        tapAndConfirm(request, R.id.bt_agree);
        list(screen, ClassApplyListFragment.TYPE_JOIN, 0);
        assertEquals("2001", student("Zhao Yu").get("classId").getAsString());
        assertEquals("Operation succeeded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreedTransferTakesThePupilOutAndARequestDecidedElsewhereIsRefused() {
        ClassApplyDealActivity screen = requests();
        screen.findViewById(R.id.id_tab_tv_receive).performClick();
        ListView transfers = list(screen, ClassApplyListFragment.TYPE_TRANSFER, 1);
        tapAndConfirm(row(transfers, 0), R.id.bt_agree);
        list(screen, ClassApplyListFragment.TYPE_TRANSFER, 0);
        assertEquals("", student("Han Meimei").get("classId").getAsString());

        // The join request is refused from another phone while this one still shows it.
        ListView joins = list(screen, ClassApplyListFragment.TYPE_JOIN, 1);
        backend().store.list("classApplies").get(0).getAsJsonObject().addProperty("result", 2);
        tapAndConfirm(row(joins, 0), R.id.bt_reject);
        await(() -> "This request was already handled".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("This request was already handled", ShadowToast.getTextOfLatestToast());
        assertEquals(null, student("Zhao Yu"));
    }
}
