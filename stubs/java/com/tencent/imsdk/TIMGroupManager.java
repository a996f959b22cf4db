// Stand-in for the Tencent IM SDK (IMSDK 3.x API as the app calls it): a small IM kept in memory in this process.
package com.tencent.imsdk;

import java.util.List;

/** Creating, joining and quitting groups. */
public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    private TIMGroupManager() {
    }

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    /** Makes a group of type ("Private", "Public", "ChatRoom") owned by the logged-in user; answers its id. */
    public void createGroup(String type, List<String> members, String name, TIMValueCallBack<String> cb) {
        IMCloud.get().createGroup(type, members, name, cb);
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        IMCloud.get().joinGroup(groupId, cb);
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        IMCloud.get().quitGroup(groupId, cb);
    }
}
