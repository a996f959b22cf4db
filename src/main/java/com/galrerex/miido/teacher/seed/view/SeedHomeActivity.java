/*
 * Shows a home screen with an auto-rotating ad banner, four shortcut entries and a pull-to-refresh
 * list of grouped seed entries. On create it registers with EventBus, builds the views, then asks
 * the presenter for ad data and the seed list with this activity as callback. Replies come back
 * through onExecute keyed by tag (247 ads, 215 list), and each reply refills a list that its
 * adapter already holds. Banner rotation is a single Handler runnable that re-posts itself every 5
 * seconds, paused by page changes and drags and resumed when paging goes idle. The message red dot
 * follows a stored flag that is re-read on resume and on event 315.
 */
package com.galrerex.miido.teacher.seed.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.common.CommonUtils;
import com.config.BaseActivity;
import com.config.MiidoEventBus;
import com.config.TitleBaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.manage.AdLogReporter;
import com.manage.AppUpdater;
import com.manage.ParentHintStore;
import com.galrerex.miido.answer.view.AnswerHomeActivity;
import com.galrerex.miido.answer.view.QuestionDetailActivity;
import com.galrerex.miido.association.ui.AssociationMainActivity;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.home.model.HomeNewAdModel;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.commonview.MiidoShopWebViewActivity;
import com.galrerex.miido.teacher.commonview.MiidoWebViewActivity;
import com.galrerex.miido.teacher.seed.adapter.SeedAdPagerAdapter;
import com.galrerex.miido.teacher.seed.adapter.SeedHomeListAdapter;
import com.galrerex.miido.teacher.seed.api.TeacherSeedApi;
import com.galrerex.miido.teacher.seed.model.SeedHomeListModel;
import com.galrerex.miido.teacher.seed.view.footprint.SeedFootPrintActivity;
import com.valledex.VideoListActivity;
import com.util.AppUtils;
import com.util.JsonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 新种豆谷排版页
 */

public class SeedHomeActivity extends TitleBaseActivity implements SeedHomeListAdapter.OnSeedHomeActionListener {

    private ViewPager adPager;                          //广告位
    private SeedAdPagerAdapter adPagerAdapter;          //广告位适配器

    private LinearLayout shopLayout;                    //种豆积慕店
    private LinearLayout rankingLayout;                 //排行榜
    private LinearLayout msgLayout;                     //我的消息
    private LinearLayout newsLayout;                    //资讯

    private TextView redPointView;      //红点

    private PullToRefreshListView refreshListView;      //下拉刷新

    private ListView listView;                          //列表

    private SeedHomeListAdapter seedAdapter;        //列表适配器

    /**
     * Every request passes this activity as callback, so results arrive in onExecute, onError or
     * onNetworkError, told apart only by the tag.
     */
    TeacherSeedApi presenter =
            (TeacherSeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDNEW);

    /**
     * The same instance is handed to SeedHomeListAdapter, so it is cleared and refilled in place;
     * positions from the adapter's callbacks index into it.
     */
    private ArrayList<SeedHomeListModel.DatainfoBean> seedList = new ArrayList<>();


    private View nullFooter;              //空白时的创建提示

    /**
     * Starts false to match nullFooter being set GONE in initPullList; updateHeaderFooter only
     * changes visibility when this flag differs from the state it wants.
     */
    private boolean footerAdded = false;

    public static void launch(Activity activity) {

        Intent intent = new Intent();
        intent.setClass(activity, SeedHomeActivity.class);
        activity.startActivity(intent);

    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_seed_home;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarUtils.applyStatusBarWhite(this);

        // Guarded so the same instance is not registered twice; onDestroy does the matching
        // unregister.
        if (!EventBus.getDefault().isRegistered(getDialogContext())) {
            EventBus.getDefault().register(getDialogContext());
        }

        // Views must exist before initData, because it sets the adapter on refreshListView and
        // fires requests whose replies touch adPager.
        initViews();
        initData();
    }

