/*
 * An Android screen where a teacher writes or edits a choice question: a title, an optional
 * picture and a list of answer options, some marked as right, which it then sends to the server.
 * The launch extras pick the mode: type 1 edits a passed-in question, and any other value creates
 * one with four blank options. selectList holds the options; refreshAnswerViews rebuilds them as
 * rows, and both submit paths read them. A picture comes from the camera or the gallery through
 * onActivityResult and is turned into an upload copy on a worker thread, and the Handler ends the
 * loading state back on the main thread. Saving runs validateCreate or validateEdit, which fill
 * rightAnswer, and only then submitCreate or submitEdit, which post a multipart request from a
 * BackgroundTask.
 */
package com.dalvivan.questions.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.request.ApiUrls2;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.common.CommonUtils;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galrerex.miido.commonview.MiidoBigImageActivity;
import com.galrerex.miido.teacher.R;
import com.dalvivan.questions.api.QuestionApi;
import com.dalvivan.questions.model.QuestionDetailModel;
import com.util.BackgroundTask;
import com.util.FileUtils;
import com.util.ImageOptions;
import com.util.ImageUtils;
import com.util.JsonUtils;
import com.util.LogUtils;
import com.util.TextInputFilters;
import com.syvaza.dialog.CustomDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * desc   : 创建题目
 */
public class CreateQuestionActivity extends TitleBaseActivity{

    /**
     * Output Uri handed to the camera intent: a FileProvider content Uri on API 24 and above, a
     * plain file Uri below.
     */
    private Uri cameraUri;

    /**
     * Local path of a picture chosen in this session. Empty means no new picture, and that decides
     * both whether a file part is uploaded and what a tap on the preview opens.
     */
    private String imagePath = "";

    /**
     * Target file of the pending camera capture, kept across the round trip to the camera app.
     */
    private String cameraImagePath = "";

    private LinearLayout chooseImageLayout;
    private ImageView chooseImageView,closeChooseView;
    private EditText titleEdit;

    private String classId,className;
    /**
     * Read from the "type" extra in loadIntentData; only 1 is treated as edit, and every other
     * value, including a missing extra, means create.
     */
    private int questionType; //0创建，1编辑 默认是创建
    /**
     * Set only in edit mode, and every read of it sits behind a questionType == 1 check or on an
     * edit-only path. Its question remark is used as the address of the existing picture, and
     * removing the picture blanks it.
     */
    private QuestionDetailModel questionDetail;

    /**
     * Built on first use in showPickDialog and reused on later opens.
     */
    private Dialog pickDialog;  //选择照片类型的Dialog

    /**
     * Built on the first successful create and shown again from the same instance afterwards.
     */
    private CustomDialog succeedDialog;

    /**
     * API module fetched from the factory by module type; both submit paths post through it.
     */
    private QuestionApi questionApi = (QuestionApi) ParentModuleFactory.getParentModule(ModuleType.QUESTION);

    /**
     * 选项相关
     */
    private ViewGroup answerContainer;
    /**
     * Options shown by refreshAnswerViews and sent by the submit paths. The row views write text
     * edits and right-answer toggles straight into these beans, so this list, not the views, is
     * what gets validated and uploaded.
     */
    List<QuestionDetailModel.DatainfoBean.SelectBean> selectList = new ArrayList<>();

    private ScrollView scrollView;  //滚动布局

