package com.galrerex.miido.seed.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.seed.view.SeedRecordDetailActivity;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Playing a check-in's video (the player gets the video's id and fresh credentials). */
public class AliyunNetworkVideoActivityTest extends AppTestBase {

    @Test
    public void aCheckInsVideoPlaysWithCredentialsFromTheBackend() {
        for (JsonElement e : backend().store.list("seedWaterings")) {
            if (e.getAsJsonObject().get("id").getAsLong() == 9502L) {
                e.getAsJsonObject().addProperty("video", "vid-poem");
            }
        }
        logIn("13800000001", "teacher123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeedRecordDetailActivity.class);
        intent.putExtra("seedId", 9001L);
        intent.putExtra("waterId", 9502L);
        SeedRecordDetailActivity record = open(intent);
        TextView content = (TextView) record.findViewById(R.id.tvContentText);
        await(() -> "Read a poem aloud.".equals(content.getText().toString()));
        Shadows.shadowOf(record).clearNextStartedActivities();

        record.findViewById(R.id.rlVideo).performClick();
        Intent trampoline = Shadows.shadowOf(record).getNextStartedActivity();
        assertEquals(AliyunNetworkVideoActivity.class.getName(), trampoline.getComponent().getClassName());
        AliyunNetworkVideoActivity auth = open(trampoline);
        Intent playIntent = nextStarted(auth);
        assertTrue(auth.isFinishing());
        assertEquals("vid-poem", playIntent.getStringExtra("vid"));
        assertTrue(playIntent.getStringExtra("akId").startsWith("STS."));

        AliyunVideoPlayerActivity player = open(playIntent);
        ViewGroup view = (ViewGroup) player.findViewById(R.id.video_view);
        assertEquals("vid-poem", ((TextView) view.getChildAt(0)).getText().toString());
    }
}
