/*
 * Shows one contact's profile and acts on it. For a friend, showProfile fills the avatar, name,
 * id, remark, group and black-list rows from the cached FriendProfile and attaches editors to
 * them. For anyone else, the remark and detail rows are hidden and the passed name is shown, or
 * the id when no name was passed. Clicks open a one-to-one chat, ask the IM module to add the
 * friend, delete the friend, move the friend between groups, or confirm and request a chat group.
 * Server replies come back through onExecute, presenter results through onDelFriend and
 * onChangeGroup, and editor results through onActivityResult, all reading the shared identify and
 * groupName fields.
 */
package com.galrerex.miido.im.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.config.BaseActivity;
import com.config.BaseModelString;
import com.config.ErrorHandlingActivity;
import com.config.MiidoApplication2;
import com.util.ImageOptions2;
import com.util.JsonUtils;
import com.app.request.ModuleType;
import com.telbelix.view.ResultCallback;
import com.app.request.service.ModuleFactory;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.syvaza.dialog.CustomDialog;
import com.hjq.toast.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.im.group.ImGroupService;
import com.galrerex.miido.im.model.FriendProfile;
import com.galrerex.miido.im.model.FriendshipInfo;
import com.galrerex.miido.lib.R;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupAssistant;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.imsdk.ext.sns.TIMFriendStatus;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipManageView;
import com.tencent.qcloud.ui.CircleImageView;
import com.tencent.qcloud.ui.LineControllerView;
import com.tencent.qcloud.ui.ListPickerDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 个人资料页
 */
public class ProfileActivity extends ErrorHandlingActivity implements View.OnClickListener, FriendshipManageView  {

    private static final String TAG = ProfileActivity.class.getSimpleName();
    private CustomDialog addParentDialog;
    private final int groupRequestCode = 100;
    /**
     * Passed to EditActivity when the remark row is edited, and matched in onActivityResult to put
     * the returned remark on screen.
     */
    private final int remarkRequestCode = 200;
    private Button addParentButton;

    /**
     * Id of the viewed user, read from the intent in onAfterCreate and used by every later click,
     * reply and polling step.
     */
    private String identify;

    /**
     * Group name as last shown in the group row. The picker compares it with the chosen entry to
     * decide whether a change request is needed.
     */
    private String groupName;
    /**
     * Created only when the contact is already a friend, so the delete and group-change paths rely
     * on that branch having run.
     */
    private FriendshipManagerPresenter friendshipPresenter;
    private String detailName;

    /**
     * IM module looked up once when the activity is constructed. It serves both addFriend and
     * createChatGroup, and their replies come back through onExecute.
     */
    ImGroupService imManager = (ImGroupService) ModuleFactory.getModule(ModuleType.IM);


    /**
     * Packs the two extras that onAfterCreate reads. detailName may be null or empty, in which
     * case the id is shown as the name.
     */
    public static void start(Context context, String identify, String detailName){
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("detailName", detailName);
        context.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tencent_im_demo_ui_activity_profile;
    }

    @Override
    protected void onAfterCreate(final Bundle savedInstanceState){
        StatusBarUtils.applyStatusBarWhite(this);
    	identify = getIntent().getStringExtra("identify");
        detailName = getIntent().getStringExtra("detailName");

        addParentButton = (Button) findViewById(R.id.btnAddParent);

       // A cached friend gets the full profile. Any other user gets only a name, an optional
       // avatar and, in some cases, the add-parent button.
       if(FriendshipInfo.getInstance().isFriend(identify)) {
           friendshipPresenter = new FriendshipManagerPresenter(this);
           showProfile(identify);
       } else {
           //非联系人不能设置备注
           findViewById(R.id.remark).setVisibility(View.GONE);
           //非联系人无法获取详细资料
           findViewById(R.id.detail).setVisibility(View.GONE);
           final TextView name = (TextView) findViewById(R.id.name);
           if(TextUtils.isEmpty(detailName)){
        	   name.setText(identify);
           }else{
        	   name.setText(detailName);
        	}

           // When the id is the signed-in user's own, the avatar shows the stored user photo, or
           // the default head drawable if no photo is stored.
           if(identify.equals(MiidoApplication2.getUserDisplayId())){
               final CircleImageView image = (CircleImageView) findViewById(R.id.avatar);
               if(TextUtils.isEmpty(MiidoApplication2.getUserPhoto())){
                   image.setImageResource(R.drawable.tencent_im_demo_ui_head_me);
               }else{
                   ImageLoader.getInstance().displayImage(MiidoApplication2.getUserPhoto(), image, ImageOptions2.getDisplayOptions());
               }

           } else if (MiidoApplication2.getUserDisplayId().equals("U_531b8703f4564947b43461f71f5c4de0")
                   || MiidoApplication2.getUserDisplayId().equals("U_d720e0a265054fa6b32d55f5cd1f89b2")
                   || MiidoApplication2.getUserDisplayId().equals("U_6293812cc6274f42afd7e386616b9215")
                   ){
                   // Shown only when the signed-in display id equals one of three fixed ids and
                   // the viewed user is neither a friend nor the user themself. A click then opens
                   // showAddParentDialog.
                   addParentButton.setVisibility(View.VISIBLE);
                   addParentButton.setOnClickListener(this);
           }

       }

    }

