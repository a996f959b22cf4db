package com.dalvivan.questions.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dalvivan.questions.model.AnswerStuModel;
import com.dalvivan.questions.model.QuestionHistoryModel;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

/** The teacher runs a live quiz in the class and sees who answered right and wrong. */
public class AnswerQuestionActivityTest extends ClassQuestionTestBase {

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The quiz the backend opened last. */
    private static JsonObject lastQuiz() {
        JsonArray quizzes = backend().store.list("questionPublishes");
        return quizzes.get(quizzes.size() - 1).getAsJsonObject();
    }

    /** A pupil's device answers the open quiz. */
    private static void pupilAnswers(String studentId, String choice) {
        JsonObject answer = new JsonObject();
        answer.addProperty("studentId", studentId);
        answer.addProperty("choose", choice);
        lastQuiz().getAsJsonArray("answers").add(answer);
    }

    @Test
    public void teacherRunsALiveQuizAndSeesWhoAnsweredRight() {
        ClassQuestionActivity bank = classQuiz();
        tapRow(bank, R.id.ID_LIST_VIEW, 0);
        QuestionDetailActivity detail = open(nextStarted(bank, QuestionDetailActivity.class));
        await(() -> text(detail, R.id.tvTitle).length() > 0);
        assertEquals("What is 7 x 8?", text(detail, R.id.tvTitle));

        detail.findViewById(R.id.llAnswer).performClick();
        AnswerQuestionActivity quiz = open(nextStarted(detail, AnswerQuestionActivity.class));
        await(() -> "2".equals(text(quiz, R.id.tvAllCount)));
        assertEquals("0", text(quiz, R.id.tvAnswerCount));
        assertEquals(false, lastQuiz().get("ended").getAsBoolean());

        // The pupils answer on their devices; the screen follows as it refreshes.
        pupilAnswers("4001", "B");
        pupilAnswers("4002", "C");
        await(() -> "2".equals(text(quiz, R.id.tvAnswerCount)));
        assertEquals("1", text(quiz, R.id.tvRightCount));
        assertEquals("1", text(quiz, R.id.tvErrorCount));
        assertEquals("50%", text(quiz, R.id.tvRightRate));

        quiz.findViewById(R.id.btnRightLook).performClick();
        AnswerStuActivity answered = open(nextStarted(quiz, AnswerStuActivity.class));
        await(() -> rows(answered, R.id.ID_LIST_VIEW).getCount() == 1);
        AnswerStuModel.DatainfoBean.ListBean right = (AnswerStuModel.DatainfoBean.ListBean) rows(answered, R.id.ID_LIST_VIEW).getItem(0);
        assertEquals("Li Lei", right.getShowName());
        assertEquals("B", right.getChoose());

        // Everyone answered: back ends the quiz.
        quiz.findViewById(R.id.ID_VIEW_TITLE_LEFT).performClick();
        await(quiz::isFinishing);
        assertTrue(quiz.isFinishing());
        assertTrue(lastQuiz().get("ended").getAsBoolean());
    }

    // A past quiz
    @Test
    public void teacherReviewsAPastQuizOfTheClass() {
        ClassQuestionActivity screen = classQuiz();
        ((android.widget.RadioButton) screen.findViewById(R.id.ID_RB_QUESTION_HISTORY)).performClick();
        // The history tab's list replaces the bank's once its first page has come.
        await(() -> screen.findViewById(R.id.ID_LIST_VIEW) != null && rows(screen, R.id.ID_LIST_VIEW).getCount() > 0
                && rows(screen, R.id.ID_LIST_VIEW).getItem(0) instanceof QuestionHistoryModel.DatainfoBean.RowsBean);
        QuestionHistoryModel.DatainfoBean.RowsBean past = (QuestionHistoryModel.DatainfoBean.RowsBean) rows(screen, R.id.ID_LIST_VIEW).getItem(0);
        assertEquals("Which number is even?", past.getTitle());
        assertEquals(50, past.getRate());

        tapRow(screen, R.id.ID_LIST_VIEW, 0);
        AnswerQuestionActivity quiz = open(nextStarted(screen, AnswerQuestionActivity.class));
        await(() -> "2".equals(text(quiz, R.id.tvAnswerCount)));
        assertEquals("1", text(quiz, R.id.tvRightCount));
        assertEquals("1", text(quiz, R.id.tvErrorCount));

        quiz.findViewById(R.id.btnErrorLook).performClick();
        AnswerStuActivity answered = open(nextStarted(quiz, AnswerStuActivity.class));
        await(() -> rows(answered, R.id.ID_LIST_VIEW).getCount() == 1
                && "Han Meimei".equals(((AnswerStuModel.DatainfoBean.ListBean) rows(answered, R.id.ID_LIST_VIEW).getItem(0)).getShowName()));
        assertEquals("A", ((AnswerStuModel.DatainfoBean.ListBean) rows(answered, R.id.ID_LIST_VIEW).getItem(0)).getChoose());
    }
}
