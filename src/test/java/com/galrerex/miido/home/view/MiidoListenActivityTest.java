package com.galrerex.miido.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class MiidoListenActivityTest extends AppTestBase {

    static MiidoListenActivity listen() {
        return open(tapHomeTool(open(logIn("13800000001", "teacher123")), "Listen", MiidoListenActivity.class));
    }

    /** The position of the program titled so, once the list shows it. */
    static int at(ListView list, String title) {
        int[] at = {-1};
        await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(R.id.tv_title);
                if (t != null && title.equals(t.getText().toString())) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        if (at[0] < 0) {
            throw new AssertionError("the list shows no " + title);
        }
        return at[0];
    }

    static JsonArray likedBy(int id) {
        for (JsonElement p : backend().store.list("listenPrograms")) {
            if (p.getAsJsonObject().get("id").getAsInt() == id) {
                return p.getAsJsonObject().getAsJsonArray("likedBy");
            }
        }
        throw new AssertionError("no program " + id);
    }

    @Test
    public void teacherPlaysAStoryAndLikesIt() {
        // The phone's player finds a 2 s stream at the program's address.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(backend().baseUrl() + "listen/audio?id=902"),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        MiidoListenActivity listen = listen();
        ListView list = listen.findViewById(R.id.pullToRefreshListView);
        int row = at(list, "The moon and the rabbit");
        list.performItemClick(list.getChildAt(row), list.getFirstVisiblePosition() + row, 0);
        TextView playing = listen.findViewById(R.id.ID_TV_TITLE_TEXT);
        await(() -> "The moon and the rabbit".equals(playing.getText().toString()));
        assertEquals("The moon and the rabbit", playing.getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(row).findViewById(R.id.iv_play).getVisibility());

        list.getChildAt(row).findViewById(R.id.ll_enjoy).performClick();
        await(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(likedBy(902).contains(new JsonPrimitive("3001")));
        assertEquals("1", ((TextView) list.getChildAt(at(list, "The moon and the rabbit")).findViewById(R.id.tv_enjoy)).getText().toString());
    }

    @Test
    public void aSecondLikeOfTheSameStoryIsRefused() {
        likedBy(901).add("3001");
        MiidoListenActivity listen = listen();
        ListView list = listen.findViewById(R.id.pullToRefreshListView);
        list.getChildAt(at(list, "The little red hen")).findViewById(R.id.ll_enjoy).performClick();
        await(() -> "You already liked this story".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("You already liked this story", ShadowToast.getTextOfLatestToast());
        assertEquals(2, likedBy(901).size());
    }

    @Test
    public void aStoryWhoseAudioCannotBeOpenedSaysSo() {
        // The phone's player can't open the program's address.
        ShadowMediaPlayer.addException(DataSource.toDataSource(backend().baseUrl() + "listen/audio?id=901"),
                new IOException("cannot open the stream"));
        MiidoListenActivity listen = listen();
        ListView list = listen.findViewById(R.id.pullToRefreshListView);
        int row = at(list, "The little red hen");
        list.performItemClick(list.getChildAt(row), list.getFirstVisiblePosition() + row, 0);
        await(() -> "播放错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("播放错误", ShadowToast.getTextOfLatestToast());
    }
}
