package com.galrerex.miido.im.cache;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.config.MiidoApplication2;
import com.galrerex.miido.im.model.FriendshipInfo;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.presentation.business.LoginBusiness;

/**
 * Logs the app's user in to the IM with the IM identifier and signature kept in the session,
 * retrying a failed login a few times before giving up.
 */
public class ImLoginManager {

    private static final String TAG = "ImLoginManager";
    /** Logins tried in all before a failure is reported. */
    private static final int MAX_TRIES = 3;
    private static final long RETRY_DELAY_MS = 2000;

    private static final ImLoginManager INSTANCE = new ImLoginManager();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ImLoginManager() {
    }

    public static ImLoginManager getInstance() {
        return INSTANCE;
    }

    /** Logs in without waiting for the answer. */
    public void loginIm() {
        loginImWithCallback(null);
    }

    /**
     * Logs in and answers callback once: at once when this user is already logged in, else after
     * the login succeeded or the last try failed.
     */
    public void loginImWithCallback(final TIMCallBack callback) {
        final String identifier = MiidoApplication2.getUserDisplayId();
        String loginUser = TIMManager.getInstance().getLoginUser();
        if (!TextUtils.isEmpty(identifier) && identifier.equals(loginUser)) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        login(identifier, MiidoApplication2.getUserSign(), 1, callback);
    }

    private void login(final String identifier, final String userSig, final int attempt, final TIMCallBack callback) {
        LoginBusiness.loginIm(identifier, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "IM login failed (" + attempt + "): " + code + " " + desc);
                // Without an identifier or signature another try cannot succeed.
                if (attempt < MAX_TRIES && !TextUtils.isEmpty(identifier) && !TextUtils.isEmpty(userSig)) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            login(identifier, userSig, attempt + 1, callback);
                        }
                    }, RETRY_DELAY_MS);
                } else if (callback != null) {
                    callback.onError(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                Log.i(TAG, "IM login succeeded: " + identifier);
                // Loads the friends, which the chat screens look up.
                FriendshipInfo.getInstance().refresh();
                ImProfileManager.getInstance().updateProfile();
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /** Logs out of the IM. */
    public void logout() {
        LoginBusiness.logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "IM logout failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                Log.i(TAG, "IM logout succeeded");
            }
        });
    }
}
