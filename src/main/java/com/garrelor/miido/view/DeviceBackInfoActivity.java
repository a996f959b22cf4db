/*
 * Shows a web page loaded from ApiUrls2.returnDeviceUrl in a WebView, with a title-bar action that
 * opens DeviceBackApplyActivity for the same device. The start helper packs the device id and name
 * into the Intent, and initData reads them back. onAfterCreate sets up the title bar and WebView
 * first and loads the page afterwards. The WebViewClient shows and hides the loading indicator
 * around each page load, and downloads the page starts are handed to an external viewer.
 */
package com.garrelor.miido.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.request.ApiUrls2;
import com.common.CommonUtils;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.galrerex.miido.teacher.R;

public class DeviceBackInfoActivity extends TitleBaseActivity {


    private String miidoId;
    private String miidoName;
    private WebView webView;

    /**
     * The extra keys "miidoId" and "miidoName" must match the keys read in initData.
     */
    public static void start(Context context, String miidoId, String miidoName) {
        Intent intent = new Intent();
        intent.setClass(context, DeviceBackInfoActivity.class);
        intent.putExtra("miidoId", miidoId);
        intent.putExtra("miidoName", miidoName);
        context.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_back_info;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // initViews must run before initData, because setupWebView assigns webView and initData
        // calls loadUrl on it; in the other order the field would still be null.
        initViews();
        initData();
    }

    private void initViews() {
        initTitleBar();
        setupWebView();
    }

    private void initTitleBar() {
        // The title widgets are inherited fields, and the right-hand text labels the action that
        // onClick handles under ID_VIEW_TITLE_RIGHT.
        titleText.setText(R.string.setting_miido_back_device_title);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.setting_miido_back_device_menu);
    }

    private void initData() {
        // Either extra is null if the activity was started without them; they are only passed on
        // to DeviceBackApplyActivity, and the loaded URL does not depend on them.
        miidoId = getIntent().getStringExtra("miidoId");
        miidoName = getIntent().getStringExtra("miidoName");
        webView.loadUrl(ApiUrls2.returnDeviceUrl);
    }

    private void setupWebView() {
        webView = (WebView) findViewById(R.id.webviews);
        final String defaultUserAgent = webView.getSettings().getUserAgentString();
        // Appends a marker to the default user agent, so the server sees a string ending in
        // ";ramnovaweb_android", e.g. "...Mobile Safari/537.36;ramnovaweb_android".
        webView.getSettings().setUserAgentString(defaultUserAgent + ";ramnovaweb_android");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setDownloadListener(new ExternalDownloadListener());
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(0);
        }
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setGeolocationDatabasePath(getFilesDir().getPath());
        if (CommonUtils.isNetworkConnected(this)) {
            // Online: randomly either bypass the cache or use the default cache policy
            if ((System.currentTimeMillis() % 2) == 0) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            } else {
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            }
        } else {
            // Offline, a previously cached copy of the page can be shown without a network
            // request.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading each navigated URL in this same WebView and returning true keeps links
                // on this screen instead of handing them to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every page start, including each redirect, calls showLoading; onPageFinished and
                // onReceivedError are the calls that hide it again.
                showLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                dismissLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoading();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load whenever the certificate check fails, so the page is
                // never shown with the error ignored.
                handler.cancel();
            }
        });
    }

    private class ExternalDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {
                // The download URL goes to whatever app handles ACTION_VIEW; if none can, the
                // exception from startActivity is caught and printed, and nothing is downloaded.
                final Uri uri = Uri.parse(url);
                final Intent launchBrowser = new Intent("android.intent.action.VIEW", uri);
                startActivity(launchBrowser);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onExecute(int actionType, String jsonData) {
        // No response data is read here; the callback only hides the loading indicator unless
        // dialogs are disabled.
        if (!isDialogDisabled()) {
            dismissLoading();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                // Passes on the id and name that initData read from the Intent.
                DeviceBackApplyActivity.start(this, miidoId, miidoName);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen when a result with request code 1 and RESULT_OK comes back.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
}
