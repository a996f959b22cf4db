package com.galrerex.miido.im.model;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;

/**
 * MessageFactory whose custom messages are CustomMessageApp, so the app's share messages
 * (shop, seed, news, watering) are drawn too.
 */
public class MessageFactoryApp {

    private MessageFactoryApp() {
    }

    public static Message getMessage(TIMMessage message) {
        if (message != null && message.getElementCount() > 0) {
            TIMElem elem = message.getElement(0);
            if (elem.getType() == TIMElemType.Custom && TextMessage.alertOf((TIMCustomElem) elem) == null) {
                return new CustomMessageApp(message);
            }
        }
        return MessageFactory.getMessage(message);
    }
}
