/*
 * Lists the user's school-interaction devices with data fetched from the server, and opens the
 * honor, notice, leave, sport and question screens for a tapped device. Startup reads devices from
 * the local DeviceDao, joins their friend user IDs into a comma string and requests locations
 * through the HOMESCHOOL presenter. onExecute parses the reply into datainfo, the list the adapter
 * shows. refreshData reloads from the server, while refreshAdapter only redraws current data;
 * EventBus codes and the resumeRefresh flag choose between them.
 */
package com.garrelor.home.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.app.request.ApiUrls2;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.MiidoEventBus;
import com.config.TitleBaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.manage.ParentHintStore;
import com.manage.UserSession;
import com.garrelor.database.DeviceDao;
import com.garrelor.home.adapter.SchoolHomeAdapter;
import com.garrelor.home.model.DeviceEntity;
import com.garrelor.home.model.HomeSchoolModel;
import com.garrelor.home.request.FriendRequest;
import com.garrelor.honor.view.HonorActivity;
import com.garrelor.leave.view.LeaveActivity;
import com.garrelor.notice.view.NoticeActivity;
import com.garrelor.question.view.QuestionIndexHomeActivity;
import com.garrelor.sport.view.SportIndexHomeActivity;
import com.galrerex.miido.teacher.R;
import com.util.JsonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 首页右侧-》学校(界面, 家校互动), 功能(老师留的各种作业)
 */
public class HomeSchoolInteractionActivity extends TitleBaseActivity implements SchoolHomeAdapter.SchoolItemClickListener {

    private ListView listView;
    private PullToRefreshListView refreshList;
    /**
     * The factory result must be a FriendRequest, or this initializer throws ClassCastException
     * while the activity is constructed.
     */
    private FriendRequest presenter =(FriendRequest)ParentModuleFactory.getParentModule(ModuleType.HOMESCHOOL);
    private List<DeviceEntity> devices;
    /**
     * Shared with the adapter built in loadFriends, so it is refilled in place rather than
     * replaced.
     */
    private List<HomeSchoolModel.DatainfoBean> datainfo= new ArrayList<>();
    private HomeSchoolModel model;
    private SchoolHomeAdapter adapter;
    private String friendIds;
    /**
     * Set by notice and leave clicks so the next onResume reloads from the server instead of just
     * redrawing.
     */
    private boolean resumeRefresh = false;

    @Override
    protected BaseActivity getDialogContext() {
        return HomeSchoolInteractionActivity.this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_shcool;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // getDialogContext returns this, so the activity itself is registered and its
        // onEventMainThread receives MiidoEventBus posts; the check avoids EventBus's error on
        // registering twice.
        if (!EventBus.getDefault().isRegistered(getDialogContext())) {
            EventBus.getDefault().register(getDialogContext());
        }
        // setupViews must run first, because loadFriends sets the adapter on refreshList.
        setupViews();
        loadFriends();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so one flagged visit triggers one reload.
        if(resumeRefresh){
            resumeRefresh = false;
            refreshData();
        }else{
            refreshAdapter();
        }
    }

