package com.galrerex.miido.im.model;

import android.util.Log;

import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMFriendshipManagerExt;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 好友列表缓存: the logged-in user's friends by friend group. It reloads when the IM refreshes
 * (login) or the friends change, and then tells its own observers.
 */
public class FriendshipInfo extends Observable implements Observer {

    private static final String TAG = "FriendshipInfo";
    private static FriendshipInfo instance;

    /** Friend group names in the order first seen; "" is the default group. */
    private final List<String> groups = new ArrayList<>();
    private final Map<String, List<FriendProfile>> friends = new HashMap<>();
    private final List<FriendProfile> profiles = new ArrayList<>();

    private FriendshipInfo() {
        FriendshipEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
        refresh();
    }

    public static synchronized FriendshipInfo getInstance() {
        if (instance == null) {
            instance = new FriendshipInfo();
        }
        return instance;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof FriendshipEvent || observable instanceof RefreshEvent) {
            refresh();
        }
    }

    /** Reloads the friends from the IM. */
    public void refresh() {
        TIMFriendshipManagerExt.getInstance().getFriendList(new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "friends not loaded: " + code + " " + desc);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> list) {
                synchronized (FriendshipInfo.this) {
                    groups.clear();
                    friends.clear();
                    profiles.clear();
                    for (TIMUserProfile profile : list) {
                        String group = TIMFriendshipManagerExt.getInstance().getFriendGroup(profile.getIdentifier());
                        if (group == null) {
                            group = "";
                        }
                        if (!friends.containsKey(group)) {
                            groups.add(group);
                            friends.put(group, new ArrayList<FriendProfile>());
                        }
                        FriendProfile friend = new FriendProfile(profile);
                        friends.get(group).add(friend);
                        profiles.add(friend);
                    }
                }
                setChanged();
                notifyObservers();
            }
        });
    }

    /** Friend groups and their friends; the maps and lists are the live cache. */
    public synchronized Map<String, List<FriendProfile>> getFriends() {
        return friends;
    }

    public synchronized List<String> getGroups() {
        return groups;
    }

    public synchronized String[] getGroupsArray() {
        return groups.toArray(new String[groups.size()]);
    }

    /** All friends in one list. */
    public synchronized List<FriendProfile> getFriendProfiles() {
        return profiles;
    }

    /**
     * Asks the IM itself, so a friend made elsewhere (e.g. by the server) counts at once; the
     * cache is reloaded when it does not know that friend yet.
     */
    public boolean isFriend(String identify) {
        boolean friend = TIMFriendshipManagerExt.getInstance().getFriendGroup(identify) != null;
        if (friend && getProfile(identify) == null) {
            refresh();
        }
        return friend;
    }

    public synchronized FriendProfile getProfile(String identify) {
        for (FriendProfile profile : profiles) {
            if (profile.getIdentify().equals(identify)) {
                return profile;
            }
        }
        return null;
    }
}
