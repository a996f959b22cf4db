/*
 * Shows a single sent notice to its teacher: a WebView renders the notice page, a header shows a
 * read or confirm count, and title buttons offer revoke and a list of who has read it. Requests go
 * through schoolService and their replies return to onExecute keyed by request type. The first
 * detail reply stores noticeDetail, draws the count and loads the page with a bearer token; the
 * refresh on restart only redraws the count and broadcasts it on EventBus. noticeDetail is shared
 * state: click handlers, the JavaScript bridge and the origin check all read it and stay inert
 * until it arrives.
 */
package com.galrerex.miido.teacher.school.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.aliyun.common.utils.ToastUtil;
import com.app.request.ApiUrls2;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.common.CommonUtils;
import com.common.FileOpenUtils;
import com.common.WeChatShare;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.MiidoEventBus;
import com.config.TitleBaseActivity;
import com.manage.UserSession;
import com.galrerex.miido.commonview.MiidoBigImageActivity;
import com.galrerex.miido.commonview.MiidoBigImageViewPagerActivity;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.commonview.MiidoWebViewActivity;
import com.galrerex.miido.teacher.school.data.SchoolApi;
import com.galrerex.miido.teacher.school.model.NoticeDetailModel;
import com.galrerex.miido.teacher.school.model.NoticeDetailSendModel;
import com.util.AudioPlayer;
import com.util.JsonUtils;
import com.util.LogUtils;
import com.syvaza.dialog.CustomDialog;
import com.hjq.toast.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 教师端单条通知详情
 */

public class NoticeSendDetailActivity extends TitleBaseActivity {

    /**
     * Obtained from the module factory for ModuleType.SCHOOLMASTER and cast to SchoolApi; its
     * calls report back through onExecute with the type passed in.
     */
    private SchoolApi schoolService = (SchoolApi) ParentModuleFactory.getParentModule(ModuleType.SCHOOLMASTER);

    private TextView readCountView;
    private TextView readDetailView;

    /**
     * Read from the launching intent in initData; every request and both read-detail screens use
     * it.
     */
    private String noticeId;
    /**
     * Null until the first successful detail reply and replaced by each later successful reply;
     * click handlers check it for null, and isNoticeOrigin returns false while it is null.
     */
    private NoticeDetailModel noticeDetail;

    private WebView webView;

