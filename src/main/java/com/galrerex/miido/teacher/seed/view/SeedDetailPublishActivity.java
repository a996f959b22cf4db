/*
 * Shows the detail page of a seed activity the teacher published, with a header, an optional
 * notice, a strip of recommended courses and a pull-to-refresh list of watering records, plus a
 * top-right menu to manage the seed. Requests go out through teacherSeedApi, seedRequest and
 * homeApi with this activity as the callback. Replies come back to onExecute, which branches on an
 * integer request code and updates the shared fields seedDetail, waterRecords, hasMoreRecords and
 * selectedIndex. loadData reloads the whole page and replaces the records, while loadNextPage
 * appends further pages keyed by the id of the last record, and updateFooters keeps the list
 * footers in step. Row callbacks from the adapter store the tapped position in selectedIndex
 * before they issue a request, and later replies and activity results read that index back, so it
 * must be set first. onActivityResult turns request codes 0 to 5 into follow-up reloads or
 * requests.
 */
package com.galrerex.miido.teacher.seed.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aliyun.common.utils.ToastUtil;
import com.android.volley.VolleyError;
import com.common.CommonUtils;
import com.common.WeChatShare;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.BaseModelString;
import com.config.MiidoEventBus;
import com.config.TitleBaseActivity;
import com.util.ImageOptions;
import com.util.JsonUtils;
import com.util.LogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.home.api.HomeApi;
import com.galrerex.miido.home.model.GetScoreByShareVo;
import com.galrerex.miido.im.model.ShareSeedModel;
import com.galrerex.miido.im.view.ChooseImObjectActivityApp;
import com.galrerex.miido.seed.adapter.SeedWaterRecordAdapter;
import com.galrerex.miido.seed.bean.IntentPageByTypeModel;
import com.galrerex.miido.seed.bean.RecommendModel;
import com.galrerex.miido.seed.bean.SeedWaterRecordModel;
import com.galrerex.miido.seed.callback.SeedCallback;
import com.galrerex.miido.seed.request.SeedRequest;
import com.galrerex.miido.seed.view.SeedCommentEditActivity;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.commonview.MiidoShopWebViewActivity;
import com.galrerex.miido.teacher.home.api.TeacherHomeApi;
import com.galrerex.miido.teacher.home.model.GradeClassModel;
import com.galrerex.miido.teacher.seed.adapter.CoursePageAdapter;
import com.galrerex.miido.teacher.seed.api.TeacherSeedApi;
import com.galrerex.miido.teacher.seed.model.OrderClassModel;
import com.galrerex.miido.teacher.seed.model.SeedDetailEditModel;
import com.galrerex.miido.teacher.seed.model.SeedDetailPublishModel;
import com.galrerex.miido.teacher.seed.model.SeedDetailPublishPageModel;
import com.galrerex.miido.teacher.seed.model.SeedShareModel;
import com.galrerex.miido.teacher.seed.model.SeedWaterRecordDetailModel;
import com.dalvivan.appraise.adapter.TextItemAdapter;
import com.dalvivan.appraise.model.AppraiseInfoModel;
import com.dalvivan.release.view.EvaluatePublishActivity;
import com.syvaza.dialog.CustomDialog;
import com.syvaza.seed.SeedHeaderView;
import com.app.request.ApiUrls;
import com.app.request.ModuleType;
import com.telbelix.view.ResultCallback;
import com.app.request.service.ModuleFactory;
import com.app.request.service.ParentModuleFactory;
import com.dalvivan.release.data.SelectionManager;
import com.galrerex.miido.commonview.StatusBarUtils;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 我发布的种子活动详情
 */

public class SeedDetailPublishActivity extends TitleBaseActivity implements SeedCallback, CoursePageAdapter.CourseClickListener, SeedHeaderView.OpenRankActivityListener {

    /**
     * Module facades looked up once, when the activity is constructed. Every call passes this
     * activity as the callback, so results arrive in onExecute, onError or onNetworkError.
     */
    private TeacherSeedApi teacherSeedApi = (TeacherSeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDNEW);
    private SeedRequest seedRequest = (SeedRequest) ModuleFactory.getModule(ModuleType.SEEDNEW);
    /**
     * Used only by shareToWeChat, to claim share points. onClick declares a local TeacherHomeApi
     * with the same name that hides this field.
     */
    HomeApi homeApi = (HomeApi) ModuleFactory.getModule(ModuleType.HOME_LIB);
    private SeedHeaderView seedHeaderView;
    private PullToRefreshListView refreshListView;
    /**
     * Inflated in initList and attached or detached only by updateFooters: a load-more row while
     * more pages may exist, and an empty-state row when there are no records.
     */
    private View footView;
    private View emptyFooter;
    private ListView listView;

    private LinearLayout settingLayout;
    private LinearLayout editLayout;

    private LinearLayout detailLayout;
    private LinearLayout blackManagerLayout;

    private View stopView;
    private View deleteView;
    /**
     * Built once in initPopupMenu and reused. togglePopupMenu changes the visibility of its rows
     * on every open.
     */
    private PopupWindow menuPopup;
    private CustomDialog deleteDialog;
    private CustomDialog stopDialog;
    /**
     * Creator name shown in the header. For creators of type 13 it carries an appended,
     * highlighted teacher tag.
     */
    private SpannableString creatorNameSpan;

    private TextView orderText;
    private ImageView orderIcon;
    private LinearLayout noticeLayout;
    private LinearLayout noticeAddLayout;
    private LinearLayout noticeHasLayout;
    private ImageView noticeImage;
    private TextView noticeDateText;
    private TextView noticeNameText;

    private RecyclerView horizontalList;
    private LinearLayout courseLayout;
    private TextView moreText;


    /**
     * Class filter sent with every detail and page request. It is null until a class is picked
     * from the class dialog, and the "全部" entry sets it to an empty string.
     */
    private String selectedClassId;
    /**
     * When non-null, it is URL-encoded as UTF-8 and appended as a redirect parameter to the shop
     * address in the 139001 reply.
     */
    private String redirectUrl;

    private String describeText;
    private String plantCountText;
    /**
     * Reward text from the 324 reply. onResume shows it and then clears it, so the toast appears
     * once when the user comes back from the share target.
     */
    private String toastMessage;

