package com.galrerex.miido.association.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AssociationMainActivityTest extends AppTestBase {

    static AssociationMainActivity feed() {
        return open(tapHomeTool(open(logIn("13800000001", "teacher123")), "Association", AssociationMainActivity.class));
    }

    /** The row of the list that shows the text, once the list shows it. */
    static View row(RecyclerView list, String text) {
        View[] found = new View[1];
        await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            // Scrolls on as a person would to look further down the list.
            list.scrollBy(0, list.getHeight() / 2);
            return false;
        });
        if (found[0] == null) {
            throw new AssertionError("the list shows no " + text);
        }
        return found[0];
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static JsonElement likedBy(int postId) {
        for (JsonElement p : backend().store.list("associationPosts")) {
            if (p.getAsJsonObject().get("id").getAsInt() == postId) {
                return p.getAsJsonObject().get("likedBy");
            }
        }
        throw new AssertionError("no post " + postId);
    }

    @Test
    public void teacherLikesAnotherSchoolsPostInTheFeed() {
        AssociationMainActivity feed = feed();
        RecyclerView list = feed.findViewById(R.id.recyclerview_association);
        View post = row(list, "Tournament results");
        TextView likes = post.findViewById(R.id.tv_association_admire);
        assertEquals("0", likes.getText().toString());

        likes.performClick();
        await(() -> likedBy(703).getAsJsonArray().contains(new JsonPrimitive("3001")));
        assertTrue(likedBy(703).getAsJsonArray().contains(new JsonPrimitive("3001")));
        await(() -> "1".equals(((TextView) row(list, "Tournament results").findViewById(R.id.tv_association_admire)).getText().toString()));
        assertEquals("1", ((TextView) row(list, "Tournament results").findViewById(R.id.tv_association_admire)).getText().toString());
    }

    @Test
    public void aPictureRowReusedForAPostWithoutPicturesShowsNoPictures() {
        JsonObject pictures = backend().store.list("associationPosts").get(2).getAsJsonObject().deepCopy();
        pictures.addProperty("id", 705);
        pictures.addProperty("content", "Photos of the final round.");
        pictures.addProperty("sourcetype", 1);
        JsonArray images = new JsonArray();
        images.add(backend().baseUrl() + "final.jpg");
        pictures.add("images", images);
        backend().store.list("associationPosts").add(pictures);
        JsonObject none = pictures.deepCopy();
        none.addProperty("id", 706);
        none.addProperty("content", "The photos follow next week.");
        none.add("images", new JsonArray());
        backend().store.list("associationPosts").add(none);
        AssociationMainActivity feed = feed();
        RecyclerView list = feed.findViewById(R.id.recyclerview_association);
        View pictureRow = row(list, "Photos of the final round.");
        assertEquals(View.VISIBLE, pictureRow.findViewById(R.id.nine_grid_view).getVisibility());

        // The list binds the row of the pictures again to the post without pictures, as it does on scrolling.
        list.getAdapter().onBindViewHolder(list.getChildViewHolder(pictureRow),
                list.getChildViewHolder(row(list, "The photos follow next week.")).getAdapterPosition());
        assertEquals(View.GONE, pictureRow.findViewById(R.id.nine_grid_view).getVisibility());
    }

    @Test
    public void aLikeOfAPostDeletedMeanwhileIsNotShownAsDone() {
        AssociationMainActivity feed = feed();
        RecyclerView list = feed.findViewById(R.id.recyclerview_association);
        TextView likes = row(list, "Tournament results").findViewById(R.id.tv_association_admire);
        // The association's manager deletes the post while the teacher looks at the feed.
        JsonArray posts = backend().store.list("associationPosts");
        for (int i = 0; i < posts.size(); i++) {
            if (posts.get(i).getAsJsonObject().get("id").getAsInt() == 703) {
                posts.remove(i);
            }
        }

        likes.performClick();
        await(() -> "The post was deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("The post was deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("0", ((TextView) row(list, "Tournament results").findViewById(R.id.tv_association_admire)).getText().toString());
    }
}
