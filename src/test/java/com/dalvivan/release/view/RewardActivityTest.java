package com.dalvivan.release.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.dalvivan.appraise.model.AppraiseInfoModel;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The teacher gives a student reward beans. Nothing in the teacher's screens opens the
 * reward screen (the class page's reward menu is never built), so it is opened as its callers
 * open it: with the student, view type 13 (school) and judge type 1 (reward).
 */
public class RewardActivityTest extends EvaluateTestBase {

    private static RewardActivity rewardLiLei() {
        open(logIn("13800000001", "teacher123"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RewardActivity.class);
        intent.putExtra("data", new AppraiseInfoModel.DatainfoEntity.StudentsEntity("4001", "Li Lei"));
        intent.putExtra("view_type", 13);
        intent.putExtra("judge_type", 1);
        return open(intent);
    }

    /** Taps a row of the screen and the item of the list dialog it opens once its list has come. */
    private static void choose(RewardActivity reward, int row, int item) {
        ListView[] list = new ListView[1];
        await(() -> {
            reward.findViewById(row).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            list[0] = d == null || !d.isShowing() ? null : (ListView) d.findViewById(android.R.id.list);
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() > item;
        });
        list[0].performItemClick(null, item, item);
    }

    @Test
    public void teacherRewardsAStudentWithBeans() {
        RewardActivity reward = rewardLiLei();
        int before = evaluations().size();

        choose(reward, R.id.ID_HONOR_JUDGE_TV_REASON, 0);
        assertEquals("Helped a classmate", ((EditText) reward.findViewById(R.id.ID_HONOR_JUDGE_ET_REASON)).getText().toString());
        choose(reward, R.id.ID_RL_TAG, 0);
        ((RatingBar) reward.findViewById(R.id.ID_HONOR_JUDGE_RB_PRIDE)).setRating(3);
        reward.findViewById(com.galrerex.miido.lib.R.id.title_right).performClick();
        await(reward::isFinishing);

        assertTrue(reward.isFinishing());
        assertEquals("Operation succeeded", ShadowToast.getTextOfLatestToast());
        List<JsonObject> stored = evaluations();
        assertEquals(before + 1, stored.size());
        JsonObject given = stored.get(stored.size() - 1);
        assertEquals("4001", given.get("studentId").getAsString());
        assertEquals(3, given.get("score").getAsInt());
        assertEquals(101, given.get("templateId").getAsInt());
        assertEquals("Helpful", given.get("tag").getAsString());
    }

    @Test
    public void aRewardWithNoPupilChosenAsksForOne() {
        open(logIn("13800000001", "teacher123"));
        // As the class page opens it: no pupil and no pupils' ids.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RewardActivity.class);
        intent.putExtra("view_type", 13);
        intent.putExtra("judge_type", 1);
        RewardActivity reward = open(intent);
        int before = evaluations().size();
        ((EditText) reward.findViewById(R.id.ID_HONOR_JUDGE_ET_REASON)).setText("Helped a classmate");

        reward.findViewById(com.galrerex.miido.lib.R.id.title_right).performClick();

        assertEquals("Select a student", ShadowToast.getTextOfLatestToast());
        assertFalse(reward.isFinishing());
        assertEquals(before, evaluations().size());
    }

    @Test
    public void aRewardWithoutAReasonIsNotSent() {
        RewardActivity reward = rewardLiLei();
        int before = evaluations().size();

        reward.findViewById(com.galrerex.miido.lib.R.id.title_right).performClick();

        assertEquals("Enter a reason", ShadowToast.getTextOfLatestToast());
        assertFalse(reward.isFinishing());
        assertEquals(before, evaluations().size());
    }
}
