/*
 * Builds a title bar by inflating a fixed layout into this LinearLayout and caching its left,
 * middle and right views, along with a color button and a divider, in fields. Every constructor
 * calls initViews, and the other methods write to or hand out those cached views, so they assume
 * it has already run. setTitle routes text to one of four views by TitleBarPosition, and
 * setRightTextStyle reveals and styles the color button. After inflation, the inner bar's height
 * and background are overridden in code.
 */
package com.syvaza.im;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.CommonUtils;
import com.galrerex.miido.lib.R;
import com.syvaza.CustomTextView;

public class TitleBarLayout extends LinearLayout implements TitleBarSlots {
    private RelativeLayout titleLayout;
    private TextView leftText;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView middleTitle;
    private LinearLayout leftGroup;
    private LinearLayout rightGroup;
    private CustomTextView colorButton;
    private View divider;//底部分隔线

    public TitleBarLayout(Context context) {
        super(context);
        initViews();
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TitleBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated children to this view, which is what lets
        // the findViewById calls below find them.
        inflate(getContext(), R.layout.im_title_bar_layout, this);
        titleLayout = (RelativeLayout) findViewById(R.id.page_title_layout);
        leftGroup = (LinearLayout) findViewById(R.id.page_title_left_group);
        rightGroup = (LinearLayout) findViewById(R.id.page_title_right_group);
        leftText = (TextView) findViewById(R.id.page_title_left_text);
        rightText = (TextView) findViewById(R.id.page_title_right_text);
        middleTitle = (TextView) findViewById(R.id.page_title);
        leftIcon = (ImageView) findViewById(R.id.page_title_left_icon);
        rightIcon = (ImageView) findViewById(R.id.page_title_right_icon);
        colorButton = (CustomTextView) findViewById(R.id.page_color_bt);
        divider = findViewById(R.id.view_divider);
        //将高度改为45dp
        LayoutParams layoutParams = (LayoutParams) titleLayout.getLayoutParams();
        // The unqualified LayoutParams resolves to LinearLayout.LayoutParams, so the cast holds
        // only while page_title_layout's parent in the inflated layout is a LinearLayout.
        layoutParams.height = CommonUtils.dpToPx(getContext(),45.0F);
        // The params are set back on the view so that the new height takes effect in layout.
        titleLayout.setLayoutParams(layoutParams);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.color_ed));
    }

    public void setLeftIcon(int resId) {
        leftIcon.setImageResource(resId);
    }

    public void setRightIcon(int resId) {
        rightIcon.setImageResource(resId);
    }

    /**
     * The listener goes on the whole left group, so a tap on either the icon or the text inside it
     * fires the callback.
     */
    public void setOnLeftClickListener(final OnClickListener l) {
        leftGroup.setOnClickListener(l);
    }

    public void setOnRightClickListener(final OnClickListener l) {
        rightGroup.setOnClickListener(l);
    }

    public void setTitle(String text, TitleBarPosition position) {
        // Switching on an enum throws NullPointerException when position is null.
        switch (position) {
            case LEFT:
                leftText.setText(text);
                break;
            case RIGHT:
                rightText.setText(text);
                break;
            case MIDDLE:
                middleTitle.setText(text);
                break;

            // This only sets the text; the button stays hidden until setRightTextStyle is called.
            case RIGHT_CUSTOM:
                colorButton.setText(text);
                break;
        }
    }

    /**
     * colorHeight is used as the radius of all four corners, so a value of 20 rounds each corner
     * by 20. The button is made visible, filled with colorBg, and given opaque white text.
     */
    public void setRightTextStyle(int colorHeight, int colorBg) {
        colorButton.setVisibility(View.VISIBLE);
        colorButton.setSolidColor(colorBg);
        colorButton.setCornerRadii(colorHeight, colorHeight, colorHeight, colorHeight);
        colorButton.setTextColor(0xffffffff);
    }

    /**
     * These getters return the live views, so callers can restyle or re-bind them directly.
     */
    public LinearLayout getLeftGroup() {
        return leftGroup;
    }

    public LinearLayout getRightGroup() {
        return rightGroup;
    }

    public ImageView getLeftIcon() {
        return leftIcon;
    }

    public ImageView getRightIcon() {
        return rightIcon;
    }

    public TextView getLeftTitle() {
        return leftText;
    }

    public TextView getMiddleTitle() {
        return null;
    }

    public TextView getRightTitle() {
        return rightText;
    }

    /**
     * 隐藏底部分隔线
     */
    public void hideDivider(){
        // INVISIBLE keeps the divider's space in the layout, unlike GONE.
        divider.setVisibility(View.INVISIBLE);
    }
}
