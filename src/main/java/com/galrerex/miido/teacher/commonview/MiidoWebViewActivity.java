/*
 * Hosts a web page and gives its JavaScript a set of native actions through the inner JsBridge.
 * Each bridge method moves to the UI thread and then opens an activity, starts a share, starts a
 * WeChat payment or mini-program, checks for an update, or asks to log out. Results go back to the
 * page by loading javascript: URLs into webView, either directly or from onEventMainThread when a
 * payment event arrives. Network replies arrive in onExecute. A 324 reply stores toastMessage,
 * which onResume shows once. A 139 reply opens a shop page.
 */
package com.galrerex.miido.teacher.commonview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.app.request.ModuleType;
import com.app.request.service.ModuleFactory;
import com.app.request.service.ParentModuleFactory;
import com.aliyun.common.utils.ToastUtil;
import com.common.PageJumpHelper;
import com.common.WeChatShare;
import com.config.AppPreferences;
import com.config.BaseModelString;
import com.config.MiidoApplication;
import com.config.MiidoEventBus;
import com.hjq.toast.ToastUtils;
import com.manage.AppUpdater;
import com.manage.HomeNavigator;
import com.garrelor.home.request.HomeRequest;
import com.garrelor.honor.view.HonorActivity;
import com.galrerex.miido.answer.view.AnswerHomeActivity;
import com.galrerex.miido.answer.view.QuestionDetailActivity;
import com.galrerex.miido.comment.view.CourseCommentActivity;
import com.galrerex.miido.comment.view.ProductCommentActivity;
import com.galrerex.miido.commonview.MiidoWebViewBaseActivity;
import com.galrerex.miido.commonview.StatusBarUtils;
import com.galrerex.miido.home.api.HomeApi;
import com.galrerex.miido.home.model.GetScoreByShareVo;
import com.galrerex.miido.home.view.MiidoListenActivity;
import com.galrerex.miido.home.view.SchoolMedalRecordActivity;
import com.galrerex.miido.im.model.ShareSeedModel;
import com.galrerex.miido.im.model.ShopShareDetailModel;
import com.galrerex.miido.im.view.ChooseImObjectActivityApp;
import com.galrerex.miido.seed.bean.IntentPageByTypeModel;
import com.galrerex.miido.teacher.R;
import com.galrerex.miido.teacher.school.view.SchoolMedalRankingActivity;
import com.galrerex.miido.teacher.school.view.SchoolNoticeActivity;
import com.galrerex.miido.teacher.seed.view.CreateSeedStepOneActivity;
import com.galrerex.miido.teacher.seed.view.SeedDetailPublishActivity;
import com.galrerex.miido.teacher.seed.view.SeedHomeActivity;
import com.valledex.VideoListActivity;
import com.dalvivan.release.view.EvaluateMainActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.util.AppUtils;
import com.util.ImageUtils;
import com.util.JsonUtils;
import com.util.LogUtils;
import com.util.PrefsUtils;
import com.syvaza.dialog.CustomDialog;

import de.greenrobot.event.EventBus;

import org.json.JSONException;

public class MiidoWebViewActivity extends MiidoWebViewBaseActivity {

    /**
     * Tag passed as the second argument to every base start helper below. It is public and not
     * final, so any code can reassign it before a launch.
     */
    public static String webViewTag = "com.galrerex.miido.webview.teacher";

    /**
     * Opens url with an empty title and headerShown true; hideShare and showVoice are false.
     */
    public static void startWebView(Context context, String url) {
        startActionPage(context, webViewTag, "", true, url, false, false);
    }

    /**
     * Unlike startWebView, this passes headerShown false together with the given title.
     */
    public static void startWebViewWithTitle(Context context, String title, String url) {
        startActionPage(context, webViewTag, title, false, url, false, false);
    }

    public static void startWebViewWithOptions(Context context, String title, boolean headerShown, String url, boolean hideShare, boolean showVoice) {
        startActionPage(context, webViewTag, title, headerShown, url, hideShare, showVoice);
    }

    /**
     * Takes the same arguments as startWebViewWithOptions plus isHideToast, but launches through
     * startScorePage instead of startActionPage.
     */
    public static void startWebViewWithFlags(Context context, String title, boolean headerShown, String url, boolean hideShare, boolean showVoice, boolean isHideToast) {
        startScorePage(context, webViewTag, title, headerShown, url, hideShare, showVoice, isHideToast);
    }


