/*
 * Loads the sport index for the miidoId given in the Intent and shows one of three panels: an
 * empty-data panel, a detail panel with totals and a line chart, or a highlight panel. The
 * highlight panel appears when hasNotice is set and ranking is 50 or more. Requests go through
 * SportIndexRepository, and replies arrive in onExecute, onError and onNetworkError, keyed by
 * command 112 (default day) or 113 (chosen day). Picking a date in the calendar dialog calls
 * onDateChanged, which requests command 113. indexModel, ranking and statDate are written by
 * successful replies and later read by the share link and the calendar preselection.
 */
package com.garrelor.sport.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.garrelor.sport.api.SportIndexRepository;
import com.garrelor.sport.model.SportIndexModel;
import com.galrerex.miido.teacher.R;
import com.util.AppUtils;
import com.util.JsonUtils;
import com.syvaza.calendar.CalendarViewMiido;
import com.syvaza.dialog.CustomDialog;
import com.syvaza.mpandroidchart.animation.Easing;
import com.syvaza.mpandroidchart.charts.LineChart;
import com.syvaza.mpandroidchart.components.Legend;
import com.syvaza.mpandroidchart.components.XAxis;
import com.syvaza.mpandroidchart.components.YAxis;
import com.syvaza.mpandroidchart.data.Entry;
import com.syvaza.mpandroidchart.data.LineData;
import com.syvaza.mpandroidchart.data.LineDataSet;
import com.syvaza.mpandroidchart.interfaces.ILineDataSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SportIndexHomeActivity extends TitleBaseActivity implements CalendarViewMiido.DateChangeListener {


    /**
     * Cast from the factory's SPORT module when the activity is constructed, so it is ready before
     * onAfterCreate issues the first request.
     */
    private SportIndexRepository sportRepository = (SportIndexRepository) ParentModuleFactory.getParentModule(ModuleType.SPORT);

    /**
     * Built on the first calendar tap and reused afterwards; calendarView is set only once this
     * dialog exists.
     */
    private AlertDialog calendarDialog;
    private CalendarViewMiido calendarView;
    /**
     * Built lazily on the first share tap; later taps only show it again.
     */
    private Dialog shareDialog;

    //排名百分比,决定分享入口和首页的展示
    private int ranking = 0;
    /**
     * Default loads (command 112) pass this flag to showSportData, while loads by date always pass
     * false, so the highlight panel is reached only from a default load.
     */
    private boolean hasNotice;

    /**
     * Reused buffers that updateChart refills on each reply; label i names the x position of entry
     * i.
     */
    private ArrayList<String> timeLabels = new ArrayList<>();
    private ArrayList<Entry> motionEntries = new ArrayList<>();

    //从intent里面获取的数据
    private String miidoId, miidoName;
    //从后台实时获取的数据
    private SportIndexModel indexModel;
    //当前统计日期
    private String statDate;
    /**
     * Holds the most recent error dialog, because showErrorDialog builds a new one on every call.
     */
    private CustomDialog errorDialog;

    /**
     * The extra keys must match those read in readIntentAndLoad; a missing hasNotice extra reads
     * as false.
     */
    public static void start(Context context, String miidoId, String miidoName, boolean hasNotice) {
        Intent intent = new Intent();
        intent.putExtra("miidoId", miidoId);
        intent.putExtra("miidoName", miidoName);
        intent.putExtra("hasNotice", hasNotice);
        intent.setClass(context, SportIndexHomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sport_index_home_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // initViews must run before readIntentAndLoad, because loading writes nameText and the
        // replies toggle the bound views.
        super.onAfterCreate(savedInstanceState);
        initViews();
        readIntentAndLoad();
    }

    private void initViews() {
        setupTitleBar();

        firstLayout = (RelativeLayout) findViewById(R.id.firstRl);
        firstBackImage = (ImageView) findViewById(R.id.firstImageBack);
        firstNameText = (TextView) findViewById(R.id.firstTvName);
        firstDescText = (TextView) findViewById(R.id.firstTvDes);
        firstIndex1Text = (TextView) findViewById(R.id.firstTvIndex1);
        firstIndex2Text = (TextView) findViewById(R.id.firstTvIndex2);
        firstIndex3Text = (TextView) findViewById(R.id.firstTvIndex3);
        firstShareButton = (Button) findViewById(R.id.firstBtnShare);
        // Every click is handled by this activity's onClick, which switches on the view id.
        firstShareButton.setOnClickListener(this);

        firstDetailButton = (Button) findViewById(R.id.firstBtnLookDetail);
        firstDetailButton.setOnClickListener(this);

        contentScrollView = (ScrollView) findViewById(R.id.scrollContent);

        nameText = (TextView) findViewById(R.id.tvName);
        whatLayout = (LinearLayout) findViewById(R.id.llWhat);
        whatLayout.setOnClickListener(this);
        totalCountText = (TextView) findViewById(R.id.tvTotalCount);
        dayContentLayout = (LinearLayout) findViewById(R.id.llDayContent);
        dateText = (TextView) findViewById(R.id.tvDate);
        schoolInText = (TextView) findViewById(R.id.tvSchoolIn);
        schoolOutText = (TextView) findViewById(R.id.tvSchoolOut);
        classPercentText = (TextView) findViewById(R.id.tvClassPercent);
        dayCountText = (TextView) findViewById(R.id.tvDayCount);

        helpLayout = (LinearLayout) findViewById(R.id.llHelp);
        helpLayout.setOnClickListener(this);

        nullContentLayout = (LinearLayout) findViewById(R.id.llNullContent);
        helpButton = (Button) findViewById(R.id.btnHelp);
        helpButton.setOnClickListener(this);


        // Styling is applied once here; each reply afterwards only swaps the chart data.
        motionLineChart = (LineChart) findViewById(R.id.lineChart);
        setupChart(motionLineChart);

    }

    /**
     * The date and share icons are made visible here; showSportData later shows or hides their
     * enclosing layouts by ranking.
     */
    private void setupTitleBar() {
        titleText.setText(R.string.parents_sport_index);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);

        titleRightIcon.setBackgroundResource(R.drawable.index_date);
        titleRightIcon.setVisibility(View.VISIBLE);

        titleRightSubIcon.setBackgroundResource(R.drawable.index_share);
        titleRightSubIcon.setVisibility(View.VISIBLE);

    }

    private void readIntentAndLoad() {
        miidoId = getIntent().getStringExtra("miidoId");
        miidoName = getIntent().getStringExtra("miidoName");
        hasNotice = getIntent().getBooleanExtra("hasNotice", false);
        nameText.setText(miidoName);
        requestIndex();
    }

    private void requestIndex() {
        // Command 112 loads the default day; the error dialog's retry button calls this too.
        showLoading();
        sportRepository.loadSportIndex(this, miidoId);
    }

    private void requestIndexByDate(String date) {
        // Command 113 loads the chosen day; its failures only show a toast and never open the
        // error dialog.
        showLoading();
        sportRepository.loadSportIndexByDate(this, miidoId, date);
    }

    @Override
    public void onExecute(int command, String responseData) {
        // When isDialogDisabled is true, the reply is dropped before the loading indicator is
        // dismissed or any view is touched.
        if (isDialogDisabled()) return;
        dismissLoading();
        if (command == 112) {
            // A new SportIndexModel is passed as the fallback value for this parse.
            indexModel = JsonUtils.fromJsonWithDefault(responseData,
                    SportIndexModel.class, new SportIndexModel());
            if (indexModel.getCode() == 0) {
                // A successful reply with no day data shows the empty panel and its help button
                // instead of the detail content.
                if (null == indexModel.getDatainfo() || null == indexModel.getDatainfo().getTodaydata()) {
                    firstLayout.setVisibility(View.GONE);
                    contentScrollView.setVisibility(View.VISIBLE);
                    dayContentLayout.setVisibility(View.GONE);
                    nullContentLayout.setVisibility(View.VISIBLE);
                } else {
                    showSportData(hasNotice);
                }
            } else {
                // A failed default load leaves nothing to show, so the blocking dialog offers
                // either retrying or leaving the screen.
                showErrorDialog();
            }
        } else if (command == 113) {
            // indexModel is replaced before the code check, so a failed or empty date reply still
            // overwrites it, while ranking and statDate keep the values of the last day shown.
            indexModel = JsonUtils.fromJsonWithDefault(responseData,
                    SportIndexModel.class, new SportIndexModel());
            if (indexModel.getCode() == 0) {
                if (null == indexModel.getDatainfo() || null == indexModel.getDatainfo().getTodaydata()) {
                    // The screen keeps showing the previously loaded day.
                    ToastUtils.show(R.string.parents_index_question_day_data_null);
                } else {
                    //先更新数据,在刷新界面
                    showSportData(false);
                }
            } else {
                ToastUtils.show(R.string.operation_fail);
            }
        }
    }

    private void showSportData(boolean hasNotice) {
        // Callers have already checked datainfo and todaydata. ranking and statDate are stored for
        // the share link and for the calendar's preselection.
        ranking = indexModel.getDatainfo().getTodaydata().getRanking();
        statDate = indexModel.getDatainfo().getTodaydata().getDate();
        // The detail panel is set up first as the default; the highlight branch below may replace
        // it.
        firstLayout.setVisibility(View.GONE);
        contentScrollView.setVisibility(View.VISIBLE);
        dayContentLayout.setVisibility(View.VISIBLE);
        nullContentLayout.setVisibility(View.GONE);
        totalCountText.setText(getString(R.string.parents_index_sport_total_count, "" + indexModel.getDatainfo().getMotionbeanstotal()));
        // A date equal to today's or yesterday's formatted date is swapped for a fixed label
        // before it is inserted.
        dateText.setText(getString(R.string.parents_index_stat_date, formatStatDate(statDate)));
        if (indexModel.getDatainfo().getTodaydata().getState() == 0) {
            schoolInText.setText("未达标");
        } else {
            schoolInText.setText("达标");
        }
        schoolOutText.setText(indexModel.getDatainfo().getTodaydata().getOutsidetime() + "分钟");

        // For example, avgtime 35 and ranking 62 fill the string's two slots with "35" and "62%".
        classPercentText.setText(getString(R.string.parents_index_sport_class_percent, "" + indexModel.getDatainfo().getTodaydata().getAvgtime(), ranking + "%"));
        dayCountText.setText(indexModel.getDatainfo().getTodaydata().getMotionbeans() + "个");

        updateChart(indexModel.getDatainfo().getTodaydata().getMotiondata());

        //标题
        titleRightLayout.setVisibility(View.VISIBLE);
        // The title bar's share entry appears only from 50 up: ranking 49 hides it and 50 shows
        // it.
        if (ranking >= 50) {
            titleRightSubLayout.setVisibility(View.VISIBLE);
        } else {
            titleRightSubLayout.setVisibility(View.GONE);
        }

        // The highlight panel replaces the scroll view and both title-bar entries, leaving
        // firstBtnShare and firstBtnLookDetail as the only ways forward.
        if (hasNotice && ranking >= 50) {
            titleRightLayout.setVisibility(View.GONE);
            titleRightSubLayout.setVisibility(View.GONE);
            firstLayout.setVisibility(View.VISIBLE);
            contentScrollView.setVisibility(View.GONE);
            // From 80 up the second background is used; for example, 65 gets index_motion_1 and 85
            // gets index_motion_2.
            if (ranking >= 80) {
                firstBackImage.setBackgroundResource(R.drawable.index_motion_2);
            } else {
                firstBackImage.setBackgroundResource(R.drawable.index_motion_1);
            }
            firstNameText.setText(getString(R.string.parents_index_share_name, miidoName));
            // The percent and a title from getSportTitle fill the description; for example, 65
            // gives "65%" and the leave4 title.
            firstDescText.setText(getString(R.string.parents_index_share_sport_des, ranking + "%", getSportTitle(ranking)));
            if (indexModel.getDatainfo().getTodaydata().getState() == 0) {
                firstIndex1Text.setText("未达标");
            } else {
                firstIndex1Text.setText("达标");
            }
            firstIndex2Text.setText(indexModel.getDatainfo().getTodaydata().getOutsidetime() + "分钟");
            firstIndex3Text.setText(indexModel.getDatainfo().getTodaydata().getMotionbeans() + "个");

        } else {
            // Without the notice condition, the detail panel set above stays visible.
            showDetailView();
        }
    }

    private void showDetailView() {
    }


    // 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                showCalendarDialog();
                break;
            // The title bar's share entry and the highlight panel's share button open the same
            // dialog.
            case R.id.ID_VIEW_TITLE_RIGHT1:
            case R.id.firstBtnShare:
                showShareDialog();
                break;
            case R.id.firstBtnLookDetail:
                //首页-查看明细
                firstLayout.setVisibility(View.GONE);
                // Recreates the detail state that showSportData sets when the highlight panel is
                // skipped, including the 50 threshold for the share entry.
                contentScrollView.setVisibility(View.VISIBLE);
                dayContentLayout.setVisibility(View.VISIBLE);
                nullContentLayout.setVisibility(View.GONE);
                titleRightLayout.setVisibility(View.VISIBLE);

                if (ranking >= 50) {
                    titleRightSubLayout.setVisibility(View.VISIBLE);
                } else {
                    titleRightSubLayout.setVisibility(View.GONE);
                }
                showDetailView();
                break;
            case R.id.llWhat:
            case R.id.llHelp:
            // All three help entries open the same web page.
            case R.id.btnHelp:
                openHelpPage();
                break;
        }
    }

    private void openHelpPage() {
        WebViewActivity.start(this, 6, "帮助", ApiUrls2.beansHelpListUrl);
    }

    @Override
    public void onError(int command, VolleyError error) {
        // The base handler runs first, even when the reply is then dropped.
        super.onError(command, error);
        if (isDialogDisabled()) return;
        dismissLoading();
        // Only a failed default load opens the error dialog; a failed date load just hides the
        // loading indicator.
        if (command == 112) {
            showErrorDialog();
        }
    }

    @Override
    public void onNetworkError(int command) {
        super.onNetworkError(command);
        if (isDialogDisabled()) return;
        dismissLoading();
        // Same handling as onError: only command 112 leads to the error dialog.
        if (command == 112) {
            showErrorDialog();
        }
    }

    /**
     * Builds a new dialog on each call. Back presses and outside taps cannot cancel it, so the
     * user must choose back, which finishes the activity, or retry, which calls requestIndex
     * again.
     */
    private void showErrorDialog() {
        CustomDialog.DialogBuilder dialogBuilder = new CustomDialog.DialogBuilder(this);
        dialogBuilder.setShowPositiveButton(true);
        dialogBuilder.setShowNegativeButton(true);
        dialogBuilder.setNegativeButton(com.m7.imkfsdk.R.string.back, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        dialogBuilder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                requestIndex();
            }
        });
        dialogBuilder.setTitle(R.string.parents_index_error_title);
        dialogBuilder.setMessage(R.string.parents_index_error_content);
        errorDialog = dialogBuilder.create();
        errorDialog.setCancelable(false);
        errorDialog.setCanceledOnTouchOutside(false);
        errorDialog.show();
    }

    /**
     * Compares date as text with AppUtils.formatDate of now and of one day earlier. Calendar.add
     * rolls over month ends, so on March 1 the second check uses the last day of February. Any
     * other date, or null, is returned unchanged.
     */
    private String formatStatDate(String date) {
        Calendar calendar = Calendar.getInstance();
        if (AppUtils.formatDate(calendar.getTimeInMillis()).equals(date)) {
            date = "今日";
        } else {
            calendar.add(Calendar.DATE, -1);
            if (AppUtils.formatDate(calendar.getTimeInMillis()).equals(date)) {
                date = "昨日";
            }
        }
        return date;
    }

    /**
     * Picks a title string by percent: 80 and up and below 50 both give leave5, and 50 to 79 gives
     * leave4.
     */
    private String getSportTitle(int p) {
        String ans = "";
        if (p >= 80) {
            ans = getString(R.string.parents_index_sport_title_leave5);
        } else if (p >= 50) {
            ans = getString(R.string.parents_index_sport_title_leave4);
        } else {
            ans = getString(R.string.parents_index_sport_title_leave5);
        }
        return ans;
    }

    private void showCalendarDialog() {
        // The first call builds the dialog; later calls only reselect the date and show the dialog
        // again.
        if (null == calendarDialog) {
            calendarDialog = new AlertDialog.Builder(this).create();
            View view = LayoutInflater.from(this).inflate(R.layout.calendar_dialog, null);
            calendarView = (CalendarViewMiido) view.findViewById(R.id.calendarDialog);
            calendarView.setSelectType(1);
            calendarView.setChangeDateListener(this);
            // Preselects the last loaded day, or now when no day has been shown yet.
            if (TextUtils.isEmpty(statDate)) {
                calendarView.setSelectedTimeMillis(System.currentTimeMillis());
            } else {
                calendarView.setSelectedDate(statDate);
            }
            calendarDialog.setCanceledOnTouchOutside(true);
            // The dialog is shown before the calendar view is added and its window adjusted; the
            // window is pinned to the top at full width and pushed down by the dimen offset.
            calendarDialog.show();
            calendarDialog.addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = calendarDialog.getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            window.setGravity(Gravity.TOP);
            window.getDecorView().setPadding(0, 0, 0, 0);
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.y = getResources().getDimensionPixelSize(R.dimen.calendar_dialog_index_top_margin);
            window.setAttributes(wl);
        } else {
            // Reselects on every opening, so the picker follows the last day loaded rather than
            // the last day tapped.
            if (TextUtils.isEmpty(statDate)) {
                calendarView.setSelectedTimeMillis(System.currentTimeMillis());
            } else {
                calendarView.setSelectedDate(statDate);
            }
            calendarDialog.show();
        }
    }

    /**
     * Called by the calendar after a pick: the dialog is closed, and the day given by the
     * millisecond argument 当前 is requested as command 113.
     */
    @Override
    public void onDateChanged(String s, long 当前) {
        //刷新界面
        if (null != calendarDialog) {
            calendarDialog.dismiss();
        }
        requestIndexByDate(AppUtils.formatDate(当前));
    }


    /**
     * Views of the highlight panel, shown only by the notice branch of showSportData.
     */
    private TextView firstNameText;
    private TextView firstDescText;
    private TextView firstIndex1Text;
    private TextView firstIndex2Text;
    private TextView firstIndex3Text;
    private Button firstShareButton;
    private Button firstDetailButton;
    private RelativeLayout firstLayout;
    private ImageView firstBackImage;

    /**
     * Holds the detail and empty panels; it is hidden while the highlight panel is shown.
     */
    private ScrollView contentScrollView;

    private TextView nameText;
    private LinearLayout whatLayout;
    private TextView totalCountText;

    /**
     * dayContentLayout and nullContentLayout are always toggled as a pair, with one visible and
     * the other gone.
     */
    private LinearLayout dayContentLayout;
    private TextView dateText;
    private TextView schoolInText;
    private TextView schoolOutText;
    private TextView classPercentText;
    private TextView dayCountText;

    private LinearLayout helpLayout;

    private LinearLayout nullContentLayout;
    private Button helpButton;


    /**
     * Builds the link from miidoId and statDate, and both title and content from the same ranking
     * percent and title; for example, ranking 85 gives "85%" with the leave5 title. type is 0 from
     * ivFriends and 1 from ivFriend, and is passed to WeChatShare unchanged.
     */
    private void shareToWeixin(int type) {
        String linkUrl = ApiUrls2.sportsPageUrl + "?miidoid=" + miidoId +
                "&date=" + statDate;
        String title = getString(R.string.parents_index_sport_winxin_share_title, miidoName, ranking + "%", getSportTitle(ranking));
        String content = getString(R.string.parents_index_sport_winxin_share_content, miidoName,
                ranking + "%", getSportTitle(ranking));
        WeChatShare.shareWebpageDefault(getApplication(), type, title, content, linkUrl);
    }

    private void showShareDialog() {
        // The dialog is built once, and later taps reuse it; each icon dismisses the dialog before
        // sharing.
        if (null == shareDialog) {
            shareDialog = new AlertDialog.Builder(this).create();
            View view = LayoutInflater.from(this).inflate(R.layout.seed_rewards_share_dialog, null);
            ImageView friendsImagView = (ImageView) view.findViewById(R.id.ivFriends);
            friendsImagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != shareDialog) {
                        shareDialog.dismiss();
                    }
                    shareToWeixin(0);
                }
            });
            ImageView friendImagView = (ImageView) view.findViewById(R.id.ivFriend);
            friendImagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != shareDialog) {
                        shareDialog.dismiss();
                    }
                    shareToWeixin(1);
                }
            });
            shareDialog.setCanceledOnTouchOutside(true);
            shareDialog.show();
            shareDialog.addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            shareDialog.show();
        }
    }


    //////////////图表相关/////////////////////
    private LineChart motionLineChart;

    /**
     * Rebuilds both buffers from the reply: each point's time becomes label i and its ei becomes
     * the y value at x index i. For example, points (08:00, 1.5) and (09:00, 2.25) give labels
     * 08:00 and 09:00 and entries 1.5 at 0 and 2.25 at 1.
     */
    private void updateChart(List<SportIndexModel.DatainfoBean.TodaydataBean.MotiondataBean> data) {
        timeLabels.clear();
        motionEntries.clear();
        for (int i = 0; i < data.size(); i++) {
            timeLabels.add(data.get(i).getTime());
            motionEntries.add(new Entry((float) data.get(i).getEi(), i));
        }

        // Old data is cleared and the zoom reset, so a newly loaded day does not inherit the
        // previous day's zoom.
        if (motionLineChart.getData() != null) {
            motionLineChart.clear();
            motionLineChart.resetZoom();
            motionLineChart.notifyDataSetChanged();
        }
        setChartData(motionLineChart, timeLabels, motionEntries);
    }

    /**
     * Wraps the entries in one filled line dataset without dots, values or highlighting, and pairs
     * it with the labels by index.
     */
    private void setChartData(LineChart lineChart, ArrayList<String> xVals, ArrayList<Entry> yVals) {
        LineDataSet set1 = new LineDataSet(yVals, "运动曲线");

        set1.setLineColor(getResources().getColor(com.galrerex.miido.lib.R.color.text_4));
        set1.setDrawCircles(false);
        set1.setDrawValues(false);

        set1.setHighlightColor(Color.RED);
        set1.setFillColor(getResources().getColor(com.galrerex.miido.lib.R.color.text_4));
        set1.setDrawFilled(true);
        set1.setMode(LineDataSet.Mode.LINEAR);
        set1.setHighlightEnabled(false);
        set1.setDrawCircleHole(false);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        LineData data = new LineData(xVals, dataSets);
        lineChart.setData(data);

        //animate time
        lineChart.animateX(500, Easing.EasingOption.Linear);
        // Both axes animate over 500 ms with linear easing once the data is set.
        lineChart.animateY(500, Easing.EasingOption.Linear);

        lineChart.invalidate();
    }

    /**
     * One-time chart styling: horizontal drag and zoom only, since Y scaling is off, and the axis
     * drawn with the value 0 passed to leftAxis.setMinimum.
     */
    private void setupChart(LineChart lineChart) {

        lineChart.setDescription("运动量曲线图");
        lineChart.setNoDataText("");
        lineChart.setAlpha(1f);
        lineChart.setBorderColor(getResources().getColor(R.color.text_sub_content_color));
        lineChart.setDrawBorders(false);
        lineChart.setTouchEnabled(true);

        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setScaleYEnabled(false);
        lineChart.setScaleMinima(0.5f, 1f);

        lineChart.setPinchZoom(true);
        lineChart.setBackgroundColor(Color.TRANSPARENT);

        Legend l = lineChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setEnabled(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGridColor(getResources().getColor(com.galrerex.miido.lib.R.color.divider_color));

        xAxis.setLineWidth(1f);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(getResources().getColor(R.color.text_sub_content_color));

        xAxis.setEnabled(true);

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setGridColor(getResources().getColor(com.galrerex.miido.lib.R.color.divider_color));
        leftAxis.setLineWidth(1f);
        leftAxis.setDrawGridLines(false);
        leftAxis.setTextColor(getResources().getColor(R.color.text_sub_content_color));
        leftAxis.setMinimum(0);

        YAxis rightAxis = lineChart.getAxisRight();
        // Only the left axis is drawn.
        rightAxis.setEnabled(false);


    }
}
