/*
 * Shows one question with its answers in a pull-to-refresh list, with the question itself laid out
 * in the list header. Page 1 fetches the question detail, which carries the first page of answers,
 * and later pages fetch answers only. Every response arrives in onExecute, keyed by request code,
 * which fills or extends answerList, updates loadedCount and totalCount, and calls
 * refreshAnswerList to redraw and choose a footer. Follow, delete, share-for-score and report
 * actions use the same callback path, and follow changes are patched into questionDetail and
 * rebound locally. pageNumber2 and pageLoading together allow one next-page request at a time and
 * are rolled back when that request fails.
 */
package com.galrerex.miido.answer.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import com.app.request.ApiUrls;
import com.app.request.ModuleType;
import com.telbelix.view.ResultCallback;
import com.app.request.service.ModuleFactory;
import com.common.WeChatShare;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.MiidoApplication2;
import com.config.MiidoEventBus;
import com.config.TitleBaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.answer.adapter.AnswerListAdapter;
import com.galrerex.miido.answer.adapter.TopImageAdapter;
import com.galrerex.miido.answer.api.AnswerApi;
import com.galrerex.miido.answer.model.AnswerListModel;
import com.galrerex.miido.answer.model.ImageModel;
import com.galrerex.miido.answer.model.QuestionDetailModel;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.home.api.HomeApi;
import com.galrerex.miido.home.model.GetScoreByShareVo;
import com.galrerex.miido.im.model.ShareAnswerModel;
import com.galrerex.miido.im.view.ChooseImObjectActivity;
import com.galrerex.miido.lib.R;
import com.util.JsonUtils;
import com.util.LogUtils;
import com.syvaza.dialog.CustomDialog;
import com.syvaza.gridview.MiidoGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Title-bar views, the loading dialog and the onExecute/onError/onNetworkError callbacks come from
 * TitleBaseActivity; each network result reaches them tagged with an integer request code.
 */
public class QuestionDetailActivity extends TitleBaseActivity {

    private PullToRefreshListView refreshListView;
    private ListView listView;

    private PopupWindow topMenuWindow;

    private ImageView reportButton;
    private TextView titleView;
    private TextView descView;
    private TextView tagsView;
    private TextView focusCountView;
    private TextView answerCountView;
    private TextView allAnswersView;
    private MiidoGridView imageGrid;
    private LinearLayout focusButton;
    private ImageView focusIcon;
    private TextView focusStatusView;
    private LinearLayout answerButton;
    private TextView answerStatusView;

    private CustomDialog deleteDialog;

    private AnswerListAdapter answerAdapter;

    /**
     * The module registered under ModuleType.ANSWER is cast to AnswerApi, so that module has to
     * implement the interface or construction of the activity throws.
     */
    private AnswerApi answerService = (AnswerApi) ModuleFactory.getModule(ModuleType.ANSWER);
    HomeApi homeService = (HomeApi) ModuleFactory.getModule(ModuleType.HOME_LIB);

    private Dialog shareDialog;

    /**
     * Read from the "questionId" extra and sent with every request; it is 0 when the extra is
     * absent.
     */
    private int questionId;
    /**
     * Holds the last page requested, where 1 means the detail request; loadNextPage raises it
     * before sending and rollBackPage lowers it on failure.
     */
    private int pageNumber2 = 1;
    /**
     * Set while a page greater than 1 is outstanding, so repeated last-item callbacks do not send
     * overlapping requests; cleared on the 261 result or by rollBackPage.
     */
    private boolean pageLoading = false;
    /**
     * Together with totalCount this drives hasMoreAnswers and updateFooters; for example 10 loaded
     * of 25 total means more pages remain and the load-more footer shows.
     */
    private int loadedCount = 0;
    private int totalCount = 0;

    private QuestionDetailModel.DatainfoBean questionDetail;
    private ArrayList<AnswerListModel.DatainfoBean.RowsBean> answerList = new ArrayList<>();

    private View loadMoreFooter;
    private View emptyFooter;
    /**
     * These flags track whether each footer is attached, so updateFooters adds or removes a footer
     * only when its state actually changes.
     */
    private boolean loadMoreFooterAdded = false;
    private boolean emptyFooterAdded = false;

