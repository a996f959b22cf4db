package com.galrerex.miido.im.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrerex.miido.im.cache.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 小视频录制: records a short video with the camera app and returns "videoPath", its cover
 * "coverPath" and "duration" in seconds.
 */
public class TCVideoRecordActivity extends Activity {

    private static final int RECORD_REQ = 1;
    /** Longest video, in seconds. */
    private static final int MAX_SECONDS = 10;
    private static final String STATE_PATH = "videoPath";
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            videoPath = savedInstanceState.getString(STATE_PATH);
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "无法录制视频", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        File file = new File(FileUtil.getCacheFilePath("video_" + System.currentTimeMillis() + ".mp4"));
        videoPath = file.getAbsolutePath();
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, MAX_SECONDS);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, RECORD_REQ);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_PATH, videoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RECORD_REQ && resultCode == RESULT_OK && videoPath != null && new File(videoPath).length() > 0) {
            Intent result = new Intent();
            result.putExtra("videoPath", videoPath);
            result.putExtra("coverPath", writeCover(videoPath));
            result.putExtra("duration", readDuration(videoPath));
            setResult(RESULT_OK, result);
        }
        finish();
    }

    private static String writeCover(String path) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            return "";
        }
        String coverPath = path + ".jpg";
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(coverPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return coverPath;
        } catch (IOException e) {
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

    private static long readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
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
}
