/*
 * Shows one class's attendance for a chosen date and morning or afternoon half, filtered by an
 * attendance status, and lets the teacher change a student's record. loadAttendance sends a
 * request with this activity as the receiver, and onExecute routes each reply by its request code.
 * A successful detail reply is cached in attendanceModel, and refreshAttendInfo draws the counts
 * and student rows from whichever half isPm selects. Tapping a row stores selectedModifyInfo and
 * opens a menu. That leads to the guardians screen, to a comment prompt, or to a status picker and
 * then the comment prompt, which submits the change. A successful submit reloads the current type
 * and date.
 */
package com.dalvivan.appraise.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.CommonUtils;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.ErrorHandlingActivity;
import com.config.TitleBaseActivity;
import com.app.request.ModuleType;
import com.app.request.ServiceEndpoints;
import com.app.request.service.ParentModuleFactory;
import com.util.AppUtils;
import com.util.JsonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.teacher.R;
import com.dalvivan.appraise.adapter.AttendanceAdapter;
import com.dalvivan.appraise.adapter.StatusListAdapter;
import com.dalvivan.appraise.network.AppraiseApi;
import com.dalvivan.appraise.model.AppraiseModel;
import com.dalvivan.appraise.model.AttendStatusModel;
import com.dalvivan.appraise.model.AttendanceModel;
import com.dalvivan.grade.view.GuardiansPhoneActivity;
import com.syvaza.calendar.CalendarViewMiido;
import com.syvaza.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the calendar's date listener, so a picked day comes back through onDateChanged.
 */
public class AttendanceInfoActivity extends TitleBaseActivity implements CalendarViewMiido.DateChangeListener {

    private TextView attendTextView;
    private TextView totalView;
    private TextView normalView;
    private View absenceView;
    private TextView absenceNumView;
    private View vacationView;
    private TextView vacationNumView;
    private View lateView;
    private TextView lateNumView;
    private View leaveEarlyView;
    private TextView leaveEarlyNumView;
    private TextView actionStuView;
    private TextView actionNumView;
    private PullToRefreshListView listView;

    /**
     * The adapter keeps this same list instance, so it is only ever cleared and refilled, never
     * reassigned.
     */
    private List<AttendanceModel.ModifyInfo> modifyInfoList = new ArrayList<>();
    private AttendanceAdapter adapter;

    /**
     * Held as a yyyy-MM-dd string; it starts as today and is compared with formatNow("yyyy-MM-dd")
     * to detect the current day.
     */
    private String date;
    private TextView dateView;
    private ImageView calendarButton;
    private RadioGroup radioGroup;
    private RadioButton pmRadio;
    private TextView redHintView;

    private AlertDialog calendarDialog;

    /**
     * Resolved once, when the field is initialised, by casting the module the factory returns for
     * ModuleType.RAISE.
     */
    private AppraiseApi attendanceService = (AppraiseApi)
            ParentModuleFactory.getParentModule(ModuleType.RAISE);
    private String classId;
    private String className;
    /**
     * Filter code sent with each fetch: 4 absence, 1 late, 2 leave early, 3 vacation, 0 normal, as
     * mapped by the tab listener and the helpers below.
     */
    private int attendType;
    private AttendanceModel attendanceModel;
    private boolean isPm;
    /**
     * Set when a row is tapped and read by every later dialog until another row is tapped.
     */
    private AttendanceModel.ModifyInfo selectedModifyInfo;
    private Dialog statusDialog;
    private StatusListAdapter statusAdapter;
    /**
     * The new status chosen in the picker, or -1 when only a comment is being added.
     */
    private int selectedStatusType;
    private Dialog editDialog;

    @Override
    protected BaseActivity getDialogContext() {
        return getView();
    }

    /**
     * The extra keys must match what initData reads; if "type" is left out, initData defaults it
     * to 4, so the absence tab opens selected.
     */
    public static void launch(Context context, String classId, String className, int attendType) {
        Intent intent = new Intent();
        intent.putExtra("class_id", classId);
        intent.putExtra("class_name", className);
        intent.putExtra("type", attendType);
        intent.setClass(context, AttendanceInfoActivity.class);
        context.startActivity(intent);
    }

