// Stand-in for PictureSelector's long-image view (com.luck.picture.lib.widget.longimage.ImageSource):
// the image a SubsamplingScaleImageView shows. cachedBitmap marks a bitmap the caller keeps owning
// (the view never recycles it).
package com.luck.picture.lib.widget.longimage;

import android.graphics.Bitmap;

public final class ImageSource {

    final Bitmap bitmap;

    private ImageSource(Bitmap bitmap) {
        if (bitmap == null) {
            throw new NullPointerException("Bitmap must not be null");
        }
        this.bitmap = bitmap;
    }

    public static ImageSource cachedBitmap(Bitmap bitmap) {
        return new ImageSource(bitmap);
    }
}
