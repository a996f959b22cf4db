/*
 * Failure passed to ResponseCallback: code 0 with a message when building fails, the HTTP status
 * for a bad response, or a transport message with the request.
 */
package com.telbelix.view;

import com.squareup.okhttp.Request;

public class RequestException extends Exception {

    private Request request;
    private int errorCode;

    public RequestException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public RequestException(int errorCode, Request request) {
        this.errorCode = errorCode;
        this.request = request;
    }

    public RequestException(String message, Request request) {
        super(message);
        this.request = request;
    }
}
