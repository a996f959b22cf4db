// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushMessage): a push message, passed
// to the app's notification screen as a Serializable extra; getExtra holds its custom key-value
// data.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {

    private HashMap<String, String> extra;

    public MiPushMessage(Map<String, String> extra) {
        this.extra = extra == null ? null : new HashMap<>(extra);
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
