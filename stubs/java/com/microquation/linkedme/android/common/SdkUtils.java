// Stand-in for the LinkedME deep-link SDK (com.microquation.linkedme.android.common.SdkUtils):
// the SDK's log and its per-app state - the link most recently received (setLinkData), waiting to
// be opened by LinkedME, and the brand/model/scheme filter lists the local link server reads.
// Those lists come from the LinkedME cloud, which can't be had offline, so they stay empty.
package com.microquation.linkedme.android.common;

import android.content.Context;
import android.util.Log;

import com.microquation.linkedme.android.LinkedMeManager;

public class SdkUtils {

    private static SdkUtils instance;

    private String linkData;
    private String brands = "";
    private String models = "";
    private String brandSchemes = "";

    private SdkUtils() {
    }

    /** One state per process; the context is not needed to hold it. */
    public static synchronized SdkUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SdkUtils();
        }
        return instance;
    }

    /** Logged only in debug mode (LinkedMeManager config). */
    public static void log(String message) {
        if (LinkedMeManager.getInstance().getConfig().isDebugMode()) {
            Log.d(LinkedMeManager.TAG, String.valueOf(message));
        }
    }

    /** Comma-separated device brands whose links are filtered. */
    public synchronized String getBrands() {
        return brands;
    }

    /** Comma-separated device models whose links are filtered. */
    public synchronized String getModels() {
        return models;
    }

    /** Comma-separated open actions, one per brand of getBrands. */
    public synchronized String getBrandSchemes() {
        return brandSchemes;
    }

    /** The link just received; null once it has been taken. */
    public synchronized void setLinkData(String link) {
        linkData = link;
    }

    public synchronized String getLinkData() {
        return linkData;
    }
}
