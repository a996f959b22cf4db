/*
 * Collects header pairs for HttpClient2, creating the OkHttp builder on the first add; getHeaders
 * returns null until a header is added, and repeated keys are all kept.
 */
package com.telbelix.view;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;

public class RequestHeaders {

    private Headers.Builder headers;

    private final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    public void addHeader(String key, String value) {
        if(headers == null) {
            headers = new Headers.Builder();
        }
        headers.add(key, value);
    }

    public Headers.Builder getHeaders() {
        return headers;
    }
}
