/*
 * Publishes a recorded short video: it reads the file path from the launching intent, saves a
 * first frame as a cover image, and takes a description of up to 56 characters. Tapping publish
 * calls presenter.submitFeedback, and the results come back to onExecute by request code. On code
 * 307 success, startUpload sends the video and cover through the VOD upload client. Progress and
 * success return to the main thread through uiHandler, where publishVideo sends the returned video
 * id with the cover size. A later code 318 success opens the user's upload list and closes this
 * screen.
 */
package com.valledex.upload;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.vod.upload.VODSVideoUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClient;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;
import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;
import com.aliyun.common.utils.ToastUtil;
import com.aliyun.video.common.utils.ThreadUtils;
import com.app.request.ModuleType;
import com.app.request.service.ModuleFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.common.CommonUtils;
import com.config.AppConfig;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.lib.R;
import com.garrelor.useraction.model.UserLoginReturnModel;
import com.valledex.api.VideoApi;
import com.valledex.my_video.MyUploadAndLikeActivity;
import com.valledex.net.model.StsTokenInfo;
import com.valledex.net.model.VideoCategoryInfo;
import com.valledex.token.TokenManager;
import com.util.FileUtils;
import com.util.JsonUtils;
import com.util.LogUtils;
import com.syvaza.dialog.CustomDialog;
import com.syvaza.flowtaglayout.BitmapUtils;

import java.io.File;

/**
 * 发布小视频
 */
public class ShortVideoActivity extends TitleBaseActivity {

    /**
     * Presenter for every network request on this screen; each call passes this activity, and
     * onExecute handles the responses by request code.
     */
    VideoApi presenter = (VideoApi) ModuleFactory.getModule(ModuleType.SHORT_VIDEO);
    private ImageView framePreview;
    private TextView publishButton;
    private EditText descInput;
    private String videoPath;

