// Stand-in for the Aliyun VOD short-video upload SDK
// (com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl). The VOD cloud can't be had
// offline: an upload is checked locally (client initialised, video and cover files present, STS
// credentials given), then the video is read part by part (the session's part size), each part
// reported through onUploadProgress, and the upload is reported done with the id the VOD gives a
// video (32 hex digits, here of the video's own content) and the cover's address (the cover file).
// Callbacks arrive on the main thread; a cancelled upload reports nothing more.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class VODSVideoUploadClientImpl implements VODSVideoUploadClient {

    public static final String CODE_NOT_INITIALIZED = "NotInitialized";
    public static final String CODE_FILE_NOT_EXIST = "FileNotExist";
    public static final String CODE_INVALID_ACCESS_KEY = "InvalidAccessKeyId";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean initialized;
    private String region;
    private boolean recordUploadProgress;
    private VodSessionCreateInfo session;
    private volatile boolean cancelled;

    public VODSVideoUploadClientImpl(Context context) {
        this.context = context;
    }

    @Override
    public void init() {
        initialized = true;
    }

    @Override
    public void setRegion(String region) {
        this.region = region;
    }

    @Override
    public void setRecordUploadProgressEnabled(boolean enabled) {
        this.recordUploadProgress = enabled;
    }

    @Override
    public void uploadWithVideoAndImg(final VodSessionCreateInfo info, final VODSVideoUploadCallback callback) {
        session = info;
        cancelled = false;
        final String code;
        final String message;
        if (!initialized) {
            code = CODE_NOT_INITIALIZED;
            message = "init() was not called";
        } else if (info == null || !isFile(info.getVideoPath())) {
            code = CODE_FILE_NOT_EXIST;
            message = "video file not found: " + (info == null ? null : info.getVideoPath());
        } else if (!isFile(info.getImagePath())) {
            code = CODE_FILE_NOT_EXIST;
            message = "cover file not found: " + info.getImagePath();
        } else if (TextUtils.isEmpty(info.getAccessKeyId()) || TextUtils.isEmpty(info.getSecurityToken())) {
            code = CODE_INVALID_ACCESS_KEY;
            message = "no STS credentials for region " + region;
        } else {
            code = null;
            message = null;
        }
        if (callback == null) {
            return;
        }
        if (code != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onUploadFailed(code, message);
                }
            });
            return;
        }
        new Thread("vod-upload") {
            @Override
            public void run() {
                upload(info, callback);
            }
        }.start();
    }

    private void upload(VodSessionCreateInfo info, final VODSVideoUploadCallback callback) {
        final File video = new File(info.getVideoPath());
        final long total = video.length();
        long partSize = info.getPartSize() > 0 ? info.getPartSize() : 1024 * 1024;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            InputStream in = new FileInputStream(video);
            try {
                byte[] part = new byte[(int) Math.min(partSize, Math.max(1, total))];
                long sent = 0;
                for (int n; !cancelled && (n = in.read(part)) > 0; ) {
                    digest.update(part, 0, n);
                    sent += n;
                    final long uploaded = sent;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onUploadProgress(uploaded, total);
                        }
                    });
                }
            } finally {
                in.close();
            }
            StringBuilder id = new StringBuilder();
            for (byte b : digest.digest()) {
                id.append(String.format("%02x", b));
            }
            final String videoId = id.substring(0, 32);
            final String imageUrl = Uri.fromFile(new File(info.getImagePath())).toString();
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onUploadSucceed(videoId, imageUrl);
                }
            });
        } catch (final Exception e) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onUploadFailed(CODE_FILE_NOT_EXIST, String.valueOf(e));
                }
            });
        }
    }

    /** Runs a callback on the main thread unless the upload was cancelled. */
    private void post(final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callback.run();
                }
            }
        });
    }

    @Override
    public void refreshSTSToken(String accessKeyId, String accessKeySecret, String securityToken, String expriedTime) {
        if (session != null) {
            session.refreshToken(accessKeyId, accessKeySecret, securityToken, expriedTime);
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    private static boolean isFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }
}
