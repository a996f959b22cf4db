package com.galrerex.miido.teacher.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.galrerex.miido.im.view.ChatActivity;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonArray;
import com.tencent.imsdk.TIMConversationType;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** From the Me tab the teacher contacts customer service, in the IM group the backend names. */
public class MyServiceActivityTest extends MineTestBase {

    private static MyServiceActivity myService() {
        TeacherTabHomeActivity home = mineTab();
        home.findViewById(R.id.ll_my_service).performClick();
        return open(nextStarted(home, MyServiceActivity.class));
    }

    @Test
    public void customerServiceChatOpensInTheTeachersServiceGroup() {
        JsonArray agents = backend().store.data.getAsJsonObject("customerService").getAsJsonArray("agents");
        agents.remove(1);
        MyServiceActivity service = myService();
        service.findViewById(R.id.btnService).performClick();

        Intent chat = nextStartedWithAction(service, ChatActivity.teacherAction);
        assertEquals("service-cs-01-3001", chat.getStringExtra("identify"));
        assertEquals(TIMConversationType.Group, chat.getSerializableExtra("type"));
    }

    @Test
    public void noChatOpensWhenTheBackendHasNoServiceForTheTeacher() {
        backend().store.data.getAsJsonObject("customerService").add("agents", new JsonArray());
        MyServiceActivity service = myService();
        service.findViewById(R.id.btnService).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No customer service is on duty", ShadowToast.getTextOfLatestToast());
        for (Intent started; (started = Shadows.shadowOf(service).getNextStartedActivity()) != null; ) {
            assertNull(started.getAction());
        }
    }
}
