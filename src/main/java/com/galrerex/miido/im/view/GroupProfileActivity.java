/*
 * Shows and edits the settings of one IM group: its name, introduction, notice, join option, the
 * current user's notification option and a grid of at most ten member items. onAfterCreate reads
 * the group id from the intent and asks GroupInfoPresenter for details. showGroupInfo stores the
 * details, role and type, fills the views, enables editing for owners and admins, and requests the
 * members, which come back through onSuccess into onMembersLoaded. Group and member edits call
 * TIMGroupManagerExt directly, while quit and dismiss go through the ImGroupService module and are
 * answered in onExecute. groupType and role are set only in showGroupInfo, so code reading them
 * relies on that call having run.
 */
package com.galrerex.miido.im.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.common.CommonUtils;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.ErrorHandlingActivity;
import com.config.MiidoApplication2;
import com.config.MiidoEventBus;
import com.hjq.toast.ToastUtils;
import com.app.request.ModuleType;
import com.app.request.service.ModuleFactory;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.im.group.ImGroupService;
import com.galrerex.miido.im.cache.ImProfileManager;
import com.galrerex.miido.im.model.GroupInfo;
import com.galrerex.miido.im.model.GroupMemberProfile;
import com.galrerex.miido.im.model.ProfileSummary;
import com.galrerex.miido.im.view.gruop.adapter.GroupMemberAdapter;
import com.galrerex.miido.lib.R;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupAddOpt;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupMemberRoleType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.presenter.GroupInfoPresenter;
import com.tencent.qcloud.presentation.presenter.GroupManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.GroupInfoView;
import com.tencent.qcloud.ui.LineControllerView;
import com.tencent.qcloud.ui.ListPickerDialog;
import com.util.JsonUtils;
import com.util.LogUtils;
import com.syvaza.dialog.CustomDialog;
import com.syvaza.gridview.MiidoGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own TIMValueCallBack for member queries and as the GroupInfoView that
 * GroupInfoPresenter reports to through showGroupInfo.
 */
