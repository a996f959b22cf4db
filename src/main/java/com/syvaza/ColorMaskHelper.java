package com.syvaza;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;

/**
 * 给控件铺一层纯色圆角背景（如图片上的半透明遮罩）。
 */
public class ColorMaskHelper {

    /** color 如 "#55000000"，radiusDp 为圆角（dp）。 */
    public void setShapeBackground(Context context, View view, String color, int radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(color));
        drawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radiusDp,
                context.getResources().getDisplayMetrics()));
        view.setBackground(drawable);
    }
}
