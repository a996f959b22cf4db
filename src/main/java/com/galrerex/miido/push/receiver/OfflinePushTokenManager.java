/*
 * Holds the current offline push token in a lazily created singleton and reports it to the Tencent
 * IM SDK at most once per distinct token value. setToken stores the token and clears the reported
 * flag only when the value changes. reportOfflineToken picks a business id from the device vendor
 * and the user's role, and marks the token as reported once the SDK signals success. A report
 * needs a non-empty token and a logged-in user, so the method can be called repeatedly and retries
 * on later calls.
 */
package com.galrerex.miido.push.receiver;

import android.text.TextUtils;

import com.common.CommonUtils;
import com.config.MiidoApplication2;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;
import com.util.LogUtils;

public class OfflinePushTokenManager {
    private final static String TAG = OfflinePushTokenManager.class.getSimpleName();
    private String token;
    /**
     * Set to true only in the SDK success callback; cleared when the token changes or is found
     * empty.
     */
    private boolean tokenReported = false;

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private final static OfflinePushTokenManager INSTANCE = new OfflinePushTokenManager();
    }

    public static OfflinePushTokenManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        // Setting the same value again, including null to null, keeps the reported flag, so an
        // unchanged token is not sent again.
        if (!TextUtils.equals(this.token, token)) {
            tokenReported = false;
        }
        this.token = token;
    }

    public void reportOfflineToken(){
        if (!tokenReported){
            String token = OfflinePushTokenManager.getInstance().getToken();
            if (!TextUtils.isEmpty(token)){
                if (MiidoApplication2.isLoggedIn()){
                    TIMOfflinePushToken param= null;
                    // Each vendor branch picks one of two business ids by role, TEACHER versus any
                    // other role. For example, a non-teacher on the Huawei branch uses
                    // HwPushMessageReceiver.mBussId, which is 2510.
                    if (CommonUtils.isXiaomi()){
                        if (MiidoApplication2.getInstance().getRole() == MiidoApplication2.UserRole.TEACHER){
                            param = new TIMOfflinePushToken(2426L, token);
                        }else {
                            param = new TIMOfflinePushToken(2509L, token);
                        }
                    }else if (CommonUtils.isHuawei()){
                        if (MiidoApplication2.getInstance().getRole() == MiidoApplication2.UserRole.TEACHER){
                            param = new TIMOfflinePushToken(2427L, token);
                        }else {
                            param = new TIMOfflinePushToken(HwPushMessageReceiver.mBussId, token);
                        }
                    }else if (CommonUtils.isMeizu()){
                        if (MiidoApplication2.getInstance().getRole() == MiidoApplication2.UserRole.TEACHER){
                            param = new TIMOfflinePushToken(0L, token);
                        }else {
                            // A non-teacher on this branch, like any vendor not matched above,
                            // returns without reporting. The flag stays false, so the next call
                            // checks again.
                            return;
                        }
                    }else if (CommonUtils.isOppo()){
                        if (MiidoApplication2.getInstance().getRole() == MiidoApplication2.UserRole.TEACHER){
                            param = new TIMOfflinePushToken(5326L, token);
                        }else {
                            param = new TIMOfflinePushToken(5325L, token);
                        }
                    }else if (CommonUtils.isVivo()){
                        if (MiidoApplication2.getInstance().getRole() == MiidoApplication2.UserRole.TEACHER){
                            param = new TIMOfflinePushToken(7541L, token);
                        }else {
                            param = new TIMOfflinePushToken(7574L, token);
                        }
                    }else {
                        return;
                    }
                    // The flag changes only later, when the SDK reports success; an error is just
                    // logged, so a later call tries again.
                    TIMManager.getInstance().setOfflinePushToken(param, new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            LogUtils.getLogger().debug("setOfflinePushToken err code = " + code);
                        }

                        @Override
                        public void onSuccess() {
                            LogUtils.getLogger().debug("setOfflinePushToken success");
                            tokenReported = true;
                        }
                    });
                }
            }else {
                tokenReported = false;
            }
        }
    }
}
