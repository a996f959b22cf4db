package com.galrerex.miido.im.model;

import com.garrelor.service.PushModel;

/**
 * A push that only shows a notification: the envelope's Title and the text in Paras.
 */
public class PushOnlyNotificationModel extends PushModel {

    private String Paras;

    public String getParas() {
        return Paras;
    }
}
