/*
 * Lets a user write an association post with text plus either up to 15 images or one video, then
 * submits it. The add button opens a media dialog that starts the camera, the gallery or the video
 * recorder, and onActivityResult routes each result. Images are compressed with Luban and put to
 * OSS one by one, and each resulting URL lands in imageList. A video first has a cover frame
 * saved, then the video and the frame go up through the VOD client, and the returned id reaches
 * videoId via uiHandler. OSS credentials are fetched lazily on the first image upload and cached
 * in ossClient and ossParam for later ones. publish sends the text, the comma-joined image URLs
 * and videoId, and onExecute closes the screen on success.
 */
package com.galrerex.miido.association.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;
import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;
import com.aliyun.apsaravideo.recorder.AliyunVideoRecorder;
import com.aliyun.common.utils.ToastUtil;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.aliyun.video.common.utils.ThreadUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.common.CommonUtils;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.PermissionBaseActivity;
import com.app.request.ModuleType;
import com.app.request.service.ModuleFactory;
import com.util.JsonUtils;
import com.util.LogUtils;
import com.util.FileUtils;
import com.hjq.toast.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.manage.ImageUploadToOssManager;
import com.galrerex.miido.association.adapter.ImageChooseAdapter;
import com.galrerex.miido.association.api.AssociationApi;
import com.galrerex.miido.answer.model.ImageModel;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.lib.R;
import com.galrerex.miido.seed.dialog.MediaTypeDialog;
import com.ninetripods.aopermission.permissionlib.annotation.NeedPermission;
import com.ninetripods.aopermission.permissionlib.annotation.PermissionDenied;
import com.ninetripods.aopermission.permissionlib.bean.DenyBean;
import com.valledex.net.model.StsTokenInfo;
import com.valledex.token.TokenManager;
import com.syvaza.CustomTextView;
import com.syvaza.dialog.CustomDialog;
import com.syvaza.flowtaglayout.BitmapUtils;
import com.syvaza.gridview.MiidoGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.aspectj.lang.JoinPoint;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 类说明:社团动态发布
 */
public class AssociationPublishActivity extends PermissionBaseActivity implements ImageChooseAdapter.OnAddClickListener {
    /**
     * publishCommunityPost is handed this activity, and onExecute handles request code 321 as the
     * post's result.
     */
    AssociationApi associationModel = (AssociationApi) ModuleFactory.getModule(ModuleType.ASSOCIATION);
    private EditText titleEdit;
    private MiidoGridView imageGrid;
    private ImageChooseAdapter imageAdapter;
    /**
     * Holds the uploaded images, one ImageModel each. addImage appends to it on the UI thread, the
     * adapter renders it, publish joins it, and its size sets the gallery's remaining slots.
     */
    private ArrayList<ImageModel> imageList = new ArrayList<>();
    private Uri photoUri;

    private Dialog uploadDialog = null;
    private TextView progressText;
    private ImageView previewImage;
    private RelativeLayout videoFrameLayout;
    /**
     * Set only after a VOD upload succeeds (handler message 1) and cleared by the close button.
     * publish sends it as it is, so null means no video.
     */
    private String videoId;
    /**
     * Path of the frame saved by extractVideoFrame. uploadVideo sends it as the cover and the
     * handler shows it as the preview, so it must be written before uploadVideo runs.
     */
    private String videoPicturePath;
    /**
     * Built while the activity is constructed on the main thread, so upload callbacks can post
     * here to touch views. what 0 carries a percent in arg1 for the dialog text, and what 1
     * carries the new video id in obj.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    //上传进度消息
                    progressText.setText("上传进度......" + msg.arg1 + "%");
                    break;

                case 1:
                    // Video and images exclude each other on screen: the grid is hidden while a
                    // video is attached.
                    videoFrameLayout.setVisibility(View.VISIBLE);
                    imageGrid.setVisibility(View.GONE);
                    //上传成功消息
                    Glide.with(getDialogContext()).load(videoPicturePath).apply(new RequestOptions()
                            .centerCrop()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(previewImage);
                    videoId = (String) msg.obj;
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * A new client is built for each video upload. The field keeps it so the dialog's cancel
     * button and the STS expiry callback can reach it.
     */
    private VODSVideoUploadClientImpl uploadClient;
    /**
     * 录制图片的地址
     */
    private String cameraPath;
    /**
     * Read from the commityId extra, -1 when absent, and sent with every post.
     */
    private int associationId;
    /**
     * Bucket, key prefix and public URL prefix from the same fetch that yields ossClient. Both
     * stay null until the first image upload fetches them, then are reused.
     */
    private ImageUploadToOssManager.OssManagerModel.Param ossParam;


