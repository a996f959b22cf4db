/*
 * Abstract callback with empty default handlers, one for an incoming Intent with its LinkData and
 * one for LinkProperties, so subclasses override only the ones they need.
 */
package com.microquation.linkedme.android.callback;

import android.content.Intent;

import com.microquation.linkedme.android.common.LinkData;
import com.microquation.linkedme.android.util.LinkProperties;

public abstract class DeepLinkCallback {
    /**
     * Response callback
     *
     * @param lkmIntent LKMIntent
     */
    public void onIntent(Intent intent, LinkData lkmIntent) {
    }

    /**
     * Response callback
     *
     * @param linkProperties LinkProperties
     */
    public void onLinkProperties(LinkProperties linkProperties) {
    }
}
