// Stand-in for the chat starter of the 7moor customer-service demo module, obfuscated name
// (com.m7.imkfsdk.a_2). The app subclasses it: a(accessId, userName, userId) (also named
// startChat) keeps the chat's parameters in the fields the subclass reads and, on the UI thread,
// shows the waiting dialog a and calls the subclass's a(), which initialises the SDK and, on
// success, opens chat.ChatActivity with the card set by a(CardInfo).
package com.m7.imkfsdk;

import android.app.Activity;
import android.app.ProgressDialog;

import com.moor.imkf.model.entity.CardInfo;

public abstract class a_2 {

    /** Waiting dialog, shown while the SDK starts. */
    protected ProgressDialog a;
    /** Product card to send into the chat, or null. */
    protected CardInfo b;
    /** The activity the chat is opened from. */
    protected Activity d;
    /** Broadcast action for new customer-service messages. */
    protected String e;
    /** Access id of the customer-service account. */
    protected String f;
    /** Display name of the visitor. */
    protected String g;
    /** Id of the visitor. */
    protected String h;

    public a_2(Activity activity) {
        this.d = activity;
        this.e = activity.getPackageName() + ".KEFU_NEW_MSG";
    }

    /** Initialise the SDK with e, f, g, h and open the chat when it is ready. */
    protected abstract void a();

    public void a(CardInfo card) {
        this.b = card;
    }

    /** May be called from any thread (also a web page's script bridge); the work runs on the UI thread. */
    public void a(String accessId, String userName, String userId) {
        this.f = accessId;
        this.g = userName;
        this.h = userId;
        d.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (a == null) {
                    a = new ProgressDialog(d);
                    a.setCanceledOnTouchOutside(false);
                }
                if (!d.isFinishing()) {
                    a.show();
                }
                a();
            }
        });
    }

    public void startChat(String accessId, String userName, String userId) {
        a(accessId, userName, userId);
    }
}
