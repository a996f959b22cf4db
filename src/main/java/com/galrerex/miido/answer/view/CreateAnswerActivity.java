/*
 * Lets the user write or edit an answer to a question, attach up to nine images, mark it
 * anonymous, and either publish it or keep it as a draft. The intent extras fill the fields; a
 * nonzero draft id first loads stored content from the server, and otherwise the extras are bound
 * to the views at once. Picked or captured photos are compressed with Luban, uploaded to OSS, and
 * added to imageList as URLs, which is sent as JSON when publishing or saving a draft. Server
 * replies come back through onExecute, keyed by action id. Two flags, shouldSaveDraft and
 * finishAfterSave, decide whether pausing or leaving saves a draft first.
 */
package com.galrerex.miido.answer.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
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
import android.widget.ImageView;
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
import com.app.request.ModuleType;
import com.app.request.service.ModuleFactory;
import com.common.CommonUtils;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.MiidoEventBus;
import com.config.PermissionBaseActivity;
import com.hjq.toast.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.manage.ImageUploadToOssManager;
import com.galrerex.miido.answer.adapter.ChooseImageAdapter;
import com.galrerex.miido.answer.api.AnswerApi;
import com.galrerex.miido.answer.model.AnswerDetailModel;
import com.galrerex.miido.answer.model.AnswerImagesBean;
import com.galrerex.miido.answer.model.ImageModel;
import com.galrerex.miido.commonview.ActivityHelper;
import com.galrerex.miido.lib.R;
import com.ninetripods.aopermission.permissionlib.annotation.NeedPermission;
import com.ninetripods.aopermission.permissionlib.annotation.PermissionDenied;
import com.ninetripods.aopermission.permissionlib.aspect.PermissionAspect;
import com.ninetripods.aopermission.permissionlib.bean.DenyBean;
import com.tencent.qcloud.ui.EmojiSpan;
import com.util.FileUtils;
import com.util.JsonUtils;
import com.util.LogUtils;
import com.util.TextInputFilters;
import com.syvaza.gridview.MiidoGridView;

import de.greenrobot.event.EventBus;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 添加回答页面
 */

public class CreateAnswerActivity extends PermissionBaseActivity implements ChooseImageAdapter.OnAddImageListener {

    private TextView questionTitleView;

    private LinearLayout checkLayout;
    private ImageView checkIcon;
    private EditText answerEditText;
    private MiidoGridView imageGridView;
    private ChooseImageAdapter imageAdapter;
    private OSS ossClient;
    /**
     * Every request passes this activity as its first argument; the replies are handled in
     * onExecute by action id.
     */
    private AnswerApi answerModel = (AnswerApi) ModuleFactory.getModule(ModuleType.ANSWER);
    /**
     * Uploaded images. Each entry's content is the full image URL and its remark is that URL plus
     * the thumbnail style; the whole list is serialized to JSON for publishing and for drafts.
     */
    private ArrayList<ImageModel> imageList = new ArrayList<>();
    private boolean isEdit = false;
    /**
     * 0 shows the unchecked box; any other value shows it checked (see setAnonymity).
     */
    private int anonymity = 0;
    private int draftId = 0;
    private int answerId = 0;
    private int questionId = 0;
    /**
     * Result code set after a draft is saved, as opposed to RESULT_OK after publishing or
     * updating.
     */
    public static int draftResultCode = 99;
    private Dialog chooserDialog;
    private String questionTitle;
    private String answerText;

    private String cameraImagePath;
    private Uri cameraImageUri;

    /**
     * When true, onPause saves a non-empty answer as a draft; it is cleared before any planned
     * finish so that the pause during finishing does not save again.
     */
    private boolean shouldSaveDraft = true;
    /**
     * Set by handleBack so that the draft-save reply in onExecute closes the page.
     */
    private boolean finishAfterSave = false;

