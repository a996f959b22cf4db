/*
 * Holds one process-wide StsTokenInfo, created through a holder class, for callers that need
 * access keys. getToken returns the cached value at once. If isTokenValid finds that value
 * incomplete or past its UTC expiration, getToken also starts fetchTokenSync on a background
 * thread, which reads videoTokenUrl through HttpClientUtil and replaces the cache. refreshToken
 * takes the asynchronous route through VideoApi and reports through a TokenCallback. Both routes
 * write the same token field.
 */
package com.valledex.token;

import android.text.TextUtils;
import android.util.Log;

import com.aliyun.video.common.utils.ThreadUtils;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.request.ApiUrls;
import com.telbelix.view.ResultCallback;
import com.valledex.api.VideoApi;
import com.valledex.http.HttpClientUtil;
import com.valledex.net.model.GetTokenInfo;
import com.valledex.net.model.StsTokenInfo;
import com.util.JsonUtils;
import com.util.LogUtils;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class TokenManager {

    private StsTokenInfo token;

    /**
     * The JVM loads the holder class on the first getInstance call, so the instance is built
     * lazily and exactly once.
     */
    private static class Holder {
        private static final TokenManager instance = new TokenManager();
    }

    private TokenManager() {
    }

    public static TokenManager getInstance() {
        return Holder.instance;
    }

    /**
     * Never blocks. If the cached token is incomplete or expired, it starts a background fetch and
     * returns the current value, which may be null or stale. Callers must handle that and retry later.
     */
    public StsTokenInfo getToken() {
        // Each call made while the token is invalid schedules its own fetch, because no flag
        // records that one is already in progress.
        if (!isTokenValid()) {
            ThreadUtils.runOnSubThread(new Runnable() {
                @Override
                public void run() {
                    getInstance().fetchTokenSync();
                }
            });
        }
        return token;
    }

    public void refreshToken(final TokenCallback callback) {
        // Uses request code 315, and onExecute checks for that code so it ignores replies of any
        // other type.
        VideoApi.getInstance().request(Request.Method.GET, GetTokenInfo.class,
                315, ApiUrls.videoTokenUrl, null,
                new ResultCallback() {
                    @Override
                    public void onExecute(int apiType, String jsonObj) {
                        Log.i("actionKey", "刷新鉴权");
                        Log.i("actionKey", "aaaaaaa");
                        if (apiType == 315) {
                            Log.i("actionKey", "bbbbbb");
                            // If the reply cannot be parsed, a fresh GetTokenInfo is used instead,
                            // and its code decides the branch.
                            GetTokenInfo info = JsonUtils.fromJsonWithDefault(jsonObj,
                                    GetTokenInfo.class, new GetTokenInfo());
                            Log.i("actionKey", "ccccccc"+info.code);
                            Log.i("actionKey", "刷新鉴权"+info.code);
                            if (info.code == 0) {
                                // The callback runs before the cache is updated, so code inside
                                // onTokenLoaded that calls getToken still sees the previous token.
                                callback.onTokenLoaded(info.getDatainfo());
                                token = info.getDatainfo();
                            } else {
                                // On a non-zero code, an existing token is kept. A null token is
                                // replaced by an empty StsTokenInfo, so later reads get an object
                                // instead of null.
                                if (token == null) {
                                    token = new StsTokenInfo();
                                }
                                callback.onTokenFailed();
                            }
                        }
                    }

                    @Override
                    public void onError(int apiType, VolleyError error) {
                        callback.onTokenFailed();
                    }

                    @Override
                    public void onNetworkError(int apiType) {
                        callback.onTokenFailed();
                    }
                }, false);
    }

    /**
     * 同步方式获取token
     *
     * @return token
     */
    public StsTokenInfo fetchTokenSync() {
        StsTokenInfo tokenInfo = null;
        try {
            // If the response is null or is a wrapped error without datainfo, the JSON calls throw
            // and the catch returns null.
            String response = HttpClientUtil.request(ApiUrls.videoTokenUrl);
            JSONObject dataObject = new JSONObject(response);
            dataObject = dataObject.getJSONObject("datainfo");
            if (dataObject != null) {
                // getString throws when any of the four keys is missing, so this path never caches
                // a partial token.
                String accessKeyId = dataObject.getString("accessKeyId");
                String accessKeySecret = dataObject.getString("accessKeySecret");
                String securityToken = dataObject.getString("securityToken");
                String expireTime = dataObject.getString("expiration");

                LogUtils.getLogger().log("accessKeyId"+accessKeyId+"\nep"+expireTime);
                // The constructor takes the secret, the security token, the expiration and then
                // the key id, which is not the order in which they were read.
                token = new StsTokenInfo(accessKeySecret, securityToken, expireTime, accessKeyId);
                tokenInfo = token;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.getLogger().log("response11"+e.getMessage());
        }
        // Returns null on failure and leaves the previously cached token in place.
        return tokenInfo;
    }

    /**
     * Checks that all four fields are non-empty and that the expiration time has not passed.
     */
    public boolean isTokenValid() {
        if (token != null) {
            String accessKeyId = token.getAccessKeyId();
            String accessKeySecret = token.getAccessKeySecret();
            String secretToken = token.getSecurityToken();
            String time = token.getExpiration();
            // Empty strings count as missing. A token with all four fields set but an expiration
            // in the past is invalid because isExpired returns true.
            return !TextUtils.isEmpty(accessKeyId) && !TextUtils.isEmpty(accessKeySecret) &&
                    !TextUtils.isEmpty(secretToken) && !TextUtils.isEmpty(time) && !isExpired(time);
        } else {
            return false;
        }
    }

    /** True once the expiration, a UTC time such as 2024-01-01T10:00:00Z, has passed. */
    private static boolean isExpired(String expiration) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe, and
        // this check can run from getToken on any thread.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // A time exactly equal to now counts as expired. A string in another format, such as
            // one with milliseconds before the Z, fails to parse and is treated as not expired, so
            // that token stays valid.
            return format.parse(expiration).getTime() <= System.currentTimeMillis();
        } catch (ParseException e) {
            return false;
        }
    }
}
