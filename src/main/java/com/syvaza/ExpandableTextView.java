package com.syvaza;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrerex.miido.lib.R;

/**
 * 可展开的正文：超过 4 行时折叠，下方“全文/收起”切换；列表中每个位置的展开状态记在调用方给的 SparseBooleanArray 里。
 */
public class ExpandableTextView extends LinearLayout {

    private static final int MAX_COLLAPSED_LINES = 4;

    private final TextView contentView;
    private final TextView toggleView;
    private SparseBooleanArray expandStates;
    private int position;
    private boolean collapsed = true;
    private int mCollapsedHeight;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentView = new TextView(context);
        contentView.setTextSize(15);
        contentView.setTextColor(0xFF333333);
        contentView.setLineSpacing(0, 1.2f);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toggleView = new TextView(context);
        toggleView.setTextSize(14);
        toggleView.setTextColor(0xFF3FB8F0);
        toggleView.setPadding(0, (int) (4 * context.getResources().getDisplayMetrics().density), 0, 0);
        toggleView.setVisibility(GONE);
        addView(toggleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        toggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                collapsed = !collapsed;
                if (expandStates != null) {
                    expandStates.put(position, !collapsed);
                }
                applyState();
            }
        });
    }

    /** 折叠时正文的高度（px）；0 表示按行数折叠。 */
    public void setmCollapsedHeight(int collapsedHeight) {
        this.mCollapsedHeight = collapsedHeight;
    }

    public void setContent(CharSequence text, SparseBooleanArray expandStates, int position) {
        this.expandStates = expandStates;
        this.position = position;
        this.collapsed = expandStates == null || !expandStates.get(position, false);
        contentView.setMaxLines(Integer.MAX_VALUE);
        contentView.setMaxHeight(Integer.MAX_VALUE);
        contentView.setText(text);
        toggleView.setVisibility(GONE);
        contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                applyState();
                return true;
            }
        });
        requestLayout();
    }

    public void setText(CharSequence text, SparseBooleanArray expandStates, int position) {
        setContent(text, expandStates, position);
    }

    private void applyState() {
        boolean tooLong = contentView.getLineCount() > MAX_COLLAPSED_LINES;
        toggleView.setVisibility(tooLong ? VISIBLE : GONE);
        if (tooLong && collapsed) {
            if (mCollapsedHeight > 0) {
                contentView.setMaxHeight(mCollapsedHeight);
            } else {
                contentView.setMaxLines(MAX_COLLAPSED_LINES);
            }
            toggleView.setText(R.string.expand_text_more_w);
        } else {
            contentView.setMaxLines(Integer.MAX_VALUE);
            contentView.setMaxHeight(Integer.MAX_VALUE);
            toggleView.setText(R.string.expand_text_less_w);
        }
    }
}
