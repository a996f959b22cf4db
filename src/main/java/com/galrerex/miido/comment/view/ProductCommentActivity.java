/*
 * Lets the user rate each item of the order passed in as out_trade_no, attach photos to each item,
 * and submit all ratings at once. On creation the views are wired and a request is sent with the
 * trade number; onExecute turns the returned item list into dataList and binds it to
 * CommentAdapter. Adding a photo opens the picker; its result flows through uploadImages, which
 * fetches and caches an OSS client, then compressImage and uploadToOss for each file, and finally
 * addCommentImage, which files the URL under the row in currentPosition. The commit button checks
 * that every row has all three star ratings before sending the JSON built from the adapter's rows.
 */
package com.galrerex.miido.comment.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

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
import com.galrerex.miido.comment.adapter.CommentAdapter;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 晒单评价
 */

public class ProductCommentActivity extends TitleBaseActivity implements
        CommentAdapter.CommentPicListener {

    /**
     * Bound in initViews; receives CommentAdapter only once the first item list arrives in
     * onExecute.
     */
    private RecyclerView commentList;
    private CustomTextView commitButton;
    /**
     * Holds the picker's last result; replaced on each picker session and on each RESULT_OK
     * return.
     */
    private List<LocalMedia> selectedMedia;
    /**
     * Shared by the adapter, the delete and add-image callbacks and the picker limit, so every row
     * index used here is an index into this list.
     */
    private ArrayList<MemberEntityModel.DatainfoBean> dataList;
    private String outTradeNo;
    /**
     * Row that newly uploaded images are added to; written in onAddPic and read when each upload
     * completes.
     */
    private int currentPosition = 0;

    /**
     * Stays null until the first successful item list, which is why onClick returns early while it
     * is null.
     */
    private CommentAdapter adapter;

    /**
     * Obtained from ModuleFactory at construction and used for both the initial request and the
     * final submission.
     */
    CommentApi commentPresenter = (CommentApi) ModuleFactory.getModule(ModuleType.COMMENT);

    /**
     * Only the trade number is passed; initData reads it back under the same "out_trade_no" key,
     * so the two keys must stay equal.
     */
    public static void launch(Context context, String outTradeNo) {
        Intent starter = new Intent();
        starter.putExtra("out_trade_no", outTradeNo);
        starter.setClass(context, ProductCommentActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_comments;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initViews();
        initData();
    }

    private void initData() {
        // The value may be null if the activity was started without the extra; it is passed to the
        // request as is.
        outTradeNo = getIntent().getStringExtra("out_trade_no");
        showLoading();
        commentPresenter.cancelOrder(this, outTradeNo);
        // Created here and filled only when onExecute handles a successful item list.
        dataList = new ArrayList<>();
    }


    private void initTitleBar() {
        titleText.setText(getString(R.string.input_comment));
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
    }

    private void initViews() {
        initTitleBar();
        commentList = (RecyclerView) findViewById(R.id.lv_comments);
        commitButton = (CustomTextView) findViewById(R.id.tv_commit);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        commentList.setLayoutManager(layoutManager);
        // The activity itself is the listener; onClick tells the commit button and the title's
        // back area apart by view id.
        commitButton.setOnClickListener(this);
        commentList.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Nothing happens before the item list has loaded and the adapter exists.
        if (v.getId() == R.id.tv_commit) {
            if (adapter == null) {
                return;
            }
            // Submission only starts when every row is fully rated; otherwise isAllEvaluated has
            // already shown a toast naming the missing rating.
            if (isAllEvaluated()) {
                showLoading();
                commentPresenter.submitEvaluations(this, buildCommentJson());
            }
            Log.d("json:", buildCommentJson());
        } else if (v.getId() == R.id.ID_VIEW_TITLE_LEFT) {
            finish();
        }
    }

    /**
     * Scans rows in order and stops at the first row missing any of the three ratings. Within that
     * row the toast checks F, then H, then A. For example, with A=0, F=4, H=0 the toast names send
     * speed, because F is set and H is checked before A.
     */
    private boolean isAllEvaluated() {
        for (MemberEntityModel.DatainfoBean item : adapter.getItems()) {
            if (item.getEvaluateA() == 0 || item.getEvaluateF() == 0 || item.getEvaluateH() == 0) {
                if (item.getEvaluateF() == 0) {
                    ToastUtil.showToast(getDialogContext(), String.format(getString(R.string.please_add_star), getString(R.string.product_quality)));
                } else if (item.getEvaluateH() == 0) {
                    ToastUtil.showToast(getDialogContext(), String.format(getString(R.string.please_add_star), getString(R.string.product_send_speed)));
                } else if (item.getEvaluateA() == 0) {
                    ToastUtil.showToast(getDialogContext(), String.format(getString(R.string.please_add_star), getString(R.string.product_attitude)));
                }
                return false;
            }
        }
        return true;
    }


    @Override
    public void onExecute(int serviceFlag, String res) {
        // If isDialogDisabled reports true, the result is ignored and the loading indicator is
        // left as it is.
        if (isDialogDisabled())
            return;
        dismissLoading();
        // This branch parses the list of order items to be rated.
        if (serviceFlag == 0x12d) {
            MemberEntityModel memberEntityModel = JsonUtils.fromJsonWithDefault(res, MemberEntityModel.class, new MemberEntityModel());
            if (memberEntityModel != null) {
                if (memberEntityModel.getCode() == 0) {
                    if (memberEntityModel.getDatainfo()!=null) {
                        // The new items are appended, and the loop below then resets the image
                        // lists of every row in dataList. A row therefore always starts with
                        // empty, parallel full-size and thumbnail lists.
                        dataList.addAll(memberEntityModel.getDatainfo());
                        for (MemberEntityModel.DatainfoBean bean : dataList) {
                            ArrayList<String> strings = new ArrayList<>();
                            ArrayList<String> lists = new ArrayList<>();
                            bean.setThumbImgs(strings);
                            bean.setCommentImgs(lists);
                        }
                        // The adapter is built once over dataList; later results only need a
                        // refresh, because the adapter holds the same list.
                        if (adapter == null) {
                            adapter = new CommentAdapter(dataList, this);
                            adapter.setListener(this);
                            commentList.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // A non-zero code shows the server message, or a generic failure string when
                    // the message is empty.
                    if (TextUtils.isEmpty(memberEntityModel.getMessage()))
                        ToastUtils.show(R.string.operation_fail);
                    else
                        ToastUtils.show(memberEntityModel.getMessage());
                }
            }
        } else if (serviceFlag == 0x12e) {
            dismissLoading();
            EvaluateModel evaluateModel = JsonUtils.fromJsonWithDefault(res, EvaluateModel.class, new EvaluateModel());
            if (evaluateModel.getCode() == 0) {
                if (evaluateModel.getDatainfo() != null) {
                    MiidoWebViewBaseActivity.startPage(this, "", true, evaluateModel.getDatainfo(), true, false);
                    finish();
                }
            } else {
                if (TextUtils.isEmpty(evaluateModel.getMessage()))
                    ToastUtils.show(R.string.operation_fail);
                else
                    ToastUtils.show(evaluateModel.getMessage());
            }
        }
    }

    @Override
    public void onAddPic(int position) {
        // The picker result arrives later in onActivityResult, so recording the row right after
        // opening the picker still happens before any upload finishes.
        openPictureSelector(position);
        currentPosition = position;
    }

    @Override
    public void onDeletePic(int firPosition, int secPosition) {
        MemberEntityModel.DatainfoBean bean = dataList.get(firPosition);
        ArrayList<String> lists = bean.getCommentImgs();
        List<String> strings = bean.getThumbImgs();
        lists.remove(secPosition);
        strings.remove(secPosition);
        bean.setCommentImgs(lists);
        bean.setThumbImgs(strings);
        // The bean's lists are changed in place, so setting them back and refreshing only this row
        // keeps the row's image strip in step with the data.
        dataList.set(firPosition, bean);
        adapter.notifyItemChanged(firPosition);
    }

    @Override
    public void onReplacePic(int firPosition, int secPosition) {
        MiidoBigImageViewPagerActivity.start(this, firPosition, dataList.get(secPosition).getCommentImgs());
    }


    /**
     * Up to five images per row: the picker limit is five minus the images the row already holds.
     * For example, a row with 2 images allows 3 more.
     */
    private void openPictureSelector(int position) {
        selectedMedia = new ArrayList<>();
        PictureSelector.create(ProductCommentActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)//主题
                .maxSelectNum(5 - dataList.get(position).getCommentImgs().size())// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选
                .previewImage(true)// 是否可预览图片
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .compress(true)// 是否压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picker sessions are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectedMedia.clear();
                    // The selected items are handed to uploadImages, which compresses and uploads
                    // each one separately.
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    uploadImages(selectedMedia);
                    break;
            }
        }
    }

    /**
     * @param path selected image path
     */
    private void compressImage(String path) {
        // Each selected path is compressed on its own into the app's upload directory. Files below
        // the ignoreBy threshold of 100 (kilobytes in Luban) are kept as they are, and onSuccess
        // then starts the upload of the resulting file.
        Luban.with(this)
                .load(path)
                .ignoreBy(100)
                .setTargetDir(FileUtils.getImageUploadDir(this))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        LogUtils.getLogger().info("onStart");
                        showLoading();
                    }

                    @Override
                    public void onSuccess(File file) {
                        LogUtils.getLogger().info("onSuccess file = " + file.getAbsolutePath());
                        uploadToOss(file.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed compression shows a toast and skips only this image; the other
                        // selected images go on.
                        dismissLoading();
                        ToastUtils.show("无效的图片文件");
                        LogUtils.getLogger().info("onError = " + e.getMessage());
                    }
                }).launch();
    }

    private OSS oss;
    private ImageUploadToOssManager.OssManagerModel.Param ossParam;

    /**
     * Returns null until the first uploadImages call has received a client from
     * ImageUploadToOssManager.
     */
    private OSS getOss() {
        return oss;
    }


    /**
     * @param selected selected images
     */
    private void uploadImages(List<LocalMedia> selected) {
        // An empty selection stops here with a prompt, before any client is requested.
        if (selected.size() == 0) {
            ToastUtils.show("请先选择照片吧！");
            return;
        }
        // The OSS client and its bucket and prefix parameters are requested once and then cached
        // in oss and ossParam. Later selections skip straight to compression.
        if (getOss() == null) {
            showLoading();
            ImageUploadToOssManager.getInstance().upload(ImageUploadToOssManager.OssFileType.TYPE_SEED, new ImageUploadToOssManager.UploadCallback() {
                @Override
                public void onSuccess(ImageUploadToOssManager.OssManagerModel.Param params, OSS client) {
                    dismissLoading();
                    // Both fields must be set before compressImage runs, because uploadToOss reads
                    // ossParam and getOss() for every file.
                    oss = client;
                    ossParam = params;
                    for (LocalMedia localMedia : selected) {
                        compressImage(localMedia.getPath());
                    }
                }

                @Override
                public void onFailure(int errCode, String errMessage) {
                    dismissLoading();
                    ToastUtils.show(errMessage);
                }
            });
        } else {
            for (LocalMedia localMedia : selected) {
                compressImage(localMedia.getPath());
            }
        }
    }

    /**
     * @param path selected image path
     */
    private void uploadToOss(final String path) {
        // Each file upload shows its own non-cancelable loading indicator, which is dismissed in
        // either completion callback.
        showLoadingCancelable(false);

        // A random UUID makes every object key unique under the server-supplied prefix. For
        // example, the path "a.jpg" yields keyPrefix plus a UUID, a dot and the extension that
        // CommonUtils.getFileExtension returns for that path.
        String objectKey = ossParam.getKeyPrefix() +
                UUID.randomUUID() + "." + CommonUtils.getFileExtension(path);

        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(ossParam.getBucket(),
                objectKey, path);

        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });

        getOss().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                dismissLoading();
                // The public URL is resultPrefix plus the object key. The thumbnail URL is the
                // same with ImageUploadToOssManager.thumbnailStyle appended, and the two URLs are
                // stored as a pair.
                String url = ossParam.getResultPrefix() + request.getObjectKey();
                String urlSmall = ossParam.getResultPrefix() + request.getObjectKey() + ImageUploadToOssManager.thumbnailStyle;
                addCommentImage(url, urlSmall);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // The toast separates a connected device, which gets a generic failure, from one
                // without a network, which gets the network error string.
                if (CommonUtils.isNetworkConnected(getDialogContext())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(R.string.net_error);
                }
                dismissLoading();
                // 请求异常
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

    private void addCommentImage(final String path, final String pathSmall) {
        // Every image from one selection is stored under the row in currentPosition at the moment
        // its upload finishes, so picking images for another row before earlier uploads complete
        // files them under the newer row.
        // The upload completion callback may arrive off the main thread, so the lists change and
        // the adapter refresh are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The row's existing lists are appended to at the same moment, so index i in the
                // full-size list still matches index i in the thumbnail list.
                ArrayList<String> lists = dataList.get(currentPosition).getCommentImgs();
                List<String> strings = dataList.get(currentPosition).getThumbImgs();
                lists.add(path);
                strings.add(pathSmall);
                dataList.get(currentPosition).setCommentImgs(lists);
                dataList.get(currentPosition).setThumbImgs(strings);
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Builds one JSON object per adapter row, with the three ratings, the full-size image URLs
     * (not the thumbnails), item and order ids, and the row's content sent as "remark".
     */
    private String buildCommentJson() {
        JSONArray jsonArray = new JSONArray();
        for (MemberEntityModel.DatainfoBean item : adapter.getItems()) {
            JSONObject object = new JSONObject();
            object.put("evaluateA", item.getEvaluateA());
            object.put("evaluateF", item.getEvaluateF());
            object.put("evaluateH", item.getEvaluateH());
            object.put("images", item.getCommentImgs());
            object.put("itemId", item.getItemId());
            object.put("orderId", item.getOrderId());
            object.put("remark", item.getContent());
            jsonArray.add(object);
        }
        return jsonArray.toJSONString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the upload directory that compressImage wrote its compressed copies into.
        FileUtils.deleteRecursively(new File(FileUtils.getImageUploadDir(getDialogContext())));
    }
}
