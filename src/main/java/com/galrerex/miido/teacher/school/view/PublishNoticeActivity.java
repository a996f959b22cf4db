package com.galrerex.miido.teacher.school.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.common.CommonUtils;
import com.common.FileModel;
import com.common.FileOpenUtils;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.PermissionBaseActivity;
import com.hjq.toast.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.manage.ImageUploadToOssManager;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.commonview.ChooseFileListActivity;
import com.galrerex.miido.teacher.commonview.MiidoWebViewActivity;
import com.galrerex.miido.teacher.school.adapter.ChooseFileAdapter;
import com.galrerex.miido.teacher.school.adapter.ChooseImageAdapter;
import com.galrerex.miido.teacher.school.adapter.LinkListAdapter;
import com.galrerex.miido.teacher.school.data.SchoolApi;
import com.galrerex.miido.teacher.school.data.SelectionCache;
import com.galrerex.miido.teacher.school.model.LinkListsModel;
import com.ninetripods.aopermission.permissionlib.annotation.NeedPermission;
import com.ninetripods.aopermission.permissionlib.annotation.PermissionDenied;
import com.ninetripods.aopermission.permissionlib.aspect.PermissionAspect;
import com.ninetripods.aopermission.permissionlib.bean.DenyBean;
import com.syvaza.dialog.AddLinkDialog;
import com.syvaza.gridview.MiidoGridView;
import com.syvaza.listview.MiidoListView;
import com.util.FileUtils;
import com.util.JsonUtils;
import com.util.TextInputFilters;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Publishes a school notice: the receivers come from the shared SelectionCache (teacher groups and
 * teachers, or classes and students whose parents get it), then a title, a text, an optional
 * confirmation request, images and files uploaded to OSS, and links the server has read. A
 * successful publish ends with RESULT_OK.
 */
public class PublishNoticeActivity extends PermissionBaseActivity implements ChooseImageAdapter.OnAddClickListener {

    /** The notice goes to the parents of the chosen classes and students. */
    public static final int TARGET_PARENTS = 0;
    /** The notice goes to the chosen teacher groups and teachers. */
    public static final int TARGET_TEACHERS = 1;

    private static final int REQUEST_CHOOSE_PERSON = 1;
    private static final int REQUEST_CHOOSE_RESULT = 2;
    private static final int REQUEST_CHOOSE_FILE = 3;
    private static final int REQUEST_CAMERA = 17;
    private static final int REQUEST_GALLERY = 188;
    private static final int MAX_IMAGES = 9;

    private SchoolApi schoolApi = (SchoolApi) ParentModuleFactory.getParentModule(ModuleType.SCHOOLMASTER);

    private int target;
    /** 1 when the caller has already confirmed the receivers in SelectionCache. */
    private int keepSelection;

    private TextView receiverText;
    private EditText titleEdit;
    private EditText contentEdit;
    private TextView wordCountText;
    private CheckBox confirmCheck;

    private ArrayList<ChooseImageAdapter.ImageItem> images = new ArrayList<>();
    private ChooseImageAdapter imageAdapter;

    /** Uploaded files; fileUrls holds the uploaded address of files.get(i) at index i. */
    private List<FileModel> files = new ArrayList<>();
    private List<String> fileUrls = new ArrayList<>();
    private ChooseFileAdapter fileAdapter;

    private List<LinkListsModel.Datainfo> links = new ArrayList<>();
    private LinkListAdapter linkAdapter;

    private OSS ossClient;
    private ImageUploadToOssManager.OssManagerModel.Param ossParam;
    private OSS fileOssClient;
    private ImageUploadToOssManager.OssManagerModel.Param fileOssParam;
    private String cameraImagePath;
    private Dialog imageChooserDialog;

    /**
     * @param target        TARGET_PARENTS or TARGET_TEACHERS
     * @param keepSelection 1 keeps the receivers already confirmed in SelectionCache, 0 starts empty
     */
    public static void start(Activity activity, int target, int keepSelection, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, PublishNoticeActivity.class);
        intent.putExtra("target", target);
        intent.putExtra("keepSelection", keepSelection);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.publish_notice_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarUtils.applyStatusBarWhite(this);

        target = getIntent().getIntExtra("target", TARGET_PARENTS);
        keepSelection = getIntent().getIntExtra("keepSelection", 0);
        if (keepSelection == 0) {
            SelectionCache.getInstance().clearSelection();
        }

