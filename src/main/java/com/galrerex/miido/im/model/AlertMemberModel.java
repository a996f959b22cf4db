package com.galrerex.miido.im.model;

import java.io.Serializable;

/**
 * A group member mentioned with @ (alertId "all" mentions everyone).
 */
public class AlertMemberModel implements Serializable {

    private String alertId;
    private String alertName;

    public AlertMemberModel(String alertId, String alertName) {
        this.alertId = alertId;
        this.alertName = alertName;
    }

    public String getAlertId() {
        return alertId;
    }

    public String getAlertName() {
        return alertName;
    }
}
