/*
 * Shows one day's reminders for the id passed in, lets the user pick another day from a calendar,
 * and marks, edits or deletes entries. requestReminds sends the day request through
 * remindPresenter, and replies are handled in onExecute, onError and onNetworkError, keyed by
 * request type. A successful list reply rebuilds the shared reminds list and the date header. A
 * tap finishes an entry, and a long press opens an edit dialog or an edit-and-delete dialog,
 * chosen by resolveLongPressAction; each of these records selectedPosition first so that the reply
 * handler knows which row it acted on. After each successful change the day is fetched again.
 */
package com.garrelor.remind.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseModel;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.util.AppUtils;
import com.util.JsonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.garrelor.remind.adapter.RemindAdapter;
import com.garrelor.remind.net.RemindRequest;
import com.garrelor.remind.model.RemindMiidoModel;
import com.galrerex.miido.teacher.R;
import com.syvaza.calendar.CalendarViewMiido;
import com.syvaza.dialog.CustomDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 提醒首页
 */
public class RemindHomeActivity extends TitleBaseActivity implements
        RemindAdapter.OnRemindClickListener, CalendarViewMiido.DateChangeListener {
    private TextView dateText, todayLabel, totalText, unfinishedText;
    private Button addButton;
    private LinearLayout emptyLayout;

    private PullToRefreshListView refreshList;
    private ListView listView;

    private RemindAdapter adapter;

    /**
     * Obtained from the module factory by module type and cast to RemindRequest; the list, finish
     * and cancel requests all go through it, with this activity as the callback.
     */
    private RemindRequest remindPresenter = (RemindRequest) ParentModuleFactory
            .getParentModule(ModuleType.REMIND);

    /**
     * selectedDate is a yyyy-MM-dd string, set to today at start and then to each date that a
     * successful reply reports through setDate.
     */
    private String miidoId, miidoName, selectedDate;
    /**
     * Handed to the adapter once in initData; later loads clear and refill this same list and then
     * notify the adapter.
     */
    private List<RemindMiidoModel.DatainfoBean.RowsBean> reminds = new ArrayList<>();
    // 点击的列表项
    private int selectedPosition;

    private RelativeLayout tipsLayout;
    private ImageView closeTipsIcon;
    private RelativeLayout dateLayout;

    private Dialog actionDialog, editDialog;
    /**
     * Becomes true after the first list reply with code 0; until then a failed list load opens the
     * retry dialog instead of showing a toast.
     */
    private boolean dataLoaded = false;
    /**
     * Comes from the start intent and controls the top tips bar; closing the bar clears it for the
     * rest of this activity.
     */
    private boolean showRedAlert;

    private AlertDialog calendarDialog;
    private CalendarViewMiido calendarView;

    /**
     * Launched with startActivity and no request code, so no result is expected back from this
     * screen.
     */
    public static void start(Activity context, String miidoId, String miidoName,
            boolean showRedAlert) {
        Intent intent = new Intent();
        intent.putExtra("miidoId", miidoId);
        intent.putExtra("miidoName", miidoName);
        intent.putExtra("showRedAlert", showRedAlert);
        intent.setClass(context, RemindHomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.remind_home_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initViews();
        initData();
    }

    private void initViews() {
        initTitleBar();
        tipsLayout = (RelativeLayout) findViewById(R.id.rlTopTips);
        closeTipsIcon = (ImageView) findViewById(R.id.ivCloseTips);
        closeTipsIcon.setOnClickListener(this);
        dateLayout = (RelativeLayout) findViewById(R.id.rlDate);
        dateLayout.setOnClickListener(this);
        dateText = (TextView) findViewById(R.id.tvDate);
        todayLabel = (TextView) findViewById(R.id.tvDateToday);

        totalText = (TextView) findViewById(R.id.tvRemindAll);
        unfinishedText = (TextView) findViewById(R.id.tvRemindUnfinished);
        emptyLayout = (LinearLayout) findViewById(R.id.llNullContent);

        addButton = (Button) findViewById(R.id.btnAdd);
        addButton.setOnClickListener(this);

        refreshList = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        listView = refreshList.getRefreshableView();
        // Pull-to-refresh reloads selectedDate; the reply handlers call onRefreshComplete to stop
        // the refresh indicator.
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestReminds(selectedDate);
            }
        });
        // Only pulling from the top is enabled, so there is no load-more at the end of the list.
        refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * 初始化标题
     */
    private void initTitleBar() {
        titleText.setText(R.string.remind);

        // 返回
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);

        // 添加提醒
        titleRightText.setVisibility(View.GONE);
        titleRightIcon.setImageResource(R.drawable.told_new);
        titleRightLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the intent extras, shows today's date before any reply arrives, attaches the adapter,
     * installs the long-press handler and then starts the first load.
     */
    private void initData() { // 获取数据
        miidoId = getIntent().getStringExtra("miidoId");
        miidoName = getIntent().getStringExtra("miidoName");
        showRedAlert = getIntent().getBooleanExtra("showRedAlert", false);

        // Starts on today; a successful reply may replace this with the server's current date.
        selectedDate = AppUtils.formatDate(System.currentTimeMillis());

        setDate(selectedDate);
        refreshTipsVisibility();

        adapter = new RemindAdapter(this, reminds, this);
        refreshList.setAdapter(adapter);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts its header rows in position, so they are
                // subtracted: with one header, position 1 maps to reminds index 0, and a long
                // press on a header gives a negative index and is ignored.
                int positionItem = position - listView.getHeaderViewsCount();
                if (positionItem >= 0) {
                    switch (resolveLongPressAction(reminds.get(positionItem))) {
                        case 1:
                            showEditActions(positionItem);
                            break;
                        case 2:
                            showMoreActions(positionItem);
                            break;
                        default:
                            break;
                    }
                }
                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            }
        });

        requestReminds(selectedDate);
    }

    /**
     * 提醒列表
     */
    private void requestReminds(String date) {
        // Shows the loading dialog that the reply handlers dismiss; the date passed here is not
        // stored until a reply comes back.
        showLoading();
        remindPresenter.fetchDayTasks(this, miidoId, date);
    }

    @Override
    public void onExecute(int reqType, String responseStr) {
        // When isDialogDisabled() is true, the reply is dropped entirely, data included.
        if (!isDialogDisabled()) {
            dismissLoading();
            refreshList.onRefreshComplete();
        } else {
            return;
        }
        // Type 116 is handled as the day's list; unparsable text yields the supplied empty
        // RemindMiidoModel rather than null.
        if (116 == reqType) {
            RemindMiidoModel remindMiidoModel = JsonUtils.fromJsonWithDefault(responseStr,
                    RemindMiidoModel.class, new RemindMiidoModel());
            if (remindMiidoModel.getCode() == 0) {
                dataLoaded = true;
                // Clearing happens before datainfo is checked, so a success without datainfo
                // leaves the list empty and shows the empty layout.
                reminds.clear();
                if (remindMiidoModel.getDatainfo() != null) {
                    // The server's current date becomes selectedDate here, which is how a calendar
                    // pick takes effect.
                    setDate(remindMiidoModel.getDatainfo().getCurrentDate());
                    totalText.setText(getString(R.string.remind_day_count, remindMiidoModel
                            .getDatainfo().getTotalNum() + ""));
                    unfinishedText.setText(getString(R.string.remind_unfinished, remindMiidoModel
                            .getDatainfo().getNotFinish() + ""));

                    if (remindMiidoModel.getDatainfo().getRows().size() > 0) {
                        reminds.addAll(remindMiidoModel.getDatainfo().getRows());
                    }
                }

                if (adapter != null)
                    adapter.notifyDataSetChanged();

                // The list and the empty layout are swapped, so exactly one of them is visible
                // after every successful load.
                if (reminds.size() > 0) {
                    refreshList.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    refreshList.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // A failure before any successful load offers retry or leave; once data has been
                // shown, only a toast appears.
                if (!dataLoaded) {
                    showRetryDialog();
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            }
        } else if (117 == reqType) {
            // Type 117 follows a finish request: the row is marked with isFinish 2 at once, and
            // then the day is fetched again for its actual state.
            BaseModel baseModel = JsonUtils.fromJsonWithDefault(responseStr, BaseModel.class,
                    new BaseModel());
            if (baseModel.getCode() == 0) {
                // If the list has been reloaded to fewer rows since selectedPosition was set, the
                // local update is skipped and only the reload runs.
                if (reminds.size() > selectedPosition) {
                    reminds.get(selectedPosition).setIsFinish(2);
                    adapter.notifyDataSetChanged();
                }
                requestReminds(selectedDate);
            } else {
                ToastUtils.show(R.string.operation_fail);
            }

        } else if (118 == reqType) {
            // Type 118 follows a cancel request: the row is removed locally at once, and then the
            // day is reloaded, which also refreshes the counts.
            BaseModel baseModel = JsonUtils.fromJsonWithDefault(responseStr, BaseModel.class,
                    new BaseModel());
            if (baseModel.getCode() == 0) {
                if (reminds.size() > selectedPosition) {
                    reminds.remove(selectedPosition);
                    adapter.notifyDataSetChanged();
                }
                requestReminds(selectedDate);
            } else {
                ToastUtils.show(R.string.operation_fail);
            }

        }
    }

    @Override
    public void onError(int reqType, VolleyError error) {
        // The base handler runs first; the list-specific cleanup applies only while
        // isDialogDisabled() is false.
        super.onError(reqType, error);
        if (!isDialogDisabled()) {
            dismissLoading();
            refreshList.onRefreshComplete();
            // Only a list load that has never succeeded triggers the retry dialog; a failed finish
            // or cancel request just closes the loading dialog.
            if (116 == reqType && !dataLoaded) {
                showRetryDialog();
            }
        }
    }

    @Override
    public void onNetworkError(int reqType) {
        // Handled the same way as onError, for network-level failures.
        super.onNetworkError(reqType);
        if (!isDialogDisabled()) {
            dismissLoading();
            refreshList.onRefreshComplete();
            if (116 == reqType && !dataLoaded) {
                showRetryDialog();
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT: // 退出
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT: // 添加提醒
                // Passes null as the last argument, while editRemind passes the chosen row there.
                RemindDetailActivity.start3(this, miidoId, miidoName, selectedDate, null);
                break;
            case R.id.btnAdd: // 添加提醒
                RemindDetailActivity.start3(this, miidoId, miidoName, selectedDate, null);
                break;
            // Hides the tips bar only for this screen; showRedAlert is not saved anywhere here.
            case R.id.ivCloseTips: // 关闭顶部
                showRedAlert = false;
                refreshTipsVisibility();
                break;
            case R.id.rlDate: // 日历
                showCalendarDialog();
                break;
        }
    }

    private void refreshTipsVisibility() {
        if (showRedAlert) {
            tipsLayout.setVisibility(View.VISIBLE);
        } else
            tipsLayout.setVisibility(View.GONE);
    }

    /**
     * Sets selectedDate and rewrites the header as the formatted date plus the weekday name,
     * showing the today label only when that date formats the same as now.
     */
    private void setDate(String date) {
        selectedDate = date;
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        Date currentDate = new Date();

        try {
            // If the string does not match yyyy-MM-dd, the exception is printed and the header
            // falls back to the current time from new Date().
            currentDate = sd.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dateText.setText(getString(R.string.remind_date_week,
                AppUtils.formatDate(currentDate.getTime()), AppUtils.getWeekdayName(currentDate)));
        // Both sides go through AppUtils.formatDate, so only the calendar day is compared, not the
        // time of day.
        if (AppUtils.formatDate(currentDate.getTime()).equals(
                AppUtils.formatDate(System.currentTimeMillis()))) {
            todayLabel.setVisibility(View.VISIBLE);
        } else
            todayLabel.setVisibility(View.GONE);
    }

    @Override
    public void onRemindClick(int position) {
        showLoading();
        // Must be set before the request, because the 117 reply uses it to find the row to mark.
        selectedPosition = position;
        remindPresenter.finishTask(this, reminds.get(position).getId());
    }

    /**
     * 删除提醒
     */
    private void deleteRemind() {
        // Out of range, nothing is sent and no loading dialog appears.
        if (reminds.size() > selectedPosition) {
            showLoading();
            // Playback of this row is stopped before the cancel request, since the row is removed
            // when the reply arrives.
            adapter.stopPlaying(reminds.get(selectedPosition));
            remindPresenter.cancelTask(this, reminds.get(selectedPosition).getId());
        }
    }

    /**
     * 编辑提醒
     */
    private void editRemind() {
        if (reminds.size() > selectedPosition) {
            RemindDetailActivity.start3(this, miidoId, miidoName, selectedDate,
                    reminds.get(selectedPosition));
        }
    }

    /**
     * 长按操作类型
     *
     * @return 0.无操作，1.编辑，2.编辑或者删除
     */
    private int resolveLongPressAction(RemindMiidoModel.DatainfoBean.RowsBean remindBean) {
        // Example: a row with overDue 0 and isSend 0 gives 2 (edit or delete); overDue 0, isSend 1
        // and a non-zero remindType gives 1 (edit only); overDue 1 gives 0 whatever the other
        // fields hold.
        int longAction = 0;
        if (remindBean.getOverDue() != 1) {// 不过期
            if (remindBean.getIsSend() == 0)
                longAction = 2;// 未发送可删除
            else if (remindBean.getRemindType() != 0)
                longAction = 1;// 可编辑
        }
        return longAction;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is set in initData, so the null check covers a destroy that comes before
        // that ran.
        if (adapter != null)
            adapter.stopPlaying();
    }

    /**
     * 显示日历dialog
     */
    private void showCalendarDialog() {
        // The dialog and calendar view are built once and reused; later calls only reset the
        // calendar's date and show it again.
        if (calendarDialog == null) {
            calendarDialog = new AlertDialog.Builder(this).create();
            View view = LayoutInflater.from(this).inflate(R.layout.calendar_dialog, null);
            calendarView = (CalendarViewMiido) view.findViewById(R.id.calendarDialog);
            // 切换日期
            calendarView.setChangeDateListener(this);
            // With no selectedDate the calendar opens on the current time; otherwise it opens on
            // the date shown.
            if (TextUtils.isEmpty(selectedDate)) {
                calendarView.setCurrentDate(System.currentTimeMillis());
            } else {
                calendarView.setCurrentDate(selectedDate);
            }

            calendarDialog.setCanceledOnTouchOutside(true);
            calendarDialog.show();

            // The content view is added only after show(), once the dialog's window has been
            // created.
            calendarDialog.addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            Window window = calendarDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Pins the dialog to the top of the screen at full width with no decor padding, offset
            // downward by the calendar_dialog_remind_top_margin dimension.
            window.setGravity(Gravity.TOP);
            window.getDecorView().setPadding(0, 0, 0, 0);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.y = getResources()
                    .getDimensionPixelSize(R.dimen.calendar_dialog_remind_top_margin);
            window.setAttributes(lp);
        } else {
            // 切换日期
            if (TextUtils.isEmpty(selectedDate)) {
                calendarView.setCurrentDate(System.currentTimeMillis());
            } else {
                calendarView.setCurrentDate(selectedDate);
            }
            calendarDialog.show();
        }

    }

    @Override
    public void onDateChanged(String dateStr, long currentDateMills) {
        if (calendarDialog != null) {
            calendarDialog.dismiss();
        }
        // 切换日期
        requestReminds(AppUtils.formatDate(currentDateMills));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with request code 1 and RESULT_OK reloads the day shown; other codes and
        // cancelled results are ignored.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                requestReminds(selectedDate);
            }

        }
    }

    /** 展示编辑或删除操作 */
    private void showMoreActions(int position) {
        // Recorded before the dialog shows, so the item listener later acts on this row; the
        // dialog itself is built once and reused for every row.
        selectedPosition = position;
        if (actionDialog == null) {
            actionDialog = new AlertDialog.Builder(this).create();
            View view = LayoutInflater.from(this).inflate(R.layout.layer_list_diaolog, null);
            // Items come from the remind_list_edit_all array; editAllListener treats index 0 as
            // edit and index 1 as delete.
            String[] array = getResources().getStringArray(R.array.remind_list_edit_all);
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                    R.layout.item_list_dialog_blue, array);
            TextView title = (TextView) view.findViewById(R.id.titleView);
            // The title view acts as the cancel button and only dismisses the dialog.
            title.setText(com.m7.imkfsdk.R.string.cancel);
            title.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    actionDialog.dismiss();
                }
            });
            ListView listView = (ListView) view.findViewById(android.R.id.list);
            listView.setAdapter(arrayAdapter);
            listView.setOnItemClickListener(editAllListener);
            actionDialog.show();
            actionDialog.addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            actionDialog.show();
        }
    }

    /** 编辑操作 */
    private void showEditActions(int position) {
        // Same lazily built, reused dialog as showMoreActions, with the remind_list_edit items and
        // editListener.
        selectedPosition = position;
        if (editDialog == null) {
            editDialog = new AlertDialog.Builder(this).create();
            View view = LayoutInflater.from(this).inflate(R.layout.layer_list_diaolog, null);
            String[] array = getResources().getStringArray(R.array.remind_list_edit);
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                    R.layout.item_list_dialog_blue, array);
            TextView title = (TextView) view.findViewById(R.id.titleView);
            title.setText(com.m7.imkfsdk.R.string.cancel);
            title.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    editDialog.dismiss();
                }
            });
            ListView listView = (ListView) view.findViewById(android.R.id.list);
            listView.setAdapter(arrayAdapter);
            listView.setOnItemClickListener(editListener);
            editDialog.show();
            editDialog.addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            editDialog.show();
        }
    }

    /** 编辑点击监听 */
    AdapterView.OnItemClickListener editListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View
                onItemClick, int i, long l) {

            editDialog.dismiss();
            // Only index 0 does anything; any other item just closes the dialog.
            switch (i) {
                case 0:
                    editRemind();// 编辑
                    break;
            }
        }
    };

    /** 编辑或删除点击监听 */
    AdapterView.OnItemClickListener editAllListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View
                onItemClick, int i, long l) {
            actionDialog.dismiss();
            switch (i) {
                case 0:
                    editRemind();// 编辑
                    break;
                case 1:
                    if (reminds.size() > selectedPosition) {
                        // A remindType of 0 is deleted at once; any other type asks for
                        // confirmation first through showDeleteConfirm.
                        if (reminds.get(selectedPosition).getRemindType() == 0)
                            deleteRemind();// 删除
                        else
                            showDeleteConfirm();
                    }
                    break;
            }
        }
    };

    /** 展示删除提醒二次确认提示 */
    private void showDeleteConfirm() {
        CustomDialog.DialogBuilder dialogBuilder = new CustomDialog.DialogBuilder(this);
        dialogBuilder.setShowTitle(true);
        dialogBuilder.setTitle("提示");
        dialogBuilder.setMessage(getString(R.string.remind_delete_alert));
        dialogBuilder.setShowButtons(true);
        dialogBuilder.setNegativeButton(getResources().getString(com.m7.imkfsdk.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialogBuilder.setPositiveButton(getResources().getString(R.string.delete),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteRemind();// 删除
                    }
                });
        CustomDialog customDialog = dialogBuilder.create();
        // Not cancelable by back or by an outside touch, so the user must pick cancel or delete.
        customDialog.setCancelable(false);
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.show();
    }

    /**
     * 请求错误，重试
     */
    private CustomDialog retryDialog;

    /**
     * A new dialog is built on each call and kept in retryDialog; back closes the screen, and
     * retry dismisses the dialog and loads selectedDate again.
     */
    private void showRetryDialog() {
        CustomDialog.DialogBuilder dialogBuilder = new CustomDialog.DialogBuilder(this);
        dialogBuilder.setShowTitle(true);
        dialogBuilder.setShowButtons(true);
        dialogBuilder.setNegativeButton(com.m7.imkfsdk.R.string.back, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        dialogBuilder.setPositiveButton(com.galrerex.miido.teacher.R.string.retry,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestReminds(selectedDate);
                    }
                });
        dialogBuilder.setTitle(R.string.parents_index_error_title);

        dialogBuilder.setMessage(R.string.parents_index_error_content);
        retryDialog = dialogBuilder.create();
        // Cannot be dismissed by back or by an outside touch, so the user must choose back or
        // retry.
        retryDialog.setCancelable(false);
        retryDialog.setCanceledOnTouchOutside(false);
        retryDialog.show();
    }
}
