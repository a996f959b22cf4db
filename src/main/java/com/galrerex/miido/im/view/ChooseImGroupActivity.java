/*
 * Lets the user pick group chats from the public and private group lists held by GroupInfo, either
 * one at a time or several up to a limit. onAfterCreate reads the caller's extras: the limit, the
 * mode, the pre-selected ids and the pre-selected models. It then runs initViews to build the
 * title bar and list adapter, and initListeners to wire item clicks and fill the list. In
 * multi-select mode selectedIds and selectedList change together: the adapter reads selectedIds to
 * draw checks, and selectedList carries the models that returnResult hands back when the right
 * title button is tapped. In single-select mode a tap builds sendModel and opens
 * ChooseImSendActivity with request code 100, and a RESULT_OK from that screen finishes this one
 * too.
 */
package com.galrerex.miido.im.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.CommonUtils;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.im.adapter.ContactSearchAdapter;
import com.galrerex.miido.im.model.ChooseObjectModel;
import com.galrerex.miido.im.model.GroupInfo;
import com.galrerex.miido.im.model.ProfileSummary;
import com.galrerex.miido.lib.R;
import com.syvaza.im.TitleBarContract;
import com.syvaza.im.TitleBarLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * @desc 聊天对象选择--群聊
 */
public class ChooseImGroupActivity extends TitleBaseActivity {

    private String TAG = ChooseImGroupActivity.class.getSimpleName();

    private TitleBarLayout titleBar;
    /**
     * Replaced by the "idSet" extra in onAfterCreate, or by an empty set when the caller passes
     * null.
     */
    private HashSet<String> selectedIds = new HashSet<>();
    /**
     * Models of the chosen groups in tap order, kept in step with selectedIds. refreshTitle shows
     * its size and returnResult hands it back.
     */
    private ArrayList<ChooseObjectModel> selectedList = new ArrayList<>();

    private ListView groupListView;
    private ContactSearchAdapter groupAdapter;
    /**
     * Backing list shared with the adapter by reference, so loadGroups appends to it in place and
     * only needs a notify, not a new adapter.
     */
    private List<ProfileSummary> groups = new ArrayList<>();
    /**
     * Cap on the size of selectedIds in multi-select. The "maxChoose" extra overwrites this
     * default, and that extra's own default is also 10.
     */
    private int maxChoose = 10;
    private boolean isMultiSelect = false;

