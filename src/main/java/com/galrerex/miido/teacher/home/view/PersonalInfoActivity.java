/*
 * Shows the teacher's profile (avatar, name, gender, school, phone, birthday) straight from
 * UserSession, then reloads it from the account-info request and writes the answer back into the
 * session. Gender and birthday are changed through lazily built dialogs whose requests reply into
 * onExecute under ids 172 and 171. The avatar passes through a chain of activity results. The
 * camera or gallery sets imagePath, onActivityResult posts a message to resultHandler, and
 * resultHandler starts cropImage. When the cropped file loads into the avatar view, uploadPhoto
 * sends it in a BackgroundTask. imagePath is the state this chain shares, and the whole upload
 * directory holding the crop files is deleted in onDestroy.
 */
package com.galrerex.miido.teacher.home.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.request.ApiUrls2;
import com.app.request.ModuleType;
import com.ninetripods.aopermission.permissionlib.annotation.NeedPermission;
import com.ninetripods.aopermission.permissionlib.annotation.PermissionDenied;
import com.ninetripods.aopermission.permissionlib.aspect.PermissionAspect;
import com.ninetripods.aopermission.permissionlib.bean.DenyBean;
import com.telbelix.view.ResultCallback;
import com.app.request.service.ParentModuleFactory;
import com.common.CommonUtils;
import com.config.BaseActivity;
import com.config.BaseModelString;
import com.config.PermissionBaseActivity;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galrerex.miido.im.cache.ImProfileManager;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.home.api.TeacherHomeApi;
import com.galrerex.miido.teacher.home.model.AccountModel;
import com.util.AppUtils;
import com.util.BackgroundTask;
import com.util.FileUtils;
import com.util.ImageOptions;
import com.util.JsonUtils;
import com.util.LogUtils;
import com.syvaza.calendar.CalendarViewMiido;
import com.syvaza.headprotrait.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 个人资料页面
 */
public class PersonalInfoActivity extends PermissionBaseActivity implements CalendarViewMiido.DateChangeListener {

    private LinearLayout picLayout, sexLayout, birthdayLayout;
    private CircleImageView avatarView;
    private TextView sexView, birthdayView, nameView, schoolView, phoneView;
    private Dialog sexDialog, pictureDialog;
    private AlertDialog birthdayDialog;

    private CalendarViewMiido calendarView;

    /**
     * Holds the birthday string that the calendar dialog preselects. It is filled from the
     * session, from reply 171 and from reply 174, and stays null when none of them supplied a
     * value.
     */
    private String birthday;

    /**
     * The replies to loadAccountInfo, updateSex and updateBirthday arrive in onExecute.
     * postMultipart, by contrast, returns its reply string directly to the upload task.
     */
    private TeacherHomeApi teacherService = (TeacherHomeApi) ParentModuleFactory.getParentModule(ModuleType.TEACHER);


