/*
 * Writes the user's token as a cookie into the WebView cookie store for the API domain, so pages
 * loaded in a WebView send it. initCookies turns on cookie acceptance, including for file-scheme
 * URLs, and then syncs the token. setCookies adds Domain and Path attributes to each value and
 * persists the store.
 */
package com.common;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.config.AppConfig;
import com.util.LogUtils;
import com.app.request.ApiUrls;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 管理前端或客户端的cookie.
 */

public class CookieHelper {

    /**
     * 初始化app Cookies设置本地化cookies
     */
    public static void initCookies(Context context) {
        CookieManager.setAcceptFileSchemeCookies(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        CookieManager.setAcceptFileSchemeCookies(true);
        syncTokenCookie(context);
    }


    private static void syncTokenCookie(Context context) {
        List<String> cookies = new ArrayList<String>();
        // The token is URL-encoded first. A missing token still writes the cookie, with an empty
        // value.
        cookies.add("miidotoken=" + encodeToken(AppConfig.getUserToken()));
        setCookies(context, ApiUrls.domainSuffix, cookies);
    }

    /**
     * 对token进行编码
     */
    private static String encodeToken(String token) {
        String result = "";
        // A null or empty token, and any encoding error, yields the empty string after logging.
        if (token != null && !token.equals("")) {
            try {
                String str = new String(token.getBytes(), "UTF-8");
                result = URLEncoder.encode(str, "UTF-8");
            } catch (Exception e) {
                LogUtils.getLogger().error("Token Encoded error");
                LogUtils.getLogger().error(e.toString());
                result = "";
            }

        } else {
            LogUtils.getLogger().error("Token Encoded error:" + token);
        }
        return result;
    }

    /**
     * 设置WebView的cookie
     */
    private static void setCookies(Context context, String url, List<String> cookies) {
        // Below API 21 the CookieSyncManager instance must be created before the sync() call at
        // the end can use it.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(context);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (cookies != null) {
            for (String cookieVal : cookies) {
                // For the token cookie, the url argument and the Domain attribute are both
                // ApiUrls.domainSuffix.
                cookieManager.setCookie(url, cookieVal + "; Domain=" + ApiUrls.domainSuffix + "; Path=/");
            }
        }
        // Domain and Path are sent as attributes of each value.
        // flush() is used from API 21 and sync() below that. Either way the cookies are written to
        // storage before the method returns.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }


}
