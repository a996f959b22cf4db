package com.garrelor.remind.view;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.app.request.ApiUrls2;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.garrelor.remind.model.RemindMiidoModel;
import com.garrelor.remind.net.RemindRequest;
import com.galrerex.miido.teacher.R;
import com.util.JsonUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Adds a reminder for the device on the chosen day, or edits the one passed in: its text, the time
 * of day and the weekdays it repeats on (picked in ChooseRepeatActivity). A voice reminder keeps
 * its clip; only its time and repeat days change. The form goes to the server as a multipart post
 * through RemindRequest.uploadMultipart, off the main thread.
 */
public class RemindDetailActivity extends TitleBaseActivity {
    private EditText contentEdit;
    private TextView timeText;
    private TextView repeatText;

    private String miidoId;
    private String miidoName;
    private String date;
    /** Null when a new reminder is added. */
    private RemindMiidoModel.DatainfoBean.RowsBean remind;
    private String setTime;
    private String cycle = "";
    private boolean saving;

    private RemindRequest remindPresenter = (RemindRequest) ParentModuleFactory
            .getParentModule(ModuleType.REMIND);

    public static void start3(Activity activity, String miidoId, String miidoName, String date,
                              RemindMiidoModel.DatainfoBean.RowsBean remind) {
        Intent intent = new Intent();
        intent.setClass(activity, RemindDetailActivity.class);
        intent.putExtra("miidoId", miidoId);
        intent.putExtra("miidoName", miidoName);
        intent.putExtra("date", date);
        if (remind != null) {
            intent.putExtra("remind", remind);
        }
        // RemindHomeActivity reloads the day on request code 1 with RESULT_OK.
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.remind_detail_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        miidoId = getIntent().getStringExtra("miidoId");
        miidoName = getIntent().getStringExtra("miidoName");
        date = getIntent().getStringExtra("date");
        remind = (RemindMiidoModel.DatainfoBean.RowsBean) getIntent().getSerializableExtra("remind");

        titleText.setText(remind == null ? R.string.remind_add_title : R.string.remind_edit_title);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.remind_save);

        TextView nameText = (TextView) findViewById(R.id.tvRemindName);
        nameText.setText(getString(R.string.remind_detail_for, miidoName));
        contentEdit = (EditText) findViewById(R.id.etRemindContent);
        timeText = (TextView) findViewById(R.id.tvRemindTime);
        repeatText = (TextView) findViewById(R.id.tvRemindRepeat);
        findViewById(R.id.llRemindTime).setOnClickListener(this);
        findViewById(R.id.llRemindRepeat).setOnClickListener(this);

        if (remind != null) {
            setTime = remind.getSetTime();
            cycle = remind.getCycle() == null ? "" : remind.getCycle();
            if (remind.getContentType() == 0) {
                contentEdit.setText(remind.getContent());
            } else {
                // A voice clip cannot be edited as text.
                contentEdit.setText(R.string.remind_voice_content);
                contentEdit.setEnabled(false);
            }
        } else {
            Calendar now = Calendar.getInstance();
            setTime = String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        }
        timeText.setText(setTime);
        showRepeat();
    }

    private void showRepeat() {
        if (TextUtils.isEmpty(cycle)) {
            repeatText.setText(R.string.remind_repeat_never);
        } else if ("1234567".equals(cycle)) {
            repeatText.setText(R.string.remind_repeat_every_day);
        } else {
            String[] names = getResources().getStringArray(R.array.remind_week_days);
            StringBuilder sb = new StringBuilder();
            for (int i = 1; i <= 7; i++) {
                if (cycle.contains(String.valueOf(i))) {
                    sb.append(names[i - 1]).append(' ');
                }
            }
            repeatText.setText(sb.toString().trim());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                save();
                break;
            case R.id.llRemindTime:
                pickTime();
                break;
            case R.id.llRemindRepeat:
                ChooseRepeatActivity.start(this, cycle);
                break;
            default:
                break;
        }
    }

    private void pickTime() {
        int hour = 8;
        int minute = 0;
        if (!TextUtils.isEmpty(setTime) && setTime.contains(":")) {
            String[] parts = setTime.split(":");
            try {
                hour = Integer.parseInt(parts[0].trim());
                minute = Integer.parseInt(parts[1].trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int min) {
                setTime = String.format("%02d:%02d", hourOfDay, min);
                timeText.setText(setTime);
            }
        }, hour, minute, true).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is ChooseRepeatActivity's; it answers the chosen days under "days".
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            cycle = data.getStringExtra("days") == null ? "" : data.getStringExtra("days");
            showRepeat();
        }
    }

    private void save() {
        if (saving) {
            return;
        }
        final Map<String, String> params = new HashMap<>();
        params.put("miidoid", miidoId);
        params.put("date", date);
        params.put("settime", setTime);
        params.put("cycle", cycle);
        final String url;
        if (remind == null) {
            String content = contentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.show(R.string.remind_content_empty);
                return;
            }
            params.put("contenttype", "0");
            params.put("content", content);
            url = ApiUrls2.addHelpTaskUrl;
        } else {
            params.put("taskid", remind.getId() + "");
            params.put("contenttype", remind.getContentType() + "");
            if (remind.getContentType() == 0) {
                String content = contentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show(R.string.remind_content_empty);
                    return;
                }
                params.put("content", content);
            }
            url = ApiUrls2.modifyHelpTaskUrl;
        }
        saving = true;
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = remindPresenter.uploadMultipart(url, params, null);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onSaved(result);
                    }
                });
            }
        }).start();
    }

    private void onSaved(String result) {
        saving = false;
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        // uploadMultipart answers "" on any failure, and an unparseable reply gives null.
        BaseModel model = TextUtils.isEmpty(result) ? null
                : JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());
        if (model == null) {
            ToastUtils.show(R.string.operation_fail);
        } else if (model.getCode() == 0) {
            ToastUtils.show(R.string.remind_saved);
            setResult(RESULT_OK);
            finish();
        } else if (!TextUtils.isEmpty(model.getMessage())) {
            ToastUtils.show(model.getMessage());
        } else {
            ToastUtils.show(R.string.operation_fail);
        }
    }

    @Override
    public void onExecute(int reqType, String responseStr) {
        // The form is posted through uploadMultipart, not through the request queue, so no
        // queued reply is expected here; any stray one only ends the loading state.
        if (!isDialogDisabled()) {
            dismissLoading();
        }
    }
}
