/*
 * Edits two reminders for the id passed in the intent: one for the child (alertfor 1) and one for
 * the parent app (alertfor 0). Startup requests the reminder data (reply type 89) and fills both
 * RemindModel fields, either from the server or with defaults. refreshView then renders whichever
 * reminder the radio group selects, and the switch, time picker and week grid edit that model in
 * place. Save sends both models together as one JSON array, and later replies (90, 91) show a
 * summary dialog of both.
 */
package com.garrelor.seed.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.garrelor.seed.api.SeedApi;
import com.garrelor.seed.model.RemindModel;
import com.garrelor.seed.model.RemoteRemindModel;
import com.galrerex.miido.teacher.R;
import com.util.JsonUtils;
import com.syvaza.dialog.CustomDialog;
import com.syvaza.dialog.TimePickerDialog;

/**
 * 设置提醒(种子)
 */
public class SeedSettingAlarmActivity extends TitleBaseActivity {

    /**
     * The id is read back under the same "miidoId" key in initListeners, so the two keys must stay
     * equal.
     */
    public static void start(Activity activity,String miidoid){
        Intent intent=new Intent();
        intent.putExtra("miidoId",miidoid);
        intent.setClass(activity,SeedSettingAlarmActivity.class);
        activity.startActivity(intent);
    }


    @Override
    protected BaseActivity getDialogContext() {
        return SeedSettingAlarmActivity.this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.seed_setting_alarm_activity;
    }

