package com.galrerex.miido.teacher.seed.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.common.CommonUtils;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.MiidoEventBus;
import com.config.PermissionBaseActivity;
import com.hjq.toast.ToastUtils;
import com.manage.ImageUploadToOssManager;
import com.ninetripods.aopermission.permissionlib.annotation.NeedPermission;
import com.ninetripods.aopermission.permissionlib.annotation.PermissionDenied;
import com.ninetripods.aopermission.permissionlib.aspect.PermissionAspect;
import com.ninetripods.aopermission.permissionlib.bean.DenyBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.seed.adapter.SeedContentAdapter;
import com.galrerex.miido.teacher.seed.api.TeacherSeedApi;
import com.galrerex.miido.teacher.seed.model.NoticeSeedModel;
import com.galrerex.miido.teacher.seed.model.SeedContentModel;
import com.syvaza.calendar.CalendarViewMiido;
import com.util.AppUtils;
import com.util.FileUtils;
import com.util.ImageOptions;
import com.util.JsonUtils;
import com.util.LogUtils;

import org.aspectj.lang.JoinPoint;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import de.greenrobot.event.EventBus;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Writes or edits a notice of a seed: title, publish date, picture, content items (text and
 * pictures) and the seeds it recommends. "Preview" checks that the date is free
 * (validate-notice-date), shows CreateSeedNoticePreviewActivity and, once that returns OK, sends
 * the notice as JSON (create or edit). Success posts event 60000 and returns RESULT_OK.
 */
public class CreateSeedNoticeActivity extends PermissionBaseActivity implements CalendarViewMiido.DateChangeListener {

    private static final int CAPTURE_IMAGE = 17;
    private static final int PICK_IMAGE = 18;
    private static final int CHOOSE_SEEDS = 20;
    private static final int PREVIEW = 21;
    private static final int CAMERA_CODE = 10;
    private static final int STORAGE_CODE = 11;
    /** Picture targets: the notice picture or a new content item. */
    private static final int TARGET_COVER = 0;
    private static final int TARGET_CONTENT = 1;

    private TeacherSeedApi seedPresenter = (TeacherSeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDNEW);

    private EditText titleEdit;
    private TextView dateText;
    private ImageView noticeImageView;
    private TextView seedCountText;
    private SeedContentAdapter contentAdapter;
    private ArrayList<SeedContentModel> contentList = new ArrayList<>();
    private ArrayList<NoticeSeedModel> seedList = new ArrayList<>();

    private AlertDialog calendarDialog;
    private CalendarViewMiido calendarView;
    private AlertDialog textDialog;

    private boolean isEdit;
    private long seedId;
    private long noticeId;
    private String noticeDate;
    private String noticePicture;
    private int pictureTarget = TARGET_COVER;
    private String imagePath;

    private OSS oss;
    private ImageUploadToOssManager.OssManagerModel.Param ossParam;

