/*
 * Draws an emoji image inside text, sizing the text line around the image and centring the image
 * vertically within that line.
 */
package com.tencent.qcloud.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class EmojiSpan extends ImageSpan {
    private int lineSpace = 0;

    public EmojiSpan(Context context, int resourceId) {
        // Alignment 1 is ImageSpan.ALIGN_BASELINE, though the overridden draw positions the image
        // itself and does not read the alignment.
        super(context, resourceId, 1);
    }

    private EmojiSpan(Context context, Bitmap b, int verticalAlignment, int lineSpace) {
        super(context, b, verticalAlignment);
        this.lineSpace = lineSpace;
    }

    public EmojiSpan(Context context, Bitmap b, int verticalAlignment) {
        this(context, b, verticalAlignment, 0);
    }

    @Override // android.text.style.ReplacementSpan
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fmPaintHeight = fmPaint.bottom - fmPaint.top;
            int fmRectHeight = rect.bottom - rect.top;
            int fontHeight = fmPaintHeight;
            // The line is made exactly as tall as the image, with its centre a quarter of the font
            // height above the baseline; for a 40 px image and a 32 px font, topPos is 20 - 8 = 12
            // and bottomPos is 28, so ascent is -28 and descent 12.
            int topPos = (fmRectHeight / 2) - (fontHeight / 4);
            int bottomPos = (fmRectHeight / 2) + (fontHeight / 4);
            fm.ascent = -bottomPos;
            fm.top = -bottomPos;
            fm.bottom = topPos;
            fm.descent = topPos;
        }
        // The advance width is the drawable's right bound, which equals its width only when the
        // bounds start at 0.
        return rect.right;
    }

    @Override // android.text.style.ImageSpan, android.text.style.ReplacementSpan
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        // Saving and restoring keeps the translation from shifting text drawn after the span.
        canvas.save();
        // Centres the image between top and bottom, then lifts it by lineSpace; with top 0, bottom
        // 50 and a 40 px image, it draws at y 5.
        canvas.translate(x, (top + ((bottom - top) - b.getBounds().bottom) / 2) - this.lineSpace);
        b.draw(canvas);
        canvas.restore();
    }
}
