package com.galrerex.miido.teacher.commonview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.manage.DocumentScanner;
import com.manage.MediaFileScanner;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The documents on the phone, found at start, offered to attach. */
@Config(shadows = PhoneMediaStore.Scanner.class)
public class ChooseFileListActivityTest extends AppTestBase {

    private File downloads;

    /** A new phone with a few files in its downloads; the scanners of earlier tests are gone. */
    @Before
    public void phoneWithDocuments() throws Exception {
        for (Class<?> scanner : new Class<?>[]{DocumentScanner.class, MediaFileScanner.class}) {
            Field instance = scanner.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Robolectric.setupContentProvider(PhoneMediaStore.class, "media");
        downloads = new File(Environment.getExternalStorageDirectory(), "Download");
        downloads.mkdirs();
        write(new File(downloads, "lesson-plan.docx"), 2048);
        write(new File(downloads, ".hidden-notes.txt"), 100);
        write(new File(downloads, "song.mp3"), 4096);
        File big = new File(downloads, "school-video-script.pdf");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            f.setLength(21L * 1024 * 1024);
        }
    }

    private static void write(File file, int size) throws Exception {
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            f.setLength(size);
        }
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.id_text)).getText().toString());
        }
        return names;
    }

    private static ChooseFileListActivity chooser(Activity from) {
        ChooseFileListActivity.start(from, 7, false);
        return open(Shadows.shadowOf(from).getNextStartedActivity());
    }

    private static void tap(ListView list, String name) {
        int at = names(list).indexOf(name);
        list.performItemClick(list.getChildAt(at), at, list.getItemIdAtPosition(at));
    }

    @Test
    public void documentsFoundAtStartAreOfferedAndOneIsPicked() {
        Activity home = open(logIn("13800000001", "teacher123"));
        Shadows.shadowOf(home).clearNextStartedActivities();
        ChooseFileListActivity files = chooser(home);
        ListView list = (ListView) files.findViewById(R.id.id_list);
        await(() -> names(list).size() == 2);
        // Hidden files and sound files are not documents.
        assertTrue(names(list).toString(), names(list).contains("lesson-plan") && names(list).contains("school-video-script"));

        tap(list, "lesson-plan");

        assertTrue(files.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(files).getResultCode());
        Intent picked = Shadows.shadowOf(files).getResultIntent();
        com.common.FileModel file = (com.common.FileModel) picked.getSerializableExtra("file");
        assertEquals(new File(downloads, "lesson-plan.docx").getAbsolutePath(), file.getPath());
    }

    @Test
    public void aFileOverTwentyMegabytesIsRefused() {
        Activity home = open(logIn("13800000001", "teacher123"));
        Shadows.shadowOf(home).clearNextStartedActivities();
        ChooseFileListActivity files = chooser(home);
        ListView list = (ListView) files.findViewById(R.id.id_list);
        await(() -> names(list).size() == 2);

        tap(list, "school-video-script");

        assertEquals("文件超过20M", ShadowToast.getTextOfLatestToast());
        assertTrue(!files.isFinishing());
    }
}
