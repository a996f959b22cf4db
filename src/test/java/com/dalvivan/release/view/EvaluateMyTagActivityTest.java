package com.dalvivan.release.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.dalvivan.release.model.EvalTemplate;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonArray;
import com.syvaza.ratingbar.MiidoRatingBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The teacher sets up her list of praise and criticism templates. */
public class EvaluateMyTagActivityTest extends EvaluateTestBase {

    private static GridView grid(EvaluateMyTagActivity tags, int id) {
        return (GridView) tags.findViewById(id);
    }

    private static EvalTemplate item(EvaluateMyTagActivity tags, int gridId, int i) {
        return (EvalTemplate) grid(tags, gridId).getAdapter().getItem(i);
    }

    /** Taps a part (the tag or its close icon) of a template cell of a grid. */
    private static void tap(EvaluateMyTagActivity tags, int gridId, int i, int part) {
        GridView grid = grid(tags, gridId);
        grid.getAdapter().getView(i, null, grid).findViewById(part).performClick();
    }

    private static JsonArray chosen() {
        return backend().store.data.getAsJsonObject("teacherTemplates").getAsJsonArray("3001");
    }

    private static EvaluateMyTagActivity myTemplates(int menuItem) {
        EvaluateMyTagActivity tags = open(fromMenu(evaluateMain(), menuItem, EvaluateMyTagActivity.class));
        await(() -> grid(tags, R.id.id_grid_view_my).getAdapter().getCount() > 0);
        return tags;
    }

    @Test
    public void teacherAddsASchoolTemplateAndPutsItFirst() {
        EvaluateMyTagActivity tags = myTemplates(R.id.ID_VIEW_2);
        assertEquals(2, grid(tags, R.id.id_grid_view_my).getAdapter().getCount());
        assertEquals("Tidy", item(tags, R.id.id_grid_view_more, 0).getTag());

        tap(tags, R.id.id_grid_view_more, 0, R.id.id_view_item);
        await(() -> grid(tags, R.id.id_grid_view_my).getAdapter().getCount() == 3);
        assertEquals("Tidy", item(tags, R.id.id_grid_view_my, 2).getTag());
        assertEquals(1, grid(tags, R.id.id_grid_view_more).getAdapter().getCount());

        tap(tags, R.id.id_grid_view_my, 2, R.id.id_view_item);
        tags.findViewById(R.id.id_tv_to_head).performClick();
        await(() -> "Tidy".equals(item(tags, R.id.id_grid_view_my, 0).getTag()));

        assertEquals("Tidy", item(tags, R.id.id_grid_view_my, 0).getTag());
        assertEquals("[103,101,102,201]", chosen().toString());
    }

    // A template of her own
    @Test
    public void teacherMakesATemplateOfHerOwn() {
        EvaluateMyTagActivity tags = myTemplates(R.id.ID_VIEW_2);
        tags.findViewById(R.id.id_tv_add).performClick();
        Intent started = nextStarted(tags, EvaluateCreateEditTagActivity.class);
        EvaluateCreateEditTagActivity create = open(started);
        ((EditText) create.findViewById(R.id.id_et_tag)).setText("Kind");
        ((EditText) create.findViewById(com.galrerex.miido.lib.R.id.id_et_content)).setText("Shared lunch with a friend");
        ((MiidoRatingBar) create.findViewById(R.id.id_rating_bar_bean)).setStar(2);
        create.findViewById(R.id.id_tv_commit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        await(create::isFinishing);

        returnResult(tags, started, create);
        await(() -> grid(tags, R.id.id_grid_view_my).getAdapter().getCount() == 3);
        assertEquals("Kind", item(tags, R.id.id_grid_view_my, 2).getTag());
        assertEquals(2, item(tags, R.id.id_grid_view_my, 2).getBeans());
        assertEquals("Shared lunch with a friend", item(tags, R.id.id_grid_view_my, 2).getContent());
    }

    @Test
    public void theLastCriticismTemplateStays() {
        EvaluateMyTagActivity tags = myTemplates(R.id.ID_VIEW_3);
        assertEquals(1, grid(tags, R.id.id_grid_view_my).getAdapter().getCount());
        tags.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        GridView mine = grid(tags, R.id.id_grid_view_my);
        View close = mine.getAdapter().getView(0, null, mine).findViewById(R.id.id_iv_close);
        assertEquals(View.VISIBLE, close.getVisibility());

        close.performClick();

        assertEquals("至少保留一个", ShadowToast.getTextOfLatestToast());
        assertEquals(1, mine.getAdapter().getCount());
        assertEquals("[101,102,201]", chosen().toString());
    }
}
