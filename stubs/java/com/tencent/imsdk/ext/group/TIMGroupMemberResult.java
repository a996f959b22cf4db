// Stand-in for the Tencent IM SDK (IMSDK 3.x API as the app calls it): a small IM kept in memory in this process.
package com.tencent.imsdk.ext.group;

/** The outcome of inviting one user into a group. */
public class TIMGroupMemberResult {
    public static final long FAIL = 0;
    public static final long SUCCESS = 1;
    public static final long ALREADY_MEMBER = 2;

    private final String user;
    private final long result;

    /** Made by the IM. */
    public TIMGroupMemberResult(String user, long result) {
        this.user = user;
        this.result = result;
    }

    public String getUser() {
        return user;
    }

    /** FAIL, SUCCESS or ALREADY_MEMBER. */
    public long getResult() {
        return result;
    }
}
