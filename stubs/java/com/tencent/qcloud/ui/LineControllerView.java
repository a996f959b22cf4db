// Stand-in for the TIM demo "ui" module (com.tencent.qcloud.ui): a small working widget written from its callers.
package com.tencent.qcloud.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

/**
 * A settings row: a name, then either a content text (with a ">" when it can be opened) or a
 * switch. Attributes: lineName, lineContent, canNav, isSwitch.
 */
public class LineControllerView extends LinearLayout {
    private final TextView name;
    private final TextView content;
    private final TextView nav;
    private final Switch switchView;

    public LineControllerView(Context context) {
        this(context, null);
    }

    public LineControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = Util.dp2px(context, 12);
        setPadding(pad, pad, pad, pad);

        name = new TextView(context);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        content = new TextView(context);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        content.setSingleLine(true);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        nav = new TextView(context);
        nav.setText(" >");
        addView(nav, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        switchView = new Switch(context);
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        boolean canNav = false;
        boolean isSwitch = false;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineControllerView);
            name.setText(a.getString(R.styleable.LineControllerView_lineName));
            content.setText(a.getString(R.styleable.LineControllerView_lineContent));
            canNav = a.getBoolean(R.styleable.LineControllerView_canNav, false);
            isSwitch = a.getBoolean(R.styleable.LineControllerView_isSwitch, false);
            a.recycle();
        }
        nav.setVisibility(canNav ? VISIBLE : GONE);
        switchView.setVisibility(isSwitch ? VISIBLE : GONE);
        content.setVisibility(isSwitch ? GONE : VISIBLE);
    }

    public String getContent() {
        return content.getText().toString();
    }

    public void setContent(String text) {
        content.setText(text);
    }

    /** Shows or hides the ">" that says the row opens something. */
    public void setCanNav(boolean canNav) {
        nav.setVisibility(canNav ? VISIBLE : GONE);
    }

    public void setCheckListener(CompoundButton.OnCheckedChangeListener listener) {
        switchView.setOnCheckedChangeListener(listener);
    }
}
