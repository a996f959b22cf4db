/*
 * Shows a seed's watering calendar and growth counters for one month at a time. start() passes the
 * seed id, the plant time and two int flags, isClass and special. After the views are bound, the
 * intent data is read and the layout is adjusted: the class row is hidden when isClass is 0, and
 * when special is 1 the arrows appear and the three count rows become clickable. The current month
 * is then loaded. Every month change in the calendar triggers another load. Reply code 82 fills
 * the calendar and five counters, and a tap on a count row opens SeedSpecialHistoryActivity with a
 * type of 0, 1 or 2.
 */
package com.garrelor.seed.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.garrelor.seed.api.SeedApi;
import com.garrelor.seed.model.SeedRecordModel;
import com.galrerex.miido.teacher.R;
import com.util.JsonUtils;
import com.syvaza.calendar.CalendarViewSeedRecord;

import java.util.Calendar;

public class SeedDetailRecordActivity extends TitleBaseActivity {

    private SeedApi seedService = (SeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDPARENTS);
    private String homeSeedId;
    private String plantTime;
    private int isClass;
    private int special;

    private CalendarViewSeedRecord seedCalendar;
    private TextView tvRecordAll;
    private TextView tvRecordClass;
    private TextView tvRecordWaterSerial;
    private TextView tvRecordWaterTotal;
    private TextView tvRecordDays;
    private ImageView ivRight1;
    private ImageView ivRight2;
    private ImageView ivRight3;
    private ImageView ivRight4;
    private ImageView ivRight5;
    private RelativeLayout rlAllCount;
    private RelativeLayout rlWaterCount;
    private RelativeLayout rlClassCount;
    private View lineClassCount;

