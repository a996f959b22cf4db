/*
 * Shows one class's leave requests in a pull-to-refresh list with two tabs: all requests, and
 * requests for one date picked from a calendar. Each tab keeps its own page number, loaded and
 * total counts, parsed model and cached rows, so switching back to a tab can redraw from its cache
 * instead of fetching again. Requests go through leaveService with a callback tagged with the tab
 * that sent them. onExecute appends each page to the shared displayedRows list and copies it into
 * that tab's cache. Tapping a row opens one of two lazily built action dialogs, chosen by the
 * row's state.
 */
package com.dalvivan.leave.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.TitleBaseActivity;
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

public class LeaveTeacherActivity extends TitleBaseActivity implements CalendarViewMiido.DateChangeListener {
    //请假详情
    private TextView totalText, totalNumText, normalLeaveText, normalLeaveNumText;
    private ImageView calendarImage;//日历
    private TextView attendDateText;//日期
    private TextView hintText;

    //传参数
    private String classId;
    private String className;
    private TextView classNameText;

    private RadioGroup radioGroup;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private View footerView;
    private LeaveTeacherAdapter adapter;
    /**
     * Backing list of the adapter, which holds the same instance, so it is only ever cleared and
     * refilled in place, never replaced. normalRows and dayRows hold every page loaded so far for
     * their tab.
     */
    private List<LeaveTeacherModel.DatainfoBean.RowsBean> displayedRows=new ArrayList<>();
    private List<LeaveTeacherModel.DatainfoBean.RowsBean> normalRows=new ArrayList<>();
    private List<LeaveTeacherModel.DatainfoBean.RowsBean> dayRows=new ArrayList<>();


    /**
     * The factory returns a general module that is cast to LeaveRequest for this module type.
     */
    private LeaveRequest leaveService= (LeaveRequest) ParentModuleFactory.getParentModule(ModuleType.LEAVETEACHER);
    private LeaveTeacherModel normalModel = new LeaveTeacherModel();
    private LeaveTeacherModel dayModel=new LeaveTeacherModel();

    private String selectedDate;//考缺勤日期
    private AlertDialog calendarDialog;//日历对话框
    private Dialog editDialog;//考勤对话框
    private Dialog otherEditDialog;

    /**
     * Starts false, so the screen opens on the all-requests tab.
     */
    private boolean dayMode;//是否是当天模式
    private LeaveTeacherModel.DatainfoBean.RowsBean selectedRow;

    /**
     * Paging state for the all tab: the page last requested, how many rows are in the list, and
     * the server's total. The day fields below do the same for the date tab.
     */
    private int normalPage = 1;
    private int normalLoaded = 0;
    private int normalTotal = 0;

    private int dayPage = 1;
    private int dayLoaded = 0;
    private int dayTotal = 0;
    /**
     * Set before a next-page request and cleared when that response or its error arrives, so
     * repeated last-item events do not request the same page twice.
     */
    private boolean loadingPage;
    /**
     * Written by the callback before any handler runs, so rollbackPage and onExecute act on the
     * tab that sent the request, not the tab shown now.
     */
    private boolean listDayMode;//当前列表回复所属模式
    private boolean footerAdded;//是否已添加FOOTER

    /**
     * True means the tab must be requested on its next showing. Both start true, so the first
     * visit to each tab fetches. Each is cleared when that tab's response is applied.
     */
    private boolean normalFetched=true;//请假列表数据发生了改变需要重新请求
    private boolean dayFetched=true;

    @Override
    protected BaseActivity getDialogContext() {
        return LeaveTeacherActivity.this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.leave_teacher_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initViews();
        initData();
    }

    private void initViews() {
        initTitleBar();

        radioGroup = (RadioGroup) findViewById(R.id.ID_VIEW_RADIOS);
        // Three quarters of the screen width, minus the title margin. Integer division runs first:
        // with a 1080 px screen, 1080 / 4 = 270, times 3 is 810 px before the margin is taken off.
        radioGroup.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels / 4 * 3 - getResources().getDimensionPixelSize(com.galrerex.miido.lib.R.dimen.title_content_margin_left);

        classNameText = (TextView) findViewById(R.id.ID_TV_CLASS_NAME);
        totalText = (TextView) findViewById(R.id.ID_TV_LEAVE_TOTAL);
        totalNumText = (TextView) findViewById(R.id.ID_TV_LEAVE_TOTAL_NUM);
        normalLeaveText=(TextView) findViewById(R.id.ID_TV_LEAVE_NORMAL);
        normalLeaveNumText=(TextView) findViewById(R.id.ID_TV_LEAVE_NORMAL_NUM);

        attendDateText = (TextView) findViewById(R.id.ID_TV_ATTEND_DATE);
        hintText=(TextView) findViewById(R.id.ID_TV_HINT);

        calendarImage = (ImageView) this.findViewById(R.id.ID_IV_CALENDAR);
        calendarImage.setOnClickListener(this);

        initListView();
    }

