/*
 * Hosts an in-app web page chosen by an integer page type passed through the start overloads.
 * onAfterCreate first configures the title bar and the WebView (user agent, JavaScript, storage,
 * geolocation, cache mode, clients), then loadContent reads the intent extras, sets the title and
 * loads the matching URL. The WebViewClient keeps ordinary links in the view and hands tel and sms
 * links to other apps. After each load it hides the loading indicator and shows a close icon
 * whenever there is history. pageType and userType are kept in fields so onClick can decide
 * whether the right title button opens a feedback page.
 */
package com.garrelor.miido.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.request.ApiUrls2;
import com.common.CommonUtils;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.galrerex.miido.teacher.R;
import com.util.AppUtils;
import com.util.LogUtils;

/**
 * 网页
 */
public class WebViewActivity extends TitleBaseActivity {
    
    private WebView webView;
    /**
     * From the "type" extra, -1 if absent; selects title and URL in loadContent and gates the
     * right title button.
     */
    private int pageType;
    /**
     * From the "userType" extra, defaulting to 1; only read together with pageType in onClick.
     */
    private int userType;
    
    /**
     * Overloads without title and url pass empty strings; loadContent reads those extras only for
     * types 5 and 6, so those types need the four- or five-argument form.
     */
    public static void start(Context context, int pageType) {
        start(context, pageType, "", ""
                , 1);
    }
    
    public static void start(Context context, int pageType, int userType) {
        start(context, pageType, "", ""
                , userType);
    }
    
    public static void start(Context context, int pageType, String title, String url) {
        start(context, pageType, title, url
                , 1);
    }
    
