package com.galrerex.miido.answer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Asking a question in two steps (title and details, then tags). */
public class CreateQuestionFirstActivityTest extends AppTestBase {

    private static CreateQuestionFirstActivity askFromQaHome() {
        AnswerHomeActivityTest.showQuestionSection();
        Intent homeIntent = logIn("13800000001", "teacher123");
        open(homeIntent);
        AnswerHomeActivity answers = org.robolectric.Robolectric.buildActivity(AnswerHomeActivity.class).setup().get();
        answers.findViewById(R.id.llBtnAsk).performClick();
        return open(nextStarted(answers, CreateQuestionFirstActivity.class));
    }

    private static void tapTag(GridView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView label = (TextView) grid.getChildAt(i).findViewById(R.id.tv_name);
            if (name.equals(label.getText().toString())) {
                int position = grid.getFirstVisiblePosition() + i;
                grid.performItemClick(grid.getChildAt(i), position, grid.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no tag " + name);
    }

    @Test
    public void theTeacherAsksAQuestionWithAStoredAndANewTag() {
        CreateQuestionFirstActivity first = askFromQaHome();
        ((EditText) first.findViewById(R.id.etTextTitle)).setText("How do I start a class newsletter?");
        ((EditText) first.findViewById(R.id.etTextDes)).setText("Monthly, for the parents of grade 2.");
        first.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        Intent twoIntent = nextStarted(first, CreateQuestionTwoActivity.class);
        CreateQuestionTwoActivity two = open(twoIntent);

        GridView tags = (GridView) two.findViewById(R.id.gridViewTag);
        await(() -> tags.getChildCount() == 5);
        tapTag(tags, "Class life");
        tapTag(tags, "更多");
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.editTag)).setText("News");
        add.findViewById(R.id.dialogNext).performClick();
        await(() -> ((android.view.ViewGroup) two.findViewById(R.id.ID_GROUP)).getChildCount() == 2);

        two.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        await(two::isFinishing);
        assertEquals("提问成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(two).getResultCode());
        JsonArray questions = backend().store.data.getAsJsonObject("qa").getAsJsonArray("questions");
        JsonObject asked = questions.get(questions.size() - 1).getAsJsonObject();
        assertEquals("How do I start a class newsletter?", asked.get("title").getAsString());
        assertEquals("Monthly, for the parents of grade 2.", asked.get("desc").getAsString());
        assertEquals("Class life,News", asked.get("tags").getAsString());
        assertEquals("3001", asked.get("userid").getAsString());

        // The first step closes with the second; the new question leads the list of all questions.
        returnResult(first, twoIntent, two);
        assertTrue(first.isFinishing());
        AnswerHomeActivity answers = org.robolectric.Robolectric.buildActivity(AnswerHomeActivity.class,
                new Intent().putExtra("tab", 1)).setup().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) answers.findViewById(R.id.viewpagerAnswer);
        View[] root = new View[1];
        await(() -> (root[0] = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView()) != null
                && !AnswerHomeActivityTest.titles(((com.handmark.pulltorefresh.library.PullToRefreshListView) root[0]
                .findViewById(R.id.ID_LIST_VIEW)).getRefreshableView()).isEmpty());
        assertEquals("How do I start a class newsletter?", AnswerHomeActivityTest.titles(((com.handmark.pulltorefresh.library.PullToRefreshListView) root[0]
                .findViewById(R.id.ID_LIST_VIEW)).getRefreshableView()).get(0));
    }

    @Test
    public void aOneLetterTitleDoesNotGoOn() {
        CreateQuestionFirstActivity first = askFromQaHome();
        ((EditText) first.findViewById(R.id.etTextTitle)).setText(" Q ");
        Shadows.shadowOf(first).clearNextStartedActivities();
        first.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(first).getNextStartedActivity());
    }

    @Test
    public void aQuestionWithoutTagsIsNotSent() {
        CreateQuestionFirstActivity first = askFromQaHome();
        ((EditText) first.findViewById(R.id.etTextTitle)).setText("Any good maths games?");
        first.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        CreateQuestionTwoActivity two = open(nextStarted(first, CreateQuestionTwoActivity.class));
        GridView tags = (GridView) two.findViewById(R.id.gridViewTag);
        await(() -> tags.getChildCount() == 5);
        int asked = backend().store.data.getAsJsonObject("qa").getAsJsonArray("questions").size();

        two.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();

        assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());
        assertTrue(!two.isFinishing());
        assertEquals(asked, backend().store.data.getAsJsonObject("qa").getAsJsonArray("questions").size());
    }

    @Test
    public void aPictureGoesToTheSchoolsBucketAndWithTheQuestion() throws Exception {
        // The phone reaches the OSS host through the stand-in (set as its HTTP proxy).
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.OssModule.proxyPort));
        try {
            java.io.File photo = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/board.jpg");
            photo.getParentFile().mkdirs();
            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF2E8B57);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
                bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            }

            CreateQuestionFirstActivity first = askFromQaHome();
            int uploadedBefore = backend.OssModule.objects.size();
            ((EditText) first.findViewById(R.id.etTextTitle)).setText("Is this board layout clear?");
            GridView images = (GridView) first.findViewById(R.id.gridViewImage);
            await(() -> images.getChildCount() == 1);
            images.getChildAt(0).findViewById(R.id.ivAdd).performClick();
            android.widget.ListView choices = (android.widget.ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
            choices.performItemClick(choices.getChildAt(1), 1, choices.getItemIdAtPosition(1));
            Intent picker = Shadows.shadowOf(first).getNextStartedActivity();
            assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
            Shadows.shadowOf(first).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
            await(() -> images.getChildCount() == 2);
            assertEquals(uploadedBefore + 1, backend.OssModule.objects.size());

            first.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
            CreateQuestionTwoActivity two = open(nextStarted(first, CreateQuestionTwoActivity.class));
            GridView tags = (GridView) two.findViewById(R.id.gridViewTag);
            await(() -> tags.getChildCount() == 5);
            tapTag(tags, "Class life");
            two.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
            await(two::isFinishing);

            JsonArray questions = backend().store.data.getAsJsonObject("qa").getAsJsonArray("questions");
            JsonObject image = questions.get(questions.size() - 1).getAsJsonObject().getAsJsonArray("images").get(0).getAsJsonObject();
            String url = image.get("content").getAsString();
            assertTrue(url, url.startsWith("http://miido-school.oss-cn-beijing.aliyuncs.com/question/3001/") && url.endsWith(".jpg"));
            assertEquals(url + "?x-oss-process=style/thumbnail", image.get("remark").getAsString());
            assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(photo.toPath()),
                    backend.OssModule.objects.get(url.substring("http://".length()))));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
