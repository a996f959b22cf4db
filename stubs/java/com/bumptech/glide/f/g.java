// Stand-in for Glide's obfuscated RequestOptions com.bumptech.glide.f.g: the served Glide 4.9.0
// RequestOptions with a(res) = placeholder, b(res) = error, b(strategy) = diskCacheStrategy,
// c(skip) = skipMemoryCache, e() = centerCrop, i() = circleCrop, a(transformations) = transforms.
package com.bumptech.glide.f;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.m;
import com.bumptech.glide.request.RequestOptions;

public class g extends RequestOptions {

    /** placeholder(resourceId). */
    public g a(int resourceId) {
        placeholder(resourceId);
        return this;
    }

    /** error(resourceId). */
    public g b(int resourceId) {
        error(resourceId);
        return this;
    }

    /** diskCacheStrategy(strategy). */
    public g b(DiskCacheStrategy strategy) {
        diskCacheStrategy(strategy);
        return this;
    }

    /** skipMemoryCache(skip). */
    public g c(boolean skip) {
        skipMemoryCache(skip);
        return this;
    }

    /** centerCrop(). */
    public g e() {
        centerCrop();
        return this;
    }

    /** circleCrop(). */
    public g i() {
        circleCrop();
        return this;
    }

    /** transforms(transformations): applied in order, replacing the transformation set before. */
    public g a(m[] transformations) {
        transforms(transformations);
        return this;
    }
}
