// Stand-in for the LinkedME deep-link SDK, obfuscated name (com.microquation.linkedme.android.a_2):
// the SDK core that LinkedME extends. a() is the instance; a(immediate) says whether a received
// link may be opened now (true once the app's home screen is up) - when it may, the waiting link
// is opened at once. The LinkedME cloud can't be had offline, so a link is read locally: its
// query parameters become the control parameters (the "channel" parameter the channel), and it
// is opened in the handle activity with LinkProperties as the extra "lmLinkProperties".
package com.microquation.linkedme.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.microquation.linkedme.android.common.SdkUtils;
import com.microquation.linkedme.android.util.LinkProperties;

import java.util.HashMap;

public class a_2 {

    static final String EXTRA_LINK_PROPERTIES = "lmLinkProperties";
    private static final String PREFS = "linkedme_stand_in";
    private static final String KEY_LINK_OPENED = "link_opened";

    static a_2 instance;

    Context context;
    private String handleActivity;
    private boolean immediate;

    a_2() {
    }

    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new LinkedME();
        }
        return instance;
    }

    public synchronized void a(boolean immediate) {
        this.immediate = immediate;
        if (immediate) {
            openPendingLink();
        }
    }

    synchronized void setHandleActivityName(String className) {
        handleActivity = className;
    }

    /** A link that reached an activity of the app (its intent data), kept until it can be opened. */
    synchronized void linkReceived(String link) {
        if (context != null && !TextUtils.isEmpty(link)) {
            SdkUtils.getInstance(context).setLinkData(link);
            if (immediate) {
                openPendingLink();
            }
        }
    }

    private void openPendingLink() {
        if (context == null || TextUtils.isEmpty(handleActivity)) {
            return;
        }
        SdkUtils sdk = SdkUtils.getInstance(context);
        String link = sdk.getLinkData();
        if (TextUtils.isEmpty(link)) {
            return;
        }
        sdk.setLinkData(null);
        Uri uri = Uri.parse(link);
        HashMap<String, String> params = new HashMap<>();
        String channel = null;
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                String value = uri.getQueryParameter(name);
                if ("channel".equals(name)) {
                    channel = value;
                } else {
                    params.put(name, value);
                }
            }
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        boolean first = !prefs.getBoolean(KEY_LINK_OPENED, false);
        prefs.edit().putBoolean(KEY_LINK_OPENED, true).apply();

        Activity front = LinkedMeManager.getInstance().getActivity();
        Context starter = front != null ? front : context;
        Intent intent = new Intent();
        intent.setClassName(context, handleActivity);
        intent.putExtra(EXTRA_LINK_PROPERTIES, new LinkProperties(channel, params, link, first));
        if (!(starter instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        SdkUtils.log("open " + handleActivity + " for " + link);
        starter.startActivity(intent);
    }
}
