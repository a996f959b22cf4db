/*
 * Shows the detail of one notice or one homework item (viewType 0 or 1), loads its content page
 * into a WebView with the user's bearer token, and lets the user step to the previous or next
 * item, reply to it, and open read/reply statistics. Every NoticeApi response comes back through
 * onExecute, keyed by request tag, which binds content, sends the read confirmation, updates the
 * yd/yqr counters and posts EventBus events with those counts. An item with iscall 1 that is not
 * yet replied (state not 1) blocks back and navigation with a dialog. pendingAction and
 * pendingIndex remember what to resume once the reply succeeds. JsBridge lets page scripts share,
 * toast, open images and play audio, and audio completion calls the page's playFinish().
 */
package com.garrelor.notice.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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
import com.common.WeChatShare;
import com.config.BaseActivity;
import com.config.BaseModel;
import com.config.MiidoEventBus;
import com.config.TitleBaseActivity;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.garrelor.notice.api.NoticeApi;
import com.garrelor.notice.model.NoticeDetailModel;
import com.garrelor.notice.model.NoticeModel;
import com.garrelor.notice.model.NoticeReplyParentModel;
import com.galrerex.miido.commonview.MiidoBigImageActivity;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.commonview.MiidoWebViewActivity;
import com.util.AudioPlayer;
import com.util.JsonUtils;
import com.util.LogUtils;
import com.syvaza.dialog.CustomDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 家校 - 通知详情(包含通知、作业)
 */
public class NoticeDetailActivity extends TitleBaseActivity {

    /**
     * Starts the screen for one item. classId travels under the "device_id" extra and comes back
     * as deviceId, and viewType picks between notice (0) and homework requests.
     */
    public static void start2(Context context, int viewType, String id, String classId) {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("view_type", viewType);
        intent.putExtra("device_id", classId);
        intent.setClass(context, NoticeDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Starts as the intent's id and is replaced by the id of each loaded detail, so previous/next
     * and reply requests always refer to the item on screen.
     */
    private String noticeId;
    private int viewType;// 0:通知列表 1:作业列表
    /**
     * Read from the "device_id" extra and passed as a parameter to every NoticeApi call.
     */
    private String deviceId;

    private TextView titleView;
    private TextView timeText;
    private TextView senderText;
    private TextView contentText;
    private TextView previousView;
    private TextView nextView;
    private TextView replyView;
    private TextView readReplyView;
    private View bottomView;
    private View allView;

    private LinearLayout voiceLayout;
    private TextView voiceText;
    private TextView voiceTimeText;
    private String voiceUrl;
    private ImageView imageView;
    private String imageUrl;
    private WebView webView;
    /**
     * Set only after a successful detail response. The click, navigation and back-key paths check
     * it for null before use.
     */
    private NoticeDetailModel detailModel;
    private NoticeApi noticePresenter = (NoticeApi) ParentModuleFactory.getParentModule(ModuleType.NOTICE);
    /**
     * Values for pendingAction. -1 means no action waits on a reply.
     */
    private static int REPLY_THEN_NAVIGATE = 0;
    private static int REPLY_THEN_EXIT = 1;
    /**
     * Set by checkReplyRequired when the reply dialog opens. It is cleared by the dialog's
     * negative button or after a successful reply response.
     */
    private int pendingAction = -1;
    /**
     * Direction saved by navigate (-1 previous, 1 next) and reused when the neighbour is loaded
     * after the reply succeeds.
     */
    private int pendingIndex = 0;

    /**
     * Binds views, reads the intent extras, prepares the voice, image and web views, and then
     * requests the detail. The views must exist before the request, because onExecute writes to
     * them.
     */
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftIcon.setBackgroundResource(com.galrerex.miido.lib.R.drawable.back);

        titleView = (TextView) findViewById(com.galrerex.miido.lib.R.id.ID_TV_TITLE);
        timeText = (TextView) findViewById(R.id.ID_TV_TIME);
        senderText = (TextView) findViewById(R.id.ID_TV_SENDER);
        contentText = (TextView) findViewById(R.id.ID_TV_CONTENT);
        previousView = (TextView) findViewById(R.id.ID_TV_PREVIOUS);
        nextView = (TextView) findViewById(R.id.ID_TV_NEXT);
        replyView = (TextView) findViewById(R.id.ID_TV_REPLY);

        previousView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        replyView.setOnClickListener(this);

        readReplyView = (TextView) findViewById(R.id.tvReadReply);
        readReplyView.setOnClickListener(this);

        bottomView = findViewById(R.id.ID_VIEW_BOTTOM);
        allView = findViewById(R.id.ID_VIEW_ALL);

        // A missing extra defaults to 0, so the screen then behaves as the notice list.
        viewType = getIntent().getIntExtra("view_type", 0);
        deviceId = getIntent().getStringExtra("device_id");

        noticeId = getIntent().getStringExtra("id");

        if (viewType == 1) {
            titleText.setText(R.string.teacher_homework_detail);
        } else {
            titleText.setText(R.string.teacher_notice_detail);
        }

        // Content stays hidden until a detail response succeeds. The reply button stays hidden
        // until updateReplyState finds iscall 1.
        allView.setVisibility(View.GONE);
        replyView.setVisibility(View.GONE);

        initVoiceViews();
        initImageView();
        initWebView();

        // Paired with dismissLoading at the top of onExecute.
        showLoading();
        if (viewType == 0) {
            noticePresenter.getNoticeDetail(this, noticeId, deviceId);
        } else {
            noticePresenter.getHomeWorkDetail(this, noticeId, deviceId);
        }
    }

    @Override
    protected BaseActivity getDialogContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_detail;
    }

