/*
 * Single-method callback that passes an int status back to its caller.
 */
package com.config;

public interface IntCallback {
	public void onResult(int status);
}
