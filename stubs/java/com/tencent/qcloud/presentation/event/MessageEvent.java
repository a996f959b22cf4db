// Stand-in for the TIM demo "presentation" module (presenters, events, view interfaces) over the in-memory IM stand-in.
package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;

import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Tells its observers of new messages (a TIMMessage, or null for "refresh") and of revoked ones (a
 * TIMMessageLocator). Each message is passed on once, whether the IM or the app reports it first.
 */
public class MessageEvent extends Observable implements TIMMessageListener, TIMMessageRevokedListener {
    private static volatile MessageEvent instance;
    private final Set<TIMMessage> told = Collections.newSetFromMap(new WeakHashMap<TIMMessage, Boolean>());

    private MessageEvent() {
        TIMManager.getInstance().addMessageListener(this);
        TIMManagerExt.getInstance().setMessageRevokedListener(this);
    }

    public static MessageEvent getInstance() {
        if (instance == null) {
            synchronized (MessageEvent.class) {
                if (instance == null) {
                    instance = new MessageEvent();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage item : list) {
            onNewMessage(item);
        }
        return false;
    }

    /** Passes message on to the observers (once per message); null asks them to refresh. */
    public void onNewMessage(TIMMessage message) {
        if (message != null) {
            synchronized (told) {
                if (!told.add(message)) {
                    return;
                }
            }
        }
        setChanged();
        notifyObservers(message);
    }

    @Override
    public void onMessageRevoked(TIMMessageLocator locator) {
        setChanged();
        notifyObservers(locator);
    }
}
