/*
 * Runs GET requests through one shared OkHttp client and hands the results back on the main
 * thread. get builds the request, and execute enqueues it. The OkHttp callbacks wrap the outcome
 * in HttpResult or RequestException, and deliverSuccess or deliverFailure posts it through a
 * main-looper handler. Only a successful status leads to onSuccess. A non-success status, a body
 * that cannot be read, or a transport error each lead to onFailure.
 */
package com.telbelix.view;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class HttpClient2 {

    /**
     * 单例对象
     */
    private static HttpClient2 instance;

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Http 客户端
     */
    private final OkHttpClient client = new OkHttpClient();

    /**
     * 主线程handler
     */
    private Handler mainHandler;

    /**
     * Sets a 30-second connect timeout; other timeouts keep the client's defaults.
     */
    private HttpClient2() {
        client.setConnectTimeout(30, TimeUnit.SECONDS);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 获取单例对象
     */
    private static HttpClient2 getInstance() {
        // The inner check stops two threads that both saw null from each creating a client.
        if (instance == null) {
            synchronized (HttpClient2.class) {
                if (instance == null) {
                    instance = new HttpClient2();
                }
            }
        }
        return instance;
    }

    /**
     * A failure while building the request, such as an invalid URL, is reported as a
     * RequestException with code 0 on the caller's thread, unlike queued outcomes, which arrive on
     * the main thread.
     */
    public static void get(String url, RequestHeaders headers, final ResponseCallback callback) {
        try {
            getInstance().execute(buildRequest(url, headers), callback);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(new RequestException(e.getMessage(), 0));
        }
    }

    /**
     * 构建 HTTP 请求
     */
    private static Request buildRequest(String url, RequestHeaders headers) throws Exception {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        // Custom headers are set only when at least one was added; a RequestHeaders with none
        // leaves the request's headers untouched.
        if(headers != null && headers.getHeaders() != null) {
            builder.headers(headers.getHeaders().build());
        }
        builder.get();
        return builder.build();
    }

    private void execute(Request request, final ResponseCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Response response) {
                // Successful means a 2xx status: a 204 succeeds with an empty body, while a 404
                // fails and carries its code.
                if (response.isSuccessful()) {
                    try {
                        deliverSuccess(new HttpResult(response.body().string(), response.request()), callback);
                    } catch (IOException e) {
                        e.printStackTrace();
                        deliverFailure(new RequestException(response.code(), response.request()), callback);
                    }
                } else {
                    try {
                        // The body is closed before the failure is reported, so the connection is
                        // released.
                        response.body().close();
                    } catch (IOException ignored) {
                    }
                    deliverFailure(new RequestException(response.code(), response.request()), callback);
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                deliverFailure(new RequestException(e.getMessage(), request), callback);
            }
        });
    }


    private void deliverSuccess(final HttpResult result, final ResponseCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The callback is checked when the post runs on the main thread, so a null
                // callback simply drops the result.
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    private void deliverFailure(final RequestException e, final ResponseCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }
}
