package com.valledex.my_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galrerex.miido.teacher.AppTestBase;
import com.galrerex.miido.teacher.R;
import com.google.gson.JsonElement;
import com.valledex.VideoListActivity;
import com.valledex.VideoListActivityTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MyUploadAndLikeActivityTest extends AppTestBase {

    /** The teacher's own videos, as "My videos" on the video player opens them. */
    static MyUploadAndLikeActivity myVideos() {
        VideoListActivity player = VideoListActivityTest.fromHome();
        player.findViewById(R.id.tv_user_center).performClick();
        return open(nextStarted(player, MyUploadAndLikeActivity.class));
    }

    /** The grid of the tab of the given type (1 uploads, 2 likes), once it shows count videos. */
    static RecyclerView grid(MyUploadAndLikeActivity screen, int type, int count) {
        RecyclerView[] grid = new RecyclerView[1];
        await(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof UserVideoListFragment && f.getArguments().getInt("type") == type && f.getView() != null) {
                    grid[0] = f.getView().findViewById(R.id.grid_upload);
                }
            }
            return grid[0] != null && grid[0].getAdapter() != null && grid[0].getAdapter().getItemCount() == count && grid[0].getChildCount() == count;
        });
        assertEquals(count, grid[0].getChildCount());
        return grid[0];
    }

    static JsonElement video(String videoId) {
        for (JsonElement v : backend().store.list("videos")) {
            if (v.getAsJsonObject().get("videoId").getAsString().equals(videoId)) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void teacherSeesHerUploadsWithTheirReviewAndTheVideosSheLikes() {
        MyUploadAndLikeActivity mine = myVideos();
        assertEquals("我的视频", ((TextView) mine.findViewById(R.id.ID_TV_TITLE_TEXT)).getText().toString());
        RecyclerView uploads = grid(mine, 1, 2);
        assertEquals("未通过", ((TextView) uploads.getChildAt(1).findViewById(R.id.tv_video_status)).getText().toString());
        RecyclerView likes = grid(mine, 2, 1);
        assertEquals("1", ((TextView) likes.getChildAt(0).findViewById(R.id.tv_like_count)).getText().toString());

        // She deletes the refused video.
        uploads.getChildAt(1).findViewById(R.id.iv_video_del).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        grid(mine, 1, 1);
        assertNull(video("v-103"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anUploadsCoverIsFetchedAtItsSecureAddress() throws Exception {
        RecyclerView uploads = grid(myVideos(), 1, 2);
        java.lang.reflect.Field list = uploads.getAdapter().getClass().getDeclaredField("videos");
        list.setAccessible(true);
        String cover = "https://miido-video.oss-cn-beijing.aliyuncs.com/cover/v-102.jpg";
        ((java.util.List<com.valledex.net.model.VideoInfoVo>) list.get(uploads.getAdapter())).get(0).setCoverUrl(cover);
        uploads.getAdapter().notifyItemChanged(0);
        String asked = cover + "?x-oss-process=image/resize,m_lfit,w_320/quality,q_70";
        await(() -> asked.equals(loading((android.widget.ImageView) uploads.getChildAt(0).findViewById(R.id.iv_upload_pic))));
        assertEquals(asked, loading((android.widget.ImageView) uploads.getChildAt(0).findViewById(R.id.iv_upload_pic)));
    }
}
