package com.garrelor.repair.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.garrelor.miido.view.AboutActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The device's repair, waiting for payment, paid from the cashier desk; the paid ones. */
public class DeviceRepairHomeActivityTest extends AppTestBase {

    /** The repairs of the teacher's (a guardian's) device "Li Lei", from the parent's About page. */
    private static DeviceRepairHomeActivity repairs() {
        logIn("13800000001", "teacher123");
        Intent about = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class);
        about.putExtra("type", 1);
        AboutActivity page = open(about);
        page.findViewById(R.id.rlRepair).performClick();
        return open(nextStarted(page, DeviceRepairHomeActivity.class));
    }

    private static ListView list(android.app.Activity screen, int rows) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        await(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
        assertEquals(rows, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        return list;
    }

    private static JsonObject repair(int id) {
        for (JsonElement e : backend().store.list("deviceRepairs")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no repair " + id);
    }

    @Test
    public void parentPaysTheScreenRepairWithWechatPay() {
        DeviceRepairHomeActivity home = repairs();
        ListView list = list(home, 1);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.btnPay).performClick();

        CashierDeskActivity desk = open(nextStarted(home, CashierDeskActivity.class));
        assertEquals("135.50", ((TextView) desk.findViewById(R.id.tvPayCharge)).getText().toString());
        assertEquals("Repair for Li Lei", ((TextView) desk.findViewById(R.id.tvPayName)).getText().toString());
        desk.findViewById(R.id.llPayWX).performClick();
        desk.findViewById(R.id.btnPay).performClick();
        await(() -> repair(7101).has("orders"));
        assertEquals("weixin", repair(7101).getAsJsonArray("orders").get(0).getAsJsonObject().get("channel").getAsString());
        // No WeChat on this phone: the repair still waits for its payment.
        String notInstalled = desk.getString(R.string.pay_wx_not_installed);
        await(() -> notInstalled.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(notInstalled, ShadowToast.getTextOfLatestToast());
        assertFalse(desk.isFinishing());
        assertEquals(0, repair(7101).get("state").getAsInt());
    }

    @Test
    public void thePaidRepairsAreInTheHistory() {
        DeviceRepairHomeActivity home = repairs();
        list(home, 1);
        home.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        DeviceRepairHistoryActivity history = open(nextStarted(home, DeviceRepairHistoryActivity.class));
        list(history, 1);
    }
}
