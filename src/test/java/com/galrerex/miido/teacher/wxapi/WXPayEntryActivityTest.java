package com.galrerex.miido.teacher.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.galrerex.miido.teacher.AppTestBase;
import com.tencent.mm.opensdk.modelpay.PayResp;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WXPayEntryActivityTest extends AppTestBase {

    /** A screen of the app waiting for the pay result on the app's bus, as the cashier screens do. */
    public static class PayWaiter {
        public final List<Integer> results = new ArrayList<>();

        public void onEventMainThread(com.config.MiidoEventBus event) {
            results.add(event.getStringMsgData());
        }
    }

    /** WeChat hands its pay result to the app's pay screen, in the intent form WeChat sends. */
    static WXPayEntryActivity wechatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wx-prepay-1";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=app";
        int sdkVersion = 638058496;
        Intent intent = new Intent();
        intent.putExtras(extras);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", sdkVersion);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        // WeChat signs the message with the SDK's checksum of these three values.
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
    }

    @Test
    public void aPaidOrdersResultReachesTheScreenWaitingForIt() {
        open(logIn("13800000001", "teacher123"));
        PayWaiter waiter = new PayWaiter();
        EventBus.getDefault().register(waiter);
        WXPayEntryActivity pay = wechatAnswers(0);
        await(() -> !waiter.results.isEmpty());
        assertEquals(10000, (int) waiter.results.get(0));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void aFailedAndACancelledPayAreToldApart() {
        open(logIn("13800000001", "teacher123"));
        PayWaiter waiter = new PayWaiter();
        EventBus.getDefault().register(waiter);
        wechatAnswers(-1);
        wechatAnswers(-2);
        await(() -> waiter.results.size() == 2);
        assertEquals(10001, (int) waiter.results.get(0));
        assertEquals(10002, (int) waiter.results.get(1));
    }
}
