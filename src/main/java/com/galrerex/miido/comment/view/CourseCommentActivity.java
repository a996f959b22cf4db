/*
 * Collects a course review for one order: an overall choice from four options, three star ratings,
 * up to 200 characters of text and uploaded photos. On creation it reads the order number from the
 * intent, shows a loading state and sends a request through the comment API module. Results arrive
 * in onExecute by request type: 301 fills the shop header, and 302 is the submission result.
 * Photos flow from the picker through onActivityResult to uploadImages, which fetches an OSS
 * client once, then compresses each file with Luban and uploads it; addImage appends each
 * resulting URL. Submitting checks that all four ratings are set, builds a JSON array and sends
 * it; on success it opens the returned info in a web view and closes.
 */
package com.galrerex.miido.comment.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.aliyun.common.utils.ToastUtil;
import com.app.request.ModuleType;
import com.app.request.service.ModuleFactory;
import com.common.CommonUtils;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.manage.ImageUploadToOssManager;
import com.galrerex.miido.comment.adapter.PicTagAdapter;
import com.galrerex.miido.comment.api.CommentApi;
import com.galrerex.miido.comment.model.EvaluateModel;
import com.galrerex.miido.comment.model.MemberEntityModel;
import com.galrerex.miido.commonview.MiidoBigImageViewPagerActivity;
import com.galrerex.miido.commonview.MiidoWebViewBaseActivity;
import com.galrerex.miido.lib.R;
import com.util.FileUtils;
import com.util.JsonUtils;
import com.util.LogUtils;
import com.syvaza.CustomTextView;
import com.syvaza.StarBarView;
import com.syvaza.flowtaglayout.FlowTagLayout;
import com.syvaza.flowtaglayout.OnTagItemSelectListener;
import com.syvaza.image.ImageLoader2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CourseCommentActivity extends TitleBaseActivity {


    private TextView shopNameText;
    private ImageView shopImage;

    private StarBarView serverBar;
    private StarBarView arrangementBar;
    private StarBarView environmentBar;

    private EditText contentEdit;
    private CustomTextView commitButton;


    /**
     * Taken from ModuleFactory when the activity is constructed and cast to CommentApi; both calls
     * pass this activity as their first argument.
     */
    CommentApi commentPresenter = (CommentApi) ModuleFactory.getModule(ModuleType.COMMENT);
    /**
     * Set by the 301 response. Until it holds at least one entry, buildEvaluateJson returns null,
     * so tapping submit sends nothing and shows no message.
     */
    private MemberEntityModel memberModel;
    private FlowTagLayout tagLayout;
    private PicTagAdapter<String> imageAdapter;
    /**
     * Overall rating: index of the tapped option in optionTexts plus one (satisfy 1, unSatisfy 2,
     * commonly 3, bad 4). Zero means none chosen and blocks submission.
     */
    private int evaluateLevel = 0;
    /**
     * Full uploaded URLs, sent as images in the JSON. imageUrls holds the matching thumbnail URL
     * at the same index for display, so the two lists must always be added to and removed from
     * together.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Null until the first ImageUploadToOssManager call succeeds. After that it is reused together
     * with ossParam for every later pick.
     */
    private OSS ossClient;
    private ImageUploadToOssManager.OssManagerModel.Param ossParam;
    private TextView satisfyText;
    private TextView unSatisfyText;
    private TextView commonlyText;
    private TextView badText;

    private TextView[] optionTexts;
    /**
     * Four drawables indexed 0 to 3, used by updateOptionIcons. A chosen option gets 3 if it is
     * one of the first two, or 1 if it is one of the last two. An unchosen option gets 2 if it is
     * one of the first two, or 0 otherwise.
     */
    private int[] optionIcons;
    private String outTradeNo;


    /**
     * Passes the order number under the out_trade_no extra, which initData reads back.
     */
    public static void start(Context context, String out_trade_no) {
        Intent intent = new Intent();
        intent.putExtra("out_trade_no", out_trade_no);
        intent.setClass(context, CourseCommentActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_comment;
    }

    @Override
    public void onClick(View v) {

        // The four rating options only update the icons and evaluateLevel here. Control then falls
        // through to the checks below, none of which match their ids.
        switch (v.getId()){
            case R.id.tv_satisfy:
            case R.id.tv_unSatisfy:
            case R.id.tv_commonly:
            case R.id.tv_bad:
                updateOptionIcons(v.getId());
                break;
            default:
                break;
        }

        if(v.getId() == R.id.ID_VIEW_TITLE_LEFT){//点击左上角返回
            finish();
            return;
        }
        // Checks run in the order overall, service, environment, arrangement, and stop at the
        // first unset one with a toast naming it. Example: a form missing both service and
        // environment reports only service.
        if (v.getId() == R.id.tv_commit){//提交评论的按钮

            if (evaluateLevel == 0) {
                ToastUtil.showToast(getDialogContext(), String.format(getString(R.string.please_add_star), getString(R.string.general_evaluation)));
                return;
            }
            if (serverBar.getStarRating() == 0) {
                ToastUtil.showToast(getDialogContext(), String.format(getString(R.string.please_add_star), getString(R.string.school_server)));
                return;
            }
            if (environmentBar.getStarRating() == 0) {
                ToastUtil.showToast(getDialogContext(), String.format(getString(R.string.please_add_star), getString(R.string.school_environment)));
                return;
            }
            if (arrangementBar.getStarRating() == 0) {
                ToastUtil.showToast(getDialogContext(), String.format(getString(R.string.please_add_star), getString(R.string.course_arrangement)));
                return;
            }

            // A null result means the shop header has not loaded yet; then no request is sent and
            // the loading state is not shown.
            String commitMsg = buildEvaluateJson();
            if (!TextUtils.isEmpty(commitMsg)) {
                showLoading();
                commentPresenter.submitEvaluations(this,commitMsg);
                Log.d("json:",commitMsg);
            }
        }
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initView();
        initData();
    }


    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }


    private void initData() {
        // The extra written by start(). The loading state shown next stays up until onExecute
        // dismisses it.
        outTradeNo = getIntent().getStringExtra("out_trade_no");
        showLoading();
        commentPresenter.cancelOrder(this,outTradeNo);
        imageAdapter = new PicTagAdapter<>(this);
        tagLayout.setAdapter(imageAdapter);

        // Starts empty. The delete handler and addImage call setItems again after each change to
        // the lists.
        imageAdapter.setItems(imageUrls);

        // The order of this array fixes evaluateLevel: the option at index i gives level i+1.
        optionTexts = new TextView[]{satisfyText, unSatisfyText, commonlyText, badText};
        optionIcons = new int[]{R.drawable.icon_flowers_under, R.drawable.icon_flowers_under_act, R.drawable.icon_flowers, R.drawable.icon_flowers_act};

        initTagListener();

    }



    private void initTitleBar() {
        titleText.setText(getString(R.string.input_comment));
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
    }

    private void initView() {

        initTitleBar();

        shopNameText = (TextView) findViewById(R.id.tv_shop_name);
        shopImage = (ImageView) findViewById(R.id.iv_shop_image);

        // Each rating row contains a StarBarView with the same id sv_star, so each bar is found
        // inside its own container view.
        View arrangementView = findViewById(R.id.sv_couser_arrangement);
        arrangementBar = arrangementView.findViewById(R.id.sv_star);

        View environmentView = findViewById(R.id.sv_school_environment);
        environmentBar = environmentView.findViewById(R.id.sv_star);

        View serverView = findViewById(R.id.sv_school_server);
        serverBar = serverView.findViewById(R.id.sv_star);

        contentEdit = (EditText) findViewById(R.id.edt_content);
        commitButton = (CustomTextView) findViewById(R.id.tv_commit);
        tagLayout = (FlowTagLayout) findViewById(R.id.fl_comment);
        // single-check mode
        tagLayout.setTagCheckedMode(1);
        satisfyText = findViewById(R.id.tv_satisfy);
        unSatisfyText = findViewById(R.id.tv_unSatisfy);
        commonlyText = findViewById(R.id.tv_commonly);
        badText = findViewById(R.id.tv_bad);

        satisfyText.setOnClickListener(this);
        unSatisfyText.setOnClickListener(this);
        commonlyText.setOnClickListener(this);
        badText.setOnClickListener(this);

        commitButton.setOnClickListener(this);

        // All three bars start at 0, which the submit checks treat as not rated.
        arrangementBar.setStarRating(0);
        environmentBar.setStarRating(0);
        serverBar.setStarRating(0);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Caps the text at 200 characters. The setText call re-enters this watcher, but
                // the second pass sees exactly 200 and stops. Example: pasting 10 characters into
                // 195 gives 205, which is cut to 200 with the cursor placed at the end.
                String editStr = s.toString();
                if (editStr.length() > 200) {
                    contentEdit.setText(editStr.substring(0, 200));
                    contentEdit.setSelection(200);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }


    private void initTagListener() {
        tagLayout.setOnTagSelectListener(new OnTagItemSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, View view, List<Integer> selectedList) {
                // selectedList holds the tapped position. A position equal to imageUrls.size()
                // lies past the last thumbnail and acts as the add slot. Example: with 2 images,
                // position 2 opens the picker, while 0 or 1 opens the viewer on the full-size
                // imagePaths.
                int id = view.getId();
                if(id == R.id.ll_del){
                    // intValue() makes this the remove-by-index overload rather than
                    // remove(Object). The same index is then removed from imagePaths to keep the
                    // two lists paired.
                    imageUrls.remove(selectedList.get(0).intValue());
                    imagePaths.remove(selectedList.get(0).intValue());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageAdapter.setItems(imageUrls);
                        }
                    });
                }else if(id == R.id.iv_comment_image){
                    if(imageUrls.size()>0) {
                        if (imageUrls.size() == selectedList.get(0)) {
                            openImagePicker();
                        } else {
                            MiidoBigImageViewPagerActivity.start(CourseCommentActivity.this, selectedList.get(0), imagePaths);
                        }
                    }else {
                        openImagePicker();
                    }

                }
            }

        });
    }

    //=================================================网络回调区域=====================================================//
    @Override
    public void onExecute(int requestType, String result) {
        // When isDialogDisabled() is true the result is dropped, and neither the loading state nor
        // any view is touched.
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        switch (requestType) {
            case 301://得到评论页面中的关于店的头部资料
                // A fresh MemberEntityModel is given as the fallback. The header uses only the
                // first datainfo entry, and a list that is null or empty leaves the header blank.
                memberModel = JsonUtils.fromJsonWithDefault(result, MemberEntityModel.class, new MemberEntityModel());
                if (memberModel != null) {
                    if (memberModel.getCode() == 0) {
                        if (memberModel.getDatainfo() != null && memberModel.getDatainfo().size() >= 1) {
                            ImageLoader2.getInstance().loadUrl(this, shopImage, memberModel.getDatainfo().get(0).getImage());
                            shopNameText.setText(memberModel.getDatainfo().get(0).getTitle());
                        }

                    } else {
                        // A non-zero code shows the server message, or a generic failure string
                        // when the message is empty.
                        if (TextUtils.isEmpty(memberModel.getMessage())) {
                            ToastUtils.show(R.string.operation_fail);
                        } else {
                            ToastUtils.show(memberModel.getMessage());
                        }

                    }
                }
                break;
            case 302://提交评论回调
                dismissLoading();
                EvaluateModel mEvaluateModel =JsonUtils.fromJsonWithDefault(result, EvaluateModel.class, new EvaluateModel());
                // Success needs code 0 and a non-null datainfo. That string goes to
                // MiidoWebViewBaseActivity.startPage, then this screen closes. Code 0 with a null
                // datainfo leaves the screen open and shows nothing.
                if (mEvaluateModel.getCode()==0){//评论成功后,跳转webview
                    if(mEvaluateModel.getDatainfo()!=null){
                        String commitInfo=mEvaluateModel.getDatainfo();
                        MiidoWebViewBaseActivity.startPage(CourseCommentActivity.this, "", true, commitInfo, true, false);
                        finish();
                    }
                }else {
                    if (TextUtils.isEmpty(mEvaluateModel.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(mEvaluateModel.getMessage());
                    }
                }
                break;
            default:
                break;
        }
    }

    private void openImagePicker(){
        // maxSelectNum is 5 minus the photos already added, so with 3 added the picker allows 2
        // more. Selected media comes back through onActivityResult with CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(5 - imagePaths.size())
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .isCamera(true)
                .isZoomAnim(true)
                .compress(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }


    //======================================================辅助区域=========================================================
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for CHOOSE_REQUEST reaches uploadImages; a cancelled pick changes
        // nothing.
        switch (resultCode) {
            case Activity.RESULT_OK:
                // 图片选择结果回调
                switch (requestCode) {
                    case PictureConfig.CHOOSE_REQUEST:
                        List<LocalMedia> selectLocalList = PictureSelector.obtainMultipleResult(data);
                        uploadImages(selectLocalList);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Sets evaluateLevel and redraws all four icons. Example: tapping tv_commonly (index 2) sets
     * evaluateLevel to 3 and gives it icon 1. The first two options get icon 2 and tv_bad gets
     * icon 0.
     */
    private void updateOptionIcons(int ID) {
        for ( int i=0;i<this.optionTexts.length;i++ ) {
            if(optionTexts[i].getId()==ID){
                evaluateLevel = i+1;
                if(i<2){
                    optionTexts[i].setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(optionIcons[3]), null, null, null);
                }else{
                    optionTexts[i].setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(optionIcons[1]), null, null, null);
                }
            }else {
                if(i<2){
                    optionTexts[i].setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(optionIcons[2]), null, null, null);
                }else{
                    optionTexts[i].setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(optionIcons[0]), null, null, null);
                }

            }
        }
    }

    /**
     * Returns a one-element JSON array, or null when the header is missing. evaluateA is service,
     * evaluateF arrangement, evaluateH environment and evaluateZ the overall level. images holds
     * the full URLs, not thumbnails. itemId and orderId come from the first header entry, and
     * remark is the trimmed text.
     */
    private String buildEvaluateJson() {
        if (memberModel == null || memberModel.getDatainfo() == null || memberModel.getDatainfo().size() <= 0) {
            return null;
        }

        JSONArray arr = new JSONArray();
        JSONObject obj = new JSONObject();
        obj.put("evaluateA", serverBar.getStarRating());
        obj.put("evaluateF", arrangementBar.getStarRating());
        obj.put("evaluateH", environmentBar.getStarRating());
        obj.put("evaluateZ", evaluateLevel);
        obj.put("images", imagePaths);
        obj.put("itemId", memberModel.getDatainfo().get(0).getItemId());
        obj.put("orderId", memberModel.getDatainfo().get(0).getOrderId());
        obj.put("remark", contentEdit.getText().toString().trim());
        arr.add(obj);
        return arr.toJSONString();
    }

    private OSS getOssClient(){
        return ossClient;
    }



    private void uploadImages(final List<LocalMedia> datas){
        // An empty selection gets a toast and no upload.
        if(datas.size() ==0){
            ToastUtils.show("请先选择照片吧！");
            return;
        }
        // The first upload fetches the OSS client and parameters, and compression starts only in
        // the success callback. On failure the selection is dropped and the user must pick again.
        // Later picks skip straight to the loop below.
        if(getOssClient() == null){
            showLoading();
            ImageUploadToOssManager.getInstance().upload(ImageUploadToOssManager.OssFileType.TYPE_SEED, new ImageUploadToOssManager.UploadCallback() {
                @Override
                public void onSuccess(ImageUploadToOssManager.OssManagerModel.Param ossParam, OSS oss) {
                    dismissLoading();
                    // Both values are stored before compressImage runs, because uploadToOss reads
                    // ossParam and getOssClient().
                    ossClient = oss;
                    CourseCommentActivity.this.ossParam = ossParam;
                    for(LocalMedia localMedia : datas){
                        compressImage(localMedia.getPath());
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
        for(LocalMedia localMedia : datas){
            compressImage(localMedia.getPath());
        }
    }

    /**
     *  压缩图片
     */
    private void compressImage(String filePath){
        // Each image is compressed on its own into the image upload directory, which onDestroy
        // clears. A successful compression hands the output file to uploadToOss, and an error
        // shows a toast and that image is skipped.
        Luban.with(this)
                .load(filePath)
                .ignoreBy(100)
                .setTargetDir(FileUtils.getImageUploadDir(this))
                .setCompressListener(new OnCompressListener() {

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
                })
                .launch();
    }

    private void uploadToOss(String file){
        showLoadingCancelable(false);
        // The key is the server key prefix, a random UUID, a dot and the source file's extension.
        // Repeated uploads of the same picture therefore get distinct keys.
        String  objectKey = ossParam.getKeyPrefix() + UUID.randomUUID()+"."+ CommonUtils.getFileExtension(file);
        PutObjectRequest put = new PutObjectRequest(ossParam.getBucket(), objectKey, file);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        });
        getOssClient().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>(){
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                dismissLoading();
                // Public URL = resultPrefix + object key; the thumbnail URL appends
                // ImageUploadToOssManager.thumbnailStyle to it.
                String ossResultUrl = ossParam.getResultPrefix()+request.getObjectKey();
                addImage(ossResultUrl, ossResultUrl+ ImageUploadToOssManager.thumbnailStyle);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 异常处理
                if( CommonUtils.isNetworkConnected(getDialogContext())){
                    ToastUtils.show(R.string.operation_fail);
                }else {
                    ToastUtils.show(R.string.net_error);
                }
                dismissLoading();
                if (clientException != null) {
                    // 客户端异常，例如网络异常等
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务端异常
                    Log.e("Miido", "Error uplaod to oss code="+serviceException.getErrorCode());
                }
            }
        });
    }

    private void addImage(final String ossImageUrl, final String thumbnailImage){
        // Upload callbacks may arrive off the main thread, so the lists change and the adapter is
        // refreshed on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both appends run in one runnable, so the two lists have the same length whenever
                // the UI thread reads them.
                imagePaths.add(ossImageUrl);
                imageUrls.add(thumbnailImage);
                imageAdapter.setItems(imageUrls);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the whole image upload directory, including the compressed copies written by
        // compressImage. Already uploaded URLs are not affected.
        FileUtils.deleteRecursively(new File(FileUtils.getImageUploadDir(getDialogContext())));
    }
}
