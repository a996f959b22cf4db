package com.app.request;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * Description: 发送请求. Puts one Volley StringRequest on the queue; the reply body goes to the
 * listener, a failure to the error listener.
 */
public class RequestSender {

    /**
     * @param method  a Volley Request.Method value (GET 0, POST 1 ...)
     * @param params  form fields sent in the body of a POST or PUT; null sends none
     * @param headers headers put on the request; null sends none
     */
    public static void sendRequest(int method, RequestQueue queue, String url, final Map<String, String> params,
                                   final Map<String, String> headers, Response.Listener<String> listener,
                                   Response.ErrorListener errorListener) {
        StringRequest request = new StringRequest(method, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (headers == null) {
                    return super.getHeaders();
                }
                return headers;
            }
        };
        queue.add(request);
    }
}
