package com.galrerex.miido.push.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.galrerex.miido.teacher.AppTestBase;
import com.google.gson.JsonObject;
import com.huawei.hms.support.api.push.PushReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The receiver of Huawei's push service's broadcasts (declared in the manifest). */
public class HwPushMessageReceiverTest extends AppTestBase {

    @Test
    public void theTokenHuaweiGivesIsRegisteredAsTheTeachersHuaweiPushId() {
        open(logIn("13800000001", "teacher123"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PushReceiver.ACTION_REGISTRATION)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(PushReceiver.EXTRA_TOKEN, "hw-token-0815").putExtra("belongId", "1"));
        JsonObject account = backend().store.userByPhone("13800000001").account;
        await(() -> account.has("pushId"));
        assertEquals("hw-token-0815", account.get("pushId").getAsString());
        assertEquals(2, account.get("pushType").getAsInt());
    }
}
