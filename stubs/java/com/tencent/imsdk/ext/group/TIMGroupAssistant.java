// Stand-in for the Tencent IM SDK (IMSDK 3.x API as the app calls it): a small IM kept in memory in this process.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.IMCloud;

import java.util.List;

/** The logged-in user's groups as the IM keeps them. */
public class TIMGroupAssistant {
    private static final TIMGroupAssistant INSTANCE = new TIMGroupAssistant();

    private TIMGroupAssistant() {
    }

    public static TIMGroupAssistant getInstance() {
        return INSTANCE;
    }

    /** The logged-in user's groups among groupIds, or all of them when groupIds is null. */
    public List<TIMGroupCacheInfo> getGroups(List<String> groupIds) {
        return IMCloud.get().cachedGroups(groupIds);
    }
}
