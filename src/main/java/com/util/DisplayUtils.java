package com.util;

import android.content.Context;

/**
 * Screen size conversions; the same conversion as AppUtils.dpToPx.
 */
public class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        return AppUtils.dpToPx(context, dp);
    }
}
