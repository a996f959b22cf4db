package com.syvaza;

import android.view.Gravity;

import com.hjq.toast.IToastStyle;

/**
 * 全局吐司样式：屏幕中央，半透明黑底白字，圆角。
 */
public class ToastConfig implements IToastStyle {

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    @Override
    public int getBackgroundColor() {
        return 0xCC000000;
    }

    @Override
    public int getCornerRadius() {
        return 6;
    }

    @Override
    public int getTextColor() {
        return 0xFFFFFFFF;
    }

    @Override
    public float getTextSize() {
        return 14;
    }

    @Override
    public int getMaxLines() {
        return 3;
    }

    @Override
    public int getPaddingLeft() {
        return 24;
    }

    @Override
    public int getPaddingTop() {
        return 12;
    }

    @Override
    public int getPaddingRight() {
        return 24;
    }

    @Override
    public int getPaddingBottom() {
        return 12;
    }
}
