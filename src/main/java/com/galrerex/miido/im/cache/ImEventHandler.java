package com.galrerex.miido.im.cache;

import com.tencent.qcloud.presentation.event.MessageEvent;

/**
 * Passes the app's own IM changes (e.g. a message deleted in a chat) to the conversation list.
 */
public class ImEventHandler {

    private ImEventHandler() {
    }

    /** Asks every conversation list to reload its conversations and latest messages. */
    public static void refresh() {
        MessageEvent.getInstance().onNewMessage(null);
    }

    /** Handles the "IM changed" event of the home screen: the conversation list is reloaded. */
    public static void handle() {
        refresh();
    }
}