    public static void start(Activity activity, int requestCode, long seedId) {
        Intent intent = new Intent();
        intent.setClass(activity, CreateSeedNoticeActivity.class);
        intent.putExtra("seedId", seedId);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startEdit(Activity activity, int requestCode, long seedId, long noticeId, String noticeName,
                                 String noticeTime, String noticeImage, ArrayList<SeedContentModel> contentList,
                                 ArrayList<NoticeSeedModel> seedList) {
        Intent intent = new Intent();
        intent.setClass(activity, CreateSeedNoticeActivity.class);
        intent.putExtra("isEditNotice", true);
        intent.putExtra("seedId", seedId);
        intent.putExtra("noticeId", noticeId);
        intent.putExtra("noticeName", noticeName);
        intent.putExtra("noticeTime", noticeTime);
        intent.putExtra("noticeImage", noticeImage);
        intent.putExtra("lisContent", contentList);
        intent.putExtra("seedListData", seedList);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_seed_notice;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarUtils.applyStatusBarWhite(this);
        initViews();
        initData();
    }

    private void initViews() {
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText("预览");

        titleEdit = (EditText) findViewById(R.id.etNoticeTitle);
        dateText = (TextView) findViewById(R.id.tvNoticeDate);
        findViewById(R.id.llNoticeDate).setOnClickListener(this);
        noticeImageView = (ImageView) findViewById(R.id.ivNoticeImage);
        noticeImageView.setOnClickListener(this);
        seedCountText = (TextView) findViewById(R.id.tvSeedCount);
        findViewById(R.id.llSeeds).setOnClickListener(this);
        findViewById(R.id.btnAddText).setOnClickListener(this);
        findViewById(R.id.btnAddImage).setOnClickListener(this);

        ListView contentListView = (ListView) findViewById(R.id.lvContent);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        contentAdapter = new SeedContentAdapter(this, contentList, dm.widthPixels);
        contentListView.setAdapter(contentAdapter);
    }

    private void initData() {
        Intent intent = getIntent();
        isEdit = intent.getBooleanExtra("isEditNotice", false);
        seedId = intent.getLongExtra("seedId", 0);
        noticeId = intent.getLongExtra("noticeId", 0);
        titleText.setText(isEdit ? "编辑公告" : "发布公告");
        if (isEdit) {
            titleEdit.setText(intent.getStringExtra("noticeName"));
            noticeDate = intent.getStringExtra("noticeTime");
            dateText.setText(noticeDate);
            noticePicture = intent.getStringExtra("noticeImage");
            ImageLoader.getInstance().displayImage(noticePicture, noticeImageView, ImageOptions.getDisplayOptions());
            ArrayList<SeedContentModel> items = (ArrayList<SeedContentModel>) intent.getSerializableExtra("lisContent");
            if (items != null) {
                contentList.addAll(items);
            }
            ArrayList<NoticeSeedModel> seeds = (ArrayList<NoticeSeedModel>) intent.getSerializableExtra("seedListData");
            if (seeds != null) {
                seedList.addAll(seeds);
            }
        }
        contentAdapter.notifyDataSetChanged();
        seedCountText.setText(String.valueOf(seedList.size()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                checkAndPreview();
                break;
            case R.id.llNoticeDate:
                showCalendarDialog();
                break;
            case R.id.ivNoticeImage:
                showPictureChooser(TARGET_COVER);
                break;
            case R.id.btnAddImage:
                showPictureChooser(TARGET_CONTENT);
                break;
            case R.id.btnAddText:
                showTextDialog();
                break;
            case R.id.llSeeds:
                SeedSearchActivity.startForResult(this, CHOOSE_SEEDS, seedList);
                break;
            default:
                break;
        }
    }

    /** Item 0 takes a photo, item 1 picks one from the gallery. */
    private void showPictureChooser(final int target) {
        pictureTarget = target;
        new AlertDialog.Builder(this)
                .setItems(getResources().getStringArray(R.array.choose_image), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            camera(target);
                        } else {
                            gallery();
                        }
                    }
                }).show();
    }

    /** Permission-gated behind CAMERA; target says where the photo goes. */
    @NeedPermission(value = "android.permission.CAMERA", requestCode = CAMERA_CODE)
    private void camera(int target) {
        takePhoto(target);
    }

    /** Body of camera(int), run by CreateSeedNoticeValueInvoker once CAMERA is granted. */
    static void onCameraPermissionGranted(CreateSeedNoticeActivity activity, int target, JoinPoint joinPoint) {
        activity.takePhoto(target);
    }

    /** Permission-gated behind reading storage; opens the gallery. */
    @NeedPermission(value = "android.permission.READ_EXTERNAL_STORAGE", requestCode = STORAGE_CODE)
    private void gallery() {
        openGallery();
    }

    /** Body of gallery(), run by CreateSeedNoticeTask once the storage permission is granted. */
    static void aroundBody(CreateSeedNoticeActivity activity, JoinPoint joinPoint) {
        activity.openGallery();
    }

    @PermissionDenied
    public void dealPermission(DenyBean permissionResult) {
        if (permissionResult != null) {
            showPermissionDialog(permissionResult.getRequestCode());
        }
    }

    private void takePhoto(int target) {
        pictureTarget = target;
        String dir = FileUtils.getCameraImageDir(getDialogContext());
        if (TextUtils.isEmpty(dir)) {
            ToastUtils.show("存储空间异常，无法启动相机");
            return;
        }
        File photo = new File(dir, System.currentTimeMillis() + ".jpg");
        imagePath = photo.getAbsolutePath();
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", photo);
        } else {
            uri = Uri.fromFile(photo);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, CAPTURE_IMAGE);
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    private void showCalendarDialog() {
        if (calendarDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.calendar_dialog, null);
            calendarView = (CalendarViewMiido) view.findViewById(R.id.calendarDialog);
            calendarView.setChangeDateListener(this);
            calendarDialog = new AlertDialog.Builder(this).create();
            calendarDialog.setCanceledOnTouchOutside(true);
            calendarDialog.show();
            calendarDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            calendarDialog.show();
        }
        if (TextUtils.isEmpty(noticeDate)) {
            calendarView.setDate(System.currentTimeMillis());
        } else {
            calendarView.setDate(noticeDate);
        }
    }

    @Override
    public void onDateChanged(String date, long timeMillis) {
        noticeDate = AppUtils.formatDate(timeMillis);
        dateText.setText(noticeDate);
        if (calendarDialog != null) {
            calendarDialog.dismiss();
        }
    }

    private void showTextDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.create_seed_content_text_input_dialog, null);
        ((TextView) view.findViewById(R.id.tv_send_title)).setText("添加文字");
        final EditText contentEdit = (EditText) view.findViewById(R.id.editContent);
        Button exitButton = (Button) view.findViewById(R.id.dialogExit);
        Button nextButton = (Button) view.findViewById(R.id.dialogNext);
        textDialog = new AlertDialog.Builder(this).setView(view).create();
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textDialog.dismiss();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show("请输入文字");
                    return;
                }
                SeedContentModel model = new SeedContentModel();
                model.setType(0);
                model.setContent(content);
                contentList.add(model);
                contentAdapter.notifyDataSetChanged();
                textDialog.dismiss();
            }
        });
        textDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == CAPTURE_IMAGE) {
            upload(imagePath);
        } else if (requestCode == PICK_IMAGE && data != null && data.getData() != null) {
            String path = CommonUtils.getPathFromUri(getDialogContext(), data.getData());
            if (TextUtils.isEmpty(path) || !CommonUtils.isImageFile(path)) {
                CommonUtils.showSelectPictureToast(getDialogContext());
            } else {
                upload(path);
            }
        } else if (requestCode == CHOOSE_SEEDS && data != null) {
            ArrayList<NoticeSeedModel> seeds = (ArrayList<NoticeSeedModel>) data.getSerializableExtra("seedListData");
            seedList.clear();
            if (seeds != null) {
                seedList.addAll(seeds);
            }
            seedCountText.setText(String.valueOf(seedList.size()));
        } else if (requestCode == PREVIEW) {
            submit();
        }
    }

    /** The OSS client is fetched once, then every picture is compressed and put. */
    private void upload(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (oss == null) {
            showLoading();
            ImageUploadToOssManager.getInstance().upload(ImageUploadToOssManager.OssFileType.TYPE_SEED, new ImageUploadToOssManager.UploadCallback() {
                @Override
                public void onSuccess(ImageUploadToOssManager.OssManagerModel.Param param, OSS newOss) {
                    dismissLoading();
                    oss = newOss;
                    ossParam = param;
                    compress(path);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    dismissLoading();
                    ToastUtils.show(errorMessage);
                }
            });
        } else {
            compress(path);
        }
    }

    private void compress(String path) {
        Luban.with(this).load(path)
                .ignoreBy(100)
                .setTargetDir(FileUtils.getImageUploadDir(this))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(File file) {
                        putObject(file.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        ToastUtils.show("无效的图片文件");
                    }
                }).launch();
    }

    private void putObject(final String path) {
        final int target = pictureTarget;
        String objectKey = ossParam.getKeyPrefix() + UUID.randomUUID() + "." + CommonUtils.getFileExtension(path);
        PutObjectRequest put = new PutObjectRequest(ossParam.getBucket(), objectKey, path);
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                final String url = ossParam.getResultPrefix() + request.getObjectKey();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        if (target == TARGET_COVER) {
                            noticePicture = url;
                            ImageLoader.getInstance().displayImage(url + ImageUploadToOssManager.oneScaleStyle,
                                    noticeImageView, ImageOptions.getDisplayOptions());
                        } else {
                            BitmapFactory.Options bounds = new BitmapFactory.Options();
                            bounds.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(path, bounds);
                            SeedContentModel model = new SeedContentModel();
                            model.setType(2);
                            model.setContent(url);
                            model.setRemark(url + ImageUploadToOssManager.thumbnailStyle);
                            model.setWidth(bounds.outWidth);
                            model.setHeight(bounds.outHeight);
                            contentList.add(model);
                            contentAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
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
        });
    }

    private void checkAndPreview() {
        if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
            ToastUtils.show("请输入公告标题");
        } else if (TextUtils.isEmpty(noticeDate)) {
            ToastUtils.show("请选择发布日期");
        } else if (TextUtils.isEmpty(noticePicture)) {
            ToastUtils.show("请添加公告图片");
        } else {
            // The date must not carry another notice of this seed; the reply (238) opens the preview.
            showLoading();
            seedPresenter.getNoticeByDate(this, seedId, noticeDate, noticeId);
        }
    }

    /** The notice as sent to the create and edit URLs. */
    private String buildNoticeJson() throws JSONException {
        JSONObject json = new JSONObject();
        if (isEdit) {
            json.put("id", noticeId);
        }
        json.put("beanId", seedId);
        json.put("title", titleEdit.getText().toString().trim());
        json.put("targetTime", noticeDate);
        json.put("picture", noticePicture);
        json.put("infoItems", new JSONArray(JsonUtils.toJson2(contentList)));
        JSONArray beans = new JSONArray();
        for (NoticeSeedModel seed : seedList) {
            beans.put(seed.getId());
        }
        json.put("recommendBeans", beans);
        return json.toString();
    }

    private void submit() {
        String json;
        try {
            json = buildNoticeJson();
        } catch (JSONException e) {
            ToastUtils.show(R.string.operation_fail);
            return;
        }
        LogUtils.getLogger().log(json);
        showLoadingCancelable(false);
        if (isEdit) {
            seedPresenter.submitJsonAlt(this, json);
        } else {
            seedPresenter.submitJson(this, json);
        }
    }

    @Override
    public void onExecute(int requestCode, String result) {
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        BaseModel model = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());
        if (238 == requestCode) {
            if (model.getCode() == 0) {
                CreateSeedNoticePreviewActivity.start(this, PREVIEW, isEdit, noticeDate,
                        titleEdit.getText().toString().trim(), noticePicture, contentList, seedList);
            } else {
                showMessage(model.getMessage());
            }
        } else if (239 == requestCode || 240 == requestCode) {
            if (model.getCode() == 0) {
                ToastUtils.show(isEdit ? "公告修改成功" : "公告发布成功");
                EventBus.getDefault().post(new MiidoEventBus(60000, ""));
                setResult(RESULT_OK);
                finish();
            } else {
                showMessage(model.getMessage());
            }
        }
    }

    private void showMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            ToastUtils.show(R.string.operation_fail);
        } else {
            ToastUtils.show(message);
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        super.onError(requestCode, error);
        if (!isDialogDisabled()) {
            dismissLoading();
        }
    }

    @Override
    public void onNetworkError(int requestCode) {
        super.onNetworkError(requestCode);
        if (!isDialogDisabled()) {
            dismissLoading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (contentAdapter != null) {
            contentAdapter.stopVoice();
        }
        FileUtils.deleteRecursively(new File(FileUtils.getImageUploadDir(getDialogContext())));
    }
}
