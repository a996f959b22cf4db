/*
 * Shows a class's leave requests to a teacher in one of two modes, all requests or those for one
 * chosen day, in a pull-to-refresh list with paging. The radio group switches mode, and each mode
 * keeps its own page number, counters, parsed model and cached rows, so switching back can restore
 * rows without a request. Requests go through the leave presenter, and answers come back through
 * onExecute, onError and onNetworkError, where request number 30 fills the list and 29 confirms a
 * reply. Tapping a row opens an action dialog whose choices reply to the request or call the
 * stored phone number.
 */
package com.dalvivan.leave.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseFragment2;
import com.config.BaseModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.teacher.R;
import com.dalvivan.leave.adapter.LeaveTeacherAdapter;
import com.dalvivan.leave.model.LeaveTeacherModel;
import com.dalvivan.leave.request.LeaveRequest;
import com.util.AppUtils;
import com.util.JsonUtils;
import com.util.PhoneUtils;
import com.syvaza.calendar.CalendarViewMiido;
import com.telbelix.view.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes calendar picks through DateChangeListener and clicks on the calendar icon through onClick.
 */
public class LeaveTeacherFragment extends BaseFragment2 implements CalendarViewMiido.DateChangeListener {

    private RadioGroup radioGroup;

    private TextView classNameView;
    private TextView totalLabelView;
    private TextView totalNumView;
    private TextView normalLabelView;
    private TextView normalNumView;
    private TextView dateView;
    private ImageView calendarButton;
    private TextView hintView;
    private AlertDialog calendarDialog;

    private Dialog actionDialog;
    private Dialog otherActionDialog;

    //对象
    private PullToRefreshListView pullListView;
    private ListView refreshableListView;
    private LeaveTeacherAdapter leaveAdapter;
    private LeaveRequest leavePresenter;
    //数据
    private String classId;
    private String className;

    /**
     * Row last tapped; the action dialogs act on it after they close.
     */
    private LeaveTeacherModel.DatainfoBean.RowsBean selectedRow;
    /**
     * Last parsed answer for all requests; its total and wcl feed the two counters while that mode
     * is shown.
     */
    private LeaveTeacherModel totalModel;
    private LeaveTeacherModel dayModel;
    /**
     * Backing list of the adapter; it is only cleared and refilled in place, never replaced, so
     * the adapter keeps seeing it.
     */
    private List<LeaveTeacherModel.DatainfoBean.RowsBean> displayedRows;
    /**
     * Rows loaded so far in all-requests mode, restored when that mode is chosen again without a
     * fetch.
     */
    private List<LeaveTeacherModel.DatainfoBean.RowsBean> totalRows;
    private List<LeaveTeacherModel.DatainfoBean.RowsBean> dayRows;

    /**
     * Last page requested in all-requests mode, starting at 1.
     */
    private int allPage;
    /**
     * totalLoadedCount against totalCount decides whether more pages exist in all-requests mode.
     */
    private int totalLoadedCount;
    private int totalCount;

    /**
     * False means all-requests mode, which is the initial mode.
     */
    private boolean dayMode;
    private int dayPage;
    private int dayLoadedCount;
    private int dayTotalCount;
    // selected day, formatted as yyyy-MM-dd
    private String selectedDate;

    /**
     * Tracks whether footerView is attached, so it is added or removed at most once per change.
     */
    private boolean footerAdded;
    /**
     * True from loadNextPage until a list answer arrives, which keeps a second scroll to the end
     * from sending a duplicate page request.
     */
    private boolean loadingPage;
    // mode the list request being answered was sent in
    private boolean listDayMode;
    private View footerView;
    /**
     * True means the mode has no loaded data yet and must be fetched when it is selected.
     */
    private boolean totalFirstLoad;
    private boolean dayFirstLoad;

    public LeaveTeacherFragment() {
        this.leavePresenter = (LeaveRequest) ParentModuleFactory.getParentModule(ModuleType.LEAVETEACHER);
        this.totalModel = new LeaveTeacherModel();
        this.dayModel = new LeaveTeacherModel();
        this.displayedRows = new ArrayList<LeaveTeacherModel.DatainfoBean.RowsBean>();
        this.totalRows = new ArrayList<LeaveTeacherModel.DatainfoBean.RowsBean>();
        this.dayRows = new ArrayList<LeaveTeacherModel.DatainfoBean.RowsBean>();

        // Paging starts at page 1 with no rows counted, so hasMorePages is false until a first
        // non-empty answer arrives.
        this.allPage = 1;
        this.totalLoadedCount = 0;
        this.totalCount = 0;

        this.dayPage = 1;
        this.dayLoadedCount = 0;
        this.dayTotalCount = 0;

        // Both flags start true, so the first switch to either mode fetches it rather than showing
        // an empty cache.
        this.totalFirstLoad = true;
        this.dayFirstLoad = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.leave_teacher_fragment;
    }