    /**
     * The id travels under the "noticeId" extra that initData reads back.
     */
    public static void start(Context context, String noticeId) {
        Intent intent = new Intent();
        intent.putExtra("noticeId", noticeId);
        intent.setClass(context, NoticeSendDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.notice_send_detail;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarUtils.applyStatusBarWhite(this);

        // The WebView is set up before initData sends the first request, so it exists by the time
        // a reply calls loadUrlWithAuth on it.
        initWebView();
        initViews();
        initData();
    }

    private void initViews() {
        initTitleBar();

        readCountView = (TextView) findViewById(R.id.tvReadCount);
        readDetailView = (TextView) findViewById(R.id.tvReadDetail);
        readDetailView.setOnClickListener(this);
    }

    private void initTitleBar() {
        titleText.setText(R.string.teacher_notice_detail);

        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);

        // The right slot shows only the revoke text; the icon stays hidden even though an image is
        // assigned to it below.
        titleRightIcon.setVisibility(View.GONE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText("撤回");
        titleRightText.setVisibility(View.VISIBLE);
        titleRightIcon.setImageResource(R.drawable.notice_details_share_bg);
    }

    private void initData() {
        noticeId = getIntent().getStringExtra("noticeId");
        // The first load uses workDetailCode, so its reply both draws the count and loads the
        // page.
        requestNotice(ApiUrls2.workDetailCode);
    }

    private void requestNotice(int type) {
        // The loading indicator is dismissed in onExecute when a reply of any type arrives.
        showLoading();
        schoolService.loadNoticeStatus(NoticeSendDetailActivity.this, noticeId, type);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen, for example from a read-detail list, re-requests with
        // workSaveCode: onExecute then redraws the count and posts it on EventBus without
        // reloading the page.
        requestNotice(ApiUrls2.workSaveCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_RIGHT:
                // Revoke is offered only after details have loaded, because the dialog's confirm
                // reads noticeDetail.getId().
                if (noticeDetail != null) {
                    showRevokeDialog();
                }
                break;
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.tvReadDetail:
                if (noticeDetail != null) {
                    // Receiver 3 opens the teacher read list; any other value opens the parent
                    // read list, both for the same noticeId.
                    if (noticeDetail.getReceiver() == 3) { //老师收件箱
                        NoticeReadDetailTeacherActivity.start(getDialogContext(), noticeId);
                    } else {
                        NoticeReadDetailParentsActivity.start(getDialogContext(), noticeId);
                    }
                }
                break;
        }
    }

    private void showRevokeDialog() {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(getDialogContext());
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setTitle(getString(R.string.hint));
        builder.setMessage("确定撤回此通知吗？");
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Revokes by the id from the loaded detail rather than by noticeId.
                revokeNotice(noticeDetail.getId());
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void revokeNotice(String id) {
        showLoading();
        schoolService.submitNoticeReceipt(NoticeSendDetailActivity.this, id);
    }

    @Override
    public void onExecute(int type, String json) {
        // Replies that arrive once the screen can no longer show dialogs are dropped before
        // dismissLoading and any view update.
        if (isDialogDisabled()) {
            return;
        }

        dismissLoading();
        if (ApiUrls2.workDetailCode == type) {
            NoticeDetailSendModel model =
                    JsonUtils.fromJsonWithDefault(json, NoticeDetailSendModel.class, new NoticeDetailSendModel());

            // Success needs code 0 and a non-null datainfo; otherwise a failure toast is shown and
            // noticeDetail keeps its previous value.
            if (model.getCode() == 0 && model.getDatainfo() != null) {
                noticeDetail = model.getDatainfo();
                refreshReadCount(false);
            } else {
                ToastUtils.show(R.string.operation_fail);
            }
        } else if (ApiUrls2.workSaveCode == type) {
            NoticeDetailSendModel model =
                    JsonUtils.fromJsonWithDefault(json, NoticeDetailSendModel.class, new NoticeDetailSendModel());

            // A failed refresh is silent: no toast, and both noticeDetail and the count stay as
            // they were.
            if (model.getCode() == 0 && model.getDatainfo() != null) {
                noticeDetail = model.getDatainfo();

                // The broadcast carries the notice id and the number that matches the count shown:
                // iscall 1 posts event 10011 with getYqr, any other value posts 10010 with getYd.
                if (noticeDetail.getIscall() == 1){
                    EventBus.getDefault().post(new MiidoEventBus(10011,
                            noticeDetail.getId(), noticeDetail.getExtend().getYqr()));
                }else {
                    EventBus.getDefault().post(new MiidoEventBus(10010,
                            noticeDetail.getId(), noticeDetail.getExtend().getYd()));
                }

                // Passing true skips the page reload, so only the count text changes.
                refreshReadCount(true);
            }
        } else if (308 == type) { // 撤回
            // This reply is parsed as a plain BaseModel; a non-zero code shows the server's own
            // message.
            BaseModel model = JsonUtils.fromJsonWithDefault(json, BaseModel.class, new BaseModel());
            if (model.getCode() != 0) {
                ToastUtil.showToast(getDialogContext(), model.getMessage());
            } else {
                // On success the count is redrawn from the detail already held and the notice page
                // is reloaded with the token; no new detail request is made.
                refreshReadCount(false);
            }
        }
    }

    /**
     * With iscall 1 the header shows confirmed as getYqr()/getCount(), so yqr 12 and count 30 give
     * "已确认：12/30"; otherwise it shows read as getYd()/getCount(). Needs noticeDetail and its
     * extend to be non-null. When isLoadUrl is false the notice URL is also loaded with the token,
     * since it always matches its own origin.
     */
    private void refreshReadCount(boolean isLoadUrl) {
        if (noticeDetail.getIscall()==1){
            readCountView.setText("已确认：" + noticeDetail.getExtend().getYqr() + "/" + noticeDetail.getExtend().getCount());
        } else{
            readCountView.setText("已读：" + noticeDetail.getExtend().getYd() + "/" + noticeDetail.getExtend().getCount());
        }
        if (!isLoadUrl) {
            loadUrlWithAuth(webView, noticeDetail.getUrl(), true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // AudioPlayer is called statically, so playback started from the page is stopped here when
        // the screen is destroyed.
        AudioPlayer.stop();
    }

    /**
     * Only completion is acted on, by calling the page's playFinish() function; preparation is
     * ignored and an error returns false.
     */
    private void playAudio2(String url) {
        AudioPlayer.play(url, new AudioPlayer.PlaybackListener() {
            @Override
            public void onPrepared2(MediaPlayer mp) {
            }

            @Override
            public void onCompletion2(MediaPlayer mp2) {
                try {
                    // Runs in the player's completion callback; any exception from calling into
                    // the WebView is caught and printed.
                    webView.loadUrl("javascript:playFinish()");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onError2(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
    }

    private void initWebView() {
        webView = (WebView) this.findViewById(R.id.webviews);
        String ua = webView.getSettings().getUserAgentString();
        // Appends a marker to the system user agent string, which the page can see on its
        // requests.
        webView.getSettings().setUserAgentString(ua + ";ramnovaweb_android");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Downloads started by the page are handed to the system as an ACTION_VIEW intent instead
        // of being saved here.
        webView.setDownloadListener(new FileDownloadListener());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content mode exists only from Lollipop on, hence the version check.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setGeolocationDatabasePath(getFilesDir().getPath());
        if (CommonUtils.isNetworkConnected(getDialogContext())) {
            // The choice is made once per screen, from whether the current millisecond count is
            // even.
            if (System.currentTimeMillis() % 2 ==0) { // 约一半的加载不使用缓存
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            } else {
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            }
        } else {
            // Offline, cached copies are used first and the network only when nothing is cached.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation inside the page goes through handleUrl, which always returns
                // true, so the WebView never follows a link on its own.
                return handleUrl(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, with no prompt and no way to proceed.
                handler.cancel();
            }
        });
        //处理定位权限请求
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsHidePrompt() {
                super.onGeolocationPermissionsHidePrompt();
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // Location is granted only when the requesting origin matches the notice page's
                // scheme, host and port, and the answer is not remembered (retain is false).
                callback.invoke(origin, isNoticeOrigin(origin), false);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        // Page scripts reach these methods under the name "miido"; they are called off the UI
        // thread, which is why each one posts its work to the UI thread.
        webView.addJavascriptInterface(new JsBridge(), "miido");
    }

    /**
     * Methods that share, open a new web screen or open a file first check that the page now shown
     * is on the notice origin; alertApp, openImage, openImages and playAudio do not check.
     */
    class JsBridge {

        @JavascriptInterface
        public void shareWeixin(final int shareType, final String title, final String desc, final String link, final String imageUrl) {
            NoticeSendDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The origin check runs inside the UI-thread task because webView.getUrl()
                    // must be called on that thread.
                    if (!isNoticeOrigin(webView.getUrl())) {
                        return;
                    }
                    shareNotice(shareType, title, desc, link, imageUrl);
                }
            });
        }

        @JavascriptInterface
        public void alertApp(final String message) {
            NoticeSendDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(message);
                }
            });
        }

        @JavascriptInterface
        public void openImage(final String url) {
            NoticeSendDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(url)) {
                        // An empty url is ignored; any other value opens the single-image viewer.
                        MiidoBigImageActivity.start(getDialogContext(), url);
                    }
                }
            });
        }

