/*
 * Collects a new leave for one device: a type from three toggle labels, a reason limited by a
 * 70-length filter, and a date picked from a calendar. Send checks type, reason and date in that
 * order, shows a toast for the first missing one, then posts them through LeaveRequest.addLeave
 * with request code 28. On a response code of 0 it returns RESULT_OK and finishes, which makes
 * LeaveActivity reload its list. The typeChosen, dateChosen and causeFilled flags only recolour
 * the send button; validation reads leaveType, leaveDate and the text field directly.
 */
package com.garrelor.leave.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.config.ActivityStack;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.ErrorHandlingActivity;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.util.AppUtils;
import com.util.JsonUtils;
import com.util.TextInputFilters;
import com.hjq.toast.ToastUtils;
import com.garrelor.leave.request.LeaveRequest;
import com.galrerex.miido.teacher.R;
import com.syvaza.calendar.CalendarViewMiido;

public class LeaveAddActivity extends ErrorHandlingActivity implements TextWatcher, CalendarViewMiido.DateChangeListener {

    private TextView titleView;
    private TextView illnessView;
    private TextView matterView;
    private TextView otherView;
    private TextView dateView;
    private EditText causeEdit;
    private CalendarViewMiido calendarView;
    private Button sendButton;
    private Button cancelButton;
    private TextView countView;
    private LinearLayout dateBackLayout;

    private String deviceId;
    private LeaveRequest leaveRequest = (LeaveRequest) ParentModuleFactory.getParentModule(ModuleType.LEAVE);

    /**
     * -1 means no type chosen; onClick rejects any negative value, and the labels set 0, 1 or 2.
     */
    private int leaveType = -1;
    /**
     * -1 until onDateChanged stores the picked day in milliseconds.
     */
    private long leaveDate = -1;

    /**
     * Read only by updateSendButton to pick the button colour; onClick does not check them.
     */
    private boolean typeChosen = false;
    private boolean dateChosen = false;
    private boolean causeFilled = false;

    public static void start(Activity context, String deviceId) {
        Intent intent = new Intent();
        intent.putExtra("device_id", deviceId);
        intent.setClass(context, LeaveAddActivity.class);
        // Request code 0; LeaveActivity reacts to the result code alone.
        context.startActivityForResult(intent, 0);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.leave_add_activity;
    }

    @Override
    protected void onAfterCreate(Bundle bundle) {
        initViews();
        // readDeviceId runs after the views are built; deviceId is first used when a leave is
        // sent.
        readDeviceId();
    }