    /**
     * Views are looked up before listeners are attached, because initListeners ends by starting
     * the load and the reply handler renders into these views.
     */
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initViews();
        initListeners();
    }

    /**
     * ui
     */
    private RadioGroup radioGroup;
    private TextView remindTitleView;
    private RelativeLayout chooseTimeLayout;
    private TextView remindTimeView;
    private CheckBox remindSwitch;
    private ScrollView contentScroll;
    private GridView weekGridView;
    private LinearLayout remindMiidoContent;
    private TextView seedNamesView;

    private void initViews() {
        initTitleBar();
        radioGroup = (RadioGroup) findViewById(R.id.ID_VIEW_RADIOS);
        remindTitleView = (TextView) findViewById(R.id.tvRemindTitle);
        chooseTimeLayout = (RelativeLayout) findViewById(R.id.rlChooseTime);
        // Clicks on the time row go to this activity's onClick, case rlChooseTime.
        chooseTimeLayout.setOnClickListener(this);
        remindTimeView = (TextView) findViewById(R.id.tvRemindTime);
        remindSwitch = (CheckBox) findViewById(R.id.ID_CB_SWITCH_TIME);
        contentScroll = (ScrollView) findViewById(R.id.scrollContent);
        weekGridView = (GridView) findViewById(R.id.weekGirdView);
        remindMiidoContent = (LinearLayout) findViewById(R.id.llRemindMiidoContent);
        seedNamesView = (TextView) findViewById(R.id.tvSeedNames);
    }

    private void initTitleBar() {
        titleText.setText("提醒");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.save);
    }


    /**
     * data
     */
    private String miidoId;

    /**
     * Requests issued through this service take the activity as callback, and replies come back to
     * onExecute, onError or onNetworkError tagged with a request type.
     */
    private SeedApi seedParentsService = (SeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDPARENTS);

    private RemindModel appRemind; // 家长提醒
    private RemindModel miidoRemind;  // 学生提醒

    /**
     * Last parsed load reply; refreshView reads its seed list when rendering the child reminder.
     */
    private RemoteRemindModel remoteRemind;

    /**
     * 1 selects the child reminder and 0 the parent reminder; the radio group, switch, grid, time
     * picker and onClick all branch on it.
     */
    private int remindType = 1; // 当前提醒类型：默认学生提醒
    /**
     * Set to 1 once the server returned either reminder and never reset, so it decides between
     * queryByParam (0) and queryConfig (1) on save.
     */
    private int hasRemindData = 0;


    private void initListeners() {
        // Read before loadRemindData runs at the end of this method, since the request and the
        // default models both use it.
        miidoId = getIntent().getStringExtra("miidoId");
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than ID_RB_MIIDO selects the parent reminder.
                if (checkedId == R.id.ID_RB_MIIDO) {
                    remindType = 1;
                } else {
                    remindType = 0;
                }
                refreshView();
            }
        });

        // 关闭/开启提醒
        remindSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box is first set from the model's old state, then the state is flipped, and
                // refreshView sets the box from the new state. For example, state 0 leaves the box
                // unchecked, becomes 1, and refreshView then checks it and shows the time. When
                // the selected model is still null, only refreshView runs.
                if (remindType == 1 && miidoRemind != null) {
                    remindSwitch.setChecked(miidoRemind.getState() == 0 ? false : true);
                    miidoRemind.setState(miidoRemind.getState() == 0 ? 1 : 0);
                } else if (remindType == 0 && appRemind != null) {
                    remindSwitch.setChecked(appRemind.getState() == 0 ? false : true);
                    appRemind.setState(appRemind.getState() == 0 ? 1 : 0);

                }
                refreshView();
            }
        });
        // Runs last because the reply handler needs miidoId and the views set above.
        loadRemindData();
    }

    /**
     * 加载提醒数据
     */
    private void loadRemindData() {
        // The loading indicator is dismissed by whichever of onExecute, onError or onNetworkError
        // handles the reply.
        showLoading();
        seedParentsService.getRewardsList(this,miidoId);
    }

    /**
     * Type 89 is the reminder load issued by loadRemindData. Types 90 and 91 both show the summary
     * dialog on code 0 and otherwise toast the server message; only a successful 90 reloads the
     * data afterwards.
     */
    @Override
    public void onExecute(int reqType, String message) {

        // Returns without touching the loading dialog or views whenever isDialogDisabled reports
        // true.
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        if (reqType == 89) {// 提醒
            // An unparsable reply yields the empty default model. Code 0 means success; anything
            // else shows the retry dialog.
            remoteRemind = JsonUtils.fromJsonWithDefault(message,
                    RemoteRemindModel.class, new RemoteRemindModel());
            if (remoteRemind.getCode() == 0) {
                // With no child reminder on the server, a default is built: id 0, every day
                // "1234567", 18:00, and state 0 (off).
                if (remoteRemind.getDatainfo().getAlarmMiido() == null) {
                    // 进入页面默认为提醒孩子
                    miidoRemind = new RemindModel();
                    miidoRemind.setAlertfor(1);
                    miidoRemind.setCycle("1234567");
                    miidoRemind.setId(0);
                    miidoRemind.setMiidoid(miidoId);
                    miidoRemind.setOntime("18:00");
                    miidoRemind.setState(0);
                } else {
                    miidoRemind = remoteRemind.getDatainfo().getAlarmMiido();
                    // A null cycle becomes "" so that the grid and summary dialog can call
                    // contains and length on it. With "" no day is checked.
                    if (miidoRemind.getCycle() == null) {
                        miidoRemind.setCycle("");
                    }
                    // A server reminder of either kind marks data as existing, which switches save
                    // to queryConfig.
                    hasRemindData = 1;
                }
                if (remoteRemind.getDatainfo().getAlarmApp() == null) {
                    appRemind = new RemindModel();
                    appRemind.setAlertfor(0);
                    appRemind.setCycle("1234567");
                    appRemind.setId(0);
                    appRemind.setMiidoid(miidoId);
                    appRemind.setOntime("18:00");
                    appRemind.setState(0);
                } else {
                    appRemind = remoteRemind.getDatainfo().getAlarmApp();
                    if (appRemind.getCycle() == null) {
                        appRemind.setCycle("");
                    }
                    hasRemindData = 1;
                }
                // Rendering waits until both models exist, because the grid adapter and the time
                // picker read whichever one is selected.
                refreshView();
            } else {
                showErrorDialog();
            }
        } else if (reqType == 90) {
            BaseModel configRemindModel = JsonUtils.fromJsonWithDefault(message,
                    BaseModel.class, new BaseModel());
            if (configRemindModel.getCode() == 0) {
                showResultDialog();
                // Reloading after a successful save refreshes both models and hasRemindData from
                // the server.
                loadRemindData();
            } else {
                ToastUtils.show(configRemindModel.getMessage());
            }
        } else if (reqType == 91) {
            BaseModel defaultRemindModel = JsonUtils.fromJsonWithDefault(
                    message, BaseModel.class, new BaseModel());
            if (defaultRemindModel.getCode() == 0) {
                showResultDialog();
            } else {
                ToastUtils.show(defaultRemindModel.getMessage());
            }
        }
    }

    /**
     * After the base handling, only a failed load (89) offers retry; other failures just dismiss
     * the loading indicator.
     */
    @Override
    public void onError(int reqType, VolleyError error) {
        super.onError(reqType, error);
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        if (reqType == 89) {
            showErrorDialog();
        }
    }

    @Override
    public void onNetworkError(int requestId) {
        super.onNetworkError(requestId);
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        // Same rule as onError: only the load request shows the retry dialog.
        if (requestId == 89) {
            showErrorDialog();
        }
    }

    /**
     * @Title: refreshView
     * @Description: 刷新界面
     */
    private void refreshView() {
        // Only the selected reminder is rendered, and only once its model exists. State 1 shows
        // the time and the day grid; any other state shows "关闭" and hides the scroll content.
        if (remindType == 1 && miidoRemind != null) {
            remindTitleView
                    .setText(getString(R.string.seed_setting_alarm_remind_title_miido));
            if (miidoRemind.getState() == 1) {
                remindTimeView.setText(miidoRemind.getOntime());
                remindSwitch.setChecked(true);
                contentScroll.setVisibility(View.VISIBLE);
            } else {
                remindTimeView.setText("关闭");
                remindSwitch.setChecked(false);
                contentScroll.setVisibility(View.GONE);
            }
            remindMiidoContent.setVisibility(View.VISIBLE);
            // A new adapter on each refresh rebinds the grid to the selected reminder's current
            // cycle.
            weekGridView.setAdapter(new WeekAdapter(1));
            // Seed names are listed one per line with a 1-based index, so two beans give entries
            // numbered 1 and 2, formatted by the string resource. With no beans, the previous text
            // stays.
            if (remoteRemind.getDatainfo() != null
                    && remoteRemind.getDatainfo().getBeans() != null
                    && remoteRemind.getDatainfo().getBeans().size() > 0) {
                StringBuilder names = new StringBuilder();
                for (int i = 0; i < remoteRemind.getDatainfo().getBeans().size(); i++) {
                    names.append(getString(
                            R.string.seed_setting_alarm_remind_seed_names,
                            "" + (i + 1), remoteRemind.getDatainfo().getBeans().get(i).toString()));
                    names.append("\n");
                }
                seedNamesView.setText(names.toString());
            }
        } else if (remindType == 0 && appRemind != null) {
            remindTitleView
                    .setText(getString(R.string.seed_setting_alarm_remind_title_app));
            if (appRemind.getState() == 1) {
                remindTimeView.setText(appRemind.getOntime());
                remindSwitch.setChecked(true);
                contentScroll.setVisibility(View.VISIBLE);
            } else {
                remindTimeView.setText("关闭");
                remindSwitch.setChecked(false);
                contentScroll.setVisibility(View.GONE);
            }
            // The seed-name section belongs only to the child reminder, so it is hidden here.
            remindMiidoContent.setVisibility(View.GONE);
            weekGridView.setAdapter(new WeekAdapter(0));
        }
    }

    /**
     * !!! 错误显示对话框
     */
    private CustomDialog errorDialog;

    /**
     * Built once and reused. It cannot be cancelled, so the user must pick back (closes the
     * screen) or retry (reloads the data).
     */
    private void showErrorDialog() {
        if (errorDialog == null) {
            CustomDialog.DialogBuilder dialogBuilder = new CustomDialog.DialogBuilder(
                    this);
            dialogBuilder.setMessageVisible(true);
            dialogBuilder.setTitleVisible(true);
            dialogBuilder
                    .setTitle(getResources()
                            .getString(R.string.seed_setting_alarm_error_dialog_title));
            dialogBuilder
                    .setMessage(getResources()
                            .getString(
                                    R.string.seed_setting_alarm_error_dialog_content));
            dialogBuilder.setNegativeButton(
                    getResources().getString(
                            R.string.seed_home_detail_remove_dialog_back),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface,
                                            int which) {
                            dialogInterface.dismiss();
                            finish();
                        }
                    });
            dialogBuilder.setPositiveButton(getResources().getString(R.string.retry),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface,
                                            int which) {
                            dialogInterface.dismiss();
                            loadRemindData();
                        }
                    });
            errorDialog = dialogBuilder.create();
            errorDialog.setCancelable(false);
            errorDialog.setCanceledOnTouchOutside(false);
        }
        errorDialog.show();
    }

    /**
     * !!! 提醒信息展示对话框
     */
    private Dialog resultDialog;

    /**
     * A new dialog is built on each call. For each reminder, state 0 shows the closed title and
     * hides its details; any other state shows the time and days. Days are listed Monday to Sunday
     * regardless of the order of the cycle string: cycle "531" gives "周一 周三 周五 ".
     */
    private void showResultDialog() {
        resultDialog = new AlertDialog.Builder(this).create();
        View tipsView = LayoutInflater.from(this).inflate(
                R.layout.seed_setting_result_dialog, null);
        TextView appTitleText = (TextView) tipsView
                .findViewById(R.id.tvAppTitle);
        LinearLayout appContentLayout = (LinearLayout) tipsView
                .findViewById(R.id.llAppContent);
        TextView appText = (TextView) tipsView.findViewById(R.id.tvAppTime);
        TextView appCycleText = (TextView) tipsView.findViewById(R.id.tvAppWeek);
        TextView miidoTitleText = (TextView) tipsView
                .findViewById(R.id.tvMiidoTitle);
        LinearLayout miidoContentLayout = (LinearLayout) tipsView
                .findViewById(R.id.llMiidoContent);
        TextView miidoText = (TextView) tipsView.findViewById(R.id.tvMiidoTime);
        TextView miiodCycleText = (TextView) tipsView
                .findViewById(R.id.tvMiidoWeek);
        if (appRemind.getState() == 0) {
            appTitleText
                    .setText(getString(R.string.seed_setting_alarm_remind_check_title_app_close));
            appContentLayout.setVisibility(View.GONE);
        } else {
            appTitleText
                    .setText(getString(R.string.seed_setting_alarm_remind_check_title_app));
            appContentLayout.setVisibility(View.VISIBLE);
            appText.setText(appRemind.getOntime());
            StringBuilder sb = new StringBuilder();
            for (int i = 1; i <= 7; i++) {
                if (appRemind.getCycle().contains(String.valueOf(i))) {
                    sb.append(weekName(i) + " ");
                }
            }
            appCycleText.setText(sb.toString());
        }
        if (miidoRemind.getState() == 0) {
            miidoTitleText
                    .setText(getString(R.string.seed_setting_alarm_remind_check_title_miido_close));
            miidoContentLayout.setVisibility(View.GONE);
        } else {
            miidoTitleText
                    .setText(getString(R.string.seed_setting_alarm_remind_check_title_miido));
            miidoContentLayout.setVisibility(View.VISIBLE);
            miidoText.setText(miidoRemind.getOntime());
            StringBuilder sb = new StringBuilder();
            for (int i = 1; i <= 7; i++) {
                if (miidoRemind.getCycle().contains(String.valueOf(i))) {
                    sb.append(weekName(i) + " ");
                }
            }
            miiodCycleText.setText(sb.toString());
        }

        Button modifyBtn = (Button) tipsView.findViewById(R.id.dialogModify);
        modifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Modify only closes the dialog and keeps this screen open for further edits; OK
                // below also finishes the activity.
                resultDialog.dismiss();
            }
        });
        Button okBtn = (Button) tipsView.findViewById(R.id.dialogOk);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
                finish();
            }
        });
        resultDialog.setCanceledOnTouchOutside(false);
        resultDialog.show();
        // The view is added after the first show(), once the AlertDialog has installed its own
        // content, so that setup cannot replace it.
        resultDialog.addContentView(tipsView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        resultDialog.show();
    }

    /**
     * Maps cycle digits 1 to 7 onto Monday through Sunday; any other value gives "".
     */
    private String weekName(int i) {
        String name = "";
        switch (i) {
            case 1:
                name = "周一";
                break;
            case 2:
                name = "周二";
                break;
            case 3:
                name = "周三";
                break;
            case 4:
                name = "周四";
                break;
            case 5:
                name = "周五";
                break;
            case 6:
                name = "周六";
                break;
            case 7:
                name = "周日";
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * !!!! 时间选择器
     */
    private TimePickerDialog.TimePickerBuilder timePickerDialog;

    /**
     * Opens the picker at the selected reminder's time. The ontime must have the form "H:mm" or
     * "HH:mm", with integers on both sides of ':', for the split and parsing to work.
     */
    private TimePickerDialog showTimePicker() {
        String time = remindType == 1 ? miidoRemind.getOntime() : appRemind
                .getOntime();
        String[] stringArr = time.split(":");

        int hour = Integer.parseInt(stringArr[0]);
        int minute = Integer.parseInt(stringArr[1]);

        timePickerDialog = new TimePickerDialog.TimePickerBuilder(this, hour,
                minute);
        timePickerDialog.setNegativeButton(
                getResources().getString(R.string.setting_remote_message_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        timePickerDialog.setPositiveButton(
                getResources().getString(R.string.setting_remote_message_set),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The hour is stored unpadded and the minute padded, so 9 and 5 give
                        // "9:05". Only the model and label change; nothing is sent until save.
                        if (remindType == 1) {
                            miidoRemind.setOntime(timePickerDialog.getHour()
                                    + ":"
                                    + padTime(timePickerDialog.getMinute()));
                            remindTimeView.setText(miidoRemind.getOntime());
                        } else {
                            appRemind.setOntime(timePickerDialog.getHour()
                                    + ":"
                                    + padTime(timePickerDialog.getMinute()));
                            remindTimeView.setText(appRemind.getOntime());
                        }
                    }
                });

        return timePickerDialog.create();
    }

    /**
     * Pads to two digits: 7 gives "07" and 15 stays "15".
     */
    private String padTime(int timeValue) {
        if (timeValue < 10) {
            return "0" + timeValue;
        } else {
            return "" + timeValue;
        }
    }

    /**
     * Seven day cells whose checkboxes read and edit the cycle string of the reminder chosen by
     * the constructor argument, working directly on the activity's two models.
     */
    public class WeekAdapter extends BaseAdapter {

        /**
         * Shadows the activity field, so each grid keeps the type it was built for even if the tab
         * changes later.
         */
        private int remindType = 1; // 当前提醒类型：默认学生提醒1、家长提醒0

        public WeekAdapter(int remindType) {
            this.remindType = remindType;
        }

        private String weeks[] = {"一", "二", "三", "四", "五", "六", "日"};

        @Override
        public int getCount() {
            return weeks.length;
        }

        @Override
        public Object getItem(int arg0) {
            return weeks[arg0];
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final ViewHolder holder;
            // A recycled cell reuses the views stored in its tag instead of inflating again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getDialogContext()).inflate(
                        R.layout.week_remind_grid_item, parent, false);
                holder.weekText = (TextView) convertView
                        .findViewById(R.id.tvWeek);
                holder.weekCheckBox = (CheckBox) convertView
                        .findViewById(R.id.cbRemind);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.weekText.setText(weeks[position]);
            // Position 0 to 6 maps to digit 1 to 7, so position 2 (Wednesday) is checked when the
            // cycle contains "3".
            if (remindType == 1) {
                holder.weekCheckBox.setChecked(miidoRemind.getCycle().contains(
                        String.valueOf(position + 1)));
            } else {
                holder.weekCheckBox.setChecked(appRemind.getCycle().contains(
                        String.valueOf(position + 1)));
            }
            // The listener is set again on every bind, because a recycled cell would otherwise
            // keep the previous position's listener.
            holder.weekCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (remindType == 1) {
                        if (miidoRemind.getCycle().contains(
                                String.valueOf(position + 1))) {
                            // Unchecking is refused when the cycle has one character left: the box
                            // is re-checked so at least one day remains. Otherwise the digit is
                            // removed. Checking appends the digit, so the order follows clicks:
                            // "135" plus Tuesday becomes "1352".
                            if (miidoRemind.getCycle().length() <= 1) {
                                holder.weekCheckBox.setChecked(true);
                            } else {
                                miidoRemind.setCycle(miidoRemind.getCycle()
                                        .replaceAll(String.valueOf(position + 1), ""));
                            }

                        } else {
                            miidoRemind.setCycle(miidoRemind.getCycle()
                                    + String.valueOf(position + 1));
                        }
                    } else {
                        if (appRemind.getCycle().contains(
                                String.valueOf(position + 1))) {
                            if (appRemind.getCycle().length() <= 1) {
                                holder.weekCheckBox.setChecked(true);
                            } else {
                                appRemind.setCycle(appRemind.getCycle()
                                        .replaceAll(String.valueOf(position + 1), ""));
                            }
                        } else {
                            appRemind.setCycle(appRemind.getCycle()
                                    + String.valueOf(position + 1));
                        }
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Holds the two views of a grid cell and is stored as that cell's tag.
     */
    public static class ViewHolder {
        private TextView weekText;
        private CheckBox weekCheckBox;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:  // 返回
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:  // 提交
                showLoading();
                // Both reminders go in one JSON array, parent first and child second. queryByParam
                // is used when the load found neither on the server, and queryConfig otherwise.
                if (hasRemindData == 0) {
                    // 设置提醒的属性
                    seedParentsService.queryByParam(
                            this,
                            "["
                                    + JsonUtils.toJson2(appRemind)
                                    + ","
                                    + JsonUtils.toJson2(miidoRemind) + "]");

                } else {
                    // 修改提醒的属性
                    seedParentsService.queryConfig(
                            this,
                            "["
                                    + JsonUtils.toJson2(appRemind)
                                    + ","
                                    + JsonUtils.toJson2(miidoRemind) + "]");
                }

                break;
            case R.id.rlChooseTime:  //选择提醒时间
                // The picker opens only while the selected reminder is on (state 1).
                if (remindType == 0 && appRemind.getState() == 1) {
                    showTimePicker().show();
                } else if (remindType == 1 && miidoRemind.getState() == 1) {
                    showTimePicker().show();
                }
                break;
            default:
                break;
        }
    }
}
