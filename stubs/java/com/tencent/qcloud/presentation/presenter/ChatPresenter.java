// Stand-in for the TIM demo "presentation" module (presenters, events, view interfaces) over the in-memory IM stand-in.
package com.tencent.qcloud.presentation.presenter;

import android.util.Log;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/** Runs one chat: loads its messages, sends, keeps the draft and read mark, and feeds the view new messages. */
public class ChatPresenter implements Observer {
    private static final String TAG = "ChatPresenter";
    /** Messages loaded per page. */
    private static final int PAGE = 20;

    private final ChatView view;
    private final TIMConversation conversation;
    private final TIMConversationExt conversationExt;
    /** Messages this presenter is sending: the view shows them when the send answers. */
    private final Set<TIMMessage> sending = Collections.newSetFromMap(new IdentityHashMap<TIMMessage, Boolean>());
    private boolean loading;

    public ChatPresenter(ChatView view, String identify, TIMConversationType type) {
        this.view = view;
        conversation = TIMManager.getInstance().getConversation(type, identify);
        conversationExt = new TIMConversationExt(conversation);
    }

    /** Starts listening, loads the latest messages and shows the saved draft. */
    public void start() {
        MessageEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
        getMessage(null);
        TIMMessageDraft draft = conversationExt.getDraft();
        if (draft != null) {
            view.showDraft(draft);
        }
    }

    public void stop() {
        MessageEvent.getInstance().deleteObserver(this);
        RefreshEvent.getInstance().deleteObserver(this);
    }

    /** Loads the page of messages before message (the latest page when null). */
    public void getMessage(final TIMMessage message) {
        if (loading) {
            return;
        }
        loading = true;
        conversationExt.getMessage(PAGE, message, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                loading = false;
                Log.e(TAG, "get message failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                loading = false;
                view.showMessage(messages);
                if (message == null && !messages.isEmpty()) {
                    readMessages();
                }
            }
        });
    }

    public void sendMessage(final TIMMessage message) {
        sending.add(message);
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                sending.remove(message);
                view.onSendMessageFail(code, desc, message);
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                sending.remove(message);
                view.onSendMessageSuccess(sent);
            }
        });
    }

    /** Sends a message that is not kept, such as "typing". */
    public void sendOnlineMessage(TIMMessage message) {
        conversation.sendOnlineMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                Log.w(TAG, "online message not sent: " + code + " " + desc);
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                Log.d(TAG, "online message sent to " + conversation.getPeer());
            }
        });
    }

    /** Keeps the elements of message as this conversation's draft; null clears it. */
    public void saveDraft(TIMMessage message) {
        if (message == null) {
            conversationExt.saveMessageDraft(null);
            return;
        }
        TIMMessageDraft draft = new TIMMessageDraft();
        for (int i = 0; i < message.getElementCount(); i++) {
            draft.addElem(message.getElement(i));
        }
        conversationExt.saveMessageDraft(draft);
    }

    /** Marks every message of this conversation as read. */
    public void readMessages() {
        conversationExt.setReadMessage(null, null);
    }

    public void revokeMessage(TIMMessage message) {
        conversationExt.revokeMessage(message, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                view.showToast("Revoke failed: " + desc);
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "revoked a message in " + conversation.getPeer());
            }
        });
    }

    private boolean isThisConversation(TIMConversation other) {
        return other != null && other.getType() == conversation.getType()
                && other.getPeer().equals(conversation.getPeer());
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageEvent) {
            if (data == null) {
                view.showMessage((TIMMessage) null);
            } else if (data instanceof TIMMessage) {
                TIMMessage message = (TIMMessage) data;
                if (isThisConversation(message.getConversation()) && !sending.contains(message)) {
                    view.showMessage(message);
                    readMessages();
                }
            } else if (data instanceof TIMMessageLocator) {
                TIMMessageLocator locator = (TIMMessageLocator) data;
                if (locator.getConversationType() == conversation.getType()
                        && conversation.getPeer().equals(locator.getConversationId())) {
                    view.showRevokeMessage(locator);
                }
            }
        } else if (observable instanceof RefreshEvent) {
            view.clearAllMessage();
            getMessage(null);
        }
    }
}
