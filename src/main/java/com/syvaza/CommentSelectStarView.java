/*
 * Compound view that inflates a star bar and a tips label into itself and, when built from XML,
 * fills the label from the select_title attribute. initViews has to run before that attribute is
 * applied, because initViews is what looks up tipsView.
 */
package com.syvaza;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrerex.miido.lib.R;

public class CommentSelectStarView extends RelativeLayout {

    private RelativeLayout rootLayout;
    private TextView tipsView;
    private StarBarView starBarView;

    private int starSize;

    public CommentSelectStarView(Context context) {
        super(context);
        initViews();
    }

    public CommentSelectStarView(Context context, AttributeSet attr) {
        super(context, attr);
        initViews();
        // 15dp converted to pixels, e.g. 30px at density 2; only this constructor sets it, so the
        // one-argument constructor leaves it 0.
        starSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());

        TypedArray ta = context.obtainStyledAttributes(attr, R.styleable.CommentSelectStarView);
        String tipsStr = ta.getString(R.styleable.CommentSelectStarView_select_title);
        ta.recycle();
        tipsView.setText(tipsStr);

    }

    public void initViews() {
        // With this view passed as root, the layout is attached to this view and View.inflate
        // returns that root, so rootLayout refers to this view itself.
        rootLayout = (RelativeLayout) View.inflate(getContext(), R.layout.view_select_star, this);
        starBarView = (StarBarView) findViewById(R.id.sv_star);
        tipsView = (TextView) findViewById(R.id.tv_tips);
    }
}
