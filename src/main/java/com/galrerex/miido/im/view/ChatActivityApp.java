/*
 * Specializes ChatActivity so messages are built by MessageFactoryApp and forwarding opens
 * ChooseImObjectActivityApp.
 */
package com.galrerex.miido.im.view;

import com.galrerex.miido.im.model.Message;
import com.galrerex.miido.im.model.MessageFactoryApp;
import com.tencent.imsdk.TIMMessage;

public class ChatActivityApp extends ChatActivity {
    @Override
    protected Message toMessage(TIMMessage msg) {
        return MessageFactoryApp.getMessage(msg);
    }

    @Override
    protected void startForwardChooser() {
        ChooseImObjectActivityApp.start(getDialogContext(), 1, true);
    }
}
