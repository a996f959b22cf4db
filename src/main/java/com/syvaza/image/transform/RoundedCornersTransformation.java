/*
 * Glide transformation that first centre-crops a bitmap to the target size through CenterCrop. It
 * then redraws the result onto an ARGB_8888 bitmap with rounded corners. The radius, given in dp
 * or pixels, is fixed at construction. It feeds the disk cache key, equals and hashCode, so images
 * with different radii never share cached results.
 */
package com.syvaza.image.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.TypedValue;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class RoundedCornersTransformation extends CenterCrop {

    /**
     * Both constructor branches overwrite this default.
     */
    private int radius = 6;

    public RoundedCornersTransformation(Context context, int roundingRadius, boolean isDp) {
        if (isDp) {
            // Converts dp to pixels; for example 6 dp at density 2.0 gives 12 px, and the cast
            // truncates any fraction.
            radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, roundingRadius, context.getResources().getDisplayMetrics());
        }else{
            radius = roundingRadius;
        }
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {

        // Cropping runs first, so the rounding works on a bitmap that is already outWidth by
        // outHeight.
        return roundCorners(pool, super.transform(pool, toTransform, outWidth, outHeight));
    }

    /**
     * The class name and radius go into the cache key, so results with different radii get separate entries.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((getClass().getName() + radius).getBytes(Charset.forName("UTF-8")));
    }

    /**
     * The memory cache compares transformations with equals, so the radius takes part here too.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation && ((RoundedCornersTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Built from the same class name and radius as equals, so equal transformations hash
        // alike.
        return getClass().getName().hashCode() * 31 + radius;
    }

    private Bitmap roundCorners(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        // Reuses a pooled bitmap of matching size when one exists; a null from the pool falls back
        // to a new allocation.
        Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // CLAMP tiling paints source pixels at the same coordinates; the corners outside the
        // rounded rectangle are left undrawn.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // A radius of 0 draws a plain rectangle, which is the full cropped image.
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return result;
    }
}
