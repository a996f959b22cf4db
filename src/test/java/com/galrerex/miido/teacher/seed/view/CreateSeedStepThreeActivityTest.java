package com.galrerex.miido.teacher.seed.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Job 41 (its last step): publishing the teacher's unpublished seed to a class. */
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

    // Job 41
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

    @Test
    public void publishingToClassesNeedsAClass() {
        CreateSeedStepThreeActivity step = publishStep();
        ((android.widget.CheckBox) step.findViewById(R.id.cbAllSchool)).setChecked(false);
        step.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());
        assertEquals(false, seed9002().get("published").getAsBoolean());
    }
}
