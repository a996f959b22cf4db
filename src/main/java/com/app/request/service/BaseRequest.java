/*
 * Sends Volley requests for the request modules. request refreshes a shared header map from the
 * current token and device data, and doRequest wraps a RequestParams snapshot in a success
 * listener and an error listener and hands both to RequestSender. When the device is offline,
 * doRequest reports a network error at once instead of sending. In the base listeners each outcome
 * is logged through LogReporter and ends in one ResultCallback method. Subclasses change how
 * responses are judged by overriding the listener factories. The header map and the Gson instance
 * are static, so all instances share them.
 */
package com.app.request.service;

import android.os.Build;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.request.ApiUrls;
import com.app.request.RequestSender;
import com.telbelix.view.ResultCallback;
import com.app.request.module.RequestModule;
import com.common.CommonUtils;
import com.config.MiidoApplication2;
import com.google.gson.Gson;
import com.tencent.stat.StatService;
import com.util.AppUtils;
import com.util.LogUtils;
import com.util.PrefsUtils;

import java.util.HashMap;
import java.util.Map;

import junit.framework.Assert;

/**
 * Description: 请求
 */

public class BaseRequest implements RequestModule {

    /**
     * Taken from the application on construction; doRequest asserts it is non-null, so a queue
     * that does not exist yet makes every request fail that assertion before anything is sent.
     */
    protected RequestQueue requestQueue = null;
    /**
     * One map reused across requests; entries are overwritten, and only the authorization entry is
     * removed (when there is no token).
     */
    protected static Map<String, String> headers = null;

    /**
     * Created lazily and shared by all instances; the constructor calls getGson so that
     * doRequest's non-null assertion holds.
     */
    private static Gson gson = null;

    public static BaseRequest instance = null;

    /**
     * Reuses the shared header map if one exists, so constructing another instance does not clear
     * headers put by an earlier one.
     */
    public BaseRequest() {
        requestQueue = MiidoApplication2.getRequestQueue();
        getGson();
        if (headers == null) headers = new HashMap<>();
    }

    /**
     * Returns the one shared Gson, creating it on the first call.
     */
    public static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Headers are rebuilt before every send, so a token set or cleared since the last call takes
     * effect; callers that call doRequest directly skip this and send whatever the map last held.
     */
    public void request(int requestType, Class responseClass, final int actionKey, String url, Map<String, String> params, final ResultCallback callback, boolean needHeaders) {
        buildHeaders();
        doRequest(requestType, responseClass, actionKey, url, params, callback, needHeaders);
    }

    /**
     * 构建请求头
     */
    public void buildHeaders() {
        // Without a token the authorization header is removed and nothing is put; other headers
        // from an earlier logged-in call stay in the shared map.
        String token = MiidoApplication2.getUserToken();
        if (token != null) {
            // For a token "abc" the value becomes "bearer abc".
            headers.put(ApiUrls.authorizationHeader, "bearer " + token);
        } else {
            headers.remove(ApiUrls.authorizationHeader);
            return;
        }
        headers.put("x-client-appver", AppUtils.getVersionName(MiidoApplication2.getInstance().getApplicationContext()));
        headers.put("x-client-device", AppUtils.getDeviceModel());
        headers.put("x-client-devid", AppUtils.getDeviceId());
        headers.put("x-client-manufacturer", Build.MANUFACTURER);
        headers.put("x-client-osver", "Android" + AppUtils.getOsVersion());
        LogUtils.getLogger().log("location", MiidoApplication2.getLocation());
        headers.put("x-client-position", MiidoApplication2.getLocation());
        // Added only when the debug flag is set; nothing removes it afterwards, so it stays in the
        // shared map.
        if (ApiUrls.debugFlag) {
            headers.put("x-client-debug", "DEBUG_TOKEN_PLACEHOLDER");
        }
        // Role and business values are ints turned into strings by concatenation with an empty
        // string.
        headers.put(ApiUrls.clientTypeHeader, "" + MiidoApplication2.getUserRole());
        headers.put(ApiUrls.clientBusinessHeader, "" + PrefsUtils.getInt(MiidoApplication2.getInstance(), ApiUrls.clientBusinessHeader));
    }

