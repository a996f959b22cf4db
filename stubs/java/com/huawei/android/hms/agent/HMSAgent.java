// Stand-in for the Huawei HMS push agent (com.huawei.android.hms.agent.HMSAgent). The HMS push
// service can't be had offline: init keeps the application, and every token request is answered
// on the main thread with a failure code - RESULT_NO_INIT before init, RESULT_SERVICE_UNAVAILABLE
// after it. No token is ever delivered.
package com.huawei.android.hms.agent;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.push.handler.DeleteTokenHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public final class HMSAgent {

    public static final int RESULT_NO_INIT = -1;
    public static final int RESULT_SERVICE_UNAVAILABLE = -2;

    private static Application application;

    private HMSAgent() {
    }

    public static synchronized void init(Application app) {
        application = app;
    }

    private static synchronized int resultCode() {
        return application == null ? RESULT_NO_INIT : RESULT_SERVICE_UNAVAILABLE;
    }

    public static final class Push {

        private Push() {
        }

        public static void getToken(final GetTokenHandler handler) {
            final int code = resultCode();
            if (handler != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onResult(code);
                    }
                });
            }
        }

        public static void deleteToken(String token, final DeleteTokenHandler handler) {
            final int code = resultCode();
            if (handler != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onResult(code);
                    }
                });
            }
        }
    }
}