    /**
     * Every overload ends here; the extra keys must match those read in loadContent: "type",
     * "title", "url", "userType".
     */
    public static void start(Context context, int pageType, String title, String url, int userType) {
        Intent intent = new Intent();
        intent.putExtra("type", pageType);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("userType", userType);
        intent.setClass(context, WebViewActivity.class);
        context.startActivity(intent);
    }
    
    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.webview_activity;
    }
    
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setupViews();
        loadContent();
    }
    
    private void setupViews() {
        setupTitleBar();
        setupWebView();
    }
    
    private void setupTitleBar() {
        // Cleared here; loadContent sets the real title once the page type is known.
        titleText.setText("");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
        titleRightLayout.setVisibility(View.GONE);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.about_feedback);
        // The close icon starts hidden; updateNavButtons shows it once the WebView has back
        // history.
        titleLeftSubLayout.setVisibility(View.GONE);
        titleLeftSubIcon.setVisibility(View.GONE);
        titleLeftSubIcon.setImageResource(R.drawable.webview_close);
    }
    
    private void setupWebView() {
        webView = (WebView) findViewById(R.id.webviews);
        String ua = webView.getSettings().getUserAgentString();
        // Keeps the default user agent and appends a suffix, so every request from this view
        // carries it.
        webView.getSettings().setUserAgentString(ua + ";ramnovaweb_android");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true); // DOM storage api
        webView.setDownloadListener(new ExternalDownloadListener());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only on API 21+, where mixed-content mode exists; HTTPS pages may load HTTP
            // subresources here.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        
        webView.getSettings().setGeolocationEnabled(true);  // 开启定位功能
        webView.getSettings().setDatabaseEnabled(true);
        // Geolocation permission data is stored under the app's private files directory.
        webView.getSettings().setGeolocationDatabasePath(getFilesDir().getPath());
        // With a network, the cache mode follows the parity of the current time in milliseconds: a
        // value ending in 4 bypasses the cache, one ending in 7 uses normal cache rules. Offline,
        // cached copies are used even if stale, falling back to the network.
        if (CommonUtils.isNetworkConnected(getDialogContext())) {
            // 50%几率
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
                LogUtils.getLogger().log("shouldOverrideUrl url = " + url);
                // The scheme checks lowercase the URL first, so "TEL:123" also opens the dialer.
                Uri uri = Uri.parse(url);
                if (url.toLowerCase().startsWith("tel:")) {
                    try {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call. If no dialer exists, a toast is shown instead of
                        // crashing.
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        WebViewActivity.this.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.show(WebViewActivity.this.getResources().getString(R.string.phone_module_disable));
                    } catch (Exception e) {
                        ToastUtils.show(WebViewActivity.this.getResources().getString(R.string.phone_module_disable));
                    }
                } else if (url.toLowerCase().startsWith("smsto:")
                        || url.toLowerCase().startsWith("sms:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        WebViewActivity.this.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // If no messaging app handles the link, the error is only logged; the link
                        // is still consumed.
                        e.printStackTrace();
                    }
                } else {
                    // Any other scheme, http and https included, loads in this view; the true
                    // returned below stops the system from also opening it.
                    view.loadUrl(url);
                }
                return true;
            }
        
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each navigation shows the indicator again; onPageFinished or onReceivedError
                // dismisses it.
                showLoading();
            }
        
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                dismissLoading();
                // History may have changed even when the load failed, so the close icon is
                // refreshed here too.
                updateNavButtons();
            }
        
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoading();
                updateNavButtons();
            }
        
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Certificate errors abort the load instead of proceeding.
                handler.cancel();
            }
        });
    
        webView.setWebChromeClient(new WebChromeClient() {
        
            @Override
            public void onGeolocationPermissionsHidePrompt() {
                super.onGeolocationPermissionsHidePrompt();
            }
        
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // The page's answer arrives through callback once the user presses a button in
                // askGeolocation's dialog.
                askGeolocation(WebViewActivity.this, origin, callback);
            }
        
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
    }
    
    private void loadContent() {
        // A missing extra gives -1, which falls to the default branch, where no URL is loaded.
        pageType = getIntent().getIntExtra("type", -1);
        userType = getIntent().getIntExtra("userType", 1);
        // Shown before any load starts; onPageStarted shows it again for each later navigation.
        showLoading();
        switch (pageType) {
            case 0:
                titleText.setText(R.string.about_feature_introduction);
                webView.loadUrl(ApiUrls2.featuresPageUrl);
                break;
            case 1:
                titleText.setText(R.string.about_help_feedback);
                // The help URL gets the query string built by buildUserParams, which begins with
                // '?'.
                webView.loadUrl(ApiUrls2.iosHelpPageUrl
                                                    + buildUserParams());
                break;
            case 2:
                titleText.setText(R.string.about_miido);
                webView.loadUrl(ApiUrls2.aboutPageUrl);
                break;
            case 3:
                titleText.setText(R.string.about_special_thanks);
                webView.loadUrl(ApiUrls2.thankPageUrl);
                break;
            case 4:
                titleText.setText(R.string.binding_explain);
                webView.loadUrl(ApiUrls2.questionPageUrl);
                break;
            case 5:
                // Types 5 and 6 both take title and URL from the intent; type 6 is what the
                // feedback button in onClick launches.
                titleText.setText(getIntent().getStringExtra("title"));
                webView.loadUrl(getIntent().getStringExtra("url"));
                break;
            case 6:
                titleText.setText(getIntent().getStringExtra("title"));
                webView.loadUrl(getIntent().getStringExtra("url"));
                break;
            case 7:
                titleText.setText(R.string.pay_rule_title);
                webView.loadUrl(ApiUrls2.orderAgreeUrl);
                break;
            case 8:
                titleText.setText(getString(R.string.pay_other_dialog_title));
                webView.loadUrl(ApiUrls2.payTypeUrl);
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onExecute(int requestCode, String message) {
    
    }
    
    @Override
    public void onClick(final View v) {//重写超类的onClick(final View v)方法
        switch (v.getId()) {
            // The left button steps back through page history first and closes the screen only
            // when there is none.
            case R.id.ID_VIEW_TITLE_LEFT:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            // The close icon ends the screen at once, whatever the history.
            case R.id.ID_VIEW_TITLE_LEFT1:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                // Only the help page (type 1) for userType 1 opens feedback, as a new
                // WebViewActivity of type 6 with the same help URL and user parameters.
                if (pageType == 1 && userType == 1) {
                    WebViewActivity.start(
                            getDialogContext(), 6, getString(R.string.about_feedback),
                            ApiUrls2.iosHelpPageUrl
                                    + buildUserParams());
                }
                break;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back follows the same rule as the left title button; other keys go to the
        // superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Builds the query appended to the help URL by plain concatenation. For example, user "amy",
     * app version 2.1 and Android 9 give
     * "?userName=amy&appVersion=android2.1&deviceVersion=android9&deviceManufacturer=...&deviceModel=...".
     * It always starts with '?', so the base URL must not carry a query of its own.
     */
    private String buildUserParams() {
        String result = "";
        String connectChar = "?";
        
        String userName = UserSession.getUserName();
        String userName1 = connectChar + "userName=" + userName;
        result += userName1;
        
        result += "&appVersion=android" + AppUtils.getVersionName(this);
        result += "&deviceVersion=android" + android.os.Build.VERSION.RELEASE;
        result += "&deviceManufacturer=" + android.os.Build.MANUFACTURER;
        result += "&deviceModel=" + android.os.Build.MODEL;
        
        return result;
    }
    
    /**
     * Called after every finished or failed load; the close control appears only when there is
     * history, because the back button would then step back instead of closing.
     */
    private void updateNavButtons() {
        if (webView.canGoBack()) {
            titleLeftSubLayout.setVisibility(View.VISIBLE);
            titleLeftSubIcon.setVisibility(View.VISIBLE);
        } else {
            titleLeftSubLayout.setVisibility(View.GONE);
            titleLeftSubIcon.setVisibility(View.GONE);
        }
    }
    
    /**
     * Any download a page starts is handed to the system as an ACTION_VIEW intent for its URL, so
     * another app performs it; failures, such as no app for the URI, are only logged.
     */
    private class ExternalDownloadListener implements DownloadListener {
    
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                long contentLength) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                WebViewActivity.this.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Asks the user before a page's origin gets the location; the answer is not kept. */
    public static void askGeolocation(Activity activity, final String origin, final GeolocationPermissions.Callback callback) {
        new AlertDialog.Builder(activity)
                .setMessage(origin)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Grants location access to this origin for this request.
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Denies access. Because the dialog is not cancelable, one of the two
                        // buttons must be pressed, so the callback is always answered.
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
    }
}
