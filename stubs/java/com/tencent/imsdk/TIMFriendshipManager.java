// Stand-in for the Tencent IM SDK (IMSDK 3.x API as the app calls it): a small IM kept in memory in this process.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/** User profiles: one's own and others'. */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    private TIMFriendshipManager() {
    }

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public void getSelfProfile(TIMValueCallBack<TIMUserProfile> cb) {
        String me = IMCloud.get().getLoginUser();
        if (me == null) {
            IMCloud.get().fail(cb, IMCloud.ERR_NOT_LOGGED_IN, "not logged in");
        } else {
            IMCloud.get().answer(cb, IMCloud.get().profileOf(me));
        }
    }

    public void getUsersProfile(List<String> identifiers, TIMValueCallBack<List<TIMUserProfile>> cb) {
        if (identifiers == null || identifiers.isEmpty()) {
            IMCloud.get().fail(cb, IMCloud.ERR_INVALID_PARAMETERS, "no identifier");
            return;
        }
        List<TIMUserProfile> list = new ArrayList<>();
        for (String id : identifiers) {
            list.add(IMCloud.get().profileOf(id));
        }
        IMCloud.get().answer(cb, list);
    }

    public void setNickName(String nickName, TIMCallBack cb) {
        set(nickName, null, cb);
    }

    public void setFaceUrl(String faceUrl, TIMCallBack cb) {
        set(null, faceUrl, cb);
    }

    private void set(String nickName, String faceUrl, TIMCallBack cb) {
        if (IMCloud.get().setSelfProfile(nickName, faceUrl)) {
            IMCloud.get().succeed(cb);
        } else {
            IMCloud.get().fail(cb, IMCloud.ERR_NOT_LOGGED_IN, "not logged in");
        }
    }
}
