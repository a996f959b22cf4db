/*
 * Text view whose background is built from XML attributes as a state list of rounded, stroked
 * GradientDrawables, with an optional pressed or selected colour and the option to hide the stroke
 * on any side. initAttributes reads the attributes, adds the pressed or selected entry before the
 * default one, and installs the state list as background. It may also replace the text with a
 * single icon and set a state-dependent text colour. The public setters change only normalDrawable
 * and install it alone as background, which drops the state list and the side insets.
 */
package com.syvaza;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import com.galrerex.miido.lib.R;

public class CustomTextView extends AppCompatTextView {

    /**
     * Stroke width in pixels, shared by both drawables and by the side insets; it stays 0 when the
     * view is built with the one-argument constructor.
     */
    private int strokeWidth;

    /**
     * Uniform radius from textRadius; when nonzero it overrides all per-corner radii in
     * applyCornerRadii.
     */
    private int cornerRadius;

    /**
     * Background with at most two entries: the pressed or selected layer, then the default layer.
     */
    private StateListDrawable stateDrawable;

    private GradientDrawable normalDrawable;

    private GradientDrawable pressedDrawable;

    public CustomTextView(Context context) {
        super(context);
        // No attributes are read here, so stateDrawable and pressedDrawable stay null; the setters
        // still work because they touch only normalDrawable.
        normalDrawable = new GradientDrawable();
    }

