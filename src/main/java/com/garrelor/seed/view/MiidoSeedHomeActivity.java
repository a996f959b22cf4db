/*
 * Shows a child's seed grid, bean and plant counts and a fruit bar, loading everything through
 * SeedApi and receiving replies in onExecute, onError and onNetworkError, which branch on the
 * request code. On first use a tap-driven welcome overlay runs before the first load, and
 * finishing it starts that load. For guardianType 1, long-pressing an unwatered seed opens a
 * watering menu, and a successful reply updates that seed in place without reloading. At most once
 * per calendar day a dialog warns about seeds whose level is below zero. The needRefresh flag
 * makes onRestart reload after the user returns from a child screen.
 */
package com.garrelor.seed.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.AppPreferences;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.TitleBaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.garrelor.seed.adapter.SeedHomeGridAdapter;
import com.garrelor.seed.model.HomeSeedModel;
import com.garrelor.seed.api.SeedApi;
import com.galrerex.miido.teacher.R;
import com.util.JsonUtils;
import com.util.PrefsUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 亲子种子 首页， 我的种子
 */
public class MiidoSeedHomeActivity extends TitleBaseActivity {
    /**
     * Shared API object; each request passes this activity as the receiver of its callbacks.
     */
    private SeedApi seedPresenter = (SeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDPARENTS);

    private ImageView miidoImage;
    private TextView miidoNameText;
    private TextView seedCountText;
    private Button seedAwardButton;

    private PullToRefreshGridView refreshGrid;
    private GridView gridView;
    private SeedHomeGridAdapter seedAdapter;
    private HorizontalScrollView honorScrollView;
    private ViewGroup honorGroup;
    private RelativeLayout welcomeLayout;
    private ImageView welcomeImage1;
    private ImageView welcomeImage2;
    private ImageView welcomeImage3;
    private ImageView welcomeImage4;
    private Dialog waterDialog;//浇水
    private LinearLayout honorLayout;

    /**
     * 正在操作的种子
     */
    private HomeSeedModel.DatainfoBean.DataListBean selectedSeed;

    /**
     * Backing list handed to the grid adapter; it is cleared and refilled in place, never
     * replaced, so the adapter keeps seeing the same instance.
     */
    private List<HomeSeedModel.DatainfoBean.DataListBean> seedList = new ArrayList<>();
    /**
     * Fruits shown in the honor bar; FruitBrowseActivity receives this same list together with the
     * tapped index.
     */
    private List<HomeSeedModel.DatainfoBean.FruitListBean> fruitList = new ArrayList<>();
    private HomeSeedModel homeModel;
    private String miidoId;
    private String miidoName;
    private int guardianType;
    private boolean needRefresh = false; //进入编辑/界面 , 返回后需要刷新

    /**
     * Next welcome page to show, cycling 1 to 5; at 5 the overlay closes on the next advance.
     */
    private int welcomeStep = 1;
    /**
     * Placeholder sizes, replaced in onAfterCreate before any touch can read them; only
     * screenWidth is used, to split taps into left and right halves.
     */
    private int screenWidth = 1080;
    private int screenHeight = 1920;

    /**
     * Set by checkDeathStateDay and consumed by the first successful load that has seeds, so the
     * dead-seed check runs at most once per activity.
     */
    private boolean shouldShowDeathState;
    private Dialog deathStateDialog;
    private final String deathStateKey = "key_death_state_show_day";
    private boolean showLoadError = true; //首次加载成功之前才提示加载失败

    /**
     * The extra keys must match the ones read in initData; guardianType 1 enables the parent-only
     * actions.
     */
    public static void launch(Activity context, String miidoId, String miidoName, int guardianType) {
        Intent i = new Intent();
        i.putExtra("miidoId", miidoId);
        i.putExtra("miidoName", miidoName);
        i.putExtra("guardianType", guardianType);
        i.setClass(context, MiidoSeedHomeActivity.class);
        context.startActivity(i);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.miidoseed_home_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        DisplayMetrics metrics = new DisplayMetrics();
        // Real pixel size is needed for the welcome overlay's left-half tap test.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        initViews();
        // Views must exist first because initData writes into them and may start the welcome
        // overlay.
        initData();
    }