    /**
     * 控件绑定
     */
    private void initViews() {
        initTitleBar();
        initAdPager();
        initPullList();

        shopLayout = (LinearLayout) findViewById(R.id.ll_operation_shop);
        shopLayout.setOnClickListener(this);
        rankingLayout = (LinearLayout) findViewById(R.id.ll_operation_ranking);
        rankingLayout.setOnClickListener(this);
        msgLayout = (LinearLayout) findViewById(R.id.ll_operation_msg);
        msgLayout.setOnClickListener(this);
        redPointView = (TextView) findViewById(R.id.tv_top_msg_red_point);
        newsLayout = (LinearLayout) findViewById(R.id.ll_operation_news);
        newsLayout.setOnClickListener(this);


    }

    private void initTitleBar() {

        titleText.setText("种豆苗");

        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);


        // A tap here is matched in onClick by ID_VIEW_TITLE_RIGHT and opens the create flow.
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightIcon.setImageResource(R.drawable.ic_seed_home_create);

    }


    /**
     * 加载下拉列表
     */
    private void initPullList() {

        refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        listView = refreshListView.getRefreshableView();
        //加载头部


        ViewGroup viewAll = (ViewGroup) findViewById(R.id.ID_VIEW_ALL);
        ViewGroup viewHead = (ViewGroup) findViewById(R.id.ID_HEAD_VIEW);

        // A view can have only one parent, so the header block is taken out of the layout before
        // it is added to the list, with AbsListView params so it fills the row width.
        viewAll.removeView(viewHead);
        AbsListView.LayoutParams frameParams =
                new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        viewHead.setLayoutParams(frameParams);

        //加载底部、
        nullFooter = LayoutInflater.from(this).inflate(R.layout.seed_list_null_footer, null);
        nullFooter.findViewById(R.id.tv_create_seed).setOnClickListener(this);
        // Two header views are added in this order: the top block first, then the wrapper holding
        // the create prompt.
        listView.addHeaderView(viewHead);
        LinearLayout nullFooterWrap = new LinearLayout(this);
        nullFooterWrap.addView(nullFooter, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The wrapper stays in the list for good, so showing or hiding the prompt later is only a
        // visibility change.
        nullFooter.setVisibility(View.GONE);
        listView.addHeaderView(nullFooterWrap);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // A pull always reloads the list but asks for ads again only when none were
                // loaded, so a banner that is already showing is not rebuilt.
                if (adItems.size() <= 0){
                    requestAdData();
                }

                requestSeedList();

            }
        });

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // Only pull-down refresh is enabled; this list has no load-more at the bottom.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

    }


    /**
     * 消息推送接收
     */
    public void onEventMainThread(MiidoEventBus msg) {
        // Only value 315 is handled; it re-reads the stored red-dot flag.
        switch (msg.getStringMsgData()) {
            case 315://家长提醒刷新

                refreshRedPoint();
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so coming back from SeedMessageActivity, which clears the flag,
        // hides the dot.
        refreshRedPoint();
    }

    /**
     * 刷新红点
     */
    private void refreshRedPoint() {
        if (ParentHintStore.getSeedWaterRedPoint()) {
            redPointView.setVisibility(View.VISIBLE);
        } else {
            redPointView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //创建adapter
        seedAdapter = new SeedHomeListAdapter(this, seedList, this);
        // The adapter gets seedList and this activity as its listener, which is how onMoreClick
        // and onGridItemClick are reached.
        refreshListView.setAdapter(seedAdapter);

        // The two requests are independent and their replies may arrive in either order.
        requestAdData();

        requestSeedList();
    }


    /**
     * 请求列表数据
     */
    private void requestSeedList() {

        // The spinner is dismissed in onExecute for tag 215, or in either error handler.
        showLoading();

        presenter.getGrowthList(this);

    }


    @Override
    public void onMoreClick(int position) {

        // Maps the group type to a target: 0 opens SeedMyHomeActivity with 0, 2 opens it with 1, 3
        // the shop categories, 4 the footprint list; any other type does nothing.
        if (seedList.get(position).getType() == 0) {

            SeedMyHomeActivity.launch(getDialogContext(), 0);


        } else if (seedList.get(position).getType() == 2) {

            SeedMyHomeActivity.launch(getDialogContext(), 1);


        } else if (seedList.get(position).getType() == 3) {
            //种豆店

            SeedShopCategoryActivity.start(getDialogContext());


        } else if (seedList.get(position).getType() == 4) {
            //打开足迹列表

            startActivity(new Intent(SeedHomeActivity.this, SeedFootPrintActivity.class));


        }
    }

    @Override
    public void onGridItemClick(int seedPostion, int position) {

        // seedPostion picks the group and position picks the bean inside it. Type 2 groups open
        // the unpublished detail; every other type opens the published detail with the same bean
        // id.
        if (seedList.get(seedPostion).getType() == 2) {
            //未公开的列表点击
            SeedDetailUnPublishActivity.start(getDialogContext(), 0, seedList.get(seedPostion).getBeans().get(position).getId());
        } else {
            SeedDetailPublishActivity.start(getDialogContext(), 0, seedList.get(seedPostion).getBeans().get(position).getId(), 1);

        }

    }

    @Override
    public void onExecute(int tag, String jsonMessage) {

        // Returns before touching any view when isDialogDisabled() reports true.
        if (isDialogDisabled()) {
            return;
        }
        if (247 == tag) {
            //请求广告位
            HomeNewAdModel model =
                    JsonUtils.fromJsonWithDefault(jsonMessage,
                            HomeNewAdModel.class, new HomeNewAdModel());

            // Success needs code 0 and a non-null datainfo; an empty item list hides the banner,
            // any other failure shows the server message.
            if (model.getCode() == 0 && model.getDatainfo() != null) {
                if (model.getDatainfo().getItems().size() > 0) {
                    adPager.setVisibility(View.VISIBLE);
                    // The pending advance is removed before the adapter is swapped, and
                    // startAutoScroll below posts a new one.
                    stopAutoScroll();
                    adItems.clear();
                    adItems.addAll(model.getDatainfo().getItems());
                    adPager.setVisibility(View.VISIBLE);
                    adPagerAdapter = new SeedAdPagerAdapter(getDialogContext(), adItems);
                    adPager.setAdapter(adPagerAdapter);

                    // The pager starts at the ad count times 100, so with 3 ads it opens on page
                    // 300, a multiple of the count with 300 pages before it for swiping back.
                    adPager.setCurrentItem(adItems.size() * 100, false);
                    startAutoScroll();
                } else {
                    adPager.setVisibility(View.GONE);
                }
            } else {
                CommonUtils.showToast(this, model.getMessage());
            }


        } else if (215 == tag) {
            //请求种豆苗列表
            dismissLoading();
            // Pull-to-refresh is ended whether or not the reply parses as success.
            refreshListView.onRefreshComplete();

            //清除原来列表的数据
            SeedHomeListModel model =
                    JsonUtils.fromJsonWithDefault(jsonMessage,
                            SeedHomeListModel.class, new SeedHomeListModel());

            if (model.getCode() == 0 && model.getDatainfo() != null) {

                seedList.clear();
                seedList.addAll(model.getDatainfo());
                seedAdapter.notifyDataSetChanged();

                // Must run after seedList is refilled, since it reads the first entry's type.
                updateHeaderFooter();

            } else {
                // Falls back to the generic operation_fail string when the server sends no
                // message.
                if (TextUtils.isEmpty(model.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(model.getMessage());
                }
            }

        }
    }

    @Override
    public void onError(int tag, VolleyError volleyError) {
        super.onError(tag, volleyError);

        if (isDialogDisabled()) {
            return;
        }
        // The spinner is dismissed for any tag, but only the list request (215) ends the pull
        // refresh; a failed ad request leaves the banner as it was.
        dismissLoading();
        if (215 == tag) {
            refreshListView.onRefreshComplete();
        }


    }

    @Override
    public void onNetworkError(int tag) {
        super.onNetworkError(tag);
        if (isDialogDisabled()) {
            return;
        }

        dismissLoading();
        if (215 == tag) {
            refreshListView.onRefreshComplete();
        }

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;


            case R.id.ID_VIEW_TITLE_RIGHT:

                CreateSeedStepOneActivity.start(getDialogContext(), 0);

                break;


            case R.id.ll_operation_shop:
                //种豆店

                SeedShopCategoryActivity.start(getDialogContext());

                break;

            case R.id.ll_operation_ranking:
                //排行榜

                ToastUtils.show("排行榜");

                break;

            case R.id.ll_operation_msg:
                //消息

                SeedMessageActivity.launch(getDialogContext(), 3);

                break;

            case R.id.ll_operation_news:
                //资讯

                SeedMyNoticeListActivity.launch(getDialogContext(), 3);

                break;

            case R.id.tv_create_seed:

                CreateSeedStepOneActivity.start(getDialogContext(), 0);

                break;
        }

    }

    @Override
    protected void onRestart() {
        // Reloads the list whenever the activity comes back from being stopped, such as after
        // creating a seed.
        super.onRestart();
        requestSeedList();
    }

    //更改空白时的创建提示
    public void updateHeaderFooter() {

        //第一条是自己的种子时不显示空白创建提示
        if (seedList != null && seedList.size() > 0
                && (seedList.get(0).getType() == 0 || seedList.get(0).getType() == 2) ) {
            // nullFooter sits in a second header below viewHead, not in a footer. footerAdded
            // tracks whether it is currently shown.
            if (footerAdded) {
                nullFooter.setVisibility(View.GONE);
                footerAdded = false;
            }
        } else {
            if (!footerAdded) {
                nullFooter.setVisibility(View.VISIBLE);
                footerAdded = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending banner advance so it cannot fire after the activity is destroyed.
        stopAutoScroll();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    // ****************************************请求广告位********************************************************
    private void requestAdData() {
        // The reply comes back in onExecute with tag 247.
        presenter.getPositionContent(this);
    }

    // ****************************************//广告条********************************************************

    private List<HomeNewAdModel.DatainfoBean.ItemsBean> adItems = new ArrayList<>();

    /**
     * Created with the activity, so it posts to the main thread where autoScrollTask touches
     * adPager; adItems above is the list the banner adapter holds and is refilled in onExecute.
     */
    private Handler handler = new Handler();

    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // With no ads nothing moves and the task only re-posts itself. Otherwise it advances
            // one page; at Integer.MAX_VALUE it wraps to 0 instead of overflowing.
            if (adItems.size() > 0) {
                int currentItem = adPager.getCurrentItem();
                if (currentItem >= Integer.MAX_VALUE) {
                    currentItem = 0;
                } else {
                    currentItem = currentItem + 1;
                }
                adPager.setCurrentItem(currentItem);
            }
            // Re-posts itself every time, so the cycle runs until stopAutoScroll removes it.
            startAutoScroll();
        }
    };

    /**
     * 初始化广告位
     */
    private void initAdPager() {

        adPager = (ViewPager) findViewById(R.id.ADViewPager);
        // Starts with an empty adItems; a successful ad reply replaces this adapter.
        adPagerAdapter = new SeedAdPagerAdapter(getDialogContext(), adItems);
        adPager.setAdapter(adPagerAdapter);

        adPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // Selecting a page cancels the pending advance, and reaching the idle state below
                // posts a new one, so the 5 s delay counts from when paging settles.
                stopAutoScroll();

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        //重新启动轮播
                        startAutoScroll();
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        //暂停轮播
                        stopAutoScroll();
                        break;
                    default:
                        break;
                }
            }
        });

    }


    /**
     * 开始自动滚动
     */
    private void startAutoScroll() {
        if (handler != null) {
            // Posts one advance 5000 ms from now.
            handler.postDelayed(autoScrollTask, 5000);
        }
    }

    /**
     * 停止自动滚动
     */
    private void stopAutoScroll() {
        if (handler != null) {
            // Removes every pending post of autoScrollTask from this handler.
            handler.removeCallbacks(autoScrollTask);
        }
    }

    /**
     * 广告位点击响应
     */
    public void onAdClick(HomeNewAdModel.DatainfoBean.ItemsBean itemsBean) {

        selectedAdItem = itemsBean;

        // Records the click with code 3 and the item's relId before any navigation.
        AdLogReporter.getInstance().recordLog(3, itemsBean.getRelId());


        // jumpType picks the action: 0 link, 1 seed detail, 2 shop, 3 question community, 8
        // association home, 6 video list. Any other value starts an update check with the
        // up_version_tips text.
        if (itemsBean.getJumpType() == 0) {
            //连接

            String beforeUrl = itemsBean.getPreContent();
            if (!TextUtils.isEmpty(beforeUrl)) {
                // When a pre-page URL exists it is opened first and the main link second, so the
                // main link ends up on top.
                MiidoWebViewActivity.startWebView(getDialogContext(), beforeUrl);
            }
            MiidoWebViewActivity.startWebView(getDialogContext(), itemsBean.getContent());

        } else if (itemsBean.getJumpType() == 1) {
            //种豆苗详情

            if (!TextUtils.isEmpty(itemsBean.getContent()) && AppUtils.isNumeric(itemsBean.getContent())) {
                // A numeric content such as "1024" opens the unpublished detail for id 1024 with
                // 50 as the second argument.
                SeedDetailUnPublishActivity.start(
                        this, 50, Long.parseLong(itemsBean.getContent()));
            } else {
                ToastUtils.show("无效的ID");
            }

        } else if (itemsBean.getJumpType() == 2) {
            //跳转商品平台

            String shopFrontUrl = itemsBean.getContent();

            String beforeUrl = itemsBean.getPreContent();
            if (!TextUtils.isEmpty(beforeUrl)) {
                MiidoShopWebViewActivity.startShop(getDialogContext(), beforeUrl);
            }
            MiidoShopWebViewActivity.startShop(getDialogContext(), shopFrontUrl);


        } else if (itemsBean.getJumpType() == 3) {
            //问题社区


            if (TextUtils.isEmpty(itemsBean.getContent())) {
                // Empty content opens the community home; numeric content opens that question;
                // anything else shows an invalid-ID toast.
                AnswerHomeActivity.start(this);
            } else {

                if (AppUtils.isNumeric(itemsBean.getContent())) {
                    QuestionDetailActivity.start(this,
                            Integer.parseInt(itemsBean.getContent()));
                } else {
                    ToastUtils.show("无效的ID");
                }
            }

        } else if (itemsBean.getJumpType() == 8) {
            //跳转协会首页

            Intent intent = new Intent(getDialogContext(), AssociationMainActivity.class);
            startActivity(intent);

        } else if (itemsBean.getJumpType() == 6) {
            //教师成长园地
            Intent intent = new Intent(getDialogContext(), VideoListActivity.class);
            intent.putExtra("isShow", true);
            startActivity(intent);

        } else {

            AppUpdater.getInstance().checkUpdateWithTips(getString(R.string.up_version_tips));
            // The callback methods are empty, so nothing is done here after the check.
            AppUpdater.getInstance().bind(new AppUpdater.UpdateCallback() {

                @Override
                public void onVersionChecked(boolean hasNewVersion) {

                }

                @Override
                public void onUpdateDeclined(boolean shouldUpdate) {

                }

                @Override
                public void onUpdateConfirmed() {

                }

                @Override
                public void onDownloadResult(boolean success, boolean isHttpRequest) {

                }
            }, this);
        }


    }

    private HomeNewAdModel.DatainfoBean.ItemsBean selectedAdItem;

}
