package com.dalvivan.grade.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalvivan.grade.model.PublishEntity;
import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Nothing opens it; started directly after the teacher's login: publish from a template, read the replies. */
public class TeachersNoticeActivityTest extends AppTestBase {

    private static ListAdapter wrapped(ListView list) {
        return list.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
    }

    /** The sent notices of the screen's list, once it shows count of them. */
    private static ListView sent(TeachersNoticeActivity screen, int count) {
        ListView[] list = new ListView[1];
        await(() -> {
            list[0] = null;
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof NoticeListFragment && f.getView() != null) {
                    list[0] = ((PullToRefreshListView) f.getView().findViewById(R.id.ID_LIST_VIEW)).getRefreshableView();
                }
            }
            return list[0] != null && list[0].getAdapter() != null && wrapped(list[0]).getCount() == count;
        });
        assertEquals(count, wrapped(list[0]).getCount());
        return list[0];
    }

    @Test
    public void teacherPublishesANoticeFromATemplateAndSeesWhoReadIt() {
        logIn("13800000001", "teacher123");
        TeachersNoticeActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), TeachersNoticeActivity.class));
        sent(screen, 1);

        screen.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        Intent publishIntent = nextStarted(screen, NoticePublishActivity.class);
        NoticePublishActivity publish = open(publishIntent);
        GridView classes = (GridView) publish.findViewById(R.id.sendnoticeappraise);
        await(() -> classes.getAdapter() != null && classes.getAdapter().getCount() == 2);
        classes.getAdapter().getView(0, null, classes).findViewById(R.id.appraisename).performClick();
        ((RadioGroup) publish.findViewById(R.id.ID_VIEW_RADIOS_REPLY)).check(R.id.ID_RB_NEED);
        ((EditText) publish.findViewById(R.id.sendnoticetitle)).setText("Sports day");

        // The text comes from a template.
        publish.findViewById(R.id.templateNotice).performClick();
        Intent templateIntent = nextStarted(publish, NoticeTemplateActivity.class);
        NoticeTemplateActivity templates = open(templateIntent);
        ListView rows = ((PullToRefreshListView) templates.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        await(() -> rows.getAdapter() != null && wrapped(rows).getCount() == 2);
        int first = rows.getHeaderViewsCount();
        rows.performItemClick(rows.getAdapter().getView(first, null, rows), first, rows.getItemIdAtPosition(first));
        returnResult(publish, templateIntent, templates);
        String text = "Tomorrow is sports day: please dress your child in sports clothes and trainers.";
        assertEquals(text, ((EditText) publish.findViewById(R.id.sendnoticecontext)).getText().toString());

        publish.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        await(publish::isFinishing);
        assertEquals(publish.getString(com.galrerex.miido.lib.R.string.operation_success), ShadowToast.getTextOfLatestToast());
        JsonObject stored = backend().store.list("notices").get(backend().store.list("notices").size() - 1).getAsJsonObject();
        assertEquals("Sports day " + text + " 1 2", stored.get("title").getAsString() + " " + stored.get("content").getAsString()
                + " " + stored.get("iscall").getAsInt() + " " + stored.getAsJsonArray("readers").size());

        // Back on the list the new notice comes first, and its page counts the class's two parents.
        returnResult(screen, publishIntent, publish);
        ListView list = sent(screen, 2);
        assertEquals("Sports day", ((PublishEntity) wrapped(list).getItem(0)).getTitle());
        int position = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        NoticeInfoActivity info = open(nextStarted(screen, NoticeInfoActivity.class));
        TextView replies = (TextView) info.findViewById(R.id.ID_TV_REPLY_NUM);
        await(() -> replies.getText().length() > 0);
        assertEquals("已读：0/2　　已确认：0/2", replies.getText().toString());

        // Li Lei's parent confirms it, Han Meimei's only reads it: the replies say so.
        stored.getAsJsonArray("readers").get(0).getAsJsonObject().addProperty("state", 1);
        stored.getAsJsonArray("readers").get(1).getAsJsonObject().addProperty("state", 3);
        info.findViewById(R.id.ID_TV_LOOK_REPLY).performClick();
        LookReplyActivity look = open(nextStarted(info, LookReplyActivity.class));
        TextView confirmed = (TextView) look.findViewById(R.id.ID_RB_REPLY);
        await(() -> confirmed.getText().toString().equals("Confirmed (1)"));
        assertEquals("Unread (0) Not confirmed (1) Confirmed (1)", ((TextView) look.findViewById(R.id.ID_RB_NOT_READ)).getText() + " "
                + ((TextView) look.findViewById(R.id.ID_RB_NOT_REPLY)).getText() + " " + confirmed.getText());
        assertEquals("Grade 3 Class 1", ((TextView) look.findViewById(R.id.ID_TV_CHOOSE_CLASS)).getText().toString());

        // Li Lei's guardians: his father confirmed it.
        look.findViewById(R.id.ID_RB_REPLY).performClick();
        assertEquals("已确认", guardianState(look));
    }

    /** The state shown for the first guardian of the first pupil of the reply list. */
    private static String guardianState(LookReplyActivity look) {
        ListView pupils = (ListView) look.findViewById(R.id.ID_LIST_VIEW);
        pupils.performItemClick(null, 0, 0);
        GuardiansPhoneActivity guardians = open(nextStarted(look, GuardiansPhoneActivity.class));
        ListView list = (ListView) guardians.findViewById(R.id.guardList);
        await(() -> list.getAdapter().getCount() > 0 && list.getAdapter().getView(0, null, list).findViewById(R.id.tvState).getVisibility() == android.view.View.VISIBLE);
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvState)).getText().toString();
    }

    @Test
    public void teacherSeesWhoReadASentHomework() {
        logIn("13800000001", "teacher123");
        TeachersNoticeActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), TeachersNoticeActivity.class));
        sent(screen, 1);
        screen.findViewById(R.id.ID_VIEW_NOTICE_CATE).performClick();
        ListView kinds = (ListView) screen.findViewById(R.id.ID_LV_CATEGORY);
        kinds.performItemClick(kinds.getAdapter().getView(1, null, kinds), 1, 1);
        // The list of sent homework replaces that of the notices.
        ListView[] shown = new ListView[1];
        await(() -> "Times tables 6 to 9".equals(((PublishEntity) wrapped(shown[0] = sent(screen, 1)).getItem(0)).getTitle()));
        ListView list = shown[0];
        assertEquals("Times tables 6 to 9", ((PublishEntity) wrapped(list).getItem(0)).getTitle());
        int position = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        NoticeInfoActivity info = open(nextStarted(screen, NoticeInfoActivity.class));
        TextView replies = (TextView) info.findViewById(R.id.ID_TV_REPLY_NUM);
        await(() -> replies.getText().length() > 0);

        info.findViewById(R.id.ID_TV_LOOK_REPLY).performClick();
        LookReplyActivity look = open(nextStarted(info, LookReplyActivity.class));
        TextView read = (TextView) look.findViewById(R.id.ID_RB_READ);
        await(() -> read.getText().toString().equals("Read (1)"));
        assertEquals("Unread (1) Read (1)", ((TextView) look.findViewById(R.id.ID_RB_READ_NO)).getText() + " " + read.getText());
        assertEquals("Grade 3 Class 1", ((TextView) look.findViewById(R.id.ID_TV_CHOOSE_CLASS)).getText().toString());

        // Li Lei's father read it.
        read.performClick();
        assertEquals("已读", guardianState(look));
    }

    @Test
    public void theChosenClassFiltersTheSentNotices() {
        logIn("13800000001", "teacher123");
        backend().store.list("notices").add(JsonParser.parseString("{\"id\": \"8004\", \"title\": \"Swimming on Friday\", \"content\": \"Bring a towel.\","
                + " \"senderId\": \"3001\", \"iscall\": 0, \"publishtime\": \"2026-12-14 08:00\", \"readers\": [{\"id\": \"4003\", \"classId\": \"2002\", \"state\": 0}]}"));
        TeachersNoticeActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), TeachersNoticeActivity.class));
        // The first class is chosen: only the notice to Grade 3 Class 1 shows.
        assertEquals("Bring a coat for the outing", ((PublishEntity) wrapped(sent(screen, 1)).getItem(0)).getTitle());

        screen.findViewById(R.id.ID_VIEW_CLASS_CATE).performClick();
        ListView classes = (ListView) screen.findViewById(R.id.ID_LV_CATEGORY);
        classes.performItemClick(classes.getAdapter().getView(1, null, classes), 1, 1);
        assertEquals("Grade 3 Class 2", ((TextView) screen.findViewById(R.id.ID_TV_CLASS_NAME)).getText().toString());
        ListView[] shown = new ListView[1];
        await(() -> "Swimming on Friday".equals(((PublishEntity) wrapped(shown[0] = sent(screen, 1)).getItem(0)).getTitle()));
        assertEquals("Swimming on Friday", ((PublishEntity) wrapped(shown[0]).getItem(0)).getTitle());
    }

    @Test
    public void aNoticeWithoutClassesIsRefusedBeforeSending() {
        logIn("13800000001", "teacher123");
        NoticePublishActivity publish = open(new Intent(RuntimeEnvironment.getApplication(), NoticePublishActivity.class).putExtra("view_type", 0));
        GridView classes = (GridView) publish.findViewById(R.id.sendnoticeappraise);
        await(() -> classes.getAdapter() != null && classes.getAdapter().getCount() == 2);
        ((RadioGroup) publish.findViewById(R.id.ID_VIEW_RADIOS_REPLY)).check(R.id.ID_RB_NEED);
        ((EditText) publish.findViewById(R.id.sendnoticecontext)).setText("No school tomorrow");
        publish.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        assertEquals(publish.getString(R.string.teacher_hint_select_class), ShadowToast.getTextOfLatestToast());
        assertEquals(3, backend().store.list("notices").size());
    }

    @Test
    public void homeworkForParentsIsSentWithoutAReadReceiptChoice() {
        logIn("13800000001", "teacher123");
        NoticePublishActivity publish = open(new Intent(RuntimeEnvironment.getApplication(), NoticePublishActivity.class).putExtra("view_type", 1));
        GridView classes = (GridView) publish.findViewById(R.id.sendnoticeappraise);
        await(() -> classes.getAdapter() != null && classes.getAdapter().getCount() == 2);
        classes.getAdapter().getView(0, null, classes).findViewById(R.id.appraisename).performClick();
        int before = backend().store.list("homework").size();
        ((EditText) publish.findViewById(R.id.sendnoticecontext)).setText("Read chapter 3");
        publish.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        await(publish::isFinishing);
        assertEquals(before + 1, backend().store.list("homework").size());
        JsonObject stored = backend().store.list("homework").get(before).getAsJsonObject();
        assertEquals("Read chapter 3", stored.get("content").getAsString());
    }
}
