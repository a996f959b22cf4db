// Stand-in for the Tencent IM SDK (IMSDK 3.x API as the app calls it): a small IM kept in memory in this process.
package com.tencent.imsdk.ext.sns;

import com.tencent.imsdk.IMCloud;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Friends of the logged-in user. A request becomes a friendship when the other side asked too or
 * accepts it; blacklists block requests both ways.
 */
public class TIMFriendshipManagerExt {
    private static final TIMFriendshipManagerExt INSTANCE = new TIMFriendshipManagerExt();

    private TIMFriendshipManagerExt() {
    }

    public static TIMFriendshipManagerExt getInstance() {
        return INSTANCE;
    }

    private static boolean loggedIn(TIMValueCallBack<?> cb) {
        if (IMCloud.get().getLoginUser() == null) {
            IMCloud.get().fail(cb, IMCloud.ERR_NOT_LOGGED_IN, "not logged in");
            return false;
        }
        return true;
    }

    public void getFriendList(TIMValueCallBack<List<TIMUserProfile>> cb) {
        if (loggedIn(cb)) {
            IMCloud.get().answer(cb, IMCloud.get().friends());
        }
    }

    /** The friend group of a friend: "" for the default group, null when not a friend. */
    public String getFriendGroup(String identifier) {
        return IMCloud.get().friendGroup(identifier);
    }

    public void addFriend(List<TIMAddFriendRequest> requests, TIMValueCallBack<List<TIMFriendResult>> cb) {
        if (!loggedIn(cb)) {
            return;
        }
        List<TIMFriendResult> results = new ArrayList<>();
        for (TIMAddFriendRequest r : requests) {
            results.add(IMCloud.get().addFriend(r.getIdentifier(), r.getRemark(), r.getFriendGroup(), r.getAddWording()));
        }
        IMCloud.get().answer(cb, results);
    }

    public void delFriend(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> cb) {
        if (loggedIn(cb)) {
            IMCloud.get().answer(cb, IMCloud.get().deleteFriends(identifiers));
        }
    }

    /** Friend requests sent to the logged-in user: requester -> wording. */
    public Map<String, String> getFriendRequests() {
        return IMCloud.get().friendRequests();
    }

    public void acceptFriendRequest(String identifier, TIMValueCallBack<TIMFriendResult> cb) {
        answerRequest(identifier, true, cb);
    }

    public void refuseFriendRequest(String identifier, TIMValueCallBack<TIMFriendResult> cb) {
        answerRequest(identifier, false, cb);
    }

    private void answerRequest(String identifier, boolean accept, TIMValueCallBack<TIMFriendResult> cb) {
        if (!loggedIn(cb)) {
            return;
        }
        TIMFriendResult r = IMCloud.get().answerFriendRequest(identifier, accept);
        if (r == null) {
            IMCloud.get().fail(cb, IMCloud.ERR_NO_FRIEND_REQUEST, "no friend request from " + identifier);
        } else {
            IMCloud.get().answer(cb, r);
        }
    }

    public void addBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> cb) {
        if (loggedIn(cb)) {
            IMCloud.get().answer(cb, IMCloud.get().blackList(identifiers, true));
        }
    }

    public void delBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> cb) {
        if (loggedIn(cb)) {
            IMCloud.get().answer(cb, IMCloud.get().blackList(identifiers, false));
        }
    }

    public void getBlackList(TIMValueCallBack<List<String>> cb) {
        if (loggedIn(cb)) {
            IMCloud.get().answer(cb, IMCloud.get().blackList());
        }
    }

    public void setFriendRemark(String identifier, String remark, TIMCallBack cb) {
        setFriend(identifier, remark, null, cb);
    }

    /** Moves a friend to group ("" is the default group). */
    public void setFriendGroup(String identifier, String group, TIMCallBack cb) {
        setFriend(identifier, null, group == null ? "" : group, cb);
    }

    private void setFriend(String identifier, String remark, String group, TIMCallBack cb) {
        if (IMCloud.get().getLoginUser() == null) {
            IMCloud.get().fail(cb, IMCloud.ERR_NOT_LOGGED_IN, "not logged in");
        } else if (IMCloud.get().setFriend(identifier, remark, group)) {
            IMCloud.get().succeed(cb);
        } else {
            IMCloud.get().fail(cb, IMCloud.ERR_INVALID_PARAMETERS, identifier + " is not a friend");
        }
    }
}
