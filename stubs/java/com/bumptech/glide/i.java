// Stand-in for Glide's obfuscated RequestBuilder com.bumptech.glide.i, handing on to the served
// Glide 4.9.0 RequestBuilder: a(url) = load, a(options) = apply, a(transition options) =
// transition, a(imageView) / a(target) = into, b(width, height) = downloadOnly.
package com.bumptech.glide;

import android.widget.ImageView;

import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public final class i<T> {

    private RequestBuilder<T> builder;

    i(RequestBuilder<T> builder) {
        this.builder = builder;
    }

    /** load(url). */
    public i<T> a(String url) {
        builder = builder.load(url);
        return this;
    }

    /** apply(options). */
    public i<T> a(com.bumptech.glide.f.g options) {
        builder = builder.apply(options);
        return this;
    }

    /** transition(options), e.g. a cross-fade. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public i<T> a(com.bumptech.glide.load.d.c.c_2 transition) {
        builder = builder.transition((TransitionOptions) transition);
        return this;
    }

    /** into(imageView). */
    public Target<T> a(ImageView view) {
        return builder.into(view);
    }

    /** into(target). */
    public <Y extends Target<T>> Y a(Y target) {
        return builder.into(target);
    }

    /** downloadOnly(width, height): the cached source file, got with FutureTarget.get(). */
    public FutureTarget<File> b(int width, int height) {
        return builder.downloadOnly(width, height);
    }
}
