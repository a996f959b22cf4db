package com.syvaza.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌在 ScrollView / ListView 中的 GridView：高度按全部行展开，不自己滚动。
 */
public class MiidoGridView extends GridView {

    public MiidoGridView(Context context) {
        super(context);
    }

    public MiidoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MiidoGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