    private void initViews() {
        initTitleBar();
        illnessView = (TextView) findViewById(R.id.leaveTypeTextIllness);
        illnessView.setOnClickListener(this);
        matterView = (TextView) findViewById(R.id.leaveTypeTextMatter);
        matterView.setOnClickListener(this);
        otherView = (TextView) findViewById(R.id.leaveTypeTextOther);
        otherView.setOnClickListener(this);
        countView = (TextView) findViewById(R.id.tvInputCount);
        dateView = (TextView) findViewById(R.id.leaveChooseDate);
        dateView.setOnClickListener(this);
        causeEdit = (EditText) findViewById(R.id.leaveEditCause);
        causeEdit.addTextChangedListener(this);
        // The reason is capped through TextInputFilters at 70, matching the counter's /70.
        causeEdit.setFilters(TextInputFilters.getLengthFilters(70));
        calendarView = (CalendarViewMiido) findViewById(R.id.leaveDateCalendar);
        calendarView.setChangeDateListener(this);
        sendButton = (Button) findViewById(R.id.btnSend);
        sendButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);
        dateBackLayout = (LinearLayout) findViewById(R.id.llDateBack);
    }

    private void initTitleBar() {
        titleView = (TextView) findViewById(R.id.title_name);
        titleView.setText(getResources().getString(R.string.leave_write_msg));
    }

    private void readDeviceId(){
        deviceId = getIntent().getStringExtra("device_id");
    }

    public void submitLeave(String leaveCause, long leaveDate, int leaveType) {
        showLoading();
        // The response comes back to onExecute as request code 28.
        leaveRequest.addLeave(this, leaveCause, leaveDate, deviceId , leaveType);
    }

    @Override
    public void onExecute(int requestCode, String resultString) {
        dismissLoading();
        if (28 == requestCode) {
            BaseModel baseModel = JsonUtils.fromJsonWithDefault(resultString, BaseModel.class, new BaseModel());
            if (baseModel.code == 0) {
                // RESULT_OK must be set before finishing so LeaveActivity's onActivityResult
                // reloads the list.
                setResult(Activity.RESULT_OK);
                this.finish();
                ActivityStack.getInstance().removeActivity(getDialogContext());
            }else if(1 == baseModel.code){
                // Code 1 shows the server's own message; any other non-zero code shows a generic
                // failure.
                ToastUtils.show(baseModel.message);
            }else{
                ToastUtils.show(R.string.operation_fail);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                this.finish();
                ActivityStack.getInstance().removeActivity(getDialogContext());
                break;
            case R.id.btnSend:
                // Checks run in the order type, reason, date and stop at the first gap, so only
                // one toast shows per tap.
                if (leaveType < 0) {
                    ToastUtils.show(getResources().getString(R.string.leave_type_null));
                    return;
                }
                // The reason is trimmed, so whitespace alone counts as empty and is not sent.
                if (causeEdit.getText().toString().trim().length() <= 0) {
                    ToastUtils.show(getResources().getString(R.string.leave_cause_null));
                    return;
                }
                if (leaveDate < 0) {
                    ToastUtils.show(getResources().getString(R.string.leave_time_null));
                    return;
                }
                submitLeave(causeEdit.getText().toString().trim(), leaveDate, leaveType);
                break;
            case R.id.leaveChooseDate:
                // Toggles the calendar; while it is open dateBackLayout is INVISIBLE, keeping its
                // space, and the keyboard is hidden in both cases.
                if (calendarView.getVisibility() == View.GONE) {
                    calendarView.setVisibility(View.VISIBLE);
                    dateBackLayout.setVisibility(View.INVISIBLE);
                } else {
                    calendarView.setVisibility(View.GONE);
                    dateBackLayout.setVisibility(View.VISIBLE);
                }
                hideKeyboard(causeEdit);
                break;
            case R.id.leaveTypeTextIllness:
                // Each label sets its type code, paints the other two labels unselected and itself
                // selected; e.g. tapping this one gives leaveType 0.
                leaveType = 0;
                matterView.setBackgroundResource(R.drawable.color_circle_matter_agree);
                matterView.setTextColor(getResources().getColor(com.galrerex.miido.lib.R.color.color_matter_agree));
                otherView.setBackgroundResource(R.drawable.color_circle_other_agree);
                otherView.setTextColor(getResources().getColor(com.galrerex.miido.lib.R.color.color_other_agree));
                illnessView.setBackgroundResource(R.drawable.color_circle_illness_choose);
                illnessView.setTextColor(getResources().getColor(com.luck.picture.lib.R.color.white));
                typeChosen =true;
                updateSendButton();
                break;
            case R.id.leaveTypeTextMatter:
                leaveType = 1;
                illnessView.setBackgroundResource(R.drawable.color_circle_illness_agree);
                illnessView.setTextColor(getResources().getColor(com.galrerex.miido.lib.R.color.color_illness_agree));
                otherView.setBackgroundResource(R.drawable.color_circle_other_agree);
                otherView.setTextColor(getResources().getColor(com.galrerex.miido.lib.R.color.color_other_agree));
                matterView.setBackgroundResource(R.drawable.color_circle_matter_choose);
                matterView.setTextColor(getResources().getColor(com.luck.picture.lib.R.color.white));
                typeChosen =true;
                updateSendButton();
                break;
            case R.id.leaveTypeTextOther:
                leaveType = 2;
                matterView.setBackgroundResource(R.drawable.color_circle_matter_agree);
                matterView.setTextColor(getResources().getColor(com.galrerex.miido.lib.R.color.color_matter_agree));
                illnessView.setBackgroundResource(R.drawable.color_circle_illness_agree);
                illnessView.setTextColor(getResources().getColor(com.galrerex.miido.lib.R.color.color_illness_agree));
                otherView.setBackgroundResource(R.drawable.color_circle_other_choose);
                otherView.setTextColor(getResources().getColor(com.luck.picture.lib.R.color.white));
                typeChosen =true;
                updateSendButton();
                break;
        }

    }

    public void hideKeyboard(EditText editText) {
        // Hides the soft keyboard using the token of the window that holds editText, with no
        // flags.
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(editText.getWindowToken(),
                0);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Counts the trimmed text, so "  hi " shows 2/70; above 70 the counter is left unchanged
        // and a toast is shown instead.
        int lenth = causeEdit.getText().toString().trim().length();
        if (lenth <= 70) {
            countView.setText(lenth + "/70");
        } else {
            ToastUtils.show(R.string.leave_input_to_max);
        }
        // Uses the same trimmed rule as the send check, so causeFilled matches what send accepts.
        if(lenth > 0) {
            causeFilled = true;
        }else {
            causeFilled = false;
        }
        updateSendButton();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onDateChanged(String date, long dateMillis) {
        // Picking a date closes an open calendar and brings back dateBackLayout.
        if(calendarView.getVisibility() == View.VISIBLE){
            calendarView.setVisibility(View.GONE);
            dateBackLayout.setVisibility(View.VISIBLE);
        }

        // Shown with AppUtils.formatDate, the formatter addLeave also uses for the sent date.
        dateView.setText(AppUtils.formatDate(dateMillis));
        leaveDate = dateMillis;
        dateChosen = true;
        updateSendButton();
    }

    private void updateSendButton(){
        // Only when all three inputs are set does the text take color_illness_disagree instead of
        // color_illness_agree; the button stays clickable either way.
        if(typeChosen && dateChosen && causeFilled){
            sendButton.setTextColor(getResources().getColor(com.galrerex.miido.lib.R.color.color_illness_disagree));
        }else {
            sendButton.setTextColor(getResources().getColor(com.galrerex.miido.lib.R.color.color_illness_agree));
        }
    }
}
