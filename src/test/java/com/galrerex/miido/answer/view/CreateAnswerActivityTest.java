package com.galrerex.miido.answer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Answering a question, and the draft an unsent answer leaves. */
public class CreateAnswerActivityTest extends AppTestBase {

    private static JsonObject answerOf(String userId) {
        for (com.google.gson.JsonElement e : backend().store.data.getAsJsonObject("qa").getAsJsonArray("answers")) {
            if (e.getAsJsonObject().get("userid").getAsString().equals(userId) && e.getAsJsonObject().get("questionid").getAsInt() == 703) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void theTeacherAnswersAQuestionAnonymouslyAndItShowsAsAnswered() {
        QuestionDetailActivity detail = QuestionDetailActivityTest.openFromHome(0);
        assertEquals("When should pupils go to bed?", QuestionDetailActivityTest.text(detail, R.id.tvQuestionTitle));
        assertEquals("0个回答", QuestionDetailActivityTest.text(detail, R.id.tvAnswerCount));

        detail.findViewById(R.id.llBtnAnswer).performClick();
        Intent writeIntent = nextStarted(detail, CreateAnswerActivity.class);
        CreateAnswerActivity write = open(writeIntent);
        ((EditText) write.findViewById(R.id.etTextTitle)).setText("Nine o'clock at the latest for grade 2.");
        write.findViewById(R.id.llCheck).performClick();
        write.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        await(write::isFinishing);
        assertEquals("成功回答提问", ShadowToast.getTextOfLatestToast());

        JsonObject answer = answerOf("3001");
        assertEquals("Nine o'clock at the latest for grade 2.", answer.get("answer").getAsString());
        assertEquals(1, answer.get("isanonymous").getAsInt());
        returnResult(detail, writeIntent, write);
        await(() -> "1个回答".equals(QuestionDetailActivityTest.text(detail, R.id.tvAnswerCount)));
        assertEquals("已回答", QuestionDetailActivityTest.text(detail, R.id.tvAnswerStatus));
        detail.findViewById(R.id.llBtnAnswer).performClick();
        assertEquals("您已回答过该提问", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingAnUnsentAnswerKeepsItAsADraftThatComesBack() {
        QuestionDetailActivity detail = QuestionDetailActivityTest.openFromHome(0);
        detail.findViewById(R.id.llBtnAnswer).performClick();
        Intent writeIntent = nextStarted(detail, CreateAnswerActivity.class);
        CreateAnswerActivity write = open(writeIntent);
        ((EditText) write.findViewById(R.id.etTextTitle)).setText("Before nine, I think");

        write.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        await(write::isFinishing);
        assertEquals("保存草稿成功", ShadowToast.getTextOfLatestToast());
        assertNull(answerOf("3001"));
        returnResult(detail, writeIntent, write);
        await(() -> "写回答(草稿)".equals(QuestionDetailActivityTest.text(detail, R.id.tvAnswerStatus)));

        Shadows.shadowOf(detail).clearNextStartedActivities();
        detail.findViewById(R.id.llBtnAnswer).performClick();
        CreateAnswerActivity again = open(nextStarted(detail, CreateAnswerActivity.class));
        EditText text = (EditText) again.findViewById(R.id.etTextTitle);
        await(() -> "Before nine, I think".equals(text.getText().toString()));
        assertEquals("Before nine, I think", text.getText().toString());
    }
}
