// Stand-in for the Getui push SDK (com.igexin.sdk.message.GTCmdMessage): the result of a command
// sent to the push service; getAction tells which command (ACTION_* codes, as the app checks them)
// and the subclass carries its result.
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTCmdMessage implements Serializable {

    public static final int ACTION_FEEDBACK = 10006;
    public static final int ACTION_BIND_ALIAS = 10010;
    public static final int ACTION_UNBIND_ALIAS = 10011;

    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{action=" + action + "}";
    }
}