        @JavascriptInterface
        public void openImages(final String[] urls, final int index) {
            LogUtils.getLogger().log("openImages Url=" + urls.length);
            for (int i = 0; i < urls.length; i++) {
                LogUtils.getLogger().log(urls[i]);
            }
            NoticeSendDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // index is passed unchanged as the pager's starting page together with a copy
                    // of the array as a list.
                    if (urls != null && urls.length > 0) {
                        ArrayList<String> list = new ArrayList<String>();
                        list.addAll(Arrays.asList(urls));
                        MiidoBigImageViewPagerActivity.start(getDialogContext(), index, list);
                    }
                }
            });
        }

        @JavascriptInterface
        public void playAudio(final String audioUrl) {
            NoticeSendDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(audioUrl)) {
                        // Playback goes through playAudio2 so that completion calls back into the
                        // page.
                        playAudio2(audioUrl);
                    }
                }
            });
        }
        @JavascriptInterface
        public void opennew(final String url){
            NoticeSendDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isNoticeOrigin(webView.getUrl())) {
                        return;
                    }
                    if (!TextUtils.isEmpty(url)) {
                        // Opens the link in the app's own web view screen with an empty title
                        // rather than inside this WebView.
                        MiidoWebViewActivity.startWebViewWithOptions(getDialogContext(), "", true, url, false, false);
                    }
                }
            });
        }
        @JavascriptInterface
        public void openfile(final String url, final String filename){
            NoticeSendDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isNoticeOrigin(webView.getUrl())) {
                        return;
                    }
                    LogUtils.getLogger().log("openfile "+url+" filename="+filename);
                    if (!TextUtils.isEmpty(url)) {
                        // Only url must be non-empty; filename is passed on as given.
                        FileOpenUtils.downloadAndOpen(getDialogContext(), url, filename);
                    }
                }
            });
        }
    }


    private class FileDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            try {
                // Any failure, such as no app able to view the URL, is printed and otherwise
                // ignored.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void shareNotice(int isTimeline, String title, String description, String url, String imageUrls) {
        // An empty description falls back to the title, and the title gets the 【学校通知】 prefix;
        // shareType from the page is passed through as isTimeline.
        String descript = TextUtils.isEmpty(description) ? title : description;
        WeChatShare.shareWebpageUrlThumb(getApplication(), isTimeline, "【学校通知】" + title, descript, url, imageUrls);
    }

    protected boolean handleUrl(WebView view, String url) {
        LogUtils.getLogger().log("shouldOverrideUrl url = " + url);
        Uri uri = Uri.parse(url);
        // The URL is lowercased only for these scheme tests, so "TEL:" also matches, while the
        // intent still uses the original uri.
        if (url.toLowerCase().startsWith("tel:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
            } catch (ActivityNotFoundException nfe) {
                // An unavailable dialer and any other failure both show the same toast.
                ToastUtils.show(getResources().getString(R.string.phone_module_disable));
            } catch (Exception e) {
                ToastUtils.show(getResources().getString(R.string.phone_module_disable));
            }
        } else if (url.toLowerCase().startsWith("smsto:") || url.toLowerCase().startsWith("sms:")) {
            try {
                // For SMS only a missing handler is caught, and it is just printed.
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                startActivity(intent);
            } catch (ActivityNotFoundException nfe) {
                nfe.printStackTrace();
            }
        } else {
            // All other links load in this WebView and get the bearer header only when they share
            // the notice page's origin, so other hosts never receive the token.
            loadUrlWithAuth(view, url, isNoticeOrigin(url));
        }
        return true;
    }

    private boolean isNoticeOrigin(String url) {
        // False until details load, and for an empty notice URL or an empty candidate.
        if (noticeDetail == null || TextUtils.isEmpty(noticeDetail.getUrl()) || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri base = Uri.parse(noticeDetail.getUrl());
        Uri target = Uri.parse(url);
        return base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getPort() == target.getPort();
    }

    private void loadUrlWithAuth(WebView view, String url, boolean needLogin) {
        String token = UserSession.getUserToken();
        // Without a stored token, or when needLogin is false, the URL loads with no extra headers;
        // otherwise the header value is "bearer " followed by the token.
        if (needLogin && token != null) {
            Map<String, String> additionalHttpHeaders = new HashMap<String, String>();
            additionalHttpHeaders.put(ApiUrls2.authorizationHeader, "bearer " + token);
            view.loadUrl(url, additionalHttpHeaders);
        } else {
            view.loadUrl(url);
        }
    }
}
