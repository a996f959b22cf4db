// Stand-in for the TIM demo "presentation" module (presenters, events, view interfaces) over the in-memory IM stand-in.
package com.tencent.qcloud.presentation.event;

import java.util.List;
import java.util.Observable;

/**
 * Tells its observers of changes to the logged-in user's friends, as a NotifyCmd: ADD, DEL and
 * PROFILE_UPDATE carry the identifiers concerned, GROUP_UPDATE nothing.
 */
public class FriendshipEvent extends Observable {
    private static volatile FriendshipEvent instance;

    public enum NotifyType {
        ADD,
        DEL,
        GROUP_UPDATE,
        PROFILE_UPDATE
    }

    public static class NotifyCmd {
        public final NotifyType type;
        public final Object data;

        NotifyCmd(NotifyType type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    private FriendshipEvent() {
    }

    public static FriendshipEvent getInstance() {
        if (instance == null) {
            synchronized (FriendshipEvent.class) {
                if (instance == null) {
                    instance = new FriendshipEvent();
                }
            }
        }
        return instance;
    }

    public void onAddFriends(List<String> identifiers) {
        notify(new NotifyCmd(NotifyType.ADD, identifiers));
    }

    public void onDelFriends(List<String> identifiers) {
        notify(new NotifyCmd(NotifyType.DEL, identifiers));
    }

    public void onProfileUpdate(List<String> identifiers) {
        notify(new NotifyCmd(NotifyType.PROFILE_UPDATE, identifiers));
    }

    /** A friend was moved to another friend group. */
    public void OnFriendGroupChange() {
        notify(new NotifyCmd(NotifyType.GROUP_UPDATE, null));
    }

    private void notify(NotifyCmd cmd) {
        setChanged();
        notifyObservers(cmd);
    }
}
