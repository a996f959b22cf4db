/*
 * Shows the answer report for the id passed in the launch intent: a day summary, a list of
 * answered questions, and an optional cover page when the average is at least 50. Loading goes
 * through QuestionApi, and replies come back to onExecute keyed by request code 110 for the latest
 * report and 111 for a day picked in the calendar dialog. showContent copies the parsed model into
 * the views and caches avgScore and answerDate, which the share dialog, the level title and the
 * calendar read later. The rows list is shared with the adapter and is refilled in place on each
 * shown report. A failed first load blocks with a retry dialog, while a failed date query only
 * shows a toast.
 */
package com.garrelor.question.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.request.ApiUrls2;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.common.WeChatShare;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.garrelor.miido.view.WebViewActivity;
import com.garrelor.question.adapter.QuestionAdapter;
import com.garrelor.question.api.QuestionApi;
import com.garrelor.question.model.QuestionIndexModel;
import com.galrerex.miido.teacher.R;
import com.dalvivan.questions.view.QuestionDetailActivity;
import com.util.AppUtils;
import com.util.JsonUtils;
import com.syvaza.calendar.CalendarViewMiido;
import com.syvaza.dialog.CustomDialog;
import com.syvaza.listview.MiidoListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class QuestionIndexHomeActivity extends TitleBaseActivity implements CalendarViewMiido.DateChangeListener {

    /**
     * Launch helper; the showFirstPage flag travels under the extra key "hasNotice", which
     * initData reads back with a default of false, so callers that don't set it never get the
     * cover page.
     */
    public static void start(Context context, String miidoId, String miidoName, boolean showFirstPage) {
        Intent intent = new Intent();
        intent.putExtra("miidoId", miidoId);
        intent.putExtra("miidoName", miidoName);
        intent.putExtra("hasNotice", showFirstPage);
        intent.setClass(context, QuestionIndexHomeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Cover page, shown instead of the scroll content when the first load asks for it and the
     * average is at least 50.
     */
    private RelativeLayout firstLayout;

    private ImageView firstBackground;
    private TextView firstNameView;
    private TextView firstDesView;
    private TextView firstIndex1View;
    private TextView firstIndex2View;
    private TextView firstIndex3View;
    private Button shareButton;
    private Button lookDetailButton;

    /**
     * Main report area; each place that changes it or firstLayout shows one of the two and hides
     * the other.
     */
    private ScrollView contentScrollView;
    private TextView miidoNameView;
    private LinearLayout whatLayout;
    private TextView totalCountView;
    /**
     * Swapped with nullContentLayout: day report when a report exists, the no-data layout when the
     * first load returns none.
     */
    private LinearLayout dayContentLayout;
    private TextView dateView;
    private TextView answerCountView;
    private TextView answerPercentView;
    private TextView classPercentView;
    private TextView dayCountView;
    private LinearLayout nullContentLayout;
    private Button helpButton;
    private LinearLayout helpLayout;
    private MiidoListView questionListView;
    private QuestionAdapter questionAdapter;
    /**
     * The same list instance is handed to the adapter in initViews, so it is refilled in place and
     * never reassigned; the item click also indexes into it by position.
     */
    private List<QuestionIndexModel.DatainfoBean.RowsBean> rows = new ArrayList<>();

    /**
     * Cached from the last shown report and 0 until one is shown; a failed date query does not
     * reset it, so the share text and share layout follow the last displayed day.
     */
    private int avgScore = 0;
    private Dialog shareDialog;
    private String miidoId;
    private String miidoName;
    private boolean hasNotice;
    private AlertDialog calendarDialog;
    private CalendarViewMiido calendarView;

    /**
     * The cast requires the factory to return a QuestionApi for this module type; any other type
     * makes construction of the activity throw ClassCastException.
     */
    private QuestionApi questionApi = (QuestionApi) ParentModuleFactory.getParentModule(ModuleType.QUESTION_PARENTS);
    /**
     * Replaced on every reply, even a failed one, so it can differ from what the views show; apart
     * from the checks in onExecute, only showContent reads it.
     */
    private QuestionIndexModel indexModel;

    /**
     * Report date of the last shown content; empty or null before any report, in which case the
     * calendar opens on the current time.
     */
    private String answerDate;
    private CustomDialog errorDialog;

    /**
     * Used as the context for starting the question detail screen from the list.
     */
    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    /**
     * 加载布局文件
     */
    @Override
    protected int getLayoutId() {
        return R.layout.question_index_home_activity;
    }

    /**
     * 加载资源
     */
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        // initViews must run first: initData writes into miidoNameView and starts a load whose
        // reply touches the other views.
        initViews();
        initData();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        initTitleBar();

        firstLayout = (RelativeLayout) findViewById(R.id.firstRl);
        firstBackground = (ImageView) findViewById(R.id.firstImageBack);
        firstNameView = (TextView) findViewById(R.id.firstTvName);
        firstDesView = (TextView) findViewById(R.id.firstTvDes);
        firstIndex1View = (TextView) findViewById(R.id.firstTvIndex1);
        firstIndex2View = (TextView) findViewById(R.id.firstTvIndex2);
        firstIndex3View = (TextView) findViewById(R.id.firstTvIndex3);
        shareButton = (Button) findViewById(R.id.firstBtnShare);
        // The activity itself is the click listener for these views; onClick dispatches on the
        // view id.
        shareButton.setOnClickListener(this);
        lookDetailButton = (Button) findViewById(R.id.firstBtnLookDetail);
        lookDetailButton.setOnClickListener(this);

        contentScrollView = (ScrollView) findViewById(R.id.scrollContent);

        miidoNameView = (TextView) findViewById(R.id.tvName);

        whatLayout = (LinearLayout) findViewById(R.id.llWhat);
        whatLayout.setOnClickListener(this);

        totalCountView = (TextView) findViewById(R.id.tvTotalCount);

        dayContentLayout = (LinearLayout) findViewById(R.id.llDayContent);

        dateView = (TextView) findViewById(R.id.tvDate);
        answerCountView = (TextView) findViewById(R.id.tvAnswerCount);
        answerPercentView = (TextView) findViewById(R.id.tvAnswerPercent);
        classPercentView = (TextView) findViewById(R.id.tvClassPercent);
        dayCountView = (TextView) findViewById(R.id.tvDayCount);

        helpLayout = (LinearLayout) findViewById(R.id.llHelp);
        helpLayout.setOnClickListener(this);

        nullContentLayout = (LinearLayout) findViewById(R.id.llNullContent);

        helpButton = (Button) findViewById(R.id.btnHelp);
        helpButton.setOnClickListener(this);

        questionListView = (MiidoListView) findViewById(R.id.listview);

        questionAdapter = new QuestionAdapter(this, rows);
        questionListView.setAdapter(questionAdapter);

        questionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds the detail arguments from the tapped row, turning the numeric id into a
                // string and the rate into text such as "75%".
                QuestionIndexModel.DatainfoBean.RowsBean item = rows.get(position);
                QuestionDetailActivity.startForIndex(getDialogContext(), item.getQuestionid() + "", item.getIsright(), item.getCommitanswer(), item.getRightanswer(), item.getRate() + "%");
            }
        });
    }

    private void initTitleBar() {
        // Both right icons are made visible here, but showContent later controls their containing
        // layouts and hides the share one when the average is below 50.
        titleText.setText(R.string.questions_index_title);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
        titleRightIcon.setBackgroundResource(R.drawable.index_date);
        titleRightIcon.setVisibility(View.VISIBLE);
        titleRightSubIcon.setBackgroundResource(R.drawable.index_share);
        titleRightSubIcon.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化资源
     */
    private void initData() {
        miidoId = getIntent().getStringExtra("miidoId");
        miidoName = getIntent().getStringExtra("miidoName");
        // The cover-page flag only applies to the first load; date queries always pass false to
        // showContent.
        hasNotice = getIntent().getBooleanExtra("hasNotice", false);

        miidoNameView.setText(miidoName);

        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Fetches the latest report under request code 110; the retry button in the error dialog
        // calls this again, never the dated query.
        showLoading();

        questionApi.getQuestionIndex(this, miidoId);
    }

    private void loadDataByDate(String dateStr) {
        // Uses request code 111, whose failures only produce a toast and leave the current content
        // on screen.
        showLoading();

        questionApi.getQuestionIndexByDate(this, miidoId, dateStr);
    }

    /**
     * Dispatches replies by request code: code 0 from BaseModel counts as success, any other code
     * opens the retry dialog for 110 and only shows a toast for 111. A successful reply without
     * datainfo or answerReport means no data for that day.
     */
    @Override
    public void onExecute(int requestCode, String result) {
        // When isDialogDisabled() is true the reply is dropped entirely, and the loading indicator
        // is not dismissed here either.
        if (!isDialogDisabled()) {
            dismissLoading();

            if (requestCode == 110) {
                // A fresh model is passed as the default, and getCode() is then called on the
                // result without a null check.
                indexModel = JsonUtils.fromJsonWithDefault(result, QuestionIndexModel.class, new QuestionIndexModel());
                if (indexModel.getCode() == 0) {
                    if (indexModel.getDatainfo() != null && indexModel.getDatainfo().getAnswerReport() != null) {
                        showContent(hasNotice);
                    } else {
                        // Empty state for the first load: the content area is visible with the
                        // no-data layout in place of the day report, and the title layouts keep
                        // their current state.
                        firstLayout.setVisibility(View.GONE);
                        contentScrollView.setVisibility(View.VISIBLE);
                        dayContentLayout.setVisibility(View.GONE);
                        nullContentLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    showRetryDialog();
                }
            } else if (requestCode == 111) {
                indexModel = JsonUtils.fromJsonWithDefault(result, QuestionIndexModel.class, new QuestionIndexModel());
                if (indexModel.getCode() == 0) {
                    if (indexModel.getDatainfo() != null && indexModel.getDatainfo().getAnswerReport() != null) {
                        // Dated results never open the cover page, even when the average is 50 or
                        // more.
                        showContent(false);
                    } else {
                        ToastUtils.show(R.string.parents_index_question_day_data_null);
                    }
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            }
        }
    }

    /**
     * Fills every view from indexModel; callers must have checked that datainfo and answerReport
     * are non-null.
     */
    private void showContent(boolean showFirstPage) {
        // Cached for the share text, the level title and the calendar's selected date.
        avgScore = indexModel.getDatainfo().getAnswerReport().getAvgRet();
        answerDate = indexModel.getDatainfo().getAnswerReport().getDate();

        firstLayout.setVisibility(View.GONE);
        contentScrollView.setVisibility(View.VISIBLE);
        dayContentLayout.setVisibility(View.VISIBLE);
        nullContentLayout.setVisibility(View.GONE);

        totalCountView.setText(this.getString(R.string.parents_index_question_total_count,
                indexModel.getDatainfo().getKnowledgeCount() + ""));

        // getDateLabel replaces today's or yesterday's date with a word; other dates are shown as
        // received.
        dateView.setText(this.getString(R.string.parents_index_stat_date,
                getDateLabel(answerDate)));
        answerCountView.setText(indexModel.getDatainfo().getAnswerReport().getAnswerCount() + "题");
        answerPercentView.setText(avgScore + "%");
        classPercentView.setText(this.getString(R.string.parents_index_question_class_percent,
                indexModel.getDatainfo().getAnswerReport().getRightCount() + "",
                indexModel.getDatainfo().getAnswerReport().getClassRet() + "%"));
        dayCountView.setText(indexModel.getDatainfo().getAnswerReport().getBeanCount() + "个");

        // Cleared first, so a reply without rows empties the list instead of keeping the previous
        // day's questions.
        rows.clear();
        if (indexModel.getDatainfo().getRows() != null && indexModel.getDatainfo().getRows().size() > 0) {
            rows.addAll(indexModel.getDatainfo().getRows());
        }
        if (questionAdapter != null) {
            questionAdapter.notifyDataSetChanged();
        }

        // The calendar layout is always shown with content, the share layout only from an average
        // of 50 up: 49 hides it and 50 shows it.
        titleRightLayout.setVisibility(View.VISIBLE);
        if (avgScore >= 50) {
            titleRightSubLayout.setVisibility(View.VISIBLE);
        } else {
            titleRightSubLayout.setVisibility(View.GONE);
        }

        // Cover page: hides both title layouts and the content; e.g. avgScore 85 selects
        // index_dt_2, 60 selects index_dt_1, and 40 skips this branch and only scrolls the content
        // to the top.
        if (showFirstPage && avgScore >= 50) {
            titleRightLayout.setVisibility(View.GONE);
            titleRightSubLayout.setVisibility(View.GONE);

            firstLayout.setVisibility(View.VISIBLE);
            contentScrollView.setVisibility(View.GONE);

            if (avgScore >= 80) {
                firstBackground.setBackgroundResource(R.drawable.index_dt_2);
            } else {
                firstBackground.setBackgroundResource(R.drawable.index_dt_1);
            }

            firstNameView.setText(this.getString(R.string.parents_index_share_name, miidoName));
            firstDesView.setText(this.getString(R.string.parents_index_share_question_des, getLevelTitle(avgScore)));
            firstIndex1View.setText(indexModel.getDatainfo().getAnswerReport().getAnswerCount() + "题");
            firstIndex2View.setText(avgScore + "%");
            firstIndex3View.setText(indexModel.getDatainfo().getAnswerReport().getBeanCount() + "个");
        } else {
            scrollToTop();
        }
    }

    /**
     * Shows the loading indicator for 500 ms, then hides it and jumps the content to its top; the
     * delayed task is posted to the scroll view, so it runs on the UI thread.
     */
    private void scrollToTop() {
        showLoading();
        contentScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoading();

                contentScrollView.scrollTo(0, 0);
            }
        }, 500);
    }


    /**
     * The cover's share button and the title share entry open the same dialog, and three separate
     * views open the help page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                showCalendarDialog();
                break;
            case R.id.firstBtnShare:
            case R.id.ID_VIEW_TITLE_RIGHT1:
                showShareDialog();
                break;
            case R.id.firstBtnLookDetail:
                // Leaves the cover page with the same view and title state as the non-cover path
                // of showContent, then scrolls to the top.
                firstLayout.setVisibility(View.GONE);
                contentScrollView.setVisibility(View.VISIBLE);
                dayContentLayout.setVisibility(View.VISIBLE);
                nullContentLayout.setVisibility(View.GONE);

                titleRightLayout.setVisibility(View.VISIBLE);
                if (avgScore >= 50) {
                    titleRightSubLayout.setVisibility(View.VISIBLE);
                } else {
                    titleRightSubLayout.setVisibility(View.GONE);
                }

                scrollToTop();
                break;
            case R.id.llWhat:
            case R.id.btnHelp:
            case R.id.llHelp:
                openHelpPage();
                break;
        }
    }

    /**
     * Opens the help list URL in the app's web view screen titled 帮助.
     */
    private void openHelpPage() {
        WebViewActivity.start(QuestionIndexHomeActivity.this, 6, "帮助", ApiUrls2.beansHelpListUrl);
    }

    /**
     * Only the first load (110) blocks with the retry dialog; a failed date query just hides the
     * loading indicator after the base handling has run.
     */
    @Override
    public void onError(int requestCode, VolleyError error) {
        super.onError(requestCode, error);
        if (!isDialogDisabled()) {
            dismissLoading();
            if (requestCode == 110) {
                showRetryDialog();
            }
        }
    }

    /**
     * Same rule as onError, applied to connection failures.
     */
    @Override
    public void onNetworkError(int requestCode) {
        super.onNetworkError(requestCode);
        if (!isDialogDisabled()) {
            dismissLoading();
            if (requestCode == 110) {
                showRetryDialog();
            }
        }
    }

    /**
     * A new dialog is built on each call and kept in errorDialog; back press and outside touches
     * do not close it, so the user must pick back, which finishes the activity, or retry, which
     * calls loadData.
     */
    private void showRetryDialog() {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        builder.setPositiveButtonVisible(true);
        builder.setNegativeButtonVisible(true);
        builder.setNegativeButton(com.m7.imkfsdk.R.string.back, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                QuestionIndexHomeActivity.this.finish();
            }
        });
        builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                loadData();
            }
        });
        builder.setTitle(R.string.parents_index_error_title);
        builder.setMessage(R.string.parents_index_error_content);
        errorDialog = builder.create();
        errorDialog.setCancelable(false);
        errorDialog.setCanceledOnTouchOutside(false);
        errorDialog.show();
    }

    /**
     * Compares the report date with today's and yesterday's dates formatted by
     * AppUtils.formatDate; a match returns 今日 or 昨日, otherwise the input comes back unchanged,
     * including null.
     */
    private String getDateLabel(String timestamp) {
        String dateStr = timestamp;
        Calendar calendar = Calendar.getInstance();
        if (AppUtils.formatDate(calendar.getTimeInMillis()).equals(dateStr)) {
            dateStr = "今日";
        } else {
            // Calendar.add rolls over months and years, so on the first of a month "yesterday" is
            // the last day of the previous month.
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            if (AppUtils.formatDate(calendar.getTimeInMillis()).equals(dateStr)) {
                dateStr = "昨日";
            }
        }
        return dateStr;
    }

    /**
     * Uses the same thresholds as the cover background: 80 and above gives the leave5 string, and
     * 50 to 79 gives the leave4 string.
     */
    private String getLevelTitle(int avgScore) {
        if (avgScore >= 80) {
            return getString(R.string.parents_index_question_title_leave5);
        } else if (avgScore >= 50) {
            return getString(R.string.parents_index_question_title_leave4);
        }
        return getString(R.string.parents_index_question_title_leave5);
    }

    /**
     * Builds the calendar dialog once and reuses it; each later open only resets the selection
     * before showing it again.
     */
    private void showCalendarDialog() {
        if (calendarDialog == null) {
            calendarDialog = new AlertDialog.Builder(this).create();
            View view = LayoutInflater.from(this).inflate(R.layout.calendar_dialog, null);
            calendarView = (CalendarViewMiido) view.findViewById(R.id.calendarDialog);
            calendarView.setSelectType(1);
            calendarView.setChangeDateListener(this);

            // Selects the shown report's date, or the current time when no report date is known
            // yet.
            if (TextUtils.isEmpty(answerDate)) {
                calendarView.setSelectedTime(System.currentTimeMillis());
            } else {
                calendarView.setSelectedDate(answerDate);
            }

            calendarDialog.setCanceledOnTouchOutside(true);
            calendarDialog.show();
            // The view is added after show(), and the window is then pinned to the top at full
            // width, with no decor padding and a vertical offset taken from
            // calendar_dialog_index_top_margin.
            calendarDialog.addContentView(view, new ViewGroup.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT));

            Window window = calendarDialog.getWindow();
            final WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.TOP);
            window.getDecorView().setPadding(0, 0, 0, 0);
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.y = getResources().getDimensionPixelSize(R.dimen.calendar_dialog_index_top_margin);
            window.setAttributes(params);
        } else {
            if (TextUtils.isEmpty(answerDate)) {
                calendarView.setSelectedTime(System.currentTimeMillis());
            } else {
                calendarView.setSelectedDate(answerDate);
            }
            calendarDialog.show();
        }
    }

    /**
     * Calendar callback: closes the dialog and queries the picked day, formatted with
     * AppUtils.formatDate, the same formatter getDateLabel compares against; dateText is not used.
     */
    @Override
    public void onDateChanged(String dateText, long selectTime) {
        if (calendarDialog != null) {
            calendarDialog.dismiss();
        }

        loadDataByDate(AppUtils.formatDate(selectTime));
    }

    /**
     * Built on first use and reopened afterwards; each share option closes the dialog before
     * sharing.
     */
    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new AlertDialog.Builder(this).create();

            View view = LayoutInflater.from(this).inflate(R.layout.seed_rewards_share_dialog, null);
            ImageView weixinClassButton = (ImageView) view.findViewById(R.id.ivFriends);
            weixinClassButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }

                    // ivFriends passes scene 0 and ivFriend passes scene 1 to WeChatShare.
                    shareToWeixin(0);
                }
            });
            ImageView weixinFriendButton = (ImageView) view.findViewById(R.id.ivFriend);
            weixinFriendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }

                    shareToWeixin(1);
                }
            });

            shareDialog.setCanceledOnTouchOutside(true);
            shareDialog.show();
            shareDialog.addContentView(view, new ViewGroup.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT));
        } else {
            shareDialog.show();
        }
    }

    /**
     * Shares a link built from miidoId and the cached answerDate; the title and text both get
     * miidoName, avgScore as a percent and the level title, e.g. avgScore 85 yields "85%" with the
     * leave5 title.
     */
    private void shareToWeixin(int scene) {
        String url = ApiUrls2.habitAnswerUrl + "?miidoid=" + miidoId + "&date=" + answerDate;
        String title = this.getString(R.string.parents_index_question_winxin_share_title, miidoName,
                avgScore + "%", getLevelTitle(avgScore));
        String content = this.getString(R.string.parents_index_question_winxin_share_content, miidoName,
                avgScore + "%", getLevelTitle(avgScore));
        WeChatShare.shareWebpageDefault(getApplication(), scene, title, content, url);
    }
}
