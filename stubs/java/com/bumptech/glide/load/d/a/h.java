// Stand-in for Glide's obfuscated CenterCrop com.bumptech.glide.load.d.a.h: a BitmapTransformation
// of the served Glide 4.9.0 whose a(pool, bitmap, width, height) scales the bitmap to cover the
// target size and crops the middle (TransformationUtils.centerCrop), and whose a(MessageDigest)
// writes its cache key. Subclasses override either.
package com.bumptech.glide.load.d.a;

import android.graphics.Bitmap;

import com.bumptech.glide.load.b.a.e;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.m;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class h extends BitmapTransformation implements m {

    @Override
    protected final Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return a(pool instanceof e ? (e) pool : new e(pool), toTransform, outWidth, outHeight);
    }

    /** Center-crops toTransform to outWidth x outHeight. */
    protected Bitmap a(e pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        a(messageDigest);
    }

    /** Writes this transformation's cache key: its class name. */
    public void a(MessageDigest messageDigest) {
        messageDigest.update(getClass().getName().getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return getClass().getName().hashCode();
    }
}
