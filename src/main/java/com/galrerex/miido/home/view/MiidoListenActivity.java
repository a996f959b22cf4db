/*
 * Pages through listen stories from the server, plays one at a time through AudioPlayer, and lets
 * the user like or share a story. Requests go through HomeApi with this activity as the callback.
 * onExecute tells the replies apart by request id, merges rows into listenList, prepending on
 * pull-down and appending otherwise, then adjusts which refresh gestures stay enabled. When opened
 * with a start page, pull-down steps back through earlier pages while load-more steps forward,
 * tracked in pageIndex and morePage. selectedBean, the adapter's selected id and the header
 * together show the playing story and are changed together.
 */
package com.galrerex.miido.home.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aliyun.common.utils.ToastUtil;
import com.android.volley.VolleyError;
import com.app.request.ApiUrls;
import com.app.request.ModuleType;
import com.app.request.service.ModuleFactory;
import com.common.WeChatShare;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.ErrorHandlingActivity;
import com.hjq.toast.ToastUtils;
import com.manage.AdLogReporter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.home.adapter.ListenAdapter;
import com.galrerex.miido.home.api.HomeApi;
import com.galrerex.miido.home.model.GetScoreByShareVo;
import com.galrerex.miido.home.model.MiidoListenModel;
import com.galrerex.miido.im.model.ShareMiidoListenModel;
import com.galrerex.miido.im.view.ChooseImObjectActivity;
import com.galrerex.miido.lib.R;
import com.valledex.view.CustomRefreshFooter;
import com.util.AudioPlayer;
import com.util.ImageOptions2;
import com.util.JsonUtils;
import com.util.LogUtils;

import java.util.ArrayList;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.header.ClassicHeader;

public class MiidoListenActivity extends ErrorHandlingActivity implements ListenAdapter.ItemActionListener{

    /**
     * Both fields fetch the HOME_LIB module, and the cast requires that module to be a HomeApi.
     */
    private HomeApi listenApi = (HomeApi) ModuleFactory.getModule(ModuleType.HOME_LIB);
    HomeApi shareApi = (HomeApi) ModuleFactory.getModule(ModuleType.HOME_LIB);

    private FrameLayout titleLeftView;
    private TextView titleView;

    private ImageView coverView;
    private ListView listView;
    private View footerView;

    private ListenAdapter listenAdapter;
    /**
     * The adapter reads this same list, so change it and then call refreshAdapter.
     */
    private ArrayList<MiidoListenModel.DatainfoBean.RowsBean> listenList = new ArrayList<>();

    /**
     * Story that is playing or being prepared; null means nothing is playing and the header shows
     * the default cover.
     */
    private MiidoListenModel.DatainfoBean.RowsBean selectedBean;

    private SmoothRefreshLayout refreshLayout;

    /**
     * Page requested by the first load and by pull-down; without a start page, load-more also
     * advances it.
     */
    private int pageIndex = 1;

    /**
     * Total row count from the latest page reply, which hasMore divides into pages of ten.
     */
    private int totalCount;
    private int pageCount;
    private int itemCount;

    private int hasDevice;
    private int fromId;

    /**
     * True until the first successful page reply, which scrolls to the start row and auto-plays
     * the fromId story.
     */
    private boolean isFirst = true;

    /**
     * Set before each request to choose whether the returned rows are prepended or appended.
     */
    private boolean isRefresh;

    /**
     * Highest page fetched by load-more when a start page was given; 1 means no later page has
     * been loaded yet.
     */
    private int morePage = 1;

    /**
     * Start page from the intent, or -1 when none was given; each pull-down lowers it by one.
     */
    private int page;

    /**
     * Row whose like reply or share action is pending; set on tap and read when the reply or the
     * IM share comes.
     */
    private int selectedPosition = -1;

    private Dialog shareDialog;

