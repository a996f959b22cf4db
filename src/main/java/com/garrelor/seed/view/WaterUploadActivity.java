/*
 * Lets the user photograph one watering step for a grow record and upload it. takePhoto hands the
 * camera a file in the camera image folder and keeps its path in photoPath. onActivityResult then
 * straightens and compresses the photo on a worker thread, writes the compressed copy into the
 * upload folder, sets imagePath and messages handler, which shows the preview. The OK button sends
 * growinfoid with that copy as "pic" through SeedApi's multipart post in a BackgroundTask. A
 * success code returns RESULT_OK to the caller and closes the screen, and onDestroy empties the
 * upload folder.
 */
package com.garrelor.seed.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.request.ApiUrls2;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.common.CommonUtils;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.TitleBaseActivity;
import com.garrelor.seed.api.SeedApi;
import com.util.BackgroundTask;
import com.util.FileUtils;
import com.util.ImageOptions;
import com.util.ImageUtils;
import com.util.JsonUtils;
import com.util.LogUtils;
import com.hjq.toast.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.commonview.MiidoBigImageActivity;
import com.galrerex.miido.teacher.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 浇水的上传
 */
public class WaterUploadActivity extends TitleBaseActivity {

    private SeedApi seedApi = (SeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDPARENTS);


    /**
     * Used both as the camera request code and as the handler message that the processed photo is
     * ready.
     */
    private static final int HANDLE_MSG_COMPRESS_IMAGE_RESULT = 17;
    /**
     * Message sent when decoding or rotating the photo runs out of memory.
     */
    private static final int HANDLE_MSG_OOM_ERROR = 20;

    private Button takeButton;
    private Button okButton;
    // 重新拍照
    private Button retakeButton;
    private ImageView previewImage;
    /**
     * photoPath is the camera's output file, set before the camera opens; imagePath stays empty
     * until that photo has been processed, so an empty imagePath means there is nothing to preview
     * or upload.
     */
    private String photoPath = "";
    private String imagePath = "";
    private Uri photoUri;
    private LinearLayout noImageLayout;
    private LinearLayout hasImageLayout;

    private String growInfoId;

