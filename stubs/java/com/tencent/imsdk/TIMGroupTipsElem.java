// Stand-in for the Tencent IM SDK (IMSDK 3.x API as the app calls it): a small IM kept in memory in this process.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/** The notice a group change leaves in the group's conversation. */
public class TIMGroupTipsElem extends TIMElem {
    private final TIMGroupTipsType tipsType;
    private final String opUser;
    private final String groupId;
    private final String groupName;
    private final List<String> userList;

    TIMGroupTipsElem(TIMGroupTipsType tipsType, String opUser, String groupId, String groupName, List<String> userList) {
        type = TIMElemType.GroupTips;
        this.tipsType = tipsType;
        this.opUser = opUser;
        this.groupId = groupId;
        this.groupName = groupName;
        this.userList = new ArrayList<>(userList);
    }

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    public String getOpUser() {
        return opUser;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    /** The members joined, quit, kicked or changed. */
    public List<String> getUserList() {
        return new ArrayList<>(userList);
    }
}
