// Stand-in for Glide's obfuscated Transition interface com.bumptech.glide.f.b.f: the served Glide
// 4.9.0 Transition under this name, as f.a.g hands it to onResourceReady.
package com.bumptech.glide.f.b;

import com.bumptech.glide.request.transition.Transition;

public interface f<R> extends Transition<R> {
}
