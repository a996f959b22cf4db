package com.galrerex.miido.push.view;

import static org.junit.Assert.assertNotNull;

import android.app.Notification;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.school.view.ClassApplyDealActivity;
import com.galrerex.miido.teacher.home.view.TeacherTabHomeActivity;
import com.garrelor.service.MiidoServiceTest;

import org.junit.Test;
import org.robolectric.Shadows;

/** Where a tap on one of the app's notifications leads. */
public class PushReceiveActivityTest extends AppTestBase {

    @Test
    public void aClassRequestNotificationOpensTheHomeAndTheRequests() {
        MiidoServiceTest.teacherLeftTheApp();
        Notification note = MiidoServiceTest.pushArrives("{\"MessageId\":\"m-65-2\",\"Time\":1765700200,\"Command\":65,\"From\":\"4001\","
                + "\"Title\":\"Class request\",\"Content\":\"Li Lei's father asks to join Grade 3 Class 1\"}", 65);
        assertNotNull(note);
        PushReceiveActivity tapped = open(Shadows.shadowOf(note.contentIntent).getSavedIntent());
        // The requests open over the home (the latest started is taken first).
        nextStarted(tapped, ClassApplyDealActivity.class);
        nextStarted(tapped, TeacherTabHomeActivity.class);
    }
}
