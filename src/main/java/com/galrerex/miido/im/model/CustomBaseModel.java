package com.galrerex.miido.im.model;

import java.io.Serializable;

/**
 * The JSON of a custom IM element: {"userAction": command, "actionParam": data}.
 */
public class CustomBaseModel implements Serializable {

    private int userAction;
    private String actionParam;

    public int getUserAction() {
        return userAction;
    }

    public void setUserAction(int userAction) {
        this.userAction = userAction;
    }

    public String getActionParam() {
        return actionParam;
    }

    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
    }
}
