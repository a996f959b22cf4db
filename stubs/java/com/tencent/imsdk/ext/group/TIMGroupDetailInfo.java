// Stand-in for the Tencent IM SDK (IMSDK 3.x API as the app calls it): a small IM kept in memory in this process.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMGroupAddOpt;

/** A group's details as read when they were asked for. */
public class TIMGroupDetailInfo {
    private final String groupId;
    private final String groupName;
    private final String groupType;
    private final String groupOwner;
    private final String groupIntroduction;
    private final String groupNotification;
    private final String faceUrl;
    private final TIMGroupAddOpt groupAddOpt;
    private final long memberNum;
    private final long createTime;

    /** Made by the IM from its group data. */
    public TIMGroupDetailInfo(String groupId, String groupName, String groupType, String groupOwner,
                              String groupIntroduction, String groupNotification, String faceUrl,
                              TIMGroupAddOpt groupAddOpt, long memberNum, long createTime) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupType = groupType;
        this.groupOwner = groupOwner;
        this.groupIntroduction = groupIntroduction;
        this.groupNotification = groupNotification;
        this.faceUrl = faceUrl;
        this.groupAddOpt = groupAddOpt;
        this.memberNum = memberNum;
        this.createTime = createTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    /** "Private", "Public", "ChatRoom"... */
    public String getGroupType() {
        return groupType;
    }

    /** The owner's identifier; "" for a group the server made. */
    public String getGroupOwner() {
        return groupOwner;
    }

    public String getGroupIntroduction() {
        return groupIntroduction;
    }

    public String getGroupNotification() {
        return groupNotification;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public TIMGroupAddOpt getGroupAddOpt() {
        return groupAddOpt;
    }

    public long getMemberNum() {
        return memberNum;
    }

    public long getCreateTime() {
        return createTime;
    }
}