    /**
     * The fragment, not its activity, starts this page with request code 1, so the fragment's own
     * onActivityResult receives the result.
     */
    public static void start(Fragment fragment) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), PersonalInfoActivity.class);
        fragment.startActivityForResult(intent, 1);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.personal_info_activity;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {// 转屏事件处理
        super.onConfigurationChanged(newConfig);
        LogUtils.getLogger().info("onConfigurationChanged");
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initViews();
        initData();
    }

    private void initViews() {
        setupTitleBar();

        picLayout = (LinearLayout) findViewById(R.id.rl_pic);
        picLayout.setOnClickListener(this);
        sexLayout = (LinearLayout) findViewById(R.id.ll_sex);
        sexLayout.setOnClickListener(this);
        birthdayLayout = (LinearLayout) findViewById(R.id.ll_birthday);
        birthdayLayout.setOnClickListener(this);

        avatarView = (CircleImageView) findViewById(R.id.userImage);
        sexView = (TextView) findViewById(R.id.tv_sex);
        birthdayView = (TextView) findViewById(R.id.tv_birthday);

        nameView = (TextView) findViewById(R.id.tv_name);
        schoolView = (TextView) findViewById(R.id.tv_school);
        phoneView = (TextView) findViewById(R.id.tv_phone);
    }

    private void setupTitleBar() {
        titleText.setText("个人资料");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
    }

    private void initData() {
        // The cached session values are shown at once, so the page is filled before reply 174
        // arrives.
        ImageLoader.getInstance().displayImage(UserSession.getPhoto(), avatarView, ImageOptions.getAvatarOptions());

        nameView.setText(UserSession.getRealName());
        sexView.setText(UserSession.getSex());
        schoolView.setText(UserSession.getSchoolName());
        phoneView.setText(UserSession.getUserName());
        birthdayView.setText(UserSession.getBirthday());
        // birthday is only set when the session holds a non-empty value. Otherwise it stays null
        // and the calendar opens on the current time.
        if (!TextUtils.isEmpty(UserSession.getBirthday())) {
            birthday = UserSession.getBirthday();
        }
        // The account-info reply (id 174) overwrites every field shown from the session and updates
        // the IM profile.
        showLoading();
        teacherService.loadAccountInfo(this);
    }

    @Override
    public void onExecute(int url, String response) {

        if (!isDialogDisabled()) {
            // The loading indicator is dismissed for every reply id, including ids not handled
            // below.
            dismissLoading();
            if (171 == url) {
                BaseModelString model = JsonUtils.fromJsonWithDefault(response,
                        BaseModelString.class, new BaseModelString());
                // A successful birthday update returns the stored birthday in datainfo. That
                // value, not the date the user picked, is what gets shown and saved to the
                // session.
                if (model.getCode() == 0 && model.getDatainfo() != null) {
                    birthday = model.getDatainfo();
                    birthdayView.setText(birthday);
                    UserSession.setBirthday(model.getDatainfo());
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            } else if (172 == url) {
                BaseModelString model = JsonUtils.fromJsonWithDefault(response,
                        BaseModelString.class, new BaseModelString());
                if (model.getCode() == 0 && model.getDatainfo() != null) {
                    sexView.setText(model.getDatainfo());
                    UserSession.setSex(model.getDatainfo());
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            } else if (174 == url) {
                AccountModel model = JsonUtils.fromJsonWithDefault(response,
                        AccountModel.class, new AccountModel());
                // A failed account-info reply shows nothing, and the values already displayed from
                // the session stay in place.
                if (model.getCode() == 0 && model.getDatainfo() != null) {
                    // Each field is written to the session first and then read back from the
                    // session for its view, so the screen and the session always hold the same
                    // value.
                    UserSession.setRealName(model.getDatainfo().getNickName());
                    nameView.setText(UserSession.getRealName());
                    UserSession.setPhoto(model.getDatainfo().getPhoto());
                    ImageLoader.getInstance().displayImage(UserSession.getPhoto(), avatarView, ImageOptions.getAvatarOptions());
                    UserSession.setSex(model.getDatainfo().getSex());
                    sexView.setText(UserSession.getSex());
                    UserSession.setSchoolName(model.getDatainfo().getSchoolName());
                    schoolView.setText(UserSession.getSchoolName());
                    birthday = model.getDatainfo().getBirthday();
                    UserSession.setBirthday(model.getDatainfo().getBirthday());
                    birthdayView.setText(UserSession.getBirthday());
                    UserSession.setIsMaster(model.getDatainfo().getIsMaster());
                    // The IM profile update runs last, after every session field from this reply
                    // has been written.
                    ImProfileManager.getInstance().updateProfile();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:// this is back
                finish();
                break;
            case R.id.rl_pic:
                showPictureDialog();
                break;
            case R.id.ll_sex:
                showSexDialog();
                break;
            case R.id.ll_birthday:
                showBirthdayDialog();
                break;
        }
    }


    /*头像 权限Manager*/
    //声明要申请的权限
    @NeedPermission(value = "android.permission.CAMERA", requestCode = 10)
    private void camera() {
        // 权限检查由注解切面在编译期织入
        launchCamera();
    }

    /**
     * Body of camera(), run by PersonalInfoTask once the permission aspect lets the call on.
     */
    static void proceedCamera(PersonalInfoActivity activity, org.aspectj.lang.JoinPoint joinPoint) {
        // The join point is not read. Only the given activity's launchCamera runs.
        activity.launchCamera();
    }

    @PermissionDenied
    public void dealPermission(DenyBean result) {
        //会返回错误信息，处理错误信息
        if (result != null) {
            // The request code comes from the denied permission, which is 10 for the camera
            // request. A null result shows no dialog.
            showPermissionDialog(result.getRequestCode());
        }
    }


    private void uploadPhoto() {
        // The crop path is empty only when imagePath is empty, for example after handleImageError
        // cleared it. In that case nothing is uploaded.
        if (TextUtils.isEmpty(getCropFilePath(imagePath))) {
            ToastUtils.show("请先拍一张照片吧！");
            return;
        }
        showLoading();
        // doInBackground builds and sends the upload, onPostExecute handles the reply string, and
        // onError covers any exception. Every path dismisses the loading indicator.
        new BackgroundTask() {
            @Override
            protected Object doInBackground(Void... params) throws JSONException {
                return buildUploadResult(params);
            }

            @Override
            protected void onPostExecute(Object result) {
                handleUploadResult((String) result);
            }

            protected String buildUploadResult(Void... voids) throws JSONException {
                Map<String, String> partParams = new HashMap<String, String>();
                LogUtils.getLogger().debug("cameraPath = " + getCropFilePath(imagePath));
                // The part named "pic" carries the local path of the cropped file. Example:
                // imagePath "/dir/123.jpg" gives "<upload dir>/123.jpg".
                partParams.put("pic", getCropFilePath(imagePath));
                return teacherService.postMultipart(ApiUrls2.uploadPhotoUrl, null, partParams);
            }

            protected void handleUploadResult(String model) {
                dismissLoading();
                LogUtils.getLogger().debug("onPostExecute model = " + model);

                // An empty reply is reported as a network error when there is no connection, and
                // as a plain operation failure otherwise. onError uses the same split.
                if (TextUtils.isEmpty(model)) {
                    if (CommonUtils.isNetworkConnected(getDialogContext())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(R.string.net_error);
                    }
                } else {
                    BaseModelString returnModel = JsonUtils.fromJsonWithDefault(model, BaseModelString.class, new BaseModelString());
                    // On success datainfo holds the new photo address. It is saved to the session,
                    // shown in the avatar and passed to the IM profile as the face URL.
                    if (returnModel.code == 0) {
                        UserSession.setPhoto(returnModel.getDatainfo());
                        ImageLoader.getInstance().displayImage(UserSession.getPhoto(), avatarView, ImageOptions.getAvatarOptions());
                        ImProfileManager.getInstance().updateFaceUrl(returnModel.getDatainfo());
                    } else {
                        ToastUtils.show(returnModel.getMessage());
                    }
                }

            }

            @Override
            protected void onError(Exception ex) {
                dismissLoading();
                if (CommonUtils.isNetworkConnected(getDialogContext())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(R.string.net_error);
                }
            }
        }.execute();
    }

    private void showSexDialog() {
        // The dialog is built once and reused. Later calls only show it again.
        if (sexDialog == null) {
            sexDialog = new AlertDialog.Builder(this).create();
            View view = LayoutInflater.from(this).inflate(R.layout.layer_list_diaolog, null);
            String[] data = getResources().getStringArray(R.array.teacher_sex_list);
            // 数组适配器绑定
            ArrayAdapter<String> myArrayAdapter = new ArrayAdapter<String>(this,
                    R.layout.item_list_dialog, data);

            // 发现组件，对组件进行相关的操作
            TextView titleView = (TextView) view.findViewById(R.id.titleView);
            titleView.setText(R.string.cancel);
            titleView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    sexDialog.dismiss();
                }
            });
            ListView listview = (ListView) view.findViewById(android.R.id.list);
            listview.setAdapter(myArrayAdapter);// 把适配器装入组件
            listview.setOnItemClickListener(sexItemListener);

            // The list view is added with addContentView after show(), so it sits in the window
            // the dialog has already set up.
            sexDialog.show();
            sexDialog.addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            sexDialog.show();
        }
    }

    /**
     * The list position picks the value sent: 0 sends "男" and 1 sends "女". This relies on
     * teacher_sex_list keeping that order. The reply is handled in onExecute under id 172.
     */
    AdapterView.OnItemClickListener sexItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int arg2,
                                long arg3) {

            sexDialog.dismiss();
            switch (arg2) {
                case 0:
                    showLoading();
                    // getDialogContext() returns this activity, which is cast to ResultCallback so
                    // the reply comes back to this page.
                    teacherService.updateSex((ResultCallback) getDialogContext(), "男");
                    break;
                case 1:
                    showLoading();
                    teacherService.updateSex((ResultCallback) getDialogContext(), "女");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDateChanged(String date, long milliseconds) {
        if (birthdayDialog != null)
            birthdayDialog.dismiss();
        showLoading();
        teacherService.updateBirthday(this, AppUtils.formatDate(milliseconds));
    }

    private void showBirthdayDialog() {
        // The dialog and calendar are created once. Both branches preselect from birthday, so a
        // reopened dialog shows the latest saved value.
        if (birthdayDialog == null) {
            birthdayDialog = new AlertDialog.Builder(this).create();
            View view = LayoutInflater.from(this).inflate(R.layout.calendar_dialog, null);
            calendarView = (CalendarViewMiido) view.findViewById(R.id.calendarDialog);
            calendarView.setSelectType(1);
            calendarView.setChangeDateListener(this);
            if (TextUtils.isEmpty(birthday)) {
                calendarView.setSelectedTime(System.currentTimeMillis());
            } else {
                calendarView.setSelectedDate(birthday);
            }


            birthdayDialog.setCanceledOnTouchOutside(true);
            birthdayDialog.show();

            birthdayDialog.addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // The window is centred with its decor padding removed and set to match the parent's
            // width, so the calendar spans the whole screen width.
            Window window = birthdayDialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            window.getDecorView().setPadding(0, 0, 0, 0);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        } else {
            if (TextUtils.isEmpty(birthday)) {
                calendarView.setSelectedTime(System.currentTimeMillis());
            } else {
                calendarView.setSelectedDate(birthday);
            }
            birthdayDialog.show();
        }
    }

    private Uri cameraUri;
    private Uri cropUri;
    /**
     * An empty imagePath means no picture is in progress. launchCamera and the gallery result set
     * it, and handleImageError clears it.
     */
    private String imagePath = "";

    private void launchCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String sdDir = FileUtils.getCameraImageDir(getDialogContext());

        if (!sdDir.equals("")) {
            // The photo file is named after the current time in milliseconds in the camera
            // directory. Its path is saved before the camera starts, because the capture result
            // brings no path back.
            File photoFile = new File(sdDir, System.currentTimeMillis() + ".jpg");
            imagePath = photoFile.getAbsolutePath();
            // From API 24 on, a file URI cannot be handed to another app, so the camera gets a
            // FileProvider content URI whose authority is the package name plus ".fileprovider".
            if (Build.VERSION.SDK_INT >= 24) {
                cameraUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", photoFile);
            } else {
                cameraUri = Uri.fromFile(photoFile);
            }
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            takePictureIntent.putExtra("orientation", 0);
            // Request code 17 sends the capture result to the camera case in onActivityResult.
            startActivityForResult(takePictureIntent, 17);
        } else {
            ToastUtils.show("存储空间异常，无法启动相机");
        }
    }

    public void cropImage(String imagePath) {

        // The output path comes from the field, while the source picture comes from the parameter.
        // Both callers pass the field, so both name the same picture.
        String cropPath = getCropFilePath(this.imagePath);
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            if (Build.VERSION.SDK_INT >= 24) {// 针对FileProvider对分享文件的处理
                cropUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", new File(imagePath));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                cropUri = Uri.fromFile(new File(imagePath));
            }
            intent.setDataAndType(cropUri, "image/*");
            intent.putExtra("crop", "true");
            // The crop is requested as a 540 by 540 JPEG written to cropPath. Because return-data
            // is false, the result carries no bitmap, and the handler for code 21 reads the file
            // back from cropPath.
            int size = 540;
            intent.putExtra("outputX", size);
            intent.putExtra("outputY", size);
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cropPath)));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            startActivityForResult(intent, 21);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void pickImageFromGallery() {

        // Below API 19 the picker uses GET_CONTENT with code 19, and otherwise PICK with code 18.
        // onActivityResult treats both codes the same way.
        if (Build.VERSION.SDK_INT < 19) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, 19);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 18);
        }

    }

    /**
     * The first route reads the DATA column of a content URI. If that column is missing or holds
     * the text "null", the picture is rejected. If the query gives no row, the URI's path is used
     * as a file path instead. Either failure shows a toast and returns null.
     */
    protected String getRealPathFromUri(Uri contentUri) {
        String path = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = this.getContentResolver().query(contentUri, proj, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(proj[0]);
            path = cursor.getString(columnIndex);
            cursor.close();
            if (path != null && !path.equals("null")) {
                return path;
            }
            showInvalidImageToast();
            return null;
        } else {
            File file = new File(contentUri.getPath());
            if (!file.exists()) {
                showInvalidImageToast();
                return null;
            }
            return file.getAbsolutePath();
        }
    }

    private void showInvalidImageToast() {
        ToastUtils.show("请选择正确的图片");
    }

    /**
     * The crop file keeps the source's base name in the upload directory. Example:
     * "/sdcard/DCIM/123.png" gives "<upload dir>/123.jpg". An empty input returns "", which
     * uploadPhoto treats as no picture.
     */
    private String getCropFilePath(String imagePath) {

        if (TextUtils.isEmpty(imagePath)) {
            return "";
        }

        StringBuilder sb = new StringBuilder(FileUtils.getImageUploadDir(getDialogContext()));
        sb.append(File.separator);
        String name = imagePath.substring(imagePath.lastIndexOf("/") + 1, imagePath.lastIndexOf("."));
        sb.append(name);
        sb.append(".jpg");

        return sb.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled, so a cancelled camera, picker or crop changes
        // nothing here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 17:
                    showLoadingCancelable(false);
                    // The crop is started from resultHandler after the non-cancelable loading
                    // indicator has been shown, rather than directly from here.
                    resultHandler.sendEmptyMessage(17);
                    break;

                case 18:
                case 19:
                    showLoadingCancelable(false);
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            LogUtils.getLogger().debug(data.getData().toString());
                            // If the path cannot be resolved, handleImageError shows a toast,
                            // clears imagePath and dismisses the loading indicator.
                            imagePath = getRealPathFromUri(uri);
                            if (TextUtils.isEmpty(imagePath)) {
                                handleImageError();
                            } else {
                                resultHandler.sendEmptyMessage(18);
                            }
                            LogUtils.getLogger().debug("caremaPath = " + imagePath);
                        } else {
                            handleImageError();
                        }
                    } else {
                        handleImageError();
                    }
                    break;

                case 21:
                    resultHandler.sendEmptyMessage(21);
                    break;
            }
        }
    }

    /**
     * Clearing imagePath means a later uploadPhoto stops at its empty-path check. Message 22 only
     * dismisses the loading indicator.
     */
    private void handleImageError() {
        showInvalidImageToast();
        imagePath = "";
        resultHandler.sendEmptyMessage(22);
    }

    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message ids reuse the request codes: 17 for a camera capture, 18 for a gallery
            // pick, and 21 for a finished crop. 22 and 20 only close the loading indicator, and 20
            // also shows a low-memory toast.
            switch (msg.what) {
                case 17:
                    dismissLoading();
                    if (!TextUtils.isEmpty(imagePath)) {
                        cropImage(imagePath);
                    }
                    break;

                case 18:
                    dismissLoading();
                    if (!TextUtils.isEmpty(imagePath)) {
                        cropImage(imagePath);
                    }
                    break;

                case 21:
                    dismissLoading();
                    // The cropped file is loaded into the avatar view first, and only a successful
                    // load starts the upload. A failed or cancelled load goes to handleImageError,
                    // so a crop file that cannot be decoded is never sent.
                    ImageLoader.getInstance().displayImage("file://" + getCropFilePath(imagePath), avatarView, ImageOptions.getLocalImageOptions(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            handleImageError();
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            uploadPhoto();
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            handleImageError();
                        }
                    });
                    break;

                case 22:
                    dismissLoading();
                    break;

                case 20:
                    dismissLoading();
                    ToastUtils.show("手机内存不足");
                    break;

                default:
                    break;
            }
        }

    };

    AdapterView.OnItemClickListener pictureItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {

            // Position 0 goes through camera(), which is guarded by the camera permission.
            // Position 1 opens the gallery directly.
            pictureDialog.dismiss();

            switch (arg2) {
                case 0:
                    camera();
                    break;
                case 1:
                    pickImageFromGallery();
                    break;
                default:
                    break;
            }
        }
    };

    private void showPictureDialog() {
        // Built once, like the gender dialog, but with the blue item layout and the choose_image
        // entries.
        if (pictureDialog == null) {
            pictureDialog = new AlertDialog.Builder(this).create();
            View view = LayoutInflater.from(this).inflate(R.layout.layer_list_diaolog, null);
            String[] data = getResources().getStringArray(R.array.choose_image);
            // 数组适配器绑定
            ArrayAdapter<String> myArrayAdapter = new ArrayAdapter<String>(this,
                    R.layout.item_list_dialog_blue, data);

            // 发现组件，对组件进行相关的操作
            TextView titleView = (TextView) view.findViewById(R.id.titleView);
            titleView.setText(R.string.cancel);
            titleView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    pictureDialog.dismiss();
                }
            });
            ListView listview = (ListView) view.findViewById(android.R.id.list);
            listview.setAdapter(myArrayAdapter);// 把适配器装入组件
            listview.setOnItemClickListener(pictureItemListener);

            pictureDialog.show();
            pictureDialog.addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            pictureDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deleting the whole upload directory removes every cropped file. The original photos in
        // the camera directory are left in place.
        FileUtils.deleteRecursively(new File(FileUtils.getImageUploadDir(getDialogContext())));
    }
}
