/*
 * Shows the signed-in teacher's seedlings in two tabs, both filled from one list request whose
 * groups of type 0 and type 2 are cached as tab0Data and tab1Data. onAfterCreate builds the title
 * bar and the list. The list gets a scrolling header with the user's photo, name and tab counters.
 * It then picks the starting tab and sends the request; pull-to-refresh and onRestart send it
 * again. onExecute stores each group, writes the tab names and counts, and re-runs switchTab,
 * which recolors the tabs and hands the chosen group to the adapter that shares seedList.
 */
package com.galrerex.miido.teacher.seed.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.common.CommonUtils;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.seed.adapter.SeedHomeListAdapter2;
import com.galrerex.miido.teacher.seed.api.TeacherSeedApi;
import com.galrerex.miido.teacher.seed.model.SeedHomeListModel;
import com.util.AppUtils;
import com.util.ImageOptions;
import com.util.JsonUtils;
import com.syvaza.headprotrait.CircleImageView;

import java.util.ArrayList;

/**
 * 我的苗圃
 */
public class SeedMyHomeActivity extends TitleBaseActivity implements SeedHomeListAdapter2.OnOperationClickListener {

    /**
     * This activity is passed as the callback to getLessonList, so replies come back through
     * onExecute, onError or onNetworkError.
     */
    private TeacherSeedApi seedService = (TeacherSeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDNEW);

    private LinearLayout tab1Layout;

    private TextView tabCount1View;

    private TextView tabName1View;


    private ListView listView;
    private PullToRefreshListView refreshListView;
    private SeedHomeListAdapter2 seedAdapter;
    /**
     * Backing list handed to SeedHomeListAdapter2 in initListView; switchTab clears it before
     * giving the adapter the selected tab's beans, and the click handlers index into it with
     * positions that exclude the header.
     */
    private ArrayList<SeedHomeListModel.DatainfoBean.BeansBean> seedList = new  ArrayList<SeedHomeListModel.DatainfoBean.BeansBean> ();

    /**
     * 0 selects the type-0 group and any other value the type-2 group, because switchTab tests
     * only for 0.
     */
    private int currentTabIndex = 0;

    /**
     * Last groups received from the server, kept so tab switches redraw without a new request;
     * both stay null until the first successful reply.
     */
    private SeedHomeListModel.DatainfoBean tab0Data;
    private SeedHomeListModel.DatainfoBean tab1Data;


