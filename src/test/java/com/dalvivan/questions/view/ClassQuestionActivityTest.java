package com.dalvivan.questions.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvivan.questions.model.QuestionDetailModel;
import com.galrerex.miido.teacher.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.util.FileUtils;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The teacher builds the class's question bank from the school's question library. */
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

    // A question of her own, with a picture
    @Test
    public void teacherCreatesAQuestionWithAPicture() throws Exception {
        ClassQuestionActivity screen = classQuiz();
        screen.findViewById(R.id.ivAdd).performClick();
        screen.findViewById(R.id.btnCreateQuestion).performClick();
        CreateQuestionActivity create = open(nextStarted(screen, CreateQuestionActivity.class));
        ((EditText) create.findViewById(R.id.etQuestionTitle)).setText("How many legs has this animal?");
        ViewGroup options = (ViewGroup) create.findViewById(R.id.ID_ANSWER_GROUP);
        String[] answers = {"2", "4", "6", "8"};
        for (int i = 0; i < answers.length; i++) {
            ((EditText) options.getChildAt(i).findViewById(R.id.etAnswerDes)).setText(answers[i]);
        }
        options.getChildAt(1).findViewById(R.id.tvAnswerOption).performClick();

        // The picture comes from the album.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dog.jpg");
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "jpg", picture);
        create.findViewById(R.id.llChooseImage).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list)).performItemClick(null, 1, 1);
        Intent pick = Shadows.shadowOf(create).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Shadows.shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The screen keeps a smaller copy of the picture to upload.
        File upload = new File(FileUtils.getImageUploadDir(create), "dog.jpg");
        await(upload::exists);
        assertTrue(upload.exists());

        create.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_negative) != null
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_negative).performClick();
        await(create::isFinishing);

        JsonArray questions = backend().store.list("questions");
        JsonObject made = questions.get(questions.size() - 1).getAsJsonObject();
        assertEquals("How many legs has this animal?", made.get("title").getAsString());
        assertEquals("B", made.getAsJsonArray("select").get(1).getAsJsonObject().get("tag").getAsString());
        assertEquals(1, made.getAsJsonArray("select").get(1).getAsJsonObject().get("isRightanswer").getAsInt());
        assertTrue(made.get("remark").getAsString().contains("question-image?id=" + made.get("id").getAsInt()));
        assertEquals("501," + made.get("id").getAsInt(), bank("2001"));
    }

    @Test
    public void aQuestionAlreadyInTheBankIsNotImportedTwice() {
        QuestionDetailActivity detail = libraryQuestion(classQuiz(), 0);

        detail.findViewById(R.id.llImport).performClick();
        await(() -> ShadowToast.showedToast("The question is already in the class's bank"));

        assertEquals("The question is already in the class's bank", ShadowToast.getTextOfLatestToast());
        assertEquals("501", bank("2001"));
    }

    @Test
    public void aLibraryQuestionLongerThanTheTitleFieldOpensForEditing() {
        // The library's reading question: a passage longer than the 1000 characters the title field keeps.
        StringBuilder passage = new StringBuilder();
        while (passage.length() <= 1000) {
            passage.append("Tom walks his dog to the park every morning before school. ");
        }
        passage.append("How often does Tom walk his dog?");
        for (JsonElement e : backend().store.list("questions")) {
            if (e.getAsJsonObject().get("id").getAsInt() == 501) {
                e.getAsJsonObject().addProperty("title", passage.toString());
            }
        }
        ClassQuestionActivity bank = classQuiz();
        tapRow(bank, R.id.ID_LIST_VIEW, 0);
        QuestionDetailActivity detail = open(nextStarted(bank, QuestionDetailActivity.class));
        await(() -> ((TextView) detail.findViewById(R.id.tvTitle)).getText().length() > 0);
        detail.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ID_VIEW_QUESTION_EDIT).performClick();

        CreateQuestionActivity edit = open(nextStarted(detail, CreateQuestionActivity.class));
        EditText title = (EditText) edit.findViewById(R.id.etQuestionTitle);
        assertEquals(passage.substring(0, 1000), title.getText().toString());
        assertEquals(1000, title.getSelectionStart());
    }
}
