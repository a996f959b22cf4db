/*
 * Lists the rewards for one miidoId and handles finishing, deleting, editing and sharing them.
 * reload() requests page 1 through seedService, and reply 84 refreshes the three header counters
 * and rebuilds rewardsList. The list holds a section row plus the wish items, then a second
 * section row plus the finished items. Taps are routed by the selected reward's state: a list tap
 * on state 1 opens sharing, the adapter's callback on state 0 asks to finish it, and a long-press
 * on state 0 offers delete or edit. selectedReward is the state shared between a tap, the dialogs
 * it opens and the reply that follows. Successful replies 88 and 86 reload the list, and 86 also
 * opens the share screen.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.TitleBaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.garrelor.seed.adapter.RewardsAdapter;
import com.garrelor.seed.api.SeedApi;
import com.garrelor.seed.model.SeedRewardsModel;
import com.galrerex.miido.teacher.R;
import com.util.JsonUtils;
import com.syvaza.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements RewardsAdapter.OnRewardClickListener so the adapter can report taps on its own
 * controls through onRewardClick.
 */
public class SeedRewardsActivity extends TitleBaseActivity implements RewardsAdapter.OnRewardClickListener {

    private SeedApi seedService = (SeedApi) ParentModuleFactory.getParentModule(ModuleType.SEEDPARENTS);
    private String miidoId;
    private String miidoName;
    private RewardsAdapter adapter;

    private TextView tvHomeCount;
    private TextView tvRewardsCount;
    private TextView tvFinishCount;
    private PullToRefreshListView pullListView;
    private ListView listView;
    /**
     * This is the adapter's backing list. It is handed over at construction and afterwards only
     * cleared and appended to, never replaced, so notifyDataSetChanged picks up the changes.
     */
    private List<SeedRewardsModel.DatainfoBean.RewardsBean> rewardsList = new ArrayList<>();
    private SeedRewardsModel model;

    private Dialog menuDialog;
    /**
     * Set on every tap or long-press and read later by the finish dialog, the menu actions and the
     * code-86 reply. A reply that arrives after another tap sees the newer reward.
     */
    private SeedRewardsModel.DatainfoBean.RewardsBean selectedReward;
    private CustomDialog finishDialog;

