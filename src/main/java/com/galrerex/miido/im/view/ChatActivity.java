/*
 * Runs a single one-to-one or group chat screen on top of the Tencent IM SDK. initChat reads the
 * conversation id and type from the intent, builds a ChatPresenter, the input panel and a
 * MessageAdapter over the shared messages list, then starts the presenter. The presenter calls
 * back through the ChatView methods (showMessage, showDraft, onSendMessageFail), and those methods
 * add, remove or re-mark entries in messages before notifying the adapter. The ChatInput callbacks
 * turn typed text, emoji, voice, images, files and video into Message objects and send them
 * through the presenter. Delete commands (custom command 100) remove matching messages; when the
 * target is not loaded yet, the command is kept in pendingRevokes until history loading finds the
 * target.
 */
package com.galrerex.miido.im.view;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.ListTextAdapter;
import com.config.BaseActivity;
import com.config.BaseModelString;
import com.config.MiidoApplication2;
import com.config.MiidoEventBus;
import com.config.PermissionBaseActivity;
import com.hjq.toast.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.manage.ImAlertStore;
import com.galrerex.miido.commonview.MiidoBigImageViewPagerActivity;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.im.adapter.MessageAdapter;
import com.galrerex.miido.im.cache.EmojiData;
import com.galrerex.miido.im.cache.ImProfileManager;
import com.galrerex.miido.im.cache.MediaPathHelper;
import com.galrerex.miido.im.cache.MediaPlayerUtil;
import com.galrerex.miido.im.cache.VoiceRecorder;
import com.galrerex.miido.im.group.ImGroupService;
import com.galrerex.miido.im.model.AlertMemberModel;
import com.galrerex.miido.im.model.CustomBaseModel;
import com.galrerex.miido.im.model.CustomMessage;
import com.galrerex.miido.im.model.DeleteMsgModel;
import com.galrerex.miido.im.model.FileMessage;
import com.galrerex.miido.im.model.FriendProfile;
import com.galrerex.miido.im.model.FriendshipInfo;
import com.galrerex.miido.im.model.GroupInfo;
import com.galrerex.miido.im.model.ImageMessage;
import com.galrerex.miido.im.model.Message;
import com.galrerex.miido.im.model.MessageFactory;
import com.galrerex.miido.im.model.TextMessage;
import com.galrerex.miido.im.model.VideoMessage;
import com.galrerex.miido.im.model.VoiceMessage;
import com.galrerex.miido.lib.R;
import com.ninetripods.aopermission.permissionlib.annotation.NeedPermission;
import com.ninetripods.aopermission.permissionlib.aspect.PermissionAspect;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupMemberRoleType;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.qcloud.presentation.presenter.ChatPresenter;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;
import com.tencent.qcloud.ui.ChatInput;
import com.tencent.qcloud.ui.EmojiSpan;
import com.tencent.qcloud.ui.VoiceSendingView;
import com.util.AppUtils;
import com.util.FileUtils;
import com.util.JsonUtils;
import com.util.LogUtils;
import com.app.request.ModuleType;
import com.app.request.service.ModuleFactory;
import com.syvaza.dialog.CustomDialog;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天界面
 */
public class ChatActivity extends PermissionBaseActivity implements MessageAdapter.MessageActionListener, VoiceRecorder.RecordListener, ChatView, ChatInput.OnShowDialogListener {
    /**
     * Request codes that route each onActivityResult branch. They must stay distinct, because the
     * result handler tells the launching action apart only by these values.
     */
    private static final int CAMERA_REQ = 100;
    private static final int FILE_REQ = 300;
    private static final int IMAGE_GALLERY_REQ = 188;
    private static final int IMAGE_PREVIEW_REQ = 400;
    private static final int VIDEO_REQ = 500;
    private static final int ALERT_REQ = 600;
    /**
     * Identity and type of the open conversation. initChat sets both from the "identify" and
     * "type" extras, and every presenter, header and profile call depends on them.
     */
    private String conversationId;
    private TIMConversationType conversationType;
    private ChatPresenter chatPresenter;
    private ListView messageList;
    protected MessageAdapter chatAdapter;
    /**
     * The one list backing the adapter. It is ordered oldest to newest: history is inserted at
     * index 0 and live messages are appended at the end. Positions from the list view index
     * straight into it.
     */
    private List<Message> messages = new ArrayList<>();
    private ChatInput chatInput;
    private VoiceRecorder voiceRecorder = new VoiceRecorder();
    private VoiceSendingView voiceSendingView;
    private Handler handler = new Handler();
    private String cameraPath;
    private Uri cameraUri;
    private Message lastMessage = null;
    private ImGroupService imManager = (ImGroupService) ModuleFactory.getModule(ModuleType.IM);
    /**
     * Only refreshHeader sets this, and only for groups, so in a C2C chat it stays NotMember.
     * showMessageMenu offers remote delete only to Admin or Owner.
     */
    private TIMGroupMemberRoleType groupRole = TIMGroupMemberRoleType.NotMember;
    /**
     * Whether group messages from non-teachers are hidden. applyMuteState keeps it false in C2C
     * chats, and onNewIntent resets it only when the conversation id changes.
     */
    private boolean muted = false;
    /**
     * Delete commands whose target message was not in the list when they arrived. The key comes
     * from buildMessageKey, and showMessage(List) consumes matching entries while loading history.
     */
    private Map<String, CustomMessage> pendingRevokes = new HashMap<>();
    /**
     * Set by showMessageMenu and read by itemClickListener. The menu acts on the message at this
     * index, so the list must not shift while the dialog is open.
     */
    private int selectedPosition;
    private Dialog menuDialog;
    private Dialog resendDialog;
    private List<String> menuItems = new ArrayList<>();
    /**
     * Title restored by typingResetTask after a typing notice. Only the C2C branch of
     * refreshHeader assigns it.
     */
    private String chatTitle;
    /**
     * Plain text of the input as of the last afterTextChanged or showDraft call. isAtTrigger
     * compares against it to tell growing text from deleted text.
     */
    private String draftText;
    public static String parentsAction = "com.galrerex.miido.im.view.chat";
    public static String teacherAction = "com.galrerex.miido.im.view.chat.teacher";
    /**
     * Stays 0 unless onExecute gets a result for action 188 with code 0 and non-empty datainfo. It
     * is passed to GroupProfileActivity as "isTeacherClass".
     */
    private int teacherClassFlag;
    /**
     * Static, so the chosen message outlives this activity while the forward chooser runs.
     * itemClickListener sets it, and getForwardMessage exposes it.
     */
    private static Message forwardMessage = null;