    /**
     * Created on the main thread, so messages sent from the upload callbacks run their UI work
     * here: what 0 updates the progress text and what 1 starts publishing with the uploaded video
     * id.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // progressText is the upload dialog's message view, so an arg1 of 30 shows
                    // 上传进度......30%.
                    progressText.setText("上传进度......" + msg.arg1 + "%");
                    break;
                case 1:
                    //开始发布视频
                    String videoId = (String) msg.obj;
                    // msg.obj holds the video id that onUploadSucceed put there.
                    publishVideo(videoId);
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Taken from the cover frame in initData and sent with the video id in publishVideo; both stay
     * 0 if no frame could be read.
     */
    private int videoHeight;
    private int videoWidth;
    //上传客户端
    private VODSVideoUploadClient uploadClient;
    //上传dialog
    private Dialog uploadDialog;
    //上传进度
    private TextView progressText;
    /**
     * Path of the saved cover image; startUpload stops with a toast if this file does not exist.
     */
    private String coverPath;
    /**
     * Filled from the code 316 response and sent as the upload's category; it stays 0 until that
     * response arrives with code 0 and data.
     */
    private int cateId;
    /**
     * Stored on publish so the code 307 handler can pass the same text to startUpload.
     */
    private String videoDesc;

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_publish;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_publish) {
            // The description is trimmed before the length check, so leading and trailing spaces
            // do not count toward the limit.
            videoDesc = descInput.getText().toString().trim();

            if (videoDesc.length() > 56) {
                ToastUtil.showToast(getDialogContext(), "描述文字最多56个");
            } else {
                showLoading();
                // The loading indicator stays up through the upload; it is dismissed only when a
                // request fails, the upload fails or is cancelled, or the code 318 response
                // arrives.
                presenter.submitFeedback(this, videoDesc);
            }
        } else if (v.getId() == R.id.iv_frame_pic) {
            //点击缩略图,跳转预览页面
            if (!TextUtils.isEmpty(videoPath)) {
                // Preview opens only for a non-empty path to a file that still exists; both
                // failing cases show the same toast.
                if (new File(videoPath).exists()) {
                    Intent intent = new Intent(getDialogContext(), VideoPreviewActivity.class);
                    intent.putExtra("path", videoPath);
                    startActivity(intent);
                } else {
                    ToastUtils.show("文件不存在");
                }
            } else {
                ToastUtils.show("文件不存在");
            }
        }else if (v.getId() == R.id.ID_VIEW_TITLE_LEFT) {
            finish();
        }
    }

    /**
     * initViews must run before initData, because initData loads the cover into framePreview.
     */
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarUtils.applyStatusBarWhite(this);
        initTitleBar();
        initViews();

        initData();
    }

    protected void initTitleBar() {
        titleText.setText(getString(R.string.publish));
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
    }

    private void initViews() {
        descInput = findViewById(R.id.edit_video_desc);
        framePreview = (ImageView) findViewById(R.id.iv_frame_pic);
        publishButton = (TextView) findViewById(R.id.tv_publish);
        framePreview.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        // Blocks characters that CommonUtils rejects and cuts the text to 56 characters as the
        // user types.
        descInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    // count greater than before means characters were added rather than only
                    // removed.
                    if (count - before >= 1) {  //新增
                        // Checks only the added part: typing one character at position 5 gives
                        // before 0 and count 1, so positions 5 to 6 are tested, and that range is
                        // deleted if it is rejected.
                        if (CommonUtils.containsIllegalChar(s.subSequence(start + before, start + count).toString()))
                        //判断更改了哪些字符
                        {
                            ToastUtils.show("不支持输入表情");//提示信息
                            ((SpannableStringBuilder) s).delete(start + before, start + count);//删除非法字符
                        }
                    }
                    LogUtils.getLogger().log("length:" + s.length());
                    // For 60 characters, setText keeps the first 56 and moves the cursor to the
                    // end. setText fires this watcher again, but 56 is not over the limit, so it
                    // does not loop.
                    if (s.length() > 56) {
                            descInput.setText(s.toString().substring(0, 56));
                            descInput.setSelection(56);
                        ToastUtil.showToast(getDialogContext(), "描述文字最多56个");
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initData() {
        //子线程初始化存储token
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; startUpload and onSTSTokenExpried later read the
                // stored token from TokenManager.
                TokenManager.getInstance().fetchTokenSync();
            }
        });
        presenter.loadBanners(this);

        //视频路径
        videoPath = getIntent().getStringExtra("path");
        LogUtils.getLogger().log("path:" + videoPath);
        // A missing extra and a missing file both show the same toast, and the cover is then never
        // written.
        if (!TextUtils.isEmpty(videoPath)) {
            if (new File(videoPath).exists()) {
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                media.setDataSource(videoPath);
                // The no-argument getFrameAtTime picks a representative frame and may return null.
                Bitmap videoFrame = media.getFrameAtTime();
                // The millisecond timestamp prefix gives each visit a distinct cover file name.
                coverPath = FileUtils.getImageUploadDir(this) + File.separator + System.currentTimeMillis() + "videoPicture.jpg";
                // If no frame is returned, coverPath is set but no file is written, so a later
                // startUpload stops at its cover check.
                if (videoFrame != null) {
                    videoHeight = videoFrame.getHeight();
                    videoWidth = videoFrame.getWidth();
                    BitmapUtils.saveBitmap(videoFrame, coverPath);
                    // Memory and disk caching are off, so the preview is decoded from the saved
                    // file each time.
                    Glide.with(this).load(coverPath).apply(new RequestOptions().centerCrop().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(framePreview);
                }
            } else {
                ToastUtils.show("文件不存在");
            }
        } else {
            ToastUtils.show("文件不存在");
        }
    }

    /**
     * Called from uiHandler after a successful upload. The loading indicator stays until the code
     * 318 response dismisses it.
     */
    private void publishVideo(String vodId) {
        showLoading();
        presenter.loadVideoThumbnail(this, vodId, videoWidth, videoHeight);
    }

    /**
     * Handles responses by request code: 316 stores the category id, 307 with code 0 starts the
     * upload, and 318 with code 0 finishes publishing.
     */
    @Override
    public void onExecute(final int req, final String result) {
        if (req == 316) {
            VideoCategoryInfo languageInfo = JsonUtils.fromJsonWithDefault(result, VideoCategoryInfo.class, new VideoCategoryInfo());
            if (languageInfo.getCode() == 0) {
                if (languageInfo.getDatainfo() != null) {
                    cateId = languageInfo.getDatainfo().getCateId();
                }
            }
        } else if (req == 318) {
            dismissLoading();
            UserLoginReturnModel returnModel = JsonUtils.fromJsonWithDefault(result, UserLoginReturnModel.class, new UserLoginReturnModel());
            // On success the server message is shown, the user's upload and like list opens with
            // the current user's id, photo and name, and this screen closes.
            if (returnModel.getCode() == 0) {
                ToastUtil.showToast(getDialogContext(), returnModel.message);
                Intent intent = new Intent(ShortVideoActivity.this, MyUploadAndLikeActivity.class);
                intent.putExtra("user_id", AppConfig.getUserId());
                intent.putExtra("user_photo", AppConfig.getUserPhoto());
                intent.putExtra("user_name", AppConfig.getRealName());
                startActivity(intent);
                finish();
            } else {
                // An empty server message falls back to the generic operation_fail string.
                if (TextUtils.isEmpty(returnModel.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(returnModel.getMessage());
                }
            }
        } else if (req == 307) {
            UserLoginReturnModel returnModel = JsonUtils.fromJsonWithDefault(result, UserLoginReturnModel.class, new UserLoginReturnModel());
            if (returnModel.getCode() == 0) {
                // The loading indicator is kept up here; the error paths below dismiss it.
                startUpload(cateId, videoDesc, videoPath);
            } else {
                dismissLoading();
                if (TextUtils.isEmpty(returnModel.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(returnModel.getMessage());
                }
            }
        }
    }


    /**
     * Needs an existing video file and an existing cover file; otherwise it shows a toast and
     * returns without creating the client.
     */
    private void startUpload(int cateId, String desc, String path) {
        if (!TextUtils.isEmpty(path)) {
            if (new File(path).exists()) {
                if (!new File(coverPath).exists()) {
                    ToastUtils.show("文件不存在");
                    return;
                }
                //初始化VODSVideoUploadClient
                uploadClient = new VODSVideoUploadClientImpl(this.getApplicationContext());
                // A new client is built on every call and kept in uploadClient, so the cancel
                // button and the token-expiry callback act on the latest upload.
                uploadClient.init();
                //设置接入点
                uploadClient.setRegion("cn-beijing");
                // The region is fixed to cn-beijing, and upload progress recording is turned on.
                uploadClient.setRecordUploadProgressEnabled(true);
                //初始化httpClientconfig
                VodHttpClientConfig config = new VodHttpClientConfig.Builder()
                        .setMaxRetryCount(2)// 重试次数
                        .setConnectionTimeout(15 * 1000) // 连接超时
                        .setSocketTimeout(15 * 1000) // socket超时
                        .build();
                //创建点播视频对象   及视频详细信息
                SvideoInfo svideoInfo = new SvideoInfo();
                // The video title is the file name, for example clip.mp4 for a path ending in
                // /clip.mp4.
                svideoInfo.setTitle(new File(path).getName());
                svideoInfo.setDesc(desc);
                svideoInfo.setCateId(cateId);
                //获取token信息
                StsTokenInfo token = TokenManager.getInstance().getToken();
                // Credentials come from the token fetched in initData. The part size is 1048576
                // bytes, so a 10 MiB video goes up in 10 parts, with at most 2 retries and
                // 15-second timeouts.
                VodSessionCreateInfo vodInfo = new VodSessionCreateInfo.Builder()
                        .setImagePath(coverPath)
                        .setVideoPath(path)
                        .setAccessKeyId(token.getAccessKeyId())
                        .setAccessKeySecret(token.getAccessKeySecret())
                        .setSecurityToken(token.getSecurityToken())
                        .setRequestID(null)
                        .setExpriedTime(token.getExpiration())
                        .setSvideoInfo(svideoInfo)
                        .setPartSize(1048576)
                        .setVodHttpClientConfig(config).build();
                //显示上传loading
                showUploadDialog();
                // The callbacks do not touch views directly for progress or success; they go
                // through uiHandler instead.
                uploadClient.uploadWithVideoAndImg(vodInfo, new VODSVideoUploadCallback() {
                    @Override
                    public void onUploadSucceed(String videoId, String imageUrl) {
                        Log.d("videoUp","onUploadSucceedvideoId:" + videoId + "imageUrl" + imageUrl);
                        //关闭loading,通知发布视频
                        if (uploadDialog != null) {
                            uploadDialog.dismiss();
                        }
                        // what 1 carries the video id to handleMessage, which calls publishVideo.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = videoId;
                        uiHandler.sendMessage(msg);
                    }

                    @Override
                    public void onUploadFailed(String code, String message) {
                        Log.d("videoUp","onUploadFailedcode" + code + "message" + message);
                        //关闭loading
                        if (uploadDialog != null) {
                            uploadDialog.dismiss();
                        }
                        // Posted to uiHandler so the loading dismissal and the failure toast run
                        // on the main thread.
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                ToastUtils.show(R.string.operation_fail);
                            }
                        });

                    }

                    @Override
                    public void onUploadProgress(long uploadedSize, long totalSize) {
                        Log.d("videoUp","onUploadProgress - " + uploadedSize*100/totalSize + "%");
                        Message msg = new Message();
                        msg.what = 0;
                        // Computed in double: 3145728 of 10485760 bytes gives 0.3 × 100, so arg1
                        // is 30.
                        msg.arg1 = (int) ((double)uploadedSize / (double)totalSize *100);
                        uiHandler.sendMessage(msg);
                    }

                    @Override
                    public void onSTSTokenExpried() {
                        Log.d("videoUp","onSTSTokenExpried");
                        // token 过期，更新token
                        StsTokenInfo token = TokenManager.getInstance().getToken();
                        // Hands the client whatever token TokenManager currently holds, and the
                        // upload continues with it.
                        uploadClient.refreshSTSToken(token.getAccessKeyId(), token.getAccessKeySecret(), token.getSecurityToken(), token.getExpiration());
                    }

                    @Override
                    public void onUploadRetry(String code, String message) {
                        Log.d("videoUp","onUploadRetrycode" + code + "message" + message);
                    }

                    @Override
                    public void onUploadRetryResume() {
                        Log.d("videoUp","onUploadRetryResume");
                    }
                });
            } else {
                ToastUtils.show("文件不存在");
            }

        } else {
            ToastUtils.show("文件不存在");
        }

    }

    /**
     * 显示上传dialog
     */
    private void showUploadDialog() {
        // Shows a progress dialog whose message view becomes progressText. It must be shown before
        // upload progress arrives, because handler case 0 writes to that view.
        CustomDialog.DialogBuilder dialogBuilder = new CustomDialog.DialogBuilder(this);
        dialogBuilder.setTitle("视频上传中");
        dialogBuilder.setMessage("上传进度......0%");
        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //隐藏loading
                dismissLoading();
                // Cancel dismisses both the loading indicator and this dialog, then stops the
                // client if one exists.
                uploadDialog.dismiss();
                if (uploadClient != null) {
                    uploadClient.cancel();
                }
            }
        });
        uploadDialog = dialogBuilder.create();
        // Back presses and outside touches cannot close the dialog, so it closes only through
        // cancel or an upload callback.
        uploadDialog.setCanceledOnTouchOutside(false);
        uploadDialog.setCancelable(false);
        // Kept so uiHandler case 0 can rewrite the percentage shown in the dialog.
        progressText = dialogBuilder.getMessageView();
        uploadDialog.show();
    }
}
