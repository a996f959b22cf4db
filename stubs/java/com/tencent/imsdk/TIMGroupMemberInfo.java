// Stand-in for the Tencent IM SDK (IMSDK 3.x API as the app calls it): a small IM kept in memory in this process.
package com.tencent.imsdk;

/** One member of a group, as read when it was asked for. */
public class TIMGroupMemberInfo {
    private final String user;
    private final String nameCard;
    private final TIMGroupMemberRoleType role;
    private final long joinTime;

    TIMGroupMemberInfo(String user, String nameCard, TIMGroupMemberRoleType role, long joinTime) {
        this.user = user;
        this.nameCard = nameCard == null ? "" : nameCard;
        this.role = role;
        this.joinTime = joinTime;
    }

    public String getUser() {
        return user;
    }

    public String getNameCard() {
        return nameCard;
    }

    public TIMGroupMemberRoleType getRole() {
        return role;
    }

    /** Seconds since the epoch. */
    public long getJoinTime() {
        return joinTime;
    }
}
