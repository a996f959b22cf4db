package com.syvaza.ratingbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 整数星级条（5 颗）：可点选时点或划到第几颗即为几颗，变化时回调 {@link OnRatingChangeListener}。
 * 选中的星用填充图，未选中的用同一图的半透明样子。
 */
public class MiidoRatingBar extends LinearLayout {

    private static final int STAR_TOTAL = 5;

    private float starCount;
    private Drawable starFillDrawable;
    private OnRatingChangeListener onRatingChangeListener;
    private boolean clickable;

    public MiidoRatingBar(Context context) {
        this(context, null);
    }

    public MiidoRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable defaultStar = new GradientDrawable();
        defaultStar.setShape(GradientDrawable.OVAL);
        defaultStar.setColor(0xFFFFB400);
        starFillDrawable = defaultStar;
        int size = (int) (26 * context.getResources().getDisplayMetrics().density);
        int margin = (int) (6 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < STAR_TOTAL; i++) {
            ImageView star = new ImageView(context);
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = margin;
            addView(star, params);
        }
        updateStars();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.onRatingChangeListener = listener;
    }

    public void setStarFillDrawable(Drawable drawable) {
        this.starFillDrawable = drawable;
        updateStars();
    }

    /** 设置星数（0 到 5），并通知监听。 */
    public void setStar(float star) {
        starCount = Math.max(0, Math.min(STAR_TOTAL, Math.round(star)));
        updateStars();
        if (onRatingChangeListener != null) {
            onRatingChangeListener.onRatingChange(starCount);
        }
    }

    public float getStarCount() {
        return starCount;
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
        super.setClickable(clickable);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return clickable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!clickable) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            int star = 0;
            for (int i = 0; i < getChildCount(); i++) {
                if (event.getX() >= getChildAt(i).getLeft()) {
                    star = i + 1;
                }
            }
            if (star != (int) starCount) {
                setStar(star);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void updateStars() {
        for (int i = 0; i < getChildCount(); i++) {
            ImageView star = (ImageView) getChildAt(i);
            Drawable drawable = starFillDrawable.getConstantState() != null
                    ? starFillDrawable.getConstantState().newDrawable().mutate() : starFillDrawable;
            drawable.setAlpha(i < starCount ? 255 : 70);
            star.setImageDrawable(drawable);
        }
    }

    public interface OnRatingChangeListener {

        void onRatingChange(float starCount);
    }
}