    /**
     * Starts the screen for a result. Both extras are read back in initIntentData, which falls
     * back to 0 when either is missing.
     */
    public static void start(Activity activity, int requestCode, long seedId, int fromType) {
        Intent intent = new Intent();
        intent.setClass(activity, SeedDetailPublishActivity.class);
        intent.putExtra("seedId", seedId);
        intent.putExtra("fromType", fromType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same extras as the other start method, for callers that hold only a Context and need no
     * result.
     */
    public static void start(Context activity, long seedId, int fromType) {
        Intent intent = new Intent();
        intent.setClass(activity, SeedDetailPublishActivity.class);
        intent.putExtra("seedId", seedId);
        intent.putExtra("fromType", fromType);

        activity.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_seed_detail_publish;
    }

    /**
     * Order matters: the popup and its rows must exist before initViews and the menu handlers use
     * them, and views must be bound before initIntentData fires the first load, because replies
     * touch refreshListView and the header views.
     */
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarUtils.applyStatusBarWhite(this);
        initPopupMenu();
        initViews();
        initIntentData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The adapter's helper is cleared on every pause, not only when the screen closes.
        waterRecordAdapter.clearHelper();
    }

    private void initViews() {
        initTitleBar();
        initList();
        horizontalList = findViewById(R.id.rcy_horizontal);
        orderText = findViewById(R.id.tvOrder);
        // The text and the arrow icon share one click branch in onClick, which opens the class
        // filter dialog.
        orderText.setOnClickListener(this);
        orderIcon = findViewById(R.id.ivOrder);
        orderIcon.setOnClickListener(this);

        noticeLayout = findViewById(R.id.llNotice);
        // Tapping the notice area opens the notice list, whether it shows an existing notice or
        // the add prompt.
        noticeLayout.setOnClickListener(this);
        noticeAddLayout = findViewById(R.id.llNoticeAdd);
        noticeHasLayout = findViewById(R.id.llNoticeHas);
        noticeNameText = findViewById(R.id.tvNoticeName);
        noticeDateText = findViewById(R.id.tvNoticeDate);
        noticeImage = findViewById(R.id.ivNoticeImage);

        courseLayout = findViewById(R.id.llCourse);
        moreText = findViewById(R.id.tv_more);
        // Opens the shop page at recommendModel's more URL. Visibility follows the isMore flag of
        // the 313 reply.
        moreText.setOnClickListener(this);

        // The recommended courses scroll sideways. Their adapter is created only when a 313 reply
        // brings items.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalList.setLayoutManager(manager);

        seedHeaderView = findViewById(R.id.seed_header_view);
        // The header view reports rank taps back through onOpenRank.
        seedHeaderView.setOpenRankActivityListener(this);
    }

    private void initTitleBar() {
        titleText.setText("豆苗详情");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
        // The menu anchor is always visible, but onClick ignores it until seedDetail is loaded.
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightIcon.setVisibility(View.VISIBLE);
        titleRightIcon.setImageResource(R.drawable.seed_new_detail_more);
        // Only the share icon's drawable is set here. Its layout stays hidden until a detail reply
        // reports isCanShare.
        titleRightSubIcon.setBackgroundResource(R.drawable.ic_seed_share);
    }


    private long seedId;
    private int fromType = 0;
    /**
     * Null until the first successful 218 reply. Most click and row handlers check it and do
     * nothing while it is null.
     */
    private SeedDetailPublishModel.DatainfoBean seedDetail;
    /**
     * The same list instance is handed to the adapter in initList, so it is always changed in
     * place (clear, addAll, set fields) and followed by notifyDataSetChanged; assigning a new list
     * would leave the adapter showing the old one.
     */
    private ArrayList<SeedWaterRecordModel> waterRecords = new ArrayList<>();
    private SeedWaterRecordAdapter waterRecordAdapter;
    /**
     * True when the last detail or page reply held at least 10 records. loadNextPage and
     * updateFooters read it.
     */
    private boolean hasMoreRecords;
    /**
     * True when the seed creator's id equals the logged-in user id. It decides the notice add
     * prompt and the menu rows.
     */
    private boolean isManager;

    private void initList() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        listView = refreshListView.getRefreshableView();
        listView.setSelector(R.color.transparent);
        // The header block is moved out of the page layout into the ListView as a header, so it
        // scrolls with the records. It is given AbsListView.LayoutParams because ListView children
        // need that type.
        ViewGroup parent = (ViewGroup) findViewById(R.id.ID_VIEW_ALL);
        ViewGroup head = (ViewGroup) findViewById(R.id.ID_HEAD_VIEW);
        parent.removeView(head);
        head.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // Both footers are inflated without a parent and kept detached until updateFooters decides
        // which one to show.
        footView = LayoutInflater.from(this).inflate(R.layout.widget_footer_more, null);
        emptyFooter = LayoutInflater.from(this).inflate(R.layout.seed_water_record_list_null_footer, null);
        listView.addHeaderView(head);
        // Pulling down reloads the whole page through loadData, which also resets the record list.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });
        // Reaching the last row asks for the next page. lastLoadedId guards against asking for the
        // same page twice while a request is pending.
        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                loadNextPage();
            }
        });
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // Only pull-from-start is enabled. Further pages are loaded by the last-item listener, not
        // by pulling up.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The adapter gets this activity as its SeedCallback, so row actions come back as
        // onStart2, onError3, onNetworkError2, onCancel and onSuccess with the row position.
        waterRecordAdapter = new SeedWaterRecordAdapter(this, waterRecords, UserSession.getUserId(), this);
        refreshListView.setAdapter(waterRecordAdapter);
    }

    private void initIntentData() {
        // A missing seedId becomes 0, and the request is still sent with that id.
        seedId = getIntent().getLongExtra("seedId", 0);
        fromType = getIntent().getIntExtra("fromType", 0);
        loadData();
    }

    /**
     * Full reload: it shows the loading indicator and requests the detail for the current class
     * filter. Its reply replaces the records, and any open page request becomes stale.
     */
    private void loadData() {
        showLoading();
        teacherSeedApi.getClassList(this, seedId, selectedClassId);
    }

    /**
     * Id of the last record used as a page cursor for a pending page request, or -1 when none is
     * pending. It is reset to -1 when a 220 reply or a 220 failure arrives.
     */
    private long lastLoadedId = -1;

    /**
     * Cursor paging by the last record's id. Example: with records whose ids end in 57 and
     * lastLoadedId at -1, it sets lastLoadedId to 57 and requests the page after 57. If the list
     * end becomes visible again before the reply, 57 equals lastLoadedId and nothing is sent. An
     * empty list or hasMoreRecords being false sends nothing.
     */
    private void loadNextPage() {
        if (hasMoreRecords) {
            if (waterRecords != null && waterRecords.size() > 0 && lastLoadedId != waterRecords.get(waterRecords.size() - 1).getId()) {
                lastLoadedId = waterRecords.get(waterRecords.size() - 1).getId();
                teacherSeedApi.getRecordList(this, seedId, waterRecords.get(waterRecords.size() - 1).getId(), selectedClassId);
            }
        }
    }

    @Override
    public void onExecute(int requestCode, String result) {
        // Nothing in a reply is applied while isDialogDisabled() reports true, including
        // dismissing the loader and ending the refresh indicator.
        if (!isDialogDisabled()) {
            dismissLoading();
            // The pull indicator is ended for every request code, not only for reloads.
            refreshListView.onRefreshComplete();
            // Full detail reply: fills the header, notice and records, resets paging and then
            // chains the position request.
            if (218 == requestCode) {
                SeedDetailPublishModel model = JsonUtils.fromJsonWithDefault(result, SeedDetailPublishModel.class,
                        new SeedDetailPublishModel());
                if (model.getCode() == 0 && model.getDatainfo() != null) {
                    LogUtils.getLogger().debug("获取首页成功");
                    seedDetail = model.getDatainfo();

                    // The share entry is only ever made visible here, so once shown it stays
                    // through later reloads.
                    if (seedDetail.isCanShare()) {
                        titleRightSubIcon.setVisibility(View.VISIBLE);
                        titleRightSubLayout.setVisibility(View.VISIBLE);
                    }
                    // getId is compared with equals, so the id is an object. The creator is read
                    // without a null check.
                    isManager = seedDetail.getCreator().getId().equals(UserSession.getUserId());
                    // Creators of type 13 get a teacher tag appended to the name and highlighted.
                    // Everyone else gets the plain name.
                    if (seedDetail.getCreator().getType() == 13) {
                        creatorNameSpan = CommonUtils.highlightTeacherTag(this, CommonUtils.appendTeacherTag(seedDetail.getCreator().getName()));
                    } else {
                        creatorNameSpan = new SpannableString(seedDetail.getCreator().getName());
                    }
                    // Example: totalPlant 12 and maxPlant 30 give "12/30" when there is a plant
                    // limit; without a limit the text is just "12".
                    if (seedDetail.isHasPlantLimit()) {
                        plantCountText = seedDetail.getTotalPlant() + "/" + seedDetail.getMaxPlant();
                    } else {
                        plantCountText = String.valueOf(seedDetail.getTotalPlant());
                    }
                    // Picks the format string by whether anything was dug out. Example:
                    // digoutCount 3 fills plant text, 3 and today's water count; digoutCount 0
                    // uses the shorter string without the digout number.
                    if (seedDetail.getDigoutCount() != 0) {
                        describeText = String.format(getString(R.string.seed_describe_digout_count_teacher),
                                plantCountText, seedDetail.getDigoutCount(), seedDetail.getTodayWater());

                    } else {
                        describeText = String.format(getString(R.string.seed_describe_teacher),
                                plantCountText, seedDetail.getTodayWater());
                    }


                    seedHeaderView.setHeaderData(seedDetail.getCreator().getPhoto(), creatorNameSpan, seedDetail.getName(), describeText,
                            seedDetail.getStageSubStatus(), seedDetail.getStatus(), seedDetail.getPicture());

                    // The notice area has three states: an existing notice with title, time and
                    // picture; the add prompt; or hidden.
                    if (seedDetail.getNotice() != null) {
                        noticeLayout.setVisibility(View.VISIBLE);
                        noticeAddLayout.setVisibility(View.GONE);
                        noticeHasLayout.setVisibility(View.VISIBLE);
                        noticeNameText.setText(seedDetail.getNotice().getTitle());
                        noticeDateText.setText(seedDetail.getNotice().getTargetTime());
                        ImageLoader.getInstance().displayImage(seedDetail.getNotice().getPicture(), noticeImage,
                                ImageOptions.getDisplayOptions());
                    } else {
                        // The add prompt shows only to the creator, and only when stageSubStatus
                        // is 2 or 3. The same condition is passed as the last argument when the
                        // notice list is opened.
                        if (isManager && (seedDetail.getStageSubStatus() == 2 || seedDetail.getStageSubStatus() == 3)) {
                            noticeLayout.setVisibility(View.VISIBLE);
                            noticeAddLayout.setVisibility(View.VISIBLE);
                            noticeHasLayout.setVisibility(View.GONE);
                        } else {
                            noticeLayout.setVisibility(View.GONE);
                        }
                    }

                    // Replaces the records in place so the adapter keeps seeing the same list.
                    waterRecords.clear();
                    waterRecords.addAll(seedDetail.getWateringRecords());

                    // The seed type is passed to the adapter as its tab index before the refresh.
                    waterRecordAdapter.setTabIndex(seedDetail.getType());
                    waterRecordAdapter.notifyDataSetChanged();

                    // 10 rows is treated as a full page. Example: 10 records set hasMoreRecords
                    // true and attach the load-more footer, while 9 records set it false.
                    if (null != seedDetail.getWateringRecords() && seedDetail.getWateringRecords().size() >= 10) {
                        hasMoreRecords = true;
                    } else {
                        hasMoreRecords = false;
                    }
                    updateFooters();

                    // After a normal reload the list jumps to the top after 100 ms, once the new
                    // rows are laid out. Returning from the notice list clears scrollToTop, so
                    // that one reload keeps the scroll position and the flag is set back to true.
                    if (scrollToTop) {
                        listView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listView.setSelection(0);
                            }
                        }, 100);

                    } else {
                        scrollToTop = true;
                    }
                    // Every successful detail load chains a position request through seedRequest.
                    loadPositionInfo();

                } else if (model.getCode() == 2) {
                    if (TextUtils.isEmpty(model.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(model.getMessage());
                    }
                    finish();
                } else {
                    if (TextUtils.isEmpty(model.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(model.getMessage());
                    }
                }
            } else if (220 == requestCode) {
                // Page reply: records are appended after the existing ones, and paging follows the
                // same 10-row rule as the detail reply.
                SeedDetailPublishPageModel model = JsonUtils.fromJsonWithDefault(result, SeedDetailPublishPageModel.class,
                        new SeedDetailPublishPageModel());
                if (model.getCode() == 0 && model.getDatainfo() != null) {
                    LogUtils.getLogger().debug("获取分页成功");
                    waterRecords.addAll(model.getDatainfo());
                    waterRecordAdapter.notifyDataSetChanged();
                    if (null != model.getDatainfo() && model.getDatainfo().size() >= 10) {
                        hasMoreRecords = true;
                    } else {
                        hasMoreRecords = false;
                    }
                    updateFooters();
                } else {
                    if (TextUtils.isEmpty(model.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(model.getMessage());
                    }
                }
                // Reset on success and on failure, so the same cursor can be requested again after
                // an error.
                lastLoadedId = -1;
            } else if (221 == requestCode) {
                // On success the selected record is marked liked at once, then its detail is
                // fetched so the counts and like list come from the server through the 222 branch.
                BaseModel model = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());
                if (model.getCode() == 0) {
                    waterRecords.get(selectedIndex).setLiked(true);
                    waterRecordAdapter.notifyDataSetChanged();
                    showLoadingCancelable(false);
                    teacherSeedApi.getWateringDetail(this, seedId, waterRecords.get(selectedIndex).getId());
                } else {
                    if (TextUtils.isEmpty(model.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(model.getMessage());
                    }
                }
            } else if (223 == requestCode) {
                // Mirror of the 221 branch: the record is marked not liked locally before its
                // detail is refetched.
                BaseModel model = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());
                if (model.getCode() == 0) {
                    waterRecords.get(selectedIndex).setLiked(false);
                    waterRecordAdapter.notifyDataSetChanged();
                    showLoadingCancelable(false);
                    teacherSeedApi.getWateringDetail(this, seedId, waterRecords.get(selectedIndex).getId());
                } else {
                    if (TextUtils.isEmpty(model.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(model.getMessage());
                    }
                }
            } else if (224 == requestCode) {
                // No local change on success. The selected record is only refetched and merged by
                // the 222 branch.
                BaseModel model = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());
                if (model.getCode() == 0) {
                    showLoadingCancelable(false);
                    teacherSeedApi.getWateringDetail(this, seedId, waterRecords.get(selectedIndex).getId());
                } else {
                    if (TextUtils.isEmpty(model.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(model.getMessage());
                    }
                }
            } else if (222 == requestCode) {
                // Merges fresh fields into the record at selectedIndex only if its id still
                // matches the reply. After a reload the index may point at another record, which
                // is then left untouched.
                SeedWaterRecordDetailModel model = JsonUtils.fromJsonWithDefault(result, SeedWaterRecordDetailModel.class, new SeedWaterRecordDetailModel());
                if (model.getCode() == 0 && model.getDatainfo() != null) {
                    SeedWaterRecordModel recordModel = waterRecords.get(selectedIndex);
                    if (recordModel.getId() == model.getDatainfo().getId()) {
                        recordModel.setMessageCount(model.getDatainfo().getMessageCount());
                        recordModel.setMessages(model.getDatainfo().getMessages());
                        recordModel.setLikedCount(model.getDatainfo().getLikedCount());
                        recordModel.setLikes(model.getDatainfo().getLikes());
                        recordModel.setLiked(model.getDatainfo().isLiked());
                        recordModel.setWaterInfoItems(model.getDatainfo().getWaterInfoItems());
                        recordModel.setStatus(model.getDatainfo().getStatus());
                        recordModel.setRedFlag(model.getDatainfo().isRedFlag());
                    }
                    waterRecordAdapter.notifyDataSetChanged();
                } else {
                    if (TextUtils.isEmpty(model.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(model.getMessage());
                    }
                }
            } else if (228 == requestCode) {
                // After a successful delete, event 60000 is posted on EventBus for other screens,
                // RESULT_OK goes back to the caller and the screen closes.
                BaseModel model = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());
                if (model.getCode() == 0) {
                    ToastUtils.show("删除成功");
                    EventBus.getDefault().post(new MiidoEventBus(60000, ""));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    if (TextUtils.isEmpty(model.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(model.getMessage());
                    }
                }
            } else if (229 == requestCode) {
                // Success here triggers a full reload rather than a local update.
                BaseModel model = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());
                if (model.getCode() == 0) {
                    loadData();
                } else {
                    if (TextUtils.isEmpty(model.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(model.getMessage());
                    }
                }
            } else if (ApiUrls.gradeHeadCode == requestCode) {
                GradeClassModel model = JsonUtils.fromJsonWithDefault(result, GradeClassModel.class, new GradeClassModel());
                if (model.getCode() == 0 && model.getDatainfo() != null) {
                    classModels.clear();
                    classModels.add(new OrderClassModel("全部", ""));
                    for (GradeClassModel.DatainfoBean gradeBean : model.getDatainfo()) {
                        classModels.add(new OrderClassModel(gradeBean.getName(), gradeBean.getClassid()));
                    }
                    showClassDialog();
                } else {
                    if (TextUtils.isEmpty(model.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(model.getMessage());
                    }
                }
            } else if (246 == requestCode) {
                // Share text, summary and link from the server feed the share dialog.
                SeedShareModel model = JsonUtils.fromJsonWithDefault(result, SeedShareModel.class, new SeedShareModel());
                if (model.getCode() == 0 && model.getDatainfo() != null) {
                    showShareDialog(model.getDatainfo().getTitle(), model.getDatainfo().getContent(), model.getDatainfo().getUrl());
                } else {
                    if (TextUtils.isEmpty(model.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(model.getMessage());
                    }
                }
            } else if (313 == requestCode) {
                // The parsed model is kept in a field because the more link in onClick reads its
                // URL later. A new adapter is created for every reply that has items.
                recommendModel = JsonUtils.fromJsonWithDefault(result, RecommendModel.class, new RecommendModel());
                if (recommendModel.getCode() == 0 && recommendModel.getDatainfo() != null && recommendModel.getDatainfo().getItems() != null) {
                    horizontalItems.clear();
                    horizontalItems.addAll(recommendModel.getDatainfo().getItems());
                    // An empty item list hides the whole course block, but the more link below is
                    // still set from the isMore flag.
                    if (horizontalItems.size() <= 0) {
                        courseLayout.setVisibility(View.GONE);
                    } else {
                        courseLayout.setVisibility(View.VISIBLE);
                        CoursePageAdapter listAdapter = new CoursePageAdapter(getDialogContext(), horizontalItems, this);

                        horizontalList.setAdapter(listAdapter);
                    }
                    if (recommendModel.getDatainfo().isMore()) {
                        moreText.setVisibility(View.VISIBLE);
                    } else {
                        moreText.setVisibility(View.GONE);
                    }
                } else {
                    if (TextUtils.isEmpty(recommendModel.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(recommendModel.getMessage());
                    }
                }

            } else if (139001 == requestCode) {
                // On success the data field is the shop address. The redirect parameter is added
                // only when redirectUrl is set, and the address is opened in the shop web view.
                BaseModelString model = JsonUtils.fromJsonWithDefault(result, BaseModelString.class, new BaseModelString());
                if (model.getCode() == 0) {
                    try {
                        String shopUrl = redirectUrl == null ? model.getDatainfo()
                                : model.getDatainfo() + "&redirect=" + URLEncoder.encode(redirectUrl, "UTF-8");
                        LogUtils.getLogger().debug(shopUrl);
                        MiidoShopWebViewActivity.startShopWithOptions(this, "", true, shopUrl, false, false);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            } else if (257 == requestCode) {
                // Edit data reply: it opens the step-one editor with request code 5, and RESULT_OK
                // for that code reloads this page. The picture field is parsed as an int, and
                // restrictionType 1 becomes true.
                SeedDetailEditModel model = JsonUtils.fromJsonWithDefault(result, SeedDetailEditModel.class,
                        new SeedDetailEditModel());
                if (model.getCode() == 0 && model.getDatainfo() != null) {
                    CreateSeedStepOneActivity.startEdit(getDialogContext(), 5, model.getDatainfo().getStageStatus(),
                            model.getDatainfo().getId(), model.getDatainfo().getName(),
                            Integer.parseInt(model.getDatainfo().getPicture()), model.getDatainfo().getCover(),
                            (model.getDatainfo().getRestrictionType() == 1), model.getDatainfo().getBeginDate(),
                            model.getDatainfo().getEndDate(), model.getDatainfo().isHasSetMaxPlantCount(),
                            model.getDatainfo().getMaxPlant(), model.getDatainfo().getTagId(),
                            model.getDatainfo().getTag(), model.getDatainfo().isAcceptVideo(),
                            model.getDatainfo().getContentItems(),
                            model.getDatainfo().getWateringRestriction(), model.getDatainfo().getType(), model.getDatainfo().getResultLimit());
                } else {
                    if (TextUtils.isEmpty(model.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(model.getMessage());
                    }
                }
            } else if (324 == requestCode) {
                // Only state 0 stores the reward toast, which is shown in onResume after returning
                // from the share.
                GetScoreByShareVo model = JsonUtils.fromJsonWithDefault(result, GetScoreByShareVo.class,
                        new GetScoreByShareVo());
                if (model.getCode() == 0 && model.getDatainfo().getState() == 0) {
                    //展示以获得分享积分
                    toastMessage = model.getDatainfo().getToast();

                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the stored share toast once and clears it, so it does not repeat on later resumes.
        if (!TextUtils.isEmpty(toastMessage)) {
            ToastUtil.showToast(getDialogContext(), toastMessage);
            toastMessage = null;
        }
    }

    /**
     * Request through seedRequest for the current seed. It runs after each detail load and when
     * the course setting screen returns.
     */
    private void loadPositionInfo() {
        seedRequest.getPositionInfo(this, seedId);
    }

    /**
     * Clears the loader and the refresh indicator like onExecute does. Only a failed page request
     * resets lastLoadedId, so the page can be retried.
     */
    @Override
    public void onError(int requestCode, VolleyError volleyError) {
        super.onError(requestCode, volleyError);
        if (!isDialogDisabled()) {
            dismissLoading();
            refreshListView.onRefreshComplete();
            if (220 == requestCode) {
                lastLoadedId = -1;
            }
        }
    }

    /**
     * Network failures get the same cleanup as onError, including the page cursor reset for code
     * 220.
     */
    @Override
    public void onNetworkError(int requestCode) {
        super.onNetworkError(requestCode);
        if (!isDialogDisabled()) {
            dismissLoading();
            refreshListView.onRefreshComplete();
            if (220 == requestCode) {
                lastLoadedId = -1;
            }
        }
    }

    /**
     * Track whether each footer is attached, so a footer is never added twice or removed when
     * absent.
     */
    private boolean footerAttached = false;
    private boolean emptyFooterAttached = false;

    /**
     * Resulting states: records and more pages show only the load-more footer; records and no more
     * pages show no footer; no records show only the empty footer. Empty footer removal is handled
     * first, so a list that fills up switches cleanly.
     */
    public void updateFooters() {
        if (waterRecords != null && waterRecords.size() > 0) {
            if (emptyFooterAttached) {
                listView.removeFooterView(emptyFooter);
                emptyFooterAttached = false;
            }
            //添加loadMore
            if (hasMoreRecords) {
                if (!footerAttached) {
                    listView.addFooterView(footView);
                    footerAttached = true;
                }
            } else {
                if (footerAttached) {
                    listView.removeFooterView(footView);
                    footerAttached = false;
                }
            }
        } else {
            if (footerAttached) {
                listView.removeFooterView(footView);
                footerAttached = false;
            }
            if (!emptyFooterAttached) {
                listView.addFooterView(emptyFooter);
                emptyFooterAttached = true;
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            // Shows the loader and requests data for the seed through getBeanAlbum. The reply is
            // handled in onExecute.
            case R.id.ID_VIEW_TITLE_RIGHT1:
                showLoading();
                teacherSeedApi.getBeanAlbum(this, seedId);
                break;
            // The menu opens only after the detail has loaded, because togglePopupMenu reads admin
            // and stage flags from seedDetail.
            case R.id.ID_VIEW_TITLE_RIGHT:
                if (null != seedDetail) {
                    togglePopupMenu();
                }
                break;
            case R.id.ID_VIEW_BLACK_MANAGER:
                menuPopup.dismiss();
                // The seed id is passed as a string extra here, unlike the long extras the other
                // screens get.
                Intent intent = new Intent(getDialogContext(), SeedBlackHouseManagerActivity.class);
                intent.putExtra("seedId", String.valueOf(seedId));
                startActivity(intent);
                break;
            case R.id.ID_VIEW_COURSE_DETAIL:
                menuPopup.dismiss();
                if (null != seedDetail) {
                    SeedDetailContentTopActivity.start(getDialogContext(), seedId);
                }
                break;
            case R.id.ID_VIEW_COURSE_SETTING:
                menuPopup.dismiss();
                if (null != seedDetail) {
                    // Request code 4 comes back to onActivityResult, which only reloads the
                    // position info.
                    SeedCourseSettingActivity.start(getDialogContext(), 4, seedId, seedDetail.getPicture());
                }
                break;
            case R.id.ID_VIEW_EDIT:
                menuPopup.dismiss();
                // Editing first fetches the full editable data. The 257 reply opens the editor.
                if (null != seedDetail) {
                    showLoading();
                    teacherSeedApi.getBeanById(this, seedId);
                }
                break;
            case R.id.ID_VIEW_STOP:
                menuPopup.dismiss();
                if (null != seedDetail) {
                    showStopDialog();
                }
                break;
            case R.id.ID_VIEW_DELETE:
                menuPopup.dismiss();
                if (null != seedDetail) {
                    showDeleteDialog();
                }
                break;
            case R.id.tv_more:
                // The more link needs a loaded recommendation with a non-empty more URL.
                if (null != recommendModel && !TextUtils.isEmpty(recommendModel.getDatainfo().getMoreUrl())) {
                    MiidoShopWebViewActivity.startShop(getDialogContext(), recommendModel.getDatainfo().getMoreUrl());
                }
                break;
            case R.id.llNotice:
                if (seedDetail != null) {
                    // Request code 3 makes onActivityResult reload without jumping to the top. The
                    // last argument allows adding a notice only for the creator at stageSubStatus
                    // 2 or 3.
                    SeedDetailNoticeListActivity.start(getDialogContext(), 3,
                            seedDetail.getId(), isManager, (isManager && (seedDetail.getStageSubStatus() == 2 || seedDetail.getStageSubStatus() == 3)));
                }
                break;
            case R.id.tvOrder:
            case R.id.ivOrder:
                // Classes are fetched once. Later taps reuse the cached classModels without a
                // request.
                if (seedDetail != null) {
                    if (classModels.size() > 0) {
                        showClassDialog();
                    } else {
                        showLoading();
                        TeacherHomeApi homeApi = (TeacherHomeApi) ParentModuleFactory.getParentModule(ModuleType.TEACHER);
                        homeApi.loadNoticeList(this);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Selecting a class clears the records at once so old rows disappear. It then stores the class
     * id, updates the label and reloads. The position indexes classModels directly, which matches
     * the order showClassDialog used to build the names.
     */
    AdapterView.OnItemClickListener classItemListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            classDialog.dismiss();
            selectedClassId = classModels.get(position).getClassId();
            showLoading();
            waterRecords.clear();
            waterRecordAdapter.notifyDataSetChanged();
            orderText.setText(classModels.get(position).getClassName());
            loadData();
        }
    };
    /**
     * Display names rebuilt from classModels each time the class dialog opens, in the same order.
     */
    private List<String> classNames = new ArrayList<>();
    private Dialog classDialog;
    private List<OrderClassModel> classModels = new ArrayList<>();


    /**
     * Builds a fresh dialog each time it is called. The list layout is added only after show(),
     * once the dialog window exists. With no classes it does nothing.
     */
    private void showClassDialog() {
        if (!classModels.isEmpty()) {
            classNames.clear();
            for (OrderClassModel gradeModel : classModels) {
                classNames.add(gradeModel.getClassName());
            }
            classDialog = new AlertDialog.Builder(this).create();
            View layerView = LayoutInflater.from(this).inflate(R.layout.seed_class_layer_list_diaolog, null);
            TextView titleView = layerView.findViewById(R.id.titleView);
            titleView.setText(R.string.cancel);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    classDialog.dismiss();
                }
            });
            // The cancel title is hidden, so the dialog closes only by back or by a touch outside.
            titleView.setVisibility(View.GONE);
            ListView classList = layerView.findViewById(android.R.id.list);
            classList.setAdapter(new TextItemAdapter(this, classNames));
            classList.setOnItemClickListener(classItemListener);
            classDialog.setCancelable(true);
            classDialog.setCanceledOnTouchOutside(true);
            classDialog.show();
            classDialog.addContentView(layerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Row rules: a non-admin first loses every management row. A manager then sees delete when
     * stageSubStatus is 4 and stop otherwise. Example: a manager who is not admin sees stop or
     * delete but no settings, edit or blacklist row. Settings and edit are only ever hidden here,
     * never set visible.
     */
    private void togglePopupMenu() {
        if (menuPopup.isShowing()) {
            menuPopup.dismiss();
        } else {
            LogUtils.getLogger().info("manaager:" + seedDetail.isAdmin());
            if (seedDetail.isAdmin()) {
                blackManagerLayout.setVisibility(View.VISIBLE);
            } else {
                deleteView.setVisibility(View.GONE);
                stopView.setVisibility(View.GONE);
                settingLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.GONE);
                blackManagerLayout.setVisibility(View.GONE);
            }

            if (!isManager) {
                deleteView.setVisibility(View.GONE);
                stopView.setVisibility(View.GONE);
                settingLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.GONE);
            } else {
                if (seedDetail.getStageSubStatus() == 4) {
                    deleteView.setVisibility(View.VISIBLE);
                    stopView.setVisibility(View.GONE);
                } else {
                    deleteView.setVisibility(View.GONE);
                    stopView.setVisibility(View.VISIBLE);
                }
            }

            // Example: an offset of 20 px, a 100 px anchor and a 300 px popup give 20 + 50 − 300 =
            // −230, so the popup opens leftwards, ending just past the middle of the anchor.
            int yoffest = getResources().getDimensionPixelSize(R.dimen.home_right_window_offest);
            menuPopup.showAsDropDown(titleRightLayout, yoffest + titleRightLayout.getWidth() / 2 - menuPopup.getWidth(), 0);
        }
    }

    /**
     * The menu layout is measured with UNSPECIFIED specs so the popup gets its natural size. The
     * background drawable together with outside-touchable and focusable lets a touch outside or
     * back dismiss it.
     */
    public void initPopupMenu() {
        View menuView = LayoutInflater.from(getDialogContext()).inflate(R.layout.seed_publish_detail_top_menu_layout, titleRightLayout, false);
        menuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        menuPopup = new PopupWindow(menuView, menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.setOutsideTouchable(true);
        menuPopup.setFocusable(true);

        stopView = menuView.findViewById(R.id.ID_VIEW_STOP);
        deleteView = menuView.findViewById(R.id.ID_VIEW_DELETE);

        blackManagerLayout = (LinearLayout) menuView.findViewById(R.id.ID_VIEW_BLACK_MANAGER);
        detailLayout = (LinearLayout) menuView.findViewById(R.id.ID_VIEW_COURSE_DETAIL);
        settingLayout = (LinearLayout) menuView.findViewById(R.id.ID_VIEW_COURSE_SETTING);
        // All menu rows route to this activity's onClick, which dismisses the popup before acting.
        settingLayout.setOnClickListener(this);
        detailLayout.setOnClickListener(this);
        editLayout = (LinearLayout) menuView.findViewById(R.id.ID_VIEW_EDIT);
        editLayout.setOnClickListener(this);
        stopView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        blackManagerLayout.setOnClickListener(this);
    }

    //删除
    private void showDeleteDialog() {
        // setCancelable is called with true and then false on the builder, and the created dialog
        // is set cancelable again afterwards. The value set last decides.
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.ok1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showLoading();
                // The context is cast to ResultCallback, so this activity must implement that type
                // through its base class. The reply goes to onExecute.
                teacherSeedApi.getWateringCount((ResultCallback) getDialogContext(), seedId);
            }
        });
        builder.setTitle("提示");
        builder.setMessage("确认删除该豆苗？");
        deleteDialog = builder.create();
        deleteDialog.setCancelable(true);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.show();
    }


    //结束
    private void showStopDialog() {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.ok1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showLoading();
                // Same pattern as delete: on confirm it shows the loader and sends
                // getWateringHistory, and the reply is handled in onExecute.
                teacherSeedApi.getWateringHistory((ResultCallback) getDialogContext(), seedId);
            }
        });
        builder.setTitle("提示");
        builder.setMessage("结束豆苗，种下该豆苗的园丁将不能继续浇水。确认结束？");
        stopDialog = builder.create();
        stopDialog.setCancelable(true);
        stopDialog.setCanceledOnTouchOutside(true);
        stopDialog.show();
    }

    /**
     * Position of the record the last row action targeted. Replies for codes 221 to 224, reply
     * sending and record detail results all read this index back.
     */
    private int selectedIndex;


    /**
     * The position is stored before the range check, so a later reply still reads it. Only an
     * in-range position sends the request.
     */
    @Override
    public void onStart2(int position) {
        if (null != seedDetail) {
            showLoadingCancelable(false);
            selectedIndex = position;
            if (selectedIndex < waterRecords.size()) {
                teacherSeedApi.addWatering(this, seedId, waterRecords.get(position).getId());
            }
        }
    }

    /**
     * Same flow as onStart2 but sends removeWatering. A successful reply (code 223) marks the
     * record not liked and refetches it.
     */
    @Override
    public void onError3(int position) {
        if (null != seedDetail) {
            showLoadingCancelable(false);
            selectedIndex = position;
            if (selectedIndex < waterRecords.size()) {
                teacherSeedApi.removeWatering(this, seedId, waterRecords.get(position).getId());
            }
        }
    }


    /**
     * Opens the record detail with request code 2. Any result for that code refetches the selected
     * record, whatever the result code.
     */
    @Override
    public void onNetworkError2(int position) {
        if (null != seedDetail) {
            selectedIndex = position;
            if (selectedIndex < waterRecords.size()) {
                SeedRecordDetailActivity.launchForResult(getDialogContext(), 2, seedId,
                        waterRecords.get(position).getId());
            }
        }
    }

    /**
     * A record whose watered person belongs to the user's own school gets the two-item operation
     * dialog. Others open the person's watering screen directly. An empty school id counts as
     * another school.
     */
    @Override
    public void onCancel(int position) {
        if (null != seedDetail) {
            selectedIndex = position;
            if (selectedIndex < waterRecords.size()) {
                String schoolId = waterRecords.get(position).getWaterFor().getSchoolId();
                if (!TextUtils.isEmpty(schoolId) && schoolId.equals(UserSession.getSchoolId())) {
                    showOperationDialog();
                } else {
                    UserPersonWaterActivity.start(this, 2, seedId, waterRecords
                            .get(position).getWaterFor().getId(), waterRecords.get(position).getOwnner().getId(), UserSession.getUserId(), seedDetail.getType());
                }
            }
        }
    }

    /**
     * Reply context kept from onSuccess until the comment editor returns, then sent with the
     * message.
     */
    private String replyToName;
    private boolean isReply;
    private long replyId;

    /**
     * Stores the target and reply context, then opens the comment editor with request code 0 and
     * the given text.
     */
    @Override
    public void onSuccess(int position, String replyToName, String text, boolean isReply, long replyId) {
        if (null != seedDetail) {
            selectedIndex = position;
            this.replyToName = replyToName;
            this.isReply = isReply;
            this.replyId = replyId;
            SeedCommentEditActivity.start(getDialogContext(), 0, text);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 sends the edited comment for the record at selectedIndex. It needs RESULT_OK and
        // a loaded seedDetail.
        if (0 == requestCode && RESULT_OK == resultCode) {
            //回复回调
            if (null != seedDetail) {
                showLoadingCancelable(false);
                teacherSeedApi.sendMessage(this, seedId, waterRecords.get(selectedIndex).getId(),
                        replyToName, data.getStringExtra("content"), isReply, replyId);
            }
        } else if (1 == requestCode && RESULT_OK == resultCode) {
            //刷新
            loadData();
        } else if (2 == requestCode) {
            // Code 2 refreshes the selected record even when the child was cancelled.
            showLoadingCancelable(false);
            teacherSeedApi.getWateringDetail(this, seedId, waterRecords.get(selectedIndex).getId());
        } else if (3 == requestCode) {
            //更新列表
            scrollToTop = false;
            // Code 3 clears scrollToTop so this reload keeps the current scroll position.
            loadData();
        } else if (4 == requestCode) {
            // Code 4 only reloads position info. Code 5 with RESULT_OK reloads the page after
            // editing.
            loadPositionInfo();
        } else if (5 == requestCode && RESULT_OK == resultCode) {
            //刷新详情
            loadData();
        }
    }


    /**
     * The dialog is built on the first call and only shown again on later calls. Each button
     * dismisses it before sharing.
     */
    private void showShareDialog(final String title, final String content, final String url) {
        if (shareDialog == null) {
            shareDialog = new AlertDialog.Builder(this).create();
            View layerView = LayoutInflater.from(this).inflate(R.layout.seed_rewards_share_im_dialog, null);
            ImageView weChatImageButton = (ImageView) layerView.findViewById(R.id.ivFriends);
            ImageView friendsImageButton = (ImageView) layerView.findViewById(R.id.ivFriend);
            ImageView imImageButton = (ImageView) layerView.findViewById(R.id.ivIM);

            weChatImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    shareToWeChat(0, title, content, url);
                }
            });
            friendsImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    shareToWeChat(1, title, content, url);
                }
            });
            imImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    shareToIm(title, content);
                }
            });

            shareDialog.setCanceledOnTouchOutside(true);
            shareDialog.show();
            shareDialog.addContentView(layerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            shareDialog.show();
        }
    }

    private Dialog shareDialog;


    /**
     * Sends the share title and summary with the seed id as a JSON payload to the chat target
     * picker. Nothing happens before the detail has loaded.
     */
    private void shareToIm(String title, String content) {
        if (null != seedDetail) {
            ChooseImObjectActivityApp.launchWithScore(getDialogContext(), 3, true, 2, 103,
                    JsonUtils.toJson2(new ShareSeedModel(title, content, seedId + "", "")), 1, true);
        }
    }

    /**
     * Scene 0 claims points with type 2, and any other scene with type 1, before the WeChat page
     * share opens. The reward reply arrives as code 324.
     */
    private void shareToWeChat(int scene, String title, String content, String url) {
        if (scene == 0) {
            //获取积分
            homeApi.shareForScore(this, 2, 1);
        } else {
            //获取积分
            homeApi.shareForScore(this, 1, 1);
        }

        WeChatShare.shareWebpageResId(getApplication(), scene, title, content, url, R.drawable.ic_seed_share_image);
    }


    //查看排行
    @Override
    public void onOpenRank() {
        if (null != seedDetail) {
            SeedRankingActivity.start(getDialogContext(), seedId, seedDetail.getTodayPlant(),
                    seedDetail.getName(), seedDetail.getType());
        }

    }

    @Override
    public void onRankHeaderRefresh() {

    }

    /**
     * Fixed two-entry menu text. Its order must match the positions handled in
     * operationItemListener.
     */
    private List<String> operationItems = new ArrayList<>();
    private Dialog operationDialog;

    /**
     * Position 0 records the watered student and class in SelectionManager before opening the
     * evaluation screen, so that screen starts with this student chosen. Position 1 opens the
     * watering screen with request code 1, and RESULT_OK for that code reloads the page.
     */
    AdapterView.OnItemClickListener operationItemListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            operationDialog.dismiss();
            if (position == 0) {
                SeedWaterRecordModel.WaterForBean bean = waterRecords.get(selectedIndex).getWaterFor();
                AppraiseInfoModel.DatainfoEntity.StudentsEntity studentsEntity = new AppraiseInfoModel.DatainfoEntity.StudentsEntity(bean.getId(), bean.getName());
                SelectionManager.getInstance().setCurrentStudent(studentsEntity, bean.getClassId(), bean.getClassName());
                EvaluatePublishActivity.start(getDialogContext(), 100, 2, 0, null);
            } else if (position == 1) {

                UserPersonWaterActivity.start(getDialogContext(), 1, seedId, waterRecords
                        .get(selectedIndex).getWaterFor().getId(), waterRecords.get(selectedIndex).getOwnner().getId(), UserSession.getUserId(), seedDetail.getType());
            }
        }
    };

    /**
     * Rebuilds the items and a new dialog on every call. The cancel title is hidden, as in the
     * class dialog.
     */
    private void showOperationDialog() {
        operationItems.clear();
        operationItems.add("去评价");
        operationItems.add("浇水记录");
        operationDialog = new AlertDialog.Builder(this).create();
        View layerView = LayoutInflater.from(this).inflate(R.layout.layer_list_diaolog, null);
        TextView titleView = layerView.findViewById(R.id.titleView);
        titleView.setText(R.string.cancel);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationDialog.dismiss();
            }
        });

        titleView.setVisibility(View.GONE);
        ListView classList = layerView.findViewById(android.R.id.list);
        classList.setAdapter(new TextItemAdapter(this, operationItems));
        classList.setOnItemClickListener(operationItemListener);
        operationDialog.setCancelable(true);
        operationDialog.setCanceledOnTouchOutside(true);
        operationDialog.show();
        operationDialog.addContentView(layerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Course items from the latest 313 reply. The list is cleared and refilled in place before a
     * new adapter is created.
     */
    private ArrayList<IntentPageByTypeModel> horizontalItems = new ArrayList<>();
    private RecommendModel recommendModel;

    /**
     * Normally true. Only the notice list return clears it, and the next detail reply sets it back
     * to true.
     */
    private boolean scrollToTop = true;
}