    /**
     * Routes clicks from the title bar, previous/next, reply, read-reply, voice and image views.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ID_TV_PREVIOUS:
            navigate(-1);
            break;
        case R.id.ID_TV_NEXT:
            navigate(1);
            break;
        case R.id.ID_TV_REPLY:
            // Nothing happens while no detail is loaded or when iscall is 0. A replied notice
            // (state 1) requests its status, and a replied homework does nothing. Otherwise a read
            // request is sent without setting pendingAction, so its success falls into the plain
            // toast branch of onExecute.
            if (detailModel != null && detailModel.getDatainfo().getIscall() != 0) {
                if (detailModel.getDatainfo().getState() == 1) {// 已回复
                    if (viewType == 0) {
                        showLoading();
                        noticePresenter.loadNoticeStatus(this, deviceId, detailModel.getDatainfo().getId());
                    }
                } else {
                    showLoading();
                    if (viewType == 0) {
                        noticePresenter.readNotice(this, deviceId, noticeId);
                    } else {
                        noticePresenter.readHomeWork(this, deviceId, noticeId);
                    }
                }
            }
            break;
        // The title-bar back button goes through the same reply check as the hardware back key.
        case R.id.ID_VIEW_TITLE_LEFT:
            if (!checkReplyRequired(REPLY_THEN_EXIT)) {
                finish();
            }
            break;
        case R.id.llVoice:
            if (!TextUtils.isEmpty(voiceUrl)) {
                playVoice(voiceUrl);
            }
            break;
        case R.id.ivImage:
            if (!TextUtils.isEmpty(imageUrl)) {
                MiidoBigImageActivity.start(this, imageUrl);
            }
            break;
         // Passes the loaded item's id, title, iscall and deviceId, so it works only after a
         // detail has loaded.
         case R.id.tvReadReply:
             if(detailModel != null && detailModel.getDatainfo() != null){
                 ReadReplyActivity.start(this, detailModel.getDatainfo().getId(),
                         detailModel.getDatainfo().getTitle(),
                         detailModel.getDatainfo().getIscall(), deviceId);
             }
           break;
        default:
            break;
        }
    }

    /**
     * index is -1 for previous or 1 for next, relative to noticeId. An unreplied iscall 1 item
     * first shows the reply dialog and keeps the index, and onExecute performs the load after the
     * reply succeeds.
     */
    private void navigate(int index) {
        if (detailModel != null) {
            if (detailModel.getDatainfo().getIscall() == 1
                    && detailModel.getDatainfo().getState() != 1) {
                pendingIndex = index;
                checkReplyRequired(REPLY_THEN_NAVIGATE);
            } else {
                showLoading();
                if (viewType == 0) {
                    noticePresenter.loadNearbyNotices(this, deviceId, noticeId, index);
                } else {
                    noticePresenter.loadNearbyHomeWorks(this, deviceId, noticeId, index);
                }
            }
        }
    }

