// Stand-in for the TIM demo "presentation" module (presenters, events, view interfaces) over the in-memory IM stand-in.
package com.tencent.qcloud.presentation.viewfeatures;

import com.tencent.imsdk.ext.sns.TIMFriendStatus;

/** A screen that adds, deletes or regroups friends through FriendshipManagerPresenter. */
public interface FriendshipManageView {

    void onAddFriend(TIMFriendStatus status);

    void onDelFriend(TIMFriendStatus status);

    /** group: the friend group asked for (null is the default group). */
    void onChangeGroup(TIMFriendStatus status, String group);
}
