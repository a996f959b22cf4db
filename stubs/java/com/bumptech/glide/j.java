// Stand-in for Glide's obfuscated RequestManager (what c_2.a(FragmentActivity) / c_2.b(Context)
// return), handing on to the served Glide 4.9.0 RequestManager: c() = asBitmap, a(..) = load.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public final class j {

    private final RequestManager manager;

    j(RequestManager manager) {
        this.manager = manager;
    }

    /** asBitmap(). */
    public i<Bitmap> c() {
        return new i<>(manager.asBitmap());
    }

    /** load(url). */
    public i<Drawable> a(String url) {
        return new i<>(manager.load(url));
    }

    /** load(resourceId). */
    public i<Drawable> a(int resourceId) {
        return new i<>(manager.load(Integer.valueOf(resourceId)));
    }
}
