/*
 * Shows a confirmation dialog that can't be cancelled, listing the chosen recipients with a
 * preview of the pending content, then sends that content plus an optional typed note through the
 * Tencent IM SDK. The content does not come through the intent: onAfterCreate pulls the message
 * type, the single message and the message list from static getters on ChooseImObjectActivity. The
 * recipients, the mode and the share type come from the extras written by start. The dialog's next
 * button calls sendMessages, which sends to every recipient and then either shows a toast or asks
 * HomeApi to award share points, whose reply is handled in onExecute. Finishing with RESULT_OK
 * lets ChooseImGroupActivity close as well.
 */
package com.galrerex.miido.im.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.common.utils.ToastUtil;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.util.JsonUtils;
import com.hjq.toast.ToastUtils;
import com.app.request.ModuleType;
import com.app.request.service.ModuleFactory;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.home.api.HomeApi;
import com.galrerex.miido.home.model.GetScoreByShareVo;
import com.galrerex.miido.im.cache.MessageViewFactory;
import com.galrerex.miido.im.model.ChooseObjectModel;
import com.galrerex.miido.im.model.Message;
import com.galrerex.miido.im.model.TextMessage;
import com.galrerex.miido.lib.R;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.MessageEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 发送
 */
public class ChooseImSendActivity extends TitleBaseActivity {

    private String TAG = ChooseImSendActivity.class.getSimpleName();

    /**
     * Resolved from ModuleFactory in the instance initializer below, once per instance; addScore
     * uses it.
     */
    HomeApi homeService;

    {
        homeService = (HomeApi) ModuleFactory.getModule(ModuleType.HOME_LIB);
    }

    private ArrayList<ChooseObjectModel> selectedList = new ArrayList<>();
    private boolean isMultiSelect = false;
    private ChooseObjectModel sendModel;

    /**
     * Share type from the "type" extra, or -1 when it is absent; -1 turns off the point request in
     * sendMessages.
     */
    private int chooseType;

    /**
     * @param mulitiSelect       是否是多选
     * @param selectListData     选中了的聊天对象
     * @param sendObjectModel    选中了的聊天对象（单选）
     * @param type               分享类型
     * @param isShowRegisterCard 是否请求分享积分
     */
    public static void start(Activity context, boolean mulitiSelect, ArrayList<ChooseObjectModel> selectListData
            , ChooseObjectModel sendObjectModel, int type, boolean isShowRegisterCard) {
        Intent starter = new Intent();
        starter.setClass(context, ChooseImSendActivity.class);
        starter.putExtra("isMultiSelect", mulitiSelect);
        starter.putExtra("selectListData", selectListData);
        starter.putExtra("sendChooseModel", sendObjectModel);
        starter.putExtra("isScore", isShowRegisterCard);
        starter.putExtra("type", type);
        // ChooseImGroupActivity.onActivityResult checks for request code 100.
        context.startActivityForResult(starter, 100);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.choose_im_send_activity;
    }

    @Override
    protected BaseActivity getDialogContext() {
        return ChooseImSendActivity.this;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        StatusBarUtils.applyStatusBarWhite(this);

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Any exception from the base setup is caught and dropped, so the dialog below is still
        // built.
        try {
            super.onAfterCreate(savedInstanceState);
        } catch (Exception e) {
        }

        // ChooseImObjectActivity's static state must already hold the content. messageType chooses
        // how it is previewed and sent: types 1 and 3 use singleMessage, types 2 and 4 use the
        // messages list.
        messageType = ChooseImObjectActivity.getFromType();
        singleMessage = ChooseImObjectActivity.getPresetMessage();
        messages = ChooseImObjectActivity.getPendingImageMessages();

        isMultiSelect = getIntent().getBooleanExtra("isMultiSelect", false);
        selectedList = (ArrayList<ChooseObjectModel>) getIntent().getSerializableExtra("selectListData");
        // sendChooseModel is used for sending only in single-select, but the point check in
        // sendMessages reads it in both modes.
        sendModel = (ChooseObjectModel) getIntent().getSerializableExtra("sendChooseModel");
        chooseType = getIntent().getIntExtra("type", -1);
        // The dialog is the whole screen; the activity finishes from its buttons.
        showSendDialog();
    }

