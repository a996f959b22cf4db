/*
 * Shows one device's leave history as a paged pull-to-refresh list and lets the user send a reply
 * with state "3" for a chosen entry. Creation wires the views, then reads the device id and name
 * from the intent and loads page 1. Pages come from LeaveRequest.loadLeaves with request code 27;
 * onExecute merges the rows into leaveRows, which the adapter shares, and updates totalCount and
 * loadedCount, which decide whether the footer shows and whether reaching the last item loads
 * another page. A successful reply (code 29) or a RESULT_OK from LeaveAddActivity reloads from
 * page 1.
 */
package com.garrelor.leave.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.config.ActivityStack;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.ErrorHandlingActivity;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.util.JsonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.garrelor.leave.adapter.LeaveAdapter;
import com.garrelor.leave.model.LeaveInfoModel;
import com.garrelor.leave.request.LeaveRequest;
import com.galrerex.miido.teacher.R;
import com.syvaza.dialog.CustomDialog;
import com.syvaza.headprotrait.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class LeaveActivity extends ErrorHandlingActivity implements LeaveAdapter.OnLeaveActionListener {

    private TextView titleView;
    private LinearLayout titleLeftLayout;
    private ImageView titleLeftImage;
    private CircleImageView userImage;
    private TextView userNameView;
    private TextView teacherNameView;
    private ImageView addLeaveImage;
    private RelativeLayout addLeaveLayout;

    private ListView leaveListView;
    private View footerView;
    private PullToRefreshListView refreshListView;
    private LeaveAdapter leaveAdapter;
    private CustomDialog.DialogBuilder goBackDialog;

    private LeaveInfoModel leaveInfo;
    /**
     * The activity passes itself as the ResultCallback for every call made on this object.
     */
    private LeaveRequest leaveRequest = (LeaveRequest) ParentModuleFactory.getParentModule(ModuleType.LEAVE);
    /**
     * Shared with LeaveAdapter, so rows added or cleared here appear after notifyDataSetChanged.
     */
    private List<LeaveInfoModel.DatainfoBean.RowsBean> leaveRows = new ArrayList<LeaveInfoModel.DatainfoBean.RowsBean>();
    /**
     * Page last requested; 1-based, raised by loadNextPage and lowered back when that page's
     * request fails.
     */
    private int pageIndex = 1;
    /**
     * Tracks whether footerView is in the list so updateFooter never adds it twice or removes it
     * when absent.
     */
    private boolean footerAdded;
    /**
     * loadedCount is the number of rows held and totalCount the server's total; both stay 0 until
     * a non-empty page arrives, so hasMorePages is false until then.
     */
    private int loadedCount = 0;
    private int totalCount = 0;

    private String deviceId;
    private String deviceName;

    public static void start(Activity context, String deviceName, String deviceId) {
        Intent intent = new Intent();
        intent.putExtra("device_id", deviceId);
        intent.putExtra("device_name", deviceName);
        intent.setClass(context, LeaveActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.leave_activity;
    }

    @Override
    protected void onAfterCreate(Bundle bundle) {
        // Order matters: initIntentData sets text on userNameView and the adapter on
        // refreshListView, both of which initUserViews looks up first.
        initUserViews();
        initIntentData();
    }

    private void initUserViews() {
        initTitleBar();
        userImage = (CircleImageView) findViewById(R.id.userImage);
        userNameView = (TextView) findViewById(R.id.userName);
        teacherNameView = (TextView) findViewById(R.id.userTeacherName);
        addLeaveImage = (ImageView) findViewById(R.id.addLeaveImage);
        addLeaveLayout = (RelativeLayout) findViewById(R.id.addLeaveRl);
        addLeaveLayout.setOnClickListener(this);
        initListView();
    }

    private void initTitleBar() {
        titleView = (TextView) findViewById(R.id.title_name);
        titleLeftLayout = (LinearLayout) findViewById(com.galrerex.miido.lib.R.id.title_left);
        titleLeftImage = (ImageView) findViewById(R.id.title_leftimg);
        titleLeftImage.setBackgroundResource(com.galrerex.miido.lib.R.drawable.back);
        titleView.setText(getResources().getString(R.string.leave_history));
        titleLeftLayout.setOnClickListener(this);
        titleLeftLayout.setVisibility(View.VISIBLE);
    }

    private void initListView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.leavePullToRefreshListView);
        leaveListView = refreshListView.getRefreshableView();
        // The header block is moved out of the activity layout into the list: it is removed from
        // its parent first because a view that has a parent cannot be added elsewhere, and it gets
        // AbsListView layout params because a ListView header needs them.
        ViewGroup all = (ViewGroup) findViewById(R.id.ID_VIEW_ALL);
        ViewGroup report = (ViewGroup) findViewById(R.id.ID_HEAD_VIEW);
        all.removeView(report);
        report.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        footerView = LayoutInflater.from(this).inflate(R.layout.widget_footer_more, null);
        leaveListView.addHeaderView(report);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshLeaves();
            }
        });

        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Example: with totalCount 25 and 10 rows loaded, reaching the last row requests
                // page 2; with 25 of 25 nothing is requested.
                if (hasMorePages()) {
                    loadNextPage();
                }
            }
        });

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

        // Only pull-down refresh is enabled; further pages load from the last-item listener
        // instead.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void initIntentData() {
        deviceId = getIntent().getStringExtra("device_id");
        deviceName = getIntent().getStringExtra("device_name");
        userNameView.setText(deviceName);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The adapter gets the screen width in pixels and this activity as its
        // OnLeaveActionListener, through which taps reach onItemAction.
        leaveAdapter = new LeaveAdapter(leaveRows, this, metrics.widthPixels, this);
        refreshListView.setAdapter(leaveAdapter);
        refreshLeaves();
    }

    public void refreshLeaves() {
        showLoading();
        // Resets to page 1; when the response reports pagenow 1, onExecute clears the old rows
        // before adding the new ones.
        pageIndex = 1;
        loadLeavePage(pageIndex);
    }

    public boolean hasMorePages() {
        return loadedCount < totalCount;
    }

    /**
     * pageIndex is raised before the request, and lowered again when the request fails.
     */
    public void loadNextPage() {
        pageIndex++;
        loadLeavePage(pageIndex);
    }

    public void loadLeavePage(int page) {
        leaveRequest.loadLeaves(this, deviceId , page);
    }


    @Override
    public void onError(int requestCode, VolleyError error) {
        super.onError(requestCode, error);
        if (!isDialogDisabled() && 27 == requestCode) {
            // A failed page request undoes the increment so the same page is asked for next time;
            // e.g. page 3 fails, pageIndex goes back to 2 and the next last-item event asks for 3
            // again. Page 1 is never lowered.
            if (pageIndex > 1) pageIndex--;
            refreshListView.onRefreshComplete();
            refreshAdapter();
        }
    }

    @Override
    public void onNetworkError(int requestCode) {
        super.onNetworkError(requestCode);
        if (!isDialogDisabled() && 27 == requestCode) {
            // Same rollback and list update as onError.
            if (pageIndex > 1) pageIndex--;
            refreshListView.onRefreshComplete();
            refreshAdapter();
        }
    }

    @Override
    public void onExecute(int requestCode, String resultString) {
        if (!isDialogDisabled()) {
            // Loading and refresh indicators are cleared for every request code, before the result
            // is examined.
            dismissLoading();
            refreshListView.onRefreshComplete();
            if (27 == requestCode) {
                leaveInfo = JsonUtils.fromJsonWithDefault(resultString, LeaveInfoModel.class, new LeaveInfoModel());
                if (leaveInfo.getCode() == 0) {
                    teacherNameView.setText(getResources().getString(R.string.leave_class_teacher_name,leaveInfo.getDatainfo().getBzr()));
                    // An empty page leaves leaveRows and both counts as they were; otherwise page
                    // 1 replaces the list and later pages append, and loadedCount follows the list
                    // size, e.g. 10 rows, then 10 more with total 25, gives 20 and hasMorePages
                    // stays true.
                    if (leaveInfo.getDatainfo().getRows().size() > 0) {
                        if (leaveInfo.getDatainfo().getPagenow() == 1) {
                            leaveRows.clear();
                        }
                        leaveRows.addAll(leaveInfo.getDatainfo().getRows());
                        totalCount = leaveInfo.getDatainfo().getTotal();
                        loadedCount = leaveRows.size();
                    }
                } else {
                    // A non-zero code also undoes the page increment, as a network failure does.
                    if (pageIndex > 1) pageIndex--;
                    ToastUtils.show(R.string.operation_fail);
                }
                // Runs on success and failure alike so the footer matches the current counts.
                refreshAdapter();
            } else if (29 == requestCode) {
                // Code 29 is the reply sent from the dialog: 0 reloads from page 1 to show the new
                // state, 1 shows the server's message, anything else a generic failure.
                BaseModel baseModel = JsonUtils.fromJsonWithDefault(resultString, BaseModel.class, new BaseModel());
                if (baseModel.code == 0) {
                    refreshLeaves();
                } else if (baseModel.code == 1) {
                    ToastUtils.show(baseModel.message);
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            }
        }
    }

    public void refreshAdapter() {
        if (!isDialogDisabled()) {
            if (leaveAdapter != null) {
                leaveAdapter.notifyDataSetChanged();
            }
            updateFooter();
        }
    }

    public void updateFooter() {
        // The footer is shown exactly while hasMorePages is true.
        if (hasMorePages()) {
            if (!footerAdded) {
                leaveListView.addFooterView(footerView);
                footerAdded = true;
            }
        } else {
            if (footerAdded) {
                leaveListView.removeFooterView(footerView);
                footerAdded = false;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // LeaveAddActivity sets RESULT_OK only after a leave is added, so the list reloads only
        // then; the request code is not checked.
        if (Activity.RESULT_OK == resultCode) {
            refreshLeaves();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.galrerex.miido.lib.R.id.title_left:
                // Back finishes and also drops this activity from ActivityStack.
                finish();
                ActivityStack.getInstance().removeActivity(getDialogContext());
                break;
            case R.id.addLeaveRl:
                // LeaveAddActivity starts itself for a result, which brings control back to
                // onActivityResult.
                LeaveAddActivity.start(this,deviceId);
                break;
        }
    }

    @Override
    public void onItemAction(View view, int position) {
        // Negative positions are ignored; any other position indexes leaveRows directly.
        if (position >= 0) {
            buildGoBackDialog(leaveRows.get(position).getId()).show();
        }
    }

    private CustomDialog buildGoBackDialog(final String leaveId) {
        // A new builder is made for each tap and kept in goBackDialog; leaveId is final so the
        // button listener can capture it.
        goBackDialog = new CustomDialog.DialogBuilder(this);
        goBackDialog.setCancelable(true);
        goBackDialog.setCanceledOnTouchOutside(true);
        goBackDialog.setMessage(getResources().getString(R.string.leave_goback_msg));
        goBackDialog.setSubMessage(getResources().getString(R.string.leave_goback_msg_sub));
        goBackDialog.setNegativeButton(getResources().getString(R.string.leave_goback_msg_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        goBackDialog.setPositiveButton(getResources().getString(R.string.leave_goback_msg_submit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Sends an empty reply with state "3"; the code-29 response in onExecute then
                // reloads the list.
                leaveRequest.replyLeave((LeaveActivity) getDialogContext(), leaveId, "", "3");
            }
        });
        return goBackDialog.create();
    }

}
