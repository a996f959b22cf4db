package com.garrelor.seed.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonObject;
import com.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** A photo seed is watered with the day's photo of the child doing it. */
public class WaterUploadActivityTest extends AppTestBase {

    /** From the child's seed home: long-press "Practise piano" (a photo seed) and water it. */
    private static WaterUploadActivity upload(MiidoSeedHomeActivity home) {
        MiidoSeedHomeActivityTest.water(home, 1);
        return open(nextStarted(home, WaterUploadActivity.class));
    }

    @Test
    public void parentWatersThePianoSeedWithAPhoto() throws Exception {
        MiidoSeedHomeActivity home = MiidoSeedHomeActivityTest.seeds(3);
        WaterUploadActivity upload = upload(home);

        // The camera takes the photo into the file the app names.
        upload.findViewById(R.id.btnTake).performClick();
        Intent camera = nextStarted(upload);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri into = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.rgb(200, 120, 40));
        // The camera app writes the file behind the shared uri: the app's camera folder, the uri's name.
        try (OutputStream out = new FileOutputStream(new File(FileUtils.getCameraImageDir(upload), into.getLastPathSegment()))) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Shadows.shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);
        View preview = upload.findViewById(R.id.llHasImage);
        await(() -> preview.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, preview.getVisibility());

        upload.findViewById(R.id.btnOk).performClick();
        await(upload::isFinishing);
        JsonObject piano = MiidoSeedHomeActivityTest.childSeed("704");
        assertEquals(LocalDate.now().toString(), piano.get("lastWater").getAsString());
        // Two photos of earlier days are in the seed data: today's is the third.
        assertEquals(3, piano.getAsJsonArray("photos").size());
        assertEquals(5, piano.get("waterTotal").getAsInt());
    }

    @Test
    public void noPhotoNoWatering() {
        WaterUploadActivity upload = upload(MiidoSeedHomeActivityTest.seeds(3));
        upload.findViewById(R.id.btnOk).performClick();
        assertEquals("请先拍一张照片吧！", ShadowToast.getTextOfLatestToast());
        assertFalse(upload.isFinishing());
        assertEquals("2026-12-10", MiidoSeedHomeActivityTest.childSeed("704").get("lastWater").getAsString());
    }
}
