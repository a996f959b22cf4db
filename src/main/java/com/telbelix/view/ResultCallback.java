/*
 * Receives BaseRequest results; actionKey is the caller's value returned unchanged, so one
 * callback can tell several requests apart.
 */
package com.telbelix.view;

import com.android.volley.VolleyError;

public interface ResultCallback {
    /**
     * actionKey：请求动作标识，错误时候会原样返回
     * result：返回结果
     */
    void onExecute(int actionKey, String result);

    /**
     * actionKey：请求动作标识，错误时候会原样返回
     */
    void onError(int actionKey, VolleyError volleyError);

    /**
     * actionKey：请求动作标识，错误时候会原样返回
     */
    void onNetworkError(int actionKey);
}