    /**
     * initData reads the tab index back under the same extra key; any value other than 0 opens the
     * second tab.
     */
    public static void launch(Activity context, int currentTabIndex) {
        Intent intent = new Intent();
        intent.setClass(context, SeedMyHomeActivity.class);
        intent.putExtra("currentTabIndex", currentTabIndex);
        context.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seed_my_home;
    }


    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        StatusBarUtils.applyStatusBarWhite(this);
        initViews();
        initData();
    }

    private void initViews() {
        initTitleBar();
        initListView();

        userIcon = (CircleImageView)findViewById(R.id.ivUserIcon);

        userNameView =  (TextView) findViewById(R.id.tvUserName);
        tab0Layout = (LinearLayout) findViewById(R.id.llTab0);
        tab0Layout.setOnClickListener(this);
        tabCount0View = (TextView) findViewById(R.id.tvTabCount0);
        tabName0View = (TextView) findViewById(R.id.tvTabName0);

        tab1Layout = (LinearLayout) findViewById(R.id.llTab1);
        tab1Layout.setOnClickListener(this);
        tabCount1View = (TextView) findViewById(R.id.tvTabCount1);
        tabName1View = (TextView) findViewById(R.id.tvTabName1);
    }

    private void initTitleBar() {
        titleText.setText("我的苗圃");
        //left
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
        //right
        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText("创建豆苗");
    }
    private void initListView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        listView = refreshListView.getRefreshableView();

        // 设置header
        ViewGroup viewAll = (ViewGroup) this.findViewById(R.id.ID_VIEW_ALL);
        ViewGroup headView = (ViewGroup) this.findViewById(R.id.ID_HEAD_VIEW);
        // The header is detached from the layout first, because a view that still has a parent
        // cannot be added to the list; the list then scrolls it along with the rows.
        viewAll.removeView(headView);
        // Rows of an AbsListView need AbsListView.LayoutParams, so the params the header carried
        // in the layout are replaced.
        AbsListView.LayoutParams layPara = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headView.setLayoutParams(layPara);
        listView.addHeaderView(headView);



        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadSeedList();
            }
        });

        // 点击事件
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions count the header row, so with one header position 1 becomes index 0; a
                // tap on the header gives -1, which openSeedDetail ignores.
                openSeedDetail(i-listView.getHeaderViewsCount());
            }
        });

        // Only pull-down refresh is enabled; the request takes no page number, so there is nothing
        // to load from the end.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);


        // 适配器
        seedAdapter = new SeedHomeListAdapter2(this, seedList, this);
        refreshListView.setAdapter(seedAdapter);
    }

    @Override
    public void onOperationClick(int id, int index) {
        // Only operation id 2 (edit) is handled. The picture field is passed as the subject id
        // when it is numeric, e.g. "12" gives 12, and any non-numeric value leaves 0.
        if (id == 2) { // 编辑
            SeedHomeListModel.DatainfoBean.BeansBean data = seedList.get(index);
            int subjectId = 0;
            if (AppUtils.isNumeric(data.getPicture())) {
                subjectId = Integer.parseInt(data.getPicture());
            }
           CreateSeedStepThreeActivity.startEdit(this.getDialogContext(), 0, data.getId(), subjectId, data.getName());
        }
    }

    private void openSeedDetail(int index) {
        if (index >= 0) {
            // The adapter mode picks the screen: 0 opens the published-seed detail, 2 the
            // unpublished one, and any other mode does nothing. These are the same numbers as the
            // type values that separate the two tab groups.
            if (seedAdapter.getMode() == 0) {
                SeedDetailPublishActivity.start(this.getDialogContext(),0,seedList.get(index).getId(),1);
            } else if (seedAdapter.getMode() == 2) {
                SeedDetailUnPublishActivity.start(this.getDialogContext(),0,seedList.get(index).getId());
            }

        }
    }

    private LinearLayout tab0Layout;

    private TextView tabCount0View;

    private TextView tabName0View;


    /**
     * Gives the chosen tab the dark text color and the other tab lighter ones, then rebuilds the
     * list from the cached group for that tab.
     */
    private void switchTab(int index) {
        currentTabIndex = index;
        if (currentTabIndex ==0) {
            tabCount0View.setTextColor(getResources().getColor(R.color.text_33));
            tabCount1View.setTextColor(getResources().getColor(R.color.text_content_color_2));

            tabName0View.setTextColor(getResources().getColor(R.color.text_33));
            tabName1View.setTextColor(getResources().getColor(R.color.text_sub_content_color));

            // Cleared before updateData, so while the group is still null the list shows no rows
            // rather than the other tab's.
            seedList.clear();
            if (tab0Data != null) {
                seedAdapter.updateData(tab0Data.getBeans(), tab0Data.getType());
            }
            seedAdapter.notifyDataSetChanged();

        } else {
            tabCount0View.setTextColor(getResources().getColor(R.color.text_content_color_2));
            tabCount1View.setTextColor(getResources().getColor(R.color.text_33));

            tabName0View.setTextColor(getResources().getColor(R.color.text_sub_content_color));
            tabName1View.setTextColor(getResources().getColor(R.color.text_33));

            seedList.clear();
            if (tab1Data != null) {
                seedAdapter.updateData(tab1Data.getBeans(), tab1Data.getType());
            }
            seedAdapter.notifyDataSetChanged();
        }
    }


    private CircleImageView userIcon;
    private TextView userNameView;
    private void initData() {
        // 从其它界面进入时，指定打开哪个标签
        currentTabIndex = getIntent().getIntExtra("currentTabIndex", 0);
        // Runs before any data has arrived, so at this point it only sets the tab colors and
        // empties the list.
        switchTab(currentTabIndex);


        if (!TextUtils.isEmpty(UserSession.getPhoto())) {
            ImageLoader.getInstance().displayImage(UserSession.getPhoto(), userIcon, ImageOptions.getDisplayOptions());
        }

        // User type 13 gets the teacher tag appended to the real name and highlighted; any other
        // type shows the bare name.
        if (UserSession.getUserType() == 13) {
            userNameView.setText(CommonUtils.highlightTeacherTag(this, CommonUtils.appendTeacherTag(UserSession.getRealName())));
        }else {
            userNameView.setText(UserSession.getRealName());
        }
        loadSeedList();
    }

    /**
     * Shows the loading indicator that onExecute, onError and onNetworkError dismiss.
     */
    private void loadSeedList() {
        showLoading();
        seedService.getLessonList(this);
    }

    @Override
    public void onExecute(int id, String json) {
        if (isDialogDisabled()) {return;}
        dismissLoading();
        // The pull-to-refresh spinner is stopped before the reply is checked, so it also stops on
        // a failed reply.
        refreshListView.onRefreshComplete();

        // A reply with a nonzero code or no datainfo shows the server message, or the generic
        // failure string when that message is empty.
        if (216 == id) {
            SeedHomeListModel model = JsonUtils.fromJsonWithDefault(json, SeedHomeListModel.class, new SeedHomeListModel());
            if (model.getCode() == 0 && model.getDatainfo() != null) { // 成功
                for (int i=0; i<model.getDatainfo().size(); i++) {
                    SeedHomeListModel.DatainfoBean data = model.getDatainfo().get(i);
                    // Groups of any type other than 0 and 2 are skipped. The count label is the
                    // bean count plus the unit, e.g. 3 beans shows "3棵".
                    if (data.getType() == 0) {
                        tab0Data = data;
                        tabName0View.setText(tab0Data.getName());
                        tabCount0View.setText(tab0Data.getBeans().size() + "棵");
                    }
                    if (data.getType() == 2) {
                        tab1Data = data;
                        tabName1View.setText(tab1Data.getName());
                        tabCount1View.setText(tab1Data.getBeans().size() +"棵");
                    }

                    // Runs after every group, so the visible tab is redrawn from whatever has
                    // arrived so far; an empty datainfo list leaves the list as it was.
                    switchTab(currentTabIndex);
                }
            } else {
                if (TextUtils.isEmpty(model.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(model.getMessage());
                }
            }
        }
    }



    @Override
    public void onError(int id, VolleyError volleyError) {
        // The spinner and the refresh header are cleared here as well, so a failed request does
        // not leave them running.
        super.onError(id, volleyError);

        if (isDialogDisabled()) return;
        dismissLoading();
        refreshListView.onRefreshComplete();
    }

    @Override
    public void onNetworkError(int id) {
        super.onNetworkError(id);
        if (isDialogDisabled()) return;
        dismissLoading();
        refreshListView.onRefreshComplete();

    }



    /**
     * The tab layouts are wired to this handler in initViews. The left title closes the screen,
     * and the right title starts seed creation at its first step.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;

            case R.id.ID_VIEW_TITLE_RIGHT:
                CreateSeedStepOneActivity.start(this.getDialogContext(), 0);
                break;
            case R.id.llTab0:
                switchTab(0);
                break;
            case R.id.llTab1:
                switchTab(1);
                break;
            default:

                break;
        }
    }

    /**
     * The list is reloaded each time the screen comes back to the front, so changes made on the
     * screens opened from here are shown without a manual pull.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        loadSeedList();
    }

}
