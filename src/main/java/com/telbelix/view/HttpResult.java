/*
 * Holds a successful response body read as a string, together with the request that produced it;
 * only the body is exposed.
 */
package com.telbelix.view;

import com.squareup.okhttp.Request;

public class HttpResult {

    private Request request;
    private String body;

    public HttpResult(String body, Request request) {
        this.body = body;
        this.request = request;
    }

    public String getBody() {
        return body;
    }
}
