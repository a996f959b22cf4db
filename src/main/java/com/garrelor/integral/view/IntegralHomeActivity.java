/*
 * Shows a web page whose address comes from the backend. On creation the activity configures its
 * WebView, shows a loading indicator and asks IntegralApi for type 1, passing itself as the result
 * callback. A reply with code 0 loads the returned address into the WebView. A non-zero code, a
 * network error or a request error opens a retry dialog that can reissue the request or close the
 * screen. Page loads drive the loading indicator through the WebViewClient, and back presses walk
 * the web history before leaving.
 */
package com.garrelor.integral.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.VolleyError;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.common.CommonUtils;
import com.config.BaseActivity;
import com.config.BaseModelString;
import com.config.TitleBaseActivity;
import com.garrelor.integral.api.IntegralApi;
import com.galrerex.miido.teacher.R;
import com.util.JsonUtils;
import com.util.LogUtils;
import com.syvaza.dialog.CustomDialog;

public class IntegralHomeActivity extends TitleBaseActivity {
    /**
     * The factory result is cast when the activity is constructed, so it must be an IntegralApi
     * for ModuleType.INTEGRAL or construction throws ClassCastException.
     */
    private IntegralApi integralApi = (IntegralApi) ParentModuleFactory.getParentModule(ModuleType.INTEGRAL);
    private WebView webView;
    private CustomDialog dialog;

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.integral_home_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The WebView must be set up before loadData, because the reply handler in onExecute calls
        // loadUrl on it.
        initWebView();
        loadData();
    }

    private void initWebView() {
        initTitleBar();
        webView = (WebView) findViewById(R.id.webviews);
        WebSettings wesettings = webView.getSettings();
        wesettings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Downloads started by a page go to DownloadHandler, which hands the address to another
        // app instead of saving it here.
        webView.setDownloadListener(new DownloadHandler());
        //https页面只加载http的图片等被动资源，不加载http脚本（兼容模式）
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // When online, the cache mode follows the parity of the current time in milliseconds: an
        // even value such as 1000 bypasses the cache, and an odd one uses the default policy. When
        // offline, cached pages are preferred over the network.
        if (CommonUtils.isNetworkConnected(IntegralHomeActivity.this)) {
            if (System.currentTimeMillis() % 2 == 0) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            } else {
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            }
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.getLogger().info("url = " + url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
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
                handler.cancel();
            }
        });
    }

    private void initTitleBar() {
        titleText.setText(R.string.home_right_integral);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
    }

    private void loadData() {
        loadIntegralHome();
    }

    private void loadIntegralHome() {
        // Each call, including retries from the dialog, shows the indicator again and reissues the
        // type 1 request under request code 120.
        showLoading();
        integralApi.requestHome(this,1);
    }



    @Override
    public void onExecute(int requestCode, String content) {
        // Replies are handled only while isDialogDisabled returns false; otherwise the content is
        // ignored and the indicator is left as it is.
        if (!isDialogDisabled()) {
            dismissLoading();
            if (120 == requestCode) {
                BaseModelString baseModelString = JsonUtils.fromJsonWithDefault(content, BaseModelString.class
                        , new BaseModelString());
                // Code 0 is taken as success, and getDatainfo is used directly as the page
                // address; any other code shows the retry dialog.
                if (baseModelString.getCode() == 0) {
                   webView.loadUrl(baseModelString.getDatainfo());
                } else {
                    showRetryDialog();
                }
            }
        }
    }

    @Override
    public void onNetworkError(int requestCode) {
        // Only request code 120, the home request, is handled; both error callbacks ignore other
        // codes.
        if (120 == requestCode) {
            showRetryDialog();
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        if (120 == requestCode) {
            showRetryDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView history; the activity handles the key only when
        // there is nothing to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A new non-cancelable dialog is built on each call, so the user must pick back, which
     * finishes the activity, or retry, which runs loadIntegralHome again.
     */
    private void showRetryDialog() {
        CustomDialog.DialogBuilder dialogBuilder = new CustomDialog.DialogBuilder(this);
        dialogBuilder.setPositiveVisible(true);
        dialogBuilder.setNegativeVisible(true);
        dialogBuilder.setNegativeButton(com.m7.imkfsdk.R.string.back, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        dialogBuilder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                loadIntegralHome();
            }
        });
        dialogBuilder.setTitle(R.string.error_get_data);
        dialogBuilder.setMessage(R.string.error_get_data_detail);
        dialog = dialogBuilder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private class DownloadHandler implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            // Any failure while opening the address, such as no app able to handle the intent, is
            // caught and printed, so the download is dropped without telling the user.
            try {
                LogUtils.getLogger().debug("download url=" + url);
                LogUtils.getLogger().debug("userAgent=" + userAgent);
                LogUtils.getLogger().debug("contentDisposition=" + contentDisposition);
                LogUtils.getLogger().debug("mimetype=" + mimetype);
                LogUtils.getLogger().debug("contentLength=" + contentLength);
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
