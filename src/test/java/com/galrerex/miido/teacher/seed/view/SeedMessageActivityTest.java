package com.galrerex.miido.teacher.seed.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.push.service.MiidoPushIntentService;
import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.garrelor.service.MiidoService;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The seed messages a push brings (a parent replied to the teacher's comment). */
public class SeedMessageActivityTest extends AppTestBase {

    /** The push the server sends the teacher when Han Li replies on check-in 9502 of seed 9001, as Getui hands it over. */
    private static void pushReply(String content) {
        String payload = "{\"Command\":315,\"From\":\"5002\",\"To\":\"3001\",\"MessageId\":\"m-1\",\"Time\":1765700000,"
                + "\"Title\":\"Seeds\",\"UseNotice\":true,\"Paras\":\"Han Li replied\",\"ParasExt\":{\"id\":1,\"userId\":\"3001\",\"type\":1,"
                + "\"fromUser\":{\"id\":\"5002\",\"name\":\"Han Li\",\"photo\":\"\",\"fromUserType\":11},\"fromContent\":\"" + content + "\","
                + "\"bean\":{\"id\":9001,\"name\":\"Read every day\",\"picture\":\"1\",\"creationTime\":\"2026-12-01\","
                + "\"creator\":{\"id\":\"3001\",\"name\":\"Lin Hua\"}},\"creationTime\":1765700000000,\"extId1\":9502}}";
        MiidoPushIntentService getui = Robolectric.buildService(MiidoPushIntentService.class).create().get();
        getui.onReceiveMessageData(getui, new GTTransmitMessage("app", "t-1", "m-1", "com.galrerex.miido.teacher", "cid", payload.getBytes(StandardCharsets.UTF_8)));
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The first start of the service is the app's own (no push in it).
        while (started != null && started.getStringExtra("data") == null) {
            started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        Robolectric.buildService(MiidoService.class, started).create().startCommand(0, 1);

    }

    @Test
    public void aReplyPushShowsInTheSeedMessagesAndOpensItsCheckIn() {
        SeedHomeActivity home = SeedHomeActivityTest.seedHome();
        // Han Li answers the teacher's comment on her daughter's check-in.
        JsonObject reply = new JsonObject();
        reply.addProperty("id", 9602);
        reply.addProperty("fromId", "5002");
        reply.addProperty("toId", "3001");
        reply.addProperty("content", "Thank you, teacher!");
        reply.addProperty("time", "2026-12-14 09:00");
        reply.addProperty("toBase", false);
        SeedDetailPublishActivityTest.watering(9502).getAsJsonArray("messages").add(reply);
        pushReply("Thank you, teacher!");
        await(() -> com.manage.ParentHintStore.getSeedWaterRedPoint() && home.findViewById(R.id.tv_top_msg_red_point).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_top_msg_red_point).getVisibility());

        Shadows.shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.ll_operation_msg).performClick();
        SeedMessageActivity messages = open(Shadows.shadowOf(home).getNextStartedActivity());
        ListView list = ((PullToRefreshListView) messages.findViewById(R.id.ID_LIST_VIEW)).getRefreshableView();
        int first = list.getHeaderViewsCount();
        View row = list.getAdapter().getView(first, null, list);
        assertEquals("Han Li 回复了你的评论", ((TextView) row.findViewById(R.id.tvFromContent)).getText().toString());
        assertEquals("Thank you, teacher!", ((TextView) row.findViewById(R.id.tvFromMessage)).getText().toString());

        list.performItemClick(row, first, 0);
        Intent recordIntent = Shadows.shadowOf(messages).getNextStartedActivity();
        assertEquals(9001L, recordIntent.getLongExtra("seedId", 0));
        assertEquals(9502L, recordIntent.getLongExtra("waterId", 0));
        SeedRecordDetailActivity record = open(recordIntent);
        TextView content = (TextView) record.findViewById(R.id.tvContentText);
        await(() -> "Read a poem aloud.".equals(content.getText().toString()));
        assertEquals("Read a poem aloud.", content.getText().toString());
    }
}
