package com.galrerex.miido.teacher.seed.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.seed.view.SeedCommentEditActivity;
import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** A seed's check-ins: the records, watering one and commenting on it. */
public class SeedDetailPublishActivityTest extends AppTestBase {

    /** The teacher's published seed 9001 opened from the seed home, with its check-ins loaded. */
    static SeedDetailPublishActivity detail(long seedId) {
        logIn(SeedHomeActivityTest.TEACHER, "teacher123");
        return open9001();
    }

    /** The seed "Read every day" opened with its check-ins loaded, the teacher being logged in. */
    static SeedDetailPublishActivity open9001() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SeedDetailPublishActivity.class);
        intent.putExtra("seedId", 9001L);
        intent.putExtra("fromType", 1);
        SeedDetailPublishActivity detail = open(intent);
        ListView list = SeedHomeActivityTest.list(detail);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount() + 1);
        return detail;
    }

    static View row(SeedDetailPublishActivity detail, int index) {
        ListView list = SeedHomeActivityTest.list(detail);
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }

    static JsonObject watering(long id) {
        for (JsonElement e : backend().store.list("seedWaterings")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void theTeacherWatersACheckInAndCommentsOnIt() {
        SeedDetailPublishActivity detail = detail(9001);
        // Newest first: Li Lei's reading today, then Han Meimei's poem.
        assertEquals("Read 20 pages of a story book.", ((TextView) row(detail, 0).findViewById(R.id.tvContentText)).getText().toString());
        View poem = row(detail, 1);
        assertEquals("Read a poem aloud.", ((TextView) poem.findViewById(R.id.tvContentText)).getText().toString());

        poem.findViewById(R.id.ivLike).performClick();
        await(() -> watering(9502).getAsJsonArray("likedBy").size() == 1 && Integer.valueOf(1).equals(likedCount(detail, 1)));
        assertEquals("3001", watering(9502).getAsJsonArray("likedBy").get(0).getAsString());

        Shadows.shadowOf(detail).clearNextStartedActivities();
        row(detail, 1).findViewById(R.id.ivComment).performClick();
        Intent editIntent = Shadows.shadowOf(detail).getNextStartedActivity();
        SeedCommentEditActivity edit = open(editIntent);
        ((EditText) edit.findViewById(R.id.etContent)).setText("Lovely reading!");
        edit.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        returnResult(detail, editIntent, edit);

        await(() -> watering(9502).getAsJsonArray("messages").size() == 1 && messageCount(detail, 1) == 1);
        JsonObject comment = watering(9502).getAsJsonArray("messages").get(0).getAsJsonObject();
        assertEquals("Lovely reading!", comment.get("content").getAsString());
        assertEquals("3001", comment.get("fromId").getAsString());
        assertEquals("5002", comment.get("toId").getAsString());
    }

    @Test
    public void aCheckInsAvatarOpensThePupilsCheckIns() {
        SeedDetailPublishActivity detail = detail(9001);
        Shadows.shadowOf(detail).clearNextStartedActivities();
        row(detail, 1).findViewById(R.id.ivUserIcon).performClick();
        ListView choices = (ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        choices.performItemClick(null, 1, 1);
        UserPersonWaterActivity records = open(Shadows.shadowOf(detail).getNextStartedActivity());
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) records.findViewById(R.id.ID_LIST_VIEW)).getRefreshableView();
        // Han Meimei's one check-in, then the list's closing row.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Read a poem aloud.", ((TextView) first.findViewById(R.id.tvContentText)).getText().toString());
    }

    @Test
    public void sharingTheSeedToWechatEarnsTheDaysSharePoints() {
        SeedDetailPublishActivity detail = detail(9001);
        JsonObject account = backend().store.userByPhone(SeedHomeActivityTest.TEACHER).account;
        int score = account.get("score").getAsInt();
        detail.findViewById(R.id.ID_VIEW_TITLE_RIGHT1).performClick();
        android.app.Dialog[] share = new android.app.Dialog[1];
        await(() -> (share[0] = org.robolectric.shadows.ShadowDialog.getLatestDialog()) != null && share[0].findViewById(R.id.ivFriends) != null);

        share[0].findViewById(R.id.ivFriends).performClick();

        await(() -> account.has("shares"));
        assertTrue(account.get("score").getAsInt() > score);
    }

    @Test
    public void anEmptyCommentIsNotSent() {
        SeedDetailPublishActivity detail = detail(9001);
        row(detail, 1).findViewById(R.id.ivComment).performClick();
        SeedCommentEditActivity edit = open(Shadows.shadowOf(detail).getNextStartedActivity());
        edit.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        assertEquals("发送的内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());
    }

    @Test
    public void aSeedThatIsGoneClosesItsPage() {
        backend().store.list("seeds").remove(0);
        logIn(SeedHomeActivityTest.TEACHER, "teacher123");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SeedDetailPublishActivity.class);
        intent.putExtra("seedId", 9001L);
        SeedDetailPublishActivity detail = open(intent);
        await(detail::isFinishing);
        assertEquals("This seed no longer exists", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSeedsPictureIsFetchedAtItsSecureAddress() {
        String picture = "https://miido-school.oss-cn-beijing.aliyuncs.com/seed/3001/read.jpg";
        backend().store.list("seeds").get(0).getAsJsonObject().addProperty("picture", picture);
        SeedDetailPublishActivity detail = detail(9001);
        android.widget.ImageView cover = (android.widget.ImageView) detail.findViewById(R.id.seed_header_cover);
        await(() -> loading(cover) != null && !"".equals(loading(cover)));
        assertEquals(picture + "?x-oss-process=image/resize,m_lfit,w_690/quality,q_70", loading(cover));
    }

    /** Edit in the menu of the teacher's seed 9001 (whose cover was uploaded): the intent of the first edit step it opens. */
    private static Intent edit(SeedDetailPublishActivity detail) {
        backend().store.list("seeds").get(0).getAsJsonObject().addProperty("cover", "http://miido-school.oss-cn-beijing.aliyuncs.com/seed/3001/read.jpg");
        detail.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ID_VIEW_EDIT).performClick();
        return nextStarted(detail, CreateSeedStepOneActivity.class);
    }

    // Edit in the seed's menu, through the create screens, back to the detail
    @Test
    public void theTeacherEditsTheSeedFromItsDetail() {
        SeedDetailPublishActivity detail = detail(9001);
        Intent oneIntent = edit(detail);
        CreateSeedStepOneActivity one = open(oneIntent);
        EditText name = (EditText) one.findViewById(R.id.editSeedName);
        assertEquals("Read every day Reading", name.getText() + " " + ((TextView) one.findViewById(R.id.tv_tips)).getText());
        name.setText("Read every evening");
        ((EditText) one.findViewById(R.id.et_seed_result)).setText("5");
        one.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        Intent twoIntent = nextStarted(one, CreateSeedStepTwoActivity.class);
        CreateSeedStepTwoActivity two = open(twoIntent);
        ListView contents = (ListView) two.findViewById(R.id.list_content);
        await(() -> contents.getAdapter().getCount() == contents.getHeaderViewsCount() + 1);
        contents.getAdapter().getView(contents.getHeaderViewsCount(), null, contents).findViewById(R.id.ll_add_text).performClick();
        android.app.Dialog text = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) text.findViewById(R.id.editContent)).setText("Read a chapter before bed.");
        text.findViewById(R.id.dialogNext).performClick();
        two.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        Intent previewIntent = nextStarted(two, CreateSeedPreviewActivity.class);
        CreateSeedPreviewActivity preview = open(previewIntent);
        preview.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        await(preview::isFinishing);
        assertEquals("豆苗修改成功", ShadowToast.getTextOfLatestToast());
        returnResult(two, previewIntent, preview);
        returnResult(one, twoIntent, two);
        returnResult(detail, oneIntent, one);

        TextView shown = (TextView) detail.findViewById(R.id.seed_header_name);
        await(() -> "Read every evening".equals(shown.getText().toString()));
        assertEquals("Read every evening", shown.getText().toString());
        JsonObject seed = backend().store.list("seeds").get(0).getAsJsonObject();
        assertEquals("Read a chapter before bed. Reading 5", seed.getAsJsonArray("contentItems").get(0).getAsJsonObject().get("content").getAsString()
                + " " + seed.get("tag").getAsString() + " " + seed.get("resultLimit").getAsInt());
    }

    @Test
    public void anEditedSeedNeedsAName() {
        CreateSeedStepOneActivity one = open(edit(detail(9001)));
        ((EditText) one.findViewById(R.id.editSeedName)).setText(" ");
        one.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        assertEquals("请输入豆苗名称", ShadowToast.getTextOfLatestToast());
        assertEquals("Read every day", backend().store.list("seeds").get(0).getAsJsonObject().get("name").getAsString());
    }

    /** The check-in the screen shows at the index (its list of records). */
    @SuppressWarnings("unchecked")
    static com.galrerex.miido.seed.bean.SeedWaterRecordModel shown(android.app.Activity screen, int index) {
        try {
            java.lang.reflect.Field f = screen.getClass().getDeclaredField("waterRecords");
            f.setAccessible(true);
            return ((java.util.List<com.galrerex.miido.seed.bean.SeedWaterRecordModel>) f.get(screen)).get(index);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Integer likedCount(SeedDetailPublishActivity detail, int index) {
        return shown(detail, index).getLikedCount();
    }

    private static int messageCount(SeedDetailPublishActivity detail, int index) {
        return shown(detail, index).getMessageCount();
    }
}
