/*
 * Single-method callback that receives a JSONObject result together with its LinkData.
 */
package com.microquation.linkedme.android.callback;

import org.json.JSONObject;

import com.microquation.linkedme.android.common.LinkData;

public interface JsonCallback {
    void onResult(JSONObject data, LinkData lkmIntent);
}
