/*
 * Builds WeChat share requests through the open SDK and sends them to the timeline or to a chat.
 * It also has helpers to launch WeChat and decode base64 images. Every share method first calls
 * registerWxApi, which keeps one static IWXAPI and rebuilds it only when the app id from the
 * application changes. Each share wraps a webpage or an image in a WXMediaMessage, gets thumbnail
 * bytes from compressThumb, tags the request with createTransaction and sends it. The URL and
 * byte-array variants do the image work and the send on a new thread.
 */
package com.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.config.MiidoApplication2;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.lib.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.text.NumberFormat;
import java.util.Locale;

public class WeChatShare {

    /**
     * Shared by every share method, including those that send from worker threads; it is assigned
     * only in registerWxApi.
     */
    private static IWXAPI api = null;

    /**
     * The id the current api was registered with; each registration compares against it to decide
     * whether to rebuild.
     */
    private static String appId = "";

    private static String shareTag = "";

    /**
     * Must run before api is used. A missing WeChat only shows a toast; the caller still builds
     * and sends its request afterwards.
     */
    private static void registerWxApi(Context context) {
        String wxAppId = MiidoApplication2.getInstance().getAppChannel();
        // Rebuilds on first use or when getAppChannel now returns a different id, and clears
        // shareTag along with it.
        if (api == null || !appId.equals(wxAppId)) {
            api = WXAPIFactory.createWXAPI(context, wxAppId, true);
            api.registerApp(wxAppId);
            appId = wxAppId;
            shareTag = "";
        }

        if (!isWxInstalled(api)) {
            ToastUtils.show(context.getString(R.string.pay_wx_not_installed));
        }
    }

    /**
     * A tag of 0 sends to the timeline and any other value sends to a single chat. A bitmap from
     * the caller is compressed without recycling, so the caller still owns it. The fallback icon
     * is decoded here and recycled after compression.
     */
    public static void shareWebpageBitmap(final Context context, int tag, String title, String content, String shareUrl, Bitmap bitmap) {
        registerWxApi(context);


        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        LogUtils.getLogger().log("shareUrl = " + shareUrl);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;

        if (bitmap == null) {
            Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_share);
            msg.thumbData = compressThumb(defaultBitmap, true, false, null);
        } else {
            msg.thumbData = compressThumb(bitmap, false, false, null);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("webpage");
        req.message = msg;
        if (tag == 0) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        api.sendReq(req);
    }

    public static void shareWebpageDefault(Context context, int tag, String title, String content, String shareUrl) {
        shareWebpageResId(context, tag, title, content, shareUrl, R.drawable.icon_share);
    }

