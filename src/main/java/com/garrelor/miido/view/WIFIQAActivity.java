/*
 * Shows one fixed web page inside this screen, with a title bar whose back control closes the
 * screen. onAfterCreate starts the page load, wires the title bar, then installs a WebViewClient
 * that keeps every link inside the same view, cancels loads on certificate errors and closes the
 * loading dialog when a page finishes. The dialog is shown last, after that client is in place.
 */
package com.garrelor.miido.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.request.ApiUrls2;
import com.common.LoadingDialog;
import com.config.BaseActivity;
import com.galrerex.miido.teacher.R;

public class WIFIQAActivity extends BaseActivity{

    private WebView webView;
    private TextView titleName;
    private LinearLayout titleLeft;
    private ImageView titleLeftImage;
    private LoadingDialog loadingDialog2;

    /**
     * No extras are passed, so every launch shows the same page.
     */
    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WIFIQAActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.useragreement_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        webView = (WebView) findViewById(R.id.useraGreement);//获取WebView对象
        // The load starts before the settings below are applied and before the WebViewClient is
        // attached.
        webView.loadUrl(ApiUrls2.wifiPageUrl);
        webView.getSettings().setJavaScriptEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content mode exists only from API 21, hence the version check; HTTP
            // subresources on an HTTPS page are blocked here.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        titleName = (TextView) findViewById(R.id.title_name);
        titleLeft = (LinearLayout) findViewById(com.galrerex.miido.lib.R.id.title_left);
        titleLeftImage = (ImageView) findViewById(R.id.title_leftimg);
        titleName.setText(R.string.wifi_title_qa);
        titleLeft.setVisibility(View.VISIBLE);
        // The activity is the listener; onClick maps the title_left id to finish().
        titleLeft.setOnClickListener(this);
        titleLeftImage.setBackgroundResource(com.galrerex.miido.lib.R.drawable.back);

        loadingDialog2 = new LoadingDialog(getDialogContext());

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the link in this same view and returns true, so the system does not hand
                // the URL to another app.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }
            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
            }
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Runs for every finished load, so later navigations dismiss a dialog that is
                // already hidden.
                loadingDialog2.dismiss();
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load instead of continuing past the certificate error.
                handler.cancel();
            }
        });
        // Shown only after the client is set, so onPageFinished has a dialog to close.
        loadingDialog2.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.galrerex.miido.lib.R.id.title_left: // 返回按钮
                finish();
                break;
        }

    }

}