    public static void start(Activity activity, String miidoId, String miidoName) {
        Intent intent = new Intent();
        intent.putExtra("miidoId", miidoId);
        intent.putExtra("miidoName", miidoName);
        intent.setClass(activity, SeedRewardsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.seed_rewards_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        initViews();
        initData();
    }

    private void initViews() {
        initTitleBar();

        tvHomeCount = (TextView) findViewById(R.id.tvHomeCount);
        tvRewardsCount = (TextView) findViewById(R.id.tvRewardsCount);
        tvFinishCount = (TextView) findViewById(R.id.tvFinishCount);

        initListView();
    }

    private void initTitleBar() {
        titleText.setText(R.string.seed_rewards_title);

        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);

        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.seed_rewards_create);
    }

    private void initData() {
        Intent intent = this.getIntent();
        miidoId = intent.getStringExtra("miidoId");
        miidoName = intent.getStringExtra("miidoName");

        // This runs after initViews, so pullListView already exists when the adapter is attached.
        adapter = new RewardsAdapter(getDialogContext(), rewardsList, this);
        pullListView.setAdapter(adapter);
        reload();
    }

    @Override
    public void onExecute(int what, String result) {
        if (isDialogDisabled())
            return;

        dismissLoading();
        // The pull-to-refresh spinner is stopped for every reply code, not only for list replies.
        pullListView.onRefreshComplete();

        switch (what) {
            case 84:
                model = JsonUtils.fromJsonWithDefault(result,
                        SeedRewardsModel.class, new SeedRewardsModel());
                if (model.getCode() == 0) {
                    adapter.setSeedCount(model.getDatainfo().getFamilyCount());

                    tvHomeCount.setText(getString(R.string.seed_rewards_home_count, "" + model.getDatainfo().getFamilyCount()));
                    tvRewardsCount.setText(getString(R.string.seed_rewards_wish_count, "" + model.getDatainfo().getWishCount()));
                    tvFinishCount.setText(getString(R.string.seed_rewards_finish_count, "" + model.getDatainfo().getTrueCount()));

                    // pageIndex is only ever set to 1, so each successful list reply replaces the
                    // whole list instead of appending to it.
                    if (pageIndex == 1) {
                        rewardsList.clear();
                    }
                    // Each non-empty group gets a section row first. For example, 2 wishes and 1
                    // finished item give 5 rows: section, wish, wish, section, finished.
                    if (model.getDatainfo().getWishList().size() > 0) {
                        rewardsList.add(new SeedRewardsModel.DatainfoBean.RewardsBean(1,
                                getString(R.string.seed_rewards_wish_count, model.getDatainfo().getWishCount())));
                        rewardsList.addAll(model.getDatainfo().getWishList());
                    }
                    if (model.getDatainfo().getTrueList().size() > 0) {
                        rewardsList.add(new SeedRewardsModel.DatainfoBean.RewardsBean(1,
                                getString(R.string.seed_rewards_finish_count, model.getDatainfo().getTrueCount())));
                        rewardsList.addAll(model.getDatainfo().getTrueList());
                    }
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
                // The adapter is notified even on failure; the list is then unchanged, so the rows
                // stay as they were.
                refreshAdapter();
                break;

            case 88:
                BaseModel singleModel = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());
                if (singleModel.getCode() == 0) {
                    // A successful change is followed by a full reload from page 1, which
                    // refreshes the counters as well as the rows.
                    showLoading();
                    reload();
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
                break;

            case 86:
                BaseModel deleteModel = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());
                if (deleteModel.getCode() == 0) {
                    showLoading();
                    reload();
                    //分享
                    SeedRewardsShareActivity.start(getDialogContext(), miidoId, miidoName, selectedReward.getName());
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                // A null reward opens the create screen for a new reward, while the menu's edit
                // entry passes the selected reward.
                SeedRewardsCreateActivity.start(getDialogContext(), miidoId, null);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK triggers a reload; other results are ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            reload();
        }
    }

    private void initListView() {
        pullListView = (PullToRefreshListView) findViewById(R.id.rewardsListView);
        listView = pullListView.getRefreshableView();

        // 添加Header到ListView中
        ViewGroup pullAll = (ViewGroup) findViewById(R.id.ID_VIEW_ALL);
        ViewGroup headView = (ViewGroup) findViewById(R.id.ID_HEAD_VIEW);
        // The header is detached from its layout parent first, because a view can have only one
        // parent. It then needs AbsListView.LayoutParams before it can become a list header.
        pullAll.removeView(headView);
        headView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(headView);

        // 刷新事件监听
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                reload();
            }
        });

        pullListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {

            }
        });

        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include the header views, so they are shifted to list indices. With
                // one header, a tap on the first reward arrives as 1 and becomes 0, and a tap on
                // the header becomes negative.
                position = position - listView.getHeaderViewsCount();
                onRewardClick2(position);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                position = position - listView.getHeaderViewsCount();
                onRewardLongClick(position);
                // Returning true consumes the long-press, so the normal item click does not also
                // fire for it.
                return true;
            }
        });

        // Only pull-from-start is enabled, so there is pull-to-refresh but no pull-up loading.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void onRewardClick2(int position) {
        // A negative index means the header was tapped, and the tap is ignored.
        if (position >= 0) {
            selectedReward = rewardsList.get(position);
            if (selectedReward.getState() == 1) {
                SeedRewardsShareActivity.start(getDialogContext(), miidoId, miidoName, selectedReward.getName());
            }
        }
    }

    @Override
    public void onRewardClick(int position) {
        // The position comes from the adapter already as a rewardsList index, so it is not shifted
        // and there is no negative check.
        selectedReward = rewardsList.get(position);
        if (selectedReward.getState() == 0) {
            showFinishDialog();
        }
    }

    private void onRewardLongClick(int position) {
        if (position >= 0) {
            selectedReward = rewardsList.get(position);
            if (selectedReward.getState() == 0) {
                showMenuDialog();
            }
        }
    }

    private void showFinishDialog() {
        // Built each time so the message names the currently selected reward
        CustomDialog.DialogBuilder b = new CustomDialog.DialogBuilder(this);
        b.setShowMessage(true);
        b.setShowTitle(true);
        b.setTitle(getResources().getString(R.string.seed_rewards_finish_dialog_title));
        b.setMessage(getResources().getString(R.string.seed_rewards_finish_dialog_content, selectedReward.getName()));
        b.setNegativeButton(getResources().getString(R.string.seed_home_detail_remove_dialog_back), new
                DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        b.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();

                        showLoading();
                        // getDialogContext returns this activity, so the cast passes the activity
                        // to the service to receive the reply.
                        seedService.removeChange((SeedRewardsActivity) getDialogContext(), miidoId, selectedReward.getId() + "");
                    }
                });

        finishDialog = b.create();
        finishDialog.setCancelable(false);
        finishDialog.setCanceledOnTouchOutside(false);

        finishDialog.show();
    }

    private void showMenuDialog() {
        // The menu is built on the first long-press only. It is shown before its content view is
        // added, and later calls just show it again.
        if (menuDialog == null) {
            menuDialog = new AlertDialog.Builder(this).create();

            LayoutInflater inflater = LayoutInflater.from(this);
            View v = inflater.inflate(R.layout.layer_list_diaolog, null);

            String[] data = getResources().getStringArray(R.array.seed_rewards_list_edit);
            ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String>(this,
                    R.layout.item_list_dialog_blue, data);

            TextView title = (TextView) v.findViewById(R.id.titleView);
            // The title row acts as the cancel button and only closes the menu.
            title.setText(com.m7.imkfsdk.R.string.cancel);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuDialog.dismiss();
                }
            });
            ListView menuList = (ListView) v.findViewById(android.R.id.list);
            menuList.setAdapter(itemsAdapter);
            menuList.setOnItemClickListener(menuItemClickListener);

            menuDialog.show();
            menuDialog.addContentView(v, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            menuDialog.show();
        }
    }

    AdapterView.OnItemClickListener menuItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
            menuDialog.dismiss();

            // The indexes follow the order of R.array.seed_rewards_list_edit: 0 deletes and 1
            // edits. Any other index only closes the menu.
            switch (index) {
                case 0:
                    //删除
                    showLoading();
                    seedService.deleteReward((SeedRewardsActivity) getDialogContext(), selectedReward.getId() + "");
                    break;
                case 1:
                    //编辑
                    SeedRewardsCreateActivity.start(getDialogContext(), miidoId, selectedReward);
                    break;
            }
        }
    };

    private int pageIndex = 1;
    private int pendingFlag = 0;

    /**
     * Every refresh path goes through here, which resets to page 1, so each list reply replaces
     * the rows.
     */
    public void reload() {
        showLoading();
        pageIndex = 1;
        requestList(pageIndex);
    }

    public void requestList(int index) {
        seedService.getPagedList(this, miidoId, index);
    }

    private int retryCount = 0;

    public void refreshAdapter() {
        // Skipped when isDialogDisabled reports true or before the adapter has been created in
        // initData.
        if (isDialogDisabled() || null == adapter)
            return;
        adapter.notifyDataSetChanged();
    }
}
