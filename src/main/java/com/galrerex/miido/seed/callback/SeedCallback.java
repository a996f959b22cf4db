/*
 * Callbacks for an id-tagged operation's start, error, network error, cancellation and success
 * with its payload.
 */
package com.galrerex.miido.seed.callback;

public interface SeedCallback {
	
	void onStart2(int id);
	void onError3(int id);
	void onSuccess(int position, String extra, String json, boolean isNoData, long oldAddressId);
	void onNetworkError2(int id);
	void onCancel(int id);

}
