/*
 * Shows the detail of a published notice or homework item, chosen by the type, id and class id
 * that start7 puts in the launch intent. onAfterCreate wires the views and the WebView, hides the
 * content and sends one detail request, and onExecute parses the reply into publishDetail and
 * calls fillDetail, which fills the class bar and read counts and, on first load only, opens the
 * item's page with a bearer token. Links the page follows go through handleUrl, and the JsBridge
 * lets page script share, toast, open an image or play audio, always hopping to the UI thread.
 * onRestart repeats the request under a second code so counts refresh without reloading the page.
 */
package com.dalvivan.grade.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrelor.miido.view.WebViewActivity;
import com.app.request.ApiUrls2;
import com.app.request.ModuleType;
import com.app.request.service.ParentModuleFactory;
import com.common.CommonUtils;
import com.config.BaseActivity;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.galrerex.miido.commonview.MiidoBigImageActivity;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.commonview.MiidoWebViewActivity;
import com.dalvivan.grade.api.GradeRequest;
import com.dalvivan.grade.model.PublishDetailModel;
import com.dalvivan.grade.model.PublishEntity;
import com.util.AudioPlayer;
import com.util.JsonUtils;
import com.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Detail screen whose request results arrive through onExecute and whose taps on title buttons,
 * reply link, voice bar and image all land in onClick.
 */
public class NoticeInfoActivity extends TitleBaseActivity {
    private TextView titleText7;
    private TextView timeText;
    private TextView contentText;
    private TextView publishToText;
    private TextView classNamesText;
    private TextView replyNumText;
    private TextView lookReplyText;
    private LinearLayout classReplyLayout;
    private LinearLayout classTopLayout;
    private String noticeId;
    private String classId;
    private PublishDetailModel publishDetail;
    private View allView;
    private int viewType = 0; // 0是通知，1为作业
    private LinearLayout voiceLayout;
    private TextView voiceText;
    private TextView voiceTimeText;
    private String voiceUrl;
    private ImageView imageView;
    private String imageUrl;
    private WebView webView;
    /**
     * Obtained once per activity from the module factory and cast to GradeRequest; its requests
     * report back to this activity's onExecute with the method code passed in.
     */
    private GradeRequest gradeApi = (GradeRequest) ParentModuleFactory.getParentModule(ModuleType.GRADE);
    /**
     * Built on the first share tap and reused afterwards, so its button listeners are those
     * created then.
     */
    private Dialog shareDialog;

