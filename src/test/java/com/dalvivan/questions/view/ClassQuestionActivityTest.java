package com.dalvivan.questions.view;

import static org.junit.Assert.assertEquals;

import android.app.Instrumentation;
import android.widget.TextView;

import com.dalvivan.questions.model.QuestionDetailModel;
import com.galrerex.miido.teacher.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 32: the teacher builds the class's question bank from the school's question library. */
public class ClassQuestionActivityTest extends ClassQuestionTestBase {

    private static QuestionDetailModel.DatainfoBean bankRow(ClassQuestionActivity screen, int i) {
        return (QuestionDetailModel.DatainfoBean) rows(screen, R.id.ID_LIST_VIEW).getItem(i);
    }

    /** From the class's bank through "import" to the library's question of the first folder. */
    private static QuestionDetailActivity libraryQuestion(ClassQuestionActivity screen, int file) {
        screen.findViewById(R.id.ivAdd).performClick();
        screen.findViewById(R.id.btnImportQuestion).performClick();
        QuestionLibActivity library = open(nextStarted(screen, QuestionLibActivity.class));
        await(() -> rows(library, R.id.ID_LIST_VIEW).getCount() == 2);
        tapRow(library, R.id.ID_LIST_VIEW, 0);
        await(() -> "Grade 3 Mathematics".equals(((TextView) library.findViewById(R.id.ID_TV_TITLE_TEXT)).getText().toString())
                && rows(library, R.id.ID_LIST_VIEW).getCount() == 2);
        tapRow(library, R.id.ID_LIST_VIEW, file);
        QuestionDetailActivity detail = open(nextStarted(library, QuestionDetailActivity.class));
        await(() -> ((TextView) detail.findViewById(R.id.tvTitle)).getText().length() > 0);
        return detail;
    }

    // Job 32
    @Test
    public void teacherImportsALibraryQuestionIntoTheClassBank() {
        ClassQuestionActivity screen = classQuiz();
        assertEquals(1, rows(screen, R.id.ID_LIST_VIEW).getCount());
        assertEquals("What is 7 x 8?", bankRow(screen, 0).getQuestion().getTitle());

        QuestionDetailActivity detail = libraryQuestion(screen, 1);
        assertEquals("Which number is even?", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
        detail.findViewById(R.id.llImport).performClick();
        await(() -> "Operation succeeded".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("501,502", bank("2001"));

        // Back on the class's bank, it shows the imported question.
        Instrumentation in = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(screen);
        in.callActivityOnResume(screen);
        await(() -> rows(screen, R.id.ID_LIST_VIEW).getCount() == 2);
        assertEquals("Which number is even?", bankRow(screen, 1).getQuestion().getTitle());
    }

    @Test
    public void aQuestionAlreadyInTheBankIsNotImportedTwice() {
        QuestionDetailActivity detail = libraryQuestion(classQuiz(), 0);

        detail.findViewById(R.id.llImport).performClick();
        await(() -> ShadowToast.showedToast("The question is already in the class's bank"));

        assertEquals("The question is already in the class's bank", ShadowToast.getTextOfLatestToast());
        assertEquals("501", bank("2001"));
    }
}