    /**
     * Opens the page with ids only; with no "answer" extra the editor starts blank unless a draft
     * is loaded.
     */
    public static void start(Activity activity, int requestCode, String questionTitle, int questionId, int draftId, int answerId) {
        Intent intent = new Intent();
        intent.setClass(activity, CreateAnswerActivity.class);
        intent.putExtra("answerId", answerId);
        intent.putExtra("questionTitle", questionTitle);
        intent.putExtra("questionId", questionId);
        intent.putExtra("draftId", draftId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Variant that carries existing text, images (as a Serializable list), and anonymity; a
     * positive answerId makes initData treat it as an edit.
     */
    public static void startWithAnswer(Activity activity, int requestCode, String questionTitle, int questionId, int answerId,
            String answer, ArrayList<ImageModel> listDataImage, int anonymity, int draftId) {
        Intent intent = new Intent();
        intent.setClass(activity, CreateAnswerActivity.class);
        intent.putExtra("questionTitle", questionTitle);
        intent.putExtra("questionId", questionId);
        intent.putExtra("answerId", answerId);
        intent.putExtra("answer", answer);
        intent.putExtra("listDataImage", listDataImage);
        intent.putExtra("anonymity", anonymity);
        intent.putExtra("draftId", draftId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_answer;
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        LogUtils.getLogger().log("onConfigurationChanged");
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {

        ActivityHelper.prepare(this);
        super.onAfterCreate(savedInstanceState);

        // Keeps the keyboard hidden on entry and lets the layout resize when it does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Views must exist before initData, because bindAnswerData writes into them.
        initViews();

        initData();

    }

    @Override
    protected void onPause() {

        super.onPause();

        if(shouldSaveDraft&&!isAnswerEmpty()){
            saveDraft();
        }

    }
    /**
     * 隐藏软键盘
     */
    private void hideKeyboard(){
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(answerEditText.getWindowToken(),0); //强制隐藏键盘
    }

    private void initViews() {
        // 设置标题
        setTitleBar();

        questionTitleView = (TextView) findViewById(R.id.tvQuestionTitle);
        checkLayout = (LinearLayout) findViewById(R.id.llCheck);
        checkLayout.setOnClickListener(this);
        checkIcon = (ImageView) findViewById(R.id.ivCheck);

        answerEditText = (EditText) findViewById(R.id.etTextTitle);
        answerEditText.setFilters(TextInputFilters.getLengthFilters(2000));
        answerEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // setText fires this watcher again, so leading spaces are removed one at a time
                // until none remain: "  abc" becomes " abc", then "abc".
                if(content.length()>0&&content.charAt(0)==' '){
                    answerEditText.setText(content.substring(1,content.length()));
                }
            }
        });

        imageGridView = (MiidoGridView) findViewById(R.id.gridViewImage);

        // The limit of 9 matches openGallery, which lets the picker select only 9 minus the images
        // already held.
        imageAdapter = new ChooseImageAdapter(this, imageList, 9,this);

        imageGridView.setAdapter(imageAdapter);
    }

    private void setTitleBar(){
        titleText.setText("添加回答");

        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText("发布");
    }

    private void initData(){
        questionId = getIntent().getIntExtra("questionId",0);
        questionTitle = getIntent().getStringExtra("questionTitle");
        draftId = getIntent().getIntExtra("draftId",0);
        answerText = getIntent().getStringExtra("answer");
        answerId = getIntent().getIntExtra("answerId",0);
        anonymity = getIntent().getIntExtra("anonymity",0);
        // Only a positive answerId counts as an edit; then publishing calls updateAnswer instead
        // of submitAnswer.
        if(answerId>0){
            isEdit = true;
        }
        // 如果是编辑，把图片数据取出来
        if(isEdit){
            ArrayList<ImageModel> listDataImage = (ArrayList<ImageModel>) getIntent().getSerializableExtra("listDataImage");
            if(listDataImage!=null){
                imageList.addAll(listDataImage);
            }
        }

        // 获取草稿的回答
        finishAfterSave = false;
        shouldSaveDraft = true;
        // With a draft id, binding waits for a server reply; the 299 branch of onExecute binds
        // after it parses an AnswerDetailModel.
        if(draftId!=0){
            showLoading();
            answerModel.getQuestionById(this,draftId);
        }else{
            bindAnswerData();
        }
    }

    private void setAnonymity(int state){
        if(state==0){
            checkIcon.setBackgroundResource(R.drawable.ic_checkbox_normal);
        }else{
            checkIcon.setBackgroundResource(R.drawable.ic_checkbox_checked);
        }
        anonymity = state;
    }

    @Override
    public void onExecute(int actionId, String message) {
        // The loading indicator is dismissed before any branch, so every reply ends the spinner
        // whatever its outcome.
        if(isDialogDisabled()) return;
        dismissLoading();

        if(actionId == 265){
            BaseModel baseModel = JsonUtils.fromJsonWithDefault(message,BaseModel.class,new BaseModel());
            // Code 0 is success. shouldSaveDraft is cleared before finish, because finishing
            // triggers onPause, which would otherwise save the published text as a draft.
            if(baseModel.getCode()==0){
                EventBus.getDefault().post(new MiidoEventBus(60003, ""));
                ToastUtils.show("成功回答提问");
                setResult(Activity.RESULT_OK);
                shouldSaveDraft = false; // 不需要再次保存草稿
                finish();
            }else{
                // Failure branches show the server's message when there is one, and the generic
                // operation_fail text otherwise; the same pattern repeats below.
                if(TextUtils.isEmpty(baseModel.getMessage())){
                    ToastUtils.show(R.string.operation_fail);
                }else{
                    ToastUtils.show(baseModel.getMessage());
                }
            }
        }else if(actionId == 266){ // 更新回答的响应处理
            BaseModel baseModel = JsonUtils.fromJsonWithDefault(message,BaseModel.class,new BaseModel());
            if(baseModel.getCode()==0){
                EventBus.getDefault().post(new MiidoEventBus(60004, ""));
                ToastUtils.show("修改成功");
                setResult(Activity.RESULT_OK);
                shouldSaveDraft = false; // 不需要再次保存草稿
                finish();
            }else{
                if(TextUtils.isEmpty(baseModel.getMessage())){
                    ToastUtils.show(R.string.operation_fail);
                }else{
                    ToastUtils.show(baseModel.getMessage());
                }
            }
        }else if(actionId == 300){ // 保存草稿的进行的数据处理
            BaseModel baseModel = JsonUtils.fromJsonWithDefault(message,BaseModel.class,new BaseModel());
            if(baseModel.getCode()==0){
                ToastUtils.show("保存草稿成功");
                // The caller gets draftResultCode only if the page later finishes. The close check
                // below runs whether or not this save succeeded.
                setResult(draftResultCode);
            }else{
                if(TextUtils.isEmpty(baseModel.getMessage())){
                    ToastUtils.show(R.string.operation_fail);
                }else{
                    ToastUtils.show(baseModel.getMessage());
                }
            }
            // 如果设定了保存后finish，则结束页面
            if(finishAfterSave){
                finishAfterSave = false;
                shouldSaveDraft =false;
                finish();
            }
        }else if(actionId == 299){
            AnswerDetailModel answerDetailModel = JsonUtils.fromJsonWithDefault(message,AnswerDetailModel.class,new AnswerDetailModel());
            if(answerDetailModel.getCode()==0){
                // Text, anonymity and images from the reply overwrite what initData took from the
                // intent before the views are bound.
                answerText = answerDetailModel.getDatainfo().getAnswer();
                anonymity = answerDetailModel.getDatainfo().getIsanonymous();
                loadAnswerImages(answerDetailModel.getDatainfo().getImages());
                bindAnswerData();
            }else{
                if(TextUtils.isEmpty(answerDetailModel.getMessage())){
                    ToastUtils.show(R.string.operation_fail);
                }else{
                    ToastUtils.show(answerDetailModel.getMessage());
                }
            }
        }
    }

    /**
     * Clears and refills the same list in place rather than assigning a new one, turning each
     * server image into an ImageModel with the same content and remark.
     */
    private void loadAnswerImages(List<AnswerImagesBean> images){
        if(imageList==null){
            imageList = new ArrayList<>();
        }else{
            imageList.clear();
        }
        for(int i=0;i<images.size();i++){
            ImageModel imageModel = new ImageModel();
            imageModel.setContent(images.get(i).getContent());
            imageModel.setRemark(images.get(i).getRemark());
            imageList.add(imageModel);
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.ID_VIEW_TITLE_LEFT){ //  左键按下，返回上页
            handleBack();
        }else if(view.getId() == R.id.ID_VIEW_TITLE_RIGHT){
            // Publishing needs non-blank text, so an answer with images only is refused here,
            // though isAnswerEmpty would still treat it as worth saving as a draft.
            if(answerEditText.getText().toString().trim().length()<=0){
                ToastUtils.show("请输入你的观点和经验");
            }else{
                hideKeyboard();
                showLoading();
                String images = JsonUtils.toJson2(imageList);
                if(isEdit){
                    answerModel.updateAnswer(this,answerEditText.getText().toString().trim(), anonymity,images, answerId);
                }else{
                    answerModel.submitAnswer(this,answerEditText.getText().toString().trim(), anonymity,images, questionId);
                }
            }
        }else if(view.getId() == R.id.llCheck){ // 选择匿名
            // Toggles between 0 and 1; any nonzero value flips to 0.
            setAnonymity(anonymity==0?1:0);
        }

    }

    /**
     * Sends the trimmed text, anonymity and image JSON under questionId; the reply arrives at
     * action 300 in onExecute.
     */
    private void saveDraft(){
        String content = answerEditText.getText().toString().trim();
        String images = JsonUtils.toJson2(imageList);
        showLoading();
        answerModel.createAnswer(this,content, anonymity,images, questionId);
    }

    private void bindAnswerData(){
        // The five characters "image" are covered by an EmojiSpan drawn from ic_home_problem, so
        // the title reads as an icon, a space, and the question title.
        SpannableString spannableString = new SpannableString("image " + questionTitle);
        spannableString.setSpan(new EmojiSpan(getDialogContext(), R.drawable.ic_home_problem),
                0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        questionTitleView.setText(spannableString);

        if(isEdit){
            titleText.setText("修改回答");
        }else{
            titleText.setText("添加回答");
        }

        // TextView treats a null text as empty, so a page opened through start() shows a blank
        // editor; the cursor is moved to the end only when there is text.
        answerEditText.setText(answerText);
        if(!TextUtils.isEmpty(answerText)){
            answerEditText.setSelection(answerText.length());
        }
        imageAdapter.notifyDataSetChanged();
        // Applied last so the checkbox icon matches the anonymity value read from the intent or
        // the draft.
        setAnonymity(anonymity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key is consumed so the default finish never runs; handleBack decides whether to
        // save first.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            handleBack();
            result = true;
        }else{
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private boolean isAnswerEmpty(){
        // Empty means blank trimmed text and no images; either one alone makes the answer
        // non-empty.
        return TextUtils.isEmpty(answerEditText.getText().toString().trim())&&imageList.size()==0;
    }

    private void handleBack(){
        hideKeyboard();
        if(isAnswerEmpty()){ // 如果为空，则直接返回
            shouldSaveDraft = false;
            finish();
        }else{// 如果内容不为空，则先保存草稿，并提示
            // The page does not close here; it closes when the draft-save reply is handled in
            // onExecute.
            finishAfterSave = true;
            saveDraft();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the directory that compressAndUpload writes Luban output into, so compressed
        // copies do not outlast the page.
        FileUtils.deleteRecursively(new File(FileUtils.getImageUploadDir(getDialogContext())));
    }

    @Override
    public void onAddClick() {
        showChooserDialog();
    }

    private void addImageModel(String content,String remark){
        final ImageModel imageModel = new ImageModel();
        imageModel.setContent(content);
        imageModel.setRemark(remark);
        // The upload callback can run off the main thread, so the list change and adapter refresh
        // are posted to the UI thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageList.add(imageModel);
                imageAdapter.notifyDataSetChanged();
            }
        });
    }

    private void showChooserDialog(){
        // The dialog is built once and reused. show() runs before addContentView so that
        // AlertDialog has already installed its own content, which could otherwise replace the
        // added view.
        if (chooserDialog == null) {
            chooserDialog = new android.app.AlertDialog.Builder(this).create();
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.layer_list_diaolog, null);
            String[] array = getResources().getStringArray(R.array.choose_image);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_list_dialog_blue,array);
            TextView tvCancel = (TextView) view.findViewById(R.id.titleView);
            tvCancel.setText(R.string.cancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooserDialog.dismiss();
                }
            });

