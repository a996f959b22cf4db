package com.galrerex.miido.message.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.answer.view.QuestionDetailActivity;
import com.galrerex.miido.push.service.MiidoPushIntentService;
import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.home.view.TeacherTabHomeActivity;
import com.garrelor.database.DatabaseHelper;
import com.garrelor.service.MiidoService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The message centre, filled from the pushes the app receives. */
public class MessageUserActivityTest extends AppTestBase {

    /**
     * Each test is a new phone: the database helper and the message stores keep the database of
     * the first Application they saw in static fields, so they let go of it.
     */
    @Before
    public void newDatabase() throws Exception {
        for (String holder : new String[]{"com.garrelor.database.DatabaseHelper", "com.galrerex.miido.message.dao.SystemMessageDao",
                "com.galrerex.miido.message.dao.UserReplyDao", "com.galrerex.miido.message.dao.UserAnswerDao"}) {
            for (Field field : Class.forName(holder).getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()
                        && !java.lang.reflect.Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A push from the school's server, as Getui hands it to the app and the app to MiidoService. */
    public static void push(String payload) {
        Intent event = new Intent(RuntimeEnvironment.getApplication(), MiidoPushIntentService.class)
                .putExtra(GTIntentService.EXTRA_EVENT, GTIntentService.EVENT_MESSAGE_DATA)
                .putExtra(GTIntentService.EXTRA_VALUE, new GTTransmitMessage("app", "task", "m", "com.galrerex.miido.teacher", "cid",
                        payload.getBytes(StandardCharsets.UTF_8)));
        MiidoPushIntentService getui = Robolectric.buildService(MiidoPushIntentService.class, event).create().get();
        try {
            Method handle = GTIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            handle.invoke(getui, event);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The app's own start of MiidoService (no push in it) may still be in the queue.
        Intent started;
        do {
            started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && !started.hasExtra("data"));
        assertEquals(MiidoService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(MiidoService.class, started).create().startCommand(0, 1);
    }

    private static ListView list(android.app.Activity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.ID_LIST_VIEW)).getRefreshableView();
    }

    private static View firstRow(ListView list) {
        View[] row = new View[1];
        await(() -> (row[0] = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition())) != null
                && row[0].findViewById(R.id.tvTitle) != null);
        return row[0];
    }

    @Test
    public void pushedMessagesShowInTheMessageCentreAndOpenWhatTheyAreAbout() {
        TeacherTabHomeActivity home = open(logIn("13800000001", "teacher123"));
        View redPoint = home.findViewById(R.id.ID_TV_MESSAGE_RED_POINT);
        assertEquals(View.GONE, redPoint.getVisibility());
        long now = System.currentTimeMillis();
        push("{\"Command\":400,\"MessageId\":\"sys-41\",\"Time\":" + now + ",\"Title\":\"School message\",\"Paras\":\"Sports day moved\","
                + "\"ParasExt\":{\"id\":41,\"type\":1,\"title\":\"Sports day moved\",\"abstracts\":\"Sports day is now on Monday.\","
                + "\"titleimg\":\"\",\"content\":\"" + backend().baseUrl() + "page/sports-day\",\"publishtime\":" + now + "}}");
        push("{\"Command\":350,\"MessageId\":\"qa-9\",\"Time\":" + now + ",\"Title\":\"Q&A\",\"Paras\":\"New answer\","
                + "\"ParasExt\":{\"type\":1,\"fromuserid\":\"5002\",\"username\":\"Han Li\",\"userimage\":\"\",\"role\":0,"
                + "\"questiontitle\":\"Ideas for a class reading corner?\",\"answer\":\"A box of picture books\",\"comment\":\"\","
                + "\"questionid\":702,\"answerid\":810,\"publishtime\":" + now + "}}");

        // The home hears of them and marks its message icon.
        await(() -> redPoint.getVisibility() == View.VISIBLE);
        Shadows.shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.ID_VIEW_TITLE_MESSAGE).performClick();
        org.robolectric.android.controller.ActivityController<MessageUserActivity> centreScreen =
                Robolectric.buildActivity(MessageUserActivity.class, nextStarted(home, MessageUserActivity.class)).setup();
        MessageUserActivity centre = centreScreen.get();
        assertEquals(View.VISIBLE, centre.findViewById(R.id.tvRedPointMsg).getVisibility());
        assertEquals(View.GONE, centre.findViewById(R.id.tvRedPointReply).getVisibility());
        assertEquals(View.VISIBLE, centre.findViewById(R.id.tvRedPointAnswer).getVisibility());

        // System messages: the message opens its page.
        centre.findViewById(R.id.ll_user_msg).performClick();
        MessageUserMsgActivity messages = open(nextStarted(centre, MessageUserMsgActivity.class));
        View message = firstRow(list(messages));
        assertEquals("Sports day moved", ((TextView) message.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Sports day is now on Monday.", ((TextView) message.findViewById(R.id.tvContent)).getText().toString());
        int at = list(messages).getPositionForView(message);
        list(messages).performItemClick(message, at, list(messages).getItemIdAtPosition(at));
        assertEquals(backend().baseUrl() + "page/sports-day", Shadows.shadowOf(messages).getNextStartedActivity().getStringExtra("url"));

        // Q&A notifications: a new answer opens its question.
        centre.findViewById(R.id.ll_user_answer).performClick();
        MessageUserAnswerActivity qa = open(nextStarted(centre, MessageUserAnswerActivity.class));
        View note = firstRow(list(qa));
        // The list cuts long question titles short.
        assertTrue(((TextView) note.findViewById(R.id.tvTitle)).getText().toString().startsWith("Han Li 回答了提问 Ideas for a class re"));
        at = list(qa).getPositionForView(note);
        list(qa).performItemClick(note, at, list(qa).getItemIdAtPosition(at));
        Intent question = nextStarted(qa, QuestionDetailActivity.class);
        assertEquals(702, question.getIntExtra("questionId", 0));

        // Back in the centre, the lists seen carry no red point any more.
        centreScreen.pause().resume();
        assertEquals(View.GONE, centre.findViewById(R.id.tvRedPointMsg).getVisibility());
        assertEquals(View.GONE, centre.findViewById(R.id.tvRedPointAnswer).getVisibility());
    }

    @Test
    public void theSamePushTwiceIsStoredOnce() {
        open(logIn("13800000001", "teacher123"));
        String reply = "{\"Command\":330,\"MessageId\":\"re-3\",\"Time\":1765000000000,\"Title\":\"Reply\",\"Paras\":\"New reply\","
                + "\"ParasExt\":{\"id\":3,\"userId\":\"3002\",\"comment\":\"Good idea\",\"reply\":\"Thanks\",\"title\":\"Reading corner\","
                + "\"content\":\"\",\"replytime\":1765000000000,\"role\":1,\"type\":1,\"nickname\":\"Zhou Min\",\"publishtime\":1765000000000}}";
        push(reply);
        push(reply);

        MessageUserReplyActivity replies = Robolectric.buildActivity(MessageUserReplyActivity.class).setup().get();
        firstRow(list(replies));
        assertEquals(1, list(replies).getAdapter().getCount() - list(replies).getHeaderViewsCount() - list(replies).getFooterViewsCount());
        assertTrue(((TextView) firstRow(list(replies)).findViewById(R.id.tvTitle)).getText().toString().contains("Reading corner"));
    }
}
