package com.galrerex.miido.teacher.seed.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The teacher's seed notices: listed, changed through the preview, deleted. */
public class SeedMyNoticeListActivityTest extends AppTestBase {

    private static JsonObject notice9701() {
        for (com.google.gson.JsonElement e : backend().store.list("seedNotices")) {
            if (e.getAsJsonObject().get("id").getAsLong() == 9701L) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** From the seed home's "news" to the detail of the notice "Reading week". */
    private static SeedNoticeDetailActivity noticeDetail() {
        SeedHomeActivity home = SeedHomeActivityTest.seedHome();
        Shadows.shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.ll_operation_news).performClick();
        SeedMyNoticeListActivity notices = open(Shadows.shadowOf(home).getNextStartedActivity());
        ListView list = ((PullToRefreshListView) notices.findViewById(R.id.ID_LIST_VIEW)).getRefreshableView();
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= 1);
        int first = list.getHeaderViewsCount();
        View row = list.getAdapter().getView(first, null, list);
        assertEquals("Reading week", ((TextView) row.findViewById(R.id.tvNoticeName)).getText().toString());
        assertEquals("Read every day", ((TextView) row.findViewById(R.id.tvSeedName)).getText().toString());
        list.performItemClick(row, first, 0);
        SeedNoticeDetailActivity detail = open(Shadows.shadowOf(notices).getNextStartedActivity());
        TextView name = (TextView) detail.findViewById(R.id.tvNoticeName);
        await(() -> "Reading week".equals(name.getText().toString()));
        return detail;
    }

    @Test
    public void aNoticeIsChangedThroughItsPreview() {
        SeedNoticeDetailActivity detail = noticeDetail();
        Shadows.shadowOf(detail).clearNextStartedActivities();
        detail.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        CreateSeedNoticeActivity edit = open(Shadows.shadowOf(detail).getNextStartedActivity());
        EditText title = (EditText) edit.findViewById(R.id.etNoticeTitle);
        assertEquals("Reading week", title.getText().toString());
        title.setText("Reading fortnight");

        edit.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        Intent previewIntent = nextStarted(edit);
        assertEquals(CreateSeedNoticePreviewActivity.class.getName(), previewIntent.getComponent().getClassName());
        CreateSeedNoticePreviewActivity preview = open(previewIntent);
        preview.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        returnResult(edit, previewIntent, preview);

        await(edit::isFinishing);
        assertEquals("Reading fortnight", notice9701().get("title").getAsString());
        assertEquals("2026-12-20", notice9701().get("targetTime").getAsString());
        assertEquals(1, notice9701().getAsJsonArray("infoItems").size());
    }

    @Test
    public void aNoticeIsDeleted() {
        SeedNoticeDetailActivity detail = noticeDetail();
        detail.findViewById(R.id.ID_VIEW_TITLE_RIGHT1).performClick();
        SeedMyHomeActivityTest.dialogSaying("确认删除该公告？").findViewById(R.id.custom_dialog_positive).performClick();
        await(detail::isFinishing);
        assertEquals(null, notice9701());
    }

    @Test
    public void aSecondNoticeOnTheSameDayIsRefused() {
        JsonObject other = notice9701().deepCopy();
        other.addProperty("id", 9702);
        other.addProperty("title", "Quiet reading");
        other.addProperty("targetTime", "2026-12-13");
        backend().store.list("seedNotices").add(other);
        SeedNoticeDetailActivity detail = noticeDetail();
        detail.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        CreateSeedNoticeActivity edit = open(Shadows.shadowOf(detail).getNextStartedActivity());
        // The teacher moves "Reading week" to the day of the other notice.
        setNoticeDate(edit, "2026-12-13");
        edit.findViewById(R.id.ID_VIEW_TITLE_RIGHT).performClick();
        await(() -> "This seed already has a notice on 2026-12-13".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("This seed already has a notice on 2026-12-13", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Shadows.shadowOf(edit).getNextStartedActivity());
    }

    private static void setNoticeDate(CreateSeedNoticeActivity edit, String date) {
        try {
            java.lang.reflect.Field f = CreateSeedNoticeActivity.class.getDeclaredField("noticeDate");
            f.setAccessible(true);
            f.set(edit, date);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
