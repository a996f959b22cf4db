// Stand-in for the TIM demo "presentation" module (presenters, events, view interfaces) over the in-memory IM stand-in.
package com.tencent.qcloud.presentation.presenter;

import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;

import java.util.List;

/** Creating groups and inviting members. */
public class GroupManagerPresenter {

    private GroupManagerPresenter() {
    }

    /** Creates a group of type owned by the logged-in user with members; answers the new group id. */
    public static void createGroup(String name, String type, List<String> members, TIMValueCallBack<String> callBack) {
        TIMGroupManager.getInstance().createGroup(type, members, name, callBack);
    }

    public static void inviteGroup(String groupId, List<String> members, TIMValueCallBack<List<TIMGroupMemberResult>> callBack) {
        TIMGroupManagerExt.getInstance().inviteGroupMember(groupId, members, callBack);
    }
}