    public void doRequest(int requestType, Class responseClass, final int actionKey, String url, Map<String, String> params, final ResultCallback callback, boolean needHeaders) {

        // These assertions make a missing queue, Gson, header map or callback fail fast before any
        // listener is built.
        Assert.assertNotNull(requestQueue);
        Assert.assertNotNull(gson);
        Assert.assertNotNull(headers);
        Assert.assertNotNull(callback);

        // Each listener gets its own RequestParams, and each records its start time on
        // construction, so logged request times are when doRequest ran, not when the queue
        // dispatched the request.
        Response.Listener<String> listener = createSuccessListener(actionKey, callback, new RequestParams(requestType, actionKey, responseClass, url, params, callback));
        Response.ErrorListener errorListener = createErrorListener(actionKey, callback, new RequestParams(requestType, actionKey, responseClass, url, params, callback));

        // When offline, nothing is queued: the failure is logged with status 0 and onNetworkError
        // runs synchronously on the caller's thread.
        boolean isNetworkAvailable = CommonUtils.isNetworkConnected(MiidoApplication2.getInstance());

        LogUtils.getLogger("Miido").log("Url:" + url);

        // Params are logged only for POST requests that have them.
        if (requestType == Request.Method.POST && params != null) {
            LogUtils.getLogger("Miido").log("Param:" + params.toString());
        }

        if (isNetworkAvailable) {
            RequestSender.sendRequest(requestType, requestQueue, url, params, headers, listener, errorListener);
        } else {
            LogReporter.getInstance().logRequestDetails(url, params, System.currentTimeMillis(), "not has network", true, 0);

            callback.onNetworkError(actionKey);
        }
    }


    /**
     * A non-empty body counts as success and goes raw to onExecute, logged with status 200,
     * because the HTTP status is not inspected here. A null or empty body goes to onError with a
     * null VolleyError.
     */
    protected Response.Listener<String> createSuccessListener(final int actionKey, final ResultCallback callback, final RequestParams params) {

        return new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                handleResponse(result);
            }

            public void handleResponse(String result) {
                if (!TextUtils.isEmpty(result)) {
                    LogReporter.getInstance().logRequestDetails(params.url, params.params, params.startTime, result, false, 200);
                    callback.onExecute(actionKey, result);
                } else {
                    LogReporter.getInstance().logRequestDetails(params.url, params.params, params.startTime, "result String is null", true, 0);
                    callback.onError(actionKey, null);
                }
            }
        };
    }

    /**
     * Every Volley error, whether an HTTP status or a transport failure, ends in onNetworkError
     * and never in onError. With a network response the status goes to the log and the stat event;
     * a 500 is logged as "500 " followed by the error text. Without a response the status is
     * logged as 0. The try block keeps a logging failure from skipping the callback.
     */
    protected Response.ErrorListener createErrorListener(final int actionKey, final ResultCallback callback, final RequestParams params) {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();

                try {
                    String errorMessage = error.toString();
                    if (error.networkResponse != null) {
                        String statusMessage = error.networkResponse.statusCode + " " + errorMessage;
                        LogReporter.getInstance().logRequestDetails(params.url, params.params, params.startTime, statusMessage, true, error.networkResponse.statusCode);

                        StatService.trackCustomEvent(MiidoApplication2.getInstance(), "event_http_error", "actionKey = " + actionKey, "error_code = " + error.networkResponse.statusCode);

                    } else {
                        LogReporter.getInstance().logRequestDetails(params.url, params.params, params.startTime, errorMessage, true, 0);

                        StatService.trackCustomEvent(MiidoApplication2.getInstance(), "event_http_error", "actionKey = " + actionKey);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onNetworkError(actionKey);
            }
        };

    }

    /**
     * Snapshot of one call, handed to the listeners so logging can report URL, params and timing;
     * as a non-static inner class, each instance also holds its BaseRequest.
     */
    public class RequestParams {
        public int requestType;
        public int actionKey;
        public Class responseClass;
        public String url;
        public Map<String, String> params;
        public ResultCallback callback;
        public long startTime;

        public RequestParams(int requestType, int actionKey, Class responseClass, String url, Map<String, String> params, ResultCallback callback) {
            this.requestType = requestType;
            this.actionKey = actionKey;
            this.responseClass = responseClass;
            this.url = url;
            this.params = params;
            this.callback = callback;
            this.startTime = System.currentTimeMillis();
        }

    }
}
