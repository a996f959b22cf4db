/*
 * Loads network images and drawable resources into an ImageView through Glide. Each public method
 * picks a URL variant, a placeholder colour and an optional shape. Most methods first return early
 * when the context is a finishing activity. They then pass the URL through appendSuffix, which
 * adds an OSS resize query for width 690 or 320 at quality 70; loadImage instead appends a path
 * segment. buildRequest and buildOptions supply the shared parts: a 200 ms cross-fade, centre
 * crop, placeholder and error colour, and automatic disk caching. Callers may add a transformation
 * before calling apply and into.
 */
package com.syvaza.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.galrerex.miido.lib.R;
import com.syvaza.image.transform.RoundedCornersTransformation;

public class ImageLoader2 {

    /**
     * oss resize suffixes appended to image urls
     */
    private final String largeSuffix = "?x-oss-process=image/resize,m_lfit,w_690/quality,q_70";
    /**
     * appendSuffix compares a URL's ending against these exact strings so that a suffix is never
     * appended twice.
     */
    private final String smallSuffix = "?x-oss-process=image/resize,m_lfit,w_320/quality,q_70";

    private final String largePath = "/70_swah640";
    public final String originPath = "/origin";
    private final String smallPath = "/70_swah320";

    public ImageLoader2() {
    }

    /**
     * Created on the first getInstance call; later calls return the same object.
     */
    private static ImageLoader2 instance;

    public static ImageLoader2 getInstance() {
        if (instance == null) {
            instance = new ImageLoader2();
        }
        return instance;
    }

    public void loadImage(Context context, ImageView imageView, String imgUrl) {
        if (isContextFinishing(context)) return;

        // The path segment is appended directly, without appendSuffix, so gif and empty URLs get
        // it too: "a.jpg" becomes "a.jpg/70_swah640".
        String urlEnd = largePath;

        RequestBuilder<Drawable> request = buildRequest(context, imgUrl + urlEnd);
        // Placeholder and error share the same grey colour.
        RequestOptions options = buildOptions(R.color.color_ececec, R.color.color_ececec);
        request.apply(options);
        request.into(imageView);
    }

    /**
     * load large image base on url
     */
    public void loadLargeImage(Context context, ImageView imageView, String url) {
        if (isContextFinishing(context)) return;
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("https")) {
                url = url.replace("https", "https");
            }
        }
        String imgUrl = appendSuffix(url, largeSuffix);
        RequestBuilder<Drawable> request = buildRequest(context, imgUrl);
        RequestOptions options = buildOptions(R.color.color_ececec, R.color.color_ececec);

        request.apply(options);
        request.into(imageView);
    }

    /**
     * load large image with round rect
     */
    public void loadRoundedImage(Context context, ImageView imageView, String url) {
        if (isContextFinishing(context)) return;

        // The radius is in dp; RoundedCornersTransformation converts 6 dp to pixels for the
        // current screen density.
        loadWithTransform(context, url, imageView, largeSuffix, 6);
    }

    /**
     * load small image
     */
    public void loadUrl(Context context, ImageView imageView, String url) {
        if (isContextFinishing(context)) return;
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("https")) {
                url = url.replace("https", "https");
            }
        }
        loadSmallImage(context, imageView, url);
    }

    /**
     * load small image with oss image resolve
     */
    public void loadSmallImage(Context context, ImageView imageView, String url) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) return;
        }

        // A radius of 0 gives square corners, but the image still passes through the
        // transformation's centre crop.
        loadWithTransform(context, url, imageView, smallSuffix, 0);
    }

    /**
     * load the url with the given suffix and rounded corners, radius in dp
     */
    private void loadWithTransform(Context context, String url, ImageView imageView, String suffix, int roundCornersRadius) {

        String imgUrl = appendSuffix(url, suffix);
        RequestBuilder<Drawable> request = buildRequest(context, imgUrl);
        RequestOptions options = buildOptions(R.color.color_ececec, R.color.color_ececec);
        // This transformation takes the place of the centreCrop set in buildOptions;
        // RoundedCornersTransformation does its own centre crop before rounding.
        options.transforms(new Transformation[]{new RoundedCornersTransformation(context, roundCornersRadius, true)});

        request.apply(options);
        request.into(imageView);
    }

    /**
     * load image with white placeholder
     */
    public void loadWithWhitePlaceholder(Context context, ImageView imageView, String url) {
        if (isContextFinishing(context)) return;

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) return;
        }
        RequestOptions options = buildOptions(R.color.white, R.color.white);
        // circleCrop replaces the centreCrop from buildOptions, and the URL is loaded as given,
        // with no resize suffix.
        options.circleCrop();
        RequestBuilder<Drawable> request = buildRequest(context, url);
        request.apply(options);
        request.into(imageView);
    }

    /**
     * load image from drawable resource
     */
    public void loadResource(Context context, ImageView imageView, int resourceId) {
        if (isContextFinishing(context)) return;
        // Resource loads skip the placeholder, the cross-fade and the shared options.
        Glide.with(context).load(resourceId).into(imageView);
    }

    /**
     * Returns a builder with only the cross-fade set; the caller must still apply options and call
     * into.
     */
    private RequestBuilder<Drawable> buildRequest(Context context, String path) {
        RequestBuilder<Drawable> request = Glide.with(context)
                .load(path);
        request.transition(new DrawableTransitionOptions().crossFade(200));

        return request;
    }

    /**
     * A new instance is made on each call, so changes a caller makes, such as transforms or
     * circleCrop, affect only that load.
     */
    private RequestOptions buildOptions(int resPlaceHolder, int resError) {
            return new RequestOptions()
                    .centerCrop()
                    .error(resError)
                    .placeholder(resPlaceHolder)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    /**
     * append oss image resolve to image url
     */
    public String appendSuffix(String url, String suffix) {

        // Null or empty input yields "", which is then passed to Glide as the path.
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // GIF URLs are returned unchanged, so the resize query is never added to them.
        if (url.endsWith(".gif")) {
            return url;
        }

        //url already carries a resize suffix
        if (url.endsWith(largeSuffix) || url.endsWith(smallSuffix)) {
            return url;
        }

        url = url + suffix;

        return url;
    }

    /**
     * activity activity No alive   --return true
     * activity activity Alive   --return false
     */
    public boolean isContextFinishing(Context context) {
        // Only a FragmentActivity is checked; any other context, including a plain Activity,
        // counts as not finishing.
        return context instanceof FragmentActivity && ((FragmentActivity) context).isFinishing();
    }
}