    @Override
    protected void initView(View view) {
        bindViews(view);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Expects the arguments bundle to carry "class_id" and "class_name"; classId goes into
        // every list request.
        Bundle bundle = getArguments();
        classId = bundle.getString("class_id");
        className = bundle.getString("class_name");
        setupContent();
    }

    private void bindViews(View view) {
        radioGroup = (RadioGroup) view.findViewById(R.id.ID_VIEW_RADIOS);
        // Width is three quarters of the screen minus a margin, using integer division: on a
        // 1080-pixel-wide screen, 1080 / 4 * 3 gives 810 before the margin is taken off.
        radioGroup.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels / 4 * 3 - getResources().getDimensionPixelSize(com.galrerex.miido.lib.R.dimen.title_content_margin_left);

        classNameView = (TextView) view.findViewById(R.id.ID_TV_CLASS_NAME);
        totalLabelView = (TextView) view.findViewById(R.id.ID_TV_LEAVE_TOTAL);
        totalNumView = (TextView) view.findViewById(R.id.ID_TV_LEAVE_TOTAL_NUM);
        normalLabelView = (TextView) view.findViewById(R.id.ID_TV_LEAVE_NORMAL);
        normalNumView = (TextView) view.findViewById(R.id.ID_TV_LEAVE_NORMAL_NUM);
        dateView = (TextView) view.findViewById(R.id.ID_TV_ATTEND_DATE);
        hintView = (TextView) view.findViewById(R.id.ID_TV_HINT);

        calendarButton = (ImageView) view.findViewById(R.id.ID_IV_CALENDAR);
        calendarButton.setOnClickListener(this);

        setupListView(view);
    }