    public CustomTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        initAttributes(context, attributeSet);
    }

    public CustomTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        initAttributes(context, attributeSet);
    }

    private void initAttributes(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.customTextView);

        // Colour attributes default to 0, which is fully transparent, and the code below treats a
        // 0 colour as not set.
        int textStrokeColor = typedArray.getColor(R.styleable.customTextView_textStrokeColor, 0x00000000);

        cornerRadius = typedArray.getDimensionPixelSize(R.styleable.customTextView_textRadius, 0);

        int cornerLeftTopRadius = typedArray.getDimensionPixelSize(R.styleable.customTextView_textLeftTopRadius, 0);
        int cornerLeftBottomRadius = typedArray.getDimensionPixelSize(R.styleable.customTextView_textLeftBottomRadius, 0);
        int cornerRightTopRadius = typedArray.getDimensionPixelSize(R.styleable.customTextView_textRightTopRadius, 0);
        int cornerRightBottomRadius = typedArray.getDimensionPixelSize(R.styleable.customTextView_textRightBottomRadius, 0);
        this.strokeWidth = typedArray.getDimensionPixelSize(R.styleable.customTextView_textStrokeWidth, 0);

        int normalTextColor = typedArray.getColor(R.styleable.customTextView_textNormalTextColor, 0x00000000);
        int selectedTextColor = typedArray.getColor(R.styleable.customTextView_textSelectedTextColor, 0x00000000);

        int normalSolidColor = typedArray.getColor(R.styleable.customTextView_textNormalSolidColor, 0x00000000);
        int pressedSolidColor = typedArray.getColor(R.styleable.customTextView_textPressedSolidColor, 0x00000000);

        boolean isSelected = typedArray.getBoolean(R.styleable.customTextView_textIsSelected, false);

        boolean isNoLeftStroke = typedArray.getBoolean(R.styleable.customTextView_textNoLeftStroke, false);
        boolean isNoRightStroke = typedArray.getBoolean(R.styleable.customTextView_textNoRightStroke, false);
        boolean isNoTopStroke = typedArray.getBoolean(R.styleable.customTextView_textNoTopStroke, false);
        boolean isNoBottomStroke = typedArray.getBoolean(R.styleable.customTextView_textNoBottomStroke, false);
        Drawable drawable = typedArray.getDrawable(R.styleable.customTextView_textDrawable);

        // Every value is read before recycle, because the TypedArray must not be used once it has
        // been recycled.
        typedArray.recycle();

        stateDrawable = new StateListDrawable();
        normalDrawable = new GradientDrawable();
        pressedDrawable = new GradientDrawable();

        // The pressed or selected entry must be added first. StateListDrawable picks the first
        // entry whose states match, and the empty state set added by addNormalState matches every
        // state, so any entry added after it would never be shown.
        addPressedState(cornerLeftTopRadius, cornerLeftBottomRadius, cornerRightBottomRadius, cornerRightTopRadius,
                textStrokeColor, pressedSolidColor, isNoLeftStroke, isNoRightStroke, isNoTopStroke, isNoBottomStroke, isSelected);

        addNormalState(cornerLeftTopRadius, cornerLeftBottomRadius, cornerRightBottomRadius, cornerRightTopRadius, textStrokeColor, normalSolidColor,
                isNoLeftStroke, isNoRightStroke, isNoTopStroke, isNoBottomStroke);

        setBackgroundDrawable(stateDrawable);

        //add icon for TextView
        if (drawable != null) {
            // ImageSpan needs bounds to lay out the icon, so they are taken from its intrinsic
            // size; the icon text replaces whatever text the view had.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imgSpan = new ImageSpan(drawable); //获得一个ImageSpan对象
            SpannableString spanString = new SpannableString("[icon]");  //建立要显示图片的文本

            spanString.setSpan(imgSpan, 0, "[icon]".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  //将ImageSpan对象赋给spanString
            setText(spanString);  //将已经加上了图片的内容设置为TextView的显示内容
        }

        //text color states
        if (normalTextColor != 0 && selectedTextColor != 0) {
            // The view has to be clickable to enter the pressed state that the second colour list
            // reacts to.
            setClickable(true);
            ColorStateList textColor;
            // With isSelected, only state_selected switches to selectedTextColor; otherwise
            // pressed does too. The empty state set comes last as the fallback, so a pressed but
            // unselected view gets selectedTextColor only in the second list.
            if (isSelected) {
                textColor = new ColorStateList(new int[][]{
                        new int[]{android.R.attr.state_selected},
                        new int[]{},
                }, new int[]{selectedTextColor, normalTextColor});
            } else {
                textColor = new ColorStateList(new int[][]{
                        new int[]{android.R.attr.state_selected},
                        new int[]{android.R.attr.state_pressed},
                        new int[]{},
                }, new int[]{selectedTextColor, selectedTextColor, normalTextColor});
            }
            setTextColor(textColor);
        } else {
            setClickable(false);
        }
    }

    /**
     * Adds normalDrawable under an empty state set as the fallback entry, wrapped in a
     * LayerDrawable so that side insets can hide strokes. It needs stateDrawable, which only the
     * attribute constructors create, and must run after addPressedState.
     */
    public void addNormalState(int cornerLeftTopRadius, int cornerLeftBottomRadius, int cornerRightBottomRadius, int cornerRightTopRadius,
                               int stokeColor, int normalSolidColor, boolean isNoLeftStroke, boolean isNoRightStroke, boolean isNoTopStroke, boolean isNoBottomStroke) {

        normalDrawable.setColor(normalSolidColor);
        normalDrawable.setStroke(strokeWidth, stokeColor);

        applyCornerRadii(normalDrawable, cornerLeftTopRadius, cornerLeftBottomRadius, cornerRightBottomRadius, cornerRightTopRadius);

        Drawable[] drawables = {normalDrawable};

        LayerDrawable ld = new LayerDrawable(drawables);
        applyLayerInsets(ld, 0, isNoLeftStroke, isNoRightStroke, isNoTopStroke, isNoBottomStroke);

        stateDrawable.addState(new int[0], ld);

    }


    /**
     * Installs normalDrawable directly as background, so the state list, the pressed look and the
     * hidden-side insets no longer apply.
     */
    public void setNormalStrokeColor(int strokeColor) {
        normalDrawable.setStroke(strokeWidth, strokeColor);
        setBackgroundDrawable(normalDrawable);
    }

    /**
     * When pressedSolidColor is 0 nothing is added, and the background looks the same in every
     * state. isSelected decides whether this look is keyed to state_selected or to state_pressed.
     */
    private void addPressedState(int cornerLeftTopRadius, int cornerLeftBottomRadius, int cornerRightBottomRadius, int cornerRightTopRadius,
                                 int stokeColor, int pressedSolidColor, boolean isNoLeftStroke, boolean isNoRightStroke, boolean isNoTopStroke, boolean isNoBottomStroke, boolean isSelected) {

        if (pressedSolidColor != 0) {
            pressedDrawable.setColor(pressedSolidColor);
            pressedDrawable.setStroke(strokeWidth, stokeColor);

            applyCornerRadii(pressedDrawable, cornerLeftTopRadius, cornerLeftBottomRadius, cornerRightBottomRadius, cornerRightTopRadius);

            Drawable[] drawables = {pressedDrawable};

            LayerDrawable ld = new LayerDrawable(drawables);
            applyLayerInsets(ld, 0, isNoLeftStroke, isNoRightStroke, isNoTopStroke, isNoBottomStroke);

            if (isSelected) {
                stateDrawable.addState(new int[]{android.R.attr.state_selected}, ld);
            } else {
                stateDrawable.addState(new int[]{android.R.attr.state_pressed}, ld);
            }
        }
    }

    private void applyCornerRadii(GradientDrawable drawable, int cornerLeftTopRadius, int cornerLeftBottomRadius, int cornerRightBottomRadius, int cornerRightTopRadius) {
        // The uniform cornerRadius wins; otherwise the per-corner values are used only if at least
        // one is nonzero. The array holds x/y pairs clockwise from top-left, e.g. lt=4, rt=0,
        // rb=0, lb=4 gives {4,4,0,0,0,0,4,4}, which rounds only the left side.
        if (cornerRadius != 0) {
            drawable.setCornerRadius(cornerRadius);
        } else if (cornerLeftTopRadius != 0 || cornerLeftBottomRadius != 0 || cornerRightTopRadius != 0 || cornerRightBottomRadius != 0) {
            drawable.setCornerRadii(new float[]{cornerLeftTopRadius, cornerLeftTopRadius, cornerRightTopRadius, cornerRightTopRadius,
                    cornerRightBottomRadius, cornerRightBottomRadius, cornerLeftBottomRadius, cornerLeftBottomRadius});
        }
    }

    private void applyLayerInsets(LayerDrawable drawable, int index, boolean isNoLeftStroke, boolean isNoRightStroke, boolean isNoTopStroke, boolean isNoBottomStroke) {
        // A negative inset pushes that side of the layer out by strokeWidth, so that side's stroke
        // band falls outside the view. For example, strokeWidth 2 with isNoLeftStroke gives a left
        // inset of -2 and no visible left border, while a strokeWidth of 0 has no effect.
        int left = isNoLeftStroke ? -strokeWidth : 0;
        int top = isNoTopStroke ? -strokeWidth : 0;
        int right = isNoRightStroke ? -strokeWidth : 0;
        int bottom = isNoBottomStroke ? -strokeWidth : 0;
        drawable.setLayerInset(index, left, top, right, bottom);
    }

    /**
     * A drawableId of 0 is ignored. Any other id may refer to any drawable.
     */
    public void setTextDrawable(int drawableId) {
        if (drawableId != 0) {
            // Loads the drawable and, as the attribute path does, replaces all current text with
            // one icon sized to its intrinsic bounds.
            Drawable drawable = getResources().getDrawable(drawableId);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imgSpan = new ImageSpan(drawable); //获得一个ImageSpan对象
            SpannableString spanString = new SpannableString("[icon]");  //建立要显示图片的文本

            spanString.setSpan(imgSpan, 0, "[icon]".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  //将ImageSpan对象赋给spanString
            setText(spanString);  //将已经加上了图片的内容设置为TextView的显示内容
        }
    }

    /**
     * Like setNormalStrokeColor, this swaps in normalDrawable alone as the background.
     */
    public void setSolidColor(int color) {
        normalDrawable.setColor(color);
        setBackgroundDrawable(normalDrawable);
    }

    /**
     * Parameters run left-top, left-bottom, right-top, right-bottom, unlike addNormalState, whose
     * order is left-top, left-bottom, right-bottom, right-top.
     */
    public void setCornerRadii(int leftTopCornerRadius, int leftBottomCornerRadius, int rightTopCornerRadius, int rightBottomCornerRadius) {
        normalDrawable.setCornerRadii(new float[]{leftTopCornerRadius, leftTopCornerRadius, rightTopCornerRadius, rightTopCornerRadius,
                rightBottomCornerRadius, rightBottomCornerRadius, leftBottomCornerRadius, leftBottomCornerRadius});
        setBackgroundDrawable(normalDrawable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
