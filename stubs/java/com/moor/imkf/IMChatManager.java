// Stand-in for the 7moor customer-service SDK (com.moor.imkf.IMChatManager). The customer-service
// cloud can't be had offline: init keeps what it was given and answers the listener set before it,
// on the main thread, with oninitSuccess when an access id was given (the chat screen then says
// that the service is offline) and onInitFailed without one.
package com.moor.imkf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class IMChatManager {

    private static IMChatManager instance;

    private InitListener initListener;
    private Context context;
    private String receiverAction;
    private String accessId;
    private String userName;
    private String userId;

    private IMChatManager() {
    }

    public static synchronized IMChatManager getInstance() {
        if (instance == null) {
            instance = new IMChatManager();
        }
        return instance;
    }

    public synchronized void setOnInitListener(InitListener listener) {
        initListener = listener;
    }

    public synchronized void init(Context ctx, String receiverAction, String accessId, String userName, String userId) {
        this.context = ctx == null ? null : ctx.getApplicationContext();
        this.receiverAction = receiverAction;
        this.accessId = accessId;
        this.userName = userName;
        this.userId = userId;
        final InitListener listener = initListener;
        final boolean ready = accessId != null && !accessId.trim().isEmpty();
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (ready) {
                        listener.oninitSuccess();
                    } else {
                        listener.onInitFailed();
                    }
                }
            });
        }
    }
}
