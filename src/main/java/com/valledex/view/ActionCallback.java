/*
 * Single-method callback that a caller invokes when an action fires.
 */
package com.valledex.view;

public interface ActionCallback {
    /**
     * action trigger
     */
    void onTriggered();
}
