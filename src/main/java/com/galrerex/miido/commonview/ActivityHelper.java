package com.galrerex.miido.commonview;

import android.app.Activity;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;

/**
 * Window setup shared by the edit screens.
 */
public class ActivityHelper {

    /**
     * Applies the white status bar and lets the layout root take the system window insets, so the
     * content starts below the status bar (which the white style draws over) and an
     * adjustResize window still shrinks above the keyboard. Call after setContentView.
     */
    public static void prepare(Activity activity) {
        StatusBarUtils.applyStatusBarWhite(activity);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            View root = content.getChildAt(0);
            root.setFitsSystemWindows(true);
            ViewCompat.requestApplyInsets(root);
        }
    }
}