    /**
     * Started with startActivity rather than for a result, so nothing is returned to the caller.
     */
    public static void start(Activity activity, String homeSeedId, String plantTime, int isClass, int special) {
        Intent intent = new Intent();
        intent.putExtra("homeSeedId", homeSeedId);
        intent.putExtra("plantTime", plantTime);
        intent.putExtra("isClass", isClass);
        intent.putExtra("special", special);
        intent.setClass(activity, SeedDetailRecordActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.seed_detail_record_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        initViews();
        // This has to run after initViews, because initIntentData changes the visibility of views
        // found there and starts the first load.
        initIntentData();
    }

    private void initViews() {
        initTitleBar();

        lineClassCount = findViewById(R.id.lineClassCount);
        rlClassCount = (RelativeLayout) findViewById(R.id.rlClassCount);
        ivRight1 = (ImageView) findViewById(R.id.ivRight1);
        ivRight2 = (ImageView) findViewById(R.id.ivRight2);
        ivRight3 = (ImageView) findViewById(R.id.ivRight3);
        ivRight4 = (ImageView) findViewById(R.id.ivRight4);
        ivRight5 = (ImageView) findViewById(R.id.ivRight5);
        rlWaterCount = (RelativeLayout) findViewById(R.id.rlWaterCount);
        rlAllCount = (RelativeLayout) findViewById(R.id.rlAllCount);
        tvRecordAll = (TextView) findViewById(R.id.tvRecordAll);
        tvRecordClass = (TextView) findViewById(R.id.tvRecordClass);
        tvRecordWaterSerial = (TextView) findViewById(R.id.tvRecordWaterSerial);
        tvRecordWaterTotal = (TextView) findViewById(R.id.tvRecordWaterTotal);
        tvRecordDays = (TextView) findViewById(R.id.tvRecordDays);

        seedCalendar = (CalendarViewSeedRecord) findViewById(R.id.seedCalendar);
        // The year and month from the calendar are passed straight to loadRecords, which expects
        // the same 1-based month that the first load computes.
        seedCalendar.setChangeDateListener(new CalendarViewSeedRecord.OnChangeDateListener() {
            @Override
            public void onChangeDate(int year, int month) {
                loadRecords(year, month);
            }
        });
    }

    private void initTitleBar() {
        titleText.setText(R.string.seed_detail_record);

        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
    }

    private void initIntentData() {
        Intent intent = this.getIntent();
        homeSeedId = intent.getStringExtra("homeSeedId");
        plantTime = intent.getStringExtra("plantTime");

        isClass = intent.getIntExtra("isClass", 0);
        // A missing extra defaults to 0, so both the divider and the class count row are hidden
        // unless a caller passes a non-zero value.
        if (isClass == 0) {
            lineClassCount.setVisibility(View.GONE);
            rlClassCount.setVisibility(View.GONE);
        }

        special = intent.getIntExtra("special", 0);
        // Only special == 1 attaches click listeners to the count rows. With any other value the
        // rows stay unclickable, all five arrows are GONE, and the three count cases in onClick
        // never fire.
        if (special == 1) {
            // Arrows 1 and 3 are INVISIBLE rather than GONE, so they still take up their space in
            // the layout.
            ivRight1.setVisibility(View.INVISIBLE);
            ivRight2.setVisibility(View.VISIBLE);
            ivRight3.setVisibility(View.INVISIBLE);
            ivRight4.setVisibility(View.VISIBLE);
            ivRight5.setVisibility(View.VISIBLE);

            rlAllCount.setOnClickListener(this);
            rlWaterCount.setOnClickListener(this);
            rlClassCount.setOnClickListener(this);
        } else {
            ivRight1.setVisibility(View.GONE);
            ivRight2.setVisibility(View.GONE);
            ivRight3.setVisibility(View.GONE);
            ivRight4.setVisibility(View.GONE);
            ivRight5.setVisibility(View.GONE);
        }

        // Calendar.MONTH counts from 0, so adding 1 makes it 1-based; in March, for example, get
        // returns 2 and the request carries month 3.
        loadRecords(Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    private void loadRecords(int year, int month) {
        showLoading();
        // Year and month are sent as plain decimal text with no padding, so March becomes "3" and
        // not "03".
        seedService.getGrowInfoByMonth(this, homeSeedId, year + "", month + "");
    }

    @Override
    public void onExecute(int what, String result) {
        if (isDialogDisabled())
            return;

        dismissLoading();

        switch (what) {
            // Code 82 is the only reply handled; every other code only dismisses the loading
            // indicator.
            case 82:
                SeedRecordModel model = JsonUtils.fromJsonWithDefault(result,
                        SeedRecordModel.class, new SeedRecordModel());
                if (model.getCode() == 0) {
                    // plantTime is handed to the calendar together with the month's watering data,
                    // so it arrives unchanged from the intent extra.
                    seedCalendar.setWaterRecords(model.getDatainfo().getWaterMonth(), plantTime);
                    // Appending "" turns each number into text. Passing an int to setText would
                    // look it up as a string resource id instead.
                    tvRecordDays.setText(model.getDatainfo().getPlantDays() + "");
                    tvRecordWaterTotal.setText(model.getDatainfo().getWaterTotal() + "");
                    tvRecordWaterSerial.setText(model.getDatainfo().getWaterSerial() + "");
                    tvRecordClass.setText(model.getDatainfo().getClassJoinNum() + "");
                    tvRecordAll.setText(model.getDatainfo().getJoinNum() + "");
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;

            case R.id.rlWaterCount:
                // The second argument picks the history list to open: 0 for the water row, 1 for
                // the class row and 2 for the all row. isClass is passed along unchanged.
                SeedSpecialHistoryActivity.start(this, homeSeedId, 0, isClass);
                break;

            case R.id.rlClassCount:
                SeedSpecialHistoryActivity.start(this, homeSeedId, 1, isClass);
                break;

            case R.id.rlAllCount:
                SeedSpecialHistoryActivity.start(this, homeSeedId, 2, isClass);
                break;
        }
    }
}