    private void initViews() {
        initTitleBar();
        miidoImage = (ImageView) findViewById(R.id.ivMiidoImage);
        miidoNameText = (TextView) findViewById(R.id.tvMiidoName);
        seedCountText = (TextView) findViewById(R.id.tvMiidoSeedCount);
        seedAwardButton = (Button) findViewById(R.id.btnSeedAward);
        seedAwardButton.setOnClickListener(this);
        honorLayout = (LinearLayout) findViewById(R.id.ID_HONOR_LINEARLAYOUT);
        honorScrollView = (HorizontalScrollView) findViewById(R.id.ID_HONOR_SCROLLVIEW);
        honorGroup = (ViewGroup) findViewById(R.id.ID_HONOR_GROUP);
        welcomeLayout = (RelativeLayout) findViewById(R.id.rlWelcome);
        welcomeImage1 = (ImageView) findViewById(R.id.ivWelcome1);
        welcomeImage2 = (ImageView) findViewById(R.id.ivWelcome2);
        welcomeImage3 = (ImageView) findViewById(R.id.ivWelcome3);
        welcomeImage4 = (ImageView) findViewById(R.id.ivWelcome4);
        // The overlay consumes every touch (returns true), so the grid underneath gets no input
        // while it is visible.
        welcomeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:{
                        // On the last page (step 5, page 4 showing) a tap on the left half replays
                        // from page 1; any other tap advances, and a right-half tap there closes
                        // the overlay.
                        if(welcomeStep == 5 && motionEvent.getX() < (screenWidth / 2)) {
                            //倒回去看
                            welcomeStep = 1;
                        }
                        advanceWelcome();
                    }
                    break;
                }
                return true;
            }
        });


        initGridView();
    }

    /**
     * Hides all four pages and then shows the page for welcomeStep, moving it to the next step;
     * for example, with guardianType 2 a tap at step 2 jumps to step 5 and recurses, so the
     * overlay closes straight after page 1.
     */
    private void advanceWelcome() {
        welcomeLayout.setVisibility(View.VISIBLE);
        welcomeImage1.setVisibility(View.GONE);
        welcomeImage2.setVisibility(View.GONE);
        welcomeImage3.setVisibility(View.GONE);
        welcomeImage4.setVisibility(View.GONE);
        switch (welcomeStep) {
            case 1:{
                welcomeImage1.setVisibility(View.VISIBLE);
                welcomeStep = 2;
            } break;
            case 2:{
                // 非家长身份跳过后续引导页
                if(guardianType != 1) {
                     welcomeStep = 5;
                    advanceWelcome();
                    break;
                }
                welcomeImage2.setVisibility(View.VISIBLE);
                welcomeStep = 3;
            } break;
            case 3:{
                welcomeImage3.setVisibility(View.VISIBLE);
                welcomeStep = 4;
            } break;
            case 4:{
                welcomeImage4.setVisibility(View.VISIBLE);
                welcomeStep = 5;
            } break;
            case 5:{
                welcomeLayout.setVisibility(View.GONE);
                welcomeStep = 1;
                // Saving the flag stops initData from starting the overlay again, and the load
                // that follows is the first one for a new user.
                AppPreferences.setSeedHomePlantShown(true);
                loadData(true);
            } break;
        }
    }

    private void initTitleBar() {
        titleText.setText(R.string.seed_parents_seed_home_title);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.seed_parents_home_setting);
    }

    /**
     * Only pull-from-start is enabled, so pulling down reloads the whole list with the spinner
     * shown.
     */
    private void initGridView() {
        refreshGrid = (PullToRefreshGridView) findViewById(R.id.ID_GIRD_VIEW);
        gridView = refreshGrid.getRefreshableView();
        refreshGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                loadData(true);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openSeed(position);
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                selectSeed(position);
                return true;
            }
        });
        refreshGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }


    private void initData() {
        miidoId = getIntent().getStringExtra("miidoId");
        miidoName = getIntent().getStringExtra("miidoName");
        // Missing guardianType defaults to 1, the parent role; if either id or name is missing,
        // both are taken from the current device, and the screen closes when there is no device.
        guardianType = getIntent().getIntExtra("guardianType", 1);
        if (TextUtils.isEmpty(miidoId) || TextUtils.isEmpty(miidoName)) {
            if (UserSession.getCurrentDevice() == null) {
                finish();
                return;
            }

            miidoId = UserSession.getCurrentDevice().getFriendUserID();
            miidoName = UserSession.getCurrentDevice().getFriendUserName();
        }
        checkDeathStateDay();
        // Other roles cannot open rewards or settings, and selectSeed ignores their long presses.
        if (guardianType != 1) {
            seedAwardButton.setVisibility(View.GONE);
            titleRightLayout.setVisibility(View.GONE);
        }
        miidoNameText.setText(miidoName);
        seedAdapter = new SeedHomeGridAdapter(getDialogContext(), seedList);
        refreshGrid.setAdapter(seedAdapter);
        // Loading starts right away only when the welcome has been seen before; otherwise
        // advanceWelcome loads at step 5.
        if(AppPreferences.isSeedHomePlantShown()) {
            loadData(true);
        } else {
            advanceWelcome();
        }
    }

    /**
     * Compares today's day of the year with the stored one; the default of -1 never matches, so on
     * first use the warning is allowed.
     */
    private void checkDeathStateDay() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if(day == PrefsUtils.getIntWithDefault(this, deathStateKey, -1)) {
            //今天已经显示过了
            shouldShowDeathState = false;
        } else {
            shouldShowDeathState = true;
        }
    }


    public void loadData(boolean needWaiting) {
        if (needWaiting)
            showLoading();


        // The reply arrives later through onExecute or one of the error callbacks, which dismiss
        // the spinner and end the pull refresh.
        seedPresenter.fetchSeedInfo(this, miidoId);

    }

    private void openSeed(int position) {
        // Set before either launch so onRestart reloads counts and seeds that the next screen may
        // change.
        needRefresh = true;
        // The last grid cell is treated as the entry to the category screen, not as a seed, so
        // seedList.get is only called for earlier positions.
        if (position == seedAdapter.getCount() - 1) {
            MiidoSeedCategoryActivity.launch(this, 1, guardianType, miidoId);
            return;
        }
        SeedDetailActivity.start(this, guardianType, seedList.get(position));
    }

    /**
     * Only parents may water, and the last cell is not a seed; a seed that is already watered
     * (isWatered 1) is just stored and opens nothing.
     */
    private void selectSeed(int position) {
        if (guardianType != 1) {
            return;
        }
        if (position == seedAdapter.getCount() - 1) {
            return;
        }
        selectedSeed = seedList.get(position);
        if (selectedSeed.getIsWatered() != 1) {
            // 未浇水 需要弹框进行浇水
            showWaterDialog();
        }
    }


    private void showWaterDialog() {
        // The dialog is built once and reused; the list reads selectedSeed at click time, so a
        // reused dialog still acts on the latest long-pressed seed.
        if (waterDialog == null) {
            waterDialog = new AlertDialog.Builder(this).create();
            View view = LayoutInflater.from(this).inflate(R.layout.layer_list_diaolog, null);

            String[] modeNamesOnClick = getResources().getStringArray(R.array.seed_home_water_list);
            ArrayAdapter<String> learningModeAdapterOnClick = new ArrayAdapter<String>(this, R.layout.item_list_dialog_blue,
                    modeNamesOnClick);
            TextView titleView = (TextView) view.findViewById(R.id.titleView);
            titleView.setText(com.m7.imkfsdk.R.string.cancel);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    waterDialog.dismiss();
                }
            });
            ListView listView = (ListView) view.findViewById(android.R.id.list);
            listView.setAdapter(learningModeAdapterOnClick);
            listView.setOnItemClickListener(itemClickListener);
            // The custom view is added after show(), once the dialog has built its window.
            waterDialog.show();
            waterDialog.addContentView(view, new ViewGroup.LayoutParams(-1, -2));
        } else {
            waterDialog.show();
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            // The dialog closes on any row, but only row 0 does anything more.
            waterDialog.dismiss();

            switch (position) {

                case 0:
                    if(selectedSeed != null) {
                        // Seeds with special 1 are watered through the upload screen; any other
                        // seed is watered by a request whose reply is handled in onExecute.
                        if(selectedSeed.getSpecial() == 1) {
                            //特殊种子单独上传浇水
                            WaterUploadActivity.start4(getDialogContext(), "" + selectedSeed.getId());
                        } else {
                            showLoading();
                            // The cast holds because getDialogContext returns this activity.
                            seedPresenter.getGrowInfoDetail((MiidoSeedHomeActivity) getDialogContext(), "" + selectedSeed.getId());
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from request 100 reloads, with the spinner shown.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            loadData(true);
        }
    }

    /**
     * Does nothing when isDialogDisabled() is true, the same guard each callback uses, and
     * otherwise redraws the grid from seedList.
     */
    public void refreshList() {
        if (isDialogDisabled()) {
            return;
        }
        if (seedAdapter != null) {
            seedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is cleared before loading, so one return gives one quiet reload (no spinner).
        if(needRefresh) {
            needRefresh = false;
            loadData(false);
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        refreshGrid.onRefreshComplete();
        // After the first successful load, showLoadError is false, so later failures of request 70
        // show no toast; other request codes always toast.
        if (requestCode == 70) {
            if(showLoadError) {
                ToastUtils.show("加载失败，请重试!");
            }
        } else {
            ToastUtils.show(R.string.operation_fail);
        }
    }

    @Override
    public void onNetworkError(int requestCode) {
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        refreshGrid.onRefreshComplete();
        if (requestCode == 70) {
            if(showLoadError) {
                ToastUtils.show("加载失败，请重试!");
            }
        } else {
            ToastUtils.show(R.string.net_error);
        }

    }

    @Override
    public void onExecute(int requestCode, String response) {
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        refreshGrid.onRefreshComplete();
        // Request 70 carries the home data; on code 0 with datainfo present, counts, fruits and
        // seeds are all rebuilt.
        if (requestCode == 70) {
            HomeSeedModel model = JsonUtils.fromJsonWithDefault(response, HomeSeedModel.class, new HomeSeedModel());
            if(model.getCode() == 0 && model.getDatainfo() != null) {
                showLoadError = false;
                homeModel = model;
                seedCountText.setText(getString(R.string.seed_home_dou_count_seed_count, homeModel.getDatainfo().getBeansCount(), homeModel.getDatainfo().getPlantCount()));
                // fruitList is replaced only when the reply has fruits; showFruitBar then draws
                // whatever fruitList holds.
                if (homeModel.getDatainfo().getFruitList().size() > 0) {
                    fruitList.clear();
                    fruitList.addAll(homeModel.getDatainfo().getFruitList());
                }
                showFruitBar();
                seedList.clear();
                if (homeModel.getDatainfo().getDataList().size() > 0) {
                    seedList.addAll(homeModel.getDatainfo().getDataList());
                    if(shouldShowDeathState) {
                        shouldShowDeathState = false;
                        // Today is saved before scanning, so the warning chance is used up even
                        // when no seed is dead.
                        PrefsUtils.putInt2(this, deathStateKey, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
                        // The loop stops at the first seed with a negative level, so one dialog
                        // covers any number of dead seeds.
                        for(HomeSeedModel.DatainfoBean.DataListBean seed : seedList) {
                            if(seed.getLevel() < 0) {
                                //这个种子是枯死状态，给个提示。
                                showDeathStateDialog();
                                break;
                            }
                        }
                    }
                }
                refreshList();
            } else {
                ToastUtils.show(R.string.operation_fail);
            }
        }
        else if(requestCode == 75) {
            BaseModel model = JsonUtils.fromJsonWithDefault(response, BaseModel.class, new BaseModel());
            if(model.getCode() == 0) {
                if(selectedSeed != null) {
                    selectedSeed.setIsWatered(1);
                    selectedSeed.setWaterSerial(selectedSeed.getWaterSerial() + 1);
                    selectedSeed.setWaterTotal(selectedSeed.getWaterTotal() + 1);
                    //枯死的种子浇水后恢复等级
                    if(selectedSeed.getLevel() < 0) {
                        // A negative level is raised by 11, so level -1 becomes 10.
                        selectedSeed.setLevel(selectedSeed.getLevel() + 11);
                    }
                }
                refreshList();
            } else {
                ToastUtils.show(model.getMessage());
            }
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                SeedSettingAlarmActivity.start(getDialogContext(), miidoId);
                break;
            case R.id.btnSeedAward:
                // Rewards may change the bean count, so the home screen reloads on return.
                needRefresh = true;
                SeedRewardsActivity.start(this, miidoId, miidoName);
                break;
        }
    }

    private View.OnClickListener fruitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the position set in showFruitBar, so it is the index of this fruit in
            // fruitList.
            int i = (int)v.getTag();
            FruitBrowseActivity.start(getDialogContext(), i, fruitList);
        }
    };

    private void showFruitBar() {
        if (fruitList == null || fruitList.size() <= 0) {
            honorLayout.setVisibility(View.GONE);
            return;
        }
        honorLayout.setVisibility(View.VISIBLE);
        // Old chips are removed first, so each load draws exactly one chip per fruit.
        honorGroup.removeAllViews();
        for (int idx = 0; idx < fruitList.size(); idx++){
            View view = LayoutInflater.from(this).inflate(R.layout.item_home_seed_fruit, honorGroup, false);
            view.setOnClickListener(fruitClickListener);
            view.setTag(idx);
            honorGroup.addView(view);
        }
    }

    private void showDeathStateDialog() {
        if (deathStateDialog == null) {
            deathStateDialog = new AlertDialog.Builder(this).create();
            View view = LayoutInflater.from(this).inflate(R.layout.seed_home_water_dialog, null);
            Button next = (Button) view.findViewById(R.id.dialogNext);
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(deathStateDialog != null) {
                        deathStateDialog.dismiss();
                    }
                }
            });
            // The warning closes only through its button, or through the back key, which this does
            // not block.
            deathStateDialog.setCanceledOnTouchOutside(false);
            deathStateDialog.show();
            deathStateDialog.addContentView(view, new ViewGroup.LayoutParams(-1, -2));
        } else {
            deathStateDialog.show();
        }
    }
}
