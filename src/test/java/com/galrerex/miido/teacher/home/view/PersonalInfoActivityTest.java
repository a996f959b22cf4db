package com.galrerex.miido.teacher.home.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.R;
import com.manage.UserSession;
import com.syvaza.calendar.CalendarViewMiido;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The teacher edits the profile from the Me tab: sex, birthday and a new photo. */
public class PersonalInfoActivityTest extends MineTestBase {

    private static PersonalInfoActivity profile() {
        TeacherTabHomeActivity home = mineTab();
        home.findViewById(R.id.rl_my_info).performClick();
        // The name changed on the school's side since the login: the profile shows the backend's account.
        account().addProperty("realName", "Lin Hua (Maths)");
        PersonalInfoActivity profile = open(nextStarted(home, PersonalInfoActivity.class));
        TextView name = (TextView) profile.findViewById(R.id.tv_name);
        await(() -> "Lin Hua (Maths)".equals(name.getText().toString()));
        return profile;
    }

    /** Taps the row of the list dialog that the tap on a profile row opened. */
    private static void choose(int row) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(android.R.id.list);
        list.performItemClick(null, row, row);
    }

    private static byte[] jpeg(int rgb) throws Exception {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    @Test
    public void teacherChangesSexBirthdayAndPhoto() throws Exception {
        PersonalInfoActivity profile = profile();
        TextView sex = (TextView) profile.findViewById(R.id.tv_sex);
        TextView birthday = (TextView) profile.findViewById(R.id.tv_birthday);
        assertEquals("Lin Hua (Maths)", ((TextView) profile.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1988-05-12", birthday.getText().toString());

        // Sex: shown as seeded, then the first row of the list ("Male").
        assertEquals("女", sex.getText().toString());
        profile.findViewById(R.id.ll_sex).performClick();
        choose(0);
        await(() -> "男".equals(sex.getText().toString()));
        assertEquals("男", sex.getText().toString());
        assertEquals("男", account().get("sex").getAsString());

        // Birthday: a day of the calendar, which opens on the current birthday's month.
        profile.findViewById(R.id.ll_birthday).performClick();
        CalendarViewMiido calendar = (CalendarViewMiido) ShadowDialog.getLatestDialog().findViewById(R.id.calendarDialog);
        float x = calendar.getWidth() / 2f, y = calendar.getHeight() * 0.7f;
        long now = SystemClock.uptimeMillis();
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        await(() -> !"1988-05-12".equals(birthday.getText().toString()));
        assertTrue(birthday.getText().toString(), birthday.getText().toString().startsWith("1988-05-"));
        assertEquals(birthday.getText().toString(), account().get("birthday").getAsString());

        // Photo: picked from the album, cropped, then uploaded.
        profile.findViewById(R.id.rl_pic).performClick();
        choose(1);
        ShadowActivity shadow = Shadows.shadowOf(profile);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = new File(profile.getExternalFilesDir(null), "album-photo.jpg");
        Files.write(picked.toPath(), jpeg(0x3366cc));
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult[] crop = new ShadowActivity.IntentForResult[1];
        // The picked photo goes to the system's cropper (the loading dialog passes first).
        await(() -> {
            for (ShadowActivity.IntentForResult i; (i = shadow.getNextStartedActivityForResult()) != null; ) {
                if ("com.android.camera.action.CROP".equals(i.intent.getAction())) {
                    crop[0] = i;
                }
            }
            return crop[0] != null;
        });
        assertTrue("no crop asked for", crop[0] != null);
        byte[] cropped = jpeg(0xcc6633);
        Files.write(new File(((Uri) crop[0].intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), cropped);
        shadow.receiveResult(crop[0].intent, Activity.RESULT_OK, new Intent());

        await(() -> account().has("photo") && account().get("photo").getAsString().equals(UserSession.getPhoto()));
        String photo = UserSession.getPhoto();
        assertTrue(photo, photo.startsWith(backend().baseUrl()));
        try (InputStream in = new URL(photo).openStream()) {
            assertArrayEquals(cropped, in.readAllBytes());
        }
    }
}
