// Stand-in for PictureSelector's long-image view
// (com.luck.picture.lib.widget.longimage.ImageViewState): where a SubsamplingScaleImageView starts:
// the scale (raised to the view's minimum scale), the image point to put in the middle of the view
// (moved as little as needed to keep the view covered) and the orientation.
package com.luck.picture.lib.widget.longimage;

import android.graphics.PointF;

public class ImageViewState {

    final float scale;
    final float centerX;
    final float centerY;
    final int orientation;

    public ImageViewState(float scale, PointF center, int orientation) {
        this.scale = scale;
        this.centerX = center.x;
        this.centerY = center.y;
        this.orientation = orientation;
    }
}