    private void setupListView(View view) {
        pullListView = (PullToRefreshListView) view.findViewById(R.id.ID_LIST_VIEW);
        ViewGroup allView = (ViewGroup) view.findViewById(R.id.ID_VIEW_ALL);
        ViewGroup headView = (ViewGroup) view.findViewById(R.id.ID_VIEW_HEAD);
        // The head view is taken out of its layout first because a view can have only one parent;
        // it then becomes a list header so it scrolls with the rows.
        allView.removeView(headView);
        // A list header needs AbsListView params; -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        headView.setLayoutParams(new AbsListView.LayoutParams(-1, -2));

        this.refreshableListView = pullListView.getRefreshableView();
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.widget_footer_more, null);
        refreshableListView.addHeaderView(headView);

        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                reloadData();
            }
        });
        pullListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Paging is driven by reaching the last item rather than by a pull from the end.
                if (hasMorePages() && !loadingPage) {
                    loadNextPage();
                }
            }
        });
        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Click positions count the list's header views, so subtracting them maps a
                // position to an index in displayedRows.
                int headCount = refreshableListView.getHeaderViewsCount();
                onRowClicked(i - headCount);
            }
        });
        // Only pulling from the start refreshes; it restarts the current mode at page 1.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void setupContent() {
        selectedDate = AppUtils.getCurrentDate("yyyy-MM-dd");
        dateView.setText(selectedDate);

        classNameView.setText(className == null ? "" : className);
        // The radio button is checked before the listener is set, so this first check sends no
        // request; reloadData at the end does the initial fetch.
        radioGroup.check(dayMode ? R.id.ID_RB_LEAVE_DAY : R.id.ID_RB_LEAVE_ALL);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkId) {
                // On each switch the counters are set from the cached model of the newly chosen
                // mode; then the mode is fetched if never loaded, otherwise its cached rows are
                // copied into the shown list.
                dayMode = checkId == R.id.ID_RB_LEAVE_DAY;
                if (dayMode) {
                    dateView.setVisibility(View.VISIBLE);
                    calendarButton.setBackgroundResource(R.drawable.calendar_button_selector);

                    totalLabelView.setText(getString(R.string.teacher_class_leave_list_day_total));
                    totalNumView.setText(dayModel.getDatainfo().getTotal() + "");
                    normalNumView.setText(dayModel.getDatainfo().getWcl() + "");
                    hintView.setText(getResources().getString(R.string.teacher_class_leave_hint3));

                    if (dayFirstLoad) {
                        reloadData();
                    } else {
                        displayedRows.clear();
                        displayedRows.addAll(dayRows);
                        refreshList();
                    }
                } else {
                    dateView.setVisibility(View.INVISIBLE);
                    // In all-requests mode the calendar icon shows a forbidden image and onClick
                    // ignores it.
                    calendarButton.setBackgroundResource(R.drawable.ic_calendar_forbidden);

                    totalLabelView.setText(getString(R.string.teacher_class_leave_list_total));
                    totalNumView.setText(totalModel.getDatainfo().getTotal() + "");
                    normalNumView.setText(totalModel.getDatainfo().getWcl() + "");
                    hintView.setText(getResources().getString(R.string.teacher_class_leave_hint1));

                    if (totalFirstLoad) {
                        reloadData();
                    } else {
                        displayedRows.clear();
                        displayedRows.addAll(totalRows);
                        refreshList();
                    }
                }
            }
        });

        // The adapter wraps displayedRows, which later answers fill.
        leaveAdapter = new LeaveTeacherAdapter(displayedRows, getActivity());
        pullListView.setAdapter(leaveAdapter);
        reloadData();
    }

    public void reloadData() {
        // The shown rows are cleared and the page is reset to 1 at once, but the mode's cache and
        // counters change only when a non-empty page arrives.
        showLoadingDialog();
        if (dayMode) {
            displayedRows.clear();
            dayPage = 1;
            requestDayPage(dayPage, selectedDate);
        } else {
            displayedRows.clear();
            allPage = 1;
            requestPage(allPage);
        }
    }

    public boolean hasMorePages() {
        if (dayMode) {
            // With a total of 45 and 40 rows loaded this is true; once a page brings the count to
            // 45 it turns false and the footer is removed.
            return dayLoadedCount < dayTotalCount;
        } else {
            return totalLoadedCount < totalCount;
        }
    }

    public void loadNextPage() {
        // The page number is raised before sending; if the request fails, rollbackPage lowers it
        // again so the next scroll asks for the same page.
        loadingPage = true;
        if (dayMode) {
            dayPage = dayPage + 1;
            requestDayPage(dayPage, selectedDate);
        } else {
            allPage = allPage + 1;
            requestPage(allPage);
        }
    }

    private void rollbackPage() {
        // listDayMode, the mode of the failed request, is used instead of the current mode, so the
        // right counter is lowered. It never goes below 1: a failed page 3 in day mode sets
        // dayPage back to 2.
        if (listDayMode) {
            if (dayPage > 1) dayPage = dayPage - 1;
        } else if (allPage > 1) {
            allPage = allPage - 1;
        }
    }

    public void requestPage(int page) {
        leavePresenter.loadLeaveListPage(listCallback(false), classId, page);
    }

    public void requestDayPage(int page, String date) {
        // Passes selectedDate in yyyy-MM-dd form along with the page.
        leavePresenter.loadLeaveListByDate(listCallback(true), classId, page, date);
    }

    /**
     * Hands a list response on to this fragment with the mode its request was sent in, so a
     * response that arrives after a mode switch is not taken for the shown mode's.
     */
    private ResultCallback listCallback(final boolean requestDayMode) {
        return new ResultCallback() {
            @Override
            public void onExecute(int requestNo, String response) {
                // listDayMode is set before delegating because the shared handlers read it to
                // decide which mode's state to change.
                listDayMode = requestDayMode;
                LeaveTeacherFragment.this.onExecute(requestNo, response);
            }

            @Override
            public void onError(int requestNo, VolleyError error) {
                listDayMode = requestDayMode;
                LeaveTeacherFragment.this.onError(requestNo, error);
            }

            @Override
            public void onNetworkError(int requestNo) {
                listDayMode = requestDayMode;
                LeaveTeacherFragment.this.onNetworkError(requestNo);
            }
        };
    }

    public void refreshList() {
        // Skipped once the fragment is detached, so views are not touched after that.
        if (!isDetached()) {
            dismissLoadingDialog();
            if (leaveAdapter != null) leaveAdapter.notifyDataSetChanged();
            updateFooter();
        }
    }

    public void updateFooter() {
        // Shows the "more" footer while rows remain to load and removes it when none remain.
        if (hasMorePages()) {
            if (!footerAdded) {
                refreshableListView.addFooterView(footerView);
                footerAdded = true;
            }
        } else {
            if (footerAdded) {
                refreshableListView.removeFooterView(footerView);
                footerAdded = false;
            }
        }
    }

    @Override
    public void onError(int requestNo, VolleyError error) {
        super.onError(requestNo, error);
        if (!isDetached()) {
            dismissLoadingDialog();
            // leave list request
            if (30 == requestNo) {
                rollbackPage();
                loadingPage = false;
                pullListView.onRefreshComplete();
                refreshList();
            }
        }
    }

    @Override
    public void onNetworkError(int requestNo) {
        super.onNetworkError(requestNo);
        if (!isDetached()) {
            dismissLoadingDialog();
            // leave list request
            if (30 == requestNo) {
                rollbackPage();
                loadingPage = false;
                pullListView.onRefreshComplete();
                refreshList();
            }
        }
    }

    @Override
    public void onExecute(int requestNo, String response) {
        if (!isDetached()) {
            // The loading dialog and refresh indicator are closed for every answer, whatever its
            // request number.
            dismissLoadingDialog();
            pullListView.onRefreshComplete();
            // 30: leave list request, 29: reply to a leave request
            if (30 == requestNo) {
                loadingPage = false;
                if (listDayMode != dayMode) {
                    // A response for the mode left before it arrived is dropped; that mode is
                    // fetched again when it is chosen.
                    if (listDayMode) {
                        dayFirstLoad = true;
                    } else {
                        totalFirstLoad = true;
                    }
                } else if (dayMode) {
                    // Only an answer whose code is 0 and whose rows are not empty updates the
                    // counters, the cache and the paging totals; an empty page leaves them as they
                    // were.
                    dayModel = JsonUtils.fromJsonWithDefault(response, LeaveTeacherModel.class, new LeaveTeacherModel());
                    dayFirstLoad = false;
                    if (dayModel.getCode() == 0) {
                        if (dayModel.getDatainfo().getRows().size() > 0) {
                            totalNumView.setText(dayModel.getDatainfo().getTotal() + "");
                            normalNumView.setText(dayModel.getDatainfo().getWcl() + "");

                            // Pages are appended to displayedRows, which reloadData cleared, so
                            // its size is the count loaded so far; the whole list is then copied
                            // into the mode's cache.
                            displayedRows.addAll(dayModel.getDatainfo().getRows());
                            dayRows.clear();
                            dayRows.addAll(displayedRows);

                            dayTotalCount = dayModel.getDatainfo().getTotal();
                            dayLoadedCount = displayedRows.size();
                        }
                    } else {
                        // A non-zero code undoes the page advance and tells the user the operation
                        // failed.
                        rollbackPage();
                        ToastUtils.show(R.string.operation_fail);
                    }
                } else {
                    totalModel = JsonUtils.fromJsonWithDefault(response, LeaveTeacherModel.class, new LeaveTeacherModel());
                    totalFirstLoad = false;
                    if (totalModel.getCode() == 0) {
                        if (totalModel.getDatainfo().getRows().size() > 0) {
                            totalNumView.setText(totalModel.getDatainfo().getTotal() + "");
                            normalNumView.setText(totalModel.getDatainfo().getWcl() + "");

                            displayedRows.addAll(totalModel.getDatainfo().getRows());
                            totalRows.clear();
                            totalRows.addAll(displayedRows);

                            totalCount = totalModel.getDatainfo().getTotal();
                            totalLoadedCount = displayedRows.size();
                        }
                    } else {
                        rollbackPage();
                        ToastUtils.show(R.string.operation_fail);
                    }
                }
                // Runs for all three outcomes, so the footer follows the current mode's counters.
                refreshList();
            } else if (29 == requestNo) {
                BaseModel baseModel = JsonUtils.fromJsonWithDefault(response, BaseModel.class, new BaseModel());
                if (baseModel.code == 0) {
                    // A successful reply changes the data of both modes, so both are marked
                    // unloaded and the current one is fetched again at once.
                    dayFirstLoad = true;
                    totalFirstLoad = true;
                    reloadData();
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_IV_CALENDAR:
                // The calendar only opens in day mode.
                if (dayMode) showCalendarDialog();
                break;
            default:
                break;
        }
    }

    private void onRowClicked(int selectedIndex) {
        // Negative indexes come from clicks on the header view. A click on the footer gives an
        // index equal to displayedRows.size(), which is ignored as well.
        if (selectedIndex < 0 || selectedIndex >= displayedRows.size()) return;
        selectedRow = displayedRows.get(selectedIndex);
        // The row state string is read as a number: 0 opens the teacher actions with reply and
        // call, 1 opens the call-only actions, and any other state does nothing.
        switch (Integer.parseInt(selectedRow.getState())) {
            case 0:
                showTeacherActions();
                break;
            case 1:
                showOtherActions();
                break;
            default:
                break;
        }
    }

    private void showTeacherActions() {
        // The dialog is built once and reused; its content is added only on the first show, so the
        // inflated view and its listeners are set up a single time.
        if (null == actionDialog) {
            FragmentActivity activity = getActivity();
            actionDialog = new AlertDialog.Builder(activity).create();
            View dialogView = LayoutInflater.from(activity).inflate(
                    R.layout.layer_list_diaolog, null);

            String[] contents = getResources().getStringArray(R.array.teacher_leave_edit_status);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                    R.layout.item_list_dialog_blue, contents);

            TextView titleView = (TextView) dialogView.findViewById(R.id.titleView);
            // The title row acts as the cancel button and closes the dialog when tapped.
            titleView.setText(com.m7.imkfsdk.R.string.cancel);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    actionDialog.dismiss();
                }
            });

            ListView listView = (ListView) dialogView.findViewById(android.R.id.list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(actionItemListener);
            actionDialog.show();

            actionDialog.addContentView(dialogView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            actionDialog.show();
        }
    }

    private void showOtherActions() {
        if (null == otherActionDialog) {
            FragmentActivity activity = getActivity();
            otherActionDialog = new AlertDialog.Builder(activity).create();
            View dialogView = LayoutInflater.from(activity).inflate(
                    R.layout.layer_list_diaolog, null);

            String[] contents = getResources().getStringArray(R.array.teacher_leave_edit_status_other);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                    R.layout.item_list_dialog_blue, contents);

            TextView titleView = (TextView) dialogView.findViewById(R.id.titleView);
            titleView.setText(com.m7.imkfsdk.R.string.cancel);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    otherActionDialog.dismiss();
                }
            });

            ListView listView = (ListView) dialogView.findViewById(android.R.id.list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(otherActionItemListener);
            otherActionDialog.show();

            otherActionDialog.addContentView(dialogView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            otherActionDialog.show();
        }
    }

    AdapterView.OnItemClickListener actionItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int which, long l) {
            // The dialog is closed before acting. Choice 0 sends a reply for the selected row with
            // this fragment as callback, and its answer reaches the 29 branch of onExecute. Choice
            // 1 calls the row's phone number.
            actionDialog.dismiss();
            switch (which) {
                case 0:
                    showLoadingDialog();
                    leavePresenter.replyLeave(LeaveTeacherFragment.this,
                            selectedRow.getId(), "", "1");
                    break;
                case 1:
                    PhoneUtils.callPhone(getActivity(), selectedRow.getPhone());
                    break;
                default:
                    break;
            }
        }
    };

    AdapterView.OnItemClickListener otherActionItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int which, long l) {
            // The only choice here calls the selected row's phone number.
            otherActionDialog.dismiss();
            switch (which) {
                case 0:
                    PhoneUtils.callPhone(getActivity(), selectedRow.getPhone());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDateChanged(String date, long timeInMillis) {
        // The calendar dialog closes on any pick.
        if (calendarDialog != null) calendarDialog.dismiss();
        selectedDate = AppUtils.formatDate(timeInMillis);
        // A pick matching the shown date does nothing more; a new date in day mode resets the day
        // model and cache so the counters show a fresh model's values until the reload answers.
        if (!dateView.getText().toString().trim().equals(selectedDate)) {
            dateView.setText(selectedDate);
            if (dayMode) {
                dayModel = new LeaveTeacherModel();
                dayRows.clear();

                totalNumView.setText(dayModel.getDatainfo().getTotal() + "");
                normalNumView.setText(dayModel.getDatainfo().getWcl() + "");
                hintView.setText(getResources().getString(R.string.teacher_class_leave_hint3));
                reloadData();
            }
        }
    }

    private void showCalendarDialog() {
        if (null == calendarDialog) {
            calendarDialog = new AlertDialog.Builder(getActivity()).create();
            View dialogView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.calendar_dialog, null);

            CalendarViewMiido calendarView = (CalendarViewMiido) dialogView.findViewById(R.id.calendarDialog);
            calendarView.setChangeDateListener(this);

            // Built once like the action dialogs; a tap outside cancels it.
            calendarDialog.setCanceledOnTouchOutside(true);
            calendarDialog.show();
            calendarDialog.addContentView(dialogView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));

            Window window = calendarDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // After the content is added, the window is pinned to the top with no padding, set to
            // full width, and pushed down by a dimension-resource offset.
            window.setGravity(Gravity.TOP);
            window.getDecorView().setPadding(0, 0, 0, 0);
            params.width = RadioGroup.LayoutParams.MATCH_PARENT;
            params.y = getResources().getDimensionPixelSize(R.dimen.calendar_dialog_top_margin);
            window.setAttributes(params);
        } else {
            calendarDialog.show();
        }
    }
}
