// Stand-in for the Aliyun VOD short-video upload SDK
// (com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl). The VOD cloud can't be had
// offline: an upload is checked locally (client initialised, video and cover files present) and
// then always reported through onUploadFailed, with CODE_NO_NETWORK_SERVICE once the files are
// fine. Callbacks arrive on the main thread; a cancelled upload reports nothing.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;

import java.io.File;

public class VODSVideoUploadClientImpl implements VODSVideoUploadClient {

    public static final String CODE_NOT_INITIALIZED = "NotInitialized";
    public static final String CODE_FILE_NOT_EXIST = "FileNotExist";
    public static final String CODE_NO_NETWORK_SERVICE = "NoNetworkService";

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
    public void uploadWithVideoAndImg(VodSessionCreateInfo info, final VODSVideoUploadCallback callback) {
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
        } else {
            code = CODE_NO_NETWORK_SERVICE;
            message = "the video upload service (" + region + ") can't be reached";
        }
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callback.onUploadFailed(code, message);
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