    /**
     * Returns null until ImageUploadToOssManager has succeeded once. uploadImage and uploadImages
     * test this to decide whether to fetch credentials first.
     */
    private OSS getOssClient() {
        return ossClient;
    }

    @Override
    protected BaseActivity getDialogContext() {
        return AssociationPublishActivity.this;
    }

    private OSS ossClient;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_association_publish;
    }


    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarUtils.applyStatusBarWhite(this);
        initViews();
        initData();
    }


    private void initData() {
        associationId = getIntent().getIntExtra("commityId", -1);
        // The cap of 15 here is the same one openGallery4 counts remaining slots from.
        imageAdapter = new ImageChooseAdapter(this, imageList, 15, this);
        imageGrid.setAdapter(imageAdapter);
    }

    private void initViews() {
        titleText.setText("发布动态");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);

        titleEdit = findViewById(R.id.et_publish_title);
        imageGrid = findViewById(R.id.gridViewImage);
        previewImage = findViewById(R.id.ivImage);
        videoFrameLayout = findViewById(R.id.layout_video_frame);
        ImageView closeButton = findViewById(R.id.ivClose);
        CustomTextView publishButton = findViewById(R.id.tv_publish);
        closeButton.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    // Only net growth is checked. For a plain insertion (before 0) of 3 chars at
                    // start 5, s1 is s[5,8), the inserted chars, and they are removed again if
                    // CommonUtils flags them.
                    if (count - before >= 1) {
                        String s1 = s.subSequence(start + before, start + count).toString();
                        //判断是否包含特部字符
                        if (CommonUtils.containsIllegalChar(s1)) {
                            ToastUtils.show("不支持输入表情");
                            // The cast relies on the field's Editable being a
                            // SpannableStringBuilder. Deleting from it edits the field in place.
                            SpannableStringBuilder t = (SpannableStringBuilder) s;
                            t.delete(start + before, start + count);
                        }
                    }
                    LogUtils.getLogger().debug("length:" + s.length());
                    // Text over 1500 chars, e.g. a 1600-char paste, is cut to its first 1500 and
                    // the cursor moved to the end. setText fires this watcher again, but the new
                    // length no longer exceeds the limit.
                    if (s.length() > 1500) {
                        titleEdit.setText(s.toString().substring(0, 1500));
                        titleEdit.setSelection(1500);
                        ToastUtil.showToast(getDialogContext(), "描述文字最多1500个");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ID_VIEW_TITLE_LEFT) {
            hideKeyboard();
            finish();
        } else if (view.getId() == R.id.ivClose) {
            videoId = null;
            videoFrameLayout.setVisibility(View.GONE);
            imageGrid.setVisibility(View.VISIBLE);
            previewImage.setImageResource(R.drawable.dt_mrtp_03);
        } else if (view.getId() == R.id.tv_publish) {
            /**
             * 允许只有图片或文字 不允许 两者都为空
             */
            if (imageList.size() == 0 && TextUtils.isEmpty(videoId) && TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
                ToastUtils.show("内容不能为空");

            } else {
                publish();
            }
        }
    }

    private void publish() {
        showLoading();
        String content = titleEdit.getText().toString().trim();
        if (imageList.size() == 0) {
            // With no images, the URL argument is null rather than an empty string.
            associationModel.publishCommunityPost(this, associationId, content, null, videoId);
        } else {
            StringBuilder remark = new StringBuilder();
            // Joins the full image URLs with commas, e.g. URLs a and b give "a,b". There is no
            // trailing comma because the last index skips the separator.
            for (int i = 0; i < imageList.size(); i++) {
                remark.append(imageList.get(i).getContent());
                if (i != imageList.size() - 1) {
                    remark.append(",");
                }
            }
            associationModel.publishCommunityPost(this, associationId, content, remark.toString(), videoId);
        }
    }

    @Override
    public void onExecute(int requestCode, String result) {
        // The loading indicator shown by publish is dismissed for any response.
        dismissLoading();
        //发布帖子
        if (requestCode == 321) {
            BaseModel model = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());
            // Code 0 means success: the caller gets RESULT_OK and the screen closes. Otherwise the
            // server message, or a generic failure text when it is empty, is shown and the draft
            // stays.
            if (model.getCode() == 0) {
                ToastUtils.show("发布成功");
                AssociationPublishActivity.this.setResult(Activity.RESULT_OK);
                AssociationPublishActivity.this.finish();
            } else {
                if (!TextUtils.isEmpty(model.getMessage())) {
                    ToastUtils.show(model.getMessage());
                } else {
                    ToastUtils.show("操作失败");
                }
            }
        }
    }

    @Override
    public void onAddClick() {
        showMediaDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 17, 188 and 2001 are the request codes that startCameraCapture, openGallery4 and
        // startVideoRecord launch with. Cancelled results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 17) {
                LogUtils.getLogger().log("cameraPath = " + cameraPath);
                // The camera wrote into the file at cameraPath, set in startCameraCapture, so
                // nothing is read from data.
                uploadImage();
            } else if (requestCode == 188) {
                List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                uploadImages(list);
            } else if (requestCode == 2001 && data != null) {
                String path = "";
                int type = data.getIntExtra("result_type", 0);
                // The recorder reports which file it produced through result_type. Any other type
                // leaves path empty, and nothing is uploaded.
                if (type == 4001) {
                    //裁剪视频地址
                    path = data.getStringExtra("crop_path");
                } else if (type == 4002) {
                    path = data.getStringExtra("output_path");
                }
                if (!TextUtils.isEmpty(path)) {
                    // The frame must be extracted first, since uploadVideo checks that
                    // videoPicturePath exists and sends it as the cover.
                    extractVideoFrame(path);
                    uploadVideo(1000063007, path);
                }
            }
        }
    }

    /**
     * 提取视频帧
     */
    private void extractVideoFrame(String path) {
        // Runs the synchronous token fetch on a worker thread so the UI thread is not blocked.
        // uploadVideo and the expiry callback read the token from TokenManager.
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                TokenManager.getInstance().fetchTokenSync();
            }
        });


        if (TextUtils.isEmpty(path) || !(new File(path).exists())) {
            ToastUtils.show("文件不存在");
            return;
        }
        // The frame is read on the calling thread and saved under a timestamped name in the image
        // upload directory, so each video gets its own cover file.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(path);
        Bitmap frameAtTime = media.getFrameAtTime();
        videoPicturePath = FileUtils.getImageUploadDir(this) + File.separator + System.currentTimeMillis() + "videoPicture.jpg";
        BitmapUtils.saveBitmap(frameAtTime, videoPicturePath);
    }

    private void showMediaDialog() {
        // The flag is true only while no image is attached. Choices 0 and 2 both go through
        // camera, 0 for a photo and 2 for a video.
        MediaTypeDialog dialog = MediaTypeDialog.newInstance(imageList.size() == 0 ? true : false);
        dialog.show(getSupportFragmentManager(), "");
        dialog.setListener(new MediaTypeDialog.OnMediaTypeListener() {
            @Override
            public void onMediaTypeSelected(int type) {
                switch (type) {
                    case 0:
                        camera(0);
                        break;
                    case 1:
                        openGallery4();
                        break;
                    case 2:
                        camera(1);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * Uploads the video and its cover frame in a single call; cateId goes straight into
     * SvideoInfo.
     */
    private void uploadVideo(int cateId, String path) {
        if (TextUtils.isEmpty(path) || !(new File(path).exists())) {
            ToastUtils.show("文件不存在");
            return;
        }
        if (!(new File(videoPicturePath).exists())) {
            ToastUtils.show("文件不存在");
            return;
        }

        // Builds a fresh client per upload with a fixed region and progress recording on. The HTTP
        // config allows 2 retries with 15-second connect and socket timeouts.
        uploadClient = new VODSVideoUploadClientImpl(getApplicationContext());
        uploadClient.init();
        uploadClient.setRegion("cn-beijing");
        uploadClient.setRecordUploadProgressEnabled(true);
        VodHttpClientConfig vodHttpClientConfig = new VodHttpClientConfig.Builder()
                .setMaxRetryCount(2)
                .setConnectionTimeout(15 * 1000)
                .setSocketTimeout(15 * 1000)
                .build();
        SvideoInfo svideoInfo = new SvideoInfo();
        svideoInfo.setTitle("标题");
        svideoInfo.setDesc("详情");
        svideoInfo.setCateId(cateId);

        StsTokenInfo info = TokenManager.getInstance().getToken();

        // Credentials come from TokenManager. Parts are 1048576 bytes, i.e. 1 MiB.
        VodSessionCreateInfo vodInfo = new VodSessionCreateInfo.Builder()
                .setImagePath(videoPicturePath)
                .setVideoPath(path)
                .setAccessKeyId(info.getAccessKeyId())
                .setAccessKeySecret(info.getAccessKeySecret())
                .setSecurityToken(info.getSecurityToken())
                .setRequestID(null)
                .setExpriedTime(info.getExpiration())
                .setSvideoInfo(svideoInfo)
                .setPartSize(1048576L)
                .setVodHttpClientConfig(vodHttpClientConfig)
                .build();
        // The dialog is shown before the upload starts, so progressText exists when the first
        // progress message arrives.
        showUploadDialog();
        uploadClient.uploadWithVideoAndImg(vodInfo, new VODSVideoUploadCallback() {
            @Override
            public void onUploadSucceed(final String videoId, final String imageUrl) {
                // Callbacks may arrive off the UI thread, so the id goes to uiHandler instead of
                // straight onto views.
                Log.d("videoUp", "onUploadSucceed" + "videoId:" + videoId + "imageUrl" + imageUrl);
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                }
                Message msg = new Message();
                msg.what = 1;
                msg.obj = videoId;
                uiHandler.sendMessage(msg);

            }

            @Override
            public void onUploadFailed(String code, String message) {
                // On failure the dialog closes and nothing new is attached; videoId keeps any
                // earlier value.
                Log.d("videoUp", "onUploadFailed" + "code" + code + "message" + message);
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                }
            }

            @Override
            public void onUploadProgress(long uploadedSize, long totalSize) {
                Log.d("videoUp", "onUploadProgress - " + 100 * uploadedSize / totalSize + "%");
                Message msg = new Message();
                msg.what = 0;
                // E.g. 512 of 2048 bytes gives 0.25 * 100 = 25, shown as 上传进度......25%.
                msg.arg1 = (int) ((double) uploadedSize / (double) totalSize * 100);
                uiHandler.sendMessage(msg);
            }

            @Override
            public void onSTSTokenExpried() {
                // Refreshes the running client with whatever token TokenManager holds at that
                // moment.
                Log.d("videoUp", "onSTSTokenExpried");
                StsTokenInfo info = TokenManager.getInstance().getToken();
                uploadClient.refreshSTSToken(info.getAccessKeyId(),
                        info.getAccessKeySecret(),
                        info.getSecurityToken(),
                        info.getExpiration());
            }

            @Override
            public void onUploadRetry(String code, String message) {
                Log.d("videoUp", "onUploadRetry" + "code" + code + "message" + message);
            }

            @Override
            public void onUploadRetryResume() {
                Log.d("videoUp", "onUploadRetryResume");
            }

        });
    }

    /**
     * The dialog cannot be dismissed by back or outside taps, so its cancel button is the only way
     * out, and that button also cancels the running upload.
     */
    private void showUploadDialog() {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        //设置标题
        builder.setTitle("视频上传中");
        //设置消息
        builder.setMessage("上传进度......0%");
        //设置取消按钮
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissLoading();
                uploadDialog.dismiss();
                if (uploadClient != null) {
                    uploadClient.cancel();
                }
            }
        });
        //创建对话框
        uploadDialog = builder.create();
        uploadDialog.setCanceledOnTouchOutside(false);
        uploadDialog.setCancelable(false);
        // progressText is the dialog's message view, which the handler rewrites on each progress
        // message.
        progressText = builder.getMessageView();
        uploadDialog.show();
    }

    /**
     * Photo path: fetches OSS credentials once if none are cached, then compresses and uploads the
     * captured file.
     */
    private void uploadImage() {
        if (TextUtils.isEmpty(cameraPath)) {
            ToastUtils.show("请先拍一张照片吧！");
            return;
        }
        if (getOssClient() == null) {
            showLoading();
            ImageUploadToOssManager.getInstance().upload(ImageUploadToOssManager.OssFileType.TYPE_ASSOCAITIONOSS, new ImageUploadToOssManager.UploadCallback() {
                @Override
                public void onSuccess(ImageUploadToOssManager.OssManagerModel.Param model, OSS oss) {
                    dismissLoading();
                    ossClient = oss;
                    ossParam = model;
                    compressAndUpload(cameraPath);
                }

                @Override
                public void onFailure(int code, String msg) {
                    dismissLoading();
                    ToastUtils.show(msg);
                }
            });
        } else {
            compressAndUpload(cameraPath);
        }


    }

    private void uploadImages(List<LocalMedia> list) {
        if (list.size() == 0) {
            ToastUtils.show("请先选择照片吧！");
            return;
        }
        // Same lazy credential fetch as uploadImage. Each picked file is compressed and uploaded
        // separately, so images may join imageList in the order their uploads finish rather than
        // the order they were picked.
        if (getOssClient() == null) {
            showLoading();
            ImageUploadToOssManager.getInstance().upload(ImageUploadToOssManager.OssFileType.TYPE_ASSOCAITIONOSS, new ImageUploadToOssManager.UploadCallback() {
                @Override
                public void onSuccess(ImageUploadToOssManager.OssManagerModel.Param model, OSS oss) {
                    dismissLoading();
                    ossClient = oss;
                    ossParam = model;
                    for (LocalMedia media : list) {
                        compressAndUpload(media.getPath());
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    dismissLoading();
                    ToastUtils.show(msg);
                }
            });
        } else {
            for (LocalMedia media : list) {
                compressAndUpload(media.getPath());
            }
        }
    }

    /**
     * Luban leaves files of 100 KB or less uncompressed and writes the others to the image upload
     * directory. onSuccess hands the resulting file to uploadToOss, and onError only reports.
     */
    private void compressAndUpload(String path) {
        Luban.with(this)
                .load(path)
                .ignoreBy(100)
                .setTargetDir(FileUtils.getImageUploadDir(this))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        LogUtils.getLogger().log("onStart");
                        showLoading();
                    }

                    @Override
                    public void onSuccess(File file) {
                        LogUtils.getLogger().log("onSuccess file = " + file.getAbsolutePath());
                        uploadToOss(file.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        ToastUtils.show("无效的图片文件");
                        LogUtils.getLogger().log("onError = " + e.getMessage());
                    }
                }).launch();
    }

    /**
     * Needs ossParam and ossClient to be set, which happens only after the credential fetch in
     * uploadImage or uploadImages.
     */
    private void uploadToOss(String path) {
        showLoadingCancelable(false);
        // A random UUID key keeps uploads from colliding, e.g. prefix p/ and extension jpg give
        // p/<uuid>.jpg.
        String objectKey = ossParam.getKeyPrefix() + UUID.randomUUID() + "." + CommonUtils.getFileExtension(path);
        final PutObjectRequest request = new PutObjectRequest(ossParam.getBucket(), objectKey, path);
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        });
        // The put is asynchronous, and success or failure arrives on an OSS callback thread.
        getOssClient().asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                handleUploadFailure(request, clientExcepion, serviceException);
            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                handleUploadSuccess(request, result);
            }

            private void handleUploadSuccess(PutObjectRequest request, PutObjectResult result) {
                dismissLoading();
                // The public URL is the result prefix plus the object key. The thumbnail URL adds
                // the shared thumbnail style suffix to it.
                String imgUrl = ossParam.getResultPrefix() + request.getObjectKey();
                String style = ImageUploadToOssManager.thumbnailStyle;
                String compressUrl = imgUrl + style;
                addImage(imgUrl, compressUrl);
            }

            private void handleUploadFailure(PutObjectRequest request,
                                             ClientException clientExcepion,
                                             ServiceException serviceException) {
                // Chooses the message by connectivity: a generic failure when online, a network
                // error when offline.
                if (CommonUtils.isNetworkConnected(getDialogContext())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(R.string.net_error);
                }
                dismissLoading();
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    Log.e("Miido", "Error uplaod to oss code=" + serviceException.getErrorCode());
                }
            }

        });
    }


    /**
     * The full URL goes into content, which publish sends; the thumbnail URL goes into remark.
     */
    private void addImage(String imgUrl, String compressUrl) {
        final ImageModel cImageModel = new ImageModel();
        cImageModel.setContent(imgUrl);
        cImageModel.setRemark(compressUrl);

        // addImage may run on an OSS callback thread, so the list change and the adapter refresh
        // are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageList.add(cImageModel);
                imageAdapter.notifyDataSetChanged();
            }
        });
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
    }

    private void openGallery4() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(15 - imageList.size())
                .isCamera(false)
                .forResult(188);
    }


    /**
     * The permission aspect runs this body only once CAMERA is granted; a denial reaches
     * dealPermission with request code 10.
     */
    @NeedPermission(value = Manifest.permission.CAMERA, requestCode = 10)
    private void camera(int type) {
        if (type == 0) {
            startCameraCapture();
        } else {
            startVideoRecord();
        }
    }

    /**
     * The body the permission aspect (PublishTask) runs once the camera permission is granted.
     */
    static final void dispatchCamera(AssociationPublishActivity activity, int type, JoinPoint joinPoint) {
        activity.camera(type);
    }

    @PermissionDenied
    public void dealPermission(DenyBean permissionResult) {
        if (permissionResult != null) {
            showPermissionDialog(permissionResult.getRequestCode());
        }
    }

    private void startVideoRecord() {
        // The result comes back in onActivityResult under 2001, with result_type telling whether
        // crop_path or output_path holds the file.
        AliyunVideoRecorder.startRecordForResult(this, 2001, new AliyunSnapVideoParam.Builder()
                .setResulutionMode(3)
                .setRatioMode(2)
                .setRecordMode(2)
                .setBeautyLevel(80)//美颜效果
                .setBeautyStatus(true)//是否开启美颜功能
                .setCameraType(CameraType.BACK)//默认前后（开始的）摄像头方向设置，现在支持FRONT 前 和BACK后。
                .setFlashType(FlashType.AUTO)//开启闪光灯类型，支持ON开，OFF关，AUTO自动
                .setNeedClip(true)
                .setMaxDuration(300 * 1000)//设置拍摄最大时长，ms
                .setMinDuration(2000)//设置拍摄最小时长，ms
                .setGop(5)
                .setVideoBitrate(2000)//设置视频码率
                .setSortMode(0)
                .setMinVideoDuration(2 * 1000)//最短视频
                .setMaxVideoDuration(600 * 1000)//最长视频
                .setMinCropDuration(2 * 1000)//最短需要多长的视频
                //视频设置
                .setFrameRate(25)
                .setVideQuality(VideoQuality.HD)
                .setCropMode(VideoDisplayMode.SCALE)
                .build());

    }

    /**
     * cameraPath is set before launch because the camera app writes to the given URI and the
     * handler for code 17 reads that path. On API 24 and up a FileProvider content URI is used,
     * since file URIs cannot be shared with other apps there.
     */
    private void startCameraCapture() {
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String path = FileUtils.getCameraImageDir(getDialogContext());
        // An empty directory path means storage is unusable, so the camera is not started.
        if (!path.equals("")) {
            File it = new File(path, String.valueOf(System.currentTimeMillis()) + ".jpg");
            cameraPath = it.getAbsolutePath();
            if (Build.VERSION.SDK_INT >= 24) {
                photoUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", it);
            } else {
                photoUri = Uri.fromFile(it);
            }
            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            imageCaptureIntent.putExtra("orientation", 0);
            startActivityForResult(imageCaptureIntent, 17);
        } else {
            ToastUtils.show("存储空间异常，无法启动相机");
        }
    }
}