    /**
     * 相机拍摄的图片压缩还有旋转
     */
    private Handler handler = new Handler() {
        // The handler is built on the thread that creates the activity, so these view changes run
        // there rather than on the worker thread that sends the messages.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_MSG_COMPRESS_IMAGE_RESULT:
                    noImageLayout.setVisibility(View.GONE);
                    hasImageLayout.setVisibility(View.VISIBLE);

                    // The preview loads the camera file at imagePath, not the compressed copy in
                    // the upload folder.
                    ImageLoader.getInstance().displayImage("file://" + imagePath, previewImage, ImageOptions.getDisplayOptions());

                    dismissLoading();

                    break;
                case HANDLE_MSG_OOM_ERROR:
                    dismissLoading();
                    ToastUtils.show("手机内存不足");
                    break;
            }
        }
    };


    /**
     * Opens this screen with request code 100; the caller gets RESULT_OK only after a successful
     * upload.
     */
    public static void start4(Activity activity, String growInfoId) {
        Intent intent = new Intent();
        intent.putExtra("growinfoid", growInfoId);

        intent.setClass(activity, WaterUploadActivity.class);
        activity.startActivityForResult(intent, 100);
    }


    @Override
    protected BaseActivity getDialogContext() {
        return WaterUploadActivity.this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.water_upload_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initViews();
        initData();
    }

    private void initTitle() {
        titleText.setText("浇水");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
    }

    /***
     * 初始化控件
     */
    private void initViews() {
        initTitle();

        previewImage = (ImageView) findViewById(R.id.ivImage);
        previewImage.setOnClickListener(this);

        noImageLayout = (LinearLayout) findViewById(R.id.llNone);
        hasImageLayout = (LinearLayout) findViewById(R.id.llHasImage);
        takeButton = (Button) findViewById(R.id.btnTake);
        takeButton.setOnClickListener(this);
        // 重新拍照
        retakeButton = (Button) findViewById(R.id.btnReTake);
        retakeButton.setOnClickListener(this);

        okButton = (Button) findViewById(R.id.btnOk);
        okButton.setOnClickListener(this);
    }

    private void initData() {
        // The key must match the one start4 writes.
        growInfoId = getIntent().getStringExtra("growinfoid");

        hasImageLayout.setVisibility(View.GONE);
        noImageLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onExecute(int what, String response) {

        if (!isDialogDisabled()) {
            dismissLoading();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.btnOk:
                // 提交图片上传
                submitUpload();
                break;
            case R.id.btnTake:
                takePhoto();
                break;
            case R.id.btnReTake:
                takePhoto();
                break;
            case R.id.ivImage:
                // Tapping the preview opens the full-size view only once a processed photo exists.
                if (!TextUtils.isEmpty(imagePath))
                    MiidoBigImageActivity.start(getDialogContext(), "file://" + imagePath);
                break;
            default:
                break;
        }
    }

    /***
     * 提交图片上传
     */
    private void submitUpload() {
        // Blocks the upload until onActivityResult has processed a photo and set imagePath.
        if (TextUtils.isEmpty(imagePath)) {
            ToastUtils.show("请先拍一张照片吧！");
        } else {
            showLoading();

            new BackgroundTask<Void, String, String>() {
                @Override
                protected String doInBackground(Void... voids) throws JSONException {
                    return uploadPhoto(voids);
                }

                @Override
                protected void onPostExecute(String errorInfo) {
                    handleUploadResult(errorInfo);
                }

                // An exception during the upload shows a failure message when the device is online
                // and a network message when it is not.
                @Override
                protected void onError(Exception e) {
                    dismissLoading();
                    if (CommonUtils.isNetworkConnected(getDialogContext())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(R.string.net_error);
                    }
                }

                protected String uploadPhoto(Void... params) throws JSONException {
                    Map<String, String> params1 = new HashMap<>();
                    Map<String, String> fileParams = new HashMap<>();

                    params1.put("growinfoid", growInfoId);

                    LogUtils.getLogger().log("cameraPath = " + buildCachePath(imagePath));
                    // The uploaded file is the compressed copy in the upload folder, found again
                    // from imagePath's file name, not the camera file itself.
                    fileParams.put("pic", buildCachePath(imagePath));

                    return seedApi.postMultipart(ApiUrls2.waterSpecialBeanUrl, params1, fileParams);
                }

                protected void handleUploadResult(String result) {
                    dismissLoading();

                    LogUtils.getLogger().log("onPostExecute model = " + result);

                    // An empty result is treated like a thrown error, with the message again
                    // chosen by connectivity.
                    if (TextUtils.isEmpty(result)) {
                        if (CommonUtils.isNetworkConnected(getDialogContext()))
                            ToastUtils.show(R.string.operation_fail);
                        else
                            ToastUtils.show(R.string.net_error);
                    } else {
                        BaseModel model = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());

                        // Only code 0 counts as success; any other code shows the server's message
                        // and keeps the screen open for another try.
                        if (model.code == 0) {
                            ToastUtils.show("浇水成功");

                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.show(model.getMessage());
                        }
                    }
                }
            }.execute();

        }
    }

    private void takePhoto() {
        Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // 调用相机应用程序
        String photoDir = FileUtils.getCameraImageDir(getDialogContext());
        if (!photoDir.equals("")) {
            // Naming the file by the current time in milliseconds gives each shot its own name
            // ending in .jpg, which buildCachePath relies on.
            File photoFile = new File(photoDir, System.currentTimeMillis() + ".jpg");
            photoPath = photoFile.getAbsolutePath();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                photoUri = FileProvider.getUriForFile(this, getApplicationContext()
                        .getPackageName() + ".fileprovider", photoFile);
            } else {
                photoUri = Uri.fromFile(photoFile);
            }
            mIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            mIntent.putExtra("orientation", 0);
            startActivityForResult(mIntent, HANDLE_MSG_COMPRESS_IMAGE_RESULT);
        } else {
            // Without a camera folder the camera is not started, and photoPath keeps its previous
            // value.
            ToastUtils.show("存储空间异常，无法启动相机");
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed capture is ignored, leaving any earlier photo and imagePath as
        // they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case HANDLE_MSG_COMPRESS_IMAGE_RESULT:
                    LogUtils.getLogger().log("=====================start");

                    // The loading dialog cannot be cancelled while the worker thread runs; the
                    // handler message dismisses it.
                    showLoadingCancelable(false);

                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                // 获取选择的图片的角度
                                int degree = ImageUtils.getRotationDegree(photoPath);
                                // 图片有旋转角度时先旋转
                                if (degree == 90 || degree == 270 || degree == 180) {
                                    // For a photo turned by 90, 180 or 270 degrees, a copy decoded
                                    // at a quarter of each side (inSampleSize 4) is rotated and
                                    // passed to saveBitmap under the same base name.
                                    BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                                    bmpFactoryOptions.inSampleSize = 4;
                                    Bitmap bitmap = BitmapFactory
                                            .decodeFile(photoPath, bmpFactoryOptions);
                                    Matrix matrix = new Matrix();
                                    int w = bitmap.getWidth();
                                    int h = bitmap.getHeight();
                                    LogUtils.getLogger().log("图片的宽为：" + bitmap.getWidth() + "\n" + "图片的高为：" + bitmap.getHeight());
                                    matrix.setRotate(degree);
                                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
                                    ImageUtils.saveBitmap(getDialogContext(), bitmap, photoPath.substring(photoPath.lastIndexOf("/") + 1, photoPath.lastIndexOf(".")) + ".jpg", 100);
                                    if (bitmap != null) {
                                        bitmap.recycle();
                                    }
                                }
                                try {
                                    // The compressed copy goes to the upload folder under the
                                    // photo's base name, so a photo named 123.jpg yields
                                    // uploadDir/123.jpg.
                                    String imagePath2 = buildCachePath(photoPath);
                                    // imagePath is set before compression, so it is already set
                                    // even if the IOException below is caught.
                                    imagePath = photoPath;

                                    Bitmap scaledBitmap = ImageUtils.decodeScaledBitmap(photoPath);
                                    // The scaled bitmap is decoded from photoPath and turned by
                                    // the same degree before compression.
                                    if (degree == 90 || degree == 270 || degree == 180) {
                                        Matrix rotateMatrix = new Matrix();
                                        rotateMatrix.setRotate(degree);
                                        scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), rotateMatrix, true);
                                    }
                                    ImageUtils.compressToFile(scaledBitmap, imagePath2, 600);

                                } catch (IOException e) {
                                    // An IOException is only printed, and the ready message is
                                    // still sent below.
                                    e.printStackTrace();
                                }

                                handler.sendEmptyMessage(HANDLE_MSG_COMPRESS_IMAGE_RESULT);

                                LogUtils.getLogger().log("=====================end");
                            } catch (OutOfMemoryError e) {
                                handler.sendEmptyMessage(HANDLE_MSG_OOM_ERROR);
                                e.printStackTrace();
                            }

                        }

                    }.start();
                    break;
            }

        }
    }

    /**
     * Keeps the text between the last '/' and the last '.', so the source path must contain a dot
     * after its last slash; every path from takePhoto does.
     */
    private String buildCachePath(String sourcePath) {
        return FileUtils.getImageUploadDir(getDialogContext()) + File.separator
                + sourcePath.substring(sourcePath.lastIndexOf("/") + 1, sourcePath.lastIndexOf("."))
                + ".jpg";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the upload folder, with every compressed copy in it, when the screen is
        // destroyed.
        FileUtils.deleteRecursively(new File(FileUtils.getImageUploadDir(getDialogContext())));
    }
}
