// Stand-in for Glide's obfuscated Transformation type com.bumptech.glide.load.m: a bitmap
// Transformation of the served Glide 4.9.0, as f.g.a(m[]) takes them.
package com.bumptech.glide.load;

import android.graphics.Bitmap;

public interface m extends Transformation<Bitmap> {
}
