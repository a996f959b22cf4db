// Stand-in for the Tencent IM SDK (IMSDK 3.x API as the app calls it): a small IM kept in memory in this process.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.IMCloud;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupAddOpt;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupMemberRoleType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

/** Group members, group details and their changes. */
public class TIMGroupManagerExt {
    private static final TIMGroupManagerExt INSTANCE = new TIMGroupManagerExt();

    private TIMGroupManagerExt() {
    }

    public static TIMGroupManagerExt getInstance() {
        return INSTANCE;
    }

    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        if (groupId == null || groupId.isEmpty()) {
            IMCloud.get().fail(cb, IMCloud.ERR_INVALID_PARAMETERS, "no group id");
            return;
        }
        IMCloud.get().answer(cb, IMCloud.get().members(groupId));
    }

    public void getGroupDetailInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> cb) {
        if (groupIds == null || groupIds.isEmpty()) {
            IMCloud.get().fail(cb, IMCloud.ERR_INVALID_PARAMETERS, "no group id");
            return;
        }
        IMCloud.get().answer(cb, IMCloud.get().details(groupIds));
    }

    /** Invites identifiers; answers one result per identifier. */
    public void inviteGroupMember(String groupId, List<String> identifiers, TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        IMCloud.get().inviteMembers(groupId, identifiers, cb);
    }

    public void modifyGroupInfo(ModifyGroupInfoParam param, TIMCallBack cb) {
        IMCloud.get().modifyGroup(param.groupId, param.groupName, param.introduction, param.notification,
                param.faceUrl, param.addOption, cb);
    }

    public void modifyMemberInfo(ModifyMemberInfoParam param, TIMCallBack cb) {
        IMCloud.get().modifyMember(param.groupId, param.identifier, param.receiveMessageOpt, param.nameCard,
                param.roleType, cb);
    }

    /** What to change in a group; fields left unset stay as they are. */
    public static class ModifyGroupInfoParam {
        private final String groupId;
        private String groupName;
        private String introduction;
        private String notification;
        private String faceUrl;
        private TIMGroupAddOpt addOption;

        public ModifyGroupInfoParam(String groupId) {
            this.groupId = groupId;
        }

        public ModifyGroupInfoParam setGroupName(String groupName) {
            this.groupName = groupName;
            return this;
        }

        public ModifyGroupInfoParam setIntroduction(String introduction) {
            this.introduction = introduction;
            return this;
        }

        public ModifyGroupInfoParam setNotification(String notification) {
            this.notification = notification;
            return this;
        }

        public ModifyGroupInfoParam setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl;
            return this;
        }

        public ModifyGroupInfoParam setAddOption(TIMGroupAddOpt addOption) {
            this.addOption = addOption;
            return this;
        }
    }

    /** What to change in one member's membership; fields left unset stay as they are. */
    public static class ModifyMemberInfoParam {
        private final String groupId;
        private final String identifier;
        private TIMGroupReceiveMessageOpt receiveMessageOpt;
        private String nameCard;
        private TIMGroupMemberRoleType roleType;

        public ModifyMemberInfoParam(String groupId, String identifier) {
            this.groupId = groupId;
            this.identifier = identifier;
        }

        public ModifyMemberInfoParam setReceiveMessageOpt(TIMGroupReceiveMessageOpt receiveMessageOpt) {
            this.receiveMessageOpt = receiveMessageOpt;
            return this;
        }

        public ModifyMemberInfoParam setNameCard(String nameCard) {
            this.nameCard = nameCard;
            return this;
        }

        public ModifyMemberInfoParam setRoleType(TIMGroupMemberRoleType roleType) {
            this.roleType = roleType;
            return this;
        }
    }
}