    /**
     * Single callback for all NoticeApi responses. It stops when isDialogDisabled() is true and
     * otherwise always dismisses the loading indicator before branching on reqTag.
     */
    @Override
    public void onExecute(int reqTag, String reqRet) {
        if (isDialogDisabled()) return;
        dismissLoading();

        // The four detail tags share one parser, so the first load, previous/next and joined
        // notices or homework all rebind the screen the same way.
        if (reqTag == ApiUrls2.noticeCode || reqTag == ApiUrls2.workCode
                || reqTag == ApiUrls2.joinNoticeCode || reqTag == ApiUrls2.joinWorkCode) {
            // 获取通知详情 或 获取作业详情
            NoticeDetailModel model = JsonUtils.fromJsonWithDefault(reqRet, NoticeDetailModel.class, new NoticeDetailModel());
            if (model.code == 0 && model.getDatainfo() != null) {
                bindContent(model.getDatainfo());
                // Updating noticeId here makes the next previous/next step relative to the item
                // just shown.
                noticeId = model.getDatainfo().getId();
                allView.setVisibility(View.VISIBLE);
                detailModel = model;

                // 确认已读
                if (model.getDatainfo().getMark() == 0) {
                    if (viewType == 0) {
                        noticePresenter.confirmNotice(this, deviceId, noticeId);
                    } else {
                        noticePresenter.confirmHomeWork(this, deviceId, noticeId);
                    }
                }
            } else {
                // The two join tags show the expired-notice text (see the original comment), and
                // the detail tags show the generic failure text.
                if (reqTag == ApiUrls2.joinNoticeCode || reqTag == ApiUrls2.joinWorkCode) {
                    // 通知已过期
                    ToastUtils.show(com.galrerex.miido.lib.R.string.home_school_notice_to_end);
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            }
        } else if (reqTag == ApiUrls2.workStateCode
                || reqTag == ApiUrls2.habitCode) {
            // What a successful response does depends on pendingAction. The flag and index are
            // cleared only on success, so after a failure the pending action is still set.
            if (JsonUtils.fromJsonWithDefault(reqRet, BaseModel.class, new BaseModel()).code == 0) {
                if (pendingAction == REPLY_THEN_EXIT) {
                    // When exiting, the model is not updated. The event carries yqr + 1 (yqr 4
                    // sends 5), and then the activity finishes.
                    EventBus.getDefault().post(new MiidoEventBus(
                            10011, detailModel
                                    .getDatainfo().getId(), detailModel.getDatainfo()
                                    .getExtend().getYqr() + 1));
                    finish();
                } else if (pendingAction == REPLY_THEN_NAVIGATE) {
                    // When navigating, the item is marked replied and yqr is incremented in place.
                    // Labels, the event and the button are refreshed, and then the neighbour is
                    // loaded from the current noticeId using the saved pendingIndex.
                    detailModel.getDatainfo().setState(1);
                    detailModel.getDatainfo().getExtend()
                            .setYqr(detailModel.getDatainfo().getExtend().getYqr() + 1);

                    updateReplyState(detailModel.getDatainfo());
                    EventBus.getDefault().post(new MiidoEventBus(
                            10011, detailModel
                                    .getDatainfo().getId(), detailModel.getDatainfo()
                                    .getExtend().getYqr()));

                    setReplyButton(false);
                    showLoading();
                    if (viewType == 0) {
                        noticePresenter.loadNearbyNotices(this, deviceId, noticeId, pendingIndex);
                    } else {
                        noticePresenter.loadNearbyHomeWorks(this, deviceId, noticeId, pendingIndex);
                    }
                } else {
                    // A reply with no pending action (from the reply button) applies the same
                    // local update but stays on the item and shows a success toast.
                    detailModel.getDatainfo().setState(1);
                    detailModel.getDatainfo().getExtend()
                            .setYqr(detailModel.getDatainfo().getExtend().getYqr() + 1);

                    updateReplyState(detailModel.getDatainfo());
                    EventBus.getDefault().post(new MiidoEventBus(
                            10011, detailModel
                                    .getDatainfo().getId(), detailModel.getDatainfo()
                                    .getExtend().getYqr()));

                    setReplyButton(false);
                    ToastUtils.show(R.string.home_school_reply_success);
                }
                pendingAction = -1;
                pendingIndex = 0;
            } else {
                ToastUtils.show(R.string.operation_fail);
            }
        } else if (reqTag == 61) {
            NoticeReplyParentModel model = JsonUtils.fromJsonWithDefault(reqRet, NoticeReplyParentModel.class, new NoticeReplyParentModel());
            if (model.getCode() == 0 && model != null && model.getDatainfo() != null) {
                if (!TextUtils.isEmpty(model.getDatainfo().getFriendShipName())) {
                    ToastUtils.show("该条消息已由" + model.getDatainfo().getFriendShipName() + "确认。时间：" + model.getDatainfo().getReadTime());
                }
            }
        } else if (reqTag == ApiUrls2.setNoticeStateCode
        || reqTag == ApiUrls2.setWorkStateCode) {

            if (JsonUtils.fromJsonWithDefault(reqRet, BaseModel.class, new BaseModel()).getCode() == 0) {
                // yd is incremented but capped at classCount. With yd 29 and classCount 30 it
                // becomes 30, and with yd 30 it stays 30. The event is still posted in both cases.
                if(detailModel.getDatainfo().getExtend().getYd() <
                        detailModel.getDatainfo().getExtend().getClassCount()){
                    detailModel.getDatainfo().getExtend().setYd(detailModel.getDatainfo()
                            .getExtend().getYd() + 1);
                }
                updateReplyState(detailModel.getDatainfo());
                EventBus.getDefault().post(new MiidoEventBus(
                        10010, detailModel
                                .getDatainfo().getId(), detailModel.getDatainfo()
                                .getExtend().getYd()));
            }

        } else if (reqTag == ApiUrls2.noticeSaveCode) {
            // A refreshed detail is applied only if its id still equals noticeId, so a response
            // for an item that has been navigated away from is ignored.
            NoticeDetailModel model = JsonUtils.fromJsonWithDefault(reqRet, NoticeDetailModel.class, new NoticeDetailModel());
            if (model.code == 0 && model.getDatainfo() != null) {
                if (noticeId.equals(model.getDatainfo().getId())) {
                    // Events go out only for counters that changed, comparing the stored model
                    // with the fresh one before it is replaced.
                    if (detailModel.getDatainfo().getExtend().getYqr() != model.getDatainfo().getExtend().getYqr()) {
                        EventBus.getDefault().post(new MiidoEventBus(
                                10011,
                                detailModel.getDatainfo().getId(), model.getDatainfo().getExtend().getYqr()));
                    }
                    if (detailModel.getDatainfo().getExtend().getYd() != model.getDatainfo().getExtend().getYd()) {
                        EventBus.getDefault().post(new MiidoEventBus(
                                10010,
                                detailModel.getDatainfo().getId(), model.getDatainfo().getExtend().getYd()));
                    }
                    // Only the model and the count labels are refreshed here. The WebView and the
                    // reply button keep their current state.
                    detailModel = model;
                    updateReplyState(detailModel.getDatainfo());
                }
            }
        }
    }

    /**
     * On returning to this screen, a loaded notice (not homework) requests its reply list again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (viewType == 0 && detailModel != null && detailModel.getDatainfo() != null) {
            noticePresenter.getNoticeReplyList(this, noticeId, deviceId);
        }
    }

    /**
     * iscall 1 shows the reply button and labels the count "已确认" + yqr (yqr 3 gives "已确认3").
     * Otherwise the button is hidden and the label shows "已读" + yd.
     */
    private void updateReplyState(NoticeModel.Content content) {
        if (content.getIscall() == 1) {
            replyView.setVisibility(View.VISIBLE);
            readReplyView.setText("已确认" + content.getExtend().getYqr());
        } else {
            replyView.setVisibility(View.GONE);
            readReplyView.setText("已读" + content.getExtend().getYd());
        }
    }
    /**
     * Refreshes the counters, picks the reply button style from state (1 = replied), and loads the
     * item's url with the auth header.
     */
    private void bindContent(NoticeModel.Content content) {
        updateReplyState(content);

        if (content.getState() == 1) {
            setReplyButton(false);
        } else {
            setReplyButton(true);
        }

        loadAuthorizedUrl(webView, content.getUrl(), true);
    }

    /**
     * true shows the not-yet-replied style and false shows the replied style. setBounds is
     * required, because setCompoundDrawables draws a drawable using its own bounds.
     */
    private void setReplyButton(boolean replyAgree) {
        if (replyAgree) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_is_read_selector);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            replyView.setCompoundDrawables(drawable, null, null, null);
            replyView.setText(R.string.home_school_already_reply_agree);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_read_2);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            replyView.setCompoundDrawables(drawable, null, null, null);
            replyView.setText(R.string.home_school_already_reply_ok);
        }
    }

    /**
     * The back key is consumed (returns true) when the reply dialog was shown instead of leaving.
     * Every other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if (!checkReplyRequired(REPLY_THEN_EXIT)) {
                handled = super.onKeyDown(keyCode, event);
            }
            break;
        default:
            handled = super.onKeyDown(keyCode, event);
            break;
        }
        return handled;
    }

    /**
     * Uses the same condition as navigate: a loaded item with iscall 1 and state not 1. It records
     * the action, shows the dialog and returns true. Otherwise it returns false so the caller goes
     * ahead.
     */
    private boolean checkReplyRequired(int action) {
        boolean dialogShowing = false;
        if (detailModel != null && detailModel.getDatainfo().getIscall() == 1
                && detailModel.getDatainfo().getState() != 1) {
            pendingAction = action;
            showReplyDialog();
            dialogShowing = true;
        }
        return dialogShowing;
    }

    /**
     * The negative button cancels the pending action and stays on the item. The positive button
     * sends the read request and keeps pendingAction, so the success branch in onExecute resumes
     * the exit or navigation.
     */
    private void showReplyDialog() {
        CustomDialog.DialogBuilder dialogBuilder = new CustomDialog.DialogBuilder(this);
        dialogBuilder.setTitle(R.string.home_school_notice_need_reply);
        dialogBuilder.setMessage(R.string.home_school_notice_reply_reason);
        dialogBuilder.setNegativeButton(R.string.home_school_notice_reply_look,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        pendingAction = -1;
                        pendingIndex = 0;
                    }
                });

        dialogBuilder.setPositiveButton(R.string.ok1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showLoading();
                if (viewType == 0) {
                    noticePresenter.readNotice(NoticeDetailActivity.this, deviceId, noticeId);
                } else {
                    noticePresenter.readHomeWork(NoticeDetailActivity.this, deviceId, noticeId);
                }
            }
        });

        CustomDialog cDialog = dialogBuilder.create();
        cDialog.show();
    }

    /**
     * Stops the shared player so a voice started here does not keep playing after the screen is
     * gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioPlayer.stop();
    }

    private void initVoiceViews() {
        voiceLayout = (LinearLayout) findViewById(R.id.llVoice);
        voiceLayout.setOnClickListener(this);
        voiceText = (TextView) findViewById(R.id.tvVoice);
        voiceTimeText = (TextView) findViewById(R.id.tvVoiceTime);
    }

    /**
     * Plays through the shared AudioPlayer. When it is prepared, the voice view animates. When it
     * completes, the static frame is restored and the page's playFinish() script runs. Exceptions
     * in either callback are printed and go no further.
     */
    private void playVoice(String path) {
        // 播放语音消息
        AudioPlayer.play(path, new AudioPlayer.PlaybackListener() {
            @Override
            public boolean onError2(MediaPlayer mediaPlayer, int what, int extra) {
                return false;
            }

            @Override
            public void onPrepared2(MediaPlayer mp) {
                try {
                    startVoiceAnimation(voiceText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCompletion2(MediaPlayer mp) {
                try {
                    voiceText.setBackgroundResource(R.drawable.told_voice_load3);
                    webView.loadUrl("javascript:playFinish()");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 播放语音动画
    private void startVoiceAnimation(TextView voiceText) {
        // The cast requires this background to be an AnimationDrawable. A mismatch throws, and the
        // caller's catch handles it.
        voiceText.setBackgroundResource(R.drawable.play_voice_remind_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) voiceText.getBackground();
        animationDrawable.start();
    }

    private void initImageView() {
        imageView = (ImageView) findViewById(R.id.ivImage);
        imageView.setOnClickListener(this);
    }

    /**
     * Configures the content WebView: a marker is appended to the user agent, JavaScript, DOM
     * storage and database are enabled, downloads are handed off, and the cache mode follows
     * connectivity.
     */
    private void initWebView() {
        webView = (WebView) findViewById(R.id.webviews);
        final String useragent = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(useragent + ";ramnovaweb_android");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setDownloadListener(new DownloadHandler());

        // setMixedContentMode exists only from API 21. From that level, http resources are blocked
        // inside https pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Geolocation permissions are stored under the app's private files directory.
        webView.getSettings().setGeolocationDatabasePath(getFilesDir().getPath());

        // 设置缓存模式
        if (CommonUtils.isNetworkConnected(getDialogContext())) {
            long time = System.currentTimeMillis();
            if (time % 2 == 0) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            } else {
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            }
        } else {
            // Offline, cached copies are used first, so a previously viewed page can still open.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // Every link navigation goes through handleUrl, which always returns true, so the WebView
        // never follows links itself.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load rather than continuing.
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
                // The geolocation prompt is delegated to WebViewActivity.askGeolocation together
                // with the page's callback.
                WebViewActivity.askGeolocation(NoticeDetailActivity.this, origin, callback);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        // Page scripts reach JsBridge through the global name "miido".
        webView.addJavascriptInterface(new JsBridge(), "miido");
    }

    /**
     * tel: links open the dialer, sms:/smsto: links open a messaging app, and every other url
     * opens in a new MiidoWebViewActivity titled as notice detail. The current page never
     * navigates.
     */
    protected boolean handleUrl(WebView view, String url) {
        LogUtils.getLogger().log("shouldOverrideUrl url = " + url);
        Uri uri = Uri.parse(url);
        // The url is lower-cased before matching, so "TEL:" and "tel:" take the same path.
        if (url.toLowerCase().startsWith("tel:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtils.show(getResources().getString(R.string.phone_module_disable));
            } catch (Exception e) {
                ToastUtils.show(getResources().getString(R.string.phone_module_disable));
            }
        } else {
            if (url.toLowerCase().startsWith("smsto:") || url.toLowerCase().startsWith("sms:")) {
                try {
                    startActivity(new Intent(Intent.ACTION_SENDTO, uri));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                MiidoWebViewActivity.startWebViewWithOptions(getDialogContext(),
                        getString(R.string.teacher_notice_detail), false, url,
                        false, false);
            }
        }
        return true;
    }

    /**
     * With a non-null token and loadAuthorization true, the request carries "bearer <token>" under
     * ApiUrls2.authorizationHeader. WebView sends such extra headers only with this load, not with
     * resources the page fetches later.
     */
    private void loadAuthorizedUrl(WebView webView, String url, boolean loadAuthorization) {
        String token = UserSession.getUserToken();
        if (loadAuthorization && token != null) {
            Map<String, String> headers = new HashMap<>();
            headers.put(ApiUrls2.authorizationHeader, "bearer " + token);
            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
    }

    class JsBridge {
        @JavascriptInterface
        public void shareWeixin(final int type, final String title, final String text, final String shuUrl, final String imgUrl) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WeChatShare.shareWebpageUrlThumb(getApplicationContext(), type, title, text, shuUrl, imgUrl);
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
        public void openImage(final String imgUrl) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(imgUrl)) {
                        MiidoBigImageActivity.start(getDialogContext(), imgUrl);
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
     * Downloads are not saved in-app. The url is handed to an ACTION_VIEW intent, and a failure
     * such as no matching app is only printed.
     */
    private class DownloadHandler implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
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
