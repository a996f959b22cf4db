// Stand-in for Glide's obfuscated DrawableTransitionOptions com.bumptech.glide.load.d.c.c_2:
// transition options of the served Glide 4.9.0 for Drawables, with a(duration) = crossFade.
package com.bumptech.glide.load.d.c;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

public final class c_2 extends TransitionOptions<c_2, Drawable> {

    /** crossFade(duration): the image fades in over duration ms. */
    public c_2 a(int duration) {
        return transition(new DrawableCrossFadeFactory.Builder(duration).build());
    }
}
