/*
 * Shows the club home feed: a followed-schools block, this school's clubs and a paged list of
 * other clubs, all flattened into one RecyclerView list of Visitable rows. Requests go through the
 * AssociationApi module with this activity as callback, and responses come back to onExecute,
 * which branches on status: 309 rebuilds the whole list, 310 appends a page, and 311 and 312
 * change the like state of the row saved in clickedPosition. pageNum decides both whether
 * showMainData clears the list and which page loadNextPage asks for. The embedded ImageWatcher
 * shows tapped images full screen and reports its URL list and current page back here, so
 * SaveImageTask can copy the shown image into the gallery.
 */
package com.galrerex.miido.association.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.common.CommonUtils;
import com.common.ShareDialogFragment;
import com.common.WeChatShare;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.TitleBaseActivity;
import com.app.request.ApiUrls;
import com.app.request.ModuleType;
import com.app.request.service.ModuleFactory;
import com.util.FileUtils;
import com.util.JsonUtils;
import com.util.LogUtils;
import com.hjq.toast.ToastUtils;
import com.luck.picture.lib.decoration.RecycleViewDivider;
import com.galrerex.miido.association.adapter.VisitableAdapter;
import com.galrerex.miido.association.api.AssociationApi;
import com.galrerex.miido.association.callback.AssociationCallback;
import com.galrerex.miido.association.model.AssociationArticleToImVo;
import com.galrerex.miido.association.model.AssociationInfoVo;
import com.galrerex.miido.association.model.AssociationMainVo;
import com.galrerex.miido.association.model.AssociationSchoolVo;
import com.galrerex.miido.association.model.AssociationTitleVo;
import com.galrerex.miido.association.model.FollowChangeEvent;
import com.galrerex.miido.association.model.OutSchoolAssociationVo;
import com.galrerex.miido.association.model.Visitable;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.im.view.ChooseImObjectActivity;
import com.galrerex.miido.lib.R;
import com.valledex.view.CustomRefreshFooter;
import com.syvaza.watch.GlideImageTarget;
import com.syvaza.watch.ImageWatcher;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.header.ClassicHeader;

