/*
 * Lets the user pick a date and time to return a device and submits that appointment. start opens
 * it for result with the device id and name; the date comes from a reusable calendar dialog
 * through onDateChanged and the time from a freshly built time picker, each kept as text in
 * selectedDate and selectedTime. Submit checks both are set, parses them together and rejects
 * weekend or past moments before calling submitAppointment; a reply with flag 127 and code 0
 * closes the screen with RESULT_OK, any other code shows the server message.
 */
package com.garrelor.miido.view;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.garrelor.miido.api.MiidoApi;
import com.galrerex.miido.teacher.R;
import com.util.AppUtils;
import com.util.JsonUtils;
import com.syvaza.calendar.CalendarViewMiido;
import com.syvaza.dialog.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

//本页面用于选择退还设备时间
public class DeviceBackApplyActivity extends TitleBaseActivity implements CalendarViewMiido.DateChangeListener {
    private MiidoApi apiService = (MiidoApi) ParentModuleFactory.getParentModule(ModuleType.MIIDO);
    private TimePickerDialog.TimePickerBuilder timePickerBuilder;
    private String miidoId;
    private String miidoName;
    /**
     * Both stay null until chosen; selectedDate comes from AppUtils.formatDate and selectedTime is
     * HH:mm from the picker, and they are joined with a space for both parsing and the request.
     */
    private String selectedDate;
    private String selectedTime;
    private TextView nameView;
    private TextView dateView, timeView;
    private LinearLayout dateLayout, timeLayout;
    private Button submitButton;
    private AlertDialog dateDialog;
    private CalendarViewMiido calendarView;

    public static void start(Activity activity, String miidoId, String miidoName) {
        Intent intent = new Intent();
        intent.setClass(activity, DeviceBackApplyActivity.class);
        intent.putExtra("miidoId", miidoId);
        intent.putExtra("miidoName", miidoName);
        // Request code 1 is what the caller receives in onActivityResult.
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_back_apply;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initViews();
        initData();
    }

    private void initViews() {
        initTitleBar();
        nameView = findViewById(R.id.tvBackName);
        dateView = findViewById(R.id.tvBackDate);
        timeView = findViewById(R.id.tvBackTime);
        dateLayout = findViewById(R.id.llBackDate);
        dateLayout.setOnClickListener(this);
        timeLayout = findViewById(R.id.llBackTime);
        timeLayout.setOnClickListener(this);
        submitButton = findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(this);
    }

    //初期化标题栏
    private void initTitleBar() {
        titleText.setText(R.string.setting_miido_back_device_title);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
    }

    private void initData() {
        this.miidoId = getIntent().getStringExtra("miidoId");
        this.miidoName = getIntent().getStringExtra("miidoName");
        nameView.setText(getString(R.string.setting_miido_back_device_name, miidoName));
    }

