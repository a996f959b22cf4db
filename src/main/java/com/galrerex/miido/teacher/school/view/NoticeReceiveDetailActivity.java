/*
 * Shows a received school notice: a web view renders the notice page, and a footer button lets the
 * teacher either confirm a notice that asks for a reply or open a student-info revision screen.
 * Startup sends a detail request through schoolService with workDetailCode, and every server reply
 * returns to onExecute, which dispatches on the request code, updates the shared notice field and
 * then calls refreshButtonState and onNoticeLoaded. Most handlers depend on notice, so they either
 * check it for null or run only after a detail reply has set it. Link clicks, downloads,
 * geolocation prompts and calls from page script through JsBridge all come back into this
 * activity. Pages on the notice's own host are loaded with the user token header.
 */
package com.galrerex.miido.teacher.school.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.request.ApiUrls2;
import com.app.request.ModuleType;
import com.telbelix.view.ResultCallback;
import com.app.request.service.ParentModuleFactory;
import com.common.CommonUtils;
import com.common.FileOpenUtils;
import com.common.WeChatShare;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.MiidoEventBus;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.galrerex.miido.commonview.MiidoBigImageActivity;
import com.galrerex.miido.commonview.MiidoBigImageViewPagerActivity;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.commonview.MiidoWebViewActivity;
import com.galrerex.miido.teacher.home.view.BindNoticeModifyActivity;
import com.galrerex.miido.teacher.school.data.SchoolApi;
import com.galrerex.miido.teacher.school.model.NoticeDetailModel;
import com.galrerex.miido.teacher.school.model.NoticeDetailSendModel;
import com.util.AudioPlayer;
import com.util.JsonUtils;
import com.util.LogUtils;
import com.syvaza.dialog.CustomDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class NoticeReceiveDetailActivity extends TitleBaseActivity {

    /**
     * Resolved from the factory by module type and cast once per instance. Each request passes
     * this activity as its callback, so every reply arrives in onExecute.
     */
    private SchoolApi schoolService = (SchoolApi) ParentModuleFactory.getParentModule(ModuleType.SCHOOLMASTER);

    private WebView webView;

    /**
     * Null until a detail reply arrives with code 0 and non-null datainfo. Clicks, back handling,
     * sharing and isNoticeSite check for null; the read and confirm reply branches use it
     * directly.
     */
    private NoticeDetailModel notice;
    private RelativeLayout readDetailLayout;
    private TextView readCountView;
    private Button readDetailButton;
    /**
     * Read from the "noticeId" extra that start puts in the intent, and sent with every notice
     * request and confirm.
     */
    private String noticeId;
    /**
     * Built lazily on the first share and then kept. Later taps reuse the same dialog, whose
     * listeners read the current notice when clicked.
     */
    private Dialog shareDialog;

    /*打开通知详情 */
    public static void start(Context context, String noticeId) {
        // The extra key must match the one initData reads.
        Intent intent = new Intent();
        intent.putExtra("noticeId", noticeId);
        intent.setClass(context, NoticeReceiveDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Returns this activity. It is used as the context for launched screens and, after a cast, as
     * the request callback.
     */
    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.notice_receive_detail;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // The web view and the footer fields are assigned before initData sends its request, so
        // the reply handling in onExecute finds them ready.
        super.onAfterCreate(savedInstanceState);
        StatusBarUtils.applyStatusBarWhite(this);
        initWebView();
        initViews();
        initData();
    }

    /*初始化视图*/
    private void initViews() {
        initTitleBar();
        readDetailLayout = (RelativeLayout) findViewById(R.id.rlReadDetail);
        readCountView = (TextView) findViewById(R.id.tvReadCount);
        readDetailButton = (Button) findViewById(R.id.btnReadDetail);
        // The activity itself is the listener, and onClick dispatches by view id.
        readDetailButton.setOnClickListener(this);
    }

    /*初始化标题栏*/
    private void initTitleBar() {
        titleText.setText(R.string.teacher_notice_detail);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(R.drawable.back_new);
    }

    private void initData() {
        noticeId = getIntent().getStringExtra("noticeId");
        // The reply comes back to onExecute under this same workDetailCode.
        loadNoticeDetail(ApiUrls2.workDetailCode);
    }

    private void loadNoticeDetail(int codeType) {
        // onExecute dismisses this spinner for any reply code.
        showLoading();
        schoolService.loadNoticeStatus(this, noticeId,codeType);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title-bar back shares handleBackConfirm with the hardware back key: an
            // unconfirmed notice that requires a reply shows the confirm dialog instead of
            // closing.
            case R.id.ID_VIEW_TITLE_LEFT:
                if(!handleBackConfirm()){
                    finish();
                }
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                // Sharing waits for the detail to load, because the share title, text and page id
                // come from notice fields.
                if(notice != null){
                    showShareDialog();
                }
                break;
            case R.id.btnReadDetail:
                if(notice != null) {
                    // A noticetype 1 notice opens the revision screen while its state is not 1.
                    // Any other notice with iscall nonzero is confirmed with noticeStateCode. A
                    // notice already in state 1 does nothing in either case.
                    if(notice.getNoticetype() == 1){
                        if(notice.getState() != 1){
                            BindNoticeModifyActivity.start(getDialogContext(), noticeId);
                        }
                    }else if(notice.getIscall() != 0) {//需要回执的消息，已确认后不可再修改
                        if(notice.getState() != 1) {
                            showLoading();
                            schoolService.confirmNotice(this, noticeId, ApiUrls2.noticeStateCode);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen only when a result for request code 0 comes back as RESULT_OK; other
        // codes and results are ignored.
        if(requestCode == 0) {
            if(resultCode == RESULT_OK) {
               finish();
            }
        }
    }

    @Override
    public void onExecute(int codeType, String json) {
        // When isDialogDisabled reports true, the reply is dropped without touching any views.
        if(!isDialogDisabled()) {
            dismissLoading();
            if(ApiUrls2.workDetailCode  == codeType){
                // Parsed with a default model as the fallback. Only code 0 together with non-null
                // datainfo counts as success; anything else shows the failure toast.
                NoticeDetailSendModel infoBackModel = JsonUtils.fromJsonWithDefault(json,
                        NoticeDetailSendModel.class, new NoticeDetailSendModel());
                if (infoBackModel.getCode() == 0 && infoBackModel.getDatainfo() != null) {
                    notice = infoBackModel.getDatainfo();
                    onNoticeLoaded(false);
                    // State is never changed locally here, so every reload of a state-0 notice
                    // calls markNoticeRead again.
                    if(notice.getState() == 0) {
                        schoolService.markNoticeRead(this, noticeId);
                    }
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            }
            else if(ApiUrls2.workSaveCode  == codeType){
                NoticeDetailSendModel infoBackModel = JsonUtils.fromJsonWithDefault(json,
                        NoticeDetailSendModel.class, new NoticeDetailSendModel());
                if (infoBackModel.getCode() == 0 && infoBackModel.getDatainfo() != null) {
                    notice = infoBackModel.getDatainfo();
                    onNoticeLoaded(true);
                }
            }
            else if(codeType  == ApiUrls2.noticeReadCode) {
                BaseModel baseModel = JsonUtils.fromJsonWithDefault(json,
                        BaseModel.class, new BaseModel());
                if (baseModel.getCode() == 0) {
                    // Updates the local count so the footer matches without another fetch. For
                    // example, a non-receipt notice with yd 4 and count 10 becomes 已读：5/10 once
                    // refreshButtonState runs.
                    notice.getExtend().setYd(notice.getExtend().getYd() + 1);
                    //更新主页已读人数
                    EventBus.getDefault().post(new MiidoEventBus(10010, notice.getId(), notice.getExtend().getYd()));
                    refreshButtonState();
                }
            }
            else if(codeType  == ApiUrls2.noticeStateCode) {
                BaseModel baseModel = JsonUtils.fromJsonWithDefault(json,
                        BaseModel.class, new BaseModel());
                if (baseModel.getCode() == 0) {
                    // Local state 1 disables the button and switches its text in
                    // refreshButtonState. It also stops handleBackConfirm from prompting again.
                    notice.setState(1);
                    notice.getExtend().setYqr(notice.getExtend().getYqr() + 1);
                    //更新主页已回复人数
                    EventBus.getDefault().post(new MiidoEventBus(10011, notice.getId(), notice.getExtend().getYqr()));
                    refreshButtonState();
                    ToastUtils.show(R.string.home_school_reply_success);
                }
            }
            else if(codeType  == ApiUrls2.studentCode) {
                BaseModel baseModel = JsonUtils.fromJsonWithDefault(json,
                        BaseModel.class, new BaseModel());
                if (baseModel.getCode() == 0) {
                    notice.getExtend().setYqr(notice.getExtend().getYqr() + 1);
                    //更新主页已回复人数
                    EventBus.getDefault().post(new MiidoEventBus(10011, notice.getId(), notice.getExtend().getYqr()));
                    ToastUtils.show(R.string.home_school_reply_success);
                    finish();
                }
            }
        }
    }

    /**
     * Derives footer visibility, button text, enabled state and the count text from noticetype,
     * iscall and state. noticetype 1 always shows the revision button, enabled until state is 1,
     * and leaves the count text as it was. Otherwise, iscall 1 shows the confirm button with yqr
     * over count, and any other iscall hides the footer and shows yd over count.
     */
    private void refreshButtonState(){
        if(notice.getNoticetype() == 1){
            readDetailLayout.setVisibility(View.VISIBLE);
            readDetailButton.setVisibility(View.VISIBLE);
            readDetailButton.setText("修订学生信息");
            if(notice.getState() == 1){
                readDetailButton.setEnabled(false);
            }else{
                readDetailButton.setEnabled(true);
            }
        }else {
            if (notice.getIscall() == 1) {
                readDetailLayout.setVisibility(View.VISIBLE);
                readDetailButton.setVisibility(View.VISIBLE);
                if (notice.getState() == 1) {
                    readDetailButton.setText(R.string.home_school_already_reply_ok);
                    readDetailButton.setEnabled(false);
                } else {
                    readDetailButton.setText(R.string.home_school_already_reply_teacher_agree);
                    readDetailButton.setEnabled(true);
                }
                // For example, iscall 1 with state 0, yqr 3 and count 20 gives an enabled button
                // and 已确认：3/20.
                readCountView.setText("已确认：" + notice.getExtend().getYqr() + "/" + notice.getExtend().getCount());
            } else {
                readDetailLayout.setVisibility(View.GONE);
                readDetailButton.setVisibility(View.GONE);
                readCountView.setText("已读：" + notice.getExtend().getYd() + "/" + notice.getExtend().getCount());
            }
        }
    }

    /*更新公告内容*/
    private void onNoticeLoaded(boolean isSaved){
        // isSaved is true for a save reply, which only refreshes the footer. A fresh detail load
        // also loads notice.getUrl() into the web view with the token header.
        refreshButtonState();
        if(!isSaved)
        {
            loadUrlWithToken(webView, notice.getUrl(), true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isDone;
        switch (keyCode) {
            // Back is always consumed here: either the confirm dialog opens or the activity
            // finishes. Other keys fall through to the default handling.
            case KeyEvent.KEYCODE_BACK:{
                if(!handleBackConfirm()){
                    finish();
                }
                isDone = true;
                break;
            }
            default:{
                isDone = super.onKeyDown(keyCode, event);
                break;
            }
        }
        return isDone;
    }

    /**
     * Returns true only after it has shown the confirm dialog, which requires a loaded notice with
     * iscall 1 and state not 1. On false, callers finish the activity themselves.
     */
    private boolean handleBackConfirm(){
        boolean confirm = false;
        if(notice != null && notice.getIscall() == 1){
            if(notice.getState() != 1) {
                confirm = true;
                showConfirmDialog();
            }
        }
        return confirm;
    }

    private void showConfirmDialog(){
        // The negative button only dismisses, so the user keeps reading. The positive button sends
        // confirmNotice with studentCode, and that reply in onExecute closes the screen.
        CustomDialog.DialogBuilder dialogBuilder = new CustomDialog.DialogBuilder(this);
        dialogBuilder.setMessage("这是需要确认的消息");
        dialogBuilder.setSubMessage("如果您对消息内容已经知晓，请“确认”");
        dialogBuilder.setNegativeButton(R.string.home_school_notice_reply_look,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialogBuilder.setPositiveButton(R.string.ok1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showLoading();
                // getDialogContext returns this activity, cast to the callback type the service
                // takes, so the reply reaches onExecute like the other requests.
                schoolService.confirmNotice((ResultCallback)getDialogContext(), noticeId, ApiUrls2.studentCode);
            }
        });
        CustomDialog customDialog = dialogBuilder.build();
        customDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops any audio started through playAudio, so playback does not continue after the
        // screen is gone.
        AudioPlayer.stop();
    }


    /**
     * When playback completes, the page's playFinish script function is called. Any exception from
     * loadUrl is caught and only printed.
     */
    private void playNoticeAudio(String audioUrl) {
        AudioPlayer.play(audioUrl, new AudioPlayer.PlaybackListener() {
            @Override
            public void onPrepared2(MediaPlayer mp) {

            }

            @Override
            public void onCompletion2(MediaPlayer mp) {
                try {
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

    /**
     * 初始化通知详情的Web界面
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @SuppressWarnings("deprecation")
    private void initWebView() {
        webView = (WebView) findViewById(R.id.webviews);

        String userAgent = webView.getSettings().getUserAgentString();
        // Appends a fixed suffix to the stock user agent. Servers and page scripts see it on every
        // request from this view.
        webView.getSettings().setUserAgentString(userAgent + ";ramnovaweb_android");
        // Script must be on for the JsBridge calls and for the playFinish callback. DOM storage
        // lets pages keep local data.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setDownloadListener(new DownloadStartListener());

        if (Build.VERSION.SDK_INT >= 21) {
            // MIXED_CONTENT_ALWAYS_ALLOW：允许从任何来源加载内容，即使起源是不安全的；
            // MIXED_CONTENT_NEVER_ALLOW：不允许Https加载Http的内容，即不允许从安全的起源去加载一个不安全的资源；
            // MIXED_CONTENT_COMPATIBILITY_MODE：当涉及到混合式内容时，WebView 会尝试去兼容最新Web浏览器的风格。
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 定位相关代码
        webView.getSettings().setGeolocationEnabled(true);
        // Location data is stored under the app's files directory. Prompts are answered in
        // onGeolocationPermissionsShowPrompt.
        webView.getSettings().setDatabaseEnabled(true);
        String dir = this.getFilesDir().getPath();
        webView.getSettings().setGeolocationDatabasePath(dir);

        //缓存相关
        //LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据
        //LOAD_NO_CACHE，不使用缓存，只用网络数据
        //LOAD_DEFAULT：根据cache-control决定是否从网络上取数据
        //有网络时在不使用缓存和默认模式之间随机交替
        //没网络时优先使用缓存
        if (CommonUtils.isNetworkConnected(this.getDialogContext())) {
            // The choice is made once per screen from the parity of the clock. An even millisecond
            // value skips the cache, and an odd one follows Cache-Control.
            if (System.currentTimeMillis() % 2 == 0) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            } else {
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            }
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        //设置webview的代理
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // shouldOverrideUrl always returns true, so the view never navigates by itself;
                // every link goes through that method.
                return NoticeReceiveDetailActivity.this.shouldOverrideUrl(view, url);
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
                handler.cancel();// 证书校验失败时不继续加载
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onGeolocationPermissionsHidePrompt() {
                super.onGeolocationPermissionsHidePrompt();
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // Grants location only to origins that pass isNoticeSite, and that check is false
                // before the notice loads. Passing false for retain means the answer is not
                // remembered, so each request is asked again.
                callback.invoke(origin, isNoticeSite(Uri.parse(origin)), false);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

            }

        });

        // Page scripts reach JsBridge under the name passed here. Only its @JavascriptInterface
        // methods are callable from the page.
        webView.addJavascriptInterface(new JsBridge(), "miido");
    }

    /**
     * Hands any download URL to the system as a view intent instead of downloading inside the app.
     * A missing handler or a bad URI is caught and only printed.
     */
    private class DownloadStartListener implements DownloadListener {


        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The web view calls these methods on a background thread, not the UI thread. So each one
     * posts its work with runOnUiThread before touching views or starting activities.
     */
    class JsBridge {

        @JavascriptInterface
        public void shareWeixin(final int shareType, final String title, final String content, final String url,
                                final String imgUrl) {
            // shareType is passed through to shareNotice unchanged, the same way the dialog passes
            // 0 or 1.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shareNotice(shareType, title, content, url, imgUrl);
                }
            });
        }

        @JavascriptInterface
        public void alertApp(final String msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(msg);
                }
            });
        }

        @JavascriptInterface
        public void openImage(final String url)
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(url)) {
                        MiidoBigImageActivity.start(getDialogContext(), url);
                    }
                }
            });
        }

        @JavascriptInterface
        public void openImages(final String[] urls, final int index)
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (urls != null && urls.length > 0) {
                        ArrayList<String> list = new ArrayList<>();
                        list.addAll(Arrays.asList(urls));
                        MiidoBigImageViewPagerActivity.start(getDialogContext(), index, list);
                    }
                }
            });
        }

        @JavascriptInterface
        public void playAudio(final String audioUrl) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(audioUrl)) {
                        playNoticeAudio(audioUrl);
                    }
                }
            });
        }

        @JavascriptInterface
        public void opennew(final String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(url)) {
                        // Opens the URL in a separate web activity with an empty title. The
                        // boolean options are passed exactly as written.
                        MiidoWebViewActivity.startWebViewWithOptions(getDialogContext(), "", true, url, false, false);
                    }
                }
            });
        }

        @JavascriptInterface
        public void openfile(final String fileurl, final String filename){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The file URL and name are logged before the empty check, so even ignored
                    // calls appear in the log.
                    LogUtils.getLogger().log("openfile " + fileurl + " filename=" + filename);
                    if (!TextUtils.isEmpty(fileurl)) {
                        FileOpenUtils.downloadAndOpen(getDialogContext(), fileurl, filename);
                    }
                }
            });
        }
    }

    /*微信分享*/
    private void shareNotice(int share, String title, String des, String url, String imageUrl){
        // An empty description falls back to the title, and the title gets a fixed prefix. For
        // example, title "Trip" with an empty des shares 【学校通知】Trip with the description Trip.
        if(TextUtils.isEmpty(des)){
            des = title;
        }
        WeChatShare.shareWebpageUrlThumb(getApplication(),share, "【学校通知】"+title, des, url, imageUrl);
    }

    /**
     * 拦截页面内链接：电话、短信交给系统处理，与通知同一站点的链接带token加载，其余链接交给系统浏览器打开
     */
    protected boolean shouldOverrideUrl(WebView view, String weburl) {
        LogUtils.getLogger().log("shouldOverrideUrl url = " + weburl);
        // result is never reassigned, so every URL is consumed here.
        boolean result = true;
        Uri uri = Uri.parse(weburl);
        // The URL is lowercased before the scheme checks, so TEL: and Sms: match too. tel opens
        // the dialer without placing the call, and either failure shows the same toast.
        if (weburl.toLowerCase().startsWith("tel:")) {//呼叫普通手机电话
            try {
                Intent intent = new Intent("android.intent.action.DIAL", uri);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtils.show(getResources().getString(R.string.phone_module_disable));
            } catch (Exception e) {
                ToastUtils.show(getResources().getString(R.string.phone_module_disable));
            }
        } else if (weburl.toLowerCase().startsWith("smsto:") || weburl.toLowerCase().startsWith("sms:")) {
            try {
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
                startActivity(sendIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if (isNoticeSite(uri)) {
            loadUrlWithToken(view, weburl, true);
        } else {
            try {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(viewIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /*判断链接是否与通知页面同一站点*/
    private boolean isNoticeSite(Uri uri) {
        if (notice == null || TextUtils.isEmpty(notice.getUrl()) || uri == null) {
            return false;
        }
        Uri noticeUri = Uri.parse(notice.getUrl());
        String host = noticeUri.getHost();
        String scheme = uri.getScheme();
        if (host == null || scheme == null || !host.equalsIgnoreCase(uri.getHost())) {
            return false;
        }
        return "https".equalsIgnoreCase(scheme) || scheme.equalsIgnoreCase(noticeUri.getScheme());
    }

    /**
     * 用户token加载H5页面
     *
     * @param web
     * @param weburl
     * @param hastoken
     */
    private void loadUrlWithToken(WebView web, String weburl, boolean hastoken) {
        // Loads plainly when hastoken is false or no token is stored. Otherwise it sends the
        // authorization header as "bearer " followed by the token. The extra header applies only
        // to this one load, which is why same-site links come back through here from
        // shouldOverrideUrl.
        String userToken = UserSession.getUserToken();
        if (!hastoken || userToken == null) {
            web.loadUrl(weburl);
        } else {
            Map<String, String> reqHeaders = new HashMap<>();
            reqHeaders.put(ApiUrls2.authorizationHeader, "bearer " + userToken);
            web.loadUrl(weburl, reqHeaders);
        }
    }

    /*显示分享对话框*/
    private void showShareDialog(){
        // The first call builds the dialog. Later calls only show the same instance again.
        if(shareDialog == null) {
            shareDialog = new AlertDialog.Builder(this).create();
            View view = LayoutInflater.from(this).inflate(R.layout.seed_rewards_share_dialog, null);
            ImageView ivFriends = (ImageView) view.findViewById(R.id.ivFriends);
            ImageView ivFriend = (ImageView) view.findViewById(R.id.ivFriend);
            ivFriends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons dismiss first, then share the notice's page, built from
                    // noticeH5Url plus the notice id, with no thumbnail. The first argument
                    // chooses the WeChat target.
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    shareNotice(0, notice.getTitle(), notice.getContent(),
                            ApiUrls2.noticeH5Url + notice.getId(), null);
                }
            });

            ivFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    shareNotice(1, notice.getTitle(), notice.getContent(),
                            ApiUrls2.noticeH5Url + notice.getId(), null);
                }
            });

            // Outside taps do not cancel the dialog, so it closes through its buttons or back.
            shareDialog.setCanceledOnTouchOutside(false);
            shareDialog.show();
            // The inflated share view is added after show(), once the AlertDialog has built its
            // own window content.
            shareDialog.addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }else{
            shareDialog.show();
        }
    }
}