    /**
     * Same flow, but the thumbnail is decoded from a drawable resource. It is recycled after
     * compression because nothing else holds it.
     */
    public static void shareWebpageResId(Context context, int tag, String title, String content, String shareUrl, int imageResId) {
        registerWxApi(context);

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        LogUtils.getLogger().log("shareUrl = " + shareUrl);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;

        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), imageResId);
        msg.thumbData = compressThumb(bmp, true, false, null);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("webpage");
        req.message = msg;
        if (tag == 0) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        api.sendReq(req);
    }

    /**
     * Runs on a new thread because the thumbnail may be loaded from imageUrl. An empty url or a
     * failed load falls back to the share icon. A loaded image is passed with compressOnStorage
     * and its URL, so an encoding over 3000 KB makes compressThumb load a small version of the
     * same URL.
     */
    public static void shareWebpageUrlThumb(final Context context, final int tag, final String title, final String content, final String shareUrl, final String imageUrl) {
        registerWxApi(context);

        new Thread() {
            @Override
            public void run() {

                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = content;

                if (TextUtils.isEmpty(imageUrl)) {
                    Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_share);
                    msg.thumbData = compressThumb(defaultBitmap, true, false, null);
                } else {

                    Bitmap bitmap = CommonUtils.loadBitmapFromUrl(imageUrl);
                    if (bitmap == null) {
                        Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_share);
                        msg.thumbData = compressThumb(defaultBitmap, true, false, null);
                    } else {
                        msg.thumbData = compressThumb(bitmap, true, true, imageUrl);
                    }
                }


                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = createTransaction("webpage");
                req.message = msg;
                if (tag == 0) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }
                api.sendReq(req);
            }
        }.start();


    }


    /**
     * For example, "webpage" gives "webpage" followed by the current epoch milliseconds, and null
     * gives the milliseconds alone; two calls in the same millisecond return equal values.
     */
    public static String createTransaction(String tag) {
        return tag == null ? String.valueOf(System.currentTimeMillis()) : tag + System.currentTimeMillis();
    }

    /**
     * Encodes bitmap as JPEG, aiming for about 30 KB. The first pass uses quality 100. A result
     * from 31 to 2999 KB gets a quality estimated as 28 KB over its size: 112 KB gives 28/112 =
     * 25%, so quality 25. The loop then lowers quality from 100 in steps of 5 while the result is
     * over 30 KB, stopping at 5 after at most 19 passes. With recycleStatus the bitmap in use is
     * recycled, which is the 40x40 copy when the large-image branch replaced it.
     */
    public static byte[] compressThumb(Bitmap bitmap, boolean recycleStatus, boolean compressOnStorage, String httpUrl) {
        int options = 100;
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, o);
        // Above 3000 KB a 40x40 copy is fetched from the same URL, or scaled here when that fetch
        // fails, but the stream o still holds the original encoding, and the new bitmap is only
        // used by the compress calls below.
        if (compressOnStorage && o.toByteArray().length > 3000 * 1024) {
            Bitmap resized = CommonUtils.loadBitmapFromUrl(httpUrl + "?x-oss-process=image/resize,m_lfit,w_40,h_40/quality,q_60");
            bitmap = resized != null ? resized : Bitmap.createScaledBitmap(bitmap, 40, 40, true);
        }
        LogUtils.getLogger().log(o.toByteArray().length + "length=" + "aaaaaa" + o.toByteArray().length / 1024);
        // Sizes are truncated to whole kilobytes, so 30.9 KB counts as 30 and skips this estimate.
        if (o.toByteArray().length / 1024 > 30 && o.toByteArray().length / 1024 < 3000) {
            NumberFormat percentFormat = NumberFormat.getPercentInstance(Locale.US);
            percentFormat.setMaximumFractionDigits(0);
            float divStep = (float) (28 * 1024) / o.toByteArray().length;
            String firstpercent = percentFormat.format(divStep);
            // The percent formatter's output is split on "%" and parsed back as an integer. The
            // US format prints the number before the sign, whatever the device's locale.
            String percent = firstpercent.split("%")[0];
            int firstOptions = Integer.valueOf(percent);
            LogUtils.getLogger().log("firstOptions" + firstOptions);
            o.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, firstOptions, o);
        }
        LogUtils.getLogger().log(o.toByteArray().length + "length=" + o.toByteArray().length / 1024);
        while (o.toByteArray().length / 1024 > 30 && options != 5) {     //循环判断如果压缩后图片是否大于30kb,大于继续压缩
            o.reset();//清空输出流
            options -= 5;//each 5 scale compress
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, o);
            LogUtils.getLogger().log("length=" + o.toByteArray().length + " options=" + options);
        }

        // Callers in this class pass true only for bitmaps they decoded, loaded or scaled for the
        // thumbnail, never for one handed in by their own caller.
        if (recycleStatus) {
            bitmap.recycle();
        }

        // The bytes are copied out before closing. Closing a ByteArrayOutputStream has no effect,
        // so the catch only covers the declared IOException.
        byte[] bitmapBytes = o.toByteArray();
        try {
            o.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmapBytes;
    }


    /**
     * 判断是否安装微信
     */
    public static boolean isWxInstalled(IWXAPI api) {
        return api.isWXAppInstalled();
    }

    /**
     * 打开微信
     */
    public static boolean openWeChat(Activity activity, boolean isShowTip) {
        // Starts WeChat's launcher activity by explicit component in a new task. When that
        // activity cannot be found, it optionally shows a toast and returns false.
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException ex) {
            if (isShowTip) {
                ToastUtils.show(activity.getString(R.string.pay_wx_not_installed));
            }
            return false;
        }
    }

    /**
     * data must be non-null and must decode to an image. The worker builds the image object from
     * the full bitmap and makes a 200x200 thumbnail. It recycles the full bitmap, then compresses
     * and recycles the thumbnail. The transaction prefix here is also "webpage".
     */
    public static  void shareImage(final Context context,final int tag,byte[] data){
        registerWxApi(context);

        new Thread() {
            byte[] imageData = data;
            @Override
            public void run() {
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageData,0,imageData.length);
                WXImageObject object = new WXImageObject(bitmap);

                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = object;

                // Scaling has to happen before the original is recycled on the next line, because
                // createScaledBitmap reads from it.
                Bitmap mediaBitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                bitmap.recycle();
                msg.thumbData = compressThumb(mediaBitmap, true, false, null);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = createTransaction("webpage");
                req.message = msg;
                if (tag == 0) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }
                api.sendReq(req);
            }
        }.start();

    }

    /**
     * Returns null for null or empty input. Input starting with "data:im", such as a data URI, is
     * cut at the first comma and only the text after it is decoded. Anything else is decoded
     * whole; Base64.decode throws IllegalArgumentException on malformed input.
     */
    public static byte[] decodeBase64(String imageData){
        if(TextUtils.isEmpty(imageData)){
            return null;
        }

        byte[] data;
        if(imageData.startsWith("data:im")){
            String base64 = imageData.split(",")[1];
            data = Base64.decode(base64, Base64.DEFAULT);
        }else{
            data = Base64.decode(imageData, Base64.DEFAULT);
        }

        return data;
    }
}
