package com.valledex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.ShareDialogFragment;
import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import org.junit.Test;

public class VideoListActivityTest extends AppTestBase {

    static JsonObject video(String videoId) {
        for (JsonElement v : backend().store.list("videos")) {
            if (v.getAsJsonObject().get("videoId").getAsString().equals(videoId)) {
                return v.getAsJsonObject();
            }
        }
        throw new AssertionError("no video " + videoId);
    }

    /** The video player screen as a tap on the home's first short video opens it. */
    public static VideoListActivity fromHome() {
        Activity home = open(logIn("13800000001", "teacher123"));
        // The home shows its videos once its data has come.
        RecyclerView[] strip = new RecyclerView[1];
        await(() -> (strip[0] = home.findViewById(R.id.rv_video)) != null && strip[0].getChildCount() > 0);
        strip[0].getChildAt(0).findViewById(R.id.iv_frame_pic).performClick();
        return open(nextStarted(home, VideoListActivity.class));
    }

    /** The overlay of the video page that shows the description, once the player shows it. */
    static View page(Activity screen, String description) {
        View[] found = new View[1];
        await(() -> (found[0] = find(screen.getWindow().getDecorView(), description)) != null);
        if (found[0] == null) {
            throw new AssertionError("no video page shows " + description);
        }
        return found[0];
    }

    private static View find(View v, String description) {
        if (v.getId() == R.id.content_view && description.equals(((TextView) v.findViewById(R.id.tv_video_desc)).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), description);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    static ShareDialogFragment shareDialog(android.support.v4.app.FragmentActivity screen) {
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShareDialogFragment) {
                return (ShareDialogFragment) f;
            }
        }
        return null;
    }

    @Test
    public void teacherLikesAndSharesAVideoOfTheHomesShortVideos() {
        VideoListActivity player = fromHome();
        View page = page(player, "Pupils planting beans");
        TextView likes = page.findViewById(R.id.tv_like_count);
        assertEquals("1", likes.getText().toString());

        page.findViewById(R.id.iv_like).performClick();
        await(() -> "2".equals(likes.getText().toString()));
        assertEquals("2", likes.getText().toString());
        assertTrue(video("v-101").getAsJsonArray("likedBy").contains(new JsonPrimitive("3001")));

        page.findViewById(R.id.iv_share).performClick();
        await(() -> shareDialog(player) != null);
        assertTrue(shareDialog(player) != null);
        assertEquals("3", video("v-101").get("shareCount").getAsString());
    }

    @Test
    public void aSecondTapOnTheLikeTakesTheLikeBack() {
        video("v-101").getAsJsonArray("likedBy").add("3001");
        VideoListActivity player = fromHome();
        View page = page(player, "Pupils planting beans");
        TextView likes = page.findViewById(R.id.tv_like_count);
        assertEquals("2", likes.getText().toString());

        page.findViewById(R.id.iv_like).performClick();
        await(() -> "1".equals(likes.getText().toString()));
        assertEquals("1", likes.getText().toString());
        assertTrue(!video("v-101").getAsJsonArray("likedBy").contains(new JsonPrimitive("3001")));
    }
}