    /**
     * Filled by a successful share-for-score response and shown at the next onResume, then cleared
     * so it appears only once.
     */
    private String pendingToast;
    /**
     * Index into answerList of the answer opened with request code 3, used to patch that entry
     * when the result returns.
     */
    private int selectedPosition;

    /**
     * Puts the id under the "questionId" key, the same key loadIntentData reads back.
     */
    public static void start(Context context, int questionId) {
        Intent intent = new Intent();
        intent.setClass(context, QuestionDetailActivity.class);
        intent.putExtra("questionId", questionId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_detail;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        StatusBarUtils.applyStatusBarWhite(this);
        super.onAfterCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(getDialogContext())) {
            EventBus.getDefault().register(getDialogContext());
        }
        initViews();
        loadIntentData();
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    /**
     * Invoked by EventBus on the main thread; codes 60004 and 60005 reload the question without
     * the loading dialog, and every other code is ignored.
     */
    public void onEventMainThread(MiidoEventBus miidoEventBus) {
        switch (miidoEventBus.getStringMsgData()) {
            case 60004:
            case 60005:
                loadQuestion(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // getDialogContext returns this, so this unregisters the same object that onAfterCreate
        // registered.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The title bar, popup menu and list are set up first; each header field is then found by id,
     * and the clickable ones are routed to this activity's onClick.
     */
    private void initViews() {
        initTitleBar();
        initTopMenu();
        initListView();
        titleView = (TextView) findViewById(R.id.tvQuestionTitle);
        reportButton = (ImageView) findViewById(R.id.iv_report);
        reportButton.setOnClickListener(this);
        descView = (TextView) findViewById(R.id.tvQuestionDes);
        tagsView = (TextView) findViewById(R.id.tvTags);
        focusCountView = (TextView) findViewById(R.id.tvFocusCount);
        answerCountView = (TextView) findViewById(R.id.tvAnswerCount);
        allAnswersView = (TextView) findViewById(R.id.tvAllAnswer);
        imageGrid = (MiidoGridView) findViewById(R.id.gridViewImage);
        focusButton = (LinearLayout) findViewById(R.id.llBtnFocus);
        focusButton.setOnClickListener(this);
        focusIcon = (ImageView) findViewById(R.id.ivFocus);
        focusStatusView = (TextView) findViewById(R.id.tvFocusStatus);
        answerButton = (LinearLayout) findViewById(R.id.llBtnAnswer);
        answerButton.setOnClickListener(this);
        answerStatusView = (TextView) findViewById(R.id.tvAnswerStatus);
    }

    /**
     * The right menu layout ends up hidden here and bindQuestionData later decides whether to show
     * it; the share icon sits on the separate sub layout and stays visible.
     */
    private void initTitleBar() {
        titleText.setText("觅豆问答");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.GONE);
        titleRightIcon.setImageResource(R.drawable.ic_more_new);
        titleRightSubLayout.setVisibility(View.VISIBLE);
        titleRightSubIcon.setVisibility(View.VISIBLE);
        titleRightSubIcon.setBackgroundResource(R.drawable.ic_seed_share);
    }

    /**
     * The header block declared in the activity layout is taken out of ID_VIEW_ALL and re-added as
     * a list header, so the question scrolls together with its answers.
     */
    private void initListView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        listView = refreshListView.getRefreshableView();
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.ID_VIEW_ALL);
        ViewGroup headerView = (ViewGroup) findViewById(R.id.ID_HEAD_VIEW);
        viewGroup.removeView(headerView);
        // ListView requires AbsListView.LayoutParams on its children, so the header's original
        // params are replaced before it is added.
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadMoreFooter = LayoutInflater.from(this).inflate(R.layout.widget_footer_more, null);
        emptyFooter = LayoutInflater.from(this).inflate(R.layout.question_detail_list_null_footer, null);
        // The header is added before setAdapter, the order older ListView versions require for
        // headers.
        listView.addHeaderView(headerView);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadQuestion(true);
            }
        });
        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // A next page is requested only when loadedCount is below totalCount, and
                // loadNextPage also drops the call while a page is already loading.
                if (hasMoreAnswers())
                    loadNextPage();
            }
        });
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Click positions count the header rows, so subtracting them gives the
                    // answerList index; a header tap gives -1, which openAnswerDetail ignores, and
                    // any exception from a footer tap is caught here.
                    openAnswerDetail(position - listView.getHeaderViewsCount());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Only pull-down refresh is enabled; further pages come from the last-item-visible
        // listener rather than from a pull-up gesture.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        answerAdapter = new AnswerListAdapter(this, answerList);
        refreshListView.setAdapter(answerAdapter);

        // Reports on an answer pass type 21 with the answer id, while the question's own report
        // button passes 20 with the question id.
        answerAdapter.setListener(new AnswerListAdapter.OnReportListener() {
            @Override
            public void onReport(int position) {
                showReportDialog(answerList.get(position).getId(), 21);
            }
        });
    }

    /**
     * Negative indexes, which come from header taps, are skipped; the index is stored so
     * onActivityResult can update the matching entry for request code 3.
     */
    private void openAnswerDetail(int idx) {
        if (idx >= 0) {
            selectedPosition = idx;
            AnswerDetailActivity.launchForResult(getDialogContext(), 3, answerList.get(idx).getId());
        }
    }

    private void loadIntentData() {
        questionId = getIntent().getIntExtra("questionId", 0);
        // Always shows the loading dialog on the first load, because it requests page 1, the
        // detail request.
        loadQuestion(true);
    }

    /**
     * Ownership is decided by comparing the current user id with the question's userid; only an
     * owner of a question with getHasrecommend() of 0 gets the edit/delete menu, and owners never
     * see the report button.
     */
    private void bindQuestionData() {

        if (MiidoApplication2.getCurrentUserId().equals(questionDetail.getUserid()) && questionDetail.getHasrecommend() == 0) {
            titleRightLayout.setVisibility(View.VISIBLE);
        } else {
            titleRightLayout.setVisibility(View.GONE);
        }
        if (MiidoApplication2.getCurrentUserId().equals(questionDetail.getUserid())) {
            reportButton.setVisibility(View.GONE);
        } else {
            reportButton.setVisibility(View.VISIBLE);
        }
        titleView.setText(questionDetail.getTitle());
        if (TextUtils.isEmpty(questionDetail.getDesc())) {
            descView.setVisibility(View.GONE);
            descView.setText("");
        } else {
            descView.setVisibility(View.VISIBLE);
            descView.setText(questionDetail.getDesc());
        }
        if (TextUtils.isEmpty(questionDetail.getTags())) {
            tagsView.setText("");
        } else {
            tagsView.setText(questionDetail.getTags().replaceAll(",", "　"));
        }
        focusCountView.setText(questionDetail.getFollowcount() + "人关注");
        answerCountView.setText(questionDetail.getAnswercount() + "个回答");
        // A null or empty image list hides the grid; one image uses a single full-width column and
        // two or more use three columns.
        if (questionDetail.getImages() != null && questionDetail.getImages().size() > 0) {
            imageGrid.setVisibility(View.VISIBLE);
            if (questionDetail.getImages().size() == 1) {
                imageGrid.setNumColumns(1);
            } else {
                imageGrid.setNumColumns(3);
            }
            imageGrid.setAdapter(new TopImageAdapter(getDialogContext(), questionDetail.getImages()));
        } else {
            imageGrid.setVisibility(View.GONE);
        }
        if (questionDetail.getHasfollow() == 0) {
            focusIcon.setImageResource(R.drawable.ic_question_unfocus);
            focusStatusView.setText("关注问题");
        } else {
            focusIcon.setImageResource(R.drawable.ic_question_focus);
            focusStatusView.setText("已关注");
        }
        // The answer button reads as answered when getHasanswer() is 1; otherwise a draft id of 0
        // means there is no saved draft, and any other value adds the draft marker.
        if (questionDetail.getHasanswer() == 1) {
            answerStatusView.setText("已回答");
        } else {
            if (questionDetail.getDraftid() == 0) {
                answerStatusView.setText("写回答");
            } else {
                answerStatusView.setText("写回答(草稿)");
            }
        }
    }

    @Override
    public void onExecute(int what, String result) {
        // When isDialogDisabled() is true the result is dropped entirely; otherwise every result
        // closes the loading dialog and ends any pull-to-refresh in progress.
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        refreshListView.onRefreshComplete();
        // Request code 260 is the page-1 detail response: it rebinds the header, replaces
        // answerList with the embedded first page, and resets both counts from the embedded
        // answers total.
        if (260 == what) {
            QuestionDetailModel questionDetailModel = JsonUtils.fromJsonWithDefault(result, QuestionDetailModel.class, new QuestionDetailModel());
            if (questionDetailModel.getCode() == 0 && questionDetailModel.getDatainfo() != null) {
                LogUtils.getLogger().debug("获取首页成功");
                questionDetail = questionDetailModel.getDatainfo();
                bindQuestionData();
                allAnswersView.setText("回答（" + questionDetailModel.getDatainfo().getAnswers().getTotal() + "）");
                answerList.clear();
                if (questionDetailModel.getDatainfo().getAnswers().getRows() != null) {
                    answerList.addAll(questionDetailModel.getDatainfo().getAnswers().getRows());
                }
                loadedCount = answerList.size();
                totalCount = questionDetailModel.getDatainfo().getAnswers().getTotal();
                refreshAnswerList();
                // The jump back to the top is posted with a 100 ms delay rather than applied at
                // once after the adapter change.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(0);
                    }
                }, 100);
            } else if (questionDetailModel.getCode() == 2) {
                if (TextUtils.isEmpty(questionDetailModel.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(questionDetailModel.getMessage());
                }
                finish();
            } else {
                if (TextUtils.isEmpty(questionDetailModel.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(questionDetailModel.getMessage());
                }
            }
        } else if (261 == what) {
            AnswerListModel answerListModel = JsonUtils.fromJsonWithDefault(result, AnswerListModel.class, new AnswerListModel());
            pageLoading = false;
            if (answerListModel.getCode() == 0 && answerListModel.getDatainfo() != null) {
                allAnswersView.setText("回答（" + answerListModel.getDatainfo().getTotal() + "）");
                if (answerListModel.getDatainfo().getRows() != null)
                    answerList.addAll(answerListModel.getDatainfo().getRows());
                loadedCount = answerList.size();
                totalCount = answerListModel.getDatainfo().getTotal();
                refreshAnswerList();
            } else {
                // On failure the page counter is rolled back so the same page is asked for again;
                // for example a failed page 3 returns pageNumber2 to 2, and the next scroll
                // requests 3.
                rollBackPage();
                if (TextUtils.isEmpty(answerListModel.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(answerListModel.getMessage());
                }
            }
        } else if (262 == what) { //关注问题
            BaseModel baseModel = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());
            if (baseModel.getCode() == 0) {
                EventBus.getDefault().post(new MiidoEventBus(60006, ""));
                if (questionDetail != null) {
                    questionDetail.setFollowcount(questionDetail.getFollowcount() + 1);
                    questionDetail.setHasfollow(1);
                    bindQuestionData();
                } else {
                    loadQuestion(false);
                }
            } else {
                if (TextUtils.isEmpty(baseModel.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(baseModel.getMessage());
                }
            }
        } else if (263 == what) { //取消关注问题
            BaseModel baseModel = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());
            if (baseModel.getCode() == 0) {
                EventBus.getDefault().post(new MiidoEventBus(60007, ""));
                if (questionDetail != null) {
                    questionDetail.setFollowcount(questionDetail.getFollowcount() - 1);
                    questionDetail.setHasfollow(0);
                    bindQuestionData();
                } else {
                    loadQuestion(false);
                }
            } else {
                if (TextUtils.isEmpty(baseModel.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(baseModel.getMessage());
                }
            }
        } else if (264 == what) {
            BaseModel baseModel = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());
            if (baseModel.getCode() == 0) {
                EventBus.getDefault().post(new MiidoEventBus(60002, ""));
                ToastUtils.show("删除成功");
                finish();
            } else {
                if (TextUtils.isEmpty(baseModel.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(baseModel.getMessage());
                }
            }
        } else if (what == 324) {
            GetScoreByShareVo model = JsonUtils.fromJsonWithDefault(result, GetScoreByShareVo.class, new GetScoreByShareVo());
            if (model.getCode() == 0 && model.getDatainfo().getState() == 0) {
                pendingToast = model.getDatainfo().getToast();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(pendingToast)) {
            ToastUtil.showToast(getDialogContext(), pendingToast);
            pendingToast = null;
        }
    }

    @Override
    public void onError(int what, VolleyError error) {
        super.onError(what, error);
        if (261 == what) {
            rollBackPage();
        }
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        refreshListView.onRefreshComplete();
        refreshAnswerList();
    }

    @Override
    public void onNetworkError(int what) {
        super.onNetworkError(what);
        if (261 == what) {
            rollBackPage();
        }
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        refreshListView.onRefreshComplete();
        refreshAnswerList();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ID_VIEW_TITLE_LEFT) {
            finish();
            return;
        } else if (view.getId() == R.id.ID_VIEW_TITLE_RIGHT) {
            toggleTopMenu();
        } else if (view.getId() == R.id.ID_VIEW_TITLE_RIGHT1) {
            if (questionDetail == null) {
                return;
            }
            showShareDialog("觅豆问答 - " + questionDetail.getTitle(),
                    questionDetail.getAnswercount() + "个回答 " + questionDetail.getFollowcount() + "个关注",
                    ApiUrls.shareKnowQuestionUrl + "?questionid=" + questionDetail.getQuestionid());
        } else if (view.getId() == R.id.llBtnFocus) {
            if (questionDetail == null) {
                return;
            }
            showLoading();
            // The current follow flag picks the call; its result comes back as 262 for follow or
            // 263 for unfollow.
            if (questionDetail.getHasfollow() == 0) { //未关注
                answerService.followQuestion(this, questionId);
            } else { //已关注
                answerService.unfollowQuestion(this, questionId);
            }
        } else if (view.getId() == R.id.llBtnAnswer) {
            if (questionDetail == null) {
                return;
            }
            if (questionDetail.getHasanswer() == 1) { //已回答
                ToastUtils.show("您已回答过该提问");
            } else {//写回答
                // Opens the answer editor with request code 2, passing the question's draft id.
                CreateAnswerActivity.start(getDialogContext(), 2, questionDetail.getTitle(), questionId, questionDetail.getDraftid(), 0);
            }
        } else if (view.getId() == R.id.ID_VIEW_EDIT) {
            // The menu is dismissed first; the question's images are copied into new ImageModel
            // objects holding only content and remark, and the editor opens with request code 1.
            topMenuWindow.dismiss();
            if (questionDetail == null) {
                return;
            }
            ArrayList<ImageModel> imageModels = new ArrayList<>();
            if (questionDetail.getImages() != null) {
                for (int i = 0; i < questionDetail.getImages().size(); i++) {
                    ImageModel imageModel = new ImageModel();
                    imageModel.setContent(questionDetail.getImages().get(i).getContent());
                    imageModel.setRemark(questionDetail.getImages().get(i).getRemark());
                    imageModels.add(imageModel);
                }
            }
            CreateQuestionFirstActivity.startForEdit(getDialogContext(), 1,
                    questionDetail.getTitle(), questionDetail.getDesc(), imageModels, questionId, questionDetail.getTags());
        } else if (view.getId() == R.id.ID_VIEW_DELETE) {
            topMenuWindow.dismiss();
            if (questionDetail == null) {
                return;
            }
            showDeleteDialog();
        } else if (view.getId() == R.id.iv_report) {
            if (questionDetail == null) {
                return;
            }
            // Reports the question itself with type 20; this button is hidden for the question's
            // owner.
            showReportDialog(questionDetail.getId(), 20);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests 1 and 2 reload with the loading dialog; for request 2 the draft result code
        // also reloads, because the answer button label depends on the draft id.
        if (requestCode == 1) { // 创建/完善问题
            if (resultCode == RESULT_OK) {
                loadQuestion(true);
            }
        } else if (requestCode == 2) { //回答问题
            if (resultCode == RESULT_OK) {
                loadQuestion(true);
            } else if (resultCode == CreateAnswerActivity.draftResultCode) {
                loadQuestion(true);
            }
        }

        // For request 3 the entry at selectedPosition is updated only if its id matches the
        // returned answerId; missing extras keep the current counts, and exceptions such as a null
        // Intent or an index outside a reloaded list are caught.
        try {
            if (requestCode == 3 && resultCode == RESULT_OK) {
                if (answerList.get(selectedPosition).getId() == data.getIntExtra("answerId", -1)) {
                    answerList.get(selectedPosition).setLikecount(data.getIntExtra("likeCount", answerList.get(selectedPosition).getLikecount()));
                    answerList.get(selectedPosition).setCommentcount(data.getIntExtra("commentCount", answerList.get(selectedPosition).getCommentcount()));
                    refreshAnswerList();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The x offset equals offset plus half the anchor width minus the popup width; with offset 20,
     * anchor 100 and popup 150 it is -80, which puts the popup's right edge 20 px to the right of
     * the anchor's centre.
     */
    private void toggleTopMenu() {
        if (topMenuWindow.isShowing()) {
            topMenuWindow.dismiss();
            return;
        }
        int offest = getResources().getDimensionPixelSize(R.dimen.home_right_window_offest);

        topMenuWindow.showAsDropDown(titleRightLayout, offest + titleRightLayout.getWidth() / 2 - topMenuWindow.getWidth(), 0);
    }

    /**
     * measure(0, 0) uses unspecified specs, so the popup is sized to its content, and
     * toggleTopMenu relies on that width; the background drawable together with outside touch lets
     * a tap outside dismiss the popup.
     */
    public void initTopMenu() {
        View layout = LayoutInflater.from(getDialogContext()).inflate(R.layout.question_detail_top_menu_layout, titleRightLayout, false);
        layout.measure(0, 0);
        topMenuWindow = new PopupWindow(layout, layout.getMeasuredWidth(), layout.getMeasuredHeight());
        topMenuWindow.setBackgroundDrawable(new BitmapDrawable());
        topMenuWindow.setOutsideTouchable(true);
        topMenuWindow.setFocusable(true);
        layout.findViewById(R.id.ID_VIEW_EDIT).setOnClickListener(this);
        layout.findViewById(R.id.ID_VIEW_DELETE).setOnClickListener(this);
    }

    /**
     * Because the last cancelable settings are false, only the two buttons close the dialog;
     * confirming sends the delete request, whose result returns as 264.
     */
    private void showDeleteDialog() {
        CustomDialog.DialogBuilder dialogBuilder = new CustomDialog.DialogBuilder(this);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setCanceledOnTouchOutside(true);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.setPositiveButton(R.string.ok1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showLoading();
                answerService.deleteQuestion((ResultCallback) getDialogContext(), questionId);
            }
        });
        dialogBuilder.setMessage("删除提问，同时将删除该提问下的所有回答及评论。确认删除该提问？");
        deleteDialog = dialogBuilder.create();
        deleteDialog.setCancelable(false);
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.show();
    }

    /**
     * 加载回答列表
     */
    public void loadQuestion(boolean isShowProgress) {
        if (isShowProgress) {
            showLoading();
        }
        pageNumber2 = 1;
        loadAnswers(pageNumber2);
    }

    /**
     * True while fewer answers are held than the server's total.
     */
    public boolean hasMoreAnswers() {
        return loadedCount < totalCount;
    }

    /**
     * Ignored while a page is in flight; otherwise it marks loading and requests the next page
     * number.
     */
    public void loadNextPage() {
        if (pageLoading) {
            return;
        }
        pageLoading = true;
        pageNumber2++;
        loadAnswers(pageNumber2);
    }

    /**
     * Releases the loading guard and steps the counter back, never below 1, so a failed page can
     * be requested again.
     */
    private void rollBackPage() {
        pageLoading = false;
        if (pageNumber2 > 1) {
            pageNumber2--;
        }
    }

    /**
     * Page 1 goes to the detail endpoint, which returns the first answers as well (request code
     * 260); any other page goes to the answers endpoint (request code 261).
     */
    public void loadAnswers(int page) {
        if (page == 1) {
            answerService.getQuestionDetail(this, questionId);
        } else {
            answerService.getQuestionAnswers(this, questionId, page);
        }
    }

    public void refreshAnswerList() {
        if (answerAdapter != null) {
            answerAdapter.notifyDataSetChanged();
        }
        updateFooters();
    }

    /**
     * Keeps exactly one of three states: an empty list shows only the empty footer, a partial list
     * shows only the load-more footer, and a complete list shows neither.
     */
    public void updateFooters() {
        if (answerList == null || answerList.size() <= 0) {
            if (loadMoreFooterAdded) {
                listView.removeFooterView(loadMoreFooter);
                loadMoreFooterAdded = false;
            }
            if (!emptyFooterAdded) {
                listView.addFooterView(emptyFooter);
                emptyFooterAdded = true;
            }
        } else if (hasMoreAnswers()) {
            if (emptyFooterAdded) {
                listView.removeFooterView(emptyFooter);
                emptyFooterAdded = false;
            }
            if (!loadMoreFooterAdded) {
                listView.addFooterView(loadMoreFooter);
                loadMoreFooterAdded = true;
            }
        } else {
            if (emptyFooterAdded) {
                listView.removeFooterView(emptyFooter);
                emptyFooterAdded = false;
            }
            if (loadMoreFooterAdded) {
                listView.removeFooterView(loadMoreFooter);
                loadMoreFooterAdded = false;
            }
        }
    }

    /**
     * The dialog is built only on the first call; later calls just show it again, so its buttons
     * keep the content, description and URL captured the first time.
     */
    private void showShareDialog(final String content, final String desc, final String urlString) {
        if (null == shareDialog) {
            shareDialog = new AlertDialog.Builder(this).create();

            View view = LayoutInflater.from(this).inflate(R.layout.seed_rewards_share_im_dialog, null);

            ImageView wechatFriendsImageView = (ImageView) view.findViewById(R.id.ivFriends);
            wechatFriendsImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    // The share is reported for points before the share itself starts; the
                    // response returns as request code 324.
                    shareToPlatform(2);
                    WeChatShare.shareWebpageDefault(getApplication(), 0, content, desc, urlString);
                }
            });

            ImageView wechatFriendImageView = (ImageView) view.findViewById(R.id.ivFriend);
            wechatFriendImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    // The second button reports platform 1 and shares with type 1, while the first
                    // pairs platform 2 with type 0.
                    shareToPlatform(1);
                    WeChatShare.shareWebpageDefault(getApplication(), 1, content, desc, urlString);
                }
            });

            ImageView imImageView = (ImageView) view.findViewById(R.id.ivIM);
            imImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    // The in-app message option goes through shareToIm instead of the external
                    // share call.
                    shareToIm(content, desc);
                }
            });

            shareDialog.setCanceledOnTouchOutside(true);
            shareDialog.show();
            shareDialog.addContentView(view, new ViewGroup.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            shareDialog.show();
        }
    }

    /**
     * 分享赚积分
     */
    private void shareToPlatform(int platform) {
        homeService.shareForScore(this, platform, 4);
    }

    /**
     * 分享到私信
     */
    private void shareToIm(String content, String desc) {
        if (null == questionDetail) {
            return;
        }
        if (MiidoApplication2.getInstance().getRole() == MiidoApplication2.UserRole.PARENTS) {
            ChooseImObjectActivity.startWithCommand(getDialogContext(), 3,
                    true, 2, 104, JsonUtils.toJson2(new ShareAnswerModel(content, desc,
                            questionDetail.getQuestionid(), 1)));
        } else {
            ChooseImObjectActivity.startWithScore(getDialogContext(), 3,
                    true, 2, 104, JsonUtils.toJson2(new ShareAnswerModel(content, desc,
                            questionDetail.getQuestionid(), 1)), 4, true);
        }
    }

    /**
     * The dialog is shown before its window's content view is replaced; tapping the report text
     * closes it and opens the report screen with the given id and type.
     */
    private void showReportDialog(final int businessId, final int reportType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_question_report, null);
        TextView tvReport = (TextView) view.findViewById(R.id.tv_question_report);
        final Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(view);

        tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AnswerReportActivity.start(getDialogContext(), businessId, reportType);
            }
        });
    }
}