        initTitleBar();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pickers write their choice into SelectionCache and just finish, so the receivers
        // are read back whenever this screen shows again.
        refreshReceivers();
    }

    private void initTitleBar() {
        titleText.setText(target == TARGET_TEACHERS ? R.string.publish_notice_to_teachers : R.string.publish_notice_to_parents);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);

        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.publish);
        titleRightText.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        findViewById(R.id.rlReceiver).setOnClickListener(this);
        receiverText = (TextView) findViewById(R.id.tvReceiver);

        titleEdit = (EditText) findViewById(R.id.etTitle);
        titleEdit.setFilters(TextInputFilters.getLengthFilters(40));
        contentEdit = (EditText) findViewById(R.id.etContent);
        contentEdit.setFilters(TextInputFilters.getLengthFilters(500));
        wordCountText = (TextView) findViewById(R.id.tvWordCount);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                wordCountText.setText(getString(R.string.publish_notice_word_count, s.length(), 500));
            }
        });
        wordCountText.setText(getString(R.string.publish_notice_word_count, 0, 500));
        confirmCheck = (CheckBox) findViewById(R.id.cbNeedConfirm);

        MiidoGridView imageGrid = (MiidoGridView) findViewById(R.id.gridViewImage);
        imageAdapter = new ChooseImageAdapter(this, images, MAX_IMAGES, this);
        imageGrid.setAdapter(imageAdapter);

        findViewById(R.id.llAddFile).setOnClickListener(this);
        MiidoListView fileList = (MiidoListView) findViewById(R.id.listViewFile);
        fileAdapter = new ChooseFileAdapter(files, this, new ChooseFileAdapter.OnFileActionListener() {
            @Override
            public void onItemClick(int position) {
                FileOpenUtils.openFile(PublishNoticeActivity.this, files.get(position).getPath());
            }

            @Override
            public void onDelete(int position) {
                files.remove(position);
                fileUrls.remove(position);
                fileAdapter.notifyDataSetChanged();
            }
        });
        fileList.setAdapter(fileAdapter);

        findViewById(R.id.llAddLink).setOnClickListener(this);
        RecyclerView linkList = (RecyclerView) findViewById(R.id.recyclerLink);
        linkList.setLayoutManager(new LinearLayoutManager(this));
        linkAdapter = new LinkListAdapter(this, links);
        linkAdapter.setListener(new LinkListAdapter.OnLinkActionListener() {
            @Override
            public void onItemClick(int position) {
                MiidoWebViewActivity.startWebView(PublishNoticeActivity.this, links.get(position).getUrl());
            }

            @Override
            public void onDelete(int position) {
                links.remove(position);
                linkAdapter.notifyDataSetChanged();
            }
        });
        linkList.setAdapter(linkAdapter);
    }

    private void refreshReceivers() {
        String names = SelectionCache.getInstance().getSelectedNames();
        if (TextUtils.isEmpty(names)) {
            receiverText.setText(R.string.publish_notice_choose_receiver);
        } else {
            receiverText.setText(names);
        }
    }

    /**
     * Teachers are picked in the school structure, parents through their classes and students.
     */
    private void openReceiverPicker() {
        if (target == TARGET_TEACHERS) {
            SchoolTeachersActivity.launch(this, SchoolTeachersActivity.UI_TYPE_PUBLISH);
        } else {
            SchoolStudentListActivity.start(this, true, REQUEST_CHOOSE_PERSON);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                publish();
                break;
            case R.id.rlReceiver:
                // With receivers chosen, the result screen shows them and offers to add more.
                if (SelectionCache.getInstance().getConfirmedPersons().size() > 0) {
                    ChoosePersonResultActivity.start(this, REQUEST_CHOOSE_RESULT);
                } else {
                    openReceiverPicker();
                }
                break;
            case R.id.llAddFile:
                ChooseFileListActivity.start(this, REQUEST_CHOOSE_FILE, false);
                break;
            case R.id.llAddLink:
                AddLinkDialog dialog = new AddLinkDialog(this);
                dialog.setListener(new AddLinkDialog.LinkListener() {
                    @Override
                    public void onLinkSelected(String link) {
                        showLoading();
                        schoolApi.openExternalUrl(PublishNoticeActivity.this, link);
                    }
                });
                dialog.show();
                break;
            default:
                break;
        }
    }

    private void publish() {
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        if (SelectionCache.getInstance().getConfirmedPersons().size() <= 0) {
            ToastUtils.show(R.string.teacher_search_please_select);
            return;
        }
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show(R.string.publish_notice_title_empty);
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(R.string.publish_notice_content_empty);
            return;
        }
        showLoading();
        schoolApi.publishNotice(this, title, content, joinImages(), String.valueOf(target),
                SelectionCache.getInstance().buildNoticeGroups(), confirmCheck.isChecked() ? "1" : "0",
                joinLinkIds(), buildFiles());
    }

    /** The uploaded image addresses, e.g. "u1,u2"; "" without images. */
    private String joinImages() {
        StringBuilder builder = new StringBuilder();
        for (ChooseImageAdapter.ImageItem item : images) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(item.getPath());
        }
        return builder.toString();
    }

    private String joinLinkIds() {
        StringBuilder builder = new StringBuilder();
        for (LinkListsModel.Datainfo link : links) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(link.getId());
        }
        return builder.toString();
    }

    /** The uploaded files as a JSON array of {name, url, size}; "" without files. */
    private String buildFiles() {
        if (files.isEmpty()) {
            return "";
        }
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < files.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("name", files.get(i).getName());
                object.put("url", fileUrls.get(i));
                object.put("size", files.get(i).getSize());
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    @Override
    public void onExecute(int requestCode, String result) {
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        if (1966 == requestCode) {
            BaseModel model = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());
            if (model.getCode() == 0) {
                ToastUtils.show(R.string.operation_success);
                if (keepSelection == 0) {
                    SelectionCache.getInstance().clearSelection();
                }
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtils.show(TextUtils.isEmpty(model.getMessage()) ? getString(R.string.operation_fail) : model.getMessage());
            }
        } else if (289 == requestCode) {
            LinkListsModel model = JsonUtils.fromJsonWithDefault(result, LinkListsModel.class, new LinkListsModel());
            if (model.getCode() == 0 && model.getDatainfo() != null) {
                links.add(model.getDatainfo());
                linkAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.show(TextUtils.isEmpty(model.getMessage()) ? getString(R.string.operation_fail) : model.getMessage());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CHOOSE_RESULT:
                // The result screen answers OK only through its add button.
                openReceiverPicker();
                break;
            case REQUEST_CHOOSE_FILE:
                if (data != null && data.getSerializableExtra("file") != null) {
                    uploadFile((FileModel) data.getSerializableExtra("file"));
                }
                break;
            case REQUEST_CAMERA:
                if (!TextUtils.isEmpty(cameraImagePath)) {
                    List<String> paths = new ArrayList<>();
                    paths.add(cameraImagePath);
                    uploadImages(paths);
                }
                break;
            case REQUEST_GALLERY:
                List<String> paths = new ArrayList<>();
                for (LocalMedia media : PictureSelector.obtainMultipleResult(data)) {
                    paths.add(media.getPath());
                }
                uploadImages(paths);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // ---- images ----

    @Override
    public void onAddClick() {
        showImageChooser();
    }

    /**
     * Positions follow R.array.choose_image: 0 takes a photo, 1 picks from the gallery.
     */
    private void showImageChooser() {
        if (imageChooserDialog == null) {
            imageChooserDialog = new AlertDialog.Builder(this).create();
            View view = LayoutInflater.from(this).inflate(R.layout.layer_list_diaolog, null);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_list_dialog_blue,
                    getResources().getStringArray(R.array.choose_image));
            TextView cancelView = (TextView) view.findViewById(R.id.titleView);
            cancelView.setText(R.string.cancel);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageChooserDialog.dismiss();
                }
            });
            ListView listView = (ListView) view.findViewById(android.R.id.list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    imageChooserDialog.dismiss();
                    if (position == 0) {
                        takePhoto();
                    } else if (position == 1) {
                        openGallery();
                    }
                }
            });
            imageChooserDialog.show();
            imageChooserDialog.addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            imageChooserDialog.show();
        }
    }

    /**
     * The permission aspect asks for the camera first; once granted, PublishNoticeCommand runs
     * aspectTakePhoto.
     */
    @NeedPermission(value = Manifest.permission.CAMERA, requestCode = 10)
    private void takePhoto() {
        try {
            PermissionAspect.aspectOf().aroundJoinPoint(new PublishNoticeCommand(new Object[]{this,
                    Factory.makeJP(takePhotoJoinPoint, this, this)}).linkClosureAndJoinPoint(69648),
                    (NeedPermission) getTakePhotoAnnotation());
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /** Body of takePhoto, run once the camera permission is granted. */
    static final void aspectTakePhoto(PublishNoticeActivity activity, JoinPoint joinPoint) {
        activity.openCamera();
    }

    @PermissionDenied
    public void dealPermission(DenyBean permission) {
        if (permission != null) {
            showPermissionDialog(permission.getRequestCode());
        }
    }

    private static final JoinPoint.StaticPart takePhotoJoinPoint;
    private static Annotation takePhotoAnnotation;

    static {
        Factory factory = new Factory("PublishNoticeActivity.java", PublishNoticeActivity.class);
        takePhotoJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "takePhoto",
                "com.galrerex.miido.teacher.school.view.PublishNoticeActivity", "", "", "", "void"), 0);
    }

    private static Annotation getTakePhotoAnnotation() throws NoSuchMethodException {
        if (takePhotoAnnotation == null) {
            takePhotoAnnotation = PublishNoticeActivity.class.getDeclaredMethod("takePhoto")
                    .getAnnotation(NeedPermission.class);
        }
        return takePhotoAnnotation;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void openCamera() {
        String dir = FileUtils.getCameraImageDir(this);
        if (TextUtils.isEmpty(dir)) {
            ToastUtils.show(R.string.publish_notice_storage_error);
            return;
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        cameraImagePath = file.getAbsolutePath();
        Uri photoUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", file);
        } else {
            photoUri = Uri.fromFile(file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void openGallery() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(MAX_IMAGES - images.size())
                .isCamera(false)
                .forResult(REQUEST_GALLERY);
    }

    /**
     * The OSS client for notice images is fetched once; each image is compressed, then uploaded.
     */
    private void uploadImages(final List<String> paths) {
        if (paths.isEmpty()) {
            return;
        }
        if (ossClient == null) {
            showLoading();
            ImageUploadToOssManager.getInstance().upload(ImageUploadToOssManager.OssFileType.TYPE_NOTICE, new ImageUploadToOssManager.UploadCallback() {
                @Override
                public void onSuccess(ImageUploadToOssManager.OssManagerModel.Param param, OSS oss) {
                    dismissLoading();
                    ossClient = oss;
                    ossParam = param;
                    for (String path : paths) {
                        compressImage(path);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    dismissLoading();
                    ToastUtils.show(msg);
                }
            });
        } else {
            for (String path : paths) {
                compressImage(path);
            }
        }
    }

    private void compressImage(String path) {
        Luban.with(this)
                .load(path)
                .ignoreBy(100)
                .setTargetDir(FileUtils.getImageUploadDir(this))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(File file) {
                        uploadImage(file.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        ToastUtils.show(R.string.publish_notice_image_invalid);
                    }
                }).launch();
    }

    private void uploadImage(String path) {
        String key = ossParam.getKeyPrefix() + UUID.randomUUID() + "." + CommonUtils.getFileExtension(path);
        PutObjectRequest request = new PutObjectRequest(ossParam.getBucket(), key, path);
        ossClient.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                final String url = ossParam.getResultPrefix() + request.getObjectKey();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        ChooseImageAdapter.ImageItem item = new ChooseImageAdapter.ImageItem();
                        item.setUrl(url + ImageUploadToOssManager.thumbnailStyle);
                        item.setPath(url);
                        images.add(item);
                        imageAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                showUploadFailure();
            }
        });
    }

    private void showUploadFailure() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                if (CommonUtils.isNetworkConnected(getDialogContext())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(R.string.net_error);
                }
            }
        });
    }

    // ---- files ----

    private void uploadFile(final FileModel file) {
        showLoading();
        if (fileOssClient == null) {
            ImageUploadToOssManager.getInstance().upload(ImageUploadToOssManager.OssFileType.TYPE_FILE, new ImageUploadToOssManager.UploadCallback() {
                @Override
                public void onSuccess(ImageUploadToOssManager.OssManagerModel.Param param, OSS oss) {
                    fileOssClient = oss;
                    fileOssParam = param;
                    putFile(file);
                }

                @Override
                public void onFailure(int code, String msg) {
                    dismissLoading();
                    ToastUtils.show(msg);
                }
            });
        } else {
            putFile(file);
        }
    }

    private void putFile(final FileModel file) {
        String key = fileOssParam.getKeyPrefix() + UUID.randomUUID() + "." + CommonUtils.getFileExtension(file.getPath());
        PutObjectRequest request = new PutObjectRequest(fileOssParam.getBucket(), key, file.getPath());
        fileOssClient.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                final String url = fileOssParam.getResultPrefix() + request.getObjectKey();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        files.add(file);
                        fileUrls.add(url);
                        fileAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                showUploadFailure();
            }
        });
    }
}
