// Stand-in for the TIM demo "presentation" module (presenters, events, view interfaces) over the in-memory IM stand-in.
package com.tencent.qcloud.presentation.presenter;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMAddFriendRequest;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.imsdk.ext.sns.TIMFriendStatus;
import com.tencent.imsdk.ext.sns.TIMFriendshipManagerExt;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipManageView;

import java.util.Collections;
import java.util.List;

/** Friend operations; the instance ones answer through a FriendshipManageView. */
public class FriendshipManagerPresenter {
    private final FriendshipManageView view;

    public FriendshipManagerPresenter(FriendshipManageView view) {
        this.view = view;
    }

    /** Asks identify to be a friend; group "" is the default group. */
    public void addFriend(final String identify, String remark, String group, String message) {
        TIMAddFriendRequest request = new TIMAddFriendRequest(identify);
        request.setRemark(remark);
        request.setFriendGroup(group);
        request.setAddWording(message);
        TIMFriendshipManagerExt.getInstance().addFriend(Collections.singletonList(request),
                new TIMValueCallBack<List<TIMFriendResult>>() {
                    @Override
                    public void onError(int code, String desc) {
                        view.onAddFriend(TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN);
                    }

                    @Override
                    public void onSuccess(List<TIMFriendResult> results) {
                        TIMFriendStatus status = results.get(0).getStatus();
                        if (status == TIMFriendStatus.TIM_FRIEND_STATUS_SUCC) {
                            FriendshipEvent.getInstance().onAddFriends(Collections.singletonList(identify));
                        }
                        view.onAddFriend(status);
                    }
                });
    }

    public void delFriend(final String identify) {
        TIMFriendshipManagerExt.getInstance().delFriend(Collections.singletonList(identify),
                new TIMValueCallBack<List<TIMFriendResult>>() {
                    @Override
                    public void onError(int code, String desc) {
                        view.onDelFriend(TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN);
                    }

                    @Override
                    public void onSuccess(List<TIMFriendResult> results) {
                        TIMFriendStatus status = results.get(0).getStatus();
                        if (status == TIMFriendStatus.TIM_FRIEND_STATUS_SUCC) {
                            FriendshipEvent.getInstance().onDelFriends(Collections.singletonList(identify));
                        }
                        view.onDelFriend(status);
                    }
                });
    }

    /** Moves identify from friend group src to dest (null is the default group). */
    public void changeFriendGroup(String identify, String src, final String dest) {
        TIMFriendshipManagerExt.getInstance().setFriendGroup(identify, dest, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                view.onChangeGroup(TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN, dest);
            }

            @Override
            public void onSuccess() {
                view.onChangeGroup(TIMFriendStatus.TIM_FRIEND_STATUS_SUCC, dest);
            }
        });
    }

    public static void addBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> callBack) {
        TIMFriendshipManagerExt.getInstance().addBlackList(identifiers, callBack);
    }

    public static void delBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> callBack) {
        TIMFriendshipManagerExt.getInstance().delBlackList(identifiers, callBack);
    }

    public static void setRemarkName(final String identify, String remark, final TIMCallBack callBack) {
        TIMFriendshipManagerExt.getInstance().setFriendRemark(identify, remark, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                callBack.onError(code, desc);
            }

            @Override
            public void onSuccess() {
                FriendshipEvent.getInstance().onProfileUpdate(Collections.singletonList(identify));
                callBack.onSuccess();
            }
        });
    }

    public static void acceptFriendRequest(final String identify, final TIMValueCallBack<TIMFriendResult> callBack) {
        TIMFriendshipManagerExt.getInstance().acceptFriendRequest(identify, new TIMValueCallBack<TIMFriendResult>() {
            @Override
            public void onError(int code, String desc) {
                callBack.onError(code, desc);
            }

            @Override
            public void onSuccess(TIMFriendResult result) {
                FriendshipEvent.getInstance().onAddFriends(Collections.singletonList(identify));
                callBack.onSuccess(result);
            }
        });
    }

    public static void refuseFriendRequest(String identify, TIMValueCallBack<TIMFriendResult> callBack) {
        TIMFriendshipManagerExt.getInstance().refuseFriendRequest(identify, callBack);
    }
}
