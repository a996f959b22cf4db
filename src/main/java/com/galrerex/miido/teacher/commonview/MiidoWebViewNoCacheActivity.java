/*
 * Shows a web page like its parent but switches the WebView cache mode to LOAD_NO_CACHE right
 * after the parent's onAfterCreate finishes.
 */
package com.galrerex.miido.teacher.commonview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;

/**
 * 不缓存的webview
 */
public class MiidoWebViewNoCacheActivity extends MiidoWebViewActivity {

    /**
     * Builds the intent directly with url and isAutoChangeTitle set to true, without using the
     * parent's start helpers.
     */
    public static void startNoCache(Context context, String toUrl) {
        Intent intent = new Intent();

        intent.putExtra("isAutoChangeTitle", true);
        intent.putExtra("url", toUrl);
        intent.setClass(context, MiidoWebViewNoCacheActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }


}
