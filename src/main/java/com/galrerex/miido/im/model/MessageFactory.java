package com.galrerex.miido.im.model;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;

/**
 * 消息工厂: picks the Message class for a TIMMessage by its first element; null for kinds the
 * chat does not show (group tips).
 */
public class MessageFactory {

    private MessageFactory() {
    }

    public static Message getMessage(TIMMessage message) {
        if (message == null || message.getElementCount() == 0) {
            return null;
        }
        TIMElem elem = message.getElement(0);
        switch (elem.getType()) {
            case Text:
            case Face:
                return new TextMessage(message);
            case Image:
                return new ImageMessage(message);
            case Sound:
                return new VoiceMessage(message);
            case Video:
                return new VideoMessage(message);
            case File:
                return new FileMessage(message);
            case Custom:
                // A text that starts with an @mention is a text message.
                if (TextMessage.alertOf((TIMCustomElem) elem) != null) {
                    return new TextMessage(message);
                }
                return new CustomMessage(message);
            default:
                return null;
        }
    }
}
