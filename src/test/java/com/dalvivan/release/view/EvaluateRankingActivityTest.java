package com.dalvivan.release.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvivan.release.model.EvalRankingModel;
import com.galrerex.miido.teacher.R;

import org.junit.Test;

/** The class's ranking by beans, this term and an earlier one. */
public class EvaluateRankingActivityTest extends EvaluateTestBase {

    private static EvalRankingModel.RankingEntity row(ListAdapter rows, int i) {
        return (EvalRankingModel.RankingEntity) rows.getItem(i);
    }

    @Test
    public void teacherSeesTheClassRankingOfEachTerm() {
        EvaluateRankingActivity ranking = open(fromMenu(evaluateMain(), R.id.ID_VIEW_0, EvaluateRankingActivity.class));
        ListView list = (ListView) ranking.findViewById(R.id.ID_LIST_VIEW);
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("Grade 3 Class 1", ((TextView) ranking.findViewById(R.id.id_tv_class)).getText().toString());
        assertEquals("Li Lei", row(list.getAdapter(), 0).getShowName());
        assertEquals(2, row(list.getAdapter(), 0).getSchoolcount());
        assertEquals(-1, row(list.getAdapter(), 1).getSchoolcount());

        // The terms come with the screen; the teacher picks the spring term.
        View terms = ranking.findViewById(R.id.ID_VIEW_CATE_CONTENT);
        TextView term = (TextView) ranking.findViewById(R.id.id_tv_schoolterm);
        await(() -> {
            term.performClick();
            return terms.getVisibility() == View.VISIBLE;
        });
        ListView choices = (ListView) ranking.findViewById(R.id.ID_LV_CATEGORY);
        choices.performItemClick(null, 1, 1);
        await(() -> "Han Meimei".equals(row(list.getAdapter(), 0).getShowName()));

        assertEquals("Spring term 2026", term.getText().toString());
        assertEquals("Han Meimei", row(list.getAdapter(), 0).getShowName());
        assertEquals(3, row(list.getAdapter(), 0).getSchoolcount());
        assertEquals(0, row(list.getAdapter(), 1).getSchoolcount());
    }
}
