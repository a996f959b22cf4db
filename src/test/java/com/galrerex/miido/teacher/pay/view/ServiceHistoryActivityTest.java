package com.galrerex.miido.teacher.pay.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.garrelor.useraction.view.binding.BindingDevices;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.manage.UserSession;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The device's service payments so far and its service account, from the service plans screen. */
public class ServiceHistoryActivityTest extends AppTestBase {

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void parentSeesThePaidPlansAndTheServiceAccountLeft() {
        // Li Lei's device (6001) has 23.50 and 200 service times left.
        for (com.google.gson.JsonElement d : backend().store.list("miidoDevices")) {
            if (d.getAsJsonObject().get("miidoId").getAsString().equals("6001")) {
                d.getAsJsonObject().addProperty("serviceLeftCharge", 2350);
            }
        }
        logIn("13800000001", "teacher123");
        UserSession.clearDevices();
        nextStarted(open(new Intent(RuntimeEnvironment.getApplication(), BindingDevices.class)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServicePayActivity.class);
        intent.putExtra("device", UserSession.getCurrentDevice());
        ServicePayActivity plans = open(intent);

        plans.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        ServiceHistoryActivity history = open(nextStarted(plans, ServiceHistoryActivity.class));
        ListView list = ((PullToRefreshListView) history.findViewById(R.id.leavePullToRefreshListView)).getRefreshableView();
        await(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Service plan 12", ((TextView) row.findViewById(R.id.tvOrderName)).getText().toString());
        assertEquals("150.00", ((TextView) row.findViewById(R.id.tvOrderCharge)).getText().toString());
        assertEquals("2026-09-01 09:31", ((TextView) row.findViewById(R.id.tvOrderTime)).getText().toString());

        plans.findViewById(R.id.llServiceLeftTimes).performClick();
        ServiceAccountActivity account = open(nextStarted(plans, ServiceAccountActivity.class));
        await(() -> "200".equals(text(account, R.id.tvTimes)));
        assertEquals("￥23.50", text(account, R.id.tvMoney));
    }

    @Test
    public void theHistoryOfADeviceNotBoundToTheParentIsRefused() {
        logIn("13800000001", "teacher123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceHistoryActivity.class);
        intent.putExtra("miidoId", "6002");
        ServiceHistoryActivity history = open(intent);
        await(() -> history.getString(R.string.operation_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(history.getString(R.string.operation_fail), ShadowToast.getTextOfLatestToast());
        ListView list = ((PullToRefreshListView) history.findViewById(R.id.leavePullToRefreshListView)).getRefreshableView();
        assertEquals(0, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