    public static Message getForwardMessage() {
        return forwardMessage;
    }

    /**
     * Packs the conversation into extras and picks the intent action from the current user role.
     * For a user who is neither parent nor teacher, the intent carries no action at all.
     */
    public static void start(Context context, String identify, TIMConversationType type) {
        Intent intent = new Intent();
        intent.putExtra("identify", identify);
        intent.putExtra("type", type);
        if(MiidoApplication2.getInstance().getRole()== MiidoApplication2.UserRole.PARENTS){
            intent.setAction(parentsAction);
        }else if(MiidoApplication2.getInstance().getRole()== MiidoApplication2.UserRole.TEACHER){
            intent.setAction(teacherAction);
        }
        context.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tencent_im_demo_ui_activity_chat;
    }

    /**
     * Reuses this instance for another conversation. The old presenter is stopped before initChat
     * builds a new one, and revokes, messages, input text and lastMessage are cleared first so
     * nothing from the previous chat leaks into the new one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Mute state is kept only when the same conversation is reopened.
        if (!this.conversationId.equals(intent.getStringExtra("identify"))) {
            muted = false;
        }
        pendingRevokes.clear();
        messages.clear();
        chatInput.getText().clear();
        lastMessage = null;
        chatAdapter.notifyDataSetChanged();
        chatPresenter.stop();
        initChat(intent);
    }

    /**
     * EventBus callback on the main thread. Event 10020 closes the screen only when its content
     * equals this conversation id. Event 10021 opens the image viewer over every large image in
     * the chat.
     */
    public void onEventMainThread(MiidoEventBus eventBus) {
        switch (eventBus.getStringMsgData()) {
            case 10020:
                if (eventBus.getMstrContent().equals(conversationId)) {
                    finish();
                }
                break;
            case 10021:
                // pos is an index into messages, not into the image list. Example: with messages
                // [text, image A, text, image B] and pos 3, changeList becomes [A, B] and position
                // becomes 1. If pos is not an image message, position stays 0.
                int pos = (int) eventBus.getObject();
                ArrayList<String> changeList = new ArrayList<String>();
                int position = 0;
                int i = 0;
                for (Message message : messages) {
                    if (message instanceof ImageMessage) {
                        TIMElem elem = message.getMessage().getElement(0);
                        TIMImageElem image = (TIMImageElem) elem;
                        for (TIMImage im : image.getImageList()) {
                            if (im.getType() == TIMImageType.Large) {
                                changeList.add(im.getUrl());
                                if (pos == i) {
                                    position = changeList.size() - 1;
                                }
                            }
                        }
                    }
                    i++;
                }
                MiidoBigImageViewPagerActivity.start(this, position, changeList);
                break;
        }
    }


    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // The status bar style is applied before super.onAfterCreate.
        StatusBarUtils.applyStatusBarWhite(this);
        super.onAfterCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The isRegistered check avoids a duplicate registration, and onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {// 订阅事件
            EventBus.getDefault().register(this);
        }
        initChat(getIntent());
    }

    /**
     * 刷新聊天标题
     */
    private void refreshHeader() {
        //设置聊天标题
        titleText.setText("");
        // Both conversation types share the back icon and the right profile icon. Each branch then
        // adds its own icon, title and mute-toggle visibility.
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightIcon.setVisibility(View.VISIBLE);
        switch (conversationType) {
            case C2C:
                titleRightIcon.setImageResource(R.drawable.im_chat_top_person);
                String identify = conversationId;
                LogUtils.getLogger().debug("friend:" + identify + FriendshipInfo.getInstance().isFriend(identify));
                // Only friends may chat one-to-one. Otherwise the screen shows a toast and
                // finishes, but the rest of this method still runs on the finishing activity.
                if (FriendshipInfo.getInstance().isFriend(identify)) {
                    FriendProfile info = FriendshipInfo.getInstance().getProfile(identify);
                    // Falls back to the raw id when no profile is cached. The value is also stored
                    // in chatTitle so typingResetTask can restore it.
                    titleText.setText(chatTitle = info == null ? identify : info.getName());
                    if (info != null) {
                        chatAdapter.setC2cPhotoUrl(info.getAvatarUrl());
                    }
                } else {
                    ToastUtils.show("不是好友无法聊天");
                    finish();
                }
                titleRightSubLayout.setVisibility(View.GONE);
                titleRightSubIcon.setVisibility(View.GONE);
                // In C2C this always ends with muted set to false. See applyMuteState.
                applyMuteState(muted);
                break;
            case Group:
                titleRightIcon.setImageResource(R.drawable.im_chat_top_group);
                titleText.setText(GroupInfo.getInstance().getGroupName(conversationId));
                titleRightSubLayout.setVisibility(View.VISIBLE);
                titleRightSubIcon.setVisibility(View.VISIBLE);
                applyMuteState(muted);
                // The role is read again on each header refresh, so changes show up after
                // onNewIntent.
                groupRole = GroupInfo.getInstance().getRole(conversationId);
                break;
        }
    }

    /**
     * Handles asynchronous results. Results that arrive while dialogs are disabled are ignored
     * before the loading indicator is dismissed. Only action 188 is handled: code 0 with a
     * non-empty datainfo is parsed as an integer into teacherClassFlag, and any other code shows
     * the server message.
     */
    @Override
    public void onExecute(int action, String result) {
        if (isDialogDisabled()) return;
        dismissLoading();
        if (action == 188) {
            BaseModelString baseModel = JsonUtils.fromJsonWithDefault(result, BaseModelString.class, new BaseModelString());
            if (baseModel.code == 0) {
                if(!TextUtils.isEmpty(baseModel.getDatainfo())){
                    // Integer.parseInt throws NumberFormatException if datainfo is not numeric.
                    // Nothing here catches it.
                    teacherClassFlag = Integer.parseInt(baseModel.getDatainfo());
                }
            } else {
                ToastUtils.show(baseModel.getMessage());
            }
        }
    }

    /**
     * The left title button finishes the screen. The right button opens the person or group
     * profile. The second right button flips the group mute state.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ID_VIEW_TITLE_LEFT) {
            finish();
        } else if (i == R.id.ID_VIEW_TITLE_RIGHT) {
            switch (conversationType) {
                case C2C:
                    ProfileActivity.start(this, conversationId, "");
                    break;
                case Group:
                    Intent intent = new Intent(this, GroupProfileActivity.class);
                    intent.putExtra("identify", conversationId);
                    intent.putExtra("isTeacherClass",teacherClassFlag);
                    startActivity(intent);
                    break;
            }
        } else if (i == R.id.ID_VIEW_TITLE_RIGHT1) {
            applyMuteState(!muted);
        }
    }

    /**
     * 切换群消息是否提醒
     */
    private void applyMuteState(boolean isMuted) {
        switch (conversationType) {
            case C2C:
                muted = false;
                chatAdapter.setHideNonTeacher(muted);
                break;
            case Group:
                muted = isMuted;
                if (muted) {
                    titleRightSubIcon.setImageResource(R.drawable.im_chat_top_msg_close);
                } else {
                    titleRightSubIcon.setImageResource(R.drawable.im_chat_top_msg_open);
                }
                chatAdapter.setHideNonTeacher(muted);
                break;
        }
    }

    /**
     * 初始化聊天
     *
     * @param intent
     */
    private void initChat(Intent intent) {
        conversationId = intent.getStringExtra("identify");
        conversationType = (TIMConversationType) intent.getSerializableExtra("type");

        //初始化聊天presenter，它控制聊天相关的逻辑
        chatPresenter = new ChatPresenter(this, conversationId, conversationType);

        //初始化聊天面板，内置了文件、表情等消息的发送器
        chatInput = (ChatInput) findViewById(R.id.input_panel);
        chatInput.setOnShowDialogListener(this);
        chatInput.setChatView(this);

        //初始化消息列表，并设置listview的adapter来展示消息
        chatAdapter = new MessageAdapter(this, messages, this);
        messageList = (ListView) findViewById(R.id.list);
        messageList.setAdapter(chatAdapter);
        // Normal transcript mode scrolls to the bottom on new data only when the list is already
        // at the bottom, so reading older history is not interrupted.
        messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Touching the list collapses the emoji or keyboard panel but keeps voice
                        // mode. Returning false lets the list still scroll and handle long
                        // presses.
                        if (chatInput.getInputMode() != ChatInput.InputMode.VOICE) {
                            chatInput.setInputMode(ChatInput.InputMode.NONE);
                        }
                        break;
                }
                return false;
            }
        });
        messageList.setOnScrollListener(new AbsListView.OnScrollListener() {

            private int firstVisible;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Pull to load: once scrolling stops with the first row visible, the presenter
                // fetches history older than messages.get(0). With an empty list it passes null.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && firstVisible == 0) {
                    chatPresenter.getMessage(messages.size() > 0 ? messages.get(0).getMessage() : null);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int cnt, int all) {
                firstVisible = firstVisibleItem;
            }
        });
        // Long presses reach onCreateContextMenu, which opens the custom menu dialog instead of
        // filling the system menu.
        registerForContextMenu(messageList);

        // Needs chatAdapter and conversationType already set, because it may call setC2cPhotoUrl
        // and applyMuteState.
        refreshHeader();
        //语音按钮，在弹出的时候显示一些动画效果
        voiceSendingView = (VoiceSendingView) findViewById(R.id.voice_sending);

        //开始聊天，加载消息
        chatPresenter.start();

        // Starts the class-info request for this conversation and passes this activity to it.
        imManager.getClassInfo(this, conversationId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the stored alert flag for this conversation each time the screen comes to the
        // front. showMessage clears it again for every incoming message.
        ImAlertStore.setImAlertGroupFlag(conversationId, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //保存草稿

        if (chatInput.getText().length() > 0) {
            TextMessage message = new TextMessage(chatInput.getText());
            chatPresenter.saveDraft(message.getMessage());
        } else {
            chatPresenter.saveDraft(null);
        }
        chatPresenter.readMessages();
        MediaPlayerUtil.getInstance().stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initChat has run.
        if (chatPresenter != null) {
            chatPresenter.stop();
        }
        if (EventBus.getDefault().isRegistered(this)) {//解除注册
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 初始化自定义消息渲染
     */
    protected Message toMessage(TIMMessage message) {
        return MessageFactory.getMessage(message);
    }

    /**
     * Handles one message, whether new, sent or removed. Null only refreshes the adapter. Custom
     * messages of a type other than MESSAGE act as signals and are never added to the list. All
     * other messages are appended with a time-header decision against the current last item, and
     * the list then scrolls to the bottom.
     */
    @Override
    public void showMessage(TIMMessage message) {
        ImAlertStore.setImAlertGroupFlag(conversationId, false);
        //如果是消息被删除或者是新消息
        if (message == null) {
            chatAdapter.notifyDataSetChanged();
        } else {
            Message mMessage = toMessage(message);
            //mMessage为空都ignore
            if (mMessage == null) {
            } else if (mMessage instanceof CustomMessage && ((CustomMessage) mMessage).getType() != CustomMessage.Type.MESSAGE) {
                CustomMessage.Type type = ((CustomMessage) mMessage).getType();
                switch (type) {
                    case TYPING:
                        titleText.setText(getString(R.string.tencent_im_demo_ui_chat_typing));
                        // Removing the pending reset first means every new typing notice restarts
                        // the 3000 ms window, instead of an earlier notice restoring the title too
                        // soon.
                        handler.removeCallbacks(typingResetTask);
                        handler.postDelayed(typingResetTask, 3000);
                        break;
                    case COMMAND:
                        switch (((CustomMessage) mMessage).getCommand()) {
                            case 100:
                                try {
                                    DeleteMsgModel model = JsonUtils.fromJson2(((CustomMessage) mMessage).getData(), DeleteMsgModel.class);
                                    boolean isFind = false;
                                    if (messages != null && messages.size() > 0) {
                                        for (int i = 0; i < messages.size(); i++) {
                                            if (i >= messages.size()) {
                                                isFind = false;
                                                break;
                                            }
                                            Message msg = messages.get(i);
                                            // A target is identified by all four fields: seq,
                                            // rand, timestamp and sender. Any mismatch means it is
                                            // not loaded yet.
                                            if (msg.getMessage().getSeq() == model.getSeq() && msg.getMessage().getRand() == model.getRand() &&
                                                    msg.getMessage().timestamp() == model.getTimestamp() && msg.getSender().equals(model.getSender())) {
                                                isFind = true;
                                                // Delete the command through ImProfileManager,
                                                // remove the target locally with msg.remove(), then
                                                // drop it from the list.
                                                ImProfileManager.getInstance().deleteCustomMessage((CustomMessage) mMessage);
                                                msg.remove();
                                                messages.remove(i);
                                                chatAdapter.notifyDataSetChanged();
                                                break;
                                            }
                                        }
                                    }
                                    if (!isFind) {
                                        // Target not in memory, so the command is kept under the
                                        // same four-part key and applied when history containing
                                        // the target loads.
                                        pendingRevokes.put(buildMessageKey(model.getSeq(), model.getRand(), model.getTimestamp(), model.getSender()), (CustomMessage) mMessage);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                        break;
                    // INVALID returns early; other custom types fall out of the switch without any
                    // effect.
                    case INVALID:
                        return;
                }
            } else {
                if (messages.size() == 0) {
                    // The first message has nothing before it, so it gets null for its time-header
                    // decision. Later ones are compared with the current last message.
                    mMessage.setHasTime(null);
                } else {
                    mMessage.setHasTime(messages.get(messages.size() - 1).getMessage());
                }
                messages.add(mMessage);
                chatAdapter.notifyDataSetChanged();
                messageList.setSelection(chatAdapter.getCount() - 1);
            }
        }
    }

    @Override
    public void sendAudio() {
        audio();
    }

    /**
     * Receives a batch of history, with the newest message first. Each kept item is inserted at
     * index 0, so after the loop the batch sits above the existing messages in oldest-to-newest
     * order. Index counts only the inserted items, so the selection lands on the row that was at
     * the top before loading.
     */
    @Override
    public void showMessage(List<TIMMessage> messageList) {
        int index = 0;
        for (int i = 0; i < messageList.size(); ++i) {
            Message mMessage = toMessage(messageList.get(i));
            // Updated for every item, even skipped ones. After the loop it holds the last
            // converted item of the batch.
            lastMessage = mMessage;

            // Messages deleted locally or unmappable are skipped, as are typing, invalid and other
            // non-MESSAGE custom types.
            if (mMessage == null || messageList.get(i).status() == TIMMessageStatus.HasDeleted)
                continue;
            if (mMessage instanceof CustomMessage) {
                if (((CustomMessage) mMessage).getType() == CustomMessage.Type.TYPING) {
                    continue;
                } else if (((CustomMessage) mMessage).getType() == CustomMessage.Type.INVALID) {
                    continue;
                } else if (((CustomMessage) mMessage).getType() == CustomMessage.Type.COMMAND) {
                    switch (((CustomMessage) mMessage).getCommand()) {
                        case 100:
                            try {
                                DeleteMsgModel model = JsonUtils.fromJson2(((CustomMessage) mMessage).getData(), DeleteMsgModel.class);
                                // Delete commands in history are never shown. They are only
                                // recorded, so that targets further along in this batch, or in a
                                // later batch, get dropped.
                                pendingRevokes.put(buildMessageKey(model.getSeq(), model.getRand(), model.getTimestamp(), model.getSender()), (CustomMessage) mMessage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    continue;
                } else if (((CustomMessage) mMessage).getType() != CustomMessage.Type.MESSAGE) {
                    continue;
                }
            }

            // A history message that matches a recorded delete command is removed locally. Its
            // command is deleted through ImProfileManager and the entry leaves pendingRevokes, so
            // each command is applied only once.
            if (pendingRevokes.get(buildMessageKey(mMessage.getMessage().getSeq(), mMessage.getMessage().getRand(), mMessage.getMessage().timestamp(), mMessage.getMessage().getSender())) != null) {
                mMessage.remove();
                ImProfileManager.getInstance().deleteCustomMessage(pendingRevokes.get(buildMessageKey(mMessage.getMessage().getSeq(), mMessage.getMessage().getRand(), mMessage.getMessage().timestamp(), mMessage.getMessage().getSender())));
                pendingRevokes.remove(buildMessageKey(mMessage.getMessage().getSeq(), mMessage.getMessage().getRand(), mMessage.getMessage().timestamp(), mMessage.getMessage().getSender()));
                continue;
            }
            index++;
            //ADD时间
            if (i != messageList.size() - 1) {
                // Item i+1 is the one displayed directly above item i, so it decides whether i
                // shows a time header. This uses the raw list even when i+1 was skipped. The final
                // item is the oldest in the batch and gets null.
                mMessage.setHasTime(messageList.get(i + 1));
                messages.add(0, mMessage);
            } else {
                mMessage.setHasTime(null);
                messages.add(0, mMessage);
            }
        }
        chatAdapter.notifyDataSetChanged();
        this.messageList.setSelection(index);
    }

    /**
     * Joins the four identifying fields with commas. Example: seq 7, rand 42, timestamp 1000 and
     * sender "u1" give "7,42,1000,u1". The same format must be used when storing and when looking
     * up pendingRevokes.
     */
    private String buildMessageKey(long seq, long rand, long timestamp, String sender) {
        return seq + "," + rand + "," + timestamp + "," + sender;
    }

    @Override
    public void showRevokeMessage(TIMMessageLocator locator) {
        for (Message message : messages) {
            TIMMessageExt ext = new TIMMessageExt(message.getMessage());
            if (ext.checkEquals(locator)) {
                chatAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void clearAllMessage() {
        messages.clear();
        lastMessage = null;
    }

    @Override
    public void onSendMessageSuccess(TIMMessage message) {
        showMessage(message);
    }

    /**
     * Matches the failed message by its unique id. Code 80001 stores a content warning as the item
     * description, and 10017 shows the group-member toast. The final notify redraws every failed
     * item, even when nothing matched.
     */
    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {
        long id = message.getMsgUniqueId();
        for (Message item : messages) {
            if (item.getMessage().getMsgUniqueId() == id) {
                switch (code) {
                    case 80001:
                        item.setDesc(getString(R.string.tencent_im_demo_ui_chat_content_bad));
                        chatAdapter.notifyDataSetChanged();
                        break;
                    case 10017://禁言
                        ToastUtils.show(R.string.tencent_im_demo_ui_group_member_shut_up_decs);
                        chatAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        }
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Both image entry points go through the permission-annotated methods below, so the gallery
     * and camera open only after the permission flow.
     */
    @Override
    public void sendImage() {
        writeExternalStorage();
    }

    @Override
    public void sendPhoto() {
        camera();
    }

    /**
     * The input is cleared only after the TextMessage has been built from its current text.
     */
    @Override
    public void sendText() {
        Message message = new TextMessage(chatInput.getText());
        chatPresenter.sendMessage(message.getMessage());
        chatInput.setText("");
    }

    @Override
    public void sendEmot(SpannableString spString) {
        // A throwaway EditText turns the SpannableString into an Editable with its spans, which is
        // what TextMessage takes here.
        EditText editText = new EditText(this);
        editText.append(spString);
        Message message = new TextMessage(editText.getText());
        chatPresenter.sendMessage(message.getMessage());
    }

    @Override
    public void sendFile() {
        Intent intent_upload = new Intent(Intent.ACTION_GET_CONTENT);
        intent_upload.setType("*/*");
        startActivityForResult(intent_upload, FILE_REQ);
    }

    @Override
    public void startSendVoice() {
        // Shows the recording overlay before recording starts, so onRecordTick countdown updates
        // have a visible view to draw into.
        voiceSendingView.setVisibility(View.VISIBLE);
        voiceSendingView.showRecording();
        voiceSendingView.setText(getString(R.string.tencent_im_ui_chat_up_finger));
        voiceRecorder.startRecording(this);
    }

    @Override
    public void moveInVoice() {
        voiceSendingView.setText(getString(R.string.tencent_im_ui_chat_up_finger));
    }

    @Override
    public void moveOutSendVoice() {
        voiceSendingView.setText(getString(R.string.tencent_im_ui_chat_up_finger_out));
    }

    /**
     * Stops recording and decides from the duration. Below 1, the toast says it was too short.
     * From 1 to 60, a voice message is sent. Above 60, nothing is sent and no message is shown.
     */
    @Override
    public void endSendVoice() {
        voiceSendingView.release();
        voiceSendingView.setVisibility(View.GONE);
        voiceSendingView.setText(getString(R.string.tencent_im_ui_chat_up_finger));
        voiceRecorder.stopRecording();
        VoiceMessage voiceMessage;
        if (voiceRecorder.getDuration() < 1) {
            ToastUtils.show(getResources().getString(R.string.tencent_im_ui_chat_audio_too_short));
        } else if (voiceRecorder.getDuration() <= 60) {
            voiceMessage = new VoiceMessage(voiceRecorder.getDuration(), voiceRecorder.getFilePath());
            chatPresenter.sendMessage(voiceMessage.getMessage());
        }
    }

    @Override
    public void cancelSendVoice() {
        voiceSendingView.showCancel();
        voiceSendingView.setVisibility(View.GONE);
        voiceSendingView.setText(getString(R.string.tencent_im_ui_chat_up_finger));
        voiceRecorder.stopRecording();
    }

    /**
     * The countdown appears once 59 - time drops to 10 or less. For example, time 52 shows "7".
     * When time reaches 60, 59 - time is -1: the device vibrates for 800 ms and the recording is
     * ended and sent as if the finger were lifted.
     */
    @Override
    public void onRecordTick(long time) {
        if (59 - time <= 10) {
            voiceSendingView.setCountDown("" + (59 - time));
        }
        if (59 - time <= -1) {
            Vibrator myVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            myVibrator.vibrate(800);
            endSendVoice();
        }
    }

    @Override
    public void sendVideo(String snapshot) {
        //构造视频消息
        Message message = new VideoMessage(snapshot);
        chatPresenter.sendMessage(message.getMessage());
    }

    @Override
    public void sending() {
        if (conversationType == TIMConversationType.C2C) {
            Message message = new CustomMessage(CustomMessage.Type.TYPING);
            chatPresenter.sendOnlineMessage(message.getMessage());
        }
    }

    /**
     * Restores the title after a typing notice. It sets chatTitle, which only C2C chats assign.
     */
    private Runnable typingResetTask = new Runnable() {
        @Override
        public void run() {
            titleText.setText(chatTitle);
        }
    };

    @Override
    public void showDraft(TIMMessageDraft draft) {
        SpannableStringBuilder draftStr = TextMessage.getString(draft.getElems(), this, true);
        draftText = chatInput.getText().toString() + draftStr.toString();
        chatInput.getText().append(draftStr);
    }

    @Override
    public void videoAction() {
        startActivityForResult(new Intent(this, TCVideoRecordActivity.class), VIDEO_REQ);
    }

    /**
     * 长按消息响应
     *
     * @param position 选择的消息index
     */
    private void showMessageMenu(int position) {
        selectedPosition = position;
        menuItems.clear();
        Message message = messages.get(selectedPosition);

        menuItems.add(getString(R.string.tencent_im_ui_chat_del));
        if (message.isSendFail()) {
            menuItems.add(getString(R.string.tencent_im_ui_chat_resend));
        } else {
            if (!(message instanceof VoiceMessage))
                menuItems.add(getString(R.string.tencent_im_ui_chat_send_other));
            if (conversationType == TIMConversationType.Group && (groupRole == TIMGroupMemberRoleType.Admin || groupRole == TIMGroupMemberRoleType.Owner))
                menuItems.add(getString(R.string.tencent_im_ui_chat_del_remote));
            // timestamp() is in seconds, so current milliseconds are divided by 1000 before
            // comparing against 60 * 2 = 120 seconds.
            if (message.getMessage().isSelf() && System.currentTimeMillis() / 1000 - message.getMessage().timestamp() <= 60 * 2)
                menuItems.add(getString(R.string.tencent_im_ui_chat_pullback));
            if (message instanceof ImageMessage)
                menuItems.add(getString(R.string.tencent_im_ui_chat_save));
        }
        if (message instanceof TextMessage)
            menuItems.add(getString(R.string.tencent_im_ui_chat_copy));
        // The content view is added after show(), because the dialog needs its window before
        // addContentView can attach the custom layout.
        menuDialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.layer_list_diaolog, null);
        TextView titleView = (TextView) view.findViewById(R.id.titleView);
        titleView.setText(R.string.cancel);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuDialog.dismiss();
            }
        });
        ListView lv = (ListView) view.findViewById(android.R.id.list);
        lv.setAdapter(new ListTextAdapter(this, menuItems));
        lv.setOnItemClickListener(itemClickListener);
        menuDialog.show();
        menuDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 长按消息菜单点击事件监听器
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            menuDialog.dismiss();
            Message message = messages.get(selectedPosition);
            if (menuItems.get(pos).equals(getString(R.string.tencent_im_ui_chat_del))) {
                // Local delete: removes the stored message, drops it from the list, and posts
                // event 50003.
                message.remove();
                messages.remove(selectedPosition);
                chatAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new MiidoEventBus(50003, ""));
            } else if (menuItems.get(pos).equals(getString(R.string.tencent_im_ui_chat_resend))) {
                // The failed copy is taken out of the list first, so the presenter's callback adds
                // the resent message without a duplicate.
                messages.remove(message);
                chatPresenter.sendMessage(message.getMessage());
            } else if (menuItems.get(pos).equals(getString(R.string.tencent_im_ui_chat_save))) {
                message.save();
            } else if (menuItems.get(pos).equals(getString(R.string.tencent_im_ui_chat_copy))) {
                AppUtils.copyToClipboard(message.getSummary());
            } else if (menuItems.get(pos).equals(getString(R.string.tencent_im_ui_chat_del_remote))) {
                // Remote delete sends custom command 100 carrying the four identifying fields.
                // Receivers match on the same fields in showMessage, or keep the command in
                // pendingRevokes.
                DeleteMsgModel model = new DeleteMsgModel(message.getMessage().getSeq(), message.getMessage().getRand(), message.getMessage().timestamp(), message.getMessage().getSender());
                CustomMessage rMessage = new CustomMessage(100, JsonUtils.toJson2(model));
                chatPresenter.sendMessage(rMessage.getMessage());
            } else if (menuItems.get(pos).equals(getString(R.string.tencent_im_ui_chat_pullback))) {
                chatPresenter.revokeMessage(message.getMessage());
            } else if (menuItems.get(pos).equals(getString(R.string.tencent_im_ui_chat_send_other))) {
                // Stored statically before the chooser opens, so the chosen message is still
                // available through getForwardMessage while another screen is in front.
                forwardMessage = messages.get(selectedPosition);
                startForwardChooser();
            }
        }
    };

    protected void startForwardChooser() {
        ChooseImObjectActivity.start(this.getDialogContext(), 1,
                true);
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        showMessageMenu(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        Message message = messages.get(menuInfo.position);
        switch (item.getItemId()) {
            //删除消息
            case 1:
                message.remove();
                messages.remove(menuInfo.position);
                chatAdapter.notifyDataSetChanged();
                break;
            case 2:
                messages.remove(message);
                chatPresenter.sendMessage(message.getMessage());
                break;
            case 3:
                message.save();
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * 处理其他activity的结果，包括拍照获取图片，选择本地视频等
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera: opens the preview only when camera() prepared a URI. The file path kept in
        // cameraPath is what gets previewed.
        if (requestCode == CAMERA_REQ) {
            if (resultCode == RESULT_OK) {
                if (cameraUri != null) {
                    //跳转到图片预览界面
                    openImagePreview(cameraPath);
                }
            }
        } else if (requestCode == FILE_REQ) {
            if (resultCode == RESULT_OK) {
                //获取文件对应的path
                String filePath = MediaPathHelper.getPath(this, data.getData());
                // A URI that cannot be resolved gives null, and sendFileMessage ignores null.
                sendFileMessage(filePath);
            }
        } else if (requestCode == IMAGE_GALLERY_REQ) {
            if (resultCode == RESULT_OK) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // Gallery picks are always sent as non-original images, one message per selected
                // file.
                for (LocalMedia image : selectList) {
                    sendImageFile(image.getPath(), false);
                }
            }
        } else if (requestCode == IMAGE_PREVIEW_REQ) {
            // This branch checks data for null instead of checking the result code. The preview
            // returns the final path and the "isOri" original flag.
            if (data == null) {
                ToastUtils.show("图片获取失败");
            } else {
                boolean isOriginal = data.getBooleanExtra("isOri", false);
                String path = data.getStringExtra("path");
                //构造图片消息
                sendImageFile(path, isOriginal);
            }
        } else if (requestCode == VIDEO_REQ) {
            if (resultCode == RESULT_OK) {
                String coverPath = data.getStringExtra("coverPath");
                String videoPath = data.getStringExtra("videoPath");
                // Defaults to 0 when the recorder gives no duration.
                long duration = data.getLongExtra("duration", 0);
                Message message = new VideoMessage(videoPath, coverPath, duration);
                //构造视频消息
                chatPresenter.sendMessage(message.getMessage());
            }
        } else if (requestCode == ALERT_REQ) {
            if (RESULT_OK == resultCode) {
                ArrayList _alertList = (ArrayList) data.getSerializableExtra("alertList");
                if (_alertList != null && _alertList.size() > 0) {
                    // The first selected member replaces the "@" that opened the picker. Later
                    // members are appended after it, because the text no longer ends with "@".
                    for (int i = 0; i < _alertList.size(); i++) {
                        insertMentionSpan(JsonUtils.toJson2(_alertList.get(i)), true);
                    }
                    chatInput.openKeyboard();
                }
            }
        }
    }

    /**
     * Sends only files that exist; a missing path does nothing. The bounds-only decode reads the
     * dimensions without loading pixels. Both a zero length and a zero width count as unreadable.
     * Files over 10 MiB (1024 * 1024 * 10 = 10485760 bytes) are refused with a toast.
     */
    private void sendImageFile(String path, boolean isOriginal) {
        java.io.File file = new java.io.File(path);
        if (file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (file.length() == 0 && options.outWidth == 0) {
                ToastUtils.show(getString(R.string.tencent_im_ui_chat_file_not_exist));
                return;
            }
            if (file.length() > 1024 * 1024 * 10) {
                ToastUtils.show(getString(R.string.tencent_im_ui_chat_file_too_large));
                return;
            }
            Message message = new ImageMessage(path, isOriginal);
            chatPresenter.sendMessage(message.getMessage());
        }
    }

    /**
     * Only the preview result (IMAGE_PREVIEW_REQ) decides whether and how the photo is sent.
     */
    private void openImagePreview(String path) {
        if (path == null) return;
        LogUtils.getLogger().debug("path:" + path);
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, IMAGE_PREVIEW_REQ);
    }

    /**
     * Null paths return silently. A missing file shows the not-exist toast, and files over 10 MiB
     * show the too-large toast instead of being sent.
     */
    private void sendFileMessage(String filePath) {
        if (filePath == null) return;
        java.io.File file = new java.io.File(filePath);
        if (file.exists()) {
            if (file.length() > 1024 * 1024 * 10) {
                ToastUtils.show(getString(R.string.tencent_im_ui_chat_file_too_large));
                return;
            }
            Message message = new FileMessage(filePath);
            chatPresenter.sendMessage(message.getMessage());
        } else {
            ToastUtils.show(getString(R.string.tencent_im_ui_chat_file_not_exist));
        }
    }

    /**
     * Runs after each input change. In group chats, a newly typed trailing "@" opens the member
     * picker. The first [name] token that matches an emoji is then swapped for an image span.
     * Finally draftText is updated, so the next call can compare against this text.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        String content = editable.toString();
        // isAtTrigger must run before draftText is updated at the end of this method, because it
        // compares the old text with the new one.
        if (conversationType == TIMConversationType.Group && content.endsWith("@") && isAtTrigger(content)) {
            ChooseAlertMemberActivity.startForResult(getDialogContext(), conversationId, ALERT_REQ);
        }
        String chatText = editable.toString();
        // Matches the first non-blank token inside square brackets. Only that first match is
        // checked: if it is not a known emoji, later tokens in the same text stay unchanged on
        // this call.
        Pattern p = Pattern.compile("\\[(\\S+?)\\]");
        Matcher m = p.matcher(chatText);
        if (m.find() && EmojiData.emojiIndexMap.get(m.group(1)) != null) {
            int start = m.start();
            int end = m.end();
            int index = EmojiData.emojiIndexMap.get(m.group(1));
            AssetManager assetManager = MiidoApplication2.getInstance().getAssets();
            InputStream is = null;
            try {
                is = assetManager.open(String.format("emoticon/%d.png", index));
            } catch (IOException e) {
                e.printStackTrace();
            }
            Bitmap b = BitmapFactory.decodeStream(is);
            int width2 = b.getWidth();
            int height2 = b.getHeight();
            Matrix matrix = new Matrix();
            // Uses an identity matrix, so this gives a same-size copy of the decoded bitmap.
            b = Bitmap.createBitmap(b, 0, 0, width2, height2,
                    matrix, true);
            String indexStr = String.valueOf(index);
            // The span covers the index digits, so the editable's plain text holds the index while
            // the user sees the image.
            SpannableString spannableString = new SpannableString(String.valueOf(index));
            EmojiSpan imageSpan = new EmojiSpan(MiidoApplication2.getInstance(), b, DynamicDrawableSpan.ALIGN_BASELINE);
            spannableString.setSpan(imageSpan, 0, indexStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Replaces the whole bracketed token, including both brackets, with the span.
            editable.replace(start, end, spannableString);
        }
        draftText = editable.toString();

    }

    /**
     * True when there is no earlier text or the text grew. Example: going from "hi" to "hi@"
     * triggers (2 < 3). Deleting from "hi@x" down to "hi@" does not (4 is not less than 3), so
     * erasing back to an "@" does not reopen the picker.
     */
    private boolean isAtTrigger(String str) {
        return TextUtils.isEmpty(draftText) || draftText.length() < str.length();
    }

    private void insertMentionSpan(String json, boolean needTrigger) {
        LogUtils.getLogger().info(json);
        if (TextUtils.isEmpty(json))
            return;
        try {
            CustomBaseModel baseModel = JsonUtils.fromJson2(json, CustomBaseModel.class);
            if (baseModel.getUserAction() != 200) {
                return;
            }
            AlertMemberModel model = JsonUtils.fromJson2(baseModel.getActionParam(), AlertMemberModel.class);
            TextView view = new TextView(getDialogContext());
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            view.setTextColor(getResources().getColor(R.color.text_content_color));
            // The id "all" shows the everyone label. Names longer than 15 characters are cut to
            // their first 15; a 20-character name keeps 15 plus the trailing space.
            if (model.getAlertId().equals("all")) {
                view.setText("@" + "所有人 ");
            } else {
                if (model.getAlertName().length() > 15) {
                    view.setText("@" + model.getAlertName().substring(0, 15) + " ");
                } else {
                    view.setText("@" + model.getAlertName() + " ");
                }
            }
            // 1. 组件实例化。
            view.setDrawingCacheEnabled(true); // 开启cache功能
            // 2.组件的宽、高计算
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // An off-screen view must be measured and laid out before its drawing cache holds
            // anything. Unspecified measure specs size it to fit its own text.
            view.layout(0, 0,
                    view.getMeasuredWidth(), view.getMeasuredHeight());
            // 3.调用layout函数后，调用getDrawingCache函数才会生效。
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            // The bitmap was copied from the cache just above, so the cache can be released
            // without losing the image.
            view.destroyDrawingCache();

            SpannableString spannableString = new SpannableString(json);
            EmojiSpan imageSpan = new EmojiSpan(MiidoApplication2.getInstance(), bitmap, DynamicDrawableSpan.ALIGN_BASELINE);
            spannableString.setSpan(imageSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            String nowStr = chatInput.getText().toString();
            // Picker results replace a trailing "@" so it does not appear twice. Adapter actions
            // (needTrigger false) always append.
            if (needTrigger) {
                if (nowStr.endsWith("@"))
                    chatInput.getText().replace(nowStr.length() - 1, nowStr.length(), spannableString);
                else
                    chatInput.getText().append(spannableString);
            } else {
                chatInput.getText().append(spannableString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Launches the system camera only if some app can handle the capture intent. It also returns
     * without launching when getCameraImageDir gives an empty path. The output file is named after
     * the current millisecond time with a .jpg extension.
     */
    @NeedPermission(value = Manifest.permission.CAMERA, requestCode = 10)
    public void camera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 系统常量， 启动相机的关键
        if (intent.resolveActivity(getPackageManager()) != null) {
            String tPath = FileUtils.getCameraImageDir(getDialogContext());
            if (tPath.equals("")) {
                return;
            }
            java.io.File file = new java.io.File(tPath, String.valueOf(System.currentTimeMillis()) + ".jpg");
            cameraPath = file.getAbsolutePath();

            if (file != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //通过FileProvider创建一个content类型的Uri
                    cameraUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", file);
                } else {
                    cameraUri = Uri.fromFile(file);
                }
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri); // 设置图片输出地址
            intent.putExtra("orientation", 0);
            startActivityForResult(intent, CAMERA_REQ);
        }
    }

    /**
     * Switches the input panel to voice mode only after the RECORD_AUDIO permission flow.
     */
    @NeedPermission(value = Manifest.permission.RECORD_AUDIO, requestCode = 20)
    public void audio() {
        chatInput.updateView(ChatInput.InputMode.VOICE);
    }

    /**
     * Opens the PictureSelector gallery for images only, allows up to 9 picks, hides the camera
     * tile, and returns the picks under IMAGE_GALLERY_REQ.
     */
    @NeedPermission(value = Manifest.permission.WRITE_EXTERNAL_STORAGE, requestCode = 40)
    public void writeExternalStorage() {
        //选择图片
        PictureSelector.create(ChatActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(9)
                .isCamera(false)
                .forResult(IMAGE_GALLERY_REQ);
    }

    /**
     * Static entry point that takes an AspectJ JoinPoint, ignores it, and calls camera() on the
     * given activity. The next two do the same for audio() and writeExternalStorage().
     */
    static final void startCameraCapture(ChatActivity activity, org.aspectj.lang.JoinPoint joinPoint) {
        activity.camera();
    }

    static final void setVoiceInputMode(ChatActivity activity, org.aspectj.lang.JoinPoint joinPoint) {
        activity.audio();
    }

    static final void openGallery6(ChatActivity activity, org.aspectj.lang.JoinPoint joinPoint) {
        activity.writeExternalStorage();
    }


    @Override
    public void onAction(String text) {
        insertMentionSpan(text, false);
        chatInput.openKeyboard();
    }

    @Override
    public void onResend(TIMMessage msg) {
        if (resendDialog == null || !resendDialog.isShowing()) {
            CustomDialog.DialogBuilder dialogBuilder = new CustomDialog.DialogBuilder(
                    this);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setMessage("确定重发此消息吗？");
            dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialogBuilder.setPositiveButton("重发", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Every list entry with the same message id is removed before sending, so the
                    // callback adds the resent message without a stale copy left behind.
                    for (Iterator iterator = messages.iterator(); iterator
                            .hasNext(); ) {
                        Message message = (Message) iterator.next();
                        if (message.getMessage().getMsgId().equals(msg.getMsgId()))
                            iterator.remove();
                    }
                    messages.remove(msg);
                    chatPresenter.sendMessage(msg);
                }
            });
            resendDialog = dialogBuilder.create();
            resendDialog.show();
        }
    }

    @Override
    public void showSetting(int type) {
        showPermissionDialog(type);
    }
}
