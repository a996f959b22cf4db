/*
 * Single-method callback that receives a String result together with its LinkData.
 */
package com.microquation.linkedme.android.callback;

import com.microquation.linkedme.android.common.LinkData;

public interface StringCallback {
    void onResult(String result, LinkData lkmIntent);
}
