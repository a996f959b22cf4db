package com.galrerex.miido.association.ui;

import static com.galrerex.miido.association.ui.AssociationMainActivityTest.feed;
import static com.galrerex.miido.association.ui.AssociationMainActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AssociationDetailActivityTest extends AppTestBase {

    /** From the feed, the association of the post showing the text, as a tap on its name opens it. */
    static AssociationDetailActivity associationOf(String postText) {
        AssociationMainActivity feed = feed();
        RecyclerView list = feed.findViewById(R.id.recyclerview_association);
        row(list, postText).findViewById(R.id.item_association_name).performClick();
        return open(nextStarted(feed, AssociationDetailActivity.class));
    }

    static JsonObject association(int id) {
        for (JsonElement a : backend().store.list("associations")) {
            if (a.getAsJsonObject().get("id").getAsInt() == id) {
                return a.getAsJsonObject();
            }
        }
        throw new AssertionError("no association " + id);
    }

    @Test
    public void teacherReadsAnotherSchoolsAssociationAndFollowsIt() {
        AssociationDetailActivity detail = associationOf("Tournament results");
        RecyclerView list = detail.findViewById(R.id.recyclerview_association);
        row(list, "Chess for beginners and players.");
        row(list, "Tournament results");
        assertEquals(View.GONE, detail.findViewById(R.id.tv_publish).getVisibility());

        detail.findViewById(R.id.iv_like).performClick();
        await(() -> association(603).getAsJsonArray("followers").contains(new JsonPrimitive("3001")));
        assertTrue(association(603).getAsJsonArray("followers").contains(new JsonPrimitive("3001")));
        await(() -> "已关注".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已关注", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void managerPublishesAPostThatTheAssociationThenLists() {
        AssociationDetailActivity detail = associationOf("The robot now follows a line.");
        RecyclerView list = detail.findViewById(R.id.recyclerview_association);
        row(list, "Our first robot kit arrived.");
        await(() -> detail.findViewById(R.id.tv_publish).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.tv_publish).performClick();
        android.content.Intent started = nextStarted(detail, AssociationPublishActivity.class);
        AssociationPublishActivity publish = open(started);
        ((EditText) publish.findViewById(R.id.et_publish_title)).setText("The robots race on Monday.");
        publish.findViewById(R.id.tv_publish).performClick();

        await(publish::isFinishing);
        JsonArray posts = backend().store.list("associationPosts");
        JsonObject last = posts.get(posts.size() - 1).getAsJsonObject();
        assertEquals("The robots race on Monday.", last.get("content").getAsString());
        assertEquals(601, last.get("communityid").getAsInt());
        returnResult(detail, started, publish);
        row(list, "The robots race on Monday.");
    }

    @Test
    public void anEmptyPostIsRefusedBeforeItIsSent() {
        AssociationDetailActivity detail = associationOf("The robot now follows a line.");
        await(() -> detail.findViewById(R.id.tv_publish).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.tv_publish).performClick();
        AssociationPublishActivity publish = open(nextStarted(detail, AssociationPublishActivity.class));
        int before = backend().store.list("associationPosts").size();
        ((EditText) publish.findViewById(R.id.et_publish_title)).setText("   ");
        publish.findViewById(R.id.tv_publish).performClick();

        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(before, backend().store.list("associationPosts").size());
        assertTrue(!publish.isFinishing());
    }

    @Test
    public void managerDeletesAPostAndThePostAboveItStaysListed() {
        JsonObject newer = backend().store.list("associationPosts").get(1).getAsJsonObject().deepCopy();
        newer.addProperty("id", 705);
        newer.addProperty("content", "The club meets on Tuesdays.");
        newer.addProperty("addtime", "2026-12-14");
        backend().store.list("associationPosts").add(newer);
        AssociationDetailActivity detail = associationOf("The club meets on Tuesdays.");
        RecyclerView list = detail.findViewById(R.id.recyclerview_association);
        row(list, "The club meets on Tuesdays.");
        row(list, "The robot now follows a line.").findViewById(R.id.tv_association_delete).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();

        await(() -> backend().store.list("associationPosts").size() == 4);
        await(() -> !AssociationMainActivityTest.shows(list, "The robot now follows a line."));
        assertTrue(!AssociationMainActivityTest.shows(list, "The robot now follows a line."));
        row(list, "The club meets on Tuesdays.");
    }

    @Test
    public void aLikeOfAPostDeletedMeanwhileIsNotShownAsDone() {
        AssociationDetailActivity detail = associationOf("Tournament results");
        RecyclerView list = detail.findViewById(R.id.recyclerview_association);
        android.widget.TextView likes = row(list, "Tournament results").findViewById(R.id.tv_association_admire);
        // The association's manager deletes the post while the teacher looks at it.
        JsonArray posts = backend().store.list("associationPosts");
        for (int i = 0; i < posts.size(); i++) {
            if (posts.get(i).getAsJsonObject().get("id").getAsInt() == 703) {
                posts.remove(i);
            }
        }

        likes.performClick();
        await(() -> "The post was deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("The post was deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("0", ((android.widget.TextView) row(list, "Tournament results").findViewById(R.id.tv_association_admire)).getText().toString());
    }
}