    /**
     * The extra keys written here ("id", "view_type", "class_id") must match the ones read in
     * onAfterCreate.
     */
    public static void start7(Context context, int type, String id, String classId) {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("view_type", type);
        intent.putExtra("class_id", classId);
        intent.setClass(context, NoticeInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.noticeinfo_activity;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        // Title stays blank until the view type below picks the homework or notice title.
        titleText.setText("");
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(com.galrerex.miido.lib.R.drawable.back);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.share);
        titleText7 = findViewById(com.galrerex.miido.lib.R.id.ID_TV_TITLE);
        timeText = findViewById(R.id.ID_TV_TIME);
        contentText = findViewById(R.id.homeworkinfocontext);
        publishToText = findViewById(R.id.ID_TV_PUBLISH_TO);
        replyNumText = findViewById(R.id.ID_TV_REPLY_NUM);
        lookReplyText = findViewById(R.id.ID_TV_LOOK_REPLY);
        classReplyLayout = findViewById(R.id.ID_LL_CLASS_REPLY);
        // Routes the look-reply tap to onClick, where it opens LookReplyActivity once
        // publishDetail exists.
        findViewById(R.id.ID_TV_LOOK_REPLY).setOnClickListener(this);
        classTopLayout = findViewById(R.id.ID_LL_CLASS_TOP);
        classNamesText = findViewById(R.id.ID_TV_CLASS_NAMES);
        allView = findViewById(R.id.ID_VIEW_ALL);

        // A missing "view_type" extra defaults to 0, so the screen then behaves as a notice.
        viewType = getIntent().getIntExtra("view_type",0);
        classId = getIntent().getStringExtra("class_id");
        noticeId = getIntent().getStringExtra("id");
        if(viewType == 1){
            titleText.setText(R.string.teacher_homework_detail);
        }else{
            titleText.setText(R.string.teacher_notice_detail);
        }

        initVoiceViews();
        initImageViews();
        initWebView();
        showLoading();
        // Content stays hidden until onExecute sees a successful reply, so a failed load leaves
        // only the title bar and a toast.
        allView.setVisibility(View.GONE);
        // Notices are requested with noticeCode, which onExecute treats as the first fill and the
        // one that loads the web page.
        if(viewType == 0) {
            gradeApi.loadNoticeDetail(this, noticeId, classId,
                    ApiUrls2.noticeCode);
        }else{
             gradeApi.loadWork(this, noticeId);
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes only after a first load has stored data, and uses noticeDetailCode so
        // onExecute updates the counts with isRefresh true and leaves the loaded page in place.
        if(viewType == 0 && publishDetail != null && publishDetail.getDatainfo() != null){
            gradeApi.loadNoticeDetail(this, noticeId, classId, ApiUrls2.noticeDetailCode);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                // Sharing needs the loaded data because the dialog buttons read its title, content
                // and id.
                if(publishDetail == null || publishDetail.getDatainfo() ==null) {
                    return;
                }
                showShareDialog();
                break;
            case R.id.ID_TV_LOOK_REPLY:
                if (publishDetail == null) {
                    return;
                }
                // Passes the item id, title and iscall flag, the same flag fillDetail uses to
                // decide whether confirmations are shown.
                LookReplyActivity.start(getDialogContext(),publishDetail.getDatainfo().getId(),publishDetail.getDatainfo().getTitle(), publishDetail.getDatainfo().getIscall());
                break;
            case R.id.llVoice:
                if(!TextUtils.isEmpty(voiceUrl)){
                    playVoice(voiceUrl);
                }
                break;
            case R.id.ivImage:
                if(!TextUtils.isEmpty(imageUrl)){
                    MiidoBigImageActivity.start(this, imageUrl);
                }
                break;
        }
    }

    @Override
    public void onExecute(int method, String json) {
        // When isDialogDisabled returns true the reply is dropped whole, so no view or field is
        // touched.
        if (!isDialogDisabled()) {
            dismissLoading();

            if (ApiUrls2.noticeCode == method) {
                // fromJsonWithDefault is given a fresh empty model as its default, and
                // publishDetail is overwritten even when the code is non-zero; the content then
                // stays hidden and a failure toast shows.
                publishDetail = JsonUtils.fromJsonWithDefault(json, PublishDetailModel.class, new PublishDetailModel());
                if (publishDetail.getCode() == 0) {
                    allView.setVisibility(View.VISIBLE);
                    fillDetail(publishDetail.getDatainfo(), false);
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            }else if (ApiUrls2.noticeDetailCode == method) {
                PublishDetailModel publishDetailModel = JsonUtils.fromJsonWithDefault(json, PublishDetailModel.class, new PublishDetailModel());
                // Unlike the first load, a failed or empty refresh is ignored silently and the
                // previous publishDetail and counts stay on screen.
                if (publishDetailModel.getCode() == 0 && publishDetailModel.getDatainfo() != null) {
                    allView.setVisibility(View.VISIBLE);
                    publishDetail = publishDetailModel;
                    fillDetail(publishDetailModel.getDatainfo(),true);
                }
            }
        }
    }

    private void fillDetail(PublishEntity publishEntity,boolean isRefresh){
        // Send type 1 shows the class bar, turning the comma list into a spaced bar list, e.g.
        // "A,B" becomes "A  |  B"; any other type hides it.
        if(publishEntity.getSendtype() == 1){
            classTopLayout.setVisibility(View.VISIBLE);
            classNamesText.setText(publishEntity.getClassname().replace(",","  |  "));
        }else{
            classTopLayout.setVisibility(View.GONE);
        }

        if(publishEntity.getIscall() == 1){
            replyNumText.setText("已读：" + publishEntity.getExtend().getYd() + "/" + publishEntity.getExtend().getCount() + "　　已确认：" +
                    publishEntity.getExtend().getYqr() + "/" + publishEntity.getExtend().getCount());
        }else{
            replyNumText.setText("已读：" + publishEntity.getExtend().getYd() + "/" + publishEntity.getExtend().getCount());
        }

        // Refreshes skip this so the web page, and any state the user has in it, is not reloaded.
        if(!isRefresh) {
            loadWebUrl(webView, publishEntity.getUrl(),true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // AudioPlayer is used through static calls, so playback started from this screen or its
        // page is stopped here when the screen is destroyed.
        AudioPlayer.stop();
    }

    private void initVoiceViews() {
        voiceLayout = findViewById(R.id.llVoice);
        voiceLayout.setOnClickListener(this);
        voiceText = findViewById(R.id.tvVoice);
        voiceTimeText = findViewById(R.id.tvVoiceTime);
    }

    private void playVoice(String url) {
        // Prepared starts the speaker animation, completion restores the still background and
        // calls the page's playFinish script function, and errors return false to the player.
        AudioPlayer.play(url, new AudioPlayer.PlaybackListener() {
            @Override
            public void onPrepared2(MediaPlayer player) {
                try {
                    startVoiceAnimation(voiceText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCompletion2(MediaPlayer player) {
                try {
                    // Both callbacks catch every exception and only print it, so a failure here
                    // never reaches the player.
                    voiceText.setBackgroundResource(R.drawable.told_voice_load3);
                    webView.loadUrl("javascript:playFinish()");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onError2(MediaPlayer player, int what, int extra) {
                return false;
            }
        });
    }


    private void startVoiceAnimation(TextView textView) {
        textView.setBackgroundResource(R.drawable.play_voice_remind_anim);
        // The cast relies on the resource set just above being an animation drawable; if it is
        // not, the exception is caught by the try in onPrepared2.
        AnimationDrawable animationDrawable = (AnimationDrawable) textView.getBackground();
        animationDrawable.start();
    }

    private void initImageViews() {
        imageView = findViewById(R.id.ivImage);
        imageView.setOnClickListener(this);
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webviews);
        // The default user-agent is read first so the fixed suffix extends it instead of replacing
        // it.
        String oriAgent = webView.getSettings().getUserAgentString();
        String ownerAgent = ";ramnovaweb_android";
        webView.getSettings().setUserAgentString(oriAgent + ownerAgent);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setDownloadListener(new DownloadStartListener());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists only from Lollipop, hence the version check;
            // compatibility mode lets some non-HTTPS content load inside HTTPS pages.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Geolocation data is kept under the app's private files directory.
        webView.getSettings().setGeolocationDatabasePath(this.getFilesDir().getPath());
        // 检查网络环境
        // 设置缓存策略
        if (CommonUtils.isNetworkConnected(getDialogContext())) {
            // 如果双数，有限用网络数据
            if (System.currentTimeMillis() % 2 == 0) {
                // When online the parity of the current millisecond clock picks the mode: an even
                // value such as 1000 gives LOAD_NO_CACHE, an odd one such as 1001 gives
                // LOAD_DEFAULT.
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            } else {
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            }
        } else {
            // Offline, cached copies are used first and the network only for what is not cached.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // 创建跳转处理
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation goes through handleUrl, which always returns true, so the
                // WebView itself never moves off the first loaded page.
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
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so the page stays blank instead of
                // showing the content.
                handler.cancel(); // 证书错误时取消加载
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
                // The prompt is passed on to WebViewActivity.askGeolocation with this activity as
                // context, and that call receives the callback that answers the page.
                WebViewActivity.askGeolocation(NoticeInfoActivity.this, origin, callback);
            }


            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
            }
        });

        // Exposes the JsBridge methods marked @JavascriptInterface to page script under the name
        // "miido".
        webView.addJavascriptInterface(new JsBridge(), "miido");
    }

    /**
     * An empty message falls back to the title, and the shared title always gets the "【学校通知】"
     * prefix; the scene flag is passed through unchanged (0 or 1 from the dialog, any value from
     * the page).
     */
    private void shareToWeixin(int wxSceneFlag, String title, String message, String url, String cover) {
        if(TextUtils.isEmpty(message)) {
            message = title;
        }
        com.common.WeChatShare.shareWebpageUrlThumb(getApplication(),wxSceneFlag,"【学校通知】" + title, message, url, cover);
    }

    /**
     * Prefixes are matched on the lower-cased URL, so "TEL:" counts as a dial link; tel links open
     * the dialer with a toast on any failure, sms and smsto links open a send-to screen with
     * failures only printed, and every other URL opens in a new MiidoWebViewActivity under the
     * notice-detail title.
     */
    protected boolean handleUrl(WebView view, String url) {

        LogUtils.getLogger().log("shouldOverrideUrl url = " + url);
        Uri uri = Uri.parse(url);
        if (url.toLowerCase().startsWith("tel:")) {
            try {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(dialIntent);
            } catch (ActivityNotFoundException ex) {
                //提示用户没有拨号模块。
                ToastUtils.show(getResources().getString(R.string.phone_module_disable));
            } catch (Exception ex) {
                //提示用户没有拨号模块。
                ToastUtils.show(getResources().getString(R.string.phone_module_disable));
            }
        } else if (url.toLowerCase().startsWith("smsto:")
                || url.toLowerCase().startsWith("sms:")) {
            try {
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
                startActivity(smsIntent);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            }
        } else {
            MiidoWebViewActivity.startWebViewWithOptions(getDialogContext(), getString(R.string.teacher_notice_detail),
                    false, url, false, false);
        }
        return true;
    }

    private void loadWebUrl(WebView webView, String url,boolean addToken) {
        // The auth header is added only when addToken is true and a token exists, giving "bearer "
        // plus the token under ApiUrls2.authHeader; it applies to this first request only, not to
        // loads the page makes later.
        String token = UserSession.getUserToken();
        if (addToken && token != null) {
            // 增加token头部
            Map<String, String> map2 = new HashMap<>();
            map2.put(ApiUrls2.authHeader, "bearer " + token);
            webView.loadUrl(url, map2);
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Calls from page script arrive on a WebView background thread, so every method posts its work
     * to the UI thread with runOnUiThread before touching views or starting activities.
     */
    class JsBridge {

        @JavascriptInterface
        public void shareWeixin(final int wxSceneFlag, final String title, final String message,
                                final String url, final String cover) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shareToWeixin(wxSceneFlag, title, message, url, cover);
                }
            });
        }

        @JavascriptInterface
        public void alertApp(final String message) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(message);
                }
            });
        }

