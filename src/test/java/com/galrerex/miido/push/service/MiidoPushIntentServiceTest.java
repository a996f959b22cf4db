package com.galrerex.miido.push.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.galrerex.miido.teacher.AppTestBase;
import com.google.gson.JsonObject;
import com.igexin.sdk.GTIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The app's receiver of the Getui push service's events. */
public class MiidoPushIntentServiceTest extends AppTestBase {

    @Test
    public void theClientIdGetuiGivesIsRegisteredOnTheTeachersAccount() {
        open(logIn("13800000001", "teacher123"));
        Intent event = new Intent().putExtra(GTIntentService.EXTRA_EVENT, GTIntentService.EVENT_CLIENT_ID)
                .putExtra(GTIntentService.EXTRA_VALUE, "cid-7f3a");
        Robolectric.buildIntentService(MiidoPushIntentService.class, event).create().handleIntent();
        JsonObject account = backend().store.userByPhone("13800000001").account;
        await(() -> account.has("getuiCid"));
        assertEquals("cid-7f3a", account.get("getuiCid").getAsString());
        assertEquals(0, account.get("getuiType").getAsInt());
    }
}
