// Stand-in for the TIM demo "presentation" module (presenters, events, view interfaces) over the in-memory IM stand-in.
package com.tencent.qcloud.presentation.business;

import android.content.Context;

import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;

/** Starts the IM once per process. */
public class InitBusiness {

    private InitBusiness() {
    }

    /** logLevel: an ordinal of TIMLogLevel. The events start listening here. */
    public static void start(Context context, int logLevel) {
        TIMLogLevel[] levels = TIMLogLevel.values();
        TIMManager.getInstance().init(context);
        TIMManager.getInstance().setLogLevel(levels[Math.max(0, Math.min(logLevel, levels.length - 1))]);
        MessageEvent.getInstance();
        GroupEvent.getInstance();
        FriendshipEvent.getInstance();
        RefreshEvent.getInstance();
    }
}