    public void onEventMainThread(MiidoEventBus event) {
        // Codes 57, 230 and 231 only redraw current rows, 78 and 79 refetch, and any other code is
        // ignored.
        switch (event.getStringMsgData()) {
            case 57:
            case 230:
            case 231:
                refreshAdapter();
                break;
            case 78:
                refreshData();
                break;
            case 79:
                refreshData();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void setupViews() {
        setupTitle();
        setupList();
    }

    private void setupTitle() {
        titleText.setText(R.string.home_right_school);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
        titleLeftLayout.setVisibility(View.VISIBLE);

    }

    private void setupList() {
        refreshList = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        listView = refreshList.getRefreshableView();
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData();
            }
        });
        // With the mode DISABLED the pull gesture is off, so the refresh listener above fires only
        // if the mode is changed.
        refreshList.setMode(PullToRefreshBase.Mode.DISABLED);
    }


    private void loadFriends() {
        devices = DeviceDao.getInstance().querySchoolInteraction();
        StringBuffer buffer = new StringBuffer();
        // For friend user IDs 12 and 34 this yields "12,34"; no comma follows the last one.
        for(int x=0;x<devices.size();x++) {
            buffer.append(devices.get(x).getFriendUserID());
            if(x!=devices.size()-1) {
                buffer.append(",");
            }
        }
        // With no devices, friendIds stays null, so refreshData sends nothing and the list stays
        // empty.
        if(buffer.length() > 0){
            friendIds = buffer.toString();
        }
        adapter = new SchoolHomeAdapter(datainfo,this, this);
        refreshList.setAdapter(adapter);
        refreshData();
    }

    public  void refreshData(){
        if(!TextUtils.isEmpty(friendIds)) {
            showLoading();
            presenter.requestFriendLocations(this, friendIds);
        }
    }
    public void refreshAdapter() {
        // Skips the redraw when isDialogDisabled() returns true or before loadFriends has created
        // the adapter.
        if (!isDialogDisabled() && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onExecute(int requestCode, String response) {
        // Loading and pull-refresh states end for any request code, but only the jxHomeCode reply
        // is parsed.
        if (!isDialogDisabled()) {
            dismissLoading();
            refreshList.onRefreshComplete();
            if (requestCode == ApiUrls2.jxHomeCode) {
                model=JsonUtils.fromJsonWithDefault(response,HomeSchoolModel.class,new HomeSchoolModel());
                if (model.getCode() == 0) {
                  // An empty list on success keeps the rows already shown instead of clearing
                  // them.
                  if(model.getDatainfo().size()>0){
                      datainfo.clear();
                      datainfo.addAll(model.getDatainfo());
                      refreshAdapter();
                  }
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
        }
    }

    /**
     * 荣誉
     */
    @Override
    public void onHonorClick(HomeSchoolModel.DatainfoBean device, int position) {
        String schoolId=UserSession.getSchoolId();
        HonorActivity.start(this,13,1,device.getMiidoid(),device.getName(),schoolId,"","","","");
    }

    /**
     * 通知公告
     */
    @Override
    public void onNoticeClick(HomeSchoolModel.DatainfoBean device, int position) {
        // Sets the flag before leaving, so returning from the notice screen refetches data; this
        // device's notice hint is cleared first.
        resumeRefresh = true;
        ParentHintStore.clearNoticeHint(device.getMiidoid());
        Intent intent= new Intent(this, NoticeActivity.class);
        intent.putExtra("device_id", device.getMiidoid());
        startActivity(intent);
    }
    /**
     * 请假
     */
    @Override
    public void onLeaveClick(HomeSchoolModel.DatainfoBean device, int position) {
        resumeRefresh = true;
        ParentHintStore.clearLeaveApplyHint(device.getMiidoid());
        LeaveActivity.start(this,device.getName(),device.getMiidoid());
    }
    /**
     * 运动作业
     */
    @Override
    public void onSportClick(HomeSchoolModel.DatainfoBean device, int position) {
      // The sport hint is read before it is cleared, so the next screen learns whether one was
      // pending; onQuestionClick does the same for the question hint.
      boolean hint=  ParentHintStore.hasSportDealHint(device.getMiidoid());
        ParentHintStore.clearSportDealHint(device.getMiidoid());
        SportIndexHomeActivity.start(this,device.getMiidoid(),device.getName(),hint);
    }
    /**
     * 家长圈
     */
    @Override
    public void onQuestionClick(HomeSchoolModel.DatainfoBean device, int position) {
        boolean hint=  ParentHintStore.hasQuestionDealHint(device.getMiidoid());
        ParentHintStore.clearQuestionDealHint(device.getMiidoid());
        QuestionIndexHomeActivity.start(this,device.getMiidoid(),device.getName(),hint);

    }
}