public class GroupProfileActivity extends ErrorHandlingActivity implements TIMValueCallBack, GroupInfoView {
    @Override
    public void onSuccess(Object data) {
        // The member queries in showGroupInfo and refreshMembers pass this activity as callback,
        // so a successful result is cast to the member-info list and rendered.
        onMembersLoaded((List<TIMGroupMemberInfo>) data);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    /**
     * 群id
     */
    private String groupId;
    /**
     * 群类型
     */
    private String groupType;

    /**
     * Built in onAfterCreate for this single group id; getGroupDetailInfo is called there and
     * again in onRestart, and each result lands in showGroupInfo.
     */
    private GroupInfoPresenter groupInfoPresenter;

    /**
     * 群信息
     */
    private TIMGroupDetailInfo groupDetailInfo;

    /**
     * 是否在群组里
     */
    private boolean isInGroup;

    /**
     * 是否是群主
     */
    private boolean isOwner;

    /**
     * Maps each join-option label shown in the picker to its SDK value. It is built in
     * showGroupInfo only when isManager is true, the same case in which the addOpt click listener
     * is attached, so the picker never reads it while null.
     */
    private Map<String, TIMGroupAddOpt> addOptions;
    /**
     * Maps the two notification labels to receive options. It is built only when the user is in
     * the group, together with the messageNotify listener, so the picker has a map whenever it can
     * open.
     */
    private Map<String, TIMGroupReceiveMessageOpt> messageOptions;


    private LineControllerView nameView;
    private LineControllerView introView;
    private LineControllerView notificationView;


    /**
     * Taken from the "isTeacherClass" extra, with -1 when absent; only the value 0 matters, in the
     * quit-button decision of showGroupInfo.
     */
    private int isTeacherClass;


    private TextView groupNameText;

    private ImageView groupIcon; //群组图片

    private MiidoGridView memberGrid;
    private TextView moreMemberText;
    private GroupMemberAdapter memberAdapter;

    private Switch notifySwitch; //消息提醒开关；

    private TextView myNameText; //我的群昵称

    private ImageView aboutEditIcon;
    private ImageView noticeEditIcon;
    private TextView groupNoticeText;   // 群公告内容
    private ImageView editNameIcon; // 编辑群名称

    private LinearLayout groupProfileLayout; // 编辑群名称

    private RelativeLayout aboutLayout;
    private RelativeLayout descLayout;

    /**
     * Module used by onConfirmAction to dismiss or quit the group, with this activity passed as
     * the first argument.
     */
    private ImGroupService groupApi = (ImGroupService) ModuleFactory.getModule(ModuleType.IM);
    private final String TAG = "GroupProfileActivity";

    /**
     * Request codes for EditActivity; onActivityResult uses them to copy the returned "result"
     * text into the matching row.
     */
    private final int EDIT_NAME_REQUEST = 100;
    private final int EDIT_INTRO_REQUEST = 200;
    private final int EDIT_NOTICE_REQUEST = 300;
    /**
     * The current user's role in this group, read from the GroupInfo cache in showGroupInfo;
     * isManager grants edit rights only to Owner or Admin.
     */
    private TIMGroupMemberRoleType role = TIMGroupMemberRoleType.NotMember;

    /**
     * Items behind the member grid, handed to memberAdapter at construction. onMembersLoaded
     * rebuilds it and, for a private group the user manages, appends an add-member placeholder as
     * the last item, which the item click handler recognises by its position.
     */
    List<ProfileSummary> memberList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.tencent_im_demo_ui_activity_group_chat_setting;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {

        StatusBarUtils.applyStatusBarWhite(this);

        // The "identify" extra carries the group id that the later SDK and service calls in this
        // class use.
        groupId = getIntent().getStringExtra("identify");

        isTeacherClass = getIntent().getIntExtra("isTeacherClass", -1);

        // Membership is read from the local GroupInfo cache and handed to the presenter with a
        // one-element id list; showGroupInfo later reads only the first entry of the result.
        isInGroup = GroupInfo.getInstance().isInGroup(groupId);


        groupInfoPresenter = new GroupInfoPresenter(this, Collections.singletonList(groupId), isInGroup);
        groupInfoPresenter.getGroupDetailInfo();

        nameView = findViewById(R.id.nameText);

        introView = findViewById(R.id.groupIntro);
        notificationView = findViewById(R.id.notification);


        LinearLayout managementLayout = findViewById(R.id.controlInGroup);
        groupNameText = findViewById(R.id.tv_im_group_name);
        groupIcon = findViewById(R.id.iv_im_group_info);

        memberGrid = findViewById(R.id.gv_im_group_members);
        moreMemberText = findViewById(R.id.tv_im_look_more_member);
        myNameText = findViewById(R.id.tv_im_name);
        aboutEditIcon = findViewById(R.id.iv_im_about);
        noticeEditIcon = findViewById(R.id.iv_im_notice);
        notifySwitch = findViewById(R.id.btSwitch);
        groupNoticeText = findViewById(R.id.tv_im_group_notice);
        editNameIcon = findViewById(R.id.iv_modify_group_name);
        groupProfileLayout = findViewById(R.id.layout_group_profile);
        aboutLayout = findViewById(R.id.layout_im_about);
        descLayout = findViewById(R.id.layout_im_des);

        // The adapter gets memberList and the item layout; later updates go through
        // notifyDataSetChanged or setData(null) in onMembersLoaded.
        memberAdapter = new GroupMemberAdapter(this, memberList, R.layout.item_group_member);
        memberGrid.setAdapter(memberAdapter);

        // Column spacing spreads the screen width left over after 300dp across four gaps. On a
        // 1080px screen where 300dp converts to 900px, this gives (1080 - 900) / 4 = 45px.
        memberGrid.setHorizontalSpacing(
                (CommonUtils.getScreenWidth(this) - CommonUtils.dpToPx(this, 300.0F)) / 4);//设置列间距

        memberGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // For a private group the user manages, the last position is the add placeholder, so
            // tapping it opens the friend picker with the current member ids; any other tap opens
            // that member's profile. groupType is set by showGroupInfo, which runs before any
            // member is added to the grid.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 如果是私有群，那么允许管理员添加成员
                if (groupType.equals("Private") && isManager() && position == memberList.size() - 1) {
                    // 进入选择联系人界面

                    Intent intent = new Intent(GroupProfileActivity.this, ChooseFriendActivity.class);

                    ArrayList<String> selectIndentify = new ArrayList<>();
                    for (ProfileSummary profileSummary : memberList
                            ) {
                        selectIndentify.add(profileSummary.getIdentify());
                    }
                    // 排除掉最后的添加项
                    selectIndentify.remove(memberList.size() - 1);

                    // The placeholder's identify is null and sits last, so remove(int) by index
                    // drops it and the picker gets real member ids only. For example, 9 members
                    // plus the placeholder give 10 ids, and index 9 is removed.
                    intent.putStringArrayListExtra("selected", selectIndentify);
                    // The picker's answer arrives in onActivityResult under INVITE_REQUEST and is
                    // read from the "select" extra.
                    startActivityForResult(intent, INVITE_REQUEST);
                } else {
                    Intent intent = new Intent(GroupProfileActivity.this, GroupMemberProfileActivity.class);
                    // Items reaching this branch are the GroupMemberProfile objects built in
                    // addMemberProfile; the placeholder is caught by the first branch.
                    intent.putExtra("data", (GroupMemberProfile) memberList.get(position));
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("type", groupType);
                    startActivityForResult(intent, MEMBER_REQUEST);

                }
            }
        });

    }

    /**
     * Request codes for the friend picker and the member profile screen; only INVITE_REQUEST has a
     * case in onActivityResult.
     */
    private final int INVITE_REQUEST = 400;
    private final int MEMBER_REQUEST = 500;


    @Override
    public void onExecute(int requestType, String data) {
        // When dialogs are disabled, the reply is dropped entirely, including the loading
        // dismissal below.
        if (isDialogDisabled()) {
            return;
        }
        dismissLoading();
        // For request type 169, code 0 shows the dismiss-success toast, reports the group as
        // deleted to GroupEvent, posts MiidoEventBus 10020 with the group id and closes the
        // screen; any other code shows a failure toast. Unparsable data falls back to a new
        // BaseModel, whose code then decides.
        if (requestType == 169) {

            BaseModel muiModel = JsonUtils.fromJsonWithDefault(data, BaseModel.class, new BaseModel());
            if (muiModel.getCode() == 0) {

                ToastUtils.show(getString(R.string.tencent_im_demo_ui_chat_setting_dismiss_succ));

                GroupEvent.getInstance().onGroupDelete(groupId);
                EventBus.getDefault().post(new MiidoEventBus(10020, groupId));
                finish();
            } else {

                ToastUtils.show("解散失败");
            }
        } else if (requestType == 188) {

            // Request type 188, whose success toast is the quit message, follows the same steps,
            // except that GroupEvent is not told of a deletion and failure uses the generic
            // operation_fail text.
            BaseModel muiModel = JsonUtils.fromJsonWithDefault(data, BaseModel.class, new BaseModel());
            if (muiModel.getCode() == 0) {
                ToastUtils.show(getString(R.string.tencent_im_demo_ui_chat_setting_quit_succ));
                EventBus.getDefault().post(new MiidoEventBus(10020, groupId));
                finish();
            } else {

                ToastUtils.show(R.string.operation_fail);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloading on return lets changes made in screens opened from here show up, since
        // showGroupInfo redraws the fields and refetches the members.
        groupInfoPresenter.getGroupDetailInfo();
    }

    @Override
    public void showGroupInfo(List<TIMGroupDetailInfo> g1) {
        // Takes the first entry because the presenter was given one group id; an empty list would
        // throw IndexOutOfBoundsException here.
        groupDetailInfo = g1.get(0);
        // isOwner only picks the dismiss or quit wording and behaviour. Editing rights come from
        // role through isManager, so an admin can edit but not dismiss.
        isOwner = groupDetailInfo.getGroupOwner().equals(MiidoApplication2.getCurrentUserId());
        role = GroupInfo.getInstance().getRole(groupId);

        groupType = groupDetailInfo.getGroupType();

        // The loading indicator stays until onMembersLoaded or onError dismisses it.
        showLoading();
        TIMGroupManagerExt.getInstance().getGroupMembers(groupId, this);


        groupNameText.setText(groupDetailInfo.getGroupName()); // 群名

        // Shows the full member count, for example "37人" for 37 members, while the grid holds at
        // most ten items.
        moreMemberText.setText(String.valueOf(groupDetailInfo.getMemberNum()) + "人"); // 显示全部群成员

        // Tapping the count opens GroupMemberActivity through the tv_im_look_more_member branch of
        // onClick.
        moreMemberText.setOnClickListener(this);

        nameView.setContent(groupDetailInfo.getGroupName()); // 群名


        // The sanitized copy only decides visibility and the header text; notificationView below
        // still receives the raw notification.
        String notice = CommonUtils.removeInvalidChars(groupDetailInfo.getGroupNotification());
        if (!TextUtils.isEmpty(notice)) {
            groupNoticeText.setVisibility(View.VISIBLE);
            groupNoticeText.setText(notice);
        } else {
            groupNoticeText.setVisibility(View.GONE);
        }

        // Owners and admins get edit icons; in onClick, layout_im_about opens the notice editor
        // and layout_im_des opens the introduction editor.
        if (isManager()) {
            aboutEditIcon.setVisibility(View.VISIBLE);
            noticeEditIcon.setVisibility(View.VISIBLE);
            aboutLayout.setOnClickListener(this);
            descLayout.setOnClickListener(this);
        }

        // The listener leads to the layout_group_profile branch of onClick, which opens
        // EditActivity for the name.
        if (groupType.equals("Private") && isManager()) { // 私有群 管理员才可以编辑群名称
            groupProfileLayout.setOnClickListener(this);
            editNameIcon.setVisibility(View.VISIBLE);
        }

        if (groupType.equals("Private")) {
            groupIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_im_group_private));
        } else {
            groupIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_im_group_public));
        }

        introView.setContent(groupDetailInfo.getGroupIntroduction()); // 群简介

        notificationView.setContent(groupDetailInfo.getGroupNotification()); // 群公告

        final LineControllerView addOpt = findViewById(R.id.addOpt);
        // Join options outside these three leave the row's previous text in place.
        switch (groupDetailInfo.getGroupAddOpt()) {
            case TIM_GROUP_ADD_AUTH:
                addOpt.setContent(getString(R.string.tencent_im_demo_ui_chat_setting_group_auth));
                break;
            case TIM_GROUP_ADD_ANY:
                addOpt.setContent(getString(R.string.tencent_im_demo_ui_chat_setting_group_all_accept));
                break;
            case TIM_GROUP_ADD_FORBID:
                addOpt.setContent(getString(R.string.tencent_im_demo_ui_chat_setting_group_all_reject));
                break;
            default:
                break;

        }
        final LineControllerView notifyOpt = findViewById(R.id.messageNotify);
        // Switch checked means ReceiveNotNotify and unchecked means ReceiveAndNotify. On the first
        // call the change listener is attached only further down, so these setChecked calls send
        // nothing.
        if (GroupInfo.getInstance().isInGroup(groupId)) {
            switch (GroupInfo.getInstance().getMessageOpt(groupId)) {
                case ReceiveAndNotify:
                    notifySwitch.setChecked(false);
                    notifyOpt.setContent(getString(R.string.tencent_im_demo_ui_chat_setting_rev_notify1));
                    break;
                case ReceiveNotNotify:
                    notifySwitch.setChecked(true);
                    notifyOpt.setContent(getString(R.string.tencent_im_demo_ui_chat_setting_rev_not_notify1));
                    break;
                case NotReceive:
                    notifySwitch.setChecked(true);
                    notifyOpt.setContent(getString(R.string.tencent_im_demo_ui_chat_setting_rev_not_notify1));
                    // 将不接收改为接收但不提醒

                    TIMGroupManagerExt.ModifyMemberInfoParam param = new TIMGroupManagerExt.ModifyMemberInfoParam(groupId, MiidoApplication2.getCurrentUserId());
                    // Both callbacks are empty, so a failed change leaves no trace on screen.
                    param.setReceiveMessageOpt(TIMGroupReceiveMessageOpt.ReceiveNotNotify);
                    TIMGroupManagerExt.getInstance().modifyMemberInfo(param, new TIMCallBack() {
                        @Override
                        public void onError(int i, String s) {
                        }

                        @Override
                        public void onSuccess() {

                        }
                    });

                    break;
                default:
                    break;
            }
            notifyOpt.setOnClickListener(this);
            // Only the two receive choices are offered. A HashMap keeps no insertion order, so the
            // picker's label order follows hashing.
            messageOptions = new HashMap<>();
            messageOptions.put(getString(R.string.tencent_im_demo_ui_chat_setting_rev_not_notify1), TIMGroupReceiveMessageOpt.ReceiveNotNotify);
            messageOptions.put(getString(R.string.tencent_im_demo_ui_chat_setting_rev_notify1), TIMGroupReceiveMessageOpt.ReceiveAndNotify);
        } else {
            // Non-members see no notification row and messageOptions stays null; the row's
            // listener is not attached in this case.
            notifyOpt.setVisibility(View.GONE);
        }
        // The join-option row's onClick branch reads addOptions, which is built here together with
        // its listener.
        if (isManager()) {
            addOpt.setCanNav(true);
            addOpt.setOnClickListener(this);
            addOptions = new HashMap<>();
            addOptions.put(getString(R.string.tencent_im_demo_ui_chat_setting_group_auth), TIMGroupAddOpt.TIM_GROUP_ADD_AUTH);
            addOptions.put(getString(R.string.tencent_im_demo_ui_chat_setting_group_all_accept), TIMGroupAddOpt.TIM_GROUP_ADD_ANY);
            addOptions.put(getString(R.string.tencent_im_demo_ui_chat_setting_group_all_reject), TIMGroupAddOpt.TIM_GROUP_ADD_FORBID);

            nameView.setCanNav(true);
            nameView.setOnClickListener(this);

            introView.setCanNav(true);
            introView.setOnClickListener(this);

            notificationView.setCanNav(true);
            notificationView.setOnClickListener(this);

        }
        TextView deleteText = findViewById(R.id.btnDel);
        // btnDel and btnDelete both show the dismiss text for the owner; for others they use two
        // different quit strings.
        deleteText.setText(isOwner ? getString(R.string.tencent_im_demo_ui_chat_setting_dismiss) : getString(R.string.tencent_im_demo_ui_chat_setting_quit));

        // Visibility rules, checked in order: a private group shows the button; a system public
        // group (Public, id starting with "s") hides it; for user roles 1 and 4 it shows when
        // isTeacherClass is 0 and otherwise only for a teacher public group (Public, id ending in
        // "_t"); all other users see it only for a teacher public group. A Public id "s12_t" is
        // hidden because the system check runs first.
        Button deleteButton = findViewById(R.id.btnDelete);
        deleteButton.setText(isOwner ? getString(R.string.tencent_im_demo_ui_chat_setting_dismiss)
                : getString(R.string.tencent_im_demo_ui_chat_setting_quit_new));

        // 如果是私有群，显示退出群按钮
        if (groupType.equals("Private")) {
            deleteButton.setVisibility(View.VISIBLE);
        } else if (isSystemPublicGroup()) {
            //如果是系统派发的公开群，那么隐藏群按钮
            deleteButton.setVisibility(View.GONE);
        } else if (MiidoApplication2.getUserRole() == 1 || MiidoApplication2.getUserRole() == 4) {
            if (isTeacherClass == 0) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                if (isTeacherPublicGroup()) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);

                }
            }
        } else {
            if (isTeacherPublicGroup()) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
        }

        notifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each state change, whether from a tap or from setChecked, sends the matching
                // option. On failure only a toast appears and the switch is not reverted.
                TIMGroupManagerExt.ModifyMemberInfoParam param = new TIMGroupManagerExt.ModifyMemberInfoParam(groupId, MiidoApplication2.getCurrentUserId());

                if (isChecked) {
                    param.setReceiveMessageOpt(TIMGroupReceiveMessageOpt.ReceiveNotNotify);
                } else {
                    param.setReceiveMessageOpt(TIMGroupReceiveMessageOpt.ReceiveAndNotify);
                }

                TIMGroupManagerExt.getInstance().modifyMemberInfo(param, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        ToastUtils.show(GroupProfileActivity.this.getString(R.string.tencent_im_demo_ui_chat_setting_change_err));
                    }

                    @Override
                    public void onSuccess() {

                    }
                });
            }
        });

    }

    // 判断是否是系统派发的公开课群
    private boolean isSystemPublicGroup() {
        // True for a Public group whose id starts with "s"; a null or empty id gives false before
        // startsWith is reached. groupType must already be set.
        return groupType.equals("Public") && !TextUtils.isEmpty(groupId) && groupId.startsWith("s");
    }

    // 判断是否是老师的公开课
    private boolean isTeacherPublicGroup() {
        // True for a Public group whose id ends in "_t", for example "1234_t"; in showGroupInfo it
        // is checked only after isSystemPublicGroup.
        return groupType.equals("Public") && !TextUtils.isEmpty(groupId) && groupId.endsWith("_t");
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id.
        int viewId = v.getId();
        if (viewId == R.id.btnSend || viewId == R.id.btnChat) {
            ChatActivity.start(this, groupId, TIMConversationType.Group);
        } else if (viewId == R.id.btnDel || viewId == R.id.btnDelete) {
            // An owner may only dismiss a private group or a teacher public group; for other
            // groups the owner's tap does nothing, while any non-owner is asked to confirm
            // quitting.
            if (isOwner) {
                if (groupType.equals("Private") || isTeacherPublicGroup()) {
                    showConfirmDialog(0);
                }

            } else {
                showConfirmDialog(1);
            }
        } else if (viewId == R.id.tv_im_look_more_member) {
            Intent intent = new Intent(this, GroupMemberActivity.class);
            intent.putExtra("id", groupId);
            intent.putExtra("type", groupType);
            intent.putExtra("groupName", groupDetailInfo.getGroupName());
            intent.putExtra("isManager", isManager());
            startActivity(intent);
        } else if (viewId == R.id.addOpt) {
            // Labels come from the map's key set, and the same array is captured so that which
            // indexes the label the user saw.
            final String[] options1 = addOptions.keySet().toArray(new String[addOptions.size()]);

            new ListPickerDialog().show(options1, getSupportFragmentManager(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, final int which) {
                    TIMGroupManagerExt.ModifyGroupInfoParam param =
                            new TIMGroupManagerExt.ModifyGroupInfoParam(groupId);
                    param.setAddOption(addOptions.get(options1[which]));
                    TIMGroupManagerExt.getInstance().modifyGroupInfo(param,
                            new TIMCallBack() {
                                @Override
                                public void onError(int code, String desc) {
                                    ToastUtils.show(GroupProfileActivity.this.getString(R.string.tencent_im_demo_ui_chat_setting_change_err));
                                }

                                @Override
                                public void onSuccess() {
                                    // The row shows the new label only after the server accepts
                                    // the change.
                                    LineControllerView addOpt = findViewById(R.id.addOpt);
                                    addOpt.setContent(options1[which]);
                                }
                            });
                }
            });
        } else if (viewId == R.id.layout_group_profile) {//设置群名称
            // The name row is updated in onActivityResult when EditActivity returns RESULT_OK
            // under EDIT_NAME_REQUEST; submit only passes the typed text and EditActivity's
            // callback to modifyGroupInfo.
            EditActivity.startEditWithHint(this, getString(R.string.tencent_im_demo_ui_chat_setting_change_group_name), groupDetailInfo.getGroupName(), EDIT_NAME_REQUEST, new EditActivity.TextSubmitter() {
                @Override
                public void submit(final String text, TIMCallBack callBack) {
                    TIMGroupManagerExt.ModifyGroupInfoParam param =
                            new TIMGroupManagerExt.ModifyGroupInfoParam(groupId);

                    param.setGroupName(text);

                    TIMGroupManagerExt.getInstance().modifyGroupInfo(param, callBack);
                }
            }, 10, "请输入群名称");

        } else if (viewId == R.id.layout_im_des) {//设置群介绍
            // Prefills with the introduction row's current text; submit sets only the introduction
            // on the parameter.
            EditActivity.startEditWithHint(this, getString(R.string.tencent_im_demo_ui_chat_setting_change_group_intro), introView.getContent(), EDIT_INTRO_REQUEST, new EditActivity.TextSubmitter() {
                @Override
                public void submit(String text, TIMCallBack callBack) {

                    TIMGroupManagerExt.ModifyGroupInfoParam param =
                            new TIMGroupManagerExt.ModifyGroupInfoParam(groupId);
                    param.setIntroduction(text);
                    TIMGroupManagerExt.getInstance().modifyGroupInfo(param, callBack);
                }
            }, 20, "请输入群介绍");

        } else if (viewId == R.id.layout_im_about) {//设置群公告
            // Prefills with the notice row's text, not the sanitized header copy.
            EditActivity.startEditWithHint(this, getString(R.string.tencent_im_demo_ui_chat_setting_change_group_notification), notificationView.getContent(), EDIT_NOTICE_REQUEST, new EditActivity.TextSubmitter() {
                @Override
                public void submit(String text, TIMCallBack callBack) {
                    TIMGroupManagerExt.ModifyGroupInfoParam param1 =
                            new TIMGroupManagerExt.ModifyGroupInfoParam(groupId);

                    param1.setNotification(text);
                    TIMGroupManagerExt.getInstance().modifyGroupInfo(param1, callBack);
                }
            }, 100, "请输入群公告");

        } else if (viewId == R.id.messageNotify) {
            // Uses the same captured label array as the join-option picker, here for the user's
            // own receive option.
            final String[] options = messageOptions.keySet().toArray(new String[messageOptions.size()]);

            new ListPickerDialog().show(options, getSupportFragmentManager(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, final int which) {
                    // 这是修改个人群消息

                    TIMGroupManagerExt.ModifyMemberInfoParam param =
                            new TIMGroupManagerExt.ModifyMemberInfoParam(groupId, MiidoApplication2.getCurrentUserId());

                    param.setReceiveMessageOpt(messageOptions.get(options[which]));

                    // Logs the cached option before the change and again after success.
                    LogUtils.getLogger().log("logtag" + GroupInfo.getInstance().getMessageOpt(groupId));

                    TIMGroupManagerExt.getInstance().modifyMemberInfo(param,
                            new TIMCallBack() {
                                @Override
                                public void onError(int code, String desc) {
                                    ToastUtils.show(GroupProfileActivity.this.getString(R.string.tencent_im_demo_ui_chat_setting_change_err));
                                }

                                @Override
                                public void onSuccess() {
                                    LogUtils.getLogger().log("logtag" + GroupInfo.getInstance().getMessageOpt(groupId));
                                    LineControllerView notify = findViewById(R.id.messageNotify);
                                    notify.setContent(options[which]);
                                }
                            });
                }
            });
        }
    }

    /**
     * onConfirmAction receives the same value, and there 0 dismisses the group.
     */
    private void showConfirmDialog(final int type) {
        // type 为 1 时退出该群，否则解散该群
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        // Only the positive button calls onConfirmAction; the negative button just dismisses the
        // dialog.
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(true);
        if (type == 1) {
            builder.setMessage("确定退出该群吗？");
        } else {
            builder.setMessage("确定解散该群吗？");
        }

        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(android.content.DialogInterface dialogInterface,
                                int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(android.content.DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                onConfirmAction(type);
            }

        }).create().show();
    }

    /**
     * Index 0 dismisses the group; any other value quits it with the current user's id. The
     * loading indicator is shown before the request.
     */
    private void onConfirmAction(int index) {
        if (index == 0) {

            showLoading();
            groupApi.dismissGroup(this, groupId);

        } else {
            showLoading();
            groupApi.quitGroup(this, groupId, MiidoApplication2.getCurrentUserId());
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Edit results replace only the row text; the header name and notice views refresh when
        // onRestart reloads the details.
        if (requestCode == EDIT_NAME_REQUEST) {
            if (resultCode == RESULT_OK) {
                nameView.setContent(data.getStringExtra("result"));
            }
        } else if (requestCode == EDIT_INTRO_REQUEST) {
            if (resultCode == RESULT_OK) {
                introView.setContent(data.getStringExtra("result"));
            }
        } else if (requestCode == EDIT_NOTICE_REQUEST) {
            if (resultCode == RESULT_OK) {
                notificationView.setContent(data.getStringExtra("result"));
            }
        } else if (requestCode == INVITE_REQUEST) {
            if (resultCode == RESULT_OK) {
                // Invites the ids from the picker's "select" extra; on success the grid is
                // reloaded, and on failure the code and message are logged and a toast is shown.
                GroupManagerPresenter.inviteGroup(groupId, data.getStringArrayListExtra("select"), new TIMValueCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        refreshMembers((List<TIMGroupMemberResult>) o);
                    }

                    @Override
                    public void onError(int i, String s) {
                        Log.e("Ddd", " i= " + i);
                        Log.e("Ddd", " s= " + s);
                        ToastUtils.show(GroupProfileActivity.this.getString(R.string.tencent_im_demo_ui_chat_setting_invite_error));

                    }
                });
            }
        }
    }


    /**
     * Only Private and Public groups grant rights, and then only to Owner or Admin; other group
     * types return false. This throws if groupType is still null, so call it only after
     * showGroupInfo.
     */
    private boolean isManager() {
        if (groupType.equals("Private") || groupType.equals("Public")) {
            return role == TIMGroupMemberRoleType.Owner || role == TIMGroupMemberRoleType.Admin;
        }
        return false;
    }

    @Override
    public void onError(int i, String s) {
        // Handles a failed member query: clears loading and shows the generic failure text, and
        // the grid keeps its old items.
        dismissLoading();
        ToastUtils.show(R.string.operation_fail);
    }

    private void refreshMembers(List<TIMGroupMemberResult> result) {
        // Refreshes cached name cards, then loads members now and again 800 ms later. Each result
        // goes through onMembersLoaded, which clears the list first, so the later load replaces
        // the earlier one rather than adding to it.
        ImProfileManager.getInstance().updateGroupMemberNameCards(groupId);
        TIMGroupManagerExt.getInstance().getGroupMembers(groupId, this);

        memberGrid.postDelayed(new Runnable() {
            @Override
            public void run() {
                TIMGroupManagerExt.getInstance().getGroupMembers(groupId, GroupProfileActivity.this);
            }
        }, 800);

    }

    /**
     * Character class of ASCII and full-width punctuation, whitespace and the characters * _ -,
     * stripped from names before the first character is taken for sorting.
     */
    private String punctuationRegex = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……（）——+|{}【】‘；：”“’。，·、？\\-\\s*_]";


    public void onMembersLoaded(List<TIMGroupMemberInfo> data) {
        dismissLoading();

        // Cleared first so repeated loads, from a reload or an invite refresh, do not stack items.
        memberList.clear();

        if (data != null) {
            for (int i = 0; i < data.size(); i++) {

                LogUtils.getLogger().log(MiidoApplication2.getCurrentUserId() + "\n" + data.get(i).getUser());

                // The current user's entry fills the group-nickname text even when it falls
                // outside the members kept for the grid.
                if (data.get(i).getUser().equals(MiidoApplication2.getCurrentUserId())) {
                    GroupMemberProfile profile = new GroupMemberProfile(data.get(i));
                    myNameText.setText(profile.getNameCard()); // 我的群名片
                }

                // Index i follows the SDK's order before sorting, so the members kept are the
                // first nine or ten returned, and sorting only orders those.
                if (groupType.equals("Private") && isManager()) {
                    // 私有群且是管理员时最多显示9个成员，另加一个添加项
                    if (i <= 8) {
                        // Switches the adapter to add mode; it is called for each kept member, so
                        // only when at least one member exists.
                        memberAdapter.enableAddMode();
                        addMemberProfile(data.get(i));
                    }

                } else {
                    // 最多显示10个成员
                    if (i <= 9) {
                        addMemberProfile(data.get(i));
                    }
                }

            }

            // An empty member list passes null to setData instead of notifying.
            if (memberList.size() > 0) {
                // Sorting must come before adding the placeholder, because nameComparator casts
                // every item to GroupMemberProfile and would throw ClassCastException on it.
                // Appending the placeholder after sorting also keeps it last, where the click
                // handler expects it.
                Collections.sort(memberList, nameComparator);

                if (groupType.equals("Private") && isManager()) {
                    //如果是私有群 并且是管理员 则加一个添加
                    ProfileSummary profileSummary = new ProfileSummary() {
                        // The placeholder has no avatar, name or id; its null identify is what the
                        // friend-picker branch strips out.
                        @Override
                        public int getAvatarRes() {
                            return 0;
                        }

                        @Override
                        public String getAvatarUrl() {
                            return null;
                        }

                        @Override
                        public String getName() {
                            return null;
                        }

                        @Override
                        public String getDescription() {
                            return null;
                        }

                        @Override
                        public String getIdentify() {
                            return null;
                        }

                        @Override
                        public void onClick(Context context) {

                        }
                    };
                    memberList.add(profileSummary);
                }
                memberAdapter.notifyDataSetChanged();
            } else {
                memberAdapter.setData(null);

            }
        }

    }

    private void addMemberProfile(TIMGroupMemberInfo timGroupMemberInfo) {
        GroupMemberProfile profile = new GroupMemberProfile(timGroupMemberInfo);
        try {
            // Takes the first character left after removing punctuation and spaces, so "_Amy"
            // gives "A", and converts it with toPinyin. A null name, or one made only of removed
            // characters, throws NullPointerException or StringIndexOutOfBoundsException, and the
            // catch files that member under "Z".
            String startWord = ("" + profile.getName().replaceAll(punctuationRegex, "").trim().charAt(0));
            profile.setShortName(CommonUtils.toPinyin(startWord));
        } catch (Exception e) {
            profile.setShortName("Z");
        }
        memberList.add(profile);
    }

    private Comparator<ProfileSummary> nameComparator = new Comparator<ProfileSummary>() {
        @Override
        public int compare(ProfileSummary o1, ProfileSummary o2) {
            // Orders by shortName with String.compareTo. Collections.sort is stable, so equal keys
            // keep the SDK's order, and both items must be GroupMemberProfile.
            return ((GroupMemberProfile) o1).getShortName().compareTo(((GroupMemberProfile) o2).getShortName());
        }
    };


}
