package com.galrerex.miido.teacher.seed.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The teacher's seed garden, its published and unpublished seeds. */
public class SeedMyHomeActivityTest extends AppTestBase {

    /** The CustomDialog on screen whose message is the given text, or null. */
    static Dialog dialogSaying(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView view = (TextView) dialog.findViewById(R.id.custom_dialog_message);
            if (dialog.isShowing() && view != null && message.equals(view.getText().toString())) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void theGardenListsTheTeachersSeedsAndAnUnpublishedOneIsDeleted() {
        SeedHomeActivity seeds = SeedHomeActivityTest.seedHome();
        Shadows.shadowOf(seeds).clearNextStartedActivities();
        SeedHomeActivityTest.groupRow(seeds, "My seeds").findViewById(R.id.ll_more).performClick();
        Intent gardenIntent = Shadows.shadowOf(seeds).getNextStartedActivity();
        SeedMyHomeActivity garden = open(gardenIntent);
        TextView unpublishedCount = (TextView) garden.findViewById(R.id.tvTabCount1);
        await(() -> "1棵".equals(unpublishedCount.getText().toString()));
        assertEquals("1棵", ((TextView) garden.findViewById(R.id.tvTabCount0)).getText().toString());
        assertEquals("Not published", ((TextView) garden.findViewById(R.id.tvTabName1)).getText().toString());

        garden.findViewById(R.id.llTab1).performClick();
        ListView list = SeedHomeActivityTest.list(garden);
        int first = list.getHeaderViewsCount();
        View row = list.getAdapter().getView(first, null, list);
        assertEquals("Morning run", ((TextView) row.findViewById(R.id.tvSeedName)).getText().toString());
        list.performItemClick(row, first, 0);
        Intent detailIntent = Shadows.shadowOf(garden).getNextStartedActivity();
        assertEquals(9002L, detailIntent.getLongExtra("seedId", 0));

        SeedDetailUnPublishActivity detail = open(detailIntent);
        View actions = detail.findViewById(R.id.llActions);
        // The actions show from the start; delete asks once the seed's details are in.
        Dialog[] asked = new Dialog[1];
        await(() -> {
            if (actions.getVisibility() == View.VISIBLE) {
                detail.findViewById(R.id.btnDelete).performClick();
            }
            return (asked[0] = dialogSaying("确认删除该豆苗？")) != null;
        });
        Dialog confirm = asked[0];
        confirm.findViewById(R.id.custom_dialog_positive).performClick();
        await(detail::isFinishing);

        assertNull(seedOf(9002));
    }

    @Test
    public void anUnpublishedSeedIsEditedFromItsRowInTheGarden() {
        SeedHomeActivity seeds = SeedHomeActivityTest.seedHome();
        Shadows.shadowOf(seeds).clearNextStartedActivities();
        SeedHomeActivityTest.groupRow(seeds, "My seeds").findViewById(R.id.ll_more).performClick();
        SeedMyHomeActivity garden = open(Shadows.shadowOf(seeds).getNextStartedActivity());
        TextView unpublishedCount = (TextView) garden.findViewById(R.id.tvTabCount1);
        await(() -> "1棵".equals(unpublishedCount.getText().toString()));

        garden.findViewById(R.id.llTab1).performClick();
        ListView list = SeedHomeActivityTest.list(garden);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Morning run", ((TextView) row.findViewById(R.id.tvSeedName)).getText().toString());
        View edit = row.findViewById(R.id.btnOperation);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        Intent editIntent = nextStarted(garden, CreateSeedStepThreeActivity.class);
        assertEquals(true, editIntent.getBooleanExtra("isEdit", false));
        assertEquals(9002L, editIntent.getLongExtra("seedId", 0));
        assertEquals("Morning run", editIntent.getStringExtra("seedName"));
    }

    @Test
    public void anotherTeachersSeedOffersNoEditOrDelete() {
        logIn(SeedHomeActivityTest.TEACHER, "teacher123");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SeedDetailUnPublishActivity.class);
        intent.putExtra("seedId", 9003L);
        SeedDetailUnPublishActivity detail = open(intent);
        TextView name = (TextView) detail.findViewById(R.id.seed_header_name);
        await(() -> "Kind words".equals(name.getText().toString()));
        assertEquals("Kind words", name.getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.llActions).getVisibility());
    }

    private static com.google.gson.JsonObject seedOf(long id) {
        for (com.google.gson.JsonElement e : backend().store.list("seeds")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
