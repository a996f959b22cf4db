/*
 * Receives the outcome of TokenManager.refreshToken: a loaded token or a failure.
 */
package com.valledex.token;

import com.valledex.net.model.StsTokenInfo;

public interface TokenCallback {
    /**
     * token加载完成的回调
     */
    void onTokenLoaded(StsTokenInfo tokenInfo);
    void onTokenFailed();
}