    @Override
    public void onExecute(int flag, String result) {
        // When isDialogDisabled reports true the reply is ignored and the loading indicator is
        // left as it is.
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        switch (flag) {
            case 127:
                BaseModel baseModel = JsonUtils.fromJsonWithDefault(result
                        , BaseModel.class, new BaseModel());
                // Only code 0 closes the screen; other codes show the server message and keep the
                // form so the user can change the time and submit again.
                if (baseModel.getCode() == 0) {
                    ToastUtils.show("已提交");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.show(baseModel.getMessage());
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.btnSubmit:
                //这里要验证时间
                if (TextUtils.isEmpty(selectedDate)) {
                    ToastUtils.show("请选择退还日期");
                    break;
                }
                if (TextUtils.isEmpty(selectedTime)) {
                    ToastUtils.show("请选择退还时间");
                    break;
                }
                // The pattern expects selectedDate as yyyy-MM-dd; if parsing fails the stack trace
                // is printed and selectDate keeps the time it was created.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date selectDate = new Date();
                try {
                    selectDate = simpleDateFormat.parse(selectedDate + " " + selectedTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(selectDate.getTime());
                // DAY_OF_WEEK gives 1 for Sunday and 7 for Saturday, so a Saturday 09:00 pick is
                // refused, as is any moment before now, such as today 09:00 chosen at 10:30.
                int week = calendar.get(Calendar.DAY_OF_WEEK);
                //周末或已过去的时间不可提交
                if ((week == 1 || week == 7)
                        || selectDate.getTime() < System.currentTimeMillis()) {
                    ToastUtils.show(R.string.setting_miido_back_device_alert);
                    break;
                }
                // The same date-time string that passed the checks is sent, and the loading
                // indicator is shown after the request is started.
                apiService.submitAppointment(this, miidoId, selectedDate + " " + selectedTime);
                showLoading();
                break;
            case R.id.llBackDate:
                //日期
                showDatePicker();
                break;
            case R.id.llBackTime:
                //时间
                if (TextUtils.isEmpty(selectedTime)) {
                    buildTimePicker("09:00").show();
                } else {
                    buildTimePicker(selectedTime).show();
                }
                break;
        }
    }

    //显示日期选择器
    private void showDatePicker() {
        // The dialog and calendar are built once and reused; later calls only reset the calendar
        // selection and show the dialog again.
        if (dateDialog == null) {
            dateDialog = new AlertDialog.Builder(this).create();
            View conver = LayoutInflater.from(this).inflate(R.layout.calendar_dialog, null);
            calendarView = conver.findViewById(R.id.calendarDialog);
            calendarView.setChangeDateListener(this);
            // With no date chosen the calendar opens on today, otherwise on the stored date.
            if (TextUtils.isEmpty(selectedDate)) {
                calendarView.setSelectedTime(System.currentTimeMillis());
            } else {
                calendarView.setSelectedDate(selectedDate);
            }
            dateDialog.setCanceledOnTouchOutside(true);
            // The content view is added after show(), then the window is centred, its decor
            // padding removed and its width set to match the screen.
            dateDialog.show();
            dateDialog.addContentView(conver, new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
            Window window = dateDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            window.getDecorView().setPadding(0, 0, 0, 0);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        } else {
            if (TextUtils.isEmpty(selectedDate)) {
                calendarView.setSelectedTime(System.currentTimeMillis());
            } else {
                calendarView.setSelectedDate(selectedDate);
            }
            dateDialog.show();
        }
    }

    @Override
    public void onDateChanged(String date, long currentFlashTime) {
        // Any date change closes the dialog and overwrites selectedDate with currentFlashTime
        // formatted by AppUtils; the date string argument is not used.
        if (dateDialog != null) {
            dateDialog.dismiss();
        }
        selectedDate = AppUtils.formatDate(currentFlashTime);
        dateView.setText(selectedDate);
    }

    //时间选择器
    private TimePickerDialog buildTimePicker(String time) {
        // time must be H:M with integer parts, so 09:00 gives hour 9 and minute 0; other input
        // throws from the array index or parseInt.
        String[] timeArr = time.split(":");
        int hour = Integer.parseInt(timeArr[0]);
        int minute = Integer.parseInt(timeArr[1]);
        // The builder is kept in a field so the positive button can read the chosen hour and
        // minute from it.
        timePickerBuilder = new TimePickerDialog.TimePickerBuilder(this, hour, minute);
        timePickerBuilder.setNegativeButton(getResources().getString(R.string.setting_remote_message_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        timePickerBuilder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The chosen time is stored zero-padded, so 9 and 5 become 09:05, matching
                        // the HH:mm parse on submit.
                        selectedTime = twoDigits(timePickerBuilder.getHour()) +
                                ":" + twoDigits(timePickerBuilder.getMinute());
                        timeView.setText(selectedTime);
                    }
                });
        return timePickerBuilder.create();
    }

    private String twoDigits(int n) {
        // Pads only single digits: 7 gives 07, while 12 stays 12.
        return (n < 10) ? "0" + n : "" + n;
    }
}