    /**
     * @param context          上下文
     * @param mulitiSelect     是否是多选
     * @param selectedIds      已选择的id，可为null
     * @param selectListData   已选择的聊天对象
     * @param maxChooseNum     如果是多选，最大可选数量
     */
    public static void start(Activity context, boolean mulitiSelect, HashSet<String> selectedIds, ArrayList<ChooseObjectModel> selectListData
            , int maxChooseNum, int type, boolean isScore) {
        // Starts with request code 0. A null selectedIds is allowed and becomes an empty set in
        // onAfterCreate. type and isScore are not used for picking; they only travel on to
        // ChooseImSendActivity.
        Intent starter = new Intent();
        starter.setClass(context, ChooseImGroupActivity.class);
        starter.putExtra("isMultiSelect", mulitiSelect);
        starter.putExtra("idSet", selectedIds);
        starter.putExtra("selectListData", selectListData);
        starter.putExtra("maxChoose", maxChooseNum);
        starter.putExtra("isScore", isScore);
        starter.putExtra("type", type);
        context.startActivityForResult(starter, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.choose_im_group_activity;
    }

    @Override
    protected BaseActivity getDialogContext() {
        return ChooseImGroupActivity.this;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        StatusBarUtils.applyStatusBarWhite(this);

        super.onAfterCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Extras are read after super.onAfterCreate and before initViews. initViews hands the
        // selectedIds reference to the adapter and uses isMultiSelect for the confirm button, so
        // reading them later would leave the adapter bound to the old empty set.
        maxChoose = getIntent().getIntExtra("maxChoose", 10);
        isMultiSelect = getIntent().getBooleanExtra("isMultiSelect", false);
        selectedIds = (HashSet<String>) getIntent().getSerializableExtra("idSet");
        if (selectedIds == null) {
            selectedIds = new HashSet<>();
        }
        // A null list is replaced here so later size checks and removals need no null guard.
        selectedList = (ArrayList<ChooseObjectModel>) getIntent().getSerializableExtra("selectListData");
        if (selectedList == null) {
            selectedList = new ArrayList<>();
        }
        // initViews must run first, because initListeners calls refreshTitle and notifyAdapter on
        // the titleBar and groupAdapter created there.
        initViews();
        initListeners();
    }

    private void initViews() {
        titleBar = findViewById(R.id.titleBarLayout);
        titleBar.setTitle("选择群聊", TitleBarContract.TitleBarPosition.MIDDLE);
        // The right text starts as the plain confirm label. refreshTitle appends the count later,
        // so with 3 groups chosen it becomes the label followed by "(3)".
        titleBar.setTitle(getResources().getString(R.string.sure), TitleBarContract.TitleBarPosition.RIGHT_CUSTOM);
        titleBar.setLeftIcon(R.drawable.back_new);

        // 设置右侧按钮tv
        final int padding = CommonUtils.dpToPx(this, 2.0F);
        titleBar.setRightTextStyle(padding, this.getResources().getColor(R.color.text_17));

        // 隐藏右侧按钮(x)，多选时显示右侧按钮(tv)
        titleBar.getRightIcon().setVisibility(View.GONE);
        // The confirm button is shown only in multi-select. In single-select an item tap goes
        // straight to the send screen.
        if (isMultiSelect) {
            titleBar.getRightGroup().setVisibility(View.VISIBLE);
        } else {
            titleBar.getRightGroup().setVisibility(View.GONE);
        }
        titleBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns only when at least one group is chosen; otherwise a toast asks the user
                // to pick a target and the screen stays open.
                if (isMultiSelect) {
                    if (selectedList.size() > 0) {
                        returnResult();
                    } else {
                        ToastUtils.show("请您先选择发送对象");
                    }
                }
            }
        });
        titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        groupListView = findViewById(R.id.list_group);
        // The adapter gets groups and selectedIds by reference, so the click handler's edits to
        // both appear after notifyAdapter.
        groupAdapter = new ContactSearchAdapter(ChooseImGroupActivity.this, groups, selectedIds, isMultiSelect);
        groupListView.setAdapter(groupAdapter);
    }

    private int chooseType;

    private void initListeners() {
        // -1 when the caller sent no "type". The value is forwarded unchanged to
        // ChooseImSendActivity.
        chooseType = getIntent().getIntExtra("type", -1);
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isMultiSelect) {
                    ProfileSummary summary = (ProfileSummary) groups.get(position);
                    // Toggle: tapping a chosen group again removes it from both the id set and the
                    // model list.
                    if (selectedIds.contains(summary.getIdentify())) {
                        selectedIds.remove(summary.getIdentify());
                        notifyAdapter();

                        // Removes the first model with the same id, then stops. The set check
                        // before each add means each id is added at most once.
                        for (int i = 0; i < selectedList.size(); i++) {
                            if (summary.getIdentify().equals(selectedList.get(i).getIdentify())) {
                                selectedList.remove(i);
                                break;
                            }
                        }

                        refreshTitle();
                    } else {
                        // The limit counts selectedIds, including ids passed in by the caller.
                        // With maxChoose 10 and 10 pre-selected ids, no group can be added until
                        // one is removed.
                        if (selectedIds.size() >= maxChoose) {
                            ToastUtils.show("最多可以选择" + maxChoose + "个好友或群");
                            return;
                        }

                        selectedIds.add(summary.getIdentify());
                        notifyAdapter();
                        //记录被选择的数据
                        selectedList.add(new ChooseObjectModel(summary.getIdentify(), summary.getName(), 1));
                        refreshTitle();
                    }
                } else {
                    // Single-select leaves the selection sets untouched: the tapped group becomes
                    // sendModel and the send screen opens at once.
                    sendModel = new ChooseObjectModel(groups.get(position).getIdentify(), groups.get(position).getName(), 1);
                    sendToChooser();
                }
            }
        });
        // The list is filled after the listener is set. refreshTitle then shows the count of any
        // models the caller passed in.
        loadGroups();
        refreshTitle();
    }

    private void loadGroups() {
        // Public groups are listed before private ones, and a null or empty list for either type
        // is skipped.
        List<ProfileSummary> publicGroups = GroupInfo.getInstance().getGroupListByType("Public");
        List<ProfileSummary> privateGroups = GroupInfo.getInstance().getGroupListByType("Private");
        if (publicGroups != null && publicGroups.size() > 0) {
            for (ProfileSummary info : publicGroups) {
                groups.add(info);
            }
        }
        if (privateGroups != null && privateGroups.size() > 0) {
            for (ProfileSummary info : privateGroups) {
                groups.add(info);
            }
        }
        notifyAdapter();
    }

    private void refreshTitle() {
        if (selectedList != null && selectedList.size() > 0) {
            titleBar.setTitle(getResources().getString(R.string.sure) + "(" + selectedList.size() + ")", TitleBarContract.TitleBarPosition.RIGHT_CUSTOM);
        } else {
            titleBar.setTitle(getResources().getString(R.string.sure), TitleBarContract.TitleBarPosition.RIGHT_CUSTOM);
        }
    }

    private void notifyAdapter() {
        groupAdapter.notifyDataSetChanged();
    }

    @Override
    public void onExecute(int type, String json) {
        // Hides the loading indicator unless isDialogDisabled reports true; no response type is
        // handled otherwise.
        if (!isDialogDisabled()) {
            dismissLoading();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Set only by an item tap in single-select mode. It is passed to ChooseImSendActivity, and
     * returnResult puts it in the result when not in multi-select.
     */
    private ChooseObjectModel sendModel;

    /**
     * 发送到选择发送地点
     */
    private void sendToChooser() {
        // getDialogContext returns this activity, so the send screen's startActivityForResult with
        // code 100 reports back to onActivityResult here.
        ChooseImSendActivity.start(getDialogContext(), isMultiSelect, selectedList, sendModel, chooseType, getIntent().getBooleanExtra("isScore", false));
    }

    private void returnResult() {
        Intent intent = new Intent();
        // The result uses the same keys as the extras that start writes: "isMultiSelect", "idSet"
        // and "selectListData".
        intent.putExtra("isMultiSelect", isMultiSelect);
        if (isMultiSelect) {
            intent.putExtra("idSet", selectedIds);
            intent.putExtra("selectListData", selectedList);
        } else {
            intent.putExtra("sendChooseModel", sendModel);
        }
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code ChooseImSendActivity.start uses. When that screen returns
        // RESULT_OK, this one sets result 200 for its own caller and closes, so the user does not
        // land back on the picker.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(200);
            this.finish();
        }
    }
}
