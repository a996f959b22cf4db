/*
 * Shows one club post chosen by the articleId intent extra: text, school, time, like count, and
 * either a nine-image grid or a video cover. loadArticle sends the detail request and onExecute
 * fills the views from the 320 response, keeping it in detail; the like, share, cover and
 * club-name handlers return early until detail holds data. Likes toggle through 311 and 312
 * responses, which change the local liked flag and likeCount only when likeAccepted sees code 0.
 * Tapped grid images open in the ImageWatcher, which reports its URL list and page back so
 * SaveImageTask can store the shown image in the gallery.
 */
package com.galrerex.miido.association.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.CommonUtils;
import com.common.ShareDialogFragment;
import com.common.WeChatShare;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.MiidoApplication2;
import com.config.TitleBaseActivity;
import com.app.request.ApiUrls;
import com.app.request.ModuleType;
import com.app.request.service.ModuleFactory;
import com.util.FileUtils;
import com.util.JsonUtils;
import com.util.LogUtils;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.association.api.AssociationApi;
import com.galrerex.miido.association.model.AssociationArticleToImVo;
import com.galrerex.miido.association.model.AssociationDetailVo;
import com.galrerex.miido.association.model.AssociationInfoVo;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.im.view.ChooseImObjectActivity;
import com.galrerex.miido.lib.R;
import com.galrerex.miido.seed.view.AliyunNetworkVideoActivity;
import com.syvaza.image.ImageLoader2;
import com.syvaza.ninegridview.ImageInfo;
import com.syvaza.ninegridview.NineGridView;
import com.syvaza.ninegridview.NineGridViewAdapter;
import com.syvaza.watch.GlideImageTarget;
import com.syvaza.watch.ImageWatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 社团动态详情页面
 */

public class AssociationOneDetailActivity extends TitleBaseActivity implements ImageWatcher.Loader, ImageWatcher.OnWatchListener {
    /**
     * Post id from the intent extra, -1 when absent, sent with every article request.
     */
    private int articleId;
    /**
     * Last parsed detail response; null until the first 320 response arrives.
     */
    private AssociationDetailVo detail;
    AssociationApi associationApi = (AssociationApi)ModuleFactory.getModule(ModuleType.ASSOCIATION);
    private RelativeLayout videoLayout;
    private TextView nameView, schoolNameView, descriptionView, timeView, likeView;
    private ImageView coverView;
    private NineGridView gridView;
    private NineGridViewAdapter imageAdapter;
    private Drawable likeDrawable, likedDrawable;
    /**
     * Local like state and count, taken from the detail load and then changed by accepted like or
     * unlike responses without reloading the post.
     */
    private boolean liked;
    private int likeCount;
    private ImageWatcher imageWatcher;
    private List<String> imageUrls;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_association_one_detail;
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected void onAfterCreate(Bundle bundle) {
        super.onAfterCreate(bundle);
        StatusBarUtils.setStatusBarTransparent(this);
        initViews();
        loadArticle();
    }

    private void loadArticle() {
        // Icons are prepared before the request so onExecute can apply one as soon as the detail
        // arrives.
        likeDrawable = MiidoApplication2.getInstance().getResources().getDrawable(R.drawable.seed_detail_list_like_no);
        likedDrawable = MiidoApplication2.getInstance().getResources().getDrawable(R.drawable.seed_detail_list_like_yes);
        // setCompoundDrawables draws nothing without bounds, so both icons get bounds here; both
        // use likeDrawable's minimum size so swapping icons keeps the same size.
        likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
        likedDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
        articleId = getIntent().getIntExtra("articleId", -1);
        showLoading();
        // The loading dialog is dismissed at the top of onExecute.
        associationApi.loadArticleDetail(this, articleId);
    }

