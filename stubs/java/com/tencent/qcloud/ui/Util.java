// Stand-in for the TIM demo "ui" module (com.tencent.qcloud.ui): a small working widget written from its callers.
package com.tencent.qcloud.ui;

import android.content.Context;
import android.util.DisplayMetrics;

/** Size helpers for the emoticon grids. */
public class Util {

    private Util() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The side of one cell when columns cells share the screen width, after paddingDp of padding
     * and spacingDp between neighbouring cells.
     */
    public static int getImageItemWid(Context context, int paddingDp, int spacingDp, int columns) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int free = dm.widthPixels - dp2px(context, paddingDp) - dp2px(context, spacingDp) * (columns - 1);
        return Math.max(free / Math.max(columns, 1), 0);
    }
}