    /**
     * Launches under requestCode so the caller receives a result; headerShown, hideShare and
     * showVoice are all false.
     */
    public static void startWebViewForResult(Activity activity, int requestCode, String title, String url) {
        startPageForResult(activity, webViewTag, requestCode, title, false, url, false, false);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // The white status bar is applied before super.onAfterCreate runs the base setup.
        StatusBarUtils.applyStatusBarWhite(this);
        super.onAfterCreate(savedInstanceState);
        // The isRegistered check stops a repeated call from registering the same subscriber twice,
        // which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(getDialogContext())) {
            EventBus.getDefault().register(getDialogContext());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when registered, so destroying an unregistered instance does nothing.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //支付结果回调
    public void onEventMainThread(MiidoEventBus event) {
        // Maps the event code to a page callback: 10000 calls payWeixinSucceed, 10001 calls
        // payWeixinError and 10002 calls payWeixinCancel. Any other code leaves the page
        // untouched.
        switch (event.getStringMsgData()) {
            case 10000://支付成功
                webView.loadUrl("javascript:payWeixinSucceed()");
                break;
            case 10001://支付失败
                webView.loadUrl("javascript:payWeixinError()");
                break;
            case 10002://支付取消
                webView.loadUrl("javascript:payWeixinCancel()");
                break;
        }
    }

    /**
     * Supplies the inner JsBridge below, so the page gets its extra native methods.
     */
    @Override
    protected MiidoWebViewBaseActivity.JsBridge createJsBridge() {
        return new JsBridge();
    }

    /**
     * 积分请求
     */
    private void showShareScore(int typeId, int shareType) {
        // Hands the request to homeLib with this activity as the first argument. When
        // shareThroughApp calls it, typeId is the page's share type.
        homeLib.shareForScore(this, typeId, shareType);
    }


    /**
     * Every method wraps its work in runOnUiThread because the WebView calls JavascriptInterface
     * methods on a background thread. Starting activities and touching webView must happen on the
     * main thread.
     */
    class JsBridge extends MiidoWebViewBaseActivity.JsBridge {
        @JavascriptInterface
        public void shareThroughApp(final String jsons) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    LogUtils.getLogger().info("jsons：" + jsons);
                    // The values for "type" and "shareType" are unboxed into int, so the JSON must
                    // carry both keys as integers. A missing key unboxes null and throws.
                    JSONObject js = JSON.parseObject(jsons);
                    int type = js.getInteger("type");
                    String title = js.getString("title");
                    String content = js.getString("content");
                    String redirectUrl = js.getString("redirectUrl");
                    String bgImg = js.getString("imageUrl");
                    int shareType = js.getInteger("shareType");
                    // Type 3 with a non-zero shareType opens the IM chooser with the share data
                    // and shareType. Type 1 calls shareWebPage with 1 and type 2 calls it with 0.
                    // Type 3 with shareType 0 shares nothing.
                    if (type == 3 && shareType != 0) {
                        ChooseImObjectActivityApp.launchWithScore(getDialogContext(), 3, true, 2, 105,
                                JsonUtils.toJson2(new ShopShareDetailModel(title, content, redirectUrl, bgImg)),
                                shareType, true);
                    } else if (type == 1) {
                        shareWebPage(1, title, content, redirectUrl, bgImg);
                    } else if (type == 2) {
                        shareWebPage(0, title, content, redirectUrl, bgImg);
                    }
                    // The type-3 branch already hands shareType to the chooser, so a separate
                    // score request is sent only for other types. Example: type 1 with shareType 4
                    // calls shareWebPage(1, ...) and then showShareScore(1, 4).
                    if (shareType != 0 && type != 3) {//积分请求
                        showShareScore(type, shareType);
                    }

                }
            });
        }

        @JavascriptInterface
        public void shopShareDetail(final String title, final String content, final String redirectUrl, final String bgImg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The four values are packed into a ShopShareDetailModel JSON string. The
                    // fifth argument is 102 here, 103 in shopShareSeed and 105 in shareThroughApp.
                    ChooseImObjectActivityApp.launch(getDialogContext(), 3, true, 2, 102,
                            JsonUtils.toJson2(new ShopShareDetailModel(title, content, redirectUrl, bgImg)
                            ));
                }
            });

        }

        @JavascriptInterface
        public void shopShareSeed(final String imgUrl, final String title, final String content, final String redirectUrl) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // In this method imgUrl comes first, while in shopShareDetail the image comes
                    // last.
                    ChooseImObjectActivityApp.launch(getDialogContext(), 3, true, 2, 103,
                            JsonUtils.toJson2(new ShareSeedModel(imgUrl, title, content, redirectUrl)
                            ));
                }
            });
        }

        @JavascriptInterface
        public void payWeixin(final String appId, final String partnerId, final String prepayId, final String nonceStr, final String timeStamp, final String packageValue, final String sign) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Each call creates and registers a new API client and stores it in the wxApi
                    // field, which gotoWXMiniProgram also overwrites.
                    wxApi = WXAPIFactory.createWXAPI(getDialogContext(), MiidoApplication.getInstance().getAppChannel());
                    wxApi.registerApp(MiidoApplication.getInstance().getAppChannel());
                    if (!WeChatShare.isWxInstalled(wxApi)) {
                        ToastUtils.show(getString(R.string.pay_wx_not_installed));
                        // When WeChat is not installed, the page receives the same payWeixinError
                        // callback as a failed payment.
                        webView.loadUrl("javascript:payWeixinError()");  //通知js未安装微信
                    } else {
                        // The seven page values are copied into the request unchanged. sendReq
                        // returns no outcome to this method.
                        PayReq req = new PayReq();
                        req.appId = appId;
                        req.partnerId = partnerId;
                        req.prepayId = prepayId;
                        req.nonceStr = nonceStr;
                        req.timeStamp = timeStamp;
                        req.packageValue = packageValue;
                        req.sign = sign;
                        wxApi.sendReq(req);
                    }

                }
            });

        }

        @JavascriptInterface
        public void gotoSeedDetail(final long seedId) {

            runOnUiThread(new Runnable() {
                public void run() {
                    // Opens the seed detail with fixed values 100 and 0 around seedId.
                    SeedDetailPublishActivity.start(getDialogContext(), 100, seedId, 0);
                }
            });
        }

        @JavascriptInterface
        public void gotoNativeModel(final int type) {

            runOnUiThread(new Runnable() {
                public void run() {
                    // Codes 14 and 16 both open the stored SignUrl page. Any code not listed, such
                    // as 21 or 30, falls to default and starts an update check.
                    switch (type) {
                        case 11:
                            SchoolNoticeActivity.start(getDialogContext());
                            break;
                        case 12://创建seed
                            CreateSeedStepOneActivity.start(getDialogContext(), 0);
                            break;
                        case 13:
                            EvaluateMainActivity.start(getDialogContext());
                            break;
                        case 14:
                            // The URL is read from preferences; if nothing is stored under the
                            // key, the call does nothing.
                            String activityUrl = PrefsUtils.getString(getDialogContext(), "SignUrl");
                            if (!TextUtils.isEmpty(activityUrl)) {
                                startWebViewWithOptions(getDialogContext(), "", true, activityUrl, false, false);
                            }
                            break;
                        case 15:
                            AnswerHomeActivity.start(getDialogContext(), 1);
                            break;
                        case 16:
                            String activityUrl23 = PrefsUtils.getString(getDialogContext(), "SignUrl");
                            if (!TextUtils.isEmpty(activityUrl23)) {
                                startWebViewWithOptions(getDialogContext(), "", true, activityUrl23, false, false);
                            }
                            break;
                        case 17:
                            String activityUrl14 = PrefsUtils.getString(getDialogContext(), "NewEducationUrl");
                            if (!TextUtils.isEmpty(activityUrl14)) {
                                startWebViewWithOptions(getDialogContext(), "", true, activityUrl14, false, false);
                            }
                            break;
                        case 18:
                            SeedHomeActivity.launch(getDialogContext());
                            break;
                        case 19:
                            SchoolMedalRankingActivity.start(getDialogContext());
                            break;
                        case 20://在线听
                            MiidoListenActivity.start(getDialogContext(), 1, -1);
                            break;
                        case 27:
                            String activityUrl13 = PrefsUtils.getString(getDialogContext(), "MiidoTestUrl");
                            if (!TextUtils.isEmpty(activityUrl13)) {
                                startWebViewWithOptions(getDialogContext(), "", true, activityUrl13, false, false);
                            }
                            break;
                        case 31:
                            // initViews sends request 139. Its reply in onExecute either opens the
                            // shop page or shows a failure toast.
                            initViews();
                            break;
                        case 32://短视频列表
                            // The video list is started with the extra isShow set to true.
                            Intent intent = new Intent(getDialogContext(), VideoListActivity.class);
                            intent.putExtra("isShow", true);
                            startActivity(intent);
                            break;
                        default://跳转升级
                            // The tips text here comes from a string resource, whereas
                            // gotoVersionUp passes the page's version number. All callback methods
                            // are empty.
                            AppUpdater.getInstance().checkUpdateWithTips(getString(R.string.up_version_tips));
                            AppUpdater.getInstance().bind(new AppUpdater.UpdateCallback() {
                                @Override
                                public void onVersionChecked(boolean detected) {
                                }

                                @Override
                                public void onUpdateDeclined(boolean cancelled) {

                                }

                                @Override
                                public void onUpdateConfirmed() {

                                }

                                @Override
                                public void onDownloadResult(boolean success, boolean isFinished) {

                                }
                            }, MiidoWebViewActivity.this);
                            break;

                    }
                }
            });

        }

        @JavascriptInterface
        public void gotoEvaluateModel(final String user_Name, final String user_Id, final String start_time, final String end_time, final String school_Name, final String school_Period, final String teacher_Remark) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The name, id, start time and end time must all be non-empty, otherwise
                    // nothing happens. School name, period and remark may be empty.
                    if (TextUtils.isEmpty(user_Name) || TextUtils.isEmpty(user_Id) || TextUtils.isEmpty(start_time) || TextUtils.isEmpty(end_time)) {

                    } else {
                        HonorActivity.start(getDialogContext(), 13, 1, start_time, end_time, user_Name, user_Id, school_Name, school_Period, teacher_Remark);
                    }
                }
            });

        }

        @JavascriptInterface
        public void logout() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // initData only shows a confirmation dialog; the logout runs when the user
                    // taps the positive button.
                    initData();

                }
            });

        }

        @JavascriptInterface
        public void gotoSchoolMedal(final String school_Name, final String student_name, final String start_time, final String customer_Id, final String moduleType) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // All five values must be non-empty, otherwise nothing opens. Note that launch
                    // takes start_time before student_name.
                    if (TextUtils.isEmpty(school_Name) || TextUtils.isEmpty(student_name) || TextUtils.isEmpty(start_time) || TextUtils.isEmpty(customer_Id) || TextUtils.isEmpty(moduleType)) {

                    } else {
                        SchoolMedalRecordActivity.launch(getDialogContext(), school_Name, start_time, student_name, customer_Id, moduleType);
                    }
                }
            });

        }

        @JavascriptInterface
        public void gotoEvaluate(final String customer_Id, final String moduleType) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // moduleType must be non-null. "2" opens product comments and "1" opens course
                    // comments; any other value does nothing.
                    if (moduleType.equals("2")) {//1课程，2商品
                        ProductCommentActivity.launch(getDialogContext(), customer_Id);
                    } else if (moduleType.equals("1")) {
                        CourseCommentActivity.start(getDialogContext(), customer_Id);
                    }
                }
            });

        }

        /**
         * 广告跳转
         */
        @JavascriptInterface
        public void gotoadvertising(final String json) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The JSON is mapped onto IntentPageByTypeModel, and PageJumpHelper picks the
                    // target page from that model.
                    IntentPageByTypeModel object = JSON.parseObject(json, new TypeReference<IntentPageByTypeModel>() {
                    });
                    PageJumpHelper.openPageByType(getDialogContext(), object);

                }
            });

        }

        @JavascriptInterface
        public void shareIMImg(final String base64Str) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If decoding returns null, nothing happens. Otherwise the bitmap is saved as
                    // shareToIm.jpg at quality 100 and its path is passed to the IM chooser.
                    byte[] decode = WeChatShare.decodeBase64(base64Str);
                    if (decode != null) {//分享图片到IM
                        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                        String filePath = ImageUtils.saveBitmapAndGetPath(getDialogContext(), bitmap, "shareToIm.jpg", 100);
                        ChooseImObjectActivityApp.startWithText(getDialogContext(), 3, false, 1, filePath);
                    }

                }
            });
        }

        /**
         * 跳转微信小程序
         */
        @JavascriptInterface
        public void gotoWXMiniProgram(final String page, final String query) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // As in payWeixin, the application channel value is used both as the API app
                    // id and for registration.
                    String appId = MiidoApplication.getInstance().getAppChannel();
                    wxApi = WXAPIFactory.createWXAPI(getDialogContext(), appId);
                    wxApi.registerApp(MiidoApplication.getInstance().getAppChannel());
                    if (!WeChatShare.isWxInstalled(wxApi)) {
                        ToastUtils.show(getString(R.string.pay_wx_not_installed));
                        // Here too, a missing WeChat is reported with the payment error callback.
                        webView.loadUrl("javascript:payWeixinError()");  //通知js未安装微信
                    } else {

                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        // page becomes the mini-program path and query is passed through as
                        // extData.
                        req.path = page;
                        req.extData = query;
                        req.userName = "YOUR_MINI_PROGRAM_USERNAME";
                        req.miniprogramType = 0;

                        wxApi.sendReq(req);

                    }
                }
            });
        }

        /**
         * 跳转升级
         */
        @JavascriptInterface
        public void gotoVersionUp(final String versionNumber) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null or empty version number skips the check. Otherwise the number is
                    // passed as the update tips text.
                    if (!TextUtils.isEmpty(versionNumber)) {//跳转升级
                        AppUpdater.getInstance().checkUpdateWithTips(versionNumber);
                        AppUpdater.getInstance().bind(new AppUpdater.UpdateCallback() {
                            @Override
                            public void onVersionChecked(boolean detected) {

                            }

                            @Override
                            public void onUpdateDeclined(boolean cancelled) {

                            }

                            @Override
                            public void onUpdateConfirmed() {

                            }

                            @Override
                            public void onDownloadResult(boolean success, boolean isFinished) {

                            }
                        }, getDialogContext());
                    }
                }
            });

        }

        @JavascriptInterface
        public void newlocation(final String address) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // address must be a JSON object string containing cityName and
                        // cityPosition. Only cityPosition is saved, under LOCATION. Bad JSON or a
                        // missing key throws JSONException, which is printed, and nothing is
                        // saved.
                        org.json.JSONObject personObject = new org.json.JSONObject(address);
                        personObject.getString("cityName");
                        String cityPosition = personObject.getString("cityPosition");
                        AppPreferences.savePreference("LOCATION", cityPosition);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

        }

        @JavascriptInterface
        public void gotoQuestionDetail(final String id) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty id opens the answer home and a numeric id opens that question.
                    // Anything else, such as "12a", only shows a toast.
                    if (TextUtils.isEmpty(id)) {
                        AnswerHomeActivity.start(getDialogContext());
                    } else {
                        if (AppUtils.isNumeric(id)) {
                            QuestionDetailActivity.start(getDialogContext(), Integer.parseInt(id));
                        } else {
                            ToastUtils.show("无效的ID");
                        }
                    }
                }
            });

        }
    }


    /**
     * Both request modules are fetched from their factories and cast when the activity instance is
     * built.
     */
    private HomeRequest parentsHome = (HomeRequest) ParentModuleFactory.getParentModule(ModuleType.HOME);
    HomeApi homeLib = (HomeApi) ModuleFactory.getModule(ModuleType.HOME_LIB);


    @Override
    public void onExecute(int requestId, String message) {
        // For request 324, a reply whose code and datainfo state are both 0 stores its toast text.
        // Other replies change nothing. Unparsable text falls back to an empty GetScoreByShareVo.
        if (requestId == 324) {
            GetScoreByShareVo vo = JsonUtils.fromJsonWithDefault(message, GetScoreByShareVo.class, new GetScoreByShareVo());
            if (vo.getCode() == 0 && vo.getDatainfo().getState() == 0) {
                toastMessage = vo.getDatainfo().getToast();
            }
        } else if (139 == requestId) {
            // For request 139, code 0 means datainfo holds a URL, which opens in the shop web
            // view. Any other code shows the failure toast.
            BaseModelString model = JsonUtils.fromJsonWithDefault(message, BaseModelString.class, new BaseModelString());
            if (model.getCode() == 0) {
                MiidoShopWebViewActivity.startShopWithOptions(this, "", true, model.getDatainfo(), false, false);
            } else {
                ToastUtils.show(R.string.operation_fail);
            }
        }

    }

    /**
     * onExecute writes this field, and onResume shows it and clears it, so each message toasts
     * once.
     */
    private String toastMessage;

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(toastMessage)) {
            ToastUtil.showToast(getDialogContext(), toastMessage);
            toastMessage = null;
        }
    }

    private void initViews() {

        parentsHome.requestInfo139(this);
    }

    private void initData() {
        // The negative button only dismisses the dialog. The positive button dismisses it and then
        // restarts with logout set to true.
        CustomDialog.DialogBuilder builder = null;
        try {
            builder = new CustomDialog.DialogBuilder(this);
            builder.setCancelable(true);
            builder.setTitle("提示");
            builder.setTitleShown(true);
            builder.setMessage("退出后，请使用微信登录");
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.good, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    HomeNavigator.restartWithLogout(getDialogContext(), true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.create().show();
    }


}
