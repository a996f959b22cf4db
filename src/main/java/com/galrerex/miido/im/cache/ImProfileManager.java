package com.galrerex.miido.im.cache;

import android.text.TextUtils;
import android.util.Log;

import com.galrerex.miido.im.model.CustomMessage;
import com.galrerex.miido.im.model.TextMessage;
import com.manage.UserSession;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.presenter.GroupManagerPresenter;

import java.util.List;

/**
 * Keeps the user's IM profile (nickname, avatar, group name cards) in step with the app's
 * profile, and a few IM actions on behalf of the screens.
 */
public class ImProfileManager {

    private static final String TAG = "ImProfileManager";
    private static final ImProfileManager INSTANCE = new ImProfileManager();

    private ImProfileManager() {
    }

    public static ImProfileManager getInstance() {
        return INSTANCE;
    }

    private static TIMCallBack log(final String what) {
        return new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, what + " failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                Log.i(TAG, what + " done");
            }
        };
    }

    /** Sets the IM nickname and avatar to the real name and photo of the session. */
    public void updateProfile() {
        String name = UserSession.getRealName();
        if (!TextUtils.isEmpty(name)) {
            TIMFriendshipManager.getInstance().setNickName(name, log("set nickname"));
        }
        String photo = UserSession.getPhoto();
        if (!TextUtils.isEmpty(photo)) {
            TIMFriendshipManager.getInstance().setFaceUrl(photo, log("set avatar"));
        }
    }

    public void updateFaceUrl(String faceUrl) {
        TIMFriendshipManager.getInstance().setFaceUrl(faceUrl, log("set avatar"));
    }

    /** Sets the user's name card in the group to the real name of the session. */
    public void updateGroupMemberNameCards(String groupId) {
        String me = TIMManager.getInstance().getLoginUser();
        String name = UserSession.getRealName();
        if (TextUtils.isEmpty(me) || TextUtils.isEmpty(name)) {
            return;
        }
        TIMGroupManagerExt.getInstance().modifyMemberInfo(
                new TIMGroupManagerExt.ModifyMemberInfoParam(groupId, me).setNameCard(name), log("set name card"));
    }

    /**
     * Invites members to a new group, then greets them there with text.
     */
    public void sendMessageAndInvite(final String groupId, final TIMConversationType type, final String text, List<String> members) {
        if (members == null || members.isEmpty()) {
            send(groupId, type, text);
            return;
        }
        GroupManagerPresenter.inviteGroup(groupId, members, new TIMValueCallBack<List<TIMGroupMemberResult>>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "invite failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess(List<TIMGroupMemberResult> results) {
                updateGroupMemberNameCards(groupId);
                send(groupId, type, text);
            }
        });
    }

    private void send(String identify, TIMConversationType type, String text) {
        final TIMMessage message = new TextMessage(text).getMessage();
        TIMManager.getInstance().getConversation(type, identify).sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "message not sent: " + code + " " + desc);
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                MessageEvent.getInstance().onNewMessage(sent);
            }
        });
    }

    /** Removes a delete-command message from the local store once it was carried out. */
    public void deleteCustomMessage(CustomMessage message) {
        if (message != null && message.getMessage() != null) {
            new TIMMessageExt(message.getMessage()).remove();
        }
    }
}
