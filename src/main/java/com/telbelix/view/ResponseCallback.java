/*
 * Receives the outcome of an HttpClient2 request, on the main thread for queued calls.
 */
package com.telbelix.view;

public interface ResponseCallback {

    void onSuccess(HttpResult result);

    void onFailure(RequestException e);

}