    @Override
    public void onExecute(int requestCode, String json) {
        // Replies that arrive while isDialogDisabled reports true are dropped without touching the
        // UI.
        if(isDialogDisabled()){
            return;
        }
        if (187 == requestCode) {
            dismissLoading();
            // Unparseable JSON falls back to a fresh BaseModelString instead of null, so the
            // getCode check below can always run.
            BaseModelString baseModelString = JsonUtils.fromJsonWithDefault(json, BaseModelString.class, new BaseModelString());
            if (baseModelString.getCode() == 0) {
                // A successful reply carries a group id in datainfo. The cached group info is
                // pushed through GroupEvent so other lists update before the group chat opens. An
                // empty datainfo does nothing beyond hiding the loading indicator.
                if (!TextUtils.isEmpty(baseModelString.getDatainfo())) {
                    List<String> groupIds = new ArrayList<>();
                    groupIds.add(baseModelString.getDatainfo());
                    List<TIMGroupCacheInfo> cacheInfos = TIMGroupAssistant.getInstance().getGroups(groupIds);
                    if (cacheInfos != null && cacheInfos.size() > 0) {
                        GroupEvent.getInstance().onGroupUpdate(cacheInfos.get(0));
                    }
                    ChatActivity.start(getDialogContext(),  baseModelString.getDatainfo(), TIMConversationType.Group);
                }
            } else {
                // Failure toast uses the server message when one is given, otherwise the generic
                // operation-failed string.
                if (TextUtils.isEmpty(baseModelString.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(baseModelString.getMessage());
                }
            }

        } else if (314 == requestCode) {
            // The loading indicator stays visible on success here, because the polling thread
            // below hides it either when the friend shows up or on timeout.
            BaseModelString baseModelString = JsonUtils.fromJsonWithDefault(json, BaseModelString.class, new BaseModelString());
            if (baseModelString.getCode() == 0) {

                // Polls the friend cache on a background thread instead of opening the chat at
                // once. totalTime starts at 2 and rises by 2 after each 2-second sleep, so the 30
                // limit is reached after 14 sleeps, about 28 seconds.
                new Thread() {
                    private int totalTime = 2;//单位秒

                    @Override
                    public void run() {
                        super.run();
                        try {
                            do {
                                // When the contact is already a friend before or between sleeps,
                                // the loop ends at once and dismissLoading and the chat
                                // navigation below run.
                                if (FriendshipInfo.getInstance().isFriend(identify)) {
                                    break;
                                }
                                // On timeout the loading indicator is dismissed and a retry
                                // toast appears.
                                if (totalTime >= 30) {
                                    dismissLoading();
                                    ToastUtils.show("请重试");
                                    return;
                                }
                                Thread.sleep(2000);
                                //每隔两秒刷新一次
                                totalTime+=2;
                            } while (!FriendshipInfo.getInstance().isFriend(identify));
                            // Reached either by the break or by the loop condition turning false,
                            // and in both cases the friend is now cached. The chat then opens as
                            // C2C and this screen closes.
                            dismissLoading();
                            ChatActivity.start(ProfileActivity.this, identify, TIMConversationType.C2C);
                            finish();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();


            } else {
                dismissLoading();
                if (TextUtils.isEmpty(baseModelString.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(baseModelString.getMessage());
                }
            }

        }

    }

    @Override
    public void onAddFriend(TIMFriendStatus status) {
    }

    @Override
    public void onDelFriend(TIMFriendStatus result) {
        // Only success, which also closes the screen, and the unknown status produce a toast. Any
        // other status is silently ignored.
        switch (result){
            case TIM_FRIEND_STATUS_SUCC:
                ToastUtils.show(getResources().getString(R.string.tencent_im_demo_ui_profile_del_succeed));
                finish();
                break;
            case TIM_FRIEND_STATUS_UNKNOWN:
                ToastUtils.show(getResources().getString(R.string.tencent_im_demo_ui_profile_del_fail));
                break;
            default:
                break;
        }
    }

    @Override
    public void onChangeGroup(final TIMFriendStatus status, String group) {
        final LineControllerView view = (LineControllerView)findViewById(R.id.group);
        // A null group stands for the default group, so its display label is shown instead.
        if (group == null){
            group = getString(R.string.tencent_im_demo_ui_default_group_name);
        }
        final String target = group;
        switch (status){
            case TIM_FRIEND_STATUS_UNKNOWN:
                ToastUtils.show(getString(R.string.tencent_im_demo_ui_change_group_error));
            // The row shows the new group, and OnFriendGroupChange is broadcast so other friend
            // lists can refresh their grouping.
            case TIM_FRIEND_STATUS_SUCC:
                view.setContent(target);
                FriendshipEvent.getInstance().OnFriendGroupChange();
                break;
            default :
                // Any other status reports an error and resets the row to the default group label.
                ToastUtils.show(getString(R.string.tencent_im_demo_ui_change_group_error));
                view.setContent(getString(R.string.tencent_im_demo_ui_default_group_name));
                break;
        }
    }

    public void showProfile(final String id){
        // If no cached profile exists for the id, none of the rows below are filled or wired.
        final FriendProfile profile = FriendshipInfo.getInstance().getProfile(id);
        Log.d(TAG, "show profile isFriend " + (profile != null));
        if (profile != null) {
            final CircleImageView image = (CircleImageView) findViewById(R.id.avatar);
            // A profile without an avatar URL uses its bundled drawable. Otherwise the URL is
            // loaded through ImageLoader with the shared display options.
            if (TextUtils.isEmpty(profile.getAvatarUrl())){
                image.setImageResource(profile.getAvatarRes());
            }else{
                ImageLoader.getInstance().displayImage(profile.getAvatarUrl(), image, ImageOptions2.getDisplayOptions());
            }
                

            final TextView name = (TextView) findViewById(R.id.name);
            name.setText(profile.getName());

            final LineControllerView identify = (LineControllerView) findViewById(R.id.id);
            identify.setContent(profile.getIdentify());

            final LineControllerView remarkView = (LineControllerView) findViewById(R.id.remark);
            remarkView.setContent(profile.getRemark());
            remarkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the text editor with the current remark and remarkRequestCode. The
                    // submitter sends the new text through setRemarkName, and the editor's result
                    // lands in onActivityResult.
                    EditActivity.startEdit(ProfileActivity.this, getString(R.string.tencent_im_demo_ui_profile_remark_edit),  remarkView.getContent(),remarkRequestCode,new EditActivity.TextSubmitter() {
                                @Override
                                public void submit(String text, TIMCallBack callBack) {
                                    FriendshipManagerPresenter.setRemarkName(profile.getIdentify(), text, callBack);
                                }
                            }, 20
                    );
                }
            });

            final LineControllerView groupView = (LineControllerView) findViewById(R.id.group);
            // The assignment stores the profile's group in groupName as well as showing it, which
            // the group picker later relies on.
            groupView.setContent(groupName = profile.getGroupName());

            final LineControllerView blackList = (LineControllerView) findViewById(R.id.blackList);
            // Only checking the switch acts: it asks to black-list this id. Unchecking sends
            // nothing.
            blackList.setCheckListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked){
                        FriendshipManagerPresenter.addBlackList(Collections.singletonList(id), new TIMValueCallBack() {
                            @Override
                            public void onError(int i, String s) {
                                Log.e(TAG, "tencent_im_demo_ui_add black list error " + s);
                            }

                            @Override
                            public void onSuccess(Object o) {
                                // The callback result is read as a list of TIMFriendResult, and
                                // only the first entry is checked, matching the single id sent. On
                                // success the screen closes.
                                List<TIMFriendResult> result = (List<TIMFriendResult>)o;
                                if (result.get(0).getStatus() == TIMFriendStatus.TIM_FRIEND_STATUS_SUCC){
                                    ToastUtils.show(getString(R.string.tencent_im_demo_ui_profile_black_succ));
                                    ProfileActivity.this.finish();
                                }
                            }
                        });
                    }

                }
            });

