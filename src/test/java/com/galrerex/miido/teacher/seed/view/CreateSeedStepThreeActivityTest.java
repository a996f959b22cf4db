package com.galrerex.miido.teacher.seed.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonArray;
import com.soundcloud.android.crop.CropImageActivity;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A new seed from its first step (name, cover, tag) to published; publishing the teacher's unpublished seed to a class. */
public class CreateSeedStepThreeActivityTest extends AppTestBase {

    private static JsonObject seed9002() {
        return backend().store.list("seeds").get(1).getAsJsonObject();
    }

    /** The unpublished seed "Morning run" opened from the garden, and its publish step. */
    private static CreateSeedStepThreeActivity publishStep() {
        logIn(SeedHomeActivityTest.TEACHER, "teacher123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeedDetailUnPublishActivity.class);
        intent.putExtra("seedId", 9002L);
        SeedDetailUnPublishActivity detail = open(intent);
        TextView name = (TextView) detail.findViewById(R.id.seed_header_name);
        await(() -> "Morning run".equals(name.getText().toString()));
        Shadows.shadowOf(detail).clearNextStartedActivities();
        detail.findViewById(R.id.btnPublish).performClick();
        CreateSeedStepThreeActivity step = open(Shadows.shadowOf(detail).getNextStartedActivity());
        ListView classes = (ListView) step.findViewById(R.id.lvClass);
        await(() -> classes.getAdapter().getCount() == 2);
        return step;
    }

    @Test
    public void anUnpublishedSeedIsPublishedToAClass() {
        CreateSeedStepThreeActivity step = publishStep();
        ListView classes = (ListView) step.findViewById(R.id.lvClass);
        View first = classes.getAdapter().getView(0, null, classes);
        assertEquals("Grade 3 Class 1", ((TextView) first.findViewById(R.id.name)).getText().toString());
        classes.performItemClick(first, 0, 0);

        step.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        Intent result = nextStarted(step);
        assertEquals(CreateSeedResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(true, seed9002().get("published").getAsBoolean());
        assertEquals("2001", seed9002().getAsJsonArray("classIds").get(0).getAsString());
        open(result);
    }

    /** The private field of a screen, as it holds it now. */
    private static Object field(Object screen, String name) {
        try {
            java.lang.reflect.Field f = screen.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The latest screen opened for a result that the test matches (the stack also holds those opened before). */
    private static ShadowActivity.IntentForResult startedForResult(ShadowActivity shadow, java.util.function.Predicate<Intent> wanted) {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        await(() -> {
            for (ShadowActivity.IntentForResult i; found[0] == null && (i = shadow.getNextStartedActivityForResult()) != null; ) {
                found[0] = wanted.test(i.intent) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Step one's cover: a photo from the album, cropped to 3:2, then uploaded to the school's bucket. */
    private static void pickCover(CreateSeedStepOneActivity one) throws Exception {
        File photo = new File(one.getExternalFilesDir(null), "desk.jpg");
        Bitmap bitmap = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E8B57);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        one.findViewById(R.id.ivSeedCover).performClick();
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        choices.performItemClick(null, 1, 1);
        ShadowActivity shadow = Shadows.shadowOf(one);
        ShadowActivity.IntentForResult pick = startedForResult(shadow, i -> Intent.ACTION_PICK.equals(i.getAction()));
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = startedForResult(shadow,
                i -> i.getComponent() != null && i.getComponent().getClassName().equals(CropImageActivity.class.getName()));
        Files.copy(photo.toPath(), new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        await(() -> field(one, "seedCover") != null);
    }

    // From its first step
    @Test
    public void aNewSeedGoesFromItsFirstStepToPublished() throws Exception {
        // The phone reaches the OSS host through the stand-in (set as its HTTP proxy).
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.OssModule.proxyPort));
        try {
            SeedHomeActivity home = SeedHomeActivityTest.seedHome();
            home.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
            CreateSeedStepOneActivity one = open(nextStarted(home, CreateSeedStepOneActivity.class));
            TextView kinds = (TextView) one.findViewById(R.id.tv_allow_content);
            await(() -> kinds.getText().toString().endsWith("视频"));
            assertEquals("文字、图片、语音、视频", kinds.getText().toString());
            ((EditText) one.findViewById(R.id.editSeedName)).setText("Tidy desk");
            AdapterView<?> styles = (AdapterView<?>) one.findViewById(R.id.gridViewSeedStyle);
            styles.performItemClick(null, 0, 0);
            pickCover(one);
            one.findViewById(R.id.ll_tips).performClick();
            Intent tipsIntent = nextStarted(one, ChooseSeedTipsActivity.class);
            ChooseSeedTipsActivity tips = open(tipsIntent);
            AdapterView<?> tags = (AdapterView<?>) tips.findViewById(R.id.gridView);
            await(() -> tags.getAdapter().getCount() == 3);
            tags.performItemClick(null, 0, 0);
            returnResult(one, tipsIntent, tips);
            assertEquals("Reading", ((TextView) one.findViewById(R.id.tv_tips)).getText().toString());
            ((EditText) one.findViewById(R.id.et_seed_result)).setText("5");

            one.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
            CreateSeedStepTwoActivity two = open(nextStarted(one, CreateSeedStepTwoActivity.class));
            ListView contents = (ListView) two.findViewById(R.id.list_content);
            await(() -> contents.getAdapter().getCount() == contents.getHeaderViewsCount() + 1);
            contents.getAdapter().getView(contents.getHeaderViewsCount(), null, contents).findViewById(R.id.ll_add_text).performClick();
            Dialog text = ShadowDialog.getLatestDialog();
            ((EditText) text.findViewById(R.id.editContent)).setText("Tidy your desk before you go home.");
            text.findViewById(R.id.dialogNext).performClick();
            two.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
            CreateSeedPreviewActivity preview = open(nextStarted(two, CreateSeedPreviewActivity.class));
            preview.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
            CreateSeedStepThreeActivity step = open(nextStarted(preview, CreateSeedStepThreeActivity.class));
            ListView classes = (ListView) step.findViewById(R.id.lvClass);
            await(() -> classes.getAdapter().getCount() == 2);
            classes.performItemClick(classes.getAdapter().getView(0, null, classes), 0, 0);
            step.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
            nextStarted(step, CreateSeedResultActivity.class);

            JsonArray seeds = backend().store.list("seeds");
            JsonObject seed = seeds.get(seeds.size() - 1).getAsJsonObject();
            assertEquals("Tidy desk Reading true 2001", seed.get("name").getAsString() + " " + seed.get("tag").getAsString() + " "
                    + seed.get("published").getAsBoolean() + " " + seed.getAsJsonArray("classIds").get(0).getAsString());
            assertEquals(field(one, "seedCover"), seed.get("cover").getAsString());
            assertTrue(seed.get("cover").getAsString(), seed.get("cover").getAsString().startsWith("http://miido-school.oss-cn-beijing.aliyuncs.com/"));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void publishingToClassesNeedsAClass() {
        CreateSeedStepThreeActivity step = publishStep();
        ((android.widget.CheckBox) step.findViewById(R.id.cbAllSchool)).setChecked(false);
        step.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());
        assertEquals(false, seed9002().get("published").getAsBoolean());
    }
}