        @JavascriptInterface
        public void openImage(final String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Empty or null URLs from the page are ignored here and in playAudio.
                    if (!TextUtils.isEmpty(url)) {
                        MiidoBigImageActivity.start(getDialogContext(), url);
                    }
                }
            });
        }

        @JavascriptInterface
        public void playAudio(final String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(url)) {
                        playVoice(url);
                    }
                }
            });
        }
    }

    /**
     *  分享
     * **/
    private void showShareDialog(){
        // On the first call the dialog is created, shown and only then given its content view;
        // later calls just show the same dialog again.
        if(shareDialog == null){
            shareDialog = new AlertDialog.Builder(this).create();
            View view = LayoutInflater.from(this).inflate(R.layout.seed_rewards_share_dialog, null);

            ((ImageView)view.findViewById(R.id.ivFriends)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    // Both buttons share the same payload, title, content and noticeH5Url plus
                    // item id with no cover, and differ only in the scene flag, 0 here and 1
                    // below.
                    shareToWeixin(0, publishDetail.getDatainfo().getTitle(), publishDetail.getDatainfo().getContent(),
                            ApiUrls2.noticeH5Url + publishDetail.getDatainfo().getId(), null);
                }
            });
            ((ImageView)view.findViewById(R.id.ivFriend)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                    shareToWeixin(1, publishDetail.getDatainfo().getTitle(), publishDetail.getDatainfo().getContent(),
                            ApiUrls2.noticeH5Url + publishDetail.getDatainfo().getId(), null);
                }
            });

            // Touches outside do not close the dialog; the share buttons dismiss it before
            // sharing.
            shareDialog.setCanceledOnTouchOutside(false);
            shareDialog.show();
            shareDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }else{
            shareDialog.show();
        }
    }

    /**
     * Hands every download the page starts to an ACTION_VIEW intent for its URL; any failure, such
     * as no app to open it, is only printed.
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
}
