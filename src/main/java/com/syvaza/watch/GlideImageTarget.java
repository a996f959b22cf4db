package com.syvaza.watch;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Glide 加载目标：把加载开始、完成、失败转交给 {@link ImageWatcher.LoadCallback}。
 */
public class GlideImageTarget extends SimpleTarget<Bitmap> {

    private final ImageWatcher.LoadCallback loadCallback;

    public GlideImageTarget(ImageWatcher.LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        loadCallback.onLoadStarted(placeholder);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        loadCallback.onLoadFailed(errorDrawable);
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        loadCallback.onResourceReady(new BitmapDrawable(null, resource));
    }
}
