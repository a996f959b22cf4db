package com.galrerex.miido.im.model;

import com.tencent.imsdk.TIMGroupMemberRoleType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.ext.group.TIMGroupAssistant;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 群数据: the logged-in user's groups, read from the IM's group cache on each call.
 */
public class GroupInfo {

    private static final GroupInfo INSTANCE = new GroupInfo();

    private GroupInfo() {
    }

    public static GroupInfo getInstance() {
        return INSTANCE;
    }

    private TIMGroupCacheInfo find(String id) {
        List<TIMGroupCacheInfo> infos = TIMGroupAssistant.getInstance().getGroups(Collections.singletonList(id));
        return infos == null || infos.isEmpty() ? null : infos.get(0);
    }

    /** The user's groups of a type ("Public", "Private", "ChatRoom"...). */
    public List<ProfileSummary> getGroupListByType(String type) {
        List<ProfileSummary> result = new ArrayList<>();
        List<TIMGroupCacheInfo> infos = TIMGroupAssistant.getInstance().getGroups(null);
        if (infos == null) {
            return result;
        }
        for (TIMGroupCacheInfo info : infos) {
            if (info.getGroupInfo().getGroupType().equals(type)) {
                result.add(new GroupProfile(info));
            }
        }
        return result;
    }

    public boolean isInGroup(String id) {
        return find(id) != null;
    }

    /** The group's name, or its id when the user is not in it. */
    public String getGroupName(String id) {
        TIMGroupCacheInfo info = find(id);
        return info == null ? id : info.getGroupInfo().getGroupName();
    }

    public TIMGroupMemberRoleType getRole(String id) {
        TIMGroupCacheInfo info = find(id);
        return info == null ? TIMGroupMemberRoleType.NotMember : info.getSelfInfo().getRole();
    }

    public TIMGroupReceiveMessageOpt getMessageOpt(String id) {
        TIMGroupCacheInfo info = find(id);
        return info == null ? TIMGroupReceiveMessageOpt.NotReceive : info.getSelfInfo().getRecvMsgOption();
    }
}
