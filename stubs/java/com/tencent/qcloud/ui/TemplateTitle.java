// Stand-in for the TIM demo "ui" module (com.tencent.qcloud.ui): a small working widget written from its callers.
package com.tencent.qcloud.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A title bar: a back arrow that finishes the activity, the title, and a "more" action on the
 * right shown as text or as an image. Attributes: titleText, moreText, canBack.
 */
public class TemplateTitle extends RelativeLayout {
    private final TextView back;
    private final TextView title;
    private final TextView moreText;
    private final ImageView moreImg;

    public TemplateTitle(Context context) {
        this(context, null);
    }

    public TemplateTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = Util.dp2px(context, 12);
        int height = Util.dp2px(context, 48);

        back = new TextView(context);
        back.setText("<");
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        back.setGravity(Gravity.CENTER);
        back.setPadding(pad, 0, pad, 0);
        LayoutParams backLp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        backLp.addRule(ALIGN_PARENT_LEFT);
        addView(back, backLp);

        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        titleLp.addRule(CENTER_IN_PARENT);
        addView(title, titleLp);

        moreText = new TextView(context);
        moreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        moreText.setGravity(Gravity.CENTER);
        moreText.setPadding(pad, 0, pad, 0);
        LayoutParams moreLp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        moreLp.addRule(ALIGN_PARENT_RIGHT);
        addView(moreText, moreLp);

        moreImg = new ImageView(context);
        moreImg.setPadding(pad, pad, pad, pad);
        moreImg.setVisibility(GONE);
        LayoutParams imgLp = new LayoutParams(height, height);
        imgLp.addRule(ALIGN_PARENT_RIGHT);
        addView(moreImg, imgLp);

        boolean canBack = true;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TemplateTitle);
            title.setText(a.getString(R.styleable.TemplateTitle_titleText));
            moreText.setText(a.getString(R.styleable.TemplateTitle_moreText));
            canBack = a.getBoolean(R.styleable.TemplateTitle_canBack, true);
            a.recycle();
        }
        back.setVisibility(canBack ? VISIBLE : GONE);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    /** Shows the "more" action as the image resId instead of text. */
    public void setMoreImg(int resId) {
        moreImg.setImageResource(resId);
        moreImg.setVisibility(VISIBLE);
        moreText.setVisibility(GONE);
    }

    public void setMoreTextAction(View.OnClickListener listener) {
        moreText.setOnClickListener(listener);
        moreImg.setOnClickListener(listener);
    }
}
