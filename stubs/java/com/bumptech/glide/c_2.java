// Stand-in for Glide's obfuscated entry class com.bumptech.glide.c_2 (Glide), handing on to the
// served Glide 4.9.0: a(Context) is Glide.get (with f() = clearMemory and a(level) = trimMemory),
// a(FragmentActivity) and b(Context) are Glide.with.
package com.bumptech.glide;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

public final class c_2 {

    private final Glide glide;

    private c_2(Glide glide) {
        this.glide = glide;
    }

    /** Glide.get(context). */
    public static c_2 a(Context context) {
        return new c_2(Glide.get(context));
    }

    /** Glide.with(activity): requests bound to the activity's lifecycle. */
    public static j a(FragmentActivity activity) {
        return new j(Glide.with(activity));
    }

    /** Glide.with(context). */
    public static j b(Context context) {
        return new j(Glide.with(context));
    }

    /** clearMemory: drops the memory cache and the bitmap pool. */
    public void f() {
        glide.clearMemory();
    }

    /** trimMemory(level), as in ComponentCallbacks2.onTrimMemory. */
    public void a(int level) {
        glide.trimMemory(level);
    }
}
