/*
 * Image view that clips its content to a rectangle with 4dp rounded corners before the image is
 * drawn. onLayout caches the view size in two fields, and onDraw rebuilds the corner path from
 * those fields on every draw, so the clip always follows the latest layout. Before API 18 the view
 * switches to a software layer so that clipPath can be used.
 */
package com.syvaza;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.common.CommonUtils;

public class CustomRoundAngleImageView extends AppCompatImageView {

    public CustomRoundAngleImageView(Context context) {
        this(context, null);
        init(context, null);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // clipPath needs software rendering before API 18
        if (android.os.Build.VERSION.SDK_INT < 18) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    float viewWidth;
    float viewHeight;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();

    }

    @Override
    protected void onDraw(Canvas canvas) {

        int radius = CommonUtils.dpToPx(getContext(), 4.0F);
        // Clipping is skipped when the view is no bigger than the radius, e.g. a width of 6 with a
        // radius of 8, so the image then draws with square corners.
        if (viewWidth >= radius && viewHeight > radius) {
            Path path = new Path();
            // The path starts just right of the top-left corner and runs clockwise; each quadTo
            // uses the real corner as its control point, so every curve bends toward that corner.
            path.moveTo(radius, 0);
            path.lineTo(viewWidth - radius, 0);
            path.quadTo(viewWidth, 0, viewWidth, radius);
            path.lineTo(viewWidth, viewHeight - radius);
            path.quadTo(viewWidth, viewHeight, viewWidth - radius, viewHeight);
            path.lineTo(radius, viewHeight);
            path.quadTo(0, viewHeight, 0, viewHeight - radius);
            path.lineTo(0, radius);
            path.quadTo(0, 0, radius, 0);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

}
