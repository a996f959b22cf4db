package com.garrelor.message.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.MiidoEventBus;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.garrelor.database.MessageDao;
import com.garrelor.home.model.DeviceEntity;
import com.garrelor.message.adapter.MessageListAdapter;
import com.garrelor.message.model.MessageModel;
import com.garrelor.message.service.MessageRequester;
import com.galrerex.miido.teacher.R;
import com.util.AppUtils;
import com.util.JsonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Conversation with one device (extra "device"): the stored messages, newest at the bottom, older
 * ones loaded when the list is scrolled to its top, and a text box that sends a text message
 * (command 11) to the device. Messages arriving while the screen is open (events 10, 11 and 54
 * carrying a MessageModel) are added and marked read.
 */
public class MessageActivity extends TitleBaseActivity {

    private static final int COMMAND_TEXT = 11;

    private MessageRequester messageManager = (MessageRequester) ParentModuleFactory.getParentModule(ModuleType.MESSAGE);
    private MessageDao messageDao;
    private DeviceEntity device;

    private ListView messageList;
    private EditText messageEdit;
    private Button sendButton;

    private List<MessageModel> messages = new ArrayList<>();
    private MessageListAdapter adapter;
    /**
     * Messages sent and not answered yet, in the order they were sent; replies to request 8 come
     * back in that order.
     */
    private LinkedList<MessageModel> sending = new LinkedList<>();
    private boolean hasMore = true;

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        device = (DeviceEntity) getIntent().getSerializableExtra("device");
        if (device == null) {
            finish();
            return;
        }

        titleText.setText(TextUtils.isEmpty(device.getFriendShipName()) ? device.getFriendUserName() : device.getFriendShipName());
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);

        messageList = (ListView) findViewById(R.id.ID_LV_MESSAGE);
        messageEdit = (EditText) findViewById(R.id.ID_ET_MESSAGE);
        sendButton = (Button) findViewById(R.id.ID_BTN_SEND);
        sendButton.setOnClickListener(this);

        messageDao = new MessageDao();
        adapter = new MessageListAdapter(this, messages);
        messageList.setAdapter(adapter);
        messageList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0) {
                    loadEarlier();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        loadRecent();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The newest 15 messages, oldest first; they count as read once shown.
     */
    private void loadRecent() {
        messages.clear();
        messages.addAll(messageDao.queryRecentMessages(device.getFriendUserID(), UserSession.getUserId()));
        hasMore = messages.size() == 15;
        messageDao.markAsRead(device.getFriendUserID());
        adapter.notifyDataSetChanged();
        messageList.setSelection(messages.size() - 1);
    }

    /**
     * The 15 messages before the oldest one shown, put above it.
     */
    private void loadEarlier() {
        if (!hasMore || messages.isEmpty()) {
            return;
        }
        List<MessageModel> earlier = messageDao.queryMessagesBefore(device.getFriendUserID(), UserSession.getUserId(), messages.get(0).showTime);
        hasMore = earlier.size() == 15;
        if (earlier.isEmpty()) {
            return;
        }
        messages.addAll(0, earlier);
        adapter.notifyDataSetChanged();
        messageList.setSelection(earlier.size());
    }

    private void sendText() {
        String text = messageEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        MessageModel message = new MessageModel();
        message.From = device.getFriendUserID();
        message.To = UserSession.getUserId();
        message.Paras = text;
        message.Command = COMMAND_TEXT;
        message.MessageType = 0;
        message.MessageId = AppUtils.generateRandomId();
        message.showTime = System.currentTimeMillis();
        message.isRead = 1;
        message.isSuccess = 1;
        messageDao.insertMessage(message);
        messages.add(message);
        adapter.notifyDataSetChanged();
        messageList.setSelection(messages.size() - 1);
        messageEdit.setText("");

        sending.add(message);
        messageManager.sendMessage(this, message.Command, message.MessageId, message.Paras, device.getFriendUserID());
    }

    /**
     * Marks the oldest message still waiting as sent or not; a message not sent shows its status
     * icon.
     */
    private void markSent(boolean success) {
        MessageModel message = sending.poll();
        if (message == null) {
            return;
        }
        message.isSuccess = success ? 1 : 0;
        messageDao.updateField("isSuccess", message.isSuccess, message.UUID);
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(MiidoEventBus event) {
        switch (event.getMstrMsg()) {
            case 10:
            case 11:
            case 54:
                if (event.getObject() instanceof MessageModel) {
                    MessageModel message = (MessageModel) event.getObject();
                    if (device.getFriendUserID().equals(message.From)) {
                        messages.add(message);
                        messageDao.markAsRead(device.getFriendUserID());
                        adapter.notifyDataSetChanged();
                        messageList.setSelection(messages.size() - 1);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_BTN_SEND:
                sendText();
                break;
        }
    }

    @Override
    public void onExecute(int requestCode, String result) {
        if (8 == requestCode) {
            BaseModel model = JsonUtils.fromJsonWithDefault(result, BaseModel.class, new BaseModel());
            markSent(model.code == 0);
            if (model.code != 0 && !isDialogDisabled()) {
                ToastUtils.show(TextUtils.isEmpty(model.getMessage()) ? getString(R.string.operation_fail) : model.getMessage());
            }
        }
    }

    @Override
    public void onError(int taskId, VolleyError e) {
        if (8 == taskId) {
            markSent(false);
        }
        super.onError(taskId, e);
    }

    @Override
    public void onNetworkError(int taskId) {
        if (8 == taskId) {
            markSent(false);
        }
        super.onNetworkError(taskId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.stopPlaying();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
