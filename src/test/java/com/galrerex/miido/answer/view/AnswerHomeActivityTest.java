package com.galrerex.miido.answer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.home.view.TeacherTabHomeActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Shadows;

/** The Q&A home, reached from the teacher home's Q&A section. */
public class AnswerHomeActivityTest extends AppTestBase {

    /** The school shows the Q&A section (type 55) on the teachers' home, below the other sections. */
    static void showQuestionSection() {
        JsonArray items = backend().store.data.getAsJsonObject("home").getAsJsonArray("items");
        JsonObject section = new JsonObject();
        section.addProperty("type", 55);
        section.addProperty("title", "Questions and answers");
        items.add(section);
    }

    /** The teacher's home once its Q&A section shows the recommended questions. */
    static TeacherTabHomeActivity homeWithQuestions() {
        showQuestionSection();
        TeacherTabHomeActivity home = open(logIn("13800000001", "teacher123"));
        await(() -> questionSection(home) != null);
        return home;
    }

    static View questionSection(TeacherTabHomeActivity home) {
        ViewGroup sections = (ViewGroup) home.findViewById(R.id.llContentLayout);
        for (int i = 0; i < sections.getChildCount(); i++) {
            View more = sections.getChildAt(i).findViewById(R.id.llLookMore);
            TextView name = (TextView) sections.getChildAt(i).findViewById(R.id.tvTypeName);
            if (more != null && name != null && "Questions and answers".equals(name.getText().toString())) {
                return sections.getChildAt(i);
            }
        }
        return null;
    }

    /** The question titles a list shows, top to bottom. */
    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.tvTitle);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private static ListView listOfPage(AnswerHomeActivity answers, int page) {
        ViewPager pager = (ViewPager) answers.findViewById(R.id.viewpagerAnswer);
        android.support.v4.app.Fragment fragment = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        View root = fragment.getView();
        return root == null ? null : ((com.handmark.pulltorefresh.library.PullToRefreshListView) root.findViewById(R.id.ID_LIST_VIEW)).getRefreshableView();
    }

    @Test
    public void theHomesQuestionSectionOpensTheQaHomeWithRecommendedAndAllQuestions() {
        TeacherTabHomeActivity home = homeWithQuestions();
        View section = questionSection(home);
        assertEquals(2, ((ListView) section.findViewById(R.id.listView)).getAdapter().getCount());
        Shadows.shadowOf(home).clearNextStartedActivities();

        section.findViewById(R.id.llLookMore).performClick();
        AnswerHomeActivity answers = open(nextStarted(home, AnswerHomeActivity.class));

        List<String>[] shown = new List[1];
        await(() -> listOfPage(answers, 0) != null && (shown[0] = titles(listOfPage(answers, 0))).size() == 2);
        assertEquals("When should pupils go to bed?", shown[0].get(0));
        assertEquals("How much homework is right for grade 3?", shown[0].get(1));

        answers.findViewById(R.id.tabAll).performClick();
        assertTrue(answers.findViewById(R.id.tvAll).isSelected());
        await(() -> listOfPage(answers, 1) != null && (shown[0] = titles(listOfPage(answers, 1))).size() == 3);
        assertEquals("Ideas for a class reading corner?", shown[0].get(1));

        // "My Q&A" in the title bar and the ask button lead on.
        answers.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        assertEquals(MyQuestionAnswerActivity.class.getName(), Shadows.shadowOf(answers).getNextStartedActivity().getComponent().getClassName());
        answers.findViewById(R.id.llBtnAsk).performClick();
        Intent ask = Shadows.shadowOf(answers).getNextStartedActivity();
        assertEquals(CreateQuestionFirstActivity.class.getName(), ask.getComponent().getClassName());
    }
}
