package com.galrerex.miido.answer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.home.view.TeacherTabHomeActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A question and its answers; follow, like, comment, share. */
public class QuestionDetailActivityTest extends AppTestBase {

    static JsonObject stored(String list, String idField, int id) {
        for (JsonElement e : backend().store.data.getAsJsonObject("qa").getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(idField).getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** From the teacher's home, the question of the given row of the home's Q&A section. */
    static QuestionDetailActivity openFromHome(int row) {
        TeacherTabHomeActivity home = AnswerHomeActivityTest.homeWithQuestions();
        ListView rows = (ListView) AnswerHomeActivityTest.questionSection(home).findViewById(R.id.listView);
        await(() -> rows.getChildCount() == 2);
        Shadows.shadowOf(home).clearNextStartedActivities();
        rows.performItemClick(rows.getChildAt(row), row, rows.getItemIdAtPosition(row));
        QuestionDetailActivity detail = open(nextStarted(home, QuestionDetailActivity.class));
        await(() -> !text(detail, R.id.tvQuestionTitle).isEmpty());
        return detail;
    }

    /** The row a list shows for an adapter position (headers included), or null. */
    static View rowAt(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static ListView answers(QuestionDetailActivity detail) {
        return ((PullToRefreshListView) detail.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
    }

    @Test
    public void aQuestionFromTheHomeShowsItsAnswersAndTheTeacherFollowsLikesCommentsAndShares() {
        QuestionDetailActivity detail = openFromHome(1);
        assertEquals("How much homework is right for grade 3?", text(detail, R.id.tvQuestionTitle));
        assertEquals("1人关注", text(detail, R.id.tvFocusCount));
        assertEquals("1个回答", text(detail, R.id.tvAnswerCount));
        ListView list = answers(detail);
        View[] row = new View[1];
        await(() -> (row[0] = rowAt(list, list.getHeaderViewsCount())) != null && row[0].findViewById(R.id.tvName) != null);
        assertEquals("Zhou Min [老师]", ((TextView) row[0].findViewById(R.id.tvName)).getText().toString());

        // Follow.
        detail.findViewById(R.id.llBtnFocus).performClick();
        await(() -> "已关注".equals(text(detail, R.id.tvFocusStatus)));
        assertEquals("2人关注", text(detail, R.id.tvFocusCount));
        assertTrue(stored("questions", "questionid", 701).getAsJsonArray("followers").contains(new JsonPrimitive("3001")));

        // Share with a WeChat friend: the first share of the day earns points.
        detail.findViewById(R.id.ID_VIEW_TITLE_RIGHT1).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.ivFriend).performClick();
        await(() -> backend().store.userByPhone("13800000001").account.get("score").getAsInt() == 125);

        // Open the answer, like it and comment on it.
        int position = list.getHeaderViewsCount();
        list.performItemClick(row[0], position, list.getItemIdAtPosition(position));
        AnswerDetailActivity answer = open(nextStarted(detail, AnswerDetailActivity.class));
        await(() -> !text(answer, R.id.tvAnswer).isEmpty());
        assertEquals("1", text(answer, R.id.tvLlLikeCount));
        answer.findViewById(R.id.llBtnLike).performClick();
        await(() -> "2".equals(text(answer, R.id.tvLlLikeCount)));
        assertEquals(2, stored("answers", "id", 801).getAsJsonArray("likers").size());

        answer.findViewById(R.id.llBtnComment).performClick();
        Intent editIntent = nextStarted(answer, AnswerCommentEditActivity.class);
        AnswerCommentEditActivity edit = open(editIntent);
        ((EditText) edit.findViewById(R.id.etComment)).setText("We give thirty minutes too.");
        edit.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        returnResult(answer, editIntent, edit);
        await(() -> "评论（2）".equals(text(answer, R.id.tvAllComment)));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        com.google.gson.JsonArray comments = backend().store.data.getAsJsonObject("qa").getAsJsonArray("comments");
        assertEquals(2, comments.size());
        assertEquals("We give thirty minutes too.", comments.get(1).getAsJsonObject().get("comment").getAsString());
        assertEquals("3001", comments.get(1).getAsJsonObject().get("userid").getAsString());
    }

    @Test
    public void aQuestionDeletedMeanwhileClosesItsScreen() {
        TeacherTabHomeActivity home = AnswerHomeActivityTest.homeWithQuestions();
        ListView rows = (ListView) AnswerHomeActivityTest.questionSection(home).findViewById(R.id.listView);
        await(() -> rows.getChildCount() == 2);
        backend().store.data.getAsJsonObject("qa").getAsJsonArray("questions").remove(stored("questions", "questionid", 701));
        Shadows.shadowOf(home).clearNextStartedActivities();
        rows.performItemClick(rows.getChildAt(1), 1, rows.getItemIdAtPosition(1));
        QuestionDetailActivity detail = open(nextStarted(home, QuestionDetailActivity.class));
        await(detail::isFinishing);
        assertTrue(detail.isFinishing());
        assertEquals("The question no longer exists", ShadowToast.getTextOfLatestToast());
    }
}