public class AssociationMainActivity extends TitleBaseActivity implements AssociationCallback, ImageWatcher.Loader, ImageWatcher.OnWatchListener {
    /**
     * Row index of the last like or unlike tap, saved by like() so the later 311 or 312 response
     * updates that same row.
     */
    private int clickedPosition;
    /**
     * Page counter: 0 before the first load, set to 1 by a pull-down refresh, and raised by one in
     * onPageLoaded after each page of other clubs; loadNextPage sends its current value.
     */
    private int pageNum;
    private SmoothRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageWatcher imageWatcher;
    private VisitableAdapter adapter;
    /**
     * URL list of the image set the viewer last opened, stored by onWatchStateChanged; the save
     * button reads the entry at selectedImageIndex.
     */
    private List<String> imageUrls;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_association_main;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ID_VIEW_TITLE_LEFT) {
            finish();
        } else if (id == R.id.iv_save) {
            // Saves the image the viewer is showing; the download runs in SaveImageTask off the
            // main thread because Glide's get() blocks.
            new SaveImageTask().execute(imageUrls.get(selectedImageIndex));
        }
    }

    @Override
    protected void onAfterCreate(Bundle bundle) {
        super.onAfterCreate(bundle);
        StatusBarUtils.applyStatusBarWhite(this);
        initViews();
        registerEventBus();

    }

    /**
     * Registers for FollowChangeEvent before the first request goes out; the isRegistered check
     * keeps a repeated call from registering twice.
     */
    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadFirstPage();
    }

    protected void initTitleBar() {
        titleText.setText("社团");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);

    }

    /**
     * Index of the image the viewer currently shows, -1 until onWatchPageChanged reports a page.
     */
    private int selectedImageIndex = -1;
    private ImageView emptyView;
    private ImageView saveView;

    private void initViews() {
        initTitleBar();
        saveView = (ImageView) findViewById(R.id.iv_save);
        saveView.setOnClickListener(this);
        refreshLayout = (SmoothRefreshLayout) findViewById(R.id.smooth_refresh_layout);
        imageWatcher = (ImageWatcher) findViewById(R.id.image_watcher);
        emptyView = (ImageView) findViewById(R.id.iv_empty_icon);
        // The viewer is offset by the status bar height, uses this activity as its Loader (Glide,
        // see load) and reports open, close and page changes to the OnWatchListener methods below.
        imageWatcher.setTranslucentStatus(CommonUtils.getStatusBarHeight(this));
        imageWatcher.setErrorImageRes(R.drawable.dt_mrtp_03); // 配置error图标
        imageWatcher.setLoader(this);
        imageWatcher.setOnWatchListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_association);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecycleViewDivider divider = new RecycleViewDivider(this, 0, R.color.theme_background);
        recyclerView.addItemDecoration(divider);
        initRefreshLayout();

        // When a is called with true, paging starts over at page 1 and the whole feed is reloaded;
        // with false only the next page of other clubs is fetched, using the current pageNum.
        refreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void a(boolean isRefresh) {
                if (isRefresh) {
                    pageNum = 1;
                    loadFirstPage();
                } else {
                    loadNextPage();
                }
            }

            @Override
            public void b(boolean isEnable) {
                if (refreshLayout.getState() != 0) {
                    refreshLayout.a(0, false);
                }
            }
        });
    }

    /**
     * Shows the loading dialog, which onExecute dismisses first thing whatever the status.
     */
    private void loadFirstPage() {
        showLoading();
        associationApi.loadAssociations(this);
    }

    /**
     * Asks for the page given by pageNum, which onPageLoaded has already moved past the last page
     * received.
     */
    private void loadNextPage() {
        associationApi.loadAssociationsPage(this, pageNum);
    }

    /**
     * items is the list handed to VisitableAdapter in showMainData and indexed by clickedPosition
     * in updateLikeState.
     */
    AssociationApi associationApi = (AssociationApi) ModuleFactory.getModule(ModuleType.ASSOCIATION);
    List<Visitable> items = new ArrayList<>();

    @Override
    public void onExecute(int status, String jsonString) {
        dismissLoading();
        // The JSON is parsed with an empty AssociationMainVo as fallback, and only code 0 reaches
        // showMainData; any other code leaves the list as it was.
        if (status == 309) {
            AssociationMainVo associationMainVo;
            stopRefreshing();
            associationMainVo = JsonUtils.fromJsonWithDefault(jsonString, AssociationMainVo.class, new AssociationMainVo());
            if (associationMainVo.code == 0) {
                showMainData(associationMainVo);
            }
        } else if (status == 310) {
            // 分页加载的记录
            OutSchoolAssociationVo outSchoolAssociationVo = JsonUtils.fromJsonWithDefault(jsonString, OutSchoolAssociationVo.class, new OutSchoolAssociationVo());
            stopRefreshing();
            // A page is appended and counted only when it has at least one row; an empty or
            // refused page changes neither the list nor pageNum, and load more keeps its state.
            if (outSchoolAssociationVo.code == 0 && outSchoolAssociationVo.getDatainfo() != null
                    && outSchoolAssociationVo.getDatainfo().getList() != null && outSchoolAssociationVo.getDatainfo().getList().size() > 0) {
                appendItems(outSchoolAssociationVo.getDatainfo().getList());
                onPageLoaded(outSchoolAssociationVo.getDatainfo().getList().size());
            }

        } else if (status == 311) {
            // Only AssociationInfoVo rows carry like state; title and school rows are skipped,
            // since the cast in updateLikeState would fail on them.
            // A like the server refused leaves the row as it was.
            if (items.get(clickedPosition) instanceof AssociationInfoVo && likeAccepted(jsonString)) {
                updateLikeState(true);
            }

        } else if (status == 312) {
            if (likeAccepted(jsonString)) {
                updateLikeState(false);
            }
        }
    }

    /**
     * Shows the server's message when it refused the like or unlike (the post was deleted).
     */
    private boolean likeAccepted(String jsonString) {
        BaseModel model = JsonUtils.fromJsonWithDefault(jsonString, BaseModel.class, new BaseModel());
        if (model.getCode() != 0) {
            ToastUtils.show(TextUtils.isEmpty(model.getMessage()) ? "操作失败" : model.getMessage());
        }
        // Returns true only for code 0; a body that cannot be parsed falls back to a new
        // BaseModel, whose code then decides the result.
        return model.getCode() == 0;
    }

    /**
     * Flips haslike and moves likecount by one on the row at clickedPosition, e.g. a like on a row
     * with 5 likes stores haslike 1 and likecount 6, then an unlike brings it back to 0 and 5;
     * only that row is redrawn through notifyItemChanged.
     */
    private void updateLikeState(boolean liked) {
        AssociationInfoVo info = (AssociationInfoVo) items.get(clickedPosition);
        if (liked) {
            ToastUtils.show("已点赞");
            info.setHaslike(1);
            info.setLikecount(info.getLikecount() + 1);
        } else {
            ToastUtils.show("取消点赞");
            info.setHaslike(0);
            info.setLikecount(info.getLikecount() - 1);
        }
        items.set(clickedPosition, info);
        adapter.notifyItemChanged(clickedPosition);
    }

    private void showMainData(AssociationMainVo associationMainVo) {
        // Only a refresh (pageNum 1) clears the list; on the very first load pageNum is still 0
        // and items starts empty.
        if (pageNum == 1) {
            items.clear();
        }
        if (associationMainVo.getDatainfo() != null) {
            // The empty icon is shown when followed schools, other clubs and this school's clubs
            // are all null or empty.
            if ((associationMainVo.getDatainfo().getMysub() == null || associationMainVo.getDatainfo().getMysub().size() == 0) &&
                    (associationMainVo.getDatainfo().getOutsideCommity() == null || associationMainVo.getDatainfo().getOutsideCommity().getList() == null
                            || associationMainVo.getDatainfo().getOutsideCommity().getList().size() == 0)
                    && (associationMainVo.getDatainfo().getSchoolCommity() == null || associationMainVo.getDatainfo().getSchoolCommity().size() == 0)) {
                // 空数据
                emptyView.setVisibility(View.VISIBLE);
            }
            // 已经关注过的学校-->已关注的高校订阅
            if (associationMainVo.getDatainfo().getMysub() != null && associationMainVo.getDatainfo().getMysub().size() > 0) {
                // Followed schools become a single AssociationSchoolVo row at the top, carrying
                // the whole list.
                AssociationSchoolVo schoolVo = new AssociationSchoolVo();
                schoolVo.setSchoolInfoVos(associationMainVo.getDatainfo().getMysub());
                items.add(schoolVo);
            }

            //学校社团
            if (associationMainVo.getDatainfo().getSchoolCommity() != null && associationMainVo.getDatainfo().getSchoolCommity().size() > 0) {
                List<AssociationInfoVo> schoolCommity = associationMainVo.getDatainfo().getSchoolCommity();
                // Each club section is a title row followed by its AssociationInfoVo rows; the int
                // passed with the title is 1 here and 0 for the other-clubs section.
                AssociationTitleVo titleVo = new AssociationTitleVo("本校社团", 1);
                items.add(titleVo);
                items.addAll(schoolCommity);
            }

            // 其他社团
            // 有分页的数据
            if (associationMainVo.getDatainfo().getOutsideCommity() != null) {
                AssociationMainVo.DatainfoBean.OutsideCommityBean outSideBean = associationMainVo.getDatainfo().getOutsideCommity();
                if (outSideBean.getList() != null && outSideBean.getList().size() > 0) {
                    AssociationTitleVo titleVo = new AssociationTitleVo("其他社团", 0);
                    items.add(titleVo);
                    List<AssociationInfoVo> outSideVos = outSideBean.getList();
                    items.addAll(outSideVos);
                    // Only the other-clubs section is paged, so its row count alone decides load
                    // more and advances pageNum; e.g. 10 rows after a refresh enable load more and
                    // move pageNum from 1 to 2.
                    onPageLoaded(outSideVos.size());
                }
            }

            LogUtils.getLogger().log("commityMainCode" + (items.size()));
            // A new adapter is built over items on every full load, replacing the previous one,
            // and this activity receives its like and share callbacks.
            adapter = new VisitableAdapter(this, items, imageWatcher);
            adapter.setListener(this);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * 分页加载数据
     */
    private void appendItems(List<AssociationInfoVo> associationInfoVos) {
        // Relies on the adapter created by showMainData; the new rows are passed to the adapter
        // rather than added to items here.
        adapter.addItems(associationInfoVos);
    }


    protected void initRefreshLayout() {
        if (refreshLayout != null) {
            refreshLayout.setDisableRefresh(false);
            // Load more starts disabled and is only enabled by onPageLoaded once a full page of 10
            // rows arrives; reaching the bottom does not start it automatically.
            refreshLayout.setDisableLoadMore(true); // 默认不允许加载更多
            refreshLayout.setHeaderView(new ClassicHeader(this));
            refreshLayout.setFooterView(new CustomRefreshFooter(this));
            refreshLayout.setEnableKeepRefreshView(true);
            refreshLayout.setRatioOfHeaderHeightToRefresh(1.0f);
            refreshLayout.setOffsetRatioToKeepRefreshViewWhileLoading(1.0f);
            refreshLayout.setRatioOfFooterHeightToRefresh(1.0f);
            refreshLayout.setEnableScrollToBottomAutoLoadMore(false);
            refreshLayout.setNestedScrollingEnabled(false);
        }
    }

    @Override
    public void load(Context context, String url, ImageWatcher.LoadCallback loadCallback) {
        // Fetches the viewer's image as a Bitmap through Glide and hands it to the viewer through
        // GlideImageTarget.
        com.bumptech.glide.Glide.with(context).asBitmap().load(url).into(new GlideImageTarget(loadCallback));
    }

    @Override
    public void like(int postion, String articleId, int like) {
        showLoading();
        // The row index is kept before the request goes out because the response in onExecute
        // carries no position. like 0 calls loadArticleInfo and any other value
        // loadArticleComments; the loading dialog stays until onExecute.
        clickedPosition = postion;
        if (like == 0) {
            associationApi.loadArticleInfo(this, articleId);
        } else {
            associationApi.loadArticleComments(this, articleId);
        }
    }

    @Override
    public void delete(int position, String articleId) {

    }

    @Override
    public void loadMore(int position, int articleId, String title, int communityid, int pageNo, boolean showBar) {

    }

    @Override
    public void share(AssociationInfoVo info) {
        // Empty post text is replaced by a fixed share line; the share link is shareClubOneUrl
        // followed by the post id.
        String content = TextUtils.isEmpty(info.getContent()) ? "好友分享了社团的动态~" : info.getContent();

        ShareDialogFragment shareDialogFragment = ShareDialogFragment.newInstance(info.getName()
                , content, ApiUrls.shareClubOneUrl + info.getId());
        shareDialogFragment.setShareListener(new ShareDialogFragment.ShareListener() {
            @Override
            public void onShare(int platform, String title, String description, String targetUrl) {
                // 2 分享到聊天
                if (platform == 2) {
                    AssociationArticleToImVo vo = new AssociationArticleToImVo(title, info.getId(), description);
                    ChooseImObjectActivity.startWithCommand(getDialogContext(), 3,
                            true, 2, 109, JsonUtils.toJson2(vo));
                } else {
                    WeChatShare.shareWebpageUrlThumb(getDialogContext(), platform,
                            "《" + info.getName() + "》社团 --" + info.getSchoolname()
                            , description, targetUrl, info.getImage());
                }
            }
        });
        shareDialogFragment.show(getSupportFragmentManager(), "");
    }

    public void onPageLoaded(int row) {
        // Fewer than 10 rows marks the last page and disables load more; 10 or more enables it.
        // pageNum advances either way, e.g. 4 rows on page 2 disable load more and leave pageNum
        // at 3.
        if (10 > row) {
            refreshLayout.setDisableLoadMore(true);
        } else {
            refreshLayout.setDisableLoadMore(false);
        }
        pageNum++;
    }

    protected void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.a(500L);
        }
    }


    @Override
    public void onWatchStateChanged(boolean open, List<String> urls) {
        // Stores the opened URL list for the save button, shows the save icon only while the
        // viewer is open, and switches the status bar style to match the dark viewer or the light
        // page.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * greenrobot EventBus calls this on the main thread for each posted FollowChangeEvent while
     * the activity is registered.
     */
    public void onEventMainThread(FollowChangeEvent event) {
        // 关注某人或取消关注
        refreshLayout.e();
    }

    @Override
    public void onBackPressed() {
        if (!imageWatcher.handleBackPressed()) { // 优先处理查看图片状态下的返回事件
            super.onBackPressed();
        }
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    /**
     * Downloads one image URL on a background thread and reports the saved path, or null on
     * failure, back on the main thread.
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
                // downloadOnly with Integer.MIN_VALUE for both sizes asks Glide for the original
                // size; get() blocks until the file is ready, so this must stay in doInBackground.
                File file = com.bumptech.glide.Glide.with(getDialogContext()).load(url).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                // The copy is named by the current time in milliseconds inside the directory
                // FileUtils returns.
                String sdcardDir = FileUtils.getImageDir(getDialogContext()) + File.separator + System.currentTimeMillis() + ".jpg";
                boolean isOk = FileUtils.copyFile(file.getAbsolutePath(), sdcardDir);
                // The downloaded file is deleted whether or not the copy succeeded.
                if (file.isFile() && file.exists()) {
                    file.delete();
                }
                // The media scanner broadcast makes the new file visible in the gallery; only a
                // successful copy returns its path.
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
                // Any failure in download or copy ends in null, which showSaveResult reports as a
                // failed save.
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
