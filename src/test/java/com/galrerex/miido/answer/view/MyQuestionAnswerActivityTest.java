package com.galrerex.miido.answer.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The teacher's own questions, answers, follows, collections and drafts. */
public class MyQuestionAnswerActivityTest extends AppTestBase {

    private static View page(MyQuestionAnswerActivity mine, int tab) {
        ViewPager pager = (ViewPager) mine.findViewById(R.id.viewpagerCategory);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    /** The count line of a tab once its list has arrived. */
    private static String count(MyQuestionAnswerActivity mine, int tab) {
        String[] text = new String[1];
        await(() -> page(mine, tab) != null && !(text[0] = ((TextView) page(mine, tab).findViewById(R.id.tvCount)).getText().toString()).isEmpty());
        return text[0];
    }

    private static View firstRow(MyQuestionAnswerActivity mine, int tab) {
        ListView list = ((PullToRefreshListView) page(mine, tab).findViewById(R.id.ID_LIST_VIEW)).getRefreshableView();
        View[] row = new View[1];
        await(() -> (row[0] = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition())) != null
                && row[0].findViewById(R.id.tvQuestion) != null);
        return row[0];
    }

    private static String question(View row) {
        return ((TextView) row.findViewById(R.id.tvQuestion)).getText().toString();
    }

    @Test
    public void thePrincipalSeesTheirAnswersQuestionsFollowsCollectionsAndDrafts() {
        // Zhou Min collected an answer and left a draft for another question.
        JsonObject qa = backend().store.data.getAsJsonObject("qa");
        qa.getAsJsonArray("answers").get(0).getAsJsonObject().getAsJsonArray("collectors").add("3002");
        JsonObject draft = new JsonObject();
        draft.addProperty("id", 950);
        draft.addProperty("questionid", 703);
        draft.addProperty("userid", "3002");
        draft.addProperty("answer", "Half past eight");
        draft.addProperty("isanonymous", 0);
        draft.add("images", new JsonArray());
        draft.addProperty("addtime", "2025-12-03 07:00");
        qa.getAsJsonArray("drafts").add(draft);

        open(logIn("13800000002", "principal123"));
        AnswerHomeActivity answers = Robolectric.buildActivity(AnswerHomeActivity.class).setup().get();
        answers.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        MyQuestionAnswerActivity mine = open(nextStarted(answers, MyQuestionAnswerActivity.class));

        assertEquals("我的回答（1）", count(mine, 0));
        assertEquals("How much homework is right for grade 3?", question(firstRow(mine, 0)));
        mine.findViewById(R.id.tabQuestion).performClick();
        assertEquals("我发起的提问（1）", count(mine, 1));
        assertEquals("Ideas for a class reading corner?", question(firstRow(mine, 1)));
        mine.findViewById(R.id.tabFocus).performClick();
        assertEquals("我关注的问题（1）", count(mine, 2));
        mine.findViewById(R.id.tabFavorite).performClick();
        assertEquals("我收藏的回答（1）", count(mine, 3));
        mine.findViewById(R.id.tabDraft).performClick();
        assertEquals("我的草稿（1）", count(mine, 4));

        // A draft opens the answer editor with the draft's text.
        View row = firstRow(mine, 4);
        assertEquals("When should pupils go to bed?", question(row));
        ListView drafts = ((PullToRefreshListView) page(mine, 4).findViewById(R.id.ID_LIST_VIEW)).getRefreshableView();
        int at = drafts.getPositionForView(row);
        drafts.performItemClick(row, at, drafts.getItemIdAtPosition(at));
        Intent edit = nextStarted(mine, CreateAnswerActivity.class);
        assertEquals(950, edit.getIntExtra("draftId", 0));
        CreateAnswerActivity write = open(edit);
        android.widget.EditText text = (android.widget.EditText) write.findViewById(R.id.etTextTitle);
        await(() -> "Half past eight".equals(text.getText().toString()));
        assertEquals("Half past eight", text.getText().toString());
    }
}