    private void initViews() {
        titleText.setText("动态详情");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
        descriptionView = (TextView) findViewById(R.id.tv_association_desc);
        nameView = (TextView) findViewById(R.id.item_association_name);
        schoolNameView = (TextView) findViewById(R.id.item_association_school_name);
        gridView = (NineGridView) findViewById(R.id.nine_grid_view);
        timeView = (TextView) findViewById(R.id.tv_association_time);
        videoLayout = (RelativeLayout) findViewById(R.id.layout_video);
        coverView = (ImageView) findViewById(R.id.iv_association_pic);
        coverView.setOnClickListener(this);
        likeView = (TextView) findViewById(R.id.tv_association_admire);
        // This activity listens to the cover, club name, share, like and save views; onClick tells
        // them apart by id.
        findViewById(R.id.layout_commity_name).setOnClickListener(this);
        findViewById(R.id.tv_association_share).setOnClickListener(this);
        likeView.setOnClickListener(this);
        saveView = (ImageView) findViewById(R.id.iv_save);
        saveView.setOnClickListener(this);

        imageWatcher = (ImageWatcher) findViewById(R.id.image_watcher);
        imageWatcher.setTranslucentStatus(CommonUtils.getStatusBarHeight(this));
        imageWatcher.setErrorImageRes(R.drawable.dt_mrtp_03); // 配置error图标
        imageWatcher.setLoader(this);
        imageWatcher.setOnWatchListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ID_VIEW_TITLE_LEFT) {
            finish();
        } else if (id == R.id.iv_save) {
            new SaveImageTask().execute(imageUrls.get(selectedImageIndex));
        }else if (id == R.id.tv_association_admire) {
            if (detail == null || detail.getDatainfo() == null) return;
                showLoading();
                // Sends an unlike request when liked is true and a like request otherwise; the
                // result is applied in onExecute.
                if (liked) {
                    associationApi.loadArticleComments(AssociationOneDetailActivity.this, String.valueOf(articleId));
                } else {
                    associationApi.loadArticleInfo(AssociationOneDetailActivity.this, String.valueOf(articleId));
                }
        } else if (id == R.id.tv_association_share) {
            if (detail == null || detail.getDatainfo() == null) {
                return;
            } else {
                // Share text falls back to a fixed line when the post has no content; the link is
                // shareClubOneUrl plus the post id.
                String content = TextUtils.isEmpty(detail.getDatainfo().getContent()) ? "好友分享了社团的动态~"
                        : detail.getDatainfo().getContent();
                final ShareDialogFragment shareDialogFragment = ShareDialogFragment.newInstance(detail.getDatainfo().getName()
                        , content, ApiUrls.shareClubOneUrl + detail.getDatainfo().getId());
                shareDialogFragment.setShareListener(new ShareDialogFragment.ShareListener() {
                    @Override
                    public void onShare(int platform, String title, String description, String targetUrl) {
                        // Platforms other than 2 share a web page with the dialog's title and the
                        // post image as thumbnail; platform 2 sends the post into chat as JSON.
                        if (platform != 2) {
                            WeChatShare.shareWebpageUrlThumb(getDialogContext(),platform,title,description,targetUrl,detail.getDatainfo().getImage());
                        } else {
                            // 2 分享到聊天
                            AssociationArticleToImVo val = new AssociationArticleToImVo(title,detail.getDatainfo().getId(),description);
                            ChooseImObjectActivity.startWithCommand(getDialogContext(), 3,
                                    true, 2, 109, JsonUtils.toJson2(val));
                        }
                    }
                });
                shareDialogFragment.show(getSupportFragmentManager(), "");
            }
        } else if (id == R.id.iv_association_pic) {
            if (detail == null || detail.getDatainfo() == null) {
                return;
            }
            // Opens the video player with the post's video value.
            AliyunNetworkVideoActivity.startByToken(getDialogContext(), 1, detail.getDatainfo().getVideo(), true);
        } else if (id == R.id.layout_commity_name) {
            if (detail == null || detail.getDatainfo() == null) {
                return;
            }
            // Opens the club page, passing the club id as commityInfo and the club name as
            // commityName.
            Intent intent = new Intent(getDialogContext(), AssociationDetailActivity.class);
            intent.putExtra("commityInfo", detail.getDatainfo().getCommunityid());
            intent.putExtra("commityName", detail.getDatainfo().getName());
            startActivity(intent);
        }
    }

    @Override
    public void onExecute(int status, String jsonString) {
        dismissLoading();
        if (status == 320) {
            // Parsing falls back to an empty AssociationDetailVo, so detail is never null after
            // this line.
            detail = JsonUtils.fromJsonWithDefault(jsonString, AssociationDetailVo.class, new AssociationDetailVo());
            if (detail.code == 0) {
                if (detail.getDatainfo() != null) {
                    AssociationInfoVo info = detail.getDatainfo();
                    likeCount = info.getLikecount();
                    // Only haslike 1 counts as liked; any other value shows the plain icon.
                    if (info.getHaslike() == 1) {
                        liked = true;
                        likeView.setCompoundDrawables(likedDrawable, null, null, null);
                    } else {
                        liked = false;
                        likeView.setCompoundDrawables(likeDrawable, null, null, null);
                    }
                    if (!TextUtils.isEmpty(info.getContent())) {
                        descriptionView.setVisibility(View.VISIBLE);
                        descriptionView.setText(info.getContent());
                    } else {
                        descriptionView.setVisibility(View.GONE);
                    }
                    nameView.setText(info.getName());
                    schoolNameView.setText(info.getSchoolname());
                    timeView.setText(info.getAddtime());
                    likeView.setText(String.valueOf(info.getLikecount()));
                    // Images take priority: with at least one image URL the grid is filled and the
                    // video branch is not reached, even when a video is set.
                    ArrayList<ImageInfo> imageInfo = new ArrayList<>();
                    if (info.getImages() != null && info.getImages().size() > 0) {
                        // 设置图片信息
                        List<String> images = info.getImages();
                        if (images != null) {
                            for (String url : images) {
                                // Each URL serves as both thumbnail and full image.
                                ImageInfo info2 = new ImageInfo();
                                info2.setThumbnailUrl(url);
                                info2.setBigImageUrl(url);
                                imageInfo.add(info2);
                            }
                        }
                        // The adapter is created once and later reused with a new list; setAdapter
                        // is called in both cases so the grid rebinds.
                        if (imageAdapter == null) {
                            imageAdapter = new NineGridViewAdapter(this, imageInfo);
                            gridView.setAdapter(imageAdapter);
                        } else {
                            imageAdapter.setImageInfoList(imageInfo);
                            gridView.setAdapter(imageAdapter);
                        }
                        gridView.setOnImageClickListener(new NineGridView.OnImageClickListener() {
                            @Override
                            public void onImageClick(int position, View view) {
                                // Opens the viewer at the tapped view with all grid image views
                                // and the same URL list, which comes back through
                                // onWatchStateChanged.
                                imageWatcher.show((ImageView) view, gridView.getImageViews(), info.getImages());
                            }
                        });
                    } else if (!TextUtils.isEmpty(info.getVideo())) {
                        // 显示封面图
                        videoLayout.setVisibility(View.VISIBLE);
                        // With no images but a video, the video area appears and the cover image
                        // is loaded from getCoverimg.
                        ImageLoader2.getInstance().loadImage(getDialogContext(), coverView, info.getCoverimg());
                    }
                }
            } else {
                // A refused detail request shows the server message, or a fixed text when it is
                // empty, and closes the page.
                if (!TextUtils.isEmpty(detail.message)) {
                    ToastUtils.show(detail.message);
                } else {
                    ToastUtils.show("获取失败");
                }
                finish();
            }

        } else if (status == 311 && likeAccepted(jsonString)) {
            // 点赞成功
            ToastUtils.show("已点赞");
            // likeAccepted runs only when the status matches, because && short-circuits; a like on
            // a post with 3 likes shows 4.
            liked = true;
            likeCount++;
            likeView.setText(String.valueOf(likeCount));
            likeView.setCompoundDrawables(likedDrawable, null, null, null);
        } else if (status == 312 && likeAccepted(jsonString)) {
            ToastUtils.show("取消点赞");
            // An accepted unlike lowers the shown count by one, e.g. 4 to 3, and restores the
            // plain icon.
            likeCount--;
            likeView.setText(String.valueOf(likeCount));
            liked = false;
            likeView.setCompoundDrawables(likeDrawable, null, null, null);
        }
    }

    /**
     * Shows the server's message when it refused the like or unlike (the post was deleted), which
     * leaves the post as it was.
     */
    private boolean likeAccepted(String jsonString) {
        BaseModel model = JsonUtils.fromJsonWithDefault(jsonString, BaseModel.class, new BaseModel());
        if (model.getCode() != 0) {
            ToastUtils.show(TextUtils.isEmpty(model.getMessage()) ? "操作失败" : model.getMessage());
        }
        // Returns true only for code 0; an unparsable body falls back to a new BaseModel, whose
        // code then decides.
        return model.getCode() == 0;
    }

    @Override
    public void load(Context context, String url, ImageWatcher.LoadCallback loadCallback) {
        // Fetches the viewer's image as a Bitmap through Glide and hands it over through
        // GlideImageTarget.
        com.bumptech.glide.Glide.with(context).asBitmap().load(url).into(new GlideImageTarget(loadCallback));
    }

    /**
     * Index of the image shown in the viewer, -1 until onWatchPageChanged reports a page.
     */
    private int selectedImageIndex = -1;
    private ImageView saveView;

    @Override
    public void onWatchStateChanged(boolean open, List<String> urls) {
        // Stores the opened URL list for the save button, shows the save icon only while the
        // viewer is open, and switches the status bar style to match.
        imageUrls = urls;
        if (open) {
            this.saveView.setVisibility(View.VISIBLE);
            StatusBarUtils.applyStatusBarBlack(this);
        } else {
            this.saveView.setVisibility(View.GONE);
            StatusBarUtils.applyStatusBarWhite(this);
        }
    }

    @Override
    public void onWatchPageChanged(int position) {
        selectedImageIndex = position;
    }

    /**
     * Downloads the given URL on a background thread, copies it into the image folder, asks the
     * media scanner to index it, then toasts the path or a failure text on the main thread.
     */
    public class SaveImageTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... sUrl) {
            return saveImage(sUrl);
        }

        @Override
        protected void onPostExecute(String result) {
            showSaveResult(result);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            publishProgressResult(progress);
        }

        protected String saveImage(String... sUrl) {
            String url = sUrl[0];
            LogUtils.getLogger().log("url = " + url);
            try {
                // Integer.MIN_VALUE for both sizes asks Glide for the original size; get() blocks,
                // which is allowed here because this runs from doInBackground.
                File file = com.bumptech.glide.Glide.with(getDialogContext()).load(url).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                // The copy is named by the current time in milliseconds inside the directory
                // FileUtils returns.
                String sdcardDir = FileUtils.getImageDir(getDialogContext()) + File.separator + System.currentTimeMillis() + ".jpg";
                boolean isOk = FileUtils.copyFile(file.getAbsolutePath(), sdcardDir);
                // The Glide download is deleted after the copy whatever its result.
                if (file.isFile() && file.exists()) {
                    file.delete();
                }
                // Only a successful copy is announced to the media scanner and returned as a path.
                if (isOk) {
                    // 更新相册
                    getDialogContext().sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                            .fromFile(new File(sdcardDir))));
                    return sdcardDir;
                } else {
                    return null;
                }
            } catch (Exception e) {
                // Any exception leads to null, which showSaveResult reports as a failed save.
                e.printStackTrace();
            }
            return null;
        }

        protected void showSaveResult(String result) {
            if (TextUtils.isEmpty(result)) {
                ToastUtils.show("保存失败");
            } else {
                ToastUtils.show("图片已保存至 " + result);
            }
        }

        protected void publishProgressResult(Integer... progress) {
            super.onProgressUpdate(progress);
        }
    }
}
