// Stand-in for the LinkedME deep-link SDK (com.microquation.linkedme.android.LinkedME): the app's
// entry point. getInstance(context) starts it: it follows the activities of the app (the one in
// front for LinkedMeManager; a resumed activity whose intent carries a link with host "linkedme"
// hands that link over), and opens links as a_2 describes. setImmediate is a_2's a(immediate).
package com.microquation.linkedme.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;

public class LinkedME extends a_2 {

    private static final String LINK_HOST = "linkedme";

    private Application callbacksApp;

    LinkedME() {
    }

    public static synchronized LinkedME getInstance(Context context) {
        LinkedME me = getInstance();
        if (context != null && me.context != context.getApplicationContext()) {
            me.context = context.getApplicationContext();
            LinkedMeManager.getInstance().getConfig().setDebugMode(
                    (me.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            me.registerCallbacks();
        }
        return me;
    }

    public static synchronized LinkedME getInstance() {
        return (LinkedME) a();
    }

    public void setHandleActivity(String className) {
        setHandleActivityName(className);
    }

    public void setImmediate(boolean immediate) {
        a(immediate);
    }

    private void registerCallbacks() {
        if (!(context instanceof Application) || context == callbacksApp) {
            return;
        }
        callbacksApp = (Application) context;
        callbacksApp.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LinkedMeManager.getInstance().setActivity(activity);
                Intent intent = activity.getIntent();
                Uri data = intent == null ? null : intent.getData();
                if (data != null && LINK_HOST.equals(data.getHost())) {
                    // the link is taken once: the intent no longer carries it afterwards
                    intent.setData(null);
                    linkReceived(data.toString());
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (LinkedMeManager.getInstance().getActivity() == activity) {
                    LinkedMeManager.getInstance().setActivity(null);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
