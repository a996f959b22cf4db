package com.galrerex.miido.teacher.pay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.garrelor.home.model.DeviceEntity;
import com.garrelor.useraction.view.binding.BindingDevices;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.manage.UserSession;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The device's service plan paid from the cashier desk, and the payer's bank card set up. */
public class ServicePayActivityTest extends AppTestBase {

    private static final String DEVICE = "6001";

    /**
     * The teacher, guardian of the device "Li Lei" (6001), logs in; the bind landing stores the
     * bound devices as the parent app does; the device settings hand on the current device.
     */
    private static DeviceEntity device() {
        logIn("13800000001", "teacher123");
        UserSession.clearDevices();
        nextStarted(open(new Intent(RuntimeEnvironment.getApplication(), BindingDevices.class)));
        DeviceEntity device = UserSession.getCurrentDevice();
        assertEquals(DEVICE, device.getFriendUserID());
        return device;
    }

    private static JsonObject newOrder() {
        JsonObject found = null;
        for (JsonElement e : backend().store.list("payOrders")) {
            if (e.getAsJsonObject().get("state").getAsInt() == 0) {
                found = e.getAsJsonObject();
            }
        }
        return found;
    }

    private static JsonObject payer() {
        for (JsonElement e : backend().store.list("payers")) {
            if (e.getAsJsonObject().get("miidoid").getAsString().equals(DEVICE)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void parentOrdersSixMonthsOfServiceWithWechatPay() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServicePayActivity.class);
        intent.putExtra("device", device());
        ServicePayActivity plans = open(intent);
        ListView list = (ListView) plans.findViewById(R.id.listview);
        await(() -> list.getAdapter().getCount() == 3);
        ListAdapter rows = list.getAdapter();
        View sixMonths = rows.getView(1, null, list);
        assertEquals("6", ((TextView) sixMonths.findViewById(R.id.tvServiceName)).getText().toString());
        sixMonths.findViewById(R.id.btnPay).performClick();

        ServiceCashierDeskActivity desk = open(nextStarted(plans, ServiceCashierDeskActivity.class));
        assertEquals("6 months", ((TextView) desk.findViewById(R.id.tvPayName)).getText().toString());
        desk.findViewById(R.id.llPayWX).performClick();
        desk.findViewById(R.id.btnPay).performClick();
        await(() -> newOrder() != null);
        JsonObject order = newOrder();
        assertEquals("weixin", order.get("channel").getAsString());
        assertEquals(8000, order.get("charge").getAsInt());
        // The WeChat app is not on this phone: the order stays unpaid, the desk stays open.
        String notInstalled = desk.getString(R.string.pay_wx_not_installed);
        await(() -> notInstalled.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(notInstalled, ShadowToast.getTextOfLatestToast());
        assertFalse(desk.isFinishing());
        assertEquals(0, newOrder().get("state").getAsInt());
    }

    @Test
    public void parentSetsUpThePayersBankCardWithAnSmsCode() {
        device();
        // As the device settings open it: the account's phone and the device.
        Intent payerIntent = new Intent(RuntimeEnvironment.getApplication(), PayerInfoActivity.class);
        payerIntent.putExtra("phoneNum", UserSession.getUserName());
        payerIntent.putExtra("miidoId", DEVICE);
        PayerInfoActivity info = open(payerIntent);
        // No card yet: the payer's form opens instead.
        PayerInfoFinishActivity form = open(nextStarted(info, PayerInfoFinishActivity.class));
        assertEquals("13800000001", ((EditText) form.findViewById(R.id.etPhoneNum)).getText().toString());
        form.findViewById(R.id.btnValidation).performClick();
        await(() -> backend().user.smsCodes.get("13800000001") != null);
        ((EditText) form.findViewById(R.id.etValidation)).setText(backend().user.smsCodes.get("13800000001"));
        ((EditText) form.findViewById(R.id.etPayerName)).setText("Lin Hua");
        ((EditText) form.findViewById(R.id.etBankNum)).setText("6222020200112233445");
        form.findViewById(R.id.llBankNameDes).performClick();
        Intent toBanks = nextStarted(form, BankListActivity.class);
        BankListActivity banks = open(toBanks);
        ListView bankList = (ListView) banks.findViewById(R.id.listview);
        bankList.performItemClick(bankList.getAdapter().getView(2, null, bankList), 2, 2);
        returnResult(form, toBanks, banks);
        assertEquals("工商银行", ((EditText) form.findViewById(R.id.etBankName)).getText().toString());

        form.findViewById(R.id.btnDo).performClick();
        await(form::isFinishing);
        JsonObject payer = payer();
        assertNotNull(payer);
        assertEquals("6222020200112233445", payer.get("cardno").getAsString());
        assertEquals("工商银行", payer.get("bank").getAsString());
    }

    @Test
    public void aPayerWhoseNameIsLongerThanTheFieldEditsItAfterTheCheck() {
        device();
        // The first card form takes any length of name; the edit field keeps ten characters.
        JsonObject card = new JsonObject();
        card.addProperty("miidoid", DEVICE);
        card.addProperty("phonenum", "13800000001");
        card.addProperty("name", "Christopher Lin");
        card.addProperty("cardno", "6222020200112233445");
        card.addProperty("bank", "工商银行");
        backend().store.list("payers").add(card);
        Intent payerIntent = new Intent(RuntimeEnvironment.getApplication(), PayerInfoActivity.class);
        payerIntent.putExtra("phoneNum", UserSession.getUserName());
        payerIntent.putExtra("miidoId", DEVICE);
        PayerInfoActivity info = open(payerIntent);
        EditText bank = (EditText) info.findViewById(R.id.etBankName);
        await(() -> "工商银行".equals(bank.getText().toString()));

        info.findViewById(R.id.btnDo).performClick();
        Intent check = nextStarted(info, PayerValidateActivity.class);
        Shadows.shadowOf(info).receiveResult(check, Activity.RESULT_OK, null);
        EditText name = (EditText) info.findViewById(R.id.etPayerName);
        assertEquals("Christophe", name.getText().toString());
        assertEquals(10, name.getSelectionStart());
    }

    @Test
    public void aWrongSmsCodeSetsNoCard() {
        device();
        Intent formIntent = new Intent(RuntimeEnvironment.getApplication(), PayerInfoFinishActivity.class);
        formIntent.putExtra("phoneNum", "13800000001");
        formIntent.putExtra("miidoId", DEVICE);
        PayerInfoFinishActivity form = open(formIntent);
        form.findViewById(R.id.btnValidation).performClick();
        await(() -> backend().user.smsCodes.get("13800000001") != null);
        String wrong = backend().user.smsCodes.get("13800000001").equals("000000") ? "111111" : "000000";
        ((EditText) form.findViewById(R.id.etValidation)).setText(wrong);
        ((EditText) form.findViewById(R.id.etPayerName)).setText("Lin Hua");
        ((EditText) form.findViewById(R.id.etBankNum)).setText("6222020200112233445");
        ((EditText) form.findViewById(R.id.etBankName)).setText("工商银行");
        form.findViewById(R.id.btnDo).performClick();
        String failed = form.getString(R.string.operation_fail);
        await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertNull(payer());
    }
}
