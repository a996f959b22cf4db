package com.galrerex.miido.im.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.config.BaseApplication;
import com.galrerex.miido.im.adapter.MessageAdapter;
import com.galrerex.miido.im.cache.FileUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMVideoElem;
import com.util.ImageOptions2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 小视频消息
 */
public class VideoMessage extends Message {

    private static final String TAG = "VideoMessage";
    private static final int MAX_SIDE_DP = 150;

    public VideoMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * @param videoPath video file
     * @param coverPath its cover picture
     * @param duration  length in seconds
     */
    public VideoMessage(String videoPath, String coverPath, long duration) {
        message = new TIMMessage();
        TIMVideoElem elem = new TIMVideoElem();
        elem.setVideoPath(videoPath);
        elem.setSnapshotPath(coverPath);
        elem.getVideoInfo().setType("mp4");
        elem.getVideoInfo().setDuration(duration);
        elem.getSnapshotInfo().setType("jpg");
        message.addElement(elem);
    }

    /**
     * A recorded video file: its cover is taken from its first frame and its length read from
     * the file.
     */
    public VideoMessage(String videoPath) {
        this(videoPath, coverOf(videoPath), durationOf(videoPath));
    }

    private static String coverOf(String videoPath) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            return "";
        }
        String coverPath = FileUtil.getCacheFilePath(new File(videoPath).getName() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(coverPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return coverPath;
        } catch (IOException e) {
            Log.e(TAG, "cover not written: " + e.getMessage());
            return "";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static long durationOf(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return TextUtils.isEmpty(ms) ? 0 : Long.parseLong(ms) / 1000;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private TIMVideoElem elem() {
        return (TIMVideoElem) message.getElement(0);
    }

    /** Shows the cover; a tap opens the video in a player. */
    @Override
    public void showMessage(MessageAdapter.MessageViewHolder viewHolder, final Context context) {
        clearView(viewHolder);
        if (checkRevoke(viewHolder)) {
            return;
        }
        ImageView cover = new ImageView(BaseApplication.getInstance());
        int max = (int) (MAX_SIDE_DP * context.getResources().getDisplayMetrics().density);
        cover.setAdjustViewBounds(true);
        cover.setMaxWidth(max);
        cover.setMaxHeight(max);
        String snapshot = elem().getSnapshotPath();
        if (!TextUtils.isEmpty(snapshot)) {
            ImageLoader.getInstance().displayImage(Uri.fromFile(new File(snapshot)).toString(), cover, ImageOptions2.videoOptions());
        }
        getBubbleView(viewHolder).addView(cover);
        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(context);
            }
        });
        showStatus(viewHolder);
    }

    private void play(Context context) {
        File file = new File(elem().getVideoPath());
        if (!file.exists()) {
            Log.e(TAG, "video file missing: " + file);
            return;
        }
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    @Override
    public String getSummary() {
        String revokeSummary = getRevokeSummary();
        return revokeSummary != null ? revokeSummary : "[视频]";
    }
}