    /**
     * Context used throughout the class for dialogs, file directories and network checks.
     */
    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.teachers_create_question_activity;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.getLogger().info("onConfigurationChanged");
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // initViews must run before loadIntentData, because loading fills the title field, the
        // picture views and the option container that initViews looks up.
        super.onAfterCreate(savedInstanceState);
        //调整窗口大小，并隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        initViews();
        loadIntentData();
    }

    /**
     * Looks up the views and registers this activity as the click listener for the preview, its
     * close button and the picker area; onClick then dispatches on the view id.
     */
    private void initViews(){
        setTitleBar();

        titleEdit = findViewById(R.id.etQuestionTitle);
        titleEdit.setFilters(TextInputFilters.getLengthFilters(1000));  //限制长度

        answerContainer = findViewById(R.id.ID_ANSWER_GROUP);
        chooseImageView = (ImageView) findViewById(R.id.ivChooseImage);
        chooseImageView.setOnClickListener(this);
        closeChooseView = (ImageView) findViewById(R.id.ivCloseChoose);
        closeChooseView.setOnClickListener(this);
        chooseImageLayout = (LinearLayout) findViewById(R.id.llChooseImage);
        chooseImageLayout.setOnClickListener(this);
        scrollView = findViewById(com.m7.imkfsdk.R.id.scrollView);
    }

    private void setTitleBar(){
        // The left bar shows a back icon and the right bar the Save text; their clicks reach
        // onClick as ID_VIEW_TITLE_LEFT and ID_VIEW_TITLE_RIGHT.
        titleText.setText("创建问题");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
        titleRightText.setText(R.string.save);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
    }


    /**
     * 加载启动时传递过来的数据
     */
    private void loadIntentData(){
        // In edit mode the questionDetailModel extra must be present, since the first getDatainfo
        // call dereferences it. startFromActivity passes it, while startFromFragment sends no type
        // and so always opens create mode.
        classId = getIntent().getStringExtra("classId");
        className = getIntent().getStringExtra("className");
        questionType = getIntent().getIntExtra("type",0);

        if(questionType == 1){   //编辑
            titleText.setText("编辑问题");
            questionDetail = (QuestionDetailModel)getIntent().getSerializableExtra("questionDetailModel");
            if(TextUtils.isEmpty(questionDetail.getDatainfo().getQuestion().getTitle())){
                titleEdit.setText("");
            }else{
                titleEdit.setText(questionDetail.getDatainfo().getQuestion().getTitle());
                titleEdit.setSelection(titleEdit.getText().length());
            }
            // A non-empty remark means the question already has a picture, so the preview is shown
            // and loaded from that address; imagePath stays empty until a new picture is chosen.
            if (!TextUtils.isEmpty(questionDetail.getDatainfo().getQuestion().getRemark())){
                switchImageMode(2);
                ImageLoader.getInstance().displayImage(questionDetail.getDatainfo().getQuestion().getRemark(),chooseImageView, ImageOptions.getDefaultOptions());
            }else{
                switchImageMode(1);
            }
            // Edit mode copies the server's options into the list, so later toggles and text edits
            // change those same beans.
            selectList.clear();
            selectList.addAll(questionDetail.getDatainfo().getSelect());
        }else{
            //默认是4个选项
            selectList.add(new QuestionDetailModel.DatainfoBean.SelectBean());
            selectList.add(new QuestionDetailModel.DatainfoBean.SelectBean());
            selectList.add(new QuestionDetailModel.DatainfoBean.SelectBean());
            selectList.add(new QuestionDetailModel.DatainfoBean.SelectBean());
            switchImageMode(1);
        }
        // If the list came in empty, refreshAnswerViews adds two blank options before drawing.
        refreshAnswerViews();
    }

    /**
     * 切换加载图片的模式
     */
    private void switchImageMode(int model){
        // Mode 1 shows only the picker area, and mode 2 shows the preview with its close button;
        // any other value leaves visibility untouched.
        switch (model){
            case 1:
                chooseImageView.setVisibility(View.GONE);
                closeChooseView.setVisibility(View.GONE);
                chooseImageLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                chooseImageView.setVisibility(View.VISIBLE);
                closeChooseView.setVisibility(View.VISIBLE);
                chooseImageLayout.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public void onExecute(int type, String data) {
        // Only ends the loading state, and only when dialogs are enabled; type and data are not
        // read.
        if (!isDialogDisabled()) {
            dismissLoading();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ID_VIEW_TITLE_LEFT:  //返回
                finish();
                break;

            case R.id.ID_VIEW_TITLE_RIGHT:  //右上角按钮
                // Validation fills rightAnswer, which the submit task reads, so submit starts only
                // after validation passes. Loading is shown just before submitting and is
                // dismissed in the task's callbacks.
                if (questionType == 1){   //编辑
                    if (validateEdit()){
                        showLoading();
                        submitEdit();
                    }
                }else{ //创建
                    if (validateCreate()){
                        showLoading();
                        submitCreate();
                    }
                }

                break;
            case R.id.ivChooseImage:  //大图查看
                // A picture chosen in this session takes precedence over the existing server
                // picture, and the server picture is opened only in edit mode.
                if (!TextUtils.isEmpty(imagePath)){
                    MiidoBigImageActivity.start(this,"file://" + imagePath);
                }else{
                    if (questionType == 1){
                        if (!TextUtils.isEmpty(questionDetail.getDatainfo().getQuestion().getRemark()))
                            MiidoBigImageActivity.start(this,questionDetail.getDatainfo().getQuestion().getRemark());
                    }
                }
                break;
            case R.id.ivCloseChoose:  //删除图片
                // In edit mode the remark is blanked as well; that empty remark, together with an
                // empty imagePath, is what makes submitEdit send delfile.
                switchImageMode(1);
                if (questionType == 1){
                    questionDetail.getDatainfo().getQuestion().setRemark("");
                }
                imagePath = "";
                switchImageMode(1);
                break;
            case R.id.llChooseImage:  //选择图片
                showPickDialog();
                break;

        }
    }


    /**
     * 照相
     */
    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // An empty directory string is read as a storage failure, and no camera intent is started
        // then.
        String cameraPath =FileUtils.getCameraImageDir(getDialogContext());
        if (!cameraPath.equals("")) {  //存储空间正常
            //定义File对象用于存储拍照后的照片
            String photoName = String.valueOf(System.currentTimeMillis());
            File imageFile = new File(cameraPath, photoName + ".jpg");
            // cameraImagePath is set before the camera launches, and a later result code 1 copies
            // it into imagePath.
            cameraImagePath = imageFile.getAbsolutePath();
            if (Build.VERSION.SDK_INT >= 24) { //7.0及以上版本使用FileProvider
                cameraUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", imageFile);
            } else {
                cameraUri = Uri.fromFile(imageFile);
            }
            //将File对象赋值uri并添加到intent
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            takePictureIntent.putExtra("orientation", 0);
            // Request code 1 routes the result to the camera branch of onActivityResult.
            startActivityForResult(takePictureIntent, 1);
        }else{  //存储空间出现异常
            ToastUtils.show("存储空间异常，无法启动相机");
        }
    }

    /**
     * 选择图片
     */
    private void pickPhoto() {
        Intent openAlbumIntent;
        // Below API 19 the code uses ACTION_GET_CONTENT with request code 3, otherwise ACTION_PICK
        // with code 2; onActivityResult handles both codes in the same branch.
        if (Build.VERSION.SDK_INT < 19) {
            openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            openAlbumIntent.setType("image/*");
            startActivityForResult(openAlbumIntent, 3);
        } else {
            openAlbumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(openAlbumIntent, 2);
        }
    }


    /**
     * 获取图片路径
     * @param uri
     * @return
     */
    protected String getPathFromUri(Uri uri) {
        // Resolves a picked image to a file system path, or returns null after a toast. It asks
        // the content resolver for the MediaStore DATA column; when no cursor comes back, it
        // treats the Uri's path as a file path and accepts it only if that file exists.
        String cameraPath = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int index = cursor.getColumnIndex(projection[0]);
            String fileName = null;
            // index is negative when the provider has no DATA column, and fileName then stays
            // null, just as it does for an empty cursor.
            if (cursor.moveToFirst() && index >= 0) {
                fileName = cursor.getString(index);
            }
            cursor.close();
            // A literal "null" string is rejected the same way as a real null.
            if (fileName != null && !fileName.equals("null")) {
                cameraPath = fileName;
            } else {
                showInvalidImageToast();
            }
        } else {
            File file = new File(uri.getPath());
            if (file.exists()) {
                cameraPath = file.getAbsolutePath();
            } else {
                showInvalidImageToast();
            }
        }
        return cameraPath;
    }

    /**
     * 非法图片
     */
    private void showInvalidImageToast() {
        ToastUtils.show("请选择正确的图片");
    }

    /**
     * 根据原始路径，获取缓存路径
     * @param sourcePath
     * @return
     */
    private String getCompressedPath(String sourcePath){
        // The same path is worked out when the upload copy is written and again at submit, so it
        // must depend on the source path alone; onDestroy deletes this directory.
        String cachePath = FileUtils.getImageUploadDir(getDialogContext());
        // The cache file keeps the source's base name, with its extension swapped for .jpg. For
        // example, /x/1500.png becomes <cache>/1500.jpg. A source with no "." after the last "/"
        // keeps its whole base name.
        int nameStart = sourcePath.lastIndexOf("/") + 1;
        int nameEnd = sourcePath.lastIndexOf(".");
        if (nameEnd < nameStart) {
            nameEnd = sourcePath.length();
        }
        String headPortraitName = sourcePath.substring(nameStart, nameEnd);
        String headPortraitPath = cachePath + File.separator + headPortraitName + ".jpg";
        return headPortraitPath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 is the camera capture (the file at cameraImagePath is already written), 2 is
        // ACTION_PICK and 3 is ACTION_GET_CONTENT, and both 2 and 3 return a content Uri in data.
        // Results other than RESULT_OK are ignored, so a cancelled pick leaves the preview and
        // imagePath as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: //拍照
                    // The camera writes straight to cameraImagePath, so the path is known without
                    // reading data.
                    imagePath = cameraImagePath;
                    switchImageMode(2);
                    LogUtils.getLogger().debug("=====================start");
                    // Not cancelable, so the loading state stays up until the worker's Handler
                    // message ends it.
                    showLoadingCancelable(false);

                    //起线程
                    new Thread(){
                        public void run() {
                            super.run();
                            try {
                                // Only 90, 180 and 270 lead to a rotated copy; 0 or any other
                                // value goes straight to compression.
                                int rotation = ImageUtils.getRotationDegree(imagePath);
                                //图片需要旋转的时候
                                if (rotation == 90 || rotation == 270 || rotation == 180) {
                                    BitmapFactory.Options opts = new BitmapFactory.Options();
                                    // inSampleSize 4 decodes every fourth pixel in each direction,
                                    // so 4000x3000 decodes as 1000x750, one sixteenth of the
                                    // pixels.
                                    opts.inSampleSize = 4;  //压缩，防止内存溢出
                                    Bitmap prevBitmap = BitmapFactory.decodeFile(imagePath, opts);

                                    //创建操作图片用的matrix对象
                                    Matrix matrix = new Matrix();
                                    int w = prevBitmap.getWidth();
                                    int h = prevBitmap.getHeight();

                                    LogUtils.getLogger().debug("图片的宽为：" + prevBitmap.getWidth() + "\n" + "图片的高为：" + prevBitmap.getHeight());
                                    //旋转图片 动作
                                    matrix.setRotate(rotation);
                                    // With a 90 or 270 degree matrix, createBitmap swaps the
                                    // sides, so 1000x750 becomes 750x1000; filter true smooths the
                                    // resampling.
                                    Bitmap afterBitmap = Bitmap.createBitmap(prevBitmap, 0, 0, w, h, matrix, true);
                                    // The name passed is the capture's base name plus ".jpg", for
                                    // example 1500.jpg for /x/1500.jpg, at quality argument 100;
                                    // where ImageUtils stores it is up to that helper.
                                    ImageUtils.saveBitmap(getDialogContext(), afterBitmap, imagePath.substring(imagePath.lastIndexOf("/") + 1, imagePath.lastIndexOf(".")) + ".jpg", 100);
                                    if (afterBitmap != null) {
                                        afterBitmap.recycle();
                                    }
                                }

                                // An IOException here is only logged, and message 1 is still sent,
                                // so the preview shows and loading ends even when no upload copy
                                // was written.
                                try {
                                    String compressedPath = getCompressedPath(imagePath);
                                    //不管是否旋转，都生成一个压缩好的图片，用来上传使用
                                    Bitmap decodeScaledBitmap = ImageUtils.decodeScaledBitmap(imagePath);
                                    ImageUtils.compressToFile(decodeScaledBitmap, compressedPath, 300);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                // Message 1 makes the main thread load the file at imagePath into
                                // the preview and dismiss loading.
                                handler.sendEmptyMessage(1);
                                LogUtils.getLogger().debug("=====================end");
                            }catch (OutOfMemoryError error){
                                handler.sendEmptyMessage(20);
                                error.printStackTrace();
                            }
                        }
                    }.start();
                    break;
                case 2://4.4及以上系统使用这个方法处理图片
                case 3:
                    // The preview is switched on before the path is known, and each failure below
                    // goes through resetImage, which switches it back and ends loading.
                    switchImageMode(2);
                    LogUtils.getLogger().debug("=====================start");
                    showLoadingCancelable(false);
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            LogUtils.getLogger().debug(data.getData().toString());
                            imagePath = getPathFromUri(uri);
                            LogUtils.getLogger().debug("cameraPath = " + imagePath);
                            // The break here leaves the switch, so neither the worker thread nor
                            // the preview load starts.
                            if (TextUtils.isEmpty(imagePath)) {
                                resetImage();
                                break;
                            }
                            // The worker only writes the upload copy, and its message 2 just ends
                            // loading, because the preview is loaded directly from the original
                            // file below.
                            new Thread(){
                                public void run() {
                                    super.run();
                                    try {
                                        String compressedPath = getCompressedPath(imagePath);
                                        //生成一个压缩好的图片，用来上传使用
                                        Bitmap decodeScaledBitmap = ImageUtils.decodeScaledBitmap(imagePath);
                                        ImageUtils.compressToFile(decodeScaledBitmap, compressedPath, 300);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    handler.sendEmptyMessage(2);
                                    LogUtils.getLogger().debug("=====================end");
                                }
                            }.start();
                            //显示图片
                            ImageLoader.getInstance().displayImage("file://" + imagePath,chooseImageView,ImageOptions.getDefaultOptions(),new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {
                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {
                                    resetImage();
                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {
                                    resetImage();
                                }
                            });
                        } else {
                            resetImage();
                        }
                    } else {
                        resetImage();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 发生未知异常时，将图片置空
     */
    private void resetImage(){
        // Shared by every path where a picked or captured image can't be used: it shows a toast,
        // brings the picker back and clears imagePath so no file part is uploaded. Message 2 then
        // ends loading.
        showInvalidImageToast();
        switchImageMode(1);
        imagePath = "";
        handler.sendEmptyMessage(2);
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages run there and
     * worker threads can hand UI updates back through what codes 1, 2 and 20.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            super.handleMessage(m);
            switch (m.what) {
                case 1:  //显示处理好的图片
                    ImageLoader.getInstance().displayImage("file://" + imagePath,chooseImageView, ImageOptions.getDefaultOptions());
                    dismissLoading();
                    break;
                case 2:
                    dismissLoading();
                    break;
                case 20: //内存溢出
                    dismissLoading();
                    ToastUtils.show("手机内存不足");
                    break;
            }
        }
    };

    /**
     * Right options as 1-based positions joined in list order, so A and C marked gives "13". It is
     * written only by validateCreate and validateEdit and read by the submit tasks.
     */
    private String rightAnswer = "";

    /**
     * 校验信息
     * @return
     */
    private boolean validateCreate(){
        // The title is checked after trimming, so a title of only spaces counts as empty unless a
        // picture is set.
        if (TextUtils.isEmpty(titleEdit.getText().toString().trim()) && TextUtils.isEmpty(imagePath)){
            ToastUtils.show(getString(R.string.questions_title_image_null));
        }else{
            StringBuffer sb = new StringBuffer();
            rightAnswer = "";
            // Rebuilds the positions from the flags each time; if none is marked the result is
            // empty and saving stops with a toast.
            for (int i = 0;i < selectList.size();i++){
                if (selectList.get(i).getIsRightanswer() == 1){
                    sb.append((i + 1) + "");
                }
            }
            rightAnswer = sb.toString();
            if (TextUtils.isEmpty(rightAnswer)){
                ToastUtils.show(getString(R.string.questions_select_option_null));
            }else{
                return true;
            }
        }
        return false;
    }



    /**
     * 提交数据
     */
    private void submitCreate(){
        new BackgroundTask<Void, Void, String>() {
            @Override
            protected void onError(Exception e) {
                dismissLoading();
                if (CommonUtils.isNetworkConnected(getDialogContext())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(R.string.net_error);
                }
            }

            @Override
            protected String doInBackground(Void... voids) throws JSONException {
                // Each option goes under its 1-based position as key, "1" for A and "2" for B, and
                // a null text is sent as an empty string.
                Map<String,String> map = new HashMap<String,String>();
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < selectList.size(); i++) {
                    map.put("" + (i + 1), selectList.get(i).getContent() == null ? "" : selectList.get(i).getContent());
                }
                map.put("source","1");
                map.put("classid",classId);
                map.put("rightanswer",rightAnswer);
                // Unlike validation, the title is sent untrimmed, and only when it is non-empty.
                if(!TextUtils.isEmpty(titleEdit.getText().toString()))
                    map.put("title",titleEdit.getText().toString());

                // More than one digit means more than one right option and gives type "2", while a
                // single right option gives "1"; "13" therefore gives "2".
                if (rightAnswer != null && rightAnswer.length() > 1){
                    map.put("type","2");
                }else{
                    map.put("type","1");
                }

                String content;
                // Without a picture only the text fields go out; with one, the "file" entry points
                // at the upload copy made in onActivityResult.
                if(TextUtils.isEmpty(imagePath)){
                    content = questionApi.sendMultipartRequest(ApiUrls2.addQuestionUrl,map,null);
                }else{
                    Map<String,String> map1 = new HashMap<>();
                    map1.put("file",getCompressedPath(imagePath));
                    content = questionApi.sendMultipartRequest(ApiUrls2.addQuestionUrl,map,map1);
                }
                return content;
            }

            @Override
            protected void onPostExecute(String s) {
                dismissLoading();
                LogUtils.getLogger().debug("onPostExecute model = " + s);
                // An empty response counts as a failure, with a toast chosen by network state.
                if (TextUtils.isEmpty(s)) {
                    if (CommonUtils.isNetworkConnected(getDialogContext())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(R.string.net_error);
                    }
                } else {
                    // A response that can't be parsed yields a default BaseModel. Only code 0
                    // counts as success; otherwise the server's message is shown.
                    BaseModel baseModel = JsonUtils.fromJsonWithDefault(s, BaseModel.class, new BaseModel());
                    if (baseModel.getCode() == 0) {
                        showSuccessDialog();
                    } else {
                        ToastUtils.show(baseModel.getMessage());
                    }
                }

            }
        }.execute();
    }

    /**
     * 创建成功提示框
     */
    private void showSuccessDialog(){
        // The dialog can't be dismissed by back or outside touch, so one of the two buttons must
        // be pressed. Both finish with RESULT_OK and a "code" extra, 0 for the negative button and
        // 1 for the positive one, which lets the caller tell them apart.
        if (succeedDialog == null){
            CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
            builder.setShowMessage(true);
            builder.setShowTitle(true);
            builder.setTitle(getResources().getString(R.string.questions_create_question_succeed_title));
            builder.setMessage(getResources().getString(R.string.questions_create_question_succeed_content));
            builder.setNegativeButton(getResources().getString(R.string.questions_create_question_succeed_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("code",0);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });
            builder.setPositiveButton(getResources().getString(R.string.questions_create_question_succeed_goon), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("code",1);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });
            succeedDialog = builder.create();
            succeedDialog.setCancelable(false);
            succeedDialog.setCanceledOnTouchOutside(false);
        }
        succeedDialog.show();
    }

    /**
     * 选择图片的弹出框
     */
    private void showPickDialog(){
        // The list view and cancel handler are set up once. The view is added after show(), once
        // the dialog has built its window, and later opens only show the same dialog again.
        if (pickDialog == null){
            pickDialog = new android.app.AlertDialog.Builder(this).create();
            View view = LayoutInflater.from(this).inflate(R.layout.layer_list_diaolog, null);
            String[] items = getResources().getStringArray(R.array.choose_image);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_list_dialog_blue, items);

            TextView titleView = (TextView) view.findViewById(R.id.titleView);
            titleView.setText(com.m7.imkfsdk.R.string.cancel);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickDialog.dismiss();
                }
            });

            ListView listView = (ListView) view.findViewById(android.R.id.list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(itemClickListener);
            pickDialog.show();
            pickDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }else{
            pickDialog.show();
        }
    }

    /**
     * 图片弹出框的item的点击事件
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            pickDialog.dismiss();
            // Positions follow the order of R.array.choose_image: 0 opens the camera and 1 the
            // album; any other position only dismisses the dialog.
            switch (position) {
                case 0: // 拍照
                    takePhoto();
                    break;
                case 1: // 从相册里选择
                    pickPhoto();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 校验信息
     * @return
     */
    private boolean validateEdit(){
        // Edit also accepts an existing server picture, unless the close button has blanked the
        // remark.
        if (TextUtils.isEmpty(titleEdit.getText().toString().trim()) && TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(questionDetail.getDatainfo().getQuestion().getRemark())){
            ToastUtils.show(getString(R.string.questions_title_image_null));
        }else{
            StringBuffer sb = new StringBuffer();
            rightAnswer = "";
            for (int i = 0;i < selectList.size();i++){
                if (selectList.get(i).getIsRightanswer() == 1){
                    sb.append((i + 1) + "");
                }
            }
            rightAnswer = sb.toString();
            if (TextUtils.isEmpty(rightAnswer)){
                ToastUtils.show(getString(R.string.questions_select_option_null));
            }else{
                return true;
            }
        }
        return false;
    }

    /**
     * 提交数据
     */
    private void submitEdit(){
        new BackgroundTask<Void, Void, String>() {
            @Override
            protected void onError(Exception e) {
                dismissLoading();
                if (CommonUtils.isNetworkConnected(getDialogContext())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(R.string.net_error);
                }
            }

            @Override
            protected String doInBackground(Void... voids) throws JSONException {
                Map<String,String> map = new HashMap<String,String>();
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < selectList.size(); i++) {
                    map.put("" + (i + 1), selectList.get(i).getContent() == null ? "" : selectList.get(i).getContent());
                }
                // The fields match create, except that source comes from the existing question and
                // the question's id and its linked value as nodeid are added; the request goes to
                // the same addQuestionUrl.
                map.put("source",questionDetail.getDatainfo().getQuestion().getSource()+"");
                map.put("classid",classId);
                map.put("rightanswer",rightAnswer);
                if(!TextUtils.isEmpty(titleEdit.getText().toString()))
                    map.put("title",titleEdit.getText().toString());

                if (rightAnswer != null && rightAnswer.length() > 1){
                    map.put("type","2");
                }else{
                    map.put("type","1");
                }
                map.put("id", questionDetail.getDatainfo().getQuestion().getId() + "");
                map.put("nodeid",questionDetail.getDatainfo().getQuestion().getLinked() + "");

                String content;
                if(TextUtils.isEmpty(imagePath)){
                    // delfile "1" is sent only when there is no new picture and the remark is
                    // blank, which happens after the close button cleared it or when the question
                    // never had one.
                    if(questionType == 1 && TextUtils.isEmpty(questionDetail.getDatainfo().getQuestion().getRemark())){  //编辑时原图已被删除，通知服务端删除文件
                        map.put("delfile", "1");
                    }
                    content = questionApi.sendMultipartRequest(ApiUrls2.addQuestionUrl,map,null);
                }else{
                    Map<String,String> map1 = new HashMap<>();
                    map1.put("file",getCompressedPath(imagePath));
                    content = questionApi.sendMultipartRequest(ApiUrls2.addQuestionUrl,map,map1);
                }
                return content;
            }

            @Override
            protected void onPostExecute(String s) {
                dismissLoading();
                LogUtils.getLogger().debug("onPostExecute model = " + s);
                if (TextUtils.isEmpty(s)) {
                    if (CommonUtils.isNetworkConnected(getDialogContext())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(R.string.net_error);
                    }
                } else {
                    BaseModel baseModel = JsonUtils.fromJsonWithDefault(s, BaseModel.class, new BaseModel());
                    // On success edit shows a toast and finishes with RESULT_OK and no extras,
                    // instead of the create-success dialog.
                    if (baseModel.getCode() == 0) {
                        ToastUtils.show(com.galrerex.miido.lib.R.string.operation_success);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.show(baseModel.getMessage());
                    }
                }

            }
        }.execute();
    }



    @Override
    protected void onDestroy() {
        // Removing the upload directory deletes every upload copy written for this screen; files
        // in the camera directory are left in place.
        super.onDestroy();
        //清空上传时文件用的缓存目录
        FileUtils.deleteRecursively(new File(FileUtils.getImageUploadDir(getDialogContext())));
    }


    /**
     * 刷新我的答案列表
     */
    final void refreshAnswerViews() {
        // Rebuilds every row from selectList on each change instead of updating views in place,
        // and every toggle, deletion or addition calls it again. Each row's listeners capture the
        // bean and index of this pass, so a rebuild keeps them matched to the list.
        answerContainer.removeAllViews();
        if (selectList == null) {
            return;
        }
        // An empty list gets two blank options, so there is always something to fill in.
        if (selectList.size() <= 0) {
            selectList.add(new QuestionDetailModel.DatainfoBean.SelectBean());
            selectList.add(new QuestionDetailModel.DatainfoBean.SelectBean());
        }
        int itemCount = selectList.size();
        // Delete buttons are hidden (INVISIBLE, keeping their space) at two options or fewer, so
        // deletion never goes below two. The add row shows only below four, so 3 options show it
        // and 4 don't; a longer edit-mode list is shown in full without it.
        int showCloseAns = itemCount <= 2 ? 0 : 1;
        int showAddAns = itemCount >= 4 ? 0 : 1;
        for (int i = 0; i < itemCount; i++) {
            final QuestionDetailModel.DatainfoBean.SelectBean ans = selectList.get(i);
            View answerItem = LayoutInflater.from(this).inflate(R.layout.teacher_create_question_answer_list_item, answerContainer, false);
            TextView answerOption = (TextView) answerItem.findViewById(R.id.tvAnswerOption);
            if (ans.getIsRightanswer() == 1) {
                answerOption.setBackgroundResource(R.drawable.dt_szda_zq);
                answerOption.setTextColor(getResources().getColor(com.luck.picture.lib.R.color.white));
            } else {
                answerOption.setBackgroundResource(R.drawable.dt_szda_cw);
                answerOption.setTextColor(getResources().getColor(R.color.color_other_disagree));
            }
            answerOption.setText(getOptionLabel(i));
            answerOption.setOnClickListener(new IndexedClickListener(i) {
                @Override
                void onClick(View v, int index) {
                    // 0 becomes 1 and any other value becomes 0; the redraw recolours the label
                    // and the other rows.
                    ans.setIsRightanswer((ans.getIsRightanswer() == 0) ? 1 : 0);
                    refreshAnswerViews();
                }
            });

            EditText answerDesEt = (EditText) answerItem.findViewById(R.id.etAnswerDes);
            // The text is set before the watcher is attached, so filling the field doesn't fire
            // it.
            if(TextUtils.isEmpty(ans.getContent())) {
                answerDesEt.setText("");
            }else{
                answerDesEt.setText(ans.getContent());
            }

            answerDesEt.setFilters(TextInputFilters.getLengthFilters(1000));  //限制长度
            IndexedTextWatcher textWatcher = new IndexedTextWatcher(i) {
                @Override
                void onBeforeText(CharSequence s, int start, int count, int after, int index) {

                }

                @Override
                void onChangedText(CharSequence s, int start, int count, int before, int index) {

                }

                @Override
                void onAfterText(Editable s, int index) {
                    // Every edit is written to the bean straight away, so the submit task reads
                    // the current text without visiting the views.
                    ans.setContent(s.toString());
                }
            };
            answerDesEt.addTextChangedListener(textWatcher);

            ImageView closeAnswerBtn = (ImageView) answerItem.findViewById(R.id.ivCloseAnswer);
            closeAnswerBtn.setOnClickListener(new IndexedClickListener(i) {
                @Override
                void onClick(View v, int index) {
                    // Removal uses the index captured for this row. The rebuild relabels the rest,
                    // so removing B from A–D makes the old C show as B, its right flag moving with
                    // it, and rightAnswer follows the new order.
                    selectList.remove(index);
                    refreshAnswerViews();
                }
            });
            if (showCloseAns == 0) {
                closeAnswerBtn.setVisibility(View.INVISIBLE);
            }
            answerContainer.addView(answerItem);
        }
        if (showAddAns != 0) {
            View addView = LayoutInflater.from(this).inflate(R.layout.teacher_create_question_answer_ist_item_add, answerContainer, false);
            addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectList.add(new QuestionDetailModel.DatainfoBean.SelectBean());
                    refreshAnswerViews();
                }
            });
            answerContainer.addView(addView);
        }
    }

    /**
     * Positions 0 to 6 map to A to G, and anything higher falls back to "#".
     */
    private String getOptionLabel(int i) {
        switch (i) {
            case 0:
                return "A";
            case 1:
                return "B";
            case 2:
                return "C";
            case 3:
                return "D";
            case 4:
                return "E";
            case 5:
                return "F";
            case 6:
                return "G";
            default:
                return "#";
        }
    }

    /**
     * Click listener that hands subclasses the row index fixed at construction.
     */
    abstract class IndexedClickListener implements View.OnClickListener {
        int index;

        public IndexedClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            onClick(v, index);
        }

        abstract void onClick(View v, int index);
    }

    /**
     * Text watcher that forwards all three callbacks with the row index fixed at construction.
     */
    abstract class IndexedTextWatcher implements TextWatcher {
        int index;

        public IndexedTextWatcher(int index) {
            this.index = index;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            onBeforeText(s, start, count, after, index);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onChangedText(s, start, before, count, index);
        }

        @Override
        public void afterTextChanged(Editable s) {
            onAfterText(s, index);
        }

        abstract void onBeforeText(CharSequence s, int start, int count, int after, int index);

        abstract void onChangedText(CharSequence s, int start, int count, int before, int index);

        abstract void onAfterText(Editable s, int index);
    }

    /**
     * 启动窗口
     *
     * @param activity
     * @param classId
     * @param className
     */
    public static void startFromFragment(Fragment activity, String classId, String className) {
        // Opens create mode from a fragment with request code 1, so the result comes back to that
        // fragment; no type is put, so the screen reads type 0.
        Intent intent = new Intent();
        intent.putExtra("classId", classId);
        intent.putExtra("className", className);

        intent.setClass(activity.getActivity(), CreateQuestionActivity.class);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * 启动窗口
     * @param activity
     * @param classId
     * @param className
     * @param type
     * @param questionDetail
     */
    public static void startFromActivity(Activity activity, String classId, String className, int type,QuestionDetailModel questionDetail) {
        // Opens the screen from an activity with request code 4; type picks the mode, and
        // questionDetail must be non-null when type is 1.
        Intent intent = new Intent();
        intent.putExtra("classId", classId);
        intent.putExtra("className", className);
        intent.putExtra("type", type);
        intent.putExtra("questionDetailModel",questionDetail);

        intent.setClass(activity, CreateQuestionActivity.class);
        activity.startActivityForResult(intent, 4);
    }
}
