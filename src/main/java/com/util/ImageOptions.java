package com.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * Universal-Image-Loader display options for the app's images: network images are cached in
 * memory and on disk and show a grey box while loading or when missing; avatars are drawn round;
 * local files are not copied to the disk cache.
 */
public class ImageOptions {

    private static final int IMAGE_PLACEHOLDER = Color.rgb(0xEE, 0xEE, 0xEE);
    private static final int AVATAR_PLACEHOLDER = Color.rgb(0xD8, 0xE4, 0xF0);

    /** Network images: cached in memory and on disk, grey box while loading or on failure. */
    protected static DisplayImageOptions.Builder networkBuilder() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(new ColorDrawable(IMAGE_PLACEHOLDER))
                .showImageForEmptyUri(new ColorDrawable(IMAGE_PLACEHOLDER))
                .showImageOnFail(new ColorDrawable(IMAGE_PLACEHOLDER))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    /** Avatars: as network images, drawn as a circle over a blue-grey placeholder. */
    protected static DisplayImageOptions.Builder avatarBuilder() {
        return networkBuilder()
                .showImageOnLoading(new ColorDrawable(AVATAR_PLACEHOLDER))
                .showImageForEmptyUri(new ColorDrawable(AVATAR_PLACEHOLDER))
                .showImageOnFail(new ColorDrawable(AVATAR_PLACEHOLDER))
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new CircleBitmapDisplayer());
    }

    /** Files on the device: read fresh each time, kept in memory only. */
    protected static DisplayImageOptions.Builder localBuilder() {
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(new ColorDrawable(IMAGE_PLACEHOLDER))
                .showImageOnFail(new ColorDrawable(IMAGE_PLACEHOLDER))
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    public static DisplayImageOptions getDefaultOptions() {
        return networkBuilder().build();
    }

    public static DisplayImageOptions defaultOptions() {
        return getDefaultOptions();
    }

    public static DisplayImageOptions getDisplayOptions() {
        return networkBuilder().build();
    }

    public static DisplayImageOptions getContentImageOptions() {
        return networkBuilder().build();
    }

    public static DisplayImageOptions getPictureOptions() {
        return networkBuilder().build();
    }

    public static DisplayImageOptions getGoodsImageOptions() {
        return networkBuilder().build();
    }

    public static DisplayImageOptions getLinkOptions() {
        return networkBuilder().build();
    }

    public static DisplayImageOptions noticeImageOptions() {
        return networkBuilder().build();
    }

    public static DisplayImageOptions getAvatarOptions() {
        return avatarBuilder().build();
    }

    public static DisplayImageOptions avatarOptions() {
        return getAvatarOptions();
    }

    public static DisplayImageOptions defaultAvatarOptions() {
        return getAvatarOptions();
    }

    /** Covers, banners and ads fade in once loaded. */
    public static DisplayImageOptions getCoverImageOptions() {
        return networkBuilder().displayer(new FadeInBitmapDisplayer(300)).build();
    }

    public static DisplayImageOptions coverOptions() {
        return getCoverImageOptions();
    }

    public static DisplayImageOptions getCourseCoverOptions() {
        return getCoverImageOptions();
    }

    public static DisplayImageOptions courseImageOptions() {
        return getCoverImageOptions();
    }

    public static DisplayImageOptions seedCoverOptions() {
        return getCoverImageOptions();
    }

    public static DisplayImageOptions getVideoOptions() {
        return getCoverImageOptions();
    }

    public static DisplayImageOptions videoCoverOptions() {
        return getCoverImageOptions();
    }

    public static DisplayImageOptions getAdImageOptions() {
        return getCoverImageOptions();
    }

    public static DisplayImageOptions adImageOptions() {
        return getAdImageOptions();
    }

    public static DisplayImageOptions getLocalImageOptions() {
        return localBuilder().build();
    }
}
