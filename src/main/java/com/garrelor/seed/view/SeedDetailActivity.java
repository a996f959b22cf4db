/*
 * Displays one seed's growth screen, first from the serialized bean in the launching intent and
 * then from a SeedDetailModel fetched by seed id. bindDetailData sets icons and visibility flags,
 * fills the weekly watering grid, and loads an optional description page whose height the page
 * sets through a JavaScript bridge. It also restarts a one-second count-up timer from the server's
 * elapsed time. Timer ticks run on a scheduler thread and pass formatted strings to timerHandler
 * on the UI thread. Tapping the watering icon plays an animation and sends a watering request
 * after a delay, and a code 75 reply with code 0 or 1 reloads the detail quietly.
 */
package com.garrelor.seed.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.garrelor.miido.view.WebViewActivity;
import com.garrelor.seed.adapter.SeedIcons;
import com.garrelor.seed.api.SeedApi;
import com.garrelor.seed.model.HomeSeedModel;
import com.garrelor.seed.model.SeedDetailModel;
import com.galrerex.miido.teacher.R;
import com.util.DisplayUtils;
import com.util.JsonUtils;

import java.util.HashSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SeedDetailActivity extends TitleBaseActivity {

    private String seedId;
    private String seedName;
    private String plantDate;

    /**
     * Read from the intent with default 2; only value 1 keeps the "more" title entry and the
     * watering button visible.
     */
    private int guardianType;

    /**
     * Null until a code 74 response with code 0 arrives; bindDetailData and the watering click
     * both check it before use.
     */
    private SeedDetailModel detailModel;
    private SeedApi seedService = (SeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDPARENTS);

    private ImageView seedLeaveView;         //种子等级
    private ImageView seedLeaveBackView;
    private ImageView classFruitView;        //全班结果
    private TextView classFruitText;

    private ImageView waterDayView;          //当日浇水
    private TextView waterDayText;

    private ImageView classSeedView;         //全班种子大图标
    private ImageView activitySeedView;      //活动种子大图标
    private ImageView waterAnimationView;
    /**
     * Frame animation taken from the background of waterAnimationView. That view's visibility also
     * marks an animation in progress, which onClick checks before allowing another watering.
     */
    private AnimationDrawable waterAnimation;

    private TextView timeDayText;         //天
    private TextView timeHourText;        //时
    private TextView timeMinuteText;      //分
    private TextView timeSecondText;      //秒

    private TextView waterCountText;
    private TextView recordGoText;
    private GridView waterWeekGridView;

    /**
     * Single-thread scheduler for the count-up timer; bindDetailData replaces it each time and
     * onDestroy shuts it down.
     */
    private ScheduledExecutorService scheduler;

    private WebView descWebView;
    private WebViewClient webClient;

    /**
     * Holds 1-based weekday numbers watered this week, which WeekAdapter reads; grid position 0
     * matches number 1.
     */
    private HashSet<Integer> waterWeekSet = new HashSet<Integer>();

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.seed_detail_activity;
    }

    /**
     * Bean passed by start. It drives the first render, and its isClass and special values are
     * what the record screen receives, even after the detail has loaded.
     */
    private HomeSeedModel.DatainfoBean.DataListBean seedBean;

    public static void start(Activity mContext, int guardianType,
                             HomeSeedModel.DatainfoBean.DataListBean bean) {
        Intent intent = new Intent();
        intent.putExtra("guardianType", guardianType);
        intent.putExtra("bean", bean);
        intent.setClass(mContext, SeedDetailActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // initViews must run first, because initSeedData writes into the views it looks up.
        initViews();
        initSeedData();
    }

    private void initViews() {
        initTitleBar();
        seedLeaveView = (ImageView) findViewById(R.id.ivSeedLeave);
        seedLeaveBackView = (ImageView) findViewById(R.id.ivSeedLeaveBack);
        classFruitView = (ImageView) findViewById(R.id.ivClassFruit);
        classFruitText = (TextView) findViewById(R.id.tvClassFruit);

        waterDayView = (ImageView) findViewById(R.id.ivWaterDay);
        waterDayText = (TextView) findViewById(R.id.tvWaterDay);

        classSeedView = (ImageView) findViewById(R.id.ivClassSeed);
        activitySeedView = (ImageView) findViewById(R.id.ivActivitySeed);
        waterAnimationView = (ImageView) findViewById(R.id.ivWaterAnimation);
        // The layout must give this view an AnimationDrawable background, or this cast throws.
        waterAnimation = (AnimationDrawable) waterAnimationView.getBackground();

        timeDayText = (TextView) findViewById(R.id.tvTimeDay);
        timeHourText = (TextView) findViewById(R.id.tvTimeHour);
        timeMinuteText = (TextView) findViewById(R.id.tvTimeMinute);
        timeSecondText = (TextView) findViewById(R.id.tvTimeSecond);
        waterCountText = (TextView) findViewById(R.id.tvWaterCount);
        waterCountText.setOnClickListener(this);

        recordGoText = (TextView) findViewById(R.id.llRecordGo);
        recordGoText.setOnClickListener(this);

        waterWeekGridView = (GridView) findViewById(R.id.waterWeekGirdView);

        descWebView = (WebView) findViewById(R.id.webViewDes);
        descWebView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // The check is needed because setMixedContentMode exists only from API 21. Here it
            // lets HTTP images load inside an HTTPS page, but no HTTP scripts.
            descWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any link followed inside the description opens a separate WebViewActivity (type
                // 6, fixed title); returning true keeps descWebView on its own page.
                WebViewActivity.start(getDialogContext(), 6, "豆苗介绍", url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                descWebView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A load error hides the description area; onPageStarted and onPageFinished make
                // it visible again.
                descWebView.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                descWebView.setVisibility(View.VISIBLE);
                // Measuring with UNSPECIFIED specs lets the WebView size itself to its content;
                // the height that sticks is the one the page reports through JsBridge.setHeight.
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                descWebView.measure(w, h);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Certificate errors cancel the load, so an HTTPS page with an invalid certificate
                // is not shown.
                handler.cancel();
            }
        };
        descWebView.setWebViewClient(webClient);
        // Page scripts reach JsBridge as the global object named miido, for example by calling
        // miido.setHeight(300).
        descWebView.addJavascriptInterface(new JsBridge(), "miido");
    }

    /**
     * setHeight runs on the WebView's JavaScript thread, not the UI thread, so the layout change
     * is posted through runOnUiThread. The height arrives in dp and is converted with
     * DisplayUtils.dpToPx. The cast to LinearLayout.LayoutParams requires descWebView's parent to
     * be a LinearLayout.
     */
    class JsBridge {
        @JavascriptInterface
        public void setHeight(int height) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) descWebView.getLayoutParams();
                    lp.height = DisplayUtils.dpToPx(getDialogContext(), height);
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    descWebView.setLayoutParams(lp);
                }
            });
        }
    }

    /**
     * The title stays empty until initSeedData sets the seed name; the "more" entry shown here is
     * hidden again there when guardianType is not 1.
     */
    private void initTitleBar() {
        titleText.setText("");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.seed_detail_more);
    }


    private void initSeedData() {
        seedBean = (HomeSeedModel.DatainfoBean.DataListBean)
                getIntent().getSerializableExtra("bean");
        // The numeric id is turned into a String for every service call and for the screens opened
        // from here.
        seedId = "" + seedBean.getId();
        seedName = seedBean.getName();
        // Keeps the first ten characters of the plant time; planttime must be at least that long,
        // or substring throws.
        plantDate = seedBean.getPlanttime().substring(0, 10);
        guardianType = getIntent().getIntExtra("guardianType", 2);

        if (guardianType != 1) {
            titleRightLayout.setVisibility(View.GONE);
            waterDayView.setVisibility(View.INVISIBLE);
            waterDayText.setVisibility(View.INVISIBLE);
        }

        // Initial icon from the bean; bindDetailData sets it again from the server level. A level
        // of 0 or above gets the good background, and a negative level gets the bad one.
        seedLeaveView.setBackgroundResource(SeedIcons.getSeedLevelIcon(seedBean.getLevel()));
        if (seedBean.getLevel() >= 0) {
            seedLeaveBackView.setBackgroundResource(R.drawable.ic_seed_lv_bg_good_big);
        } else {
            seedLeaveBackView.setBackgroundResource(R.drawable.ic_seed_lv_bg_bad_big);
        }

        titleText.setText(seedName);

        waterDayView.setOnClickListener(this);

        // The week set is still empty here, so every day first shows the not-given icon.
        waterWeekGridView.setAdapter(new WeekAdapter());

        requestDetail(true);

    }


    /**
     * Reloads after watering pass false so no loading dialog appears; the answer comes back to
     * onExecute.
     */
    private void requestDetail(boolean isShowDialog) {
        if (isShowDialog) {
            showLoading();
        }
        seedService.getGrowInfo(this, seedId);
    }

    private void bindDetailData() {
        // Nothing is bound until a detail with datainfo exists, so the bean-based first render
        // stays on screen.
        if (detailModel == null || detailModel.getDatainfo() == null) {
            return;
        }

        if (detailModel.getDatainfo().getHabitCulture().getIsClass() == 0) {
            classSeedView.setVisibility(View.GONE);
        } else {
            classSeedView.setVisibility(View.VISIBLE);
        }

        if (detailModel.getDatainfo().getHabitCulture().getSpecial() == 1) {
            activitySeedView.setVisibility(View.VISIBLE);
        } else {
            activitySeedView.setVisibility(View.GONE);
        }

        seedLeaveView.setBackgroundResource(SeedIcons.getSeedLevelIcon(
                detailModel.getDatainfo().getHabitCulture().getLevel()
        ));
        if (detailModel.getDatainfo().getHabitCulture().getLevel() >= 0) {
            seedLeaveBackView.setBackgroundResource(R.drawable.ic_seed_lv_bg_good_big);
        } else {
            seedLeaveBackView.setBackgroundResource(R.drawable.ic_seed_lv_bg_bad_big);
        }

        if (detailModel.getDatainfo().getHabitCulture().getIsWatered() == 0) {
            waterDayView.setBackgroundResource(R.drawable.ic_watering_now);
            waterDayText.setText(R.string.seed_home_detail_water_use);
        } else {
            waterDayView.setBackgroundResource(R.drawable.ic_watering_done);
            waterDayText.setText(R.string.seed_home_detail_water_no_use);
        }

        // Level -11 hides the watering controls even when isWatered is 0.
        if (detailModel.getDatainfo().getHabitCulture().getLevel() == -11) {
            waterDayView.setVisibility(View.INVISIBLE);
            waterDayText.setVisibility(View.INVISIBLE);
        }

        // The class fruit shows only when the seed is both ripe and a class seed.
        if (detailModel.getDatainfo().getHabitCulture().getIsripe() == 1
                && detailModel.getDatainfo().getHabitCulture().getIsClass() == 1) {
            classFruitView.setVisibility(View.VISIBLE);
            classFruitText.setVisibility(View.VISIBLE);
        } else {
            classFruitView.setVisibility(View.GONE);
            classFruitText.setVisibility(View.GONE);
        }

        waterCountText.setText(getString(R.string.seed_home_detail_water_days,
                "" + detailModel.getDatainfo().getHabitCulture().getWaterSerial()));

        if (detailModel.getDatainfo().getWaterWeek() != null) {
            // The set is replaced, not merged, and a new adapter is attached so the grid redraws
            // with it; a null list keeps the previous days.
            waterWeekSet.clear();
            waterWeekSet.addAll(detailModel.getDatainfo().getWaterWeek());
            waterWeekGridView.setAdapter(new WeekAdapter());
        }

        if (TextUtils.isEmpty(detailModel.getDatainfo().getDescUrl())) {
            descWebView.setVisibility(View.GONE);
        } else {
            descWebView.setVisibility(View.VISIBLE);
            descWebView.loadUrl(detailModel.getDatainfo().getDescUrl());
        }

        // getDiffDay is treated as milliseconds and truncated to whole seconds; for example
        // 90061500 becomes 90061, and the timer counts up from there.
        elapsedSeconds = detailModel.getDatainfo().getHabitCulture().getDiffDay() / 1000L;
        // Shutting down the old scheduler keeps a reload from running two timers that would each
        // increment elapsedSeconds.
        if (scheduler != null) {
            scheduler.shutdown();
        }
        scheduler = Executors.newScheduledThreadPool(1);
        // The first tick runs immediately, then once per second on the scheduler thread.
        scheduler.scheduleAtFixedRate(timerThread, 0, 1000, TimeUnit.MILLISECONDS);

    }

    @Override
    public void onExecute(int what, String jsonString) {
        if (!isDialogDisabled()) {
            dismissLoading();

            // Code 74 carries the detail: the same JSON is parsed once as BaseModel for the code
            // and again as SeedDetailModel for the data.
            if (what == 74) {
                BaseModel model = JsonUtils.fromJsonWithDefault(jsonString, BaseModel.class, new BaseModel());
                if (model.getCode() == 0) {
                    detailModel = JsonUtils.fromJsonWithDefault(jsonString, SeedDetailModel.class, new SeedDetailModel());
                    bindDetailData();
                } else {
                    ToastUtils.show(model.getMessage());
                }
            } else if (what == 75) {
                BaseModel model = JsonUtils.fromJsonWithDefault(jsonString, BaseModel.class, new BaseModel());
                // Code 75 with code 0 or 1 triggers a quiet reload of the detail; other codes show
                // the server's message.
                if (model.getCode() == 0 || model.getCode() == 1) {
                    requestDetail(false);
                } else {
                    ToastUtils.show(model.getMessage());
                }
            }
        }
    }

    // 计时的秒数
    private long elapsedSeconds = 0;

    /**
     * Created with the no-argument constructor while the activity is constructed on the main
     * thread, so messages run on the UI looper. what 0 sends the watering request, 1 copies the
     * four time strings into the text views, and 2 ends the animation.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    seedService.getGrowInfoDetail((SeedDetailActivity) getDialogContext(), seedId);
                    break;
                case 1:
                    timeDayText.setText(msg.getData().getString("day"));
                    timeHourText.setText(msg.getData().getString("hour"));
                    timeMinuteText.setText(msg.getData().getString("minute"));
                    timeSecondText.setText(msg.getData().getString("second"));
                    break;
                case 2:
                    stopWaterAnimation();
                    break;
            }
        }
    };
    /**
     * Used only as the Runnable given to scheduler and never started as a thread itself, so each
     * run is one tick. A tick increments first, then splits the total: 90060 becomes 90061, which
     * gives 1 day with 3661 left, then 1 hour with 61 left, then 1 minute and 1 second, all shown
     * as "01".
     */
    Thread timerThread = new Thread() {
        @Override
        public void run() {
            super.run();
            Message msg = new Message();
            msg.what = 1;
            Bundle data = new Bundle();
            msg.setData(data);
            elapsedSeconds++;
            long current = elapsedSeconds;
            long day = 0;
            if (current >= 24 * 60 * 60) {
                day = current / (24 * 60 * 60);
                current = current - day * (24 * 60 * 60);
                data.putString("day", formatTimeUnit(day));
            } else {
                data.putString("day", "00");
            }
            long hour = 0;
            if (current >= 60 * 60) {
                hour = current / (60 * 60);
                current = current - hour * (60 * 60);
                data.putString("hour", formatTimeUnit(hour));
            } else {
                data.putString("hour", "00");
            }
            long minute = 0;
            if (current >= 60) {
                minute = current / 60;
                current = current - minute * 60;
                data.putString("minute", formatTimeUnit(minute));
            } else {
                data.putString("minute", "00");
            }
            long second = current;
            data.putString("second", formatTimeUnit(second));
            // Views may only be changed on the main thread, so the strings travel through
            // timerHandler.
            timerHandler.sendMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending delayed watering request (what 0) so it is not sent after the screen
        // closes, and stops further timer ticks.
        timerHandler.removeMessages(0);
        if (scheduler != null) {
            scheduler.shutdown();
        }
    }

    /**
     * Pads to at least two digits: 5 gives "05", 12 stays "12" and 123 stays "123".
     */
    private String formatTimeUnit(long time) {
        return time < 10 ? "0" + time : "" + time;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                SeedDetailMoreActivity.start(this, seedId);
                break;
            case R.id.ivWaterDay:
                if (detailModel == null || detailModel.getDatainfo() == null
                        || detailModel.getDatainfo().getHabitCulture() == null) {
                    return;
                }
                // Ignored once today's watering is done (isWatered not 0), or while the animation
                // view is still visible from an earlier tap.
                if (detailModel.getDatainfo().getHabitCulture().getIsWatered() != 0
                        || waterAnimationView.getVisibility() != View.GONE) {
                    return;
                }
                //special为1 跳转到浇水上传界面
                if (detailModel.getDatainfo().getHabitCulture().getSpecial() == 1) {
                    WaterUploadActivity.start4(getDialogContext(), seedId);
                    return;
                }

                // Message 0 sends the request 1600 ms after the tap and message 2 hides the
                // animation at 3600 ms; the reply arrives in onExecute.
                startWaterAnimation();
                timerHandler.sendEmptyMessageDelayed(0, 1600);
                timerHandler.sendEmptyMessageDelayed(2, 3600);
                break;
            case R.id.llRecordGo:
            case R.id.tvWaterCount:
                // Both ids open the record screen; isClass and special come from the launching
                // bean, not from detailModel.
                SeedDetailRecordActivity.start(getDialogContext(), seedId, plantDate, seedBean.getIsClass(), seedBean.getSpecial());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK closes this screen as well; request code 100 with
        // RESULT_OK reloads the detail with the loading dialog.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
        if (requestCode == 100 && resultCode == RESULT_OK) {
            //  重新刷新接口
            requestDetail(true);
        }
    }

    private void startWaterAnimation(){
        waterAnimationView.setVisibility(View.VISIBLE);
        waterAnimation.start();
    }

    private void stopWaterAnimation(){
        waterAnimationView.setVisibility(View.GONE);
        waterAnimation.stop();
    }

    /**
     * Seven fixed cells labelled from nums, Monday first and Sunday last. Position p is drawn as
     * watered when waterWeekSet contains p + 1, so a set of {1, 7} marks only the first and last
     * cells.
     */
    public class WeekAdapter extends BaseAdapter {

        private String[] nums = {"一", "二", "三", "四", "五", "六", "日"};

        @Override
        public int getCount() {
            return nums.length;
        }

        @Override
        public Object getItem(int position) {
            return nums[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WeekItemHolder holder;
            // Inflates a cell only when no recycled view is offered, and caches its two child
            // views in a holder stored as the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getDialogContext())
                        .inflate(R.layout.week_water_grid_item, parent, false);
                holder = new WeekItemHolder();
                holder.weekLabel = (TextView) convertView.findViewById(R.id.tvWeek);
                holder.waterIcon = (ImageView) convertView.findViewById(R.id.ivWater);
                convertView.setTag(holder);
            } else {
                holder = (WeekItemHolder) convertView.getTag();
            }
            holder.weekLabel.setText(nums[position]);
            if (waterWeekSet == null || !waterWeekSet.contains(position + 1)) {
                holder.waterIcon.setBackgroundResource(R.drawable.ic_grow_data_notgiven);
            } else {
                holder.waterIcon.setBackgroundResource(R.drawable.ic_grow_data_get);
            }
            return convertView;
        }
    }

    /**
     * Tag object holding one grid cell's label and icon, so recycled cells skip findViewById.
     */
    public static class WeekItemHolder {
        private TextView weekLabel;
        private ImageView waterIcon;
    }

}
