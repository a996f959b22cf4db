package com.galrerex.miido.teacher.pay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.garrelor.useraction.view.binding.BindingDevices;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.manage.UserSession;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 109: buying the device's account, with the first plan, from the checkout. */
public class AccountPayBuyActivityTest extends AppTestBase {

    private static JsonObject newOrder() {
        JsonObject found = null;
        for (JsonElement e : backend().store.list("payOrders")) {
            if (e.getAsJsonObject().get("state").getAsInt() == 0) {
                found = e.getAsJsonObject();
            }
        }
        return found;
    }

    // Job 109
    @Test
    public void parentBuysTheDeviceAccountWithAMonthOfService() {
        logIn("13800000001", "teacher123");
        UserSession.clearDevices();
        nextStarted(open(new Intent(RuntimeEnvironment.getApplication(), BindingDevices.class)));
        // As the device settings open it, with the current device.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountPayBuyActivity.class);
        intent.putExtra("device", UserSession.getCurrentDevice());
        AccountPayBuyActivity checkout = open(intent);
        TextView total = (TextView) checkout.findViewById(R.id.tvAllCharge);
        // The account (99.00) and the first plan (1 month, 15.00).
        await(() -> "114.00".equals(total.getText().toString()));
        assertEquals("Miido account", ((TextView) checkout.findViewById(R.id.tvOrderName)).getText().toString());
        assertEquals("114.00", total.getText().toString());

        checkout.findViewById(R.id.llPayWX).performClick();
        checkout.findViewById(R.id.btnPay).performClick();
        await(() -> newOrder() != null);
        assertEquals("equipment", newOrder().get("kind").getAsString());
        assertEquals(11400, newOrder().get("charge").getAsInt());
        assertEquals("weixin", newOrder().get("channel").getAsString());
        String notInstalled = checkout.getString(R.string.pay_wx_not_installed);
        await(() -> notInstalled.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(notInstalled, ShadowToast.getTextOfLatestToast());
        assertFalse(checkout.isFinishing());
    }
}
