/*
 * Starts a customer-service chat once the chat SDK has initialised, using the access id given at
 * construction. The overridden hook runs on a new thread. It registers an InitListener on the
 * IMChatManager singleton and only then calls init, so the listener is in place before any result
 * arrives. On success it opens ChatActivity with the stored accessId; on failure it shows a toast
 * and logs. Both paths first call dismiss on the inherited field a.
 */
package com.common;

import android.app.Activity;

import com.hjq.toast.ToastUtils;
import com.m7.imkfsdk.R;
import com.m7.imkfsdk.chat.ChatActivity;
import com.moor.imkf.IMChatManager;
import com.moor.imkf.InitListener;
import com.util.LogUtils;

public class KefuChatLauncher extends com.m7.imkfsdk.a_2 {

  
    /**
     * Handed to ChatActivity only after initialisation succeeds.
     */
    private String accessId;

    public KefuChatLauncher(Activity context, String accessId) {
        super(context);
        this.accessId = accessId;
    }

    @Override
    protected void a() {
        // 在子线程中初始化SDK
        Thread thread = new Thread() {
            @Override
            public void run() {
               
                IMChatManager.getInstance()
                        .setOnInitListener(new InitListener() {
                            @Override
                            public void oninitSuccess() {
                                a.dismiss();

                                LogUtils.getLogger().log("m7kf:sdk初始化成功");
                                ChatActivity.a(d, "peedId", accessId, b);

                            }

                            @Override
                            public void onInitFailed() {
                                a.dismiss();
                                ToastUtils.show(R.string.sdkinitwrong);
                                LogUtils.getLogger().log("m7kf:sdk初始化失败, 请填写正确的accessid");
                            }
                        });
                IMChatManager.getInstance().init(d, e, f,g,h);
            }
        };
        thread.start();
    }
}