            final LineControllerView detailInfo = (LineControllerView) findViewById(R.id.detail);
            detailInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                                        // The detail row only shows a toast and opens nothing.
                                        ToastUtils.show( "获取好友详细信息展示");
                }
            });

        }
    }

    /**
     * 发消息/加好友/删除联系人
     */
    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        // A friend goes straight to a C2C chat. Otherwise a friend request is sent with role 1 for
        // a teacher and 0 for any other role, and the loading indicator waits for the onExecute
        // reply.
        if (viewId == R.id.btnChat || viewId == R.id.btnSend) {
                if(FriendshipInfo.getInstance().isFriend(identify)) {
                    ChatActivity.start(this,  identify, TIMConversationType.C2C);
                }else{
                    int role = MiidoApplication2.getInstance().getRole()== MiidoApplication2.UserRole.TEACHER ? 1 : 0;
                    showLoading();
                    imManager.addFriend(this, role, MiidoApplication2.getCurrentUserId(), identify);
                }
        } else if (viewId == R.id.btnDel) {
               // The outcome arrives asynchronously in onDelFriend.
               friendshipPresenter.delFriend(identify);
        } else if (viewId == R.id.group) {
                final String[] groupsArray = FriendshipInfo.getInstance().getGroupsArray();
                // The default group has an empty name, so the first empty entry is replaced by the
                // default-group label for display. For example, ["", "Class A"] becomes [label,
                // "Class A"].
                for (int i = 0; i<groupsArray.length;i++){
                    if (groupsArray[i].equals("")){
                        groupsArray[i] = getString(R.string.tencent_im_demo_ui_default_group_name);
                        break;
                    }
                }

                final ListPickerDialog dialog = new ListPickerDialog();
                dialog.show(groupsArray, getSupportFragmentManager(), new   DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking the current group sends nothing. Otherwise the label is mapped
                        // back to null on both sides. For example, moving from the default group
                        // to "Class A" calls changeFriendGroup(identify, null, "Class A").
                        if (!groupsArray[which].equals(groupName)){
                            friendshipPresenter.changeFriendGroup(identify
                                    ,groupName.equals(getString(R.string.tencent_im_demo_ui_default_group_name))? null: groupName
                                    ,groupsArray[which].equals(getString(R.string.tencent_im_demo_ui_default_group_name))? null:groupsArray[which] );
                        }
                    }
                });

        } else if (viewId == R.id.btnAddParent) {

                showAddParentDialog();

        }
    }

    private void showAddParentDialog() {


        // The dialog is built once and reused on later clicks.
        if (addParentDialog == null) {
            CustomDialog.DialogBuilder dialogBuilder = new CustomDialog.DialogBuilder(this);
            dialogBuilder.setShowPositiveButton(true);
            dialogBuilder.setShowNegativeButton(true);
            dialogBuilder.setTitle("提示");
            dialogBuilder.setMessage("是否确定联系该家长(老师)?\n确定后将会把你们两个拉倒一个群里面聊天。");
            dialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialogBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    showLoading();
                    // This activity is passed as the ResultCallback, so the created group's id
                    // comes back through onExecute, which then opens the group chat.
                    imManager.createChatGroup((ResultCallback) getDialogContext(), identify, MiidoApplication2.getCurrentUserId());
                }
            });

            addParentDialog = dialogBuilder.create();
            // Neither back nor an outside tap closes it. Only its two buttons do.
            addParentDialog.setCancelable(false);
            addParentDialog.setCanceledOnTouchOutside(false);
        }

        addParentDialog.show();


    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A group result reads the "category" extra and updates both groupName and the group row.
        if (requestCode == groupRequestCode){
            if (resultCode == Activity.RESULT_OK){
                LineControllerView view = (LineControllerView)findViewById(R.id.group);
                groupName = data.getStringExtra("category");
                view.setContent(groupName);
            }
        }else if (requestCode == remarkRequestCode){
            // A saved remark replaces both the remark row and the large name at the top.
            if (resultCode == Activity.RESULT_OK){
                LineControllerView view = (LineControllerView)findViewById(R.id.remark);
                view.setContent(data.getStringExtra("result"));
                TextView name = (TextView) findViewById(R.id.name);
                name.setText(data.getStringExtra("result"));
            }
        }
    }


}
