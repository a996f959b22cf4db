package com.galrerex.miido.teacher.school.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.FileModel;
import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.commonview.ChooseFileListActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Publishing a notice, to chosen teachers or to the parents of chosen classes. */
public class PublishNoticeActivityTest extends AppTestBase {

    private static final String TEACHER = "13800000001";

    /** From the notices' title bar: "publish" and then the popup's entry (ID_VIEW_0 parents, ID_VIEW_1 teachers). */
    private static Intent startPublishing(SchoolNoticeActivity screen, int entry) {
        screen.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(entry).performClick();
        return nextStarted(screen, PublishNoticeActivity.class);
    }

    private static void type(PublishNoticeActivity publish, String title, String content) {
        ((EditText) publish.findViewById(R.id.etTitle)).setText(title);
        ((EditText) publish.findViewById(R.id.etContent)).setText(content);
    }

    @Test
    public void teacherPublishesANoticeToAColleagueWhoMustConfirmIt() {
        SchoolNoticeActivity screen = SchoolNoticeActivityTest.notices(TEACHER, "teacher123");
        SchoolNoticeActivityTest.list(screen, SchoolNoticeListFragment.TYPE_SEND, 1);
        Intent publishIntent = startPublishing(screen, R.id.ID_VIEW_1);
        PublishNoticeActivity publish = open(publishIntent);

        // The receivers: Wang Qiang of the school structure's "Grade 3 teachers".
        publish.findViewById(R.id.rlReceiver).performClick();
        SchoolTeachersActivity picker = open(nextStarted(publish, SchoolTeachersActivity.class));
        ExpandableListView groups = (ExpandableListView) picker.findViewById(R.id.id_expend_list_view);
        await(() -> groups.getExpandableListAdapter().getGroupCount() == 2);
        groups.expandGroup(0);
        await(() -> groups.getChildCount() >= 4);
        assertEquals(3, groups.getExpandableListAdapter().getChildrenCount(0));
        groups.performItemClick(groups.getChildAt(3), 3, groups.getItemIdAtPosition(3));
        picker.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        assertEquals(true, picker.isFinishing());

        type(publish, "Sports day helpers", "Please help at the relay on Friday.");
        ((CheckBox) publish.findViewById(R.id.cbNeedConfirm)).setChecked(true);
        publish.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        await(publish::isFinishing);

        JsonArray notices = backend().store.list("notices");
        JsonObject sent = notices.get(notices.size() - 1).getAsJsonObject();
        assertEquals("Sports day helpers", sent.get("title").getAsString());
        assertEquals("3001", sent.get("senderId").getAsString());
        assertEquals(3, sent.get("receiver").getAsInt());
        assertEquals(1, sent.get("iscall").getAsInt());
        assertEquals("[{\"id\":\"3003\",\"state\":0}]", sent.get("readers").toString());

        // Back on the notices, the sent tab lists it first, confirmed by nobody yet.
        returnResult(screen, publishIntent, publish);
        ListView list = SchoolNoticeActivityTest.list(screen, SchoolNoticeListFragment.TYPE_SEND, 2);
        assertEquals("Sports day helpers", SchoolNoticeActivityTest.text(SchoolNoticeActivityTest.row(list, 0), R.id.ID_TV_TITLE));
        assertEquals("已确认 0", SchoolNoticeActivityTest.text(SchoolNoticeActivityTest.row(list, 0), R.id.ID_TV_STATUS));
    }