    private void initTitleBar() {
        titleText.setText(R.string.teacher_class_leave_info);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
    }

    private void initListView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.ID_LIST_VIEW);
        ViewGroup viewAll = (ViewGroup) findViewById(R.id.ID_VIEW_ALL);
        ViewGroup headView = (ViewGroup) findViewById(R.id.ID_VIEW_HEAD);
        // The header block is moved out of the layout and into the list as a header view, so it
        // scrolls with the rows.
        viewAll.removeView(headView);

        // A ListView header needs AbsListView layout params; the params it had in its old parent
        // are of another type.
        headView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        listView = refreshListView.getRefreshableView();
        // Inflated once; updateFooter adds or removes this same view.
        footerView = LayoutInflater.from(this).inflate(R.layout.widget_footer_more, null);

        listView.addHeaderView(headView);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData();
            }
        });
        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The footer shows while hasMore holds, and reaching it pulls the next page of the
                // current tab.
                if (hasMore() && !loadingPage) {
                    loadMore();
                }
            }
        });



        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header views take the first positions. With one header, tapping the first row
                // gives position 1, so realPosition is 0. A tap on the footer gives a position one
                // past the last row, which onRowClick ignores.
                int realPosition = position - listView.getHeaderViewsCount();
                onRowClick(realPosition);
            }
        });
        // Pulling down only refreshes; later pages load from the last-item listener, not by
        // pulling up.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void initData() {
        // The date tab starts on today's date.
        selectedDate = AppUtils.formatNow("yyyy-MM-dd");
        attendDateText.setText(selectedDate);

        classId=getIntent().getStringExtra("class_id");
        className=getIntent().getStringExtra("class_name");
        classNameText.setText(className==null?"":className);

        // dayMode is still false here, so the all tab is checked. The listener is attached after
        // this check, so the check fetches nothing; the first fetch is the refreshData call at the
        // end of this method.
        int checkedId = dayMode ? R.id.ID_RB_LEAVE_DAY : R.id.ID_RB_LEAVE_ALL;
        radioGroup.check(checkedId);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching tabs first shows that tab's counts from its last parsed model. It then
                // either fetches again or refills the list from the cache.
                LeaveTeacherActivity.this.dayMode = checkedId == R.id.ID_RB_LEAVE_DAY;
                if (dayMode) {
                    attendDateText.setVisibility(View.VISIBLE);
                    calendarImage.setBackgroundResource(R.drawable.calendar_button_selector);
                    totalText.setText(getString(R.string.teacher_class_leave_list_day_total));
                    // Before any date-tab response arrives, this reads the defaults of a freshly
                    // constructed model.
                    totalNumText.setText(""+dayModel.getDatainfo().getTotal());
                    normalLeaveNumText.setText(""+dayModel.getDatainfo().getWcl());
                    hintText.setText(getResources().getString(R.string.teacher_class_leave_hint3));

                    // A stale tab is fetched from page 1. Otherwise its cached rows replace the
                    // list, and refreshList recomputes the footer from that tab's counters.
                    if(dayFetched) {//改变了数据
                        refreshData();
                    }else {
                        displayedRows.clear();
                        displayedRows.addAll(dayRows);
                        refreshList();
                    }
                } else {
                    attendDateText.setVisibility(View.INVISIBLE);
                    calendarImage.setBackgroundResource(R.drawable.ic_calendar_forbidden);
                    totalText.setText(getString(R.string.teacher_class_leave_list_total));
                    totalNumText.setText(""+normalModel.getDatainfo().getTotal());
                    normalLeaveNumText.setText(""+normalModel.getDatainfo().getWcl());
                    hintText.setText(getResources().getString(R.string.teacher_class_leave_hint1));

                    if(normalFetched) {//改变了数据
                        refreshData();
                    }else {
                        displayedRows.clear();
                        displayedRows.addAll(normalRows);
                        refreshList();
                    }
                }
            }
        });

        // The adapter and this activity share displayedRows, so every change to the list must be
        // followed by refreshList to redraw.
        adapter = new LeaveTeacherAdapter(displayedRows, this);
        refreshListView.setAdapter(adapter);
        refreshData();
    }


    /**
     * Clears the list and requests page 1 of the current tab. The loading indicator is dismissed
     * in onExecute when the response comes back.
     */
    public void refreshData() {
        showLoading();
        if (dayMode) {
            displayedRows.clear();
            dayPage = 1;
            loadDayPage(dayPage, selectedDate);
        } else {
            displayedRows.clear();
            normalPage = 1;
            loadNormalPage(normalPage);
        }
    }

    /**
     * For example, 20 loaded of a total of 45 gives true. Before any response, both values are 0,
     * so it gives false.
     */
    public boolean hasMore() {
        if (dayMode) {
            return dayLoaded < dayTotal;
        } else {
            return normalLoaded < normalTotal;
        }
    }

    /**
     * The page number goes up before the request is sent. A failed request undoes it, so the next
     * loadMore asks for the failed page again.
     */
    public void loadMore() {
        loadingPage = true;
        if (dayMode) {
            loadDayPage(++dayPage, selectedDate);
        } else {
            loadNormalPage(++normalPage);
        }
    }

    /**
     * Undoes the increment made by loadMore for the tab that sent the failed request. It never
     * goes below page 1, so a failed first page leaves the page at 1.
     */
    private void rollbackPage() {
        if (listDayMode) {
            if (dayPage > 1) dayPage--;
        } else if (normalPage > 1) {
            normalPage--;
        }
    }

    /**
     * The callback is tagged false, the all tab. loadDayPage below tags its callback true.
     */
    public void loadNormalPage(int requestPage) {
        leaveService.loadLeaveListPage(listCallback(false),classId,requestPage);
    }

    public void loadDayPage(int requestPage, String requestDate) {
        leaveService.loadLeaveListByDate(listCallback(true),classId,requestPage,requestDate);
    }

    /**
     * Hands a list response on to this screen with the mode its request was sent in, so a response
     * that arrives after a tab switch is not taken for the shown tab's.
     */
    private ResultCallback listCallback(final boolean requestDayMode) {
        return new ResultCallback() {
            @Override
            public void onExecute(int code, String responseBody) {
                listDayMode = requestDayMode;
                LeaveTeacherActivity.this.onExecute(code, responseBody);
            }

            @Override
            public void onError(int code, VolleyError error) {
                listDayMode = requestDayMode;
                LeaveTeacherActivity.this.onError(code, error);
            }

            @Override
            public void onNetworkError(int code) {
                listDayMode = requestDayMode;
                LeaveTeacherActivity.this.onNetworkError(code);
            }
        };
    }

    /**
     * Does nothing once isDialogDisabled reports true. Otherwise it redraws the rows and adds or
     * removes the footer to match hasMore.
     */
    public void refreshList() {
        if (this.isDialogDisabled()) {
            return;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateFooter();
    }

    /**
     * footerAdded tracks whether the footer is attached, so it is never added twice or removed
     * when absent.
     */
    public void updateFooter() {
        if (hasMore()) {
            if (!this.footerAdded) {
                listView.addFooterView(footerView);
                this.footerAdded = true;
            }
        } else {
            if (footerAdded) {
                listView.removeFooterView(footerView);
                this.footerAdded = false;
            }
        }
    }

    @Override
    public void onError(int code, VolleyError error) {
        super.onError(code, error);
        if (this.isDialogDisabled()) {
            return;
        }
        // Only code 30 resets paging and ends the refresh animation. Other codes get only the base
        // class handling.
        if (30 == code) {
            rollbackPage();
            loadingPage = false;
            this.refreshListView.onRefreshComplete();
            refreshList();
        }
    }

    @Override
    public void onNetworkError(int code) {
        super.onNetworkError(code);
        if (this.isDialogDisabled()) {
            return;
        }
        if (30 == code) {
            rollbackPage();
            loadingPage = false;
            this.refreshListView.onRefreshComplete();
            refreshList();
        }
    }

    /**
     * For code 30, a response for the shown tab is parsed and appended to the list. A response for
     * the other tab is dropped and that tab is marked stale. Code 29 with a zero result code marks
     * both tabs stale and reloads the shown one. Any other code is ignored.
     */
    @Override
    public void onExecute(int code, String responseBody) {
        if (this.isDialogDisabled()) {
            return;
        }
        dismissLoading();
        this.refreshListView.onRefreshComplete();
        if (30 == code) {
            loadingPage = false;
            if (listDayMode != dayMode) {
                // A response for the tab left before it arrived is dropped; that tab is fetched
                // again when it is shown.
                if (listDayMode) {
                    dayFetched = true;
                } else {
                    normalFetched = true;
                }
            } else if (dayMode){
                // The parse is given a fresh model as its default value, and the tab is marked
                // fetched even when the result code is not 0.
                dayModel = JsonUtils.fromJsonWithDefault(responseBody, LeaveTeacherModel.class, new LeaveTeacherModel());
                dayFetched=false;
                if(dayModel.getCode()==0){
                    // A page with no rows leaves the counts, the cache and the paging totals as
                    // they were.
                    if(dayModel.getDatainfo().getRows().size()>0){
                        totalNumText.setText(""+dayModel.getDatainfo().getTotal());
                        normalLeaveNumText.setText(""+dayModel.getDatainfo().getWcl());
                        // Pages accumulate: if page 1 brings 20 rows of 45, dayLoaded becomes 20.
                        // Page 2 brings it to 40 and page 3 to 45, at which point hasMore turns
                        // false and the footer is removed. The cache is rebuilt as a copy of the
                        // whole list each time.
                        displayedRows.addAll(dayModel.getDatainfo().getRows());
                        dayRows.clear();
                        dayRows.addAll(displayedRows);

                        dayTotal = dayModel.getDatainfo().getTotal();
                        dayLoaded = displayedRows.size();
                    }
                }else{
                    // A non-zero result code also steps the page back, so the next loadMore asks
                    // for that page again.
                    rollbackPage();
                    ToastUtils.show(R.string.operation_fail);
                }
            }else{
                normalModel = JsonUtils.fromJsonWithDefault(responseBody, LeaveTeacherModel.class, new LeaveTeacherModel());
                normalFetched=false;
                if(normalModel.getCode()==0){
                    if(normalModel.getDatainfo().getRows().size()>0){
                        totalNumText.setText(""+normalModel.getDatainfo().getTotal());
                        normalLeaveNumText.setText(""+normalModel.getDatainfo().getWcl());
                        displayedRows.addAll(normalModel.getDatainfo().getRows());
                        normalRows.clear();
                        normalRows.addAll(displayedRows);

                        normalTotal = normalModel.getDatainfo().getTotal();
                        normalLoaded = displayedRows.size();
                    }
                }else{
                    rollbackPage();
                    ToastUtils.show(R.string.operation_fail);
                }
            }
            refreshList();
        } else if (29 == code) {
            // Success makes both cached tabs stale, since the change can affect either list.
            BaseModel model = JsonUtils.fromJsonWithDefault(responseBody, BaseModel.class, new BaseModel());
            if (model.code != 0) {
                ToastUtils.show(R.string.operation_fail);
            } else {
                dayFetched=true;
                normalFetched=true;
                refreshData();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_IV_CALENDAR:
                // The calendar only opens on the date tab; on the all tab its icon shows the
                // disabled image.
                if (dayMode) {
                    showCalendarDialog();
                }
                break;
            case R.id.ID_VIEW_TITLE_LEFT:
                this.finish();
                break;
        }
    }

    private void onRowClick(int realPosition) {
        // Rejects header and footer positions, and any negative index.
        if (realPosition < 0 || realPosition >= this.displayedRows.size()) {
            return;
        }
        selectedRow = this.displayedRows.get(realPosition);
        // State "0" opens the dialog that can reply or call, state "1" opens the dialog that can
        // only call, and other numbers do nothing. A non-numeric state makes parseInt throw.
        int status= Integer.parseInt(selectedRow.getState());
        switch (status) {
            case 0:
                showEditDialog();
                break;
            case 1:
                showOtherEditDialog();
                break;
            default:
                break;
        }
    }

    private void showEditDialog() {
        // Built on the first tap only, then reused, so the list and its listener are set up once.
        // The content view is added after the first show().
        if (editDialog == null) {
            editDialog = new AlertDialog.Builder(this).create();
            View view = LayoutInflater.from(this).inflate(R.layout.layer_list_diaolog, null);
            String[] statusNames = getResources().getStringArray(R.array.teacher_leave_edit_status);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.item_list_dialog_blue,statusNames);

            TextView titleView = (TextView) view.findViewById(R.id.titleView);
            titleView.setText(com.m7.imkfsdk.R.string.cancel);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editDialog.dismiss();
                }
            });

            ListView listView = (ListView) view.findViewById(android.R.id.list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(editItemClickListener);

            editDialog.show();
            editDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            editDialog.show();
        }
    }

    /**
     * Acts on selectedRow, which onRowClick sets before opening the dialog.
     */
    AdapterView.OnItemClickListener editItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            editDialog.dismiss();
            switch (position) {
                case 0:
                    showLoading();
                    // This activity is passed to replyLeave; the result arrives through onExecute.
                    leaveService.replyLeave((LeaveTeacherActivity) LeaveTeacherActivity.this.getDialogContext(),selectedRow.getId(),"","1");
                    break;
                case 1://拨打电话
                    PhoneUtils.callPhone(LeaveTeacherActivity.this.getDialogContext(), selectedRow.getPhone());
                    break;
            }
        }
    };

    /**
     * This dialog's list has only a call action at position 0; any other position only closes the
     * dialog.
     */
    AdapterView.OnItemClickListener otherItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            otherEditDialog.dismiss();
            switch (position) {
                case 0:
                    PhoneUtils.callPhone(LeaveTeacherActivity.this.getDialogContext(), selectedRow.getPhone());
            }
        }
    };

    private void showOtherEditDialog() {
        if (otherEditDialog == null) {
            otherEditDialog = new AlertDialog.Builder(this).create();
            View view = LayoutInflater.from(this).inflate(R.layout.layer_list_diaolog, null);
            String[] statusNames = getResources().getStringArray(R.array.teacher_leave_edit_status_other);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.item_list_dialog_blue,statusNames);

            TextView titleView = (TextView) view.findViewById(R.id.titleView);
            titleView.setText(com.m7.imkfsdk.R.string.cancel);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    otherEditDialog.dismiss();
                }
            });

            ListView listView = (ListView) view.findViewById(android.R.id.list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(otherItemClickListener);

            otherEditDialog.show();
            otherEditDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            otherEditDialog.show();
        }
    }

    @Override
    public void onDateChanged(String date, long cMilliSecond) {
        if (calendarDialog != null) {
            calendarDialog.dismiss();
        }
        selectedDate = AppUtils.formatDate(cMilliSecond);
        // Choosing the date already shown does nothing.
        if (!attendDateText.getText().toString().trim().equals(selectedDate)) {
            attendDateText.setText(selectedDate);

            if (dayMode) {
                // A new date discards the date tab's model and cache and shows zeroed counts
                // before fetching page 1 for that date.
                dayModel = new LeaveTeacherModel();
                dayRows.clear();
                totalNumText.setText(""+dayModel.getDatainfo().getTotal());
                normalLeaveNumText.setText(""+dayModel.getDatainfo().getWcl());
                hintText.setText(getResources().getString(R.string.teacher_class_leave_hint3));
                refreshData();
            }
        }
    }

    private void showCalendarDialog() {
        // Created once with this activity as the calendar's listener; later calls show the same
        // dialog.
        if (calendarDialog == null) {
            this.calendarDialog = new AlertDialog.Builder(this).create();
            View view = LayoutInflater.from(this).inflate(R.layout.calendar_dialog, null);
            CalendarViewMiido calendar = (CalendarViewMiido) view.findViewById(R.id.calendarDialog);
            calendar.setChangeDateListener(this);
            calendarDialog.setCanceledOnTouchOutside(true);
            calendarDialog.show();
            calendarDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The window is placed at the top, full width, lowered by the dimension resource and
            // without decor padding.
            Window window = calendarDialog.getWindow();
            WindowManager.LayoutParams attr = window.getAttributes();
            window.setGravity(Gravity.TOP);
            window.getDecorView().setPadding(0, 0, 0, 0);
            attr.width = WindowManager.LayoutParams.MATCH_PARENT;
            attr.y = getResources().getDimensionPixelSize(R.dimen.calendar_dialog_top_margin);
            window.setAttributes(attr);
        } else {
            calendarDialog.show();
        }
    }


    /**
     * The two extras set here are the ones initData reads.
     */
    public static void start(Context context, String classid, String classname) {
        Intent intent = new Intent();
        intent.putExtra("class_id", classid);
        intent.putExtra("class_name", classname);
        intent.setClass(context, LeaveTeacherActivity.class);
        context.startActivity(intent);
    }
}