    protected ErrorHandlingActivity getView() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_attendance_info;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // bindViews must run before initData, because initData sets adapters, listeners and text
        // on the views it looks up.
        super.onAfterCreate(savedInstanceState);
        titleText.setText(R.string.teacher_class_attendance);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);

        bindViews();
        initData();
    }

    private void bindViews() {
        attendTextView = findViewById(R.id.ID_TV_ATTEND_TEXT);
        totalView = findViewById(R.id.ID_TV_ATTEND_TOTAL);
        normalView = findViewById(R.id.ID_TV_ATTEND_NORMAL);
        dateView = (TextView) findViewById(R.id.ID_TV_ATTEND_DATE);
        radioGroup = findViewById(R.id.ID_VIEW_RADIOS);
        //3/4屏幕宽度
        radioGroup.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels / 4 * 3 -
                getResources().getDimensionPixelSize(com.galrerex.miido.lib.R.dimen.title_content_margin_left);
        pmRadio = findViewById(R.id.ID_RB_PM);
        redHintView = findViewById(R.id.ID_TV_RED_HINT);
        ((RelativeLayout.LayoutParams) redHintView.getLayoutParams()).leftMargin = radioGroup.getLayoutParams().width / 4 + (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        calendarButton = findViewById(R.id.ID_IV_CALENDAR);
        calendarButton.setOnClickListener(this);

        absenceView = findViewById(R.id.ID_VIEW_ABSENCE);
        absenceView.setOnClickListener(typeClickListener);
        vacationView = findViewById(R.id.ID_VIEW_VACATION);
        vacationView.setOnClickListener(typeClickListener);
        lateView = findViewById(R.id.ID_VIEW_LATE);
        lateView.setOnClickListener(typeClickListener);
        leaveEarlyView = findViewById(R.id.ID_VIEW_LEAVE_EARLY);
        leaveEarlyView.setOnClickListener(typeClickListener);
        absenceNumView = findViewById(R.id.ID_TV_ABSENCE_NUM);
        vacationNumView = findViewById(R.id.ID_TV_VACATION_NUM);
        lateNumView = findViewById(R.id.ID_TV_LATE_NUM);
        leaveEarlyNumView = findViewById(R.id.ID_TV_LEAVE_EARLY_NUM);

        actionStuView = findViewById(R.id.ID_TV_ACTION_STU);
        actionNumView = findViewById(R.id.ID_TV_ACTION_NUM);
        listView = findViewById(R.id.ID_LIST_VIEW);
        ViewGroup all = findViewById(R.id.ID_VIEW_ALL);
        ViewGroup head = findViewById(R.id.ID_VIEW_HEAD);
        // The header must leave its current parent first, because a view that already has a parent
        // cannot be added to the list.
        all.removeView(head);
        // List children need AbsListView parameters; -1 and -2 are MATCH_PARENT width and
        // WRAP_CONTENT height.
        head.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        listView.getRefreshableView().addHeaderView(head);

        // Pulling down refetches the same type and date, and onExecute ends the refresh animation.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadAttendance(attendType, date);
            }
        });
    }

    private void initData() {
        adapter = new AttendanceAdapter(this, modifyInfoList);
        listView.setAdapter(adapter);
        listView.setVisibility(View.GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the header rows, so they are subtracted; with one header,
                // position 1 maps to index 0.
                int startPos = ((ListView) listView.getRefreshableView()).getHeaderViewsCount();
                int index = position - startPos;
                //点击列表头部时忽略
                if (index < 0 || index >= modifyInfoList.size()) {
                    return;
                }
                selectedModifyInfo = modifyInfoList.get(index);
                showEditDialog();
            }
        });

        // The half is checked before the listener is attached, so this first check does not
        // trigger a render while no data exists yet.
        isPm = CommonUtils.isPm();
        radioGroup.check(isPm ? R.id.ID_RB_PM : R.id.ID_RB_AM);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching halves does not refetch, because the cached model holds both the
                // morning and the afternoon data.
                isPm = (checkedId == R.id.ID_RB_PM);
                refreshAttendInfo();
            }
        });

        date = AppUtils.formatNow("yyyy-MM-dd");
        classId = getIntent().getStringExtra("class_id");
        className = getIntent().getStringExtra("class_name");
        attendType = getIntent().getIntExtra("type", 4);
        attendTextView.setText(String.format(getString(R.string.teacher_class_day_attendance), className));
        dateView.setText(date);
        selectTypeTab(attendType);

        loadAttendance(attendType, date);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_IV_CALENDAR:
                showCalendarDialog();
                break;
        }
    }

    @Override
    public void onExecute(int reqType, String content) {
        // Returns before the loading state is cleared when isDialogDisabled reports true.
        if (isDialogDisabled()) {
            return;
        }

        // The spinner and pull-to-refresh state are cleared for any reply, whichever request it
        // belongs to.
        dismissLoading();
        listView.onRefreshComplete();
        if (reqType == ServiceEndpoints.attendDetailInfoCode) {
            AttendanceModel model = JsonUtils.fromJsonWithDefault(content, AttendanceModel.class,
                    new AttendanceModel());
            if (model.getCode() == 0) {
                attendanceModel = model;
                listView.setVisibility(View.VISIBLE);
                //当天上午只能选择上午
                if (date.equals(AppUtils.formatNow("yyyy-MM-dd")) && !CommonUtils.isPm()) {
                    radioGroup.check(R.id.ID_RB_AM);
                }
                refreshAttendInfo();
            } else {
                ToastUtils.show(R.string.operation_fail);
            }
        }
        if (reqType == ServiceEndpoints.noticeStateCode) {
            if (JsonUtils.fromJsonWithDefault(content, BaseModel.class, new BaseModel()).getCode() == 0) {
                // After a successful edit, the same type and date are refetched so the counts and
                // rows show the change.
                loadAttendance(attendType, date);
                ToastUtils.show(R.string.edit_success);
            } else {
                ToastUtils.show(R.string.operation_fail);
            }
        }
    }

    /**
     * selectedType lives on between clicks, but each of the four registered views overwrites it
     * before use. Tapping the tab that is already active clears the filter to 0: with attendType
     * 4, tapping absence gives 0, and tapping late then gives 1.
     */
    View.OnClickListener typeClickListener = new View.OnClickListener() {
        int selectedType = -1;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ID_VIEW_ABSENCE:
                    selectedType = 4;
                    break;
                case R.id.ID_VIEW_LATE:
                    selectedType = 1;
                    break;
                case R.id.ID_VIEW_LEAVE_EARLY:
                    selectedType = 2;
                    break;
                case R.id.ID_VIEW_VACATION:
                    selectedType = 3;
                    break;
            }
            if (attendType == selectedType) {
                attendType = 0;
            } else {
                attendType = selectedType;
            }

            selectTypeTab(attendType);
            loadAttendance(attendType, date);
        }
    };

    /**
     * All four tabs are deselected first, so code 0 leaves none highlighted.
     */
    private void selectTypeTab(int attendType) {
        absenceView.setSelected(false);
        vacationView.setSelected(false);
        lateView.setSelected(false);
        leaveEarlyView.setSelected(false);

        switch (attendType) {
            case 1:
                lateView.setSelected(true);
                break;
            case 2:
                leaveEarlyView.setSelected(true);
                break;
            case 3:
                vacationView.setSelected(true);
                break;
            case 4:
                absenceView.setSelected(true);
                break;
        }
    }

    private void loadAttendance(int type, String date) {
        // The spinner shown here is dismissed in onExecute when the reply arrives.
        showLoading();
        attendanceService.fetchAttendance(this, classId, type, date);
    }

    private void refreshAttendInfo() {
        // Does nothing until the first successful load has filled attendanceModel.
        if (attendanceModel != null) {
            AttendanceModel.AttendInfo info;
            AttendanceModel model = attendanceModel;
            if (isPm) {
                info = model.getDatainfo().getAtt_pm();
            } else {
                info = model.getDatainfo().getAtt_am();
            }
            AppraiseModel.DatainfoEntity.AttInfo attInfo = info.getAttInfo();
            redHintView.setVisibility(View.GONE);
            // In the afternoon the red hint appears only if the morning had a non-zero getWd or
            // getCd count.
            if (isPm) {
                AppraiseModel.DatainfoEntity.AttInfo amAttInfo = model.getDatainfo().getAtt_am().getAttInfo();
                if (amAttInfo.getWd() > 0 || amAttInfo.getCd() > 0) {
                    redHintView.setVisibility(View.VISIBLE);
                }
            }
            totalView.setText(String.format(getString(R.string.teacher_class_attend_total),
                    model.getDatainfo().getClasstotal()));
            normalView.setText(String.format(getString(R.string.teacher_class_attend_normal),
                    attInfo.getZc()));
            absenceNumView.setText(String.valueOf(attInfo.getWd()));
            vacationNumView.setText(String.valueOf(attInfo.getQj()));
            lateNumView.setText(String.valueOf(attInfo.getCd()));
            leaveEarlyNumView.setText(String.valueOf(attInfo.getZt()));
            // Only the late and absence numbers switch between gray for zero and the absence
            // color; vacation and leave-early keep their layout color.
            if (attInfo.getCd() == 0) {
                lateNumView.setTextColor(getResources().getColor(R.color.text_gray_color));
            } else {
                lateNumView.setTextColor(getResources().getColor(R.color.teacher_absence));
            }
            if (attInfo.getWd() == 0) {
                absenceNumView.setTextColor(getResources().getColor(R.color.text_gray_color));
            } else {
                absenceNumView.setTextColor(getResources().getColor(R.color.teacher_absence));
            }
            actionStuView.setText(getActionText(attendType));
            actionNumView.setText(String.valueOf(getAttendCount(attendType, attInfo)));

            // The afternoon choice is disabled only while viewing today before noon; on any other
            // date both halves can be chosen.
            if (date.equals(AppUtils.formatNow("yyyy-MM-dd")) && !CommonUtils.isPm()) {
                //当天上午不能选择下午
                pmRadio.setEnabled(false);
            } else {
                pmRadio.setEnabled(true);
            }

            // Refilled in place, because the adapter holds this list object.
            modifyInfoList.clear();
            modifyInfoList.addAll(info.getModifyinfo());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Codes 0 to 4 pick a label that fills the teacher_action_stu format, using the same mapping
     * as getAttendCount.
     */
    private String getActionText(int type) {
        int result = 0;
        switch (type) {
            case 4:
                result = R.string.teacher_absence;
                break;
            case 1:
                result = R.string.teacher_late;
                break;
            case 0:
                result = R.string.teacher_attend_normal;
                break;
            case 3:
                result = R.string.teacher_vacation_pass;
                break;
            case 2:
                result = R.string.teacher_leave_early;
                break;
        }
        return String.format(getString(R.string.teacher_action_stu), getString(result));
    }

    /**
     * Returns the count matching the active filter, for example getCd for 1; any other code yields
     * 0.
     */
    private int getAttendCount(int type, AppraiseModel.DatainfoEntity.AttInfo attInfo) {
        int result = 0;
        switch (type) {
            case 4:
                result = attInfo.getWd();
                break;
            case 1:
                result = attInfo.getCd();
                break;
            case 0:
                result = attInfo.getZc();
                break;
            case 3:
                result = attInfo.getQj();
                break;
            case 2:
                result = attInfo.getZt();
                break;
        }
        return result;
    }

    /**
     * The dialog is built on the first call only. show() comes before addContentView so the dialog
     * window exists when the view is attached. Later calls rebuild the options for the current
     * student and notify the adapter, which still holds the same list.
     */
    private void showStatusDialog() {
        if (statusDialog == null) {
            statusDialog = new AlertDialog.Builder(this).create();
            View view = LayoutInflater.from(this).inflate(R.layout.layer_list_template_diaolog, null);

            TextView titleView = view.findViewById(R.id.titleView);
            titleView.setText(R.string.teacher_select_attend_status);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            lp.gravity = Gravity.CENTER;
            statusList = buildStatusList(selectedModifyInfo.getType());
            statusAdapter = new StatusListAdapter(this, statusList);
            ListView listView = view.findViewById(android.R.id.list);
            listView.setAdapter(statusAdapter);
            listView.setOnItemClickListener(statusItemClickListener);

            statusDialog.show();
            statusDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            statusList = buildStatusList(selectedModifyInfo.getType());
            statusAdapter.notifyDataSetChanged();
            statusDialog.show();
        }
    }

    /**
     * Shared by the builder, the status adapter and the click listener, so a tapped position
     * always maps through the list now on screen.
     */
    private List<AttendStatusModel> statusList = new ArrayList<>();

    /**
     * 排除当前状态
     */
    private List<AttendStatusModel> buildStatusList(int curStatusType) {
        // An entry's index in attend_status is its status type. With five entries and current type
        // 2, the list holds types 0, 1, 3 and 4, so position 2 means type 3.
        String[] status = getResources().getStringArray(R.array.attend_status);
        List<AttendStatusModel> result = statusList;
        result.clear();
        for (int i = 0; i < status.length; i++) {
            if (i != curStatusType) {
                result.add(new AttendStatusModel(status[i], i));
            }
        }
        return result;
    }

    /**
     * 点击考勤状态
     */
    AdapterView.OnItemClickListener statusItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The type is read from the list, not from the position, because the current status
            // was left out of it.
            statusDialog.dismiss();
            selectedStatusType = statusList.get(position).getType();
            showCommentDialog();
        }
    };

    /**
     * 显示考勤编辑弹框
     */
    private void showEditDialog() {
        // Built once and reused. The order of attend_edit_status must match positions 0 to 2
        // handled in editItemClickListener. The title view doubles as the cancel button.
        if (editDialog == null) {
            editDialog = new AlertDialog.Builder(this).create();
            View view = LayoutInflater.from(this).inflate(R.layout.layer_list_diaolog, null);

            String[] stringArray = getResources().getStringArray(R.array.attend_edit_status);
            ArrayAdapter adapter = new ArrayAdapter(this,
                    R.layout.item_list_dialog_blue, stringArray);

            TextView titleView = view.findViewById(R.id.titleView);
            titleView.setText(com.m7.imkfsdk.R.string.cancel);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editDialog.dismiss();
                }
            });

            ListView listView = view.findViewById(android.R.id.list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(editItemClickListener);

            editDialog.show();
            editDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            editDialog.show();
        }
    }

    /**
     * 点击编辑列表
     */
    AdapterView.OnItemClickListener editItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            editDialog.dismiss();
            switch (position) {
                case 0://通知家长
                    GuardiansPhoneActivity.start(getView(),
                            selectedModifyInfo.getName(), selectedModifyInfo.getMiidoid(), null, -1);
                    break;
                case 1://填写评论
                    // -1 marks a comment-only edit; showCommentDialog then submits the record's
                    // own before and current types.
                    selectedStatusType = -1;
                    showCommentDialog();
                    break;
                case 2://重新选择状态
                    showStatusDialog();
                    break;
            }
        }
    };

    /**
     * 显示状态评论输入框
     */
    private void showCommentDialog() {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        String msgContent = String.format(getString(R.string.teacher_whose_comments),
                selectedModifyInfo.getName());
        SpannableString spannable = new SpannableString(msgContent);
        // Colors the name on the assumption that the teacher_whose_comments format places it at
        // offset 2; a three-letter name colors characters 2 to 5.
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_positive_color)),
                2, 2 + selectedModifyInfo.getName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setMessage(spannable);
        builder.setTitle(getString(R.string.comments));
        builder.setNegativeButton(com.m7.imkfsdk.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String input = builder.getInput();
                // dismiss is called only for non-empty input; empty input shows a hint instead.
                if (!input.isEmpty()) {
                    dialog.dismiss();
                    showLoading();
                    /**
                     * 获取原状态，即当前考勤类型
                     */
                    int before = selectedStatusType == -1 ? selectedModifyInfo.getBeforetype() : selectedModifyInfo.getType();
                    /**
                     * 要更新的状态
                     */
                    int update = selectedStatusType == -1 ? selectedModifyInfo.getType() : selectedStatusType;
                    // isPm and date identify the half-day being edited, and the reply is handled
                    // under noticeStateCode in onExecute.
                    attendanceService.submitAttendanceModify(getView(), selectedModifyInfo, input, before, update, isPm, date);
                } else {
                    ToastUtils.show(R.string.teacher_hint_comments_not_empty);
                }
            }
        }).create().show();
    }


    @Override
    public void onDateChanged(String yearMonthDay, long date) {
        if (calendarDialog != null) {
            calendarDialog.dismiss();
        }
        this.date = AppUtils.formatDate(date);
        dateView.setText(this.date);

        // Keeps the current type filter when the day changes.
        loadAttendance(attendType, this.date);
    }

    private void showCalendarDialog() {
        // Created once with this activity as the date listener, then only shown again on later
        // taps.
        if (calendarDialog == null) {
            calendarDialog = new AlertDialog.Builder(this).create();
            View view = LayoutInflater.from(this).inflate(R.layout.calendar_dialog, null);

            CalendarViewMiido calendarViewMiido = view.findViewById(R.id.calendarDialog);
            calendarViewMiido.setSelectType(1);
            calendarViewMiido.setChangeDateListener(this);

            calendarDialog.setCanceledOnTouchOutside(true);
            calendarDialog.show();
            calendarDialog.addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Window attributes are set after show and addContentView, once the window is in use.
            // The dialog is pinned to the top, full width, offset down by
            // calendar_dialog_top_margin, and the decor padding is zeroed so it spans the screen
            // edges.
            Window dialogWindow = calendarDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            dialogWindow.setGravity(Gravity.TOP);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.y = getResources().getDimensionPixelSize(R.dimen.calendar_dialog_top_margin);

            dialogWindow.setAttributes(lp);
        } else {
            calendarDialog.show();
        }
    }
}