            ListView listView = (ListView) view.findViewById(android.R.id.list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(itemClickListener);
            chooserDialog.show();
            chooserDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            chooserDialog.show();
        }
    }
    /**
     * 选择列表，用于选择图片来源
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The positions follow the order of R.array.choose_image: 0 opens the camera, 1 the
            // gallery, and anything else only closes the dialog.
            chooserDialog.dismiss();
            switch (position) {
                case 0:
                    // 拍照
                    camera();
                    break;
                case 1:
                    // 从手机相册选择
                    openGallery();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The annotation gates the call on the CAMERA permission; on denial the DenyBean handler below
     * shows a dialog for request code 10.
     */
    @NeedPermission(value = Manifest.permission.CAMERA, requestCode = 10)
    private void camera(){

        launchCameraIntent();
    }

    @PermissionDenied
    public void dealPermission(DenyBean result){
        if(result!=null){
            showPermissionDialog(result.getRequestCode());
        }

    }

    /**
     * Body of camera(), run by CreateAnswerCall once the permission aspect lets the call on.
     */
    static void cameraPermissionBody(CreateAnswerActivity activity, org.aspectj.lang.JoinPoint joinPoint) {
        activity.launchCameraIntent();
    }

    private void launchCameraIntent(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String cameraFileSaveDir = FileUtils.getCameraImageDir(getDialogContext());
        if(!cameraFileSaveDir.equals("")){
            // Clearing this stops the onPause caused by the camera app from saving a draft.
            shouldSaveDraft = false; // 不需要再次保存草稿
            // 根据时间戳创建文件
            File path = new File(cameraFileSaveDir,
                    String.valueOf(System.currentTimeMillis()) + ".jpg");
            cameraImagePath = path.getAbsolutePath();
            // 分别为7.0以下和7.0以上版本提供不同的uri访问
            if (Build.VERSION.SDK_INT >= 24) {
                cameraImageUri = FileProvider.getUriForFile(this,
                        getApplicationContext().getPackageName() + ".fileprovider", path);
            } else {
                cameraImageUri = Uri.fromFile(path);
            }
            // With EXTRA_OUTPUT, the camera writes the full photo to this file, so
            // onActivityResult uses cameraImagePath rather than the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            intent.putExtra("orientation", 0);
            startActivityForResult(intent,17);
        }else{
            ToastUtils.show("存储空间异常，无法启动相机");
        }
    }

    private void openGallery(){

        // 使用Picture library
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(9-imageList.size())
                .isCamera(false)
                .forResult(188);

    }
    // 从相册或相机获取返回数据后的处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Non-OK results from either request, such as a cancelled capture, are ignored.
        if (requestCode == 17) {
            if (resultCode == RESULT_OK) {
                LogUtils.getLogger().log("cameraPath = " + cameraImagePath);
                uploadCameraPhoto();
            }
        }else if(requestCode == 188){
            if(resultCode == RESULT_OK){
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                uploadLocalMedia(selectList);
            }

        }
    }

    private OSS getOssClient(){
        return ossClient;
    }

    private void uploadLocalMedia(final List<LocalMedia> selectList){
        if(selectList.size()==0){
            ToastUtils.show("请先选择照片吧！");
            return;
        }
        // 判断oss是否创建
        if(getOssClient()==null){
            showLoading();
            ImageUploadToOssManager.getInstance().upload(ImageUploadToOssManager.OssFileType.TYPE_QUESTION, new ImageUploadToOssManager.UploadCallback() {
                @Override
                public void onSuccess(ImageUploadToOssManager.OssManagerModel.Param ossParam, OSS oss) {
                    dismissLoading();
                    ossClient = oss;
                    ossUploadParam = ossParam;
                    for(LocalMedia media:selectList){
                        compressAndUpload(media.getPath());
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    dismissLoading();
                    ToastUtils.show(msg);
                }
            });
            return;
        }

        for(LocalMedia media:selectList){
            compressAndUpload(media.getPath());
        }

    }

    private void uploadCameraPhoto(){
        // The path is set only when the capture intent was launched, so an empty path means no
        // photo file was requested.
        if(TextUtils.isEmpty(cameraImagePath)){
            ToastUtils.show("请先拍一张照片吧！");
            return;
        }

        // 判断oss是否创建
        if(getOssClient()==null){
            showLoading();
            ImageUploadToOssManager.getInstance().upload(ImageUploadToOssManager.OssFileType.TYPE_QUESTION, new ImageUploadToOssManager.UploadCallback() {
                @Override
                public void onSuccess(ImageUploadToOssManager.OssManagerModel.Param ossParam, OSS oss) {
                    dismissLoading();
                    ossClient = oss;
                    ossUploadParam = ossParam;
                    compressAndUpload(cameraImagePath);
                }

                @Override
                public void onFailure(int code, String msg) {
                    dismissLoading();
                    ToastUtils.show(msg);
                }
            });
            return;
        }

        compressAndUpload(cameraImagePath);
    }

    private void compressAndUpload(String path){
        // ignoreBy(100) leaves files under 100 KB uncompressed. The output goes to the upload
        // directory that onDestroy deletes, and each success starts an OSS upload of the
        // compressed file.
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
     * Set together with ossClient on the first successful OSS setup; uploadToOss reads its key
     * prefix, bucket and result prefix.
     */
    private ImageUploadToOssManager.OssManagerModel.Param ossUploadParam;
    private void uploadToOss(String path){
        showLoadingCancelable(false);
        // The key is the prefix, a random UUID, a dot and the file extension, so repeated uploads
        // of the same file never collide; for example, prefix "p/" and "x.jpg" give
        // "p/<uuid>.jpg".
        String objectKey = ossUploadParam.getKeyPrefix()+ UUID.randomUUID()+"."+ CommonUtils.getFileExtension(path);
        PutObjectRequest put = new PutObjectRequest(ossUploadParam.getBucket(),objectKey,path);

        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });
        getOssClient().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                dismissLoading();
                // The public URL is the result prefix plus the object key; the thumbnail URL adds
                // the thumbnail style, and both are stored through addImageModel.
                String imageUrl = ossUploadParam.getResultPrefix()+request.getObjectKey();
                addImageModel(imageUrl,imageUrl+ImageUploadToOssManager.thumbnailStyle);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if(CommonUtils.isNetworkConnected(getDialogContext())){
                    ToastUtils.show(R.string.operation_fail);
                }else{
                    ToastUtils.show(R.string.net_error);
                }
                dismissLoading();
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("Miido", "Error uplaod to oss code=" + serviceException.getErrorCode());
                }
            }
        });
    }

}