    public static void start(Context context, int hasDevice, int fromId){
        Intent intent = new Intent();
        intent.putExtra("hasDevice", hasDevice);
        intent.putExtra("fromId",fromId);
        intent.setClass(context, MiidoListenActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the screen at a given page, with pos picking the row to scroll to inside that page.
     */
    public static void startAt(Context context, int hasDevice, int fromId, int page, int pos){
        Intent intent = new Intent();
        intent.putExtra("hasDevice", hasDevice);
        intent.putExtra("fromId",fromId);
        intent.putExtra("page", page);
        intent.putExtra("pos", pos);
        intent.setClass(context, MiidoListenActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_miido_listen;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        initViews();
        initData();
    }

    private void initViews() {
        initTitleBar();

        // 听故事列表
        initListView();
    }

    private void initTitleBar() {
        titleLeftView = (FrameLayout) findViewById(R.id.ID_VIEW_TITLE_LEFT);
        titleLeftView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.ID_TV_TITLE_TEXT);
        coverView = (ImageView)findViewById(R.id.iv_cover);

        updateHeader();
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.pullToRefreshListView);
        footerView = LayoutInflater.from(getDialogContext()).inflate(
                R.layout.widget_footer_more, null);

        refreshLayout = (SmoothRefreshLayout) findViewById(R.id.smooth_refresh_layout);
        initRefreshLayout();
        // When the callback flag is true, the list reloads through loadList(true), which asks for
        // the previous page. Otherwise the next page is asked for only if hasMore allows it.
        refreshLayout.setOnRefreshListener(new SmoothRefreshLayout.h() {
            @Override
            public void a(boolean b) {
                if (b){
                    loadList(true);
                }else {
                    if(hasMore()){
                        loadNextPage();
                    }
                }
            }

            @Override
            public void b(boolean b) {
                if (refreshLayout.getState() != 0) {
                    refreshLayout.a(0, false);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header views, so these are subtracted to index
                // listenList; a header tap gives a negative index, which togglePlay ignores.
                int headerCount = listView.getHeaderViewsCount();
                togglePlay(position-headerCount);

            }
        });
    }

    private void initData() {

        hasDevice = getIntent().getIntExtra("hasDevice", 0);
        fromId = getIntent().getIntExtra("fromId", -1);
        page = getIntent().getIntExtra("page", -1);

        // With no start page there are no earlier pages to pull in, so pull-down stays off.
        if(page == -1){
            refreshLayout.setDisableRefresh(true);
        }

        listenAdapter = new ListenAdapter(getDialogContext(), listenList, this);

        listView.setAdapter(listenAdapter);
        refreshAdapter();
        loadList(false);
    }

    /**
     * With a start page, each refreshing call lowers page by one and requests it. Started at page
     * 3, for example, the first load asks for 3, the first pull-down for 2, and the next for 1,
     * which then turns pull-down off. Without a start page, pageIndex is requested unchanged.
     */
    public void loadList(boolean bool) {
        showLoading();
        isRefresh = bool;
        if(page != -1 && page >= 1){
            if(bool){
                page--;
            }

            if(page == 1){
                refreshLayout.setDisableRefresh(true);
            }
            pageIndex = page;
        }

        loadPage(pageIndex);
    }

    /**
     * Rounds totalCount up to whole pages of ten, so 25 rows give 3 pages and 20 give 2. More
     * remains only while both the pull-down cursor and the load-more cursor are below that count.
     */
    public boolean hasMore(){
        if(totalCount%10 == 0){
            pageCount = totalCount/10;
        }else{
            pageCount = totalCount/10+1;
        }

        LogUtils.getLogger().log("page:"+pageIndex+"more"+morePage+"total"+pageCount);
        return pageIndex < pageCount && morePage < pageCount;
    }


    /**
     * Reads the start page from the intent, because pull-down lowers the field. Started at page 3,
     * the first load-more asks for page 4 and later ones for 5, 6 and on. Without a start page,
     * pageIndex itself moves forward.
     */
    public void loadNextPage() {
        isRefresh = false;
        int page = getIntent().getIntExtra("page", -1);
        if(page != -1){
            if(morePage == 1){
                morePage = ++page;
            }else{
                morePage++;
            }
            loadPage(morePage);
        }else{
            loadPage(++pageIndex);
        }
    }


    public void loadPage(int pageIndex){
        listenApi.loadListenPage(this, pageIndex);
    }

    /**
     * With nothing playing, the tapped row starts. Tapping the playing row stops it and resets the
     * header, and tapping another row stops the current one and starts the new one. The adapter
     * highlight is set again only once the player reports prepared. Every tap is logged through
     * AdLogReporter first.
     */
    public void togglePlay(int position){
        if(position < 0){
            return;
        }

        MiidoListenModel.DatainfoBean.RowsBean bean = listenList.get(position);
        AdLogReporter.getInstance().recordLog(3, "0-0-0-0-9-" + String.valueOf(bean.getId()));
        if(selectedBean == null){
            selectedBean = bean;
            playBean(bean);
        }else{
            listenAdapter.setSelectedId(-1);
            refreshAdapter();
            AudioPlayer.stop();
            if(selectedBean.getId() == bean.getId()){
                selectedBean = null;
                updateHeader();
            }else{
                selectedBean = bean;
                playBean(bean);
            }
        }
    }

    @Override
    public void onExecute(int requestId, String object) {
        // Replies that arrive after the screen can no longer show dialogs are dropped before any
        // view is touched.
        if(isDialogDisabled()){
            return;
        }

        dismissLoading();
        finishRefresh();

        if(requestId == 185){
            MiidoListenModel r = JsonUtils.fromJsonWithDefault(object, MiidoListenModel.class, new MiidoListenModel());
            if(r.getCode() == 0 && r.getDatainfo() != null && r.getDatainfo().getRows() != null){
                // Start page from the intent, because pull-down changes the field.
                int page = getIntent().getIntExtra("page", -1);

                if(isRefresh){
                    listenList.addAll(0, r.getDatainfo().getRows());
                }else{
                    listenList.addAll(r.getDatainfo().getRows());
                }

                totalCount = r.getDatainfo().getTotal();
                itemCount = listenList.size();

                refreshAdapter();

                updateLoadState();

                int pos = getIntent().getIntExtra("pos", 0);
                LogUtils.getLogger().log("isFirst:" + isFirst);

                // Scrolls once to the start row, and only for the reply to the start page. pos%10
                // turns an overall index into an index inside its page of ten, so pos 23 selects
                // row 3.
                if(page != -1 && page == pageIndex && isFirst){
                   listView.setSelection(pos%10);
                }

                // Auto-plays the story whose id equals fromId, on the first reply only; if that
                // story is not in this page, nothing plays.
                if(isFirst){
                    isFirst = false;
                    if(fromId > 0){
                        for (int i=0; i<listenList.size(); i++){
                            if(listenList.get(i).getId() == fromId){
                                selectedBean = listenList.get(i);
                                playBean(listenList.get(i));
                                return;
                            }
                        }
                    }
                }
            }else{
                ToastUtils.show(R.string.operation_fail);
            }
        }else if(requestId == 186){
            BaseModel r = JsonUtils.fromJsonWithDefault(object, BaseModel.class, new BaseModel());
            if(r.getCode() == 0){

                // On success the like count and liked flag are updated locally instead of
                // reloading the page; the size check keeps the stored position inside the list.
                if(selectedPosition < listenList.size()){
                    listenList.get(selectedPosition).setEnjoy(listenList.get(selectedPosition).getEnjoy()+1);
                    listenList.get(selectedPosition).setHadLike(1);

                    refreshAdapter();
                }
                ToastUtils.show("点赞成功");
            }else {
                if(TextUtils.isEmpty(r.getMessage())){
                    ToastUtils.show(R.string.operation_fail);
                }else {
                    ToastUtils.show(r.getMessage());
                }
            }
        }else if(requestId == 324){
            GetScoreByShareVo r = JsonUtils.fromJsonWithDefault(object, GetScoreByShareVo.class, new GetScoreByShareVo());
            // A state other than 0 gives no message. The toast is stored rather than shown, and
            // onResume shows it the next time this screen comes to the front.
            if(r.getCode() == 0 && r.getDatainfo().getState() == 0){
                pendingToast = r.getDatainfo().getToast();
            }
        }
    }

    /**
     * Set by a successful share reward reply and cleared once shown.
     */
    private String pendingToast;

    @Override
    protected void onResume() {
        super.onResume();

        if(!TextUtils.isEmpty(pendingToast)){
            ToastUtil.showToast(getDialogContext(), pendingToast);
            pendingToast = null;
        }
    }

    @Override
    public void onNetworkError(int requestId) {
        super.onNetworkError(requestId);
        if(isDialogDisabled()){
            return;
        }

        // Clears the loading dialog and the refresh indicator on failure as well, so neither stays
        // up after a failed request.
        dismissLoading();
        finishRefresh();
    }

    @Override
    public void onError(int requestId, VolleyError error) {
        super.onError(requestId, error);
        if(isDialogDisabled()){
            return;
        }

        dismissLoading();
        finishRefresh();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ID_VIEW_TITLE_LEFT) {
            finish();
        }
    }


    /**
     * Skipped once the screen can no longer show dialogs, and before initData creates the adapter.
     */
    public void refreshAdapter() {
        if(isDialogDisabled() || listenAdapter == null){
            return;
        }

        listenAdapter.notifyDataSetChanged();
    }

    /**
     * Starts with load-more off; updateLoadState turns it on after a page reply shows that more
     * pages remain.
     */
    protected void initRefreshLayout() {
        if (refreshLayout != null){
            refreshLayout.setDisableRefresh(false);
            refreshLayout.setDisableLoadMore(true);
            refreshLayout.setHeaderView(new ClassicHeader(this));
            refreshLayout.setFooterView(new CustomRefreshFooter(this));
            refreshLayout.setEnableKeepRefreshView(true);
            refreshLayout.setRatioOfHeaderHeightToRefresh(1.0f);
            refreshLayout.setOffsetRatioToKeepRefreshViewWhileLoading(1.0f);
            refreshLayout.setRatioOfFooterHeightToRefresh(0.1f);
            refreshLayout.setEnableScrollToBottomAutoLoadMore(false);
        }

    }

    /**
     * Runs after each page reply to choose which gestures stay on. Pull-down stays on only when a
     * start page was given and the earliest loaded page is above 1, and load-more only while
     * hasMore holds. For example, started at page 3 with 25 rows in total, hasMore is false, so
     * load-more goes off and pull-down stays on.
     */
    public void updateLoadState(){
        if(!hasMore()){
            LogUtils.getLogger().log("pageaaA" + pageIndex);
            if(page == -1){
                refreshLayout.setDisableRefresh(true);
                refreshLayout.setDisableLoadMore(true);
            }else {
                if(pageIndex == 1){
                    refreshLayout.setDisableRefresh(true);
                    refreshLayout.setDisableLoadMore(true);
                }else {
                    refreshLayout.setDisableRefresh(false);
                    refreshLayout.setDisableLoadMore(true);
                }
            }

        }else{
            LogUtils.getLogger().log("pageaa" + page);
            if(page == -1){
                refreshLayout.setDisableRefresh(true);
                refreshLayout.setDisableLoadMore(false);
            }else{
                if(pageIndex == 1){
                    refreshLayout.setDisableRefresh(true);
                }else {
                    refreshLayout.setDisableRefresh(false);
                }
                refreshLayout.setDisableLoadMore(false);
            }

        }
    }

    /**
     * Called after every reply or failure, whether or not it succeeded.
     */
    protected void finishRefresh() {
        if (refreshLayout != null){
            refreshLayout.a(500L);
        }
    }

    /**
     * Shows loading until the player reports prepared or an error. The highlight and header update
     * on prepare, and only if selectedBean is still set. On completion the selection is cleared,
     * so the next tap starts a new story.
     */
    private void playBean(MiidoListenModel.DatainfoBean.RowsBean bean){

        showLoading();
        AudioPlayer.play(bean.getProgramUrl(), new AudioPlayer.PlaybackListener() {
            @Override
            public void onPrepared2(MediaPlayer mp) {
                dismissLoading();

                if(mp != null){
                    try {
                        if(selectedBean != null){
                            listenAdapter.setSelectedId(selectedBean.getId());
                            refreshAdapter();
                            updateHeader();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onCompletion2(MediaPlayer mp) {
                try {
                    if(selectedBean != null) {
                        listenAdapter.setSelectedId(-1);
                        refreshAdapter();
                        selectedBean = null;
                        updateHeader();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onError2(MediaPlayer mp, int what, int extra) {
                dismissLoading();
                ToastUtils.show("播放错误");
                return false;
            }
        });
    }


    /**
     * Reflects selectedBean: an empty title and the default cover when nothing plays, otherwise
     * the story's title and image loaded through ImageLoader.
     */
    private void updateHeader(){
        if(selectedBean == null){
            titleView.setText("");
            coverView.setImageResource(R.drawable.miido_listen_pay_default_bg);
        }else{
            titleView.setText(selectedBean.getTitle());
            ImageLoader.getInstance().displayImage(selectedBean.getImg(), coverView, ImageOptions2.coverOptions());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback and clears the highlight when the screen is destroyed with a story
        // selected.
        if(selectedBean != null){
            listenAdapter.setSelectedId(-1);
            refreshAdapter();
            selectedBean = null;
            AudioPlayer.stop();
        }
    }

    /**
     * 点赞
     * @param pos
     */
    @Override
    public void onEnjoyClick(int pos) {
        // Positions past the end are ignored. The id is sent as a string, and onExecute picks up
        // the reply under request id 186.
        if(pos < listenList.size()){
            selectedPosition = pos;
            showLoading();

            listenApi.likeListen(this, "" + listenList.get(selectedPosition).getId());
        }
    }

    /**
     * 分享
     * @param pos
     */
    @Override
    public void onShareClick(int pos) {
        if(pos < listenList.size() || page != -1){
            // Kept so that shareToIm shares the same row once the IM icon is tapped.
            selectedPosition = pos;
            showShareDialog(getString(R.string.miido_listen_title), listenList.get(pos).getTitle(),
                    ApiUrls.dxtIndexUrl + listenList.get(pos).getId());
        }
    }

    /**
     * Builds a share sheet with three icons, each of which dismisses the dialog first. The two
     * WeChat icons first report a share channel for a score reward. The first sends title and text
     * joined as the share title, while the second sends them separately. The IM icon hands the row
     * to the IM picker.
     */
    private void showShareDialog(final String title, final String text, final String url) {
        shareDialog = new AlertDialog.Builder(this).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.seed_rewards_share_im_dialog, null);
        ImageView friendsIv = (ImageView) dialogView.findViewById(R.id.ivFriends);
        friendsIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareDialog != null)
                    shareDialog.dismiss();
                shareChannel(2);
                WeChatShare.shareWebpageDefault(getApplication(), 0, title+" - " + text, text, url);
            }
        });
        ImageView friendIv = (ImageView) dialogView.findViewById(R.id.ivFriend);
        friendIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareDialog != null)
                    shareDialog.dismiss();
                shareChannel(1);
                WeChatShare.shareWebpageDefault(getApplication(), 1, title, text, url);
            }
        });
        ImageView iMIv = (ImageView) dialogView.findViewById(R.id.ivIM);
        iMIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareDialog != null)
                    shareDialog.dismiss();
                shareToIm();
            }
        });
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
        shareDialog.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        shareDialog.show();
    }

    private void shareChannel(int channel){
        // Reports the share for a score reward; the reply reaches onExecute under request id 324
        // and may leave a toast in pendingToast.
        shareApi.shareForScore(this, channel, 7);
    }

    private void shareToIm(){
        // Wraps the row last chosen in onShareClick, together with its number, as JSON for the IM
        // object picker.
        ChooseImObjectActivity.startWithScore(getDialogContext(),3,true,2, 106,
                JsonUtils.toJson2(new ShareMiidoListenModel(listenList.get(selectedPosition), listenList.get(selectedPosition).getNo())),7,true);
    }
}
