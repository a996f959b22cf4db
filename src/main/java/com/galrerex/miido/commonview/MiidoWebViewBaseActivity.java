package com.galrerex.miido.commonview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;

import com.config.BaseActivity;
import com.config.MiidoApplication2;
import com.config.TitleBaseActivity;
import com.common.WeChatShare;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.lib.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Base of the web screens: a title bar over a WebView that loads the "url" extra. Screens are
 * started by action, so each app maps the actions to its own subclass in the manifest:
 * "com.galrerex.miido.webview" (parents) and "com.galrerex.miido.webview.teacher" (teacher).
 * Extras: title, isAutoChangeTitle (title follows the page), url, isShowMenu (share icon on the
 * right), isShowBack (close icon shown from the first page on), isHideToast (no load-error toast).
 */
public abstract class MiidoWebViewBaseActivity extends TitleBaseActivity {

    public static final String ACTION_WEB_VIEW_PARENTS = "com.galrerex.miido.webview";
    public static final String ACTION_WEB_VIEW_TEACHER = "com.galrerex.miido.webview.teacher";

    /** Name under which the page reaches the bridge, e.g. window.android.payWeixin(...). */
    protected static final String JS_BRIDGE_NAME = "android";

    protected WebView webView;
    protected IWXAPI wxApi;
    /** The page the screen was opened with. */
    protected String originalUrl;
    /** The page shown now. */
    protected String currentUrl;

    protected boolean isAutoChangeTitle;
    protected boolean isHideToast;

    /**
     * Opens the web screen of the current role.
     */
    public static void startPage(Context context, String title, boolean isAutoChangeTitle, String url, boolean isShowMenu, boolean isShowBack) {
        String action = MiidoApplication2.getInstance().getRole() == MiidoApplication2.UserRole.PARENTS ? ACTION_WEB_VIEW_PARENTS : ACTION_WEB_VIEW_TEACHER;
        startActionPage(context, action, title, isAutoChangeTitle, url, isShowMenu, isShowBack);
    }

    public static void startActionPage(Context context, String action, String title, boolean isAutoChangeTitle, String url, boolean isShowMenu, boolean isShowBack) {
        context.startActivity(buildIntent(context, action, title, isAutoChangeTitle, url, isShowMenu, isShowBack));
    }

    public static void startScorePage(Context context, String action, String title, boolean isAutoChangeTitle, String url, boolean isShowMenu, boolean isShowBack, boolean isHideToast) {
        Intent intent = buildIntent(context, action, title, isAutoChangeTitle, url, isShowMenu, isShowBack);
        intent.putExtra("isHideToast", isHideToast);
        context.startActivity(intent);
    }

    public static void startPageForResult(Activity activity, String action, int requestCode, String title, boolean isAutoChangeTitle, String url, boolean isShowMenu, boolean isShowBack) {
        activity.startActivityForResult(buildIntent(activity, action, title, isAutoChangeTitle, url, isShowMenu, isShowBack), requestCode);
    }

    private static Intent buildIntent(Context context, String action, String title, boolean isAutoChangeTitle, String url, boolean isShowMenu, boolean isShowBack) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra("title", title);
        intent.putExtra("isAutoChangeTitle", isAutoChangeTitle);
        intent.putExtra("url", url);
        intent.putExtra("isShowMenu", isShowMenu);
        intent.putExtra("isShowBack", isShowBack);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Forgets what the pages stored for the signed-in user (cookies, web storage, form data), e.g.
     * on logout.
     */
    public static void clearWebViewData(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            CookieSyncManager.createInstance(context.getApplicationContext());
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
        WebStorage.getInstance().deleteAllData();
        WebViewDatabase.getInstance(context.getApplicationContext()).clearFormData();
        WebViewDatabase.getInstance(context.getApplicationContext()).clearHttpAuthUsernamePassword();
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.miido_webview_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        isAutoChangeTitle = getIntent().getBooleanExtra("isAutoChangeTitle", false);
        isHideToast = getIntent().getBooleanExtra("isHideToast", false);
        originalUrl = getIntent().getStringExtra("url");
        currentUrl = originalUrl == null ? "" : originalUrl;

        webView = (WebView) findViewById(R.id.webView);
        initWebView();
        resetTitleBar();
        updateNavButtons();
        if (!TextUtils.isEmpty(originalUrl)) {
            webView.loadUrl(originalUrl);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.addJavascriptInterface(createJsBridge(), JS_BRIDGE_NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // tel:, mailto: and app schemes go to the app that handles them
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                currentUrl = url;
                resetTitleBar();
                updateNavButtons();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                updateNavButtons();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (!isHideToast) {
                    ToastUtils.show(R.string.net_error);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (isAutoChangeTitle && titleText != null && title != null && !title.startsWith("http")) {
                    titleText.setText(title);
                }
            }
        });
    }

    /**
     * The object the page calls; subclasses return their own bridge with the page calls they
     * serve.
     */
    protected JsBridge createJsBridge() {
        return new JsBridge();
    }

    /**
     * Sets the title bar to its state for a new page: back on the left, the caller's title, the
     * share icon only when isShowMenu is set (read from the intent each time).
     */
    protected void resetTitleBar() {
        if (titleLayout == null) {
            return;
        }
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
        titleLeftSubIcon.setImageResource(R.drawable.web_close);
        if (!isAutoChangeTitle || titleText.getText().length() == 0) {
            titleText.setText(getIntent().getStringExtra("title"));
        }
        titleRightIcon.setImageResource(R.drawable.web_share);
        titleRightLayout.setVisibility(getIntent().getBooleanExtra("isShowMenu", false) ? View.VISIBLE : View.GONE);
        titleRightSubLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the close icon once the page history can go back (or from the start with isShowBack).
     */
    protected void updateNavButtons() {
        if (titleLayout == null) {
            return;
        }
        boolean showClose = webView.canGoBack() || getIntent().getBooleanExtra("isShowBack", false);
        titleLeftSubLayout.setVisibility(showClose ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs a script of the page, e.g. executeJs("app_share()").
     */
    protected void executeJs(String script) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl("javascript:" + script);
        }
    }

    /**
     * Shares a page to WeChat: tag 0 the timeline, any other value a chat.
     */
    protected void shareWebPage(int tag, String title, String content, String url, String imageUrl) {
        WeChatShare.shareWebpageUrlThumb(getApplicationContext(), tag, title, content, url, imageUrl);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ID_VIEW_TITLE_LEFT) {
            goBackOrFinish();
        } else if (id == R.id.ID_VIEW_TITLE_LEFT1) {
            finish();
        } else if (id == R.id.ID_VIEW_TITLE_RIGHT) {
            // the page builds its share and calls shareThroughApp
            executeJs("app_share()");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBackOrFinish() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.removeJavascriptInterface(JS_BRIDGE_NAME);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Page calls common to every web screen; the subclasses' bridges add theirs (payment, sharing,
     * opening native screens).
     */
    public class JsBridge {
    }
}
