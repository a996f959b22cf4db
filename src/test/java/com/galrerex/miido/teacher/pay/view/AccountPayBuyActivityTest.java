package com.galrerex.miido.teacher.pay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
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

/** Buying the device's account, with the first plan, from the checkout; renting it and paying its order. */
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

    /** The teacher, guardian of "Li Lei" (6001), opens the checkout as the device settings do, with the current device. */
    private static <T extends android.app.Activity> T checkout(Class<T> screen) {
        logIn("13800000001", "teacher123");
        UserSession.clearDevices();
        nextStarted(open(new Intent(RuntimeEnvironment.getApplication(), BindingDevices.class)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("device", UserSession.getCurrentDevice());
        return open(intent);
    }

    @Test
    public void parentBuysTheDeviceAccountWithAMonthOfService() {
        AccountPayBuyActivity checkout = checkout(AccountPayBuyActivity.class);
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

    // Alipay (chosen at first) runs; there is no Alipay app to pay with, so the payer cancels.
    @Test
    public void alipayCancelledLeavesTheOrderUnpaid() {
        AccountPayBuyActivity checkout = checkout(AccountPayBuyActivity.class);
        TextView total = (TextView) checkout.findViewById(R.id.tvAllCharge);
        await(() -> "114.00".equals(total.getText().toString()));
        checkout.findViewById(R.id.btnPay).performClick();
        AccountPayResultActivity result = open(nextStarted(checkout, AccountPayResultActivity.class));
        assertEquals(checkout.getString(R.string.pay_result_status_title1),
                ((TextView) result.findViewById(R.id.tvPayStatus)).getText().toString());
        assertEquals("alipay", newOrder().get("channel").getAsString());
        assertEquals(0, newOrder().get("state").getAsInt());
    }

    // Renting the device's account shows its unpaid order, which is then paid with WeChat Pay.
    @Test
    public void parentSeesTheRentedAccountsOrder() {
        AccountPayActivity checkout = checkout(AccountPayActivity.class);
        TextView total = (TextView) checkout.findViewById(R.id.tvAllCharge);
        await(() -> "114.00".equals(total.getText().toString()));
        assertEquals(2, ((ListView) checkout.findViewById(R.id.listview)).getAdapter().getCount());
        assertTrue(checkout.findViewById(R.id.btnPay).isEnabled());
        assertEquals("grant", newOrder().get("kind").getAsString());
        assertEquals(0, newOrder().get("state").getAsInt());

        // Paying makes it out for WeChat Pay, whose app this phone lacks.
        checkout.findViewById(R.id.btnPay).performClick();
        await(() -> "weixin".equals(newOrder().get("channel").getAsString()));
        String notInstalled = checkout.getString(R.string.pay_wx_not_installed);
        await(() -> notInstalled.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("grant", newOrder().get("kind").getAsString());
        assertEquals(0, newOrder().get("state").getAsInt());
    }
}
