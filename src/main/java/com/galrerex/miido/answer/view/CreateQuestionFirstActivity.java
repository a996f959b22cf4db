/*
 * Lets the user start or edit a question by entering a title, an optional description and up to
 * three images, and then hands everything to the second question screen. Images come from the
 * camera or a gallery picker. Each image is compressed with Luban into the upload directory, then
 * put into an OSS bucket. The resulting URL is appended to imageList, which is shared with the
 * grid adapter. An OSS client and its bucket parameters are fetched lazily on the first upload and
 * reused for later ones. The upload directory is wiped when the activity is destroyed.
 */
package com.galrerex.miido.answer.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.app.request.ApiUrls;
import com.app.request.ModuleType;
import com.app.request.service.ModuleFactory;
import com.common.CommonUtils;
import com.config.BaseActivity;
import com.config.PermissionBaseActivity;
import com.ninetripods.aopermission.permissionlib.annotation.NeedPermission;
import com.ninetripods.aopermission.permissionlib.annotation.PermissionDenied;
import com.ninetripods.aopermission.permissionlib.aspect.PermissionAspect;
import com.ninetripods.aopermission.permissionlib.bean.DenyBean;
import com.util.FileUtils;
import com.util.LogUtils;
import com.util.TextInputFilters;
import com.hjq.toast.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.manage.ImageUploadToOssManager;
import com.galrerex.miido.answer.adapter.ChooseImageAdapter;
import com.galrerex.miido.answer.api.AnswerApi;
import com.galrerex.miido.answer.model.ImageModel;
import com.galrerex.miido.commonview.MiidoWebViewBaseActivity;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.lib.R;
import com.syvaza.dialog.CustomDialog;
import com.syvaza.gridview.MiidoGridView;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CreateQuestionFirstActivity extends PermissionBaseActivity implements ChooseImageAdapter.OnAddImageListener {

    /**
     * Opens the screen in create mode; only the isEdit=false extra is set, so loadIntentData
     * leaves every field empty.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, CreateQuestionFirstActivity.class);
        intent.putExtra("isEdit", false);
        activity.startActivity(intent);
    }

    /**
     * Opens the screen in edit mode and prefills it from the extras. The caller gets RESULT_OK
     * under requestCode only when the second screen reports success back here.
     */
    public static void startForEdit(Activity activity, int requestCode, String title, String des, ArrayList<ImageModel>
            listDataImage, int questionId, String questionTags) {
        Intent intent = new Intent();
        intent.setClass(activity, CreateQuestionFirstActivity.class);
        intent.putExtra("isEdit", true);
        intent.putExtra("title", title);
        intent.putExtra("des", des);
        intent.putExtra("listDataImage", listDataImage);
        intent.putExtra("questionId", questionId);
        intent.putExtra("questionTags", questionTags);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    private EditText titleEdit;
    private EditText desEdit;
    private MiidoGridView imageGrid;
    private ChooseImageAdapter imageAdapter;
    private CustomDialog exitDialog;
    /**
     * Resolved once per instance from ModuleFactory when the activity object is constructed.
     */
    private AnswerApi answerService = (AnswerApi) ModuleFactory.getModule(ModuleType.ANSWER);
    /**
     * Single list instance shared by reference with imageAdapter. It must be mutated in place
     * (clear/addAll/add) and never reassigned, or the grid would stop reflecting it.
     */
    private ArrayList<ImageModel> imageList = new ArrayList<ImageModel>();
    /**
     * Set only from the intent in loadIntentData, then forwarded unchanged to the second screen
     * along with questionId and questionTags.
     */
    private boolean isEdit = false;
    private int questionId;
    private String questionTags;
    private LinearLayout helpLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_question_first;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.getLogger().debug("onConfigurationChanged");
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // The white status bar is applied before the base class finishes its setup.
        StatusBarUtils.applyStatusBarWhite(this);
        super.onAfterCreate(savedInstanceState);
        // The keyboard starts hidden, and the layout resizes instead of being covered when the
        // keyboard opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//软键盘默认隐藏，并挤压布局
        // Views must exist before loadIntentData writes the prefilled title, description and
        // images into them.
        initViews();
        loadIntentData();
    }

    /**
     * Uses the title field's window token. Any view in this window would do, so this also hides a
     * keyboard opened for the description.
     */
    private void hideKeyboard() {
        ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
    }

    private void initViews() {
        setupTitleBar();
        helpLayout = (LinearLayout) this.findViewById(R.id.llHelp);
        helpLayout.setOnClickListener(this);

        titleEdit = (EditText) this.findViewById(R.id.etTextTitle);
        // Title is capped at 40 characters and the description below at 500, enforced as input
        // filters rather than checked on submit.
        titleEdit.setFilters(TextInputFilters.getLengthFilters(40));
        titleEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String editable = s.toString();
                // Strips one leading space per pass. setText fires this watcher again, so "  ab"
                // becomes " ab" and then "ab", removing every leading space until the first
                // character is not a space.
                if (editable.length() > 0 && editable.charAt(0) == ' ')
                    titleEdit.setText(editable.substring(1, editable.length()));
            }
        });

        desEdit = (EditText) this.findViewById(R.id.etTextDes);
        desEdit.setFilters(TextInputFilters.getLengthFilters(500));
        desEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                String editable = arg0.toString();
                if (editable.length() > 0 && editable.charAt(0) == ' ')
                    desEdit.setText(editable.substring(1, editable.length()));

            }
        });

        imageGrid = (MiidoGridView) this.findViewById(R.id.gridViewImage);
        // The adapter is told the image limit is 3; openGallery3 uses the same number to size each
        // pick.
        imageAdapter = new ChooseImageAdapter(this, imageList, 3, this);
        imageGrid.setAdapter(imageAdapter);
    }

    /**
     * Also sets the create-mode title text. loadIntentData overwrites it when editing.
     */
    private void setupTitleBar() {
        titleText.setText("添加提问");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);

        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText("下一步");
    }

    private void loadIntentData() {
        isEdit = this.getIntent().getBooleanExtra("isEdit", false);
        if (isEdit) {
            titleText.setText("修改提问");
            // questionId defaults to 0 when the extra is absent.
            questionId = this.getIntent().getIntExtra("questionId", 0);
            questionTags = this.getIntent().getStringExtra("questionTags");
            String title = this.getIntent().getStringExtra("title");
            if (!TextUtils.isEmpty(title))
                titleEdit.setText(title);
            String des = this.getIntent().getStringExtra("des");
            if (!TextUtils.isEmpty(des))
                desEdit.setText(des);

            // When images are supplied, they replace the current list contents and the grid is
            // refreshed. Without this extra, the list keeps whatever it already holds.
            if (this.getIntent().getSerializableExtra("listDataImage") != null) {
                imageList.clear();
                ArrayList<ImageModel> ls = (ArrayList<ImageModel>) this.getIntent().getSerializableExtra("listDataImage");
                imageList.addAll(ls);
                imageAdapter.notifyDataSetChanged();
            }

        } else
            titleText.setText("添加提问");
    }

    /**
     * Task completions only close the loading indicator, and only when isDialogDisabled returns
     * false.
     */
    @Override
    public void onExecute(int taskId, String param) {
        if (isDialogDisabled()) {

        } else {
            dismissLoading();
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ID_VIEW_TITLE_LEFT) {
            handleBack();
        } else if (view.getId() == R.id.ID_VIEW_TITLE_RIGHT) {
            // The title is trimmed before its length is checked, so "a" or " a " shows the toast
            // while "ab" goes on to the next screen.
            if (titleEdit.getText().toString().trim().length() < 2) {
                ToastUtils.show("请输入标题");
            } else {
                hideKeyboard();
                // Passes the trimmed text and the live imageList. onActivityResult treats request
                // code 1 with RESULT_OK as the end of the whole flow and finishes this screen too.
                CreateQuestionTwoActivity.start(getDialogContext(), 1, titleEdit.getText().toString().trim(), desEdit.getText().toString().trim(), imageList,
                        isEdit, questionId, questionTags);
            }
        } else if (view.getId() == R.id.llHelp) {
            hideKeyboard();
            // Hides the keyboard first so it does not stay over the help web page.
            MiidoWebViewBaseActivity.startPage(getDialogContext(), "", true, ApiUrls.knowHelpUrl, false, false);
        }
    }

    /**
     * Back is always consumed here, so the system never finishes the activity directly. Leaving
     * goes only through the exit dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * Hides the keyboard before the dialog so it does not sit over the confirmation.
     */
    private void handleBack() {
        hideKeyboard();
        showExitDialog();
    }

    /**
     * Builds a new dialog on every back press and stores the latest one in exitDialog.
     */
    private void showExitDialog() {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setCancelable(false);
        builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Finishing discards all entered text and images; onDestroy then deletes the
                // compressed upload files.
                CreateQuestionFirstActivity.this.finish();
            }
        });
        builder.setNegativeButton("留在当前页", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.dismiss();
            }
        });

        builder.setMessage("返回会丢失当前已输入的内容，真的要返回吗？");
        exitDialog = builder.create();
        // These calls on the created dialog are the last word: outside taps and back presses
        // cannot close it, so only its two buttons can.
        exitDialog.setCancelable(false);
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the directory that compressImage writes into, so compressed copies do not
        // outlive the screen.
        FileUtils.deleteRecursively(new File(FileUtils.getImageUploadDir(getDialogContext())));
    }

    @Override
    public void onAddClick() {
        showImageChooser();
    }

    /**
     * Called from the OSS completion callback, which may not be on the main thread; the list
     * change and the adapter refresh are posted to the UI thread.
     */
    private void addImage(final String content, final String remark) {
        final ImageModel model = new ImageModel();
        model.setContent(content);
        model.setRemark(remark);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageList.add(model);
                imageAdapter.notifyDataSetChanged();
            }
        });
    }

    private Dialog imageChooserDialog;
    /**
     * Position 0 starts the permission-guarded camera and position 1 the gallery, matching the
     * order of the choose_image array shown in the list. The dialog is dismissed before either
     * starts.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            imageChooserDialog.dismiss();
            switch (position) {
                case 0:
                    camera();
                    break;
                case 1:
                    openGallery3();
                    break;
            }
        }
    };

    /**
     * The chooser dialog is built once and kept. Later calls just show the same dialog, so its
     * list is inflated and wired only the first time.
     */
    private void showImageChooser() {
        if (imageChooserDialog == null) {
            imageChooserDialog = new AlertDialog.Builder(this).create();
            View view = LayoutInflater.from(CreateQuestionFirstActivity.this).inflate(R.layout.layer_list_diaolog, null);
            String[] cameras = CreateQuestionFirstActivity.this.getResources().getStringArray(R.array.choose_image);
            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(CreateQuestionFirstActivity.this, R.layout.item_list_dialog_blue, cameras);

            TextView titleView = (TextView) view.findViewById(R.id.titleView);
            titleView.setText(R.string.cancel);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageChooserDialog.dismiss();
                }
            });
            ListView listView = (ListView) view.findViewById(android.R.id.list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(itemClickListener);
            imageChooserDialog.show();
            // The custom view is added after the first show(), full width and as tall as its
            // content.
            imageChooserDialog.addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else
            imageChooserDialog.show();
    }

    /**
     * Set by openCamera before the capture starts, and read by uploadCameraPhoto when the camera
     * returns OK.
     */
    private String cameraImagePath;
    /**
     * Output Uri handed to the camera app: a FileProvider content Uri on Android 7.0 and above, a
     * plain file Uri below that.
     */
    private Uri photoUri;

    // 由权限切面申请相机权限，授权后打开相机
    @NeedPermission(
            value = Manifest.permission.CAMERA,
            requestCode = 10
    )
    private void camera() {
        // Reached only when the CAMERA permission aspect allows it, using permission request code
        // 10.
        openCamera();
    }

    /**
     * Invoked by the permission library when a requested permission is refused. It shows the
     * explanation dialog for that request's code.
     */
    @PermissionDenied
    public void dealPermission(DenyBean permission) {
        if (permission != null)
            showPermissionDialog(permission.getRequestCode());
    }

    /**
     * Body of camera(), run by CreateQuestionFirstCall once the permission aspect lets the call on.
     */
    static void aroundBody(CreateQuestionFirstActivity activity, org.aspectj.lang.JoinPoint joinPoint) {
        activity.openCamera();
    }

    private void openCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        String cameraPath = FileUtils.getCameraImageDir(getDialogContext());
        // When FileUtils reports no usable camera directory, no intent is started and a
        // storage-error toast is shown instead.
        if (!cameraPath.equals("")) {
            // The file is named by the current millisecond time, so successive captures get
            // distinct names.
            File file = new File(cameraPath, System.currentTimeMillis() + ".jpg");
            cameraImagePath = file.getAbsolutePath();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", file);
            } else {
                photoUri = Uri.fromFile(file);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            intent.putExtra("orientation", 0);
            // Request code 17 is the one onActivityResult routes to uploadCameraPhoto.
            startActivityForResult(intent, 17);
        } else
            ToastUtils.show("存储空间异常，无法启动相机");
    }

    /**
     * Allows picking only as many images as are still free. With one image already added, 3 - 1 =
     * 2 more can be chosen. Results come back under request code 188.
     */
    private void openGallery3() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(3 - imageList.size())// 最大图片选择数量
                .isCamera(false)
                .forResult(188);
    }

    /**
     * Results with a non-OK code are ignored in every branch, so cancelling the camera or picker
     * changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 17) {
            if (resultCode == Activity.RESULT_OK) {
                LogUtils.getLogger().debug("cameraPath = " + cameraImagePath);
                uploadCameraPhoto();
            }
        } else if (requestCode == 188) {
            if (resultCode == Activity.RESULT_OK) {
                List<LocalMedia> mediaList = com.luck.picture.lib.PictureSelector.obtainMultipleResult(data);
                uploadSelectedMedia(mediaList);
            }
        } else if (requestCode == 1) {
            if (Activity.RESULT_OK == resultCode) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Null until the first successful fetch from ImageUploadToOssManager, then reused for every
     * later upload from this screen.
     */
    private OSS ossClient;

    private OSS getOssClient() {
        return ossClient;
    }

    /**
     * Supplies the bucket, the key prefix and the result URL prefix. It is assigned together with
     * ossClient, so uploadToOss can rely on it once compression was reached through either upload
     * path.
     */
    private ImageUploadToOssManager.OssManagerModel.Param ossParam;

    private void uploadSelectedMedia(final List<LocalMedia> mediaList) {
        // An empty selection stops here with a toast, before any OSS client is requested.
        if (mediaList.size() == 0) {
            ToastUtils.show("请先选择照片吧！");
            return;
        }
        // 判断oss 是否存在
        if (getOssClient() == null) {
            showLoading();
            // The first upload fetches the client and parameters, stores both, and only then
            // compresses each selected path. A failure shows the returned message and uploads
            // nothing.
            ImageUploadToOssManager.getInstance().upload(ImageUploadToOssManager.OssFileType.TYPE_QUESTION, new ImageUploadToOssManager.UploadCallback() {
                @Override
                public void onSuccess(ImageUploadToOssManager.OssManagerModel.Param param, OSS oss) {
                    dismissLoading();
                    ossClient = oss;
                    ossParam = param;
                    for (LocalMedia m : mediaList) {
                        compressImage(m.getPath());
                    }
                }

                @Override
                public void onFailure(int code, String result) {
                    dismissLoading();
                    ToastUtils.show(result);
                }
            });
        } else {
            // Each selected image is compressed and uploaded on its own, so each success adds one
            // grid entry independently.
            for (LocalMedia m : mediaList) {
                compressImage(m.getPath());
            }
        }
    }

    private void uploadCameraPhoto() {
        // Guards against an empty capture path before any network work. Otherwise it follows the
        // same lazy-client pattern as uploadSelectedMedia, for a single file.
        if (TextUtils.isEmpty(cameraImagePath)) {
            ToastUtils.show("请先拍一张照片吧！");
            return;
        }
        if (getOssClient() == null) {
            showLoading();
            ImageUploadToOssManager.getInstance().upload(ImageUploadToOssManager.OssFileType.TYPE_QUESTION, new ImageUploadToOssManager.UploadCallback() {
                @Override
                public void onSuccess(ImageUploadToOssManager.OssManagerModel.Param param, OSS oss) {
                    dismissLoading();
                    ossClient = oss;
                    ossParam = param;
                    compressImage(cameraImagePath);
                }

                @Override
                public void onFailure(int code, String result) {
                    dismissLoading();
                    ToastUtils.show(result);
                }
            });
        } else {
            compressImage(cameraImagePath);
        }
    }

    private void compressImage(String path) {
        // Luban leaves files under 100 KB uncompressed (ignoreBy is in KB) and writes its output
        // into the upload directory that onDestroy clears. The result is passed to uploadToOss; a
        // compression error only shows an invalid-image toast.
        Luban.with(this)
                .load(path)
                .ignoreBy(100)
                .setTargetDir(FileUtils.getImageUploadDir(this))
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        LogUtils.getLogger().debug("onStart");
                        showLoading();
                    }

                    @Override
                    public void onSuccess(File file) {
                        LogUtils.getLogger().debug("onSuccess file = " + file.getAbsolutePath());
                        uploadToOss(file.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        ToastUtils.show("无效的图片文件");
                        LogUtils.getLogger().debug("onError = " + e.getMessage());
                    }
                }).launch();
    }

    private void uploadToOss(String path) {
        showLoadingCancelable(false);
        // The object key is the key prefix, then a random UUID, then the source file's extension.
        // A file ending in ".jpg" therefore gets a key like prefix + UUID + ".jpg", so repeated
        // uploads never collide.
        String fileAlias = ossParam.getKeyPrefix() + UUID.randomUUID() + "." + CommonUtils.getFileExtension(path);
        PutObjectRequest put = new PutObjectRequest(ossParam.getBucket(), fileAlias, path);

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });

        // 异步上传时可以设置回调
        getOssClient().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                dismissLoading();
                // 上传成功后的逻辑
                String resultPath = ossParam.getResultPrefix() + request.getObjectKey();
                // The stored content is the result prefix plus the object key. The remark is that
                // URL with the manager's thumbnail style appended, and both go to addImage.
                addImage(resultPath, resultPath + ImageUploadToOssManager.thumbnailStyle);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion,
                                  ServiceException serviceException) {
                // Network connectivity is checked only to pick the message: a generic failure
                // toast when online, a network-error toast when offline. No image is added in
                // either case.
                if (CommonUtils.isNetworkConnected(getDialogContext())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(R.string.net_error);
                }
                dismissLoading();
                // 上传失败后的逻辑
                if (null != clientExcepion) {
                    clientExcepion.printStackTrace();
                }
                if (null != serviceException) {
                    // 服务异常
                    Log.e("Miido", "Error uplaod to oss code=" + serviceException.getErrorCode());
                }
            }
        });
    }

}
