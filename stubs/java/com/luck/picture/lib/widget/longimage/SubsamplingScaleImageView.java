// Stand-in for PictureSelector's long-image view
// (com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView): an ImageView that shows a
// (long) bitmap through a matrix. The image is scaled to at least the minimum scale of its minimum
// scale type (SCALE_TYPE_CENTER_INSIDE: all of it fits; SCALE_TYPE_CENTER_CROP: it covers the view)
// and placed per the ImageViewState given to setImage. When enabled, it pans with a drag, zooms with
// a pinch (and a double-tap-and-drag "quick scale") and zooms in or back out on a double tap over
// setDoubleTapZoomDuration ms. A single tap is a click.
package com.luck.picture.lib.widget.longimage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class SubsamplingScaleImageView extends ImageView {

    public static final int ORIENTATION_0 = 0;
    static final int SCALE_TYPE_CENTER_INSIDE = 1;
    public static final int SCALE_TYPE_CENTER_CROP = 2;
    public static final int ZOOM_FOCUS_CENTER = 2;

    private static final float MAX_SCALE = 2f;

    private Bitmap bitmap;
    private int orientation;
    private ImageViewState pendingState;
    private float scale;
    private float translateX;
    private float translateY;

    private int minimumScaleType = SCALE_TYPE_CENTER_INSIDE;
    private boolean zoomEnabled = true;
    private boolean panEnabled = true;
    private float doubleTapZoomScale = 1f;
    private int doubleTapZoomDuration = 500;
    private ValueAnimator zoomAnimator;

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!zoomEnabled || bitmap == null) {
                    return false;
                }
                float min = minScale();
                float target = scale > min * 1.01f ? min : Math.max(min, Math.min(maxScale(), doubleTapZoomScale));
                animateZoom(target, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!panEnabled || bitmap == null) {
                    return false;
                }
                float oldX = translateX;
                float oldY = translateY;
                translateX -= distanceX;
                translateY -= distanceY;
                fitTranslation();
                applyMatrix();
                if (getParent() != null && (oldX != translateX || oldY != translateY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!zoomEnabled || bitmap == null) {
                    return false;
                }
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setQuickScaleEnabled(boolean enabled) {
        scaleDetector.setQuickScaleEnabled(enabled);
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    public void setPanEnabled(boolean enabled) {
        panEnabled = enabled;
    }

    public void setDoubleTapZoomDuration(int durationMs) {
        doubleTapZoomDuration = Math.max(0, durationMs);
    }

    /** SCALE_TYPE_CENTER_INSIDE (1) or SCALE_TYPE_CENTER_CROP (2). */
    public void setMinimumScaleType(int scaleType) {
        minimumScaleType = scaleType;
        if (bitmap != null && getWidth() > 0) {
            zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
        }
    }

    /** A double tap zooms to the scale at which the image shows at this density (dots per inch). */
    public void setDoubleTapZoomDpi(int dpi) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float averageDpi = (metrics.xdpi + metrics.ydpi) / 2f;
        doubleTapZoomScale = averageDpi / Math.max(1, dpi);
    }

    public void setImage(ImageSource source, ImageViewState state) {
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }
        bitmap = source.bitmap;
        orientation = state != null ? state.orientation : ORIENTATION_0;
        pendingState = state;
        setImageBitmap(bitmap);
        if (getWidth() > 0 && getHeight() > 0) {
            applyState();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bitmap == null || w == 0 || h == 0) {
            return;
        }
        if (pendingState != null) {
            applyState();
        } else {
            zoomTo(scale, w / 2f, h / 2f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || (!zoomEnabled && !panEnabled)) {
            return super.onTouchEvent(event);
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        handled = gestureDetector.onTouchEvent(event) || handled;
        return handled || super.onTouchEvent(event);
    }

    private void applyState() {
        ImageViewState state = pendingState;
        pendingState = null;
        scale = Math.max(minScale(), Math.min(maxScale(), state != null ? state.scale : 0f));
        float centerX = state != null ? state.centerX : imageWidth() / 2f;
        float centerY = state != null ? state.centerY : imageHeight() / 2f;
        translateX = getWidth() / 2f - centerX * scale;
        translateY = getHeight() / 2f - centerY * scale;
        fitTranslation();
        applyMatrix();
    }

    private void animateZoom(final float target, final float focusX, final float focusY) {
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }
        if (doubleTapZoomDuration == 0) {
            zoomTo(target, focusX, focusY);
            return;
        }
        zoomAnimator = ValueAnimator.ofFloat(scale, target);
        zoomAnimator.setDuration(doubleTapZoomDuration);
        zoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                zoomTo((Float) animation.getAnimatedValue(), focusX, focusY);
            }
        });
        zoomAnimator.start();
    }

    /** Sets the scale (kept between the minimum and maximum) keeping the focus point in place. */
    private void zoomTo(float newScale, float focusX, float focusY) {
        float clamped = Math.max(minScale(), Math.min(maxScale(), newScale));
        if (scale > 0) {
            float imageX = (focusX - translateX) / scale;
            float imageY = (focusY - translateY) / scale;
            translateX = focusX - imageX * clamped;
            translateY = focusY - imageY * clamped;
        }
        scale = clamped;
        fitTranslation();
        applyMatrix();
    }

    /** Keeps the view covered where the image is big enough, else centres the image. */
    private void fitTranslation() {
        float scaledWidth = imageWidth() * scale;
        float scaledHeight = imageHeight() * scale;
        translateX = scaledWidth >= getWidth()
                ? Math.max(getWidth() - scaledWidth, Math.min(0f, translateX))
                : (getWidth() - scaledWidth) / 2f;
        translateY = scaledHeight >= getHeight()
                ? Math.max(getHeight() - scaledHeight, Math.min(0f, translateY))
                : (getHeight() - scaledHeight) / 2f;
    }

    private void applyMatrix() {
        Matrix matrix = new Matrix();
        if (orientation == 90) {
            matrix.postRotate(90);
            matrix.postTranslate(bitmap.getHeight(), 0);
        } else if (orientation == 180) {
            matrix.postRotate(180);
            matrix.postTranslate(bitmap.getWidth(), bitmap.getHeight());
        } else if (orientation == 270) {
            matrix.postRotate(270);
            matrix.postTranslate(0, bitmap.getWidth());
        }
        matrix.postScale(scale, scale);
        matrix.postTranslate(translateX, translateY);
        setImageMatrix(matrix);
    }

    private float minScale() {
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || viewWidth <= 0 || viewHeight <= 0) {
            return 1f;
        }
        float byWidth = viewWidth / (float) imageWidth();
        float byHeight = viewHeight / (float) imageHeight();
        return minimumScaleType == SCALE_TYPE_CENTER_CROP ? Math.max(byWidth, byHeight) : Math.min(byWidth, byHeight);
    }

    private float maxScale() {
        return Math.max(MAX_SCALE, minScale());
    }

    private int imageWidth() {
        return orientation == 90 || orientation == 270 ? bitmap.getHeight() : bitmap.getWidth();
    }

    private int imageHeight() {
        return orientation == 90 || orientation == 270 ? bitmap.getWidth() : bitmap.getHeight();
    }
}
