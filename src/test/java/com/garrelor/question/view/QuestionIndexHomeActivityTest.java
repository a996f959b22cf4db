package com.garrelor.question.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The child's quiz report of its latest day, against its class. */
public class QuestionIndexHomeActivityTest extends AppTestBase {

    private static String text(QuestionIndexHomeActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void parentSeesTheChildsQuizDayAgainstTheClass() {
        logIn("13800000001", "teacher123");
        // As the home-school page opens it for Li Lei's device, with no new report to announce.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionIndexHomeActivity.class);
        intent.putExtra("miidoId", "6001");
        intent.putExtra("miidoName", "Li Lei");
        intent.putExtra("hasNotice", false);
        QuestionIndexHomeActivity screen = open(intent);
        await(() -> text(screen, R.id.tvAnswerCount).length() > 0);
        // On 13 December Li Lei got both questions right; the class got 3 of 4.
        assertEquals("2题", text(screen, R.id.tvAnswerCount));
        assertEquals("100%", text(screen, R.id.tvAnswerPercent));
        assertEquals("2 right, class average 75%", text(screen, R.id.tvClassPercent));
        assertEquals("5 questions answered in total", text(screen, R.id.tvTotalCount));
    }
}
