// Stand-in for the Tencent IM SDK (IMSDK 3.x API as the app calls it): a small IM kept in memory in this process.
package com.tencent.imsdk;

import android.content.Context;

/** Entry of the IM: init, login/logout, listeners and conversations. */
public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        IMCloud.get().init(context, null);
    }

    public void setLogLevel(TIMLogLevel level) {
        IMCloud.get().init(IMCloud.get().getContext(), level);
    }

    /** Logs identifier in; any identifier with a non-empty signature is accepted. */
    public void login(String identifier, String userSig, TIMCallBack cb) {
        IMCloud.get().login(identifier, userSig, cb);
    }

    public void logout(TIMCallBack cb) {
        IMCloud.get().logout(cb);
    }

    /** The logged-in identifier, or null. */
    public String getLoginUser() {
        return IMCloud.get().getLoginUser();
    }

    public void addMessageListener(TIMMessageListener listener) {
        IMCloud.get().addMessageListener(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        IMCloud.get().removeMessageListener(listener);
    }

    public void setRefreshListener(TIMRefreshListener listener) {
        IMCloud.get().setRefreshListener(listener);
    }

    /** The logged-in user's conversation with peer, made on first use. */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return IMCloud.get().conversation(type, peer);
    }

    public void setOfflinePushListener(TIMOfflinePushListener listener) {
        IMCloud.get().setOfflinePushListener(listener);
    }

    /** Keeps the push token; cb may be null. */
    public void setOfflinePushToken(TIMOfflinePushToken token, TIMCallBack cb) {
        IMCloud.get().setOfflinePushToken(token, cb);
    }
}
