/*
 * Single no-argument callback that a caller invokes when an action completes.
 */
package com.galrerex.miido.seed.callback;

public interface ActionCallback {
	void onDone();
}
