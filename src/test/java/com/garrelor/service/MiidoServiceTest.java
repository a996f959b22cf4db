package com.garrelor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.config.AppForeground;
import com.config.AppPreferences;
import com.galrerex.miido.push.service.MiidoPushIntentService;
import com.galrerex.miido.push.view.PushReceiveActivity;
import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.home.view.TeacherTabHomeActivity;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;

/** The background service that turns the push service's pass-through messages into badges and notifications. */
public class MiidoServiceTest extends AppTestBase {

    /** The teacher logs in, sees the home, then leaves the app (home button): it is in the background. */
    public static void teacherLeftTheApp() {
        Intent home = logIn("13800000001", "teacher123");
        Robolectric.buildActivity(TeacherTabHomeActivity.class, home).setup().pause().stop();
        await(() -> !AppForeground.isForeground());
    }

    /**
     * Getui hands a pass-through message to the app's intent service, which starts MiidoService
     * with it; the started service runs as the system would start it. Returns the notification
     * it posted under the given id, or null.
     */
    public static Notification pushArrives(String payload, int notificationId) {
        GTTransmitMessage message = new GTTransmitMessage("app-id", "task-1", "msg-1", "com.galrerex.miido.teacher", "cid-1",
                payload.getBytes(StandardCharsets.UTF_8));
        Intent event = new Intent().putExtra(GTIntentService.EXTRA_EVENT, GTIntentService.EVENT_MESSAGE_DATA)
                .putExtra(GTIntentService.EXTRA_VALUE, message);
        Robolectric.buildIntentService(MiidoPushIntentService.class, event).create().handleIntent();
        Intent started = null;
        for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.hasExtra("data")) {
                started = i;
            }
        }
        assertNotNull("the push started no MiidoService", started);
        assertEquals(MiidoService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(MiidoService.class, started).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return Shadows.shadowOf(manager).getNotification(notificationId);
    }

    @Test
    public void aSchoolNoticePushMarksTheNoticesAndNotifiesWhileTheAppIsAway() {
        teacherLeftTheApp();
        Notification note = pushArrives("{\"MessageId\":\"m-78-1\",\"Time\":1765700000,\"Command\":78,\"From\":\"school\","
                + "\"Title\":\"School notice\",\"Paras\":\"Parents' meeting on Monday\"}", 0);
        assertTrue("the notices get their badge", AppPreferences.isTeacherNoticeEnabled());
        assertNotNull("a notification is shown", note);
        assertEquals("School notice", Shadows.shadowOf(note).getContentTitle().toString());
        assertEquals("Parents' meeting on Monday", Shadows.shadowOf(note).getContentText().toString());
        Intent click = Shadows.shadowOf(note.contentIntent).getSavedIntent();
        assertEquals(PushReceiveActivity.class.getName(), click.getComponent().getClassName());
        assertEquals(78, click.getIntExtra("command", 0));
    }

    @Test
    public void theSameMessageDeliveredTwiceNotifiesOnce() {
        teacherLeftTheApp();
        String payload = "{\"MessageId\":\"m-65-1\",\"Time\":1765700100,\"Command\":65,\"From\":\"4001\","
                + "\"Title\":\"Class request\",\"Content\":\"Li Lei's father asks to join Grade 3 Class 1\"}";
        assertNotNull(pushArrives(payload, 65));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        assertEquals(null, pushArrives(payload, 65));
    }

    @Test
    public void aLogCommandUploadsTheRequestLogs() {
        teacherLeftTheApp();
        pushArrives("{\"MessageId\":\"m-300-1\",\"Time\":1765700300,\"Command\":300,\"From\":\"server\"}", 0);
        await(() -> backend().store.list("logUploads").size() > 0);
        assertEquals("3001", backend().store.list("logUploads").get(0).getAsJsonObject().get("userId").getAsString());
        assertTrue(backend().store.list("logUploads").get(0).getAsJsonObject().get("size").getAsInt() > 0);
    }
}
