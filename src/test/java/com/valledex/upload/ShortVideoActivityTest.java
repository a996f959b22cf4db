package com.valledex.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.aliyun.apsaravideo.recorder.AliyunVideoRecorder;
import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonObject;
import com.valledex.VideoListActivity;
import com.valledex.VideoListActivityTest;
import com.valledex.my_video.MyUploadAndLikeActivity;
import com.valledex.token.TokenManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class ShortVideoActivityTest extends AppTestBase {

    /**
     * The camera button of the video player, then the recorder: the recorder (the video cloud's
     * camera screen, which can't run here) hands back the recording a person made, a file of
     * the given size whose first frame is a 360x640 picture.
     */
    static ShortVideoActivity recordAndOpenPublish(int bytes) throws IOException {
        VideoListActivity player = VideoListActivityTest.fromHome();
        player.findViewById(R.id.iv_add_video).performClick();
        Intent recorder = nextStarted(player, AliyunVideoRecorder.class);

        File recording = new File(RuntimeEnvironment.getApplication().getCacheDir(), "recording.mp4");
        try (FileOutputStream out = new FileOutputStream(recording)) {
            byte[] data = new byte[bytes];
            new java.util.Random(7).nextBytes(data);
            out.write(data);
        }
        // (The phone's retriever hands out the first frame; Robolectric's looks it up at time 1.)
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(recording.getPath()), 1,
                Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888));
        Shadows.shadowOf(player).receiveResult(recorder, Activity.RESULT_OK,
                new Intent().putExtra("result_type", 4002).putExtra("output_path", recording.getPath()));
        ShortVideoActivity publish = open(nextStarted(player, ShortVideoActivity.class));
        await(() -> TokenManager.getInstance().isTokenValid());
        return publish;
    }

    @Test
    public void teacherRecordsAndPublishesAVideoThatAwaitsReview() throws IOException {
        ShortVideoActivity publish = recordAndOpenPublish(3 * 1024 * 1024 + 100);
        ((EditText) publish.findViewById(R.id.edit_video_desc)).setText("Our garden in winter");
        publish.findViewById(R.id.tv_publish).performClick();

        Intent mine = nextStarted(publish, MyUploadAndLikeActivity.class);
        assertEquals("3001", mine.getStringExtra("user_id"));
        assertTrue(publish.isFinishing());
        JsonObject video = backend().store.list("videos").get(0).getAsJsonObject();
        assertEquals("Our garden in winter", video.get("description").getAsString());
        assertEquals(0, video.get("status").getAsInt());
        assertEquals(32, video.get("videoId").getAsString().length());
        assertEquals(360, video.get("width").getAsInt());
    }

    @Test
    public void aDescriptionTheSchoolDoesNotAllowStopsTheUpload() throws IOException {
        ShortVideoActivity publish = recordAndOpenPublish(1024);
        int before = backend().store.list("videos").size();
        ((EditText) publish.findViewById(R.id.edit_video_desc)).setText("Cheap advert here");
        publish.findViewById(R.id.tv_publish).performClick();

        await(() -> "The description holds words that are not allowed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("The description holds words that are not allowed", ShadowToast.getTextOfLatestToast());
        assertEquals(before, backend().store.list("videos").size());
        assertTrue(!publish.isFinishing());
    }

    @Test
    public void aRecordingWhoseFirstFrameCannotBeReadStillOpensThePublishScreen() throws IOException {
        VideoListActivity player = VideoListActivityTest.fromHome();
        player.findViewById(R.id.iv_add_video).performClick();
        Intent recorder = nextStarted(player, AliyunVideoRecorder.class);
        // The retriever finds no frame in this recording.
        File recording = new File(RuntimeEnvironment.getApplication().getCacheDir(), "noframe.mp4");
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(new byte[1024]);
        }
        Shadows.shadowOf(player).receiveResult(recorder, Activity.RESULT_OK,
                new Intent().putExtra("result_type", 4002).putExtra("output_path", recording.getPath()));

        ShortVideoActivity publish = open(nextStarted(player, ShortVideoActivity.class));
        assertFalse(publish.isFinishing());
        assertEquals(android.view.View.VISIBLE, publish.findViewById(R.id.tv_publish).getVisibility());
    }
}