    private Dialog sendDialog;

    private void showSendDialog() {
        sendDialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.im_send_show_message_dialog, null);

        TextView sendTitle = view.findViewById(R.id.tv_send_title);
        LinearLayout memberView = view.findViewById(R.id.ID_GROUP);
        RelativeLayout contentView = view.findViewById(R.id.rl_content);
        EditText editMessage = view.findViewById(R.id.editMessage);
        editMessage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sendDialog != null) {
                    // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard show for the EditText,
                    // which is added to the dialog outside the AlertDialog's own views.
                    sendDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                }
            }
        });
        // Multi-select lists every name in selectedList. Single-select shows only sendModel's
        // name, so sendModel must be non-null in that mode.
        if (isMultiSelect) {
            sendTitle.setText("分别发送给：");

            memberView.removeAllViews();
            if (selectedList != null && selectedList.size() > 0) {
                for (int i = 0; i < selectedList.size(); i++) {
                    // Inflated against the parent with attachToRoot false so the row keeps its
                    // layout params, then added explicitly.
                    View member = LayoutInflater.from(this).inflate(R.layout.item_choose_group_member_top, memberView, false);
                    TextView tv_name = (TextView) member.findViewById(R.id.tv_name);
                    tv_name.setText(selectedList.get(i).getName());
                    memberView.addView(member);
                }
            }
        } else {
            sendTitle.setText("发送给：");

            memberView.removeAllViews();
            View member = LayoutInflater.from(this).inflate(R.layout.item_choose_group_member_top, memberView, false);
            TextView tv_name = (TextView) member.findViewById(R.id.tv_name);
            tv_name.setText(sendModel.getName());
            memberView.addView(member);
        }

        // Types 1 and 2 build normal previews and types 3 and 4 build forward previews. A list of
        // more than one message shows only a count, so three pending images show 3. Any other type
        // hides the content area.
        if (messageType == 1) {
            contentView.addView(MessageViewFactory.createPreview(getDialogContext(), singleMessage));
        } else if (messageType == 2) {
            if (messages != null && messages.size() > 0) {
                if (messages.size() == 1) {
                    contentView.addView(MessageViewFactory.createPreview(getDialogContext(), messages.get(0)));
                } else {
                    contentView.addView(MessageViewFactory.createCountPreview(getDialogContext(), messages.size()));
                }
            }
        } else if (messageType == 3) {
            contentView.addView(MessageViewFactory.createForwardPreview(getDialogContext(), singleMessage));
        } else if (messageType == 4) {
            if (messages != null && messages.size() > 0) {
                if (messages.size() == 1) {
                    contentView.addView(MessageViewFactory.createForwardPreview(getDialogContext(), messages.get(0)));
                } else {
                    contentView.addView(MessageViewFactory.createCountPreview(getDialogContext(), messages.size()));
                }
            }
        } else {
            contentView.setVisibility(View.GONE);
        }

        Button exit = view.findViewById(R.id.dialogExit);
        exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (sendDialog != null) {
                    sendDialog.dismiss();
                }
                ChooseImSendActivity.this.finish();
            }
        });


        Button next = view.findViewById(R.id.dialogNext);
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (sendDialog != null) {
                    sendDialog.dismiss();
                }
                // Input of only spaces trims to empty, and sendText then sends no note.
                String message = editMessage.getText().toString().trim();
                sendMessages(message);
            }
        });
        /**设置对话框不可取消*/
        sendDialog.setCancelable(false);
        sendDialog.setCanceledOnTouchOutside(false);
        sendDialog.show();
        // The content view is added after show(), once the dialog window exists. The flag is
        // cleared again 300 ms later from memberView's handler.
        sendDialog.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        memberView.postDelayed(new Runnable() {
            public void run() {
                if (sendDialog != null) {
                    sendDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                }
            }
        }, 300L);
    }

    private int messageType;
    private Message singleMessage;
    private List<Message> messages;

    private void sendMessages(String message) {
        // Types 1 and 3 send singleMessage. Types 1 and 2 send a fresh TIMMessage copied from the
        // source, while types 3 and 4 send the source TIMMessage object itself.
        if ((messageType == 1 || messageType == 3) && singleMessage != null) {
            if (isMultiSelect) {
                if (selectedList != null && selectedList.size() > 0) {
                    for (int i = 0; i < selectedList.size(); i++) {
                        if (messageType == 1) {
                            TIMMessage send = new TIMMessage();
                            send.copyFrom(singleMessage.getMessage());
                            // Recipient type 0 maps to a C2C conversation and any other value to a
                            // group; ChooseImGroupActivity always builds type 1.
                            sendTimMessage(selectedList.get(i).getIdentify()
                                    , selectedList.get(i).getType() == 0 ? TIMConversationType.C2C : TIMConversationType.Group
                                    , send);
                        } else if (messageType == 3) {
                            sendTimMessage(selectedList.get(i).getIdentify()
                                    , selectedList.get(i).getType() == 0 ? TIMConversationType.C2C : TIMConversationType.Group
                                    , singleMessage.getMessage());
                        }
                        //发送文本
                        sendText(message, selectedList.get(i).getIdentify(), selectedList.get(i).getType() == 0 ? TIMConversationType.C2C : TIMConversationType.Group);
                    }
                }
            } else {
                if (sendModel != null) {
                    if (messageType == 1) {
                        TIMMessage send = new TIMMessage();
                        send.copyFrom(singleMessage.getMessage());
                        sendTimMessage(sendModel.getIdentify()
                                , sendModel.getType() == 0 ? TIMConversationType.C2C : TIMConversationType.Group
                                , send);
                    } else if (messageType == 3) {
                        sendTimMessage(sendModel.getIdentify()
                                , sendModel.getType() == 0 ? TIMConversationType.C2C : TIMConversationType.Group
                                , singleMessage.getMessage());
                    }
                    //发送文本
                    sendText(message, sendModel.getIdentify(), sendModel.getType() == 0 ? TIMConversationType.C2C : TIMConversationType.Group);
                }
            }

            // Points are requested only when all of these hold: sendModel is non-null, its id is
            // 32 characters long, the share type is not -1, the recipient type is non-zero and
            // "isScore" is true. In every other case, including a null sendModel, the success
            // toast shows at once. The toast and finish do not wait for the SDK callbacks.
            if (sendModel == null || TextUtils.isEmpty(sendModel.getIdentify()) || sendModel.getIdentify().length() != 32 || chooseType == -1 || sendModel.getType() == 0) {
                ToastUtils.show("发送成功");
            } else if (getIntent().getBooleanExtra("isScore", false)) {
                addScore(chooseType);
            } else {
                ToastUtils.show("发送成功");
            }
            // RESULT_OK lets ChooseImGroupActivity close itself as well.
            setResult(RESULT_OK);
            finish();
        } else if ((messageType == 2 || messageType == 4) && messages != null && messages.size() > 0) {
            if (isMultiSelect) {
                if (selectedList != null && selectedList.size() > 0) {
                    for (int i = 0; i < selectedList.size(); i++) {
                        // For each recipient, all items are sent in list order and then the note;
                        // 2 recipients and 3 images make 6 content sends plus up to 2 notes.
                        for (Message item : messages) {
                            if (messageType == 2) {
                                TIMMessage send = new TIMMessage();
                                send.copyFrom(item.getMessage());
                                sendTimMessage(selectedList.get(i).getIdentify()
                                        , selectedList.get(i).getType() == 0 ? TIMConversationType.C2C : TIMConversationType.Group
                                        , send);
                            } else if (messageType == 4) {
                                sendTimMessage(selectedList.get(i).getIdentify()
                                        , selectedList.get(i).getType() == 0 ? TIMConversationType.C2C : TIMConversationType.Group
                                        , item.getMessage());
                            }
                        }

                        //发送文本
                        sendText(message, selectedList.get(i).getIdentify(), selectedList.get(i).getType() == 0 ? TIMConversationType.C2C : TIMConversationType.Group);
                    }
                }
            } else {
                if (sendModel != null) {
                    for (Message item : messages) {
                        if (messageType == 2) {
                            TIMMessage send = new TIMMessage();
                            send.copyFrom(item.getMessage());
                            sendTimMessage(sendModel.getIdentify()
                                    , sendModel.getType() == 0 ? TIMConversationType.C2C : TIMConversationType.Group
                                    , send);
                        } else if (messageType == 4) {
                            sendTimMessage(sendModel.getIdentify()
                                    , sendModel.getType() == 0 ? TIMConversationType.C2C : TIMConversationType.Group
                                    , item.getMessage());
                        }
                    }

                    //发送文本
                    sendText(message, sendModel.getIdentify(), sendModel.getType() == 0 ? TIMConversationType.C2C : TIMConversationType.Group);
                }
            }

            // Same point check as in the single-message branch.
            if (sendModel == null || TextUtils.isEmpty(sendModel.getIdentify()) || sendModel.getIdentify().length() != 32 || chooseType == -1 || sendModel.getType() == 0) {
                ToastUtils.show("发送成功");
            } else if (getIntent().getBooleanExtra("isScore", false)) {
                addScore(chooseType);
            } else {
                ToastUtils.show("发送成功");
            }
            setResult(RESULT_OK);
            finish();
        } else {
            // Reached when the type is outside 1 to 4 or its content is null or empty. Nothing is
            // sent and no result is set.
            ToastUtils.show("发送失败");
            finish();
        }
    }

    private void addScore(int typeCode) {
        // The constant 3 and typeCode are passed to HomeApi as they are; onExecute parses a
        // GetScoreByShareVo reply under type 324.
        homeService.shareForScore(this, 3, typeCode);
    }


    private void sendText(String message, String identify, TIMConversationType type) {
        // A null or empty note is skipped, so only the content is sent.
        if (!TextUtils.isEmpty(message)) {
            TextMessage textMessage = new TextMessage(message);
            sendTimMessage(identify, type, textMessage.getMessage());
        }
    }

    /**
     * 发送IM消息
     *
     * @param identify 帐号
     * @param type     会话类型
     * @param timMsg   消息体
     */
    private void sendTimMessage(String identify, TIMConversationType type, TIMMessage timMsg) {
        //获取会话实例
        TIMConversation conversation = TIMManager.getInstance().getConversation(type, identify);
        //消息发送
        conversation.sendMessage(timMsg, new TIMValueCallBack() {//发送消息回调
            @Override
            public void onSuccess(Object obj) {//发送消息成功
                onSendSuccess((TIMMessage) obj);
            }

            @Override
            public void onError(int code, String desc) {//发送消息失败
                //错误码code和错误描述desc，可用于定位请求失败原因
                Log.e(TAG, "发送失败 = code = " + code + " desc = " + desc);
                // Both outcomes post null to MessageEvent after the send; a failure is only
                // logged.
                MessageEvent.getInstance().onNewMessage(null);
            }

            // Helper on the anonymous callback, not an SDK override; onSuccess casts the result to
            // TIMMessage and calls it.
            public void onSendSuccess(TIMMessage msg) {
                Log.e(TAG, "发送成功");
                MessageEvent.getInstance().onNewMessage(null);
            }
        });
        // The outgoing message is posted to MessageEvent right after sendMessage is called, before
        // either callback runs its own post.
        MessageEvent.getInstance().onNewMessage(timMsg);
    }

    @Override
    public void onExecute(int type, String json) {
        switch (type) {
            case 324:
                // A parse failure yields a default GetScoreByShareVo rather than null.
                GetScoreByShareVo _ScoreVo = JsonUtils.fromJsonWithDefault(json, GetScoreByShareVo.class, new GetScoreByShareVo());
                if (_ScoreVo.getCode() == 0) {
                    // Code 0 with state 0 shows the server's toast text in place of the usual one;
                    // any other reply falls through to the plain success toast.
                    if (_ScoreVo.getDatainfo().getState() == 0) {
                        ToastUtil.showToast(getDialogContext(), _ScoreVo.getDatainfo().getToast());
                        break;
                    }
                }
                ToastUtils.show("发送成功");
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }
}