    @Test
    public void teacherPublishesANoticeToTheParentsOfOnePupil() {
        SchoolNoticeActivity screen = SchoolNoticeActivityTest.notices(TEACHER, "teacher123");
        PublishNoticeActivity publish = open(startPublishing(screen, R.id.ID_VIEW_0));

        // The receivers: the parents of Chen Xiao, of her class Grade 3 Class 2.
        publish.findViewById(R.id.rlReceiver).performClick();
        SchoolStudentListActivity picker = open(nextStarted(publish, SchoolStudentListActivity.class));
        ExpandableListView classes = (ExpandableListView) picker.findViewById(R.id.groupList);
        await(() -> classes.getExpandableListAdapter().getGroupCount() == 2);
        classes.expandGroup(1);
        await(() -> classes.getExpandableListAdapter().getChildrenCount(1) == 2 && classes.getChildCount() >= 4);
        classes.performItemClick(classes.getChildAt(2), 2, classes.getItemIdAtPosition(2));
        picker.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        assertEquals(true, picker.isFinishing());

        type(publish, "Library books", "Please return the library books by Friday.");
        // An empty link is refused; a link elsewhere is titled from itself, one to the school's own notice page by its page.
        publish.findViewById(R.id.llAddLink).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogNext).performClick();
        assertEquals("链接地址为空", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();
        RecyclerView links = (RecyclerView) publish.findViewById(R.id.recyclerLink);
        for (String link : new String[]{"https://www.example.org/school-trip.html", backend().baseUrl() + "page/notice?id=8002"}) {
            int shown = links.getAdapter().getItemCount();
            publish.findViewById(R.id.llAddLink).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.etContent)).setText(link);
            dialog.findViewById(R.id.dialogNext).performClick();
            await(() -> links.getAdapter().getItemCount() == shown + 1);
        }
        assertEquals("school trip - example.org", linkTitle(links, 0));
        assertEquals("Bring a coat for the outing", linkTitle(links, 1));
        publish.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        await(publish::isFinishing);

        JsonArray notices = backend().store.list("notices");
        JsonObject sent = notices.get(notices.size() - 1).getAsJsonObject();
        assertEquals("Library books", sent.get("title").getAsString());
        assertEquals(0, sent.get("receiver").getAsInt());
        assertEquals(0, sent.get("iscall").getAsInt());
        assertEquals("[{\"id\":\"4003\",\"classId\":\"2002\",\"state\":0}]", sent.get("readers").toString());
        assertEquals("1,2", sent.get("linkid").getAsString());
    }

    private static String linkTitle(RecyclerView links, int position) {
        RecyclerView.ViewHolder row = links.getAdapter().createViewHolder(links, 0);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) links.getAdapter()).onBindViewHolder(row, position);
        return ((TextView) row.itemView.findViewById(R.id.item_tv_link_title)).getText().toString();
    }

    @Test
    public void aNoticeWithTwoDocumentsPublishesWithThem() throws Exception {
        // The phone reaches the OSS host through the stand-in (set as its HTTP proxy).
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.OssModule.proxyPort));
        try {
            SchoolNoticeActivity screen = SchoolNoticeActivityTest.notices(TEACHER, "teacher123");
            PublishNoticeActivity publish = open(startPublishing(screen, R.id.ID_VIEW_1));
            publish.findViewById(R.id.rlReceiver).performClick();
            SchoolTeachersActivity picker = open(nextStarted(publish, SchoolTeachersActivity.class));
            ExpandableListView groups = (ExpandableListView) picker.findViewById(R.id.id_expend_list_view);
            await(() -> groups.getExpandableListAdapter().getGroupCount() == 2);
            groups.expandGroup(0);
            await(() -> groups.getChildCount() >= 4);
            groups.performItemClick(groups.getChildAt(3), 3, groups.getItemIdAtPosition(3));
            picker.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();

            // Two documents, each picked in the phone's documents as the chooser hands them back.
            ListView fileList = (ListView) publish.findViewById(R.id.listViewFile);
            for (String name : new String[]{"lesson-plan.docx", "term-dates.pdf"}) {
                File doc = new File(Environment.getExternalStorageDirectory(), "Download/" + name);
                doc.getParentFile().mkdirs();
                Files.write(doc.toPath(), ("text of " + name).getBytes(StandardCharsets.UTF_8));
                publish.findViewById(R.id.llAddFile).performClick();
                Intent chooser = nextStarted(publish, ChooseFileListActivity.class);
                int shown = fileList.getAdapter().getCount();
                Shadows.shadowOf(publish).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("file",
                        new FileModel(name.endsWith(".pdf") ? FileModel.FileType.FILE_PDF : FileModel.FileType.FILE_DOC,
                                name.substring(0, name.indexOf('.')), doc.getAbsolutePath(), doc.length())));
                await(() -> fileList.getAdapter().getCount() == shown + 1);
            }
            assertEquals(2, fileList.getChildCount());
            assertEquals("term-dates", ((TextView) fileList.getChildAt(1).findViewById(R.id.id_text)).getText().toString());

            type(publish, "Next term", "The plan and the dates of next term.");
            publish.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
            await(publish::isFinishing);

            JsonArray notices = backend().store.list("notices");
            JsonArray files = notices.get(notices.size() - 1).getAsJsonObject().getAsJsonArray("files");
            assertEquals(2, files.size());
            for (int i = 0; i < 2; i++) {
                JsonObject file = files.get(i).getAsJsonObject();
                String url = file.get("url").getAsString();
                assertEquals(i == 0 ? "lesson-plan" : "term-dates", file.get("name").getAsString());
                assertTrue(url, url.startsWith("http://miido-school.oss-cn-beijing.aliyuncs.com/file/3001/"));
                assertTrue(backend.OssModule.objects.containsKey(url.substring("http://".length())));
            }
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void noticeWithoutReceiversIsRefusedBeforeAnyRequest() {
        SchoolNoticeActivity screen = SchoolNoticeActivityTest.notices(TEACHER, "teacher123");
        PublishNoticeActivity publish = open(startPublishing(screen, R.id.ID_VIEW_0));
        type(publish, "Parents' evening", "On Tuesday at 6 pm.");

        publish.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.teacher_search_please_select), ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());
        assertEquals(3, backend().store.list("notices").size());
    }
}
